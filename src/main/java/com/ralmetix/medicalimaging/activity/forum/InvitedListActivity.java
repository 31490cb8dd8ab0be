/*
 * Shows the users invited to one forum post, fetched from "forum/invite/invite_list" with the post
 * id and the current user id. The post id comes from the launching intent, or from saved state
 * after recreation, and is saved again in onSaveInstanceState. Views and the first request are set
 * up in onPostCreate, after onCreate has shown the progress indicator. The callback hides the
 * indicator and either fills the list or shows an empty view. An "invite_action" local broadcast
 * triggers a fresh request, and tapping a row opens that user's profile.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.InvitedListAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.InviteBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.ParserInvite;
import com.ralmetix.medicalimaging.receiver.InviteBroadcastReceiver;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitedListActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvLeftCancleBtn;
    private ListView mListView;
    private InvitedListAdapter mAdapter;
    /**
     * The last successful result. Row clicks index into it, so it must match what the adapter
     * shows.
     */
    private List<InviteBean> mList;
    private String mPostId;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        
        setContentView(R.layout.activity_invite_list_layout);
        
        // A fresh start expects the intent to carry a "post_id" extra. A recreated activity reads
        // the id it saved earlier instead.
        if(arg0 == null){
            mPostId = getIntent().getExtras().getString("post_id");
        }else{
            mPostId = arg0.getString("post_id");
        }
        showProgress();
        
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Views are built before the request is sent, so the callback always finds the adapter and
        // empty view in place.
        initView();
        requestInvitedData();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the post id across recreation, so the request after a restore targets the same
        // post.
        outState.putString("post_id", mPostId);
        super.onSaveInstanceState(outState);
    }
    
    private void initView() {
        mTvLeftCancleBtn = (TextView) findViewById(R.id.tv_back);
        mTvLeftCancleBtn.setOnClickListener(this);
        
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.str_intivted_list_title);
        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new InvitedListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the profile of the tapped user. The position maps directly into mList.
                String userId = mList.get(position).getId();
                JumpUtil.startOtherUserCenterActivity(InvitedListActivity.this, userId);
            }
        });
        initEmptyView(mListView);
        
        // Registered here in onPostCreate rather than onCreate, and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("invite_action");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, filter);
    }
    
    private void requestInvitedData(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("post_id", mPostId);
            jsonObject.put("user_id", UserData.getUid(getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest<ParserInvite> request = new MedicalRequest<ParserInvite>(ConstantsNew.BASE_URL + "forum/invite/invite_list", 
                HttpParams.getRequestJsonString("forum/invite/invite_list", jsonObject), new ParserInvite(), new ICallBack() {

                    @Override
                    public void onRespose(BaseParser parser) {
                        // The progress indicator is dismissed for every response, whether it
                        // succeeds or fails.
                        dismissPd();
                        if ("0".equals(parser.getCode())) {
                            mList = ((ParserInvite) parser).getList();
                            // The adapter receives data only when the list is non-empty. A missing
                            // or empty list shows the tip in the empty view instead.
                            if(mList != null && mList.size() > 0){
                                mAdapter.setData(mList);
                            }else{
                                setTipsText("还没有邀请任何用户哦～");
                                showEmptyView();
                            }
                        } else {
                            // The toast is built with the application context instead of this
                            // activity.
                            ToastView toastView = new ToastView(App.getContext(), parser.getTips());
                            toastView.showCenter();
                        }
                    }
                    
                });
        HttpUtil.addRequest(request);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
                case R.id.tv_back:
                    finish();
                    break;
            
            default:
                break;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initView, so no refresh request starts after
        // teardown.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }
    
    private InviteBroadcastReceiver mBroadcastReceiver = new InviteBroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("invite_action")) {
                // Every invite broadcast refetches the whole list for the same post id. No
                // progress indicator is shown for these reloads.
                requestInvitedData();
            }
        }
    };
    
}
