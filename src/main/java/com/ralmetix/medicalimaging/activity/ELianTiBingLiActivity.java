/*
 * Shows two counts for the current user, posts and favourites, fetched from
 * getCountForUserPostList with type "2", and offers two rows that each open a selection screen.
 * Both rows start that screen for result with request code 1001, passing type "6" or "5". When it
 * returns RESULT_OK, onActivityResult forwards its data intent as this activity's own result and
 * closes, so the picked item reaches whoever started this screen for result.
 */
package com.ralmetix.medicalimaging.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.net.response.GetCountForUserPostListResponse;
import com.ralmetix.medicalimaging.parse.ParserAttention;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ELianTiBingLiActivity extends BaseActivity {

	private TextView mTvCancleText, mTvHuizhen, mTvShoucang;
	private String mFlag = "";

	/**
	 * Uses startActivity, so a result forwarded by onActivityResult is not delivered to this
	 * caller; callers that need the selection must start this activity for result instead.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, ELianTiBingLiActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_e_bingli);
		initView();
		// Slides in from the bottom, matching the upward slide-out in finish.
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		dismissPd();
		createRequest();
	}

	private void initView() {
		initBackPart();

		findViewById(R.id.ll_huizhen).setOnClickListener(this);
		findViewById(R.id.ll_shoucang).setOnClickListener(this);

		mTvHuizhen = (TextView) findViewById(R.id.tv_huizhen);
		mTvShoucang = (TextView) findViewById(R.id.tv_shoucang);
	}

	private void initBackPart() {
		mTvCancleText = (TextView)findViewById(R.id.tv_cancle_text);
		mTvCancleText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancle_text:
				finish();
				break;
			case R.id.ll_huizhen: {
				Intent rl_putonghuizhen = JumpUtil.intentElianTiFragmentSetResult(this, "6", "会诊病例", "确定发送该贴到评论吗？");
				startActivityForResult(rl_putonghuizhen, 1001);
				break;
			}
			case R.id.ll_shoucang: {
				Intent rl_shoucangn = JumpUtil.intentElianTiFragmentSetResult(this, "5", "收藏", "确定发送该贴到评论吗？");
				startActivityForResult(rl_shoucangn, 1001);
				break;
			}
			default:
				break;
		}
	}

	private void createRequest() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The body is {"type": "2"}, and the response is read only through its raw string via
		// Json_U, not through parser fields.
		MedicalRequest mRequest = new MedicalRequest(ConstantsNew.BASE_URL+"ealliance/EAlliance/getCountForUserPostList", HttpParams.getRequestJsonString("ealliance/EAlliance/getCountForUserPostList", jsonObject), new ParserAttention(), new ICallBack() {
			@Override
			public void onRespose(BaseParser response) {
				if (TextUtils.equals(response.getCode(), "0")) {
					GetCountForUserPostListResponse getCountForUserPostListResponse = Json_U.json2Obj(response.getString(), GetCountForUserPostListResponse.class);
					if (getCountForUserPostListResponse != null) {
						GetCountForUserPostListResponse.DataBean dataBean = getCountForUserPostListResponse.getResponse();
						if (dataBean != null) {
							// Appending "" turns each count into a String so the text overload of
							// setText is used; on a code other than "0" or missing data the labels
							// keep their layout text.
							mTvHuizhen.setText(dataBean.getMy_post_count() + "");
							mTvShoucang.setText(dataBean.getMy_favourite_count() + "");
						}
					}
				}
			}
		});
		HttpUtil.addRequest(mRequest);
	}

	@Override
	public void finish() {
		super.finish();
		// No enter animation is given for the screen beneath; this one slides out upward.
		overridePendingTransition(0, R.anim.push_top_out);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both rows use 1001, so either selection is forwarded the same way; a cancelled selection
		// leaves this screen open.
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
}
