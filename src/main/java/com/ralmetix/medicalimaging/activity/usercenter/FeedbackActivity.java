/*
 * Collects free-text feedback and posts it to the server as a JSON request, together with the
 * user's phone number. The back view closes the screen, and the red right-hand text view submits
 * the feedback. Empty input is rejected locally with a toast. A server code of "0" shows the
 * server's tip and closes the screen; any other code keeps the screen open and shows a failure
 * toast.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.widget.ToastView;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity{

	private TextView mTvtitle;
	private TextView mTvSubmit;
	private EditText mEtFeedbackContent;
	private View mViewBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because every findViewById call there reads
		// from it.
		setContentView(R.layout.feedback_activity);
		// 关闭创建该页面时显示的进度条
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		initViews();
	}

	/**
	 * 初始化各项数据
	 */
	private void initViews() {
		mViewBack = findViewById(R.id.tv_back);
		mTvSubmit = (TextView) findViewById(R.id.tv_right);
		mTvSubmit.setText(getResources().getString(R.string.report_problem_submit));
		mTvSubmit.setTextColor(getResources().getColor(R.color.color_text_red));
		mEtFeedbackContent = (EditText)findViewById(R.id.setting_feedback_content_et);
		mTvtitle = (TextView) findViewById(R.id.tv_title);
		mTvtitle.setText(getResources().getString(R.string.feedback));

		// Both listeners are this activity, so onClick tells the two views apart by their id.
		mViewBack.setOnClickListener(this);
		mTvSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			this.finish();
			break;
		case R.id.tv_right:
			//	点击"提交"按钮后，进行网络提交操作
			submitFeedback();
			break;
		default:
			break;
		}
	}
	/**
	 * 进行网络提交操作
	 */
	private void submitFeedback() {
		// The text is not trimmed, so feedback made only of spaces passes the emptiness check and
		// is sent.
		String content = mEtFeedbackContent.getText().toString();
		//	对反馈信息进行非空判断
		if (TextUtils.isEmpty(content)){
			Toast.makeText(this, "反馈信息不能为空", Toast.LENGTH_SHORT).show();
		}else {
			//	通过JSONObject保存参数
			JSONObject requestData = new JSONObject();
			try {
				//	获取输入框填写的反馈信息
				requestData.put(Constants.FEEDBACK_CONTENT, content);
				//	获取用户手机号
				requestData.put(Constants.CONTACT_NUMBER, UserData.getCellphone());
			} catch (JSONException e) {
				// If put throws, the request is still sent with whatever keys were stored before
				// the failure.
				e.printStackTrace();
			}

			//	显示进度条
			showProgress();
			MedicalRequest request = new MedicalRequest<>(
					ConstantsNew.getUrl("feedback/insert_feedback"),
					HttpParams.getRequestJsonString("disease/search", requestData),
					new BaseParser(),
					new ICallBack() {
						@Override
						public void onRespose(BaseParser data) {
							// The progress dialog is dismissed on both branches, so the spinner
							// shown before sending always goes away once a response arrives.
							if (TextUtils.equals(data.getCode(), "0")) {
								dismissPd();
								new ToastView(App.getContext(), data.getTips()).showCenter();
								finish();
							}else{
								dismissPd();
								new ToastView(App.getContext(), "提交失败").showCenter();
							}
						}
					}
			);
			// The request is queued here and the callback runs later, so submitFeedback returns
			// before any result is known.
			HttpUtil.addRequest(request);
		}
	}
}
