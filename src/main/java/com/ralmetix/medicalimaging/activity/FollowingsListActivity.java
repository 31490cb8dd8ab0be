/*
 * Shows the list returned by MLControlObject_UserCenter.getFollowingsResult for the signed-in user
 * and opens OtherUsersInfoAct for a tapped row. onCreate binds the views and an empty
 * FollowingListAdapter, then initData creates mlco and requestFollows installs the response
 * handler before starting the request. That order matters because requestFollows dereferences
 * mlco. A parsed response replaces mMyFollowings, and loadMyFollowings pushes it to the adapter.
 * onError shows the error string it receives. A failure while handling a result prints the stack
 * trace and toasts the exception text directly.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.ralmetix.medicalimaging.adapter.forum.FollowingListAdapter;
import com.ralmetix.medicalimaging.bean.usercenter.MyFollowings;
import com.ralmetix.medicalimaging.bean.usercenter.MyFollowingsBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.internet.control.MLControlObject;
import com.ralmetix.medicalimaging.internet.control.MLControlObject_UserCenter;
import com.ralmetix.medicalimaging.net.MLApi_ResonpseHandler;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;

/**
 * 我的关注Activity
 */
public class FollowingsListActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private MLControlObject mlco;
    private ImageView iv_lesion_classify_back;
    private TextView tv_lesion_classify_back;
    private ListView mFollowingsList;
    private FollowingListAdapter mAdapterFollowings;
    /**
     * Empty until a response arrives; each parse assigns a new list reference rather than adding
     * to this one.
     */
    private ArrayList<MyFollowings> mMyFollowings = new ArrayList<MyFollowings>();

    @Override
    protected void onCreate(Bundle arg0) {

        super.onCreate(arg0);
        mProgressDialog.dismiss();
        // setContentView must come before the findViewById calls, which would otherwise return
        // null and fail on setOnClickListener. The ids carry a _following suffix that onClick
        // switches on.
        setContentView(R.layout.followings_list_activity);
        iv_lesion_classify_back = (ImageView) this
                .findViewById(R.id.iv_lesion_classify_back_following);
        iv_lesion_classify_back.setOnClickListener(this);
        tv_lesion_classify_back = (TextView) this
                .findViewById(R.id.tv_lesion_classify_back_following);
        tv_lesion_classify_back.setOnClickListener(this);
        mAdapterFollowings = new FollowingListAdapter(this);
        mFollowingsList = (ListView) this
                .findViewById(R.id.list_followings_activity);
        // The listener and adapter may be set in either order; no rows exist until
        // loadMyFollowings runs.
        mFollowingsList.setOnItemClickListener(this);
        mFollowingsList.setAdapter(mAdapterFollowings);
        initData();
        requestFollows();
    }

    /** 初始化数据设置 */
    private void initData() {
        mlco = new MLControlObject_UserCenter();
        // This Handler takes the looper of the calling thread, which is the main thread inside
        // onCreate. Every message reaches only the default case and is ignored.
        mlco.setHandler(new Handler() {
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
        // Registering the handler first makes sure the callbacks below receive this request's
        // reply; the current uid fills both arguments.
        mlco.setResonpseHandler(geFollowingsRequstHander());
        ((MLControlObject_UserCenter) mlco).getFollowingsResult(this,
                UserData.getUid(this), UserData.getUid(this));
    }

    private MLApi_ResonpseHandler geFollowingsRequstHander() {
        return new MLApi_ResonpseHandler() {
            @Override
            public void onResult(int statusCode, String responseString) {
                System.out.println("getUserFavoritRequstHander：" + responseString);
                try {
                    // A null body throws here and is reported by the catch; an empty body is
                    // skipped silently and leaves the list unchanged.
                    if (!responseString.isEmpty()) {
                        MyFollowingsBean bean = JSON.parseObject(responseString,
                                MyFollowingsBean.class);

                        if (bean != null) {
                            // If getResponse() returns null this throws, and the catch below
                            // reports it, so the old list stays on screen.
                            FollowingsListActivity.this.mMyFollowings = bean.getResponse().getFollow_list();
                            loadMyFollowings();
                        }
                    }
                } catch (Exception e) {
                    // Errors are reported here directly rather than through onError, so the toast
                    // shows e.toString(), for example a NullPointerException's text.
                    e.printStackTrace();
                    ToastView toast = new ToastView(
                            FollowingsListActivity.this, e.toString());
                    toast.showCenter();
                }
            }

            @Override
            public void onError(int statusCode, String errorString) {
                ToastView toast = new ToastView(
                        FollowingsListActivity.this, errorString);
                toast.showCenter();
            }
        };

    }

    private void loadMyFollowings() {
        // Hands the current field to the adapter; it runs only after a bean was parsed and its
        // list read.
        mAdapterFollowings.swapData(mMyFollowings);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both back controls finish the activity; any other id does nothing.
            case R.id.iv_lesion_classify_back_following:
                finish();
                break;
            case R.id.tv_lesion_classify_back_following:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (mAdapterFollowings != null) {
            // Looked up by row position in the adapter, not in mMyFollowings; a null item is
            // ignored.
            MyFollowings myFollowings = (MyFollowings) mAdapterFollowings
                    .getItem(position);
            if (myFollowings != null) {
                Intent intent = new Intent(
                        this, OtherUsersInfoAct.class);
                // The row's getFollowers() value is passed on as the "uid" extra.
                intent.putExtra("uid", myFollowings.getFollowers());
                startActivity(intent);
            }
        }
    }

}
