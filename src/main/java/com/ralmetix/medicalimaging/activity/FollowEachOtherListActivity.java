/*
 * Shows a list of users fetched for the signed-in user through
 * MLControlObject_UserCenter.getFollowEachOtherResult, and opens OtherUsersInfoAct for a tapped
 * row. onCreate wires the views, then initData creates the control object and requestFollows
 * registers a response handler and starts the request, in that order. A parsed response replaces
 * mMyFollows, and loadMyFollows hands it to the adapter. Failures only show a centered toast.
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
import com.ralmetix.medicalimaging.adapter.forum.FollowEachOtherAdapter;
import com.ralmetix.medicalimaging.bean.usercenter.MyFollows;
import com.ralmetix.medicalimaging.bean.usercenter.MyFollowsBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.internet.control.MLControlObject;
import com.ralmetix.medicalimaging.internet.control.MLControlObject_UserCenter;
import com.ralmetix.medicalimaging.net.MLApi_ResonpseHandler;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;

/**
 * 互相关注Activity
 */
public class FollowEachOtherListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private MLControlObject mlco;
	private ImageView iv_lesion_classify_back;
	private TextView tv_lesion_classify_back;
	private ListView mFollowsList;
	private FollowEachOtherAdapter mAdapterFollows;
	/**
	 * Starts as an empty list but is replaced, not filled, by the list from each parsed response;
	 * the adapter only sees it once loadMyFollows passes it over.
	 */
	private ArrayList<MyFollows> mMyFollows = new ArrayList<MyFollows>();

	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);
		mProgressDialog.dismiss();
		setContentView(R.layout.follows_each_other_list_activity);
		iv_lesion_classify_back = (ImageView) this
				.findViewById(R.id.iv_lesion_classify_back);
		iv_lesion_classify_back.setOnClickListener(this);
		tv_lesion_classify_back = (TextView) this
				.findViewById(R.id.tv_lesion_classify_back);
		tv_lesion_classify_back.setOnClickListener(this);
		// The adapter is attached while still empty; rows appear only after swapData in
		// loadMyFollows.
		mAdapterFollows = new FollowEachOtherAdapter(this, true);
		mFollowsList = (ListView) this
				.findViewById(R.id.list_follows_activity);
		mFollowsList.setAdapter(mAdapterFollows);
		mFollowsList.setOnItemClickListener(this);
		// initData must run first: requestFollows casts and uses mlco, which is null until
		// initData assigns it.
		initData();
		requestFollows();
	}

	/** 初始化数据设置 */
	private void initData() {
		mlco = new MLControlObject_UserCenter();
		// The handler is bound to the main looper, and its switch has only a default case, so
		// every message sent to it is dropped.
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
		// The response handler is set before the request starts so that the reply reaches this
		// screen's callbacks. The current user's uid is passed as both arguments.
		mlco.setResonpseHandler(geFollowEachOtherRequstHander());
		((MLControlObject_UserCenter) mlco).getFollowEachOtherResult(this,
				UserData.getUid(this), UserData.getUid(this));
	}

	private MLApi_ResonpseHandler geFollowEachOtherRequstHander() {
		return new MLApi_ResonpseHandler() {
			@Override
			public void onResult(int statusCode, String responseString) {
				System.out.println("getUserFavoritRequstHander：" + responseString);
				// A parse failure, or a bean whose getResponse() is null, ends in the catch.
				// The list then keeps its previous contents and the error is shown as in onError.
				try {
					MyFollowsBean bean = JSON.parseObject(responseString,
							MyFollowsBean.class);
					if (bean != null) {
						FollowEachOtherListActivity.this.mMyFollows = bean
								.getResponse().getFollow_list();
						loadMyFollows();
					}
				} catch (Exception e) {
					// The exception's text, not a fixed message, becomes the toast.
					onError(statusCode, e.toString());
				}
			}

			@Override
			public void onError(int statusCode, String errorString) {
				ToastView toast = new ToastView(
						FollowEachOtherListActivity.this, errorString);
				toast.showCenter();
			}
		};

	}

	private void loadMyFollows() {
		mAdapterFollows.swapData(mMyFollows);
	}

	@Override
	public void onClick(View v) {
		// Both back controls finish the activity; clicks from other views fall through the switch
		// and do nothing.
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
		// Items come from the adapter rather than the field; the local mMyFollows shadows the
		// field of the same name. A null item opens nothing.
		if (mAdapterFollows != null) {
			MyFollows mMyFollows = (MyFollows) mAdapterFollows.getItem(position);
			if (mMyFollows != null) {
				Intent intentF = new Intent(this, OtherUsersInfoAct.class);
				// The row's getFollowers() value is sent as the "uid" extra.
				intentF.putExtra("uid", mMyFollows.getFollowers());
				startActivity(intentF);

			}
		}

	}

}
