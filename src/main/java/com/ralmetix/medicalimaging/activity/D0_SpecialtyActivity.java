/*
 * Shows a two-level list of specialties and returns the user's pick to the activity that started
 * it. On creation it fills the list from a serialized cache file, or from a copy bundled in the
 * assets when no cache exists, then asks the server for a fresh list. A successful reply is
 * written over the cache and the list is reloaded from it. A tap on a group with no children, or
 * on any child, sets the chosen name and id as the result and closes the screen.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.forum.SpecialtyAdapter;
import com.ralmetix.medicalimaging.bean.usercenter.SpecialtyContentBean;
import com.ralmetix.medicalimaging.bean.usercenter.SpecialtyResponseBean;
import com.ralmetix.medicalimaging.parse.SpecialtyParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class D0_SpecialtyActivity extends BaseActivity implements
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

	private TextView mTvBack, mTvTitle;
	private ExpandableListView mSpecialtyListView;
	/**
	 * Top-level groups, each holding its own content list of children; set by initData and read by
	 * position in both click handlers.
	 */
	private List<SpecialtyResponseBean> mSpecialtyResponseBeans;
	private SpecialtyAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ralmetix_specialty_popup_lay);
		if (mProgressDialog.isShowing()) {

			mProgressDialog.dismiss();

		}
		// Views must be found before initData, because setData attaches the adapter to
		// mSpecialtyListView.
		initViews();
		initData();
		// The network refresh starts after the local load, so stored data is shown first and the
		// list is rebuilt only when the reply arrives.
		refreshLocalData();
	}

	// Loads the cached list if present, otherwise the bundled asset copy
	private void initData() {

		try {
			// Cleared first so that a failed or empty read does not go on to call setData.
			mSpecialtyResponseBeans = null;
			File file = new File(Constants.SPECIALTY_THREAD_DATA_CACHE_PATH);
			// A cache written by writeToLocalFile takes precedence over the asset copy shipped
			// with the app.
			if(file.exists()){
				FileInputStream fileInputStream = new FileInputStream(Constants.SPECIALTY_THREAD_DATA_CACHE_PATH);
				try {
				ObjectInputStream objectInputStream = new ObjectInputStream(
						fileInputStream);
				mSpecialtyResponseBeans = (List<SpecialtyResponseBean>) objectInputStream
						.readObject();
				objectInputStream.close();
				} finally {
					fileInputStream.close();
				}
				if (mSpecialtyResponseBeans != null) {
					setData();
			
				}
			}else{
				InputStream inputStream =	getResources().getAssets()
						.open("specialty_thread_data.ser");
				ObjectInputStream ois = new ObjectInputStream(inputStream);
				mSpecialtyResponseBeans = (List<SpecialtyResponseBean>) ois
						.readObject();
				ois.close();
				if (mSpecialtyResponseBeans != null) {
					setData();
			
				}
			}
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Builds a new adapter on each call, so a reload after writeToLocalFile replaces the whole
	 * list rather than updating it.
	 */
	private void setData() {
		mAdapter = new SpecialtyAdapter(D0_SpecialtyActivity.this,
				mSpecialtyResponseBeans);
		mSpecialtyListView.setAdapter(mAdapter);

		mSpecialtyListView.setOnChildClickListener(D0_SpecialtyActivity.this);
		mSpecialtyListView.setOnGroupClickListener(D0_SpecialtyActivity.this);
	}

	private void initViews() {

		mTvBack = (TextView) findViewById(R.id.tv_back);
		mTvTitle = (TextView) findViewById(R.id.tv_title);

		mTvTitle.setText(this.getString(R.string.choose_department));
		mSpecialtyListView = (ExpandableListView) findViewById(R.id.specialty_list);
		mTvBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// A group with children returns false so the list does its normal expand or collapse; a
		// childless group is itself a selectable specialty.
		if (mSpecialtyResponseBeans.get(groupPosition).getContent().size() > 0) {
			return false;
		} else {

			SpecialtyResponseBean mSpecialtyResponseBean = mSpecialtyResponseBeans
					.get(groupPosition);
			Intent intent = new Intent();
			intent.putExtra("specialty_name",
					mSpecialtyResponseBean.getName());
			intent.putExtra("specialty_id", mSpecialtyResponseBean.getId());
			// The caller receives the name and id under the same extra keys and result code that
			// onChildClick uses.
			setResult(ConfigUtil.RESPONSE_CODE_SPECIALTY, intent);
			finish();
			return true;
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Children are read from the same bean list the adapter shows, so the positions match the
		// displayed rows.
		SpecialtyContentBean mSpecialtyContentBean = (SpecialtyContentBean) mSpecialtyResponseBeans
				.get(groupPosition).getContent().get(childPosition);
		Intent intent = new Intent();
		intent.putExtra("specialty_name",
				mSpecialtyContentBean.getThread_name());
		intent.putExtra("specialty_id", mSpecialtyContentBean.getId());
		setResult(ConfigUtil.RESPONSE_CODE_SPECIALTY, intent);
		finish();
		return false;
	}

	private void refreshLocalData() {
		SimpleRequest<SpecialtyParser> newReq = new SimpleRequest<SpecialtyParser>(
				"user/get_specialty_list", null, new SpecialtyParser(),
				new ICallBack() {

					@Override
					public void onRespose(BaseParser response) {

						// Only a response code of "0" counts as success; any other reply leaves
						// the cache and the shown list unchanged.
						if (TextUtils.equals(response.getCode(), "0")) {
							writeToLocalFile(((SpecialtyParser) response)
									.getmSpecialtyResponseList());
						}

					}

				});
		HttpUtil.addRequest(newReq);
	}

	private void writeToLocalFile(List<SpecialtyResponseBean> object) {
		// An empty or missing list is ignored, so it never replaces a usable cache.
		if (object == null || object.size() == 0) {
			return;
		}
		String path = Constants.SPECIALTY_THREAD_DATA_CACHE_PATH;
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream fo = null;
		try {
			fo = new FileOutputStream(path);
			ObjectOutputStream os;
			os = new ObjectOutputStream(fo);
			// The whole list is serialized as one object, matching the single readObject call in
			// initData.
			os.writeObject(object);
			fo.close();
			os.close();
			// Reloads from the file just written, so the shown list is rebuilt from the new cache.
			initData();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the stream when an exception skipped the close inside the try block.
			if (fo != null) {
				try {
					fo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
