/*
 * Shows one group announcement read-only: its text, the group owner's name and avatar, and when it
 * was published. All values come from intent extras in onCreate, with no network call. The back
 * label simply finishes the screen.
 */
package com.ralmetix.medicalimaging.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.TimeUtility;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GroupChatAnnounceDetailActivity extends BaseActivity {
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_annnouncement_content;
    private TextView tv_announcement_publish_time;
    private ImageView iv_group_master_avator;
    private TextView tv_group_master_name;    
    private String mGroupAnnounce;
    private String mGroupMaster;
    private String mGroupID;
    private String mGHead_icon;
    /**
     * Publish time as passed in, multiplied by 1000; zero means it is unknown.
     */
    private long mGBoard_utime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_announcement);
        initView();
        // initView must run first because initData writes straight into the views that initView
        // looks up.
        initData();
    }
    
    private void initData() {
        Intent intent = getIntent();
        mGroupID = intent.getStringExtra("groupID");
        mGroupAnnounce = intent.getStringExtra("groupAnnounce");
        mGroupMaster = intent.getStringExtra("groupMaster");
        mGHead_icon = intent.getStringExtra("ghead_icon");
        // The extra is scaled by 1000, so 1700000000 becomes 1700000000000; a missing extra
        // defaults to 0 and stays 0.
        mGBoard_utime = intent.getLongExtra("gboard_utime", 0)*1000;
        L.e("mGroupID "+mGroupID+"---" + mGHead_icon+"---"+mGBoard_utime);
        tv_annnouncement_content.setText(mGroupAnnounce);
        tv_group_master_name.setText(mGroupMaster);
        // The avatar is drawn with the shared circular display options from AppUtils.
        ImageLoader.getInstance().displayImage(mGHead_icon, iv_group_master_avator, AppUtils.avatorCircleOptions);
        // Any nonzero value is formatted by TimeUtility.getListTime; zero shows a fixed "unknown"
        // text instead.
        if(mGBoard_utime!=0){
			tv_announcement_publish_time.setText(TimeUtility.getListTime(mGBoard_utime));      	
        }else{
			tv_announcement_publish_time.setText("未知");      	
        }		
	}
    
	private void initView() {
        dismissPd();
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);   
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(getString(R.string.group_chat_announcement));
        // Back is wired here in initView rather than in onStart, and it is the only click this
        // screen handles.
        tv_back.setOnClickListener(this);
        tv_annnouncement_content = (TextView) findViewById(R.id.tv_annnouncement);
        tv_announcement_publish_time = (TextView)findViewById(R.id.tv_publish_time);
        iv_group_master_avator = (ImageView) findViewById(R.id.iv_group_master);
        tv_group_master_name = (TextView) findViewById(R.id.tv_group_master);
     }
	

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back://返回
               finish();
                break; 
        }

    }
    
}
