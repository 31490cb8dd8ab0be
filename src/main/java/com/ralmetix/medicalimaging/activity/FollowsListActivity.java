/*
 * Fetches a list through MLControlObject_UserCenter.getFollowsResult for the signed-in user, shows
 * it with FollowListAdapter, and opens OtherUsersInfoAct for a tapped row. onCreate binds the back
 * controls and the empty list, then initData builds mlco and requestFollows sets the response
 * handler and starts the call; requestFollows depends on mlco already existing. A parsed response
 * replaces mMyFollows as a whole, and loadMyFollows pushes it to the adapter. Result-handling
 * exceptions are turned into a fixed message and routed through onError, so both error paths end
 * in the same centered toast.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralmetix.medicalimaging.BaseActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.OtherUsersInfoAct;
import com.ralmetix.medicalimaging.adapter.forum.FollowListAdapter;
import com.ralmetix.medicalimaging.bean.usercenter.MyFollows;
import com.ralmetix.medicalimaging.bean.usercenter.MyFollowsBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.internet.control.MLControlObject;
import com.ralmetix.medicalimaging.internet.control.MLControlObject_UserCenter;
import com.ralmetix.medicalimaging.net.MLApi_ResonpseHandler;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;

/**
 * 关注他的人Activity
 */
public class FollowsListActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private MLControlObject mlco;
    private ImageView iv_lesion_classify_back;
    private TextView tv_lesion_classify_back;
    private ListView mFollowsList;
    private FollowListAdapter mAdapterFollows;
    /**
     * Initially empty; replaced by the parsed list on each successful response, never merged.
     */
    private ArrayList<MyFollows> mMyFollows = new ArrayList<MyFollows>();

    @Override
    protected void onCreate(Bundle arg0) {

        super.onCreate(arg0);
        mProgressDialog.dismiss();
        setContentView(R.layout.follows_list_activity);
        iv_lesion_classify_back = (ImageView) this
                .findViewById(R.id.iv_lesion_classify_back);
        iv_lesion_classify_back.setOnClickListener(this);
        tv_lesion_classify_back = (TextView) this
                .findViewById(R.id.tv_lesion_classify_back);
        tv_lesion_classify_back.setOnClickListener(this);
        // Attached empty; rows appear once loadMyFollows calls swapData.
        mAdapterFollows = new FollowListAdapter(this);
        mFollowsList = (ListView) this
                .findViewById(R.id.list_follows_activity);
        mFollowsList.setAdapter(mAdapterFollows);
        mFollowsList.setOnItemClickListener(this);
        // initData has to come first, since requestFollows casts and calls mlco.
        initData();
        requestFollows();
    }

    /** 初始化数据设置 */
    private void initData() {
        mlco = new MLControlObject_UserCenter();
        // Bound to the main looper; with only a default case in the switch, each message is
        // ignored.
        mlco.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    default:
                        return;
                }
            }
        });
    }

    private void requestFollows() {
        // The handler must be set before the call so that this screen receives the reply; the
        // current uid fills both arguments.
        mlco.setResonpseHandler(geFollowsRequstHander());
        ((MLControlObject_UserCenter) mlco).getFollowsResult(this,
                UserData.getUid(this), UserData.getUid(this));
    }

    private MLApi_ResonpseHandler geFollowsRequstHander() {
        return new MLApi_ResonpseHandler() {
            @Override
            public void onResult(int statusCode, String responseString) {
                System.out.println("getUserFavoritRequstHander：" + responseString);
                // Bad JSON or a null getResponse() keep the displayed list as is, and an error
                // toast is shown. A null body keeps the list without a message.
                try {
                    MyFollowsBean bean = JSON.parseObject(responseString,
                            MyFollowsBean.class);
                    if (bean != null) {
                        FollowsListActivity.this.mMyFollows = bean
                                .getResponse().getFollow_list();
                        loadMyFollows();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception is only printed; the user sees the fixed text passed here
                    // instead of e.toString().
                    onError(statusCode, "数据加载失败");
                }
            }

            @Override
            public void onError(int statusCode, String errorString) {
                ToastView toast = new ToastView(
                        FollowsListActivity.this, errorString);
                toast.showCenter();
            }
        };

    }

    private void loadMyFollows() {
        // Hands the current field to the adapter; it is called only after a parse succeeds.
        mAdapterFollows.swapData(mMyFollows);
    }

    @Override
    public void onClick(View v) {
        // Both back controls finish the activity; any other id does nothing.
        switch (v.getId()) {
            case R.id.iv_lesion_classify_back:
                finish();
                break;
            case R.id.tv_lesion_classify_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (mAdapterFollows != null) {
            // Looked up in the adapter by position; this local shadows the field mMyFollows. A
            // null item opens nothing.
            MyFollows mMyFollows = (MyFollows) mAdapterFollows.getItem(position);
            if (mMyFollows != null) {
                Intent intentF = new Intent(this, OtherUsersInfoAct.class);
                // The row's getFollowers() value is passed on as the "uid" extra.
                intentF.putExtra("uid", mMyFollows.getFollowers());
                startActivity(intentF);

            }
        }

    }

}
