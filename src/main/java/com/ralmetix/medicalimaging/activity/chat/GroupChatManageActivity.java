/*
 * Hosts group settings: icon, name, announcement, and a managers entry whose count is shown out of
 * 10. Initial values come from intent extras. Each row opens an editor or picker through
 * startActivityForResult, and onActivityResult applies what comes back. Name and icon changes go
 * to the server through GroupChatUtil; on a "0" code they are also written to the
 * GroupInfoDataUtil or GroupinfoIconDataUtil cache. The announcement is published by
 * GroupBoardUpadteActivity itself. Leaving through the back label returns the current name, board
 * and icon to the caller with RESULT_OK.
 */
package com.ralmetix.medicalimaging.activity.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.usercenter.EditUserInfoDetailActivity;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ImageSelectTools;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.chat.GroupChatUtil;
import com.ralmetix.medicalimaging.utils.data.GroupInfoDataUtil;
import com.ralmetix.medicalimaging.utils.data.GroupinfoIconDataUtil;
import com.ralmetix.medicalimaging.utils.posting.UploadImageUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GroupChatManageActivity extends BaseActivity {
	
    private TextView tv_back;
    private TextView tv_title,tvGroupNumber;
    private RelativeLayout rl_group_icon,rl_group_name,rl_group_board,rl_group_manager;
    private ImageView iv_groupIcon;
    private TextView tv_groupName;
    private TextView tv_groupBoard;
    
    /**
     * Request codes 4, 8 and 16 tell the three child screens' results apart in onActivityResult,
     * and they must stay distinct from the 10001–10003 codes the image branches use.
     */
    private final int UPDATE_GROUP_NAME = 0x004;
    private final int UPDATE_GROUP_BOARD = 0x008;
    public final int GROUP_SET_MANAGER = 0x010;
    /**
     * Current icon URL; it is replaced after a successful upload and sent back to the caller on
     * exit.
     */
    private String mGicon;
    private String mGname;
    /**
     * Current announcement text; it is passed to the board editor and returned on exit.
     */
    private String mGboard;
    /**
     * Manager count as a string; see updateGmCount for how it is shown.
     */
    private String mGmCount;
    
    public static final String TAG = "GroupChatManageActivity";
    
    /**
     * Holds the camera and crop files between the picker steps, so the same instance must last
     * from the dialog until the crop result arrives.
     */
    ImageSelectTools mImageSelectTools;
    private String mGroupID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_manage);
        dismissPd();
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initViewEvent();
    }

    private void initViewEvent() {
    	rl_group_icon.setOnClickListener(this);
    	rl_group_name.setOnClickListener(this);
    	rl_group_board.setOnClickListener(this);
    	rl_group_manager.setOnClickListener(this);
    }
    
    private void initData() {
		Intent intent = getIntent();
		if(intent==null){
			finish();
		}
		mGicon =  intent.getStringExtra("group_icon");
		mGname = intent.getStringExtra("group_name");
		mGboard = intent.getStringExtra("group_board");
		mGmCount = intent.getStringExtra("group_gm_count");
		mGroupID = intent.getStringExtra("groupID");
		
		if(!TextUtils.isEmpty(mGicon) || !"".equals(mGicon)){
			ImageLoader.getInstance().displayImage(mGicon, iv_groupIcon, AppUtils.avatorCircleOptions);
		}
		if(!TextUtils.isEmpty(mGname) || !"".equals(mGname)){
			tv_groupName.setText(mGname);
		}
		// A null or empty board shows placeholder text instead of a blank row.
		if(TextUtils.isEmpty(mGboard) || "".equals(mGboard)){
			tv_groupBoard.setText("群主未设置群公告");
		}else{
			tv_groupBoard.setText(mGboard);
		}
		updateGmCount();
	}
    
    private void updateGmCount(){
    	// A null or empty count shows "0/10"; otherwise the count is joined with "/10", so "3"
    	// shows "3/10".
    	tvGroupNumber.setText(TextUtils.isEmpty(mGmCount) ? "0/10" : mGmCount+"/10");
    }

    private void initView() {
        mImageSelectTools = new ImageSelectTools(this);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
    	tv_back.setOnClickListener(this);
        tv_title.setText(getResources().getString(R.string.chat_detail_manage));
        rl_group_icon = (RelativeLayout) findViewById(R.id.rl_group_chat_icon);
        rl_group_name = (RelativeLayout) findViewById(R.id.rl_group_chat_name);
        rl_group_board = (RelativeLayout) findViewById(R.id.rl_group_chat_board);
        rl_group_manager = (RelativeLayout) findViewById(R.id.rl_group_manager);
        iv_groupIcon = (ImageView) findViewById(R.id.iv_group_chat_icon);
        tv_groupName = (TextView) findViewById(R.id.tv_group_chat_name);
        tv_groupBoard = (TextView) findViewById(R.id.tv_group_chat_board);
        tvGroupNumber = (TextView) findViewById(R.id.tv_group_number);
     }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_group_chat_icon:
           	 mImageSelectTools.showImageSelectDialog(this);
                 break;
            case R.id.rl_group_chat_name:
            	Intent nameIntent = new Intent(GroupChatManageActivity.this, EditUserInfoDetailActivity.class);
             	// The shared editor is configured with type 32 and the current label text; its
             	// reply comes back under "value" with request code UPDATE_GROUP_NAME.
             	nameIntent.putExtra("type", 32);
             	nameIntent.putExtra("value", tv_groupName.getText().toString());
             	nameIntent.putExtra("title", getResources().getString(R.string.group_chat_name));
			    startActivityForResult(nameIntent, UPDATE_GROUP_NAME);	
                 break;
            case R.id.rl_group_chat_board:
            	Intent boardIntent = new Intent(GroupChatManageActivity.this, GroupBoardUpadteActivity.class);
             	boardIntent.putExtra("gid", mGroupID);
             	// The board editor compares against this value to reject unchanged text.
             	boardIntent.putExtra("gboard", mGboard);
			    startActivityForResult(boardIntent, UPDATE_GROUP_BOARD);	
                 break;
            case R.id.rl_group_manager:
            	Intent gmIntent = new Intent(GroupChatManageActivity.this, GroupChatSetGMActivity.class);
            	gmIntent.putExtra("gid", mGroupID);
			    startActivityForResult(gmIntent, GROUP_SET_MANAGER);	
                 break;
            case R.id.tv_back://返回
          	  // The name label only changes after the server accepts a name, so reading it here
          	  // returns the last confirmed name.
          	  Intent intent = new Intent();
  			  intent.putExtra("groupName", tv_groupName.getText().toString());
  			  intent.putExtra("groupBoard", mGboard);
  			  intent.putExtra("group_icon", mGicon);
  			  setResult(RESULT_OK, intent);
          	  finish();
                 break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case UPDATE_GROUP_NAME:
            	// resultCode is not checked here, so any returned intent triggers a server update
            	// with its "value" extra.
            	if(data!=null){
            		mGname = data.getStringExtra("value");
            		updateGroupName(mGname);
            	}          	
                break;
            case UPDATE_GROUP_BOARD:
            	if(data!=null){
            		// The board editor attaches data only on a successful publish; its discard
            		// path returns no intent, so this branch is then skipped.
            		mGboard = data.getStringExtra("board");
            		// Empty text leaves the label as it was.
            		if("".equals(mGboard) || TextUtils.isEmpty(mGboard)){
                		
                	}else{
                    	tv_groupBoard.setText(mGboard);
                	}
            	}          	
                break;
            case GROUP_SET_MANAGER:
            	 if (resultCode == RESULT_OK && data!=null) {
            		 mGmCount = data.getStringExtra("count");
            		 // The label is only refreshed for a non-empty count.
            		 if(!TextUtils.isEmpty(mGmCount))updateGmCount();
            	 }
                 break;
            case 10002:
                // The URI of the picked image, taken from the returned intent, is sent to
                // cropping.
                if (resultCode == RESULT_OK) {
               	 mImageSelectTools.doCropPictures(this, data.getData());
                }
                break;
           case 10003:
	           // A non-null intent here means cropping ended; the crop file is then uploaded.
	           if (data != null) {
	       			doImageDataAction();
	           }
	           break;
           case 10001:
      			if (resultCode == RESULT_OK) {
      				// Cropping reads the camera file that ImageSelectTools created for the
      				// capture.
      				mImageSelectTools.doCropPictures(this,Uri.fromFile(mImageSelectTools.getCameraFile()));
      			}
      		    break;
        }
    }

    private void updateGroupName(final String name) {
    	GroupChatUtil.updateGroupName(mGroupID,name, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
            	// On success the label, the result intent and the local name cache are all
            	// updated; the back label later replaces this result with its own.
            	if(TextUtils.equals(parser.getCode(), "0")){
            		tv_groupName.setText(name);
  			        new ToastView(getResources().getString(R.string.modify_success_toast)).showCenter();
  			        Intent intent = new Intent();
            		intent.putExtra("groupName", name);
            		setResult(RESULT_OK, intent);
            		//更改本地保存的群名
            		GroupInfoDataUtil.put(mGroupID, name);    		
            	}else{
            		new ToastView(parser.getTips()).showCenter();
            	}
                
            }
       });    	
    }
    
    private void doImageDataAction() {
		// The progress shown here is dismissed either in the failure branch below or in
		// updateGroupIcon's callback, so both upload outcomes clear it.
		showProgress();
		PhotoInfo info = new PhotoInfo();
		info.setPathAbsolute(mImageSelectTools.getCropFile().getAbsolutePath());
		info.setFileName(mImageSelectTools.getCropFile().getName());
		UploadImageUtil uploader = new UploadImageUtil();
		uploader.setExpertType(2);
		uploader.uploadImage(info);
		uploader.setUpLoadCallBack(new UploadImageUtil.UpLoadCallBack() {
			@Override
			public void response(final String[] url) {
				// A null or empty array counts as failure; on success only the first URL is used.
				if (url != null && url.length != 0) {
					LogUtils.d("群头像上传成功：" + url[0]);
					mGicon = url[0];		
					// The new icon is shown as soon as the upload returns, before updateGroupIcon
					// hears back from the server.
					ImageLoader.getInstance().displayImage(mGicon, iv_groupIcon, AppUtils.avatorCircleOptions);
					updateGroupIcon();
				}else{
					dismissPd();
					ToastView toast = new ToastView("上传失败");
					toast.showCenter();
				}
			}
		});
	}
    
    private void updateGroupIcon(){
    	GroupChatUtil.updateGoupIcon(mGicon, mGroupID, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
            	dismissPd();
            	if(TextUtils.equals(parser.getCode(), "0")){
            		L.e("====update icon",parser.getString());
  			        new ToastView(getResources().getString(R.string.modify_success_toast)).showCenter();
            		// The local icon cache is written only after the server accepts the new URL.
            		GroupinfoIconDataUtil.put(mGroupID, mGicon);        		
            	}else{
            		new ToastView(parser.getTips()).showCenter();
            	}
                
            }
       });    	
    }
    
 }
