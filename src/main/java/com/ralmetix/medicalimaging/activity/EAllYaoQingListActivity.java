/*
 * Lists the users invited to one post, whose id arrives as the "post_id" intent extra.
 * createRequest sends that id to the getInvitedUser endpoint; on code "0" the raw response is
 * mapped to MDTResponse, and its list is kept in mResponse and given to the adapter with the post
 * id. Tapping a row opens that user's center by indexing the same mResponse list.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.AllYaoqingAdapter;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.net.response.MDTResponse;
import com.ralmetix.medicalimaging.parse.ParserAttention;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EAllYaoQingListActivity extends BaseActivity {
	private ListView mListView;
	private AllYaoqingAdapter mAdapter;
	private MedicalRequest mRequest;
	/**
	 * Shared between the network callback, which assigns it, and the item click listener, which
	 * reads it by row position.
	 */
	private List<AttentionData> mResponse;
	private String mPostId;

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			final String userId = mResponse.get(position).getId();
			JumpUtil.startOtherUserCenterActivity(EAllYaoQingListActivity.this, userId);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_yaoqing);
		// initView must run before createRequest, because it sets mPostId, which the request body
		// uses.
		initView();
		// Opening uses the same push-right/push-left pair that finish applies on closing.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		dismissPd();
		getIntents();
		createRequest();
	}

	private void getIntents() {
		Intent intent = getIntent();
		intent.getExtras();
	}

	private void initView() {
		findViewById(R.id.iv_finish).setOnClickListener(this);
		mPostId = getIntent().getStringExtra("post_id");
		mListView = (ListView)findViewById(R.id.list_follows_activity);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mAdapter = new AllYaoqingAdapter(this, false);
		mListView.setAdapter(mAdapter);
	}

	private void createRequest() {
		// The request body is {"post_id": mPostId}; the endpoint path is given both for the URL
		// and to HttpParams, which wraps the JSON.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("post_id", mPostId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mRequest  = new MedicalRequest(ConstantsNew.BASE_URL+"ealliance/EAlliance/getInvitedUser", HttpParams.getRequestJsonString("ealliance/EAlliance/getInvitedUser", jsonObject), new ParserAttention(), new ICallBack() {
			@Override
			public void onRespose(BaseParser response) {
				if (TextUtils.equals(response.getCode(), "0")) {
					MDTResponse jiHuiZhenResponseVo = Json_U.json2Obj(response.getString(), MDTResponse.class);
					if (jiHuiZhenResponseVo != null) {
						mResponse = jiHuiZhenResponseVo.getResponse();
						// An empty list is stored but not passed to the adapter, so whatever the
						// adapter already held stays shown.
						if (mResponse != null && mResponse.size() > 0) {
							mAdapter.setData(mResponse, mPostId);
						}
					}
				} else {
					new ToastView(response.getTips());
				}
			}
		});
		HttpUtil.addRequest(mRequest);
	}

	@Override
	public void onClick(View v) {
		// Only the close button is registered in initView; any other id falls through.
		switch (v.getId()) {
			case R.id.iv_finish:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
}
