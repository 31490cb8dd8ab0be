/*
 * Shows the "我的内容" screen with four counters (case posts, case replies, Q&A vote posts and vote
 * replies) loaded from the server. Tapping a row opens a selection screen for that category.
 * onCreate builds the views, queues the count request, then reads the "msg" extra that every
 * selection screen receives. When a selection screen returns RESULT_OK, its result Intent is
 * handed back to this screen's caller and this screen finishes.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.ParserInvite;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumAddActivity extends BaseActivity {
	private ImageView iv_lesion_classify_back;// 回退
	/** 返回按钮 */
	private TextView mTvLeftCancleBtn;
	/** 编辑框返回按钮 */
	private TextView mTvLeftBackBtn;
	private TextView mSendView, mBackSendView, mAvSendView, mAvBackView;
	private static final int REQUEST_CODE = 1001;
	/**
	 * Taken from the launching Intent's "msg" extra and forwarded unchanged to each selection
	 * screen; it is null when the caller sent no such extra.
	 */
	private String mMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ralmetix_forum_add_layout);
		initView();
		initData();
		// Reading this after initData is harmless because the request only runs asynchronously and
		// mMsg is first used in onClick.
		mMsg = getIntent().getStringExtra("msg");
	}

	private void initView() {
		TextView titleNameTextView = (TextView) findViewById(R.id.tvTitleName);
		titleNameTextView.setText("我的内容");
		mTvLeftCancleBtn = (TextView) findViewById(R.id.tvTitleBtnLeftButton);
		mTvLeftBackBtn = (TextView) findViewById(R.id.tvTitleArrowBtnLeft);
		iv_lesion_classify_back = (ImageView) findViewById(R.id.iv_lesion_classify_back);
		iv_lesion_classify_back.setVisibility(View.VISIBLE);
		mTvLeftCancleBtn.setVisibility(View.VISIBLE);
		mTvLeftBackBtn.setVisibility(View.VISIBLE);
		mTvLeftCancleBtn.setOnClickListener(this);
		mTvLeftBackBtn.setOnClickListener(this);

		// 病例发贴
		findViewById(R.id.rl_send).setOnClickListener(this);
		// 病例回贴
		findViewById(R.id.rl_back_send).setOnClickListener(this);
		// 投票发贴
		findViewById(R.id.rl_av_send).setOnClickListener(this);
		// 投票回贴
		findViewById(R.id.rl_back_av).setOnClickListener(this);

		mSendView = (TextView) findViewById(R.id.send_numb);
		mBackSendView = (TextView) findViewById(R.id.back_send_numb);
		mAvSendView = (TextView) findViewById(R.id.av_send_numb);
		mAvBackView = (TextView) findViewById(R.id.av_back_numb);
	}

	private void initData() {
		// The request body is built by HttpParams from the same "quotepost/post_sum" path with no
		// extra parameters; ParserInvite turns the response into a BaseParser.
		MedicalRequest<BaseParser> request = new MedicalRequest<BaseParser>(
				ConstantsNew.BASE_URL + "quotepost/post_sum",
				HttpParams.getRequestJsonString("quotepost/post_sum", null),
				new ParserInvite(), new ICallBack() {

					@Override
					public void onRespose(BaseParser baseParser) {
						// Called before the code check so it runs on both the success and the
						// error branch.
						dismissPd();
						// A code of "0" means success; any other code shows the server's tips text
						// as a centered toast and leaves the counters untouched.
						if ("0".equals(baseParser.getCode())) {
							L.i("post num:" + baseParser.getString());
							try {
								// The counters come from the "notice" object; optString yields ""
								// for an absent key, so a missing counter shows as empty text
								// rather than failing.
								JSONObject noticeObj = new JSONObject(baseParser.getString()).optJSONObject("notice");
								String postNumb = noticeObj.optString("userpostcount");
								String backNumb = noticeObj.optString("commentpostcount");
								String avPostNumb = noticeObj.optString("userqvcount");
								String avBackPostNumb = noticeObj.optString("userqvcommtentcount");
								
								mSendView.setText(postNumb);
								mBackSendView.setText(backNumb);
								mAvSendView.setText(avPostNumb);
								mAvBackView.setText(avBackPostNumb);
							} catch (JSONException e) {
								// Malformed JSON is only printed, so the counters keep whatever
								// text the layout gave them.
								e.printStackTrace();
							}
						} else {
							ToastView osToast = new ToastView(baseParser.getTips());
							osToast.showCenter();
						}
					}
				});

		HttpUtil.addRequest(request);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tvTitleArrowBtnLeft: // 返回
		case R.id.tvTitleBtnLeftButton:
			finish();
			break;
		case R.id.rl_send: // 病例发贴
			// The third argument is "1" for the two posting rows and "2" for the two reply rows;
			// case rows use intentUserSelectFormFragment and vote rows use
			// intentUserSelectSendAVFragment, each with its own title.
			startActivityForResult(JumpUtil.intentUserSelectFormFragment(this, UserData.getUid(), "1", "病例发帖", mMsg), REQUEST_CODE);
			break;
		case R.id.rl_back_send: // 病例回帖
			startActivityForResult(JumpUtil.intentUserSelectFormFragment(this, UserData.getUid(), "2", "病例回帖", mMsg), REQUEST_CODE);
			break;
		case R.id.rl_av_send: // 投票发贴
			startActivityForResult(JumpUtil.intentUserSelectSendAVFragment(this, UserData.getUid(), "1", "问答投票发帖", mMsg), REQUEST_CODE);
			break;
		case R.id.rl_back_av: // 投票回帖
			startActivityForResult(JumpUtil.intentUserSelectSendAVFragment(this, UserData.getUid(), "2", "问答投票回帖", mMsg), REQUEST_CODE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancel, leaves this screen open so the user can pick another
		// row.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

}
