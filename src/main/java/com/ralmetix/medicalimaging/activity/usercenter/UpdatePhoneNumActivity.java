/*
 * A screen that changes the user's phone number in two requests. The first sends the entered
 * number to "user/getphonecode"; when that succeeds, the code button is disabled and a 60-second
 * countdown starts, driven by mVcodeHandler. The second sends the number and the received code to
 * "user/vphonecode". If it succeeds, the number is stored locally and returned to the caller with
 * result code 1111. Both requests use ConstantsNew.BASE_URL as it is at the moment they are built,
 * and onDestroy cancels them and stops the countdown.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.VcodeBean;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.widget.ToastView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号
 * 
 */
public class UpdatePhoneNumActivity extends BaseActivity {
	
	private ImageView mBackView;
	private Button mGetVcode;
	private EditText mPhoneNum;
	private EditText mVcode;
	private Button mCommit;
	/**
	 * The latest request of each kind is kept in these fields so that onDestroy can cancel it. A
	 * newer click replaces the reference.
	 */
	private MedicalRequest getVcodeRequest;
	private MedicalRequest commitRequest;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.update_phonenum);
		dismissPd();
		mBackView = (ImageView) findViewById(R.id.iv_title_left);
		mBackView.setOnClickListener(this);
		TextView mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("修改手机号");
		mPhoneNum = (EditText) findViewById(R.id.et_num);
		mVcode = (EditText) findViewById(R.id.et_vcode);
		mGetVcode = (Button) findViewById(R.id.btn_vcode);
		mCommit = (Button) findViewById(R.id.btn_update);
		
		mGetVcode.setOnClickListener(this);
		mCommit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Both fields are read and trimmed before dispatching, so input made of spaces only counts
		// as empty in the checks below.
		final String phone = mPhoneNum.getText().toString().trim();
		final String vcode = mVcode.getText().toString().trim();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.btn_vcode:
			doVcode(phone);
			break;
		case R.id.btn_update:
			doRegister(phone, vcode);
			break;
		default:
			break;
		}
	}
	
	private void doRegister(final String phone, String vcode) {
		// The phone number is checked before the code, so when both are empty only the phone tip
		// is shown.
		if (TextUtils.isEmpty(phone)) {
			ToastView toast = new ToastView(this, getString(R.string.cellphone_empty_tip));
			toast.showCenter();
		} else if(TextUtils.isEmpty(vcode)) {
			ToastView toast = new ToastView(this, getString(R.string.vcode_empty_tip));
			toast.showCenter();
		} else {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("cellphone", phone);
				jsonObject.put("code", vcode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The path "user/vphonecode" is used twice: once appended to the base URL to form the
			// address, and once given to HttpParams to build the request body.
			commitRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL+"user/vphonecode", HttpParams.getRequestJsonString
					("user/vphonecode", jsonObject), new BaseParser(), new ICallBack() {
				
				@Override
				public void onRespose(BaseParser bp) {
					L.e("commitRequest " + bp.getString());
					String commitCode = bp.getCode();
					if(TextUtils.equals(commitCode, "0")) {
						//重置成功
						UserData.setPhoneNum(UpdatePhoneNumActivity.this, phone);
						Intent intent = new Intent();
						intent.putExtra("phone", phone);
						// The caller receives the new number under the extra "phone", with 1111 as
						// the result code, not RESULT_OK.
						setResult(1111, intent);
						finish();
					} else {
						ToastView toast = new ToastView(UpdatePhoneNumActivity.this, bp.getTips());
						toast.showCenter();
					}
				}
			});
			HttpUtil.addRequest(commitRequest);
		}
	}
	
	private void doVcode(String phone) {
		if (TextUtils.isEmpty(phone)) {
			ToastView toast = new ToastView(this, getString(R.string.cellphone_empty_tip));
			toast.showCenter();
		} else {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("cellphone", phone);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getVcodeRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL+"user/getphonecode", HttpParams.getRequestJsonString
					("user/getphonecode", jsonObject), new BaseParser(), new ICallBack() {
				

				@Override
				public void onRespose(BaseParser bp) {
					String code = bp.getString();
					// The raw reply text is parsed into a VcodeBean separately from the BaseParser
					// code. The outer code decides between the success path and the error path,
					// and the bean's result tips supply the message shown to the user.
					VcodeBean vcodebean = GsonUtils.getInstance().fromJson(code, VcodeBean.class);
					if(TextUtils.equals(bp.getCode(), "0")) {
						if(vcodebean.isSuccess()) {
							mGetVcode.setBackgroundResource(android.R.color.darker_gray);
							mGetVcode.setClickable(false);
							// Starts the countdown at 60. The button stays unclickable until the
							// handler gets back down to 0.
							mVcodeHandler.sendEmptyMessage(60);
							setResult(RESULT_OK);
						} else {
							ToastView toast = new ToastView(UpdatePhoneNumActivity.this, vcodebean.getResult().getTips());
							toast.showCenter();
						}
					} else {
						if (vcodebean == null) {
							new ToastView("请求失败").showCenter();
						}  else {
							if (vcodebean.getResult()!=null) {
								new ToastView(vcodebean.getResult().getTips()).showCenter();	
							}
						}
					}
				}
			});
			HttpUtil.addRequest(getVcodeRequest);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getVcodeRequest != null) {
			getVcodeRequest.cancel();
		}
		
		if (commitRequest != null) {
			commitRequest.cancel();
		}
		// Removes any pending countdown messages, so no delayed tick reaches the button after the
		// screen is gone.
		mVcodeHandler.removeCallbacksAndMessages(null);
		
	}
	
	/** 验证码倒计时，msg.what 为剩余秒数 */
	private Handler mVcodeHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// msg.what holds the seconds left. With a start of 60, the button shows "60秒", then
			// "59秒" one second later, and so on down to "1秒". The next tick carries 0, which
			// restores the button's text and background and makes it clickable again, about 60
			// seconds after the start.
			if(mGetVcode != null) {
				if(msg.what == 0) {
					mGetVcode.setText(R.string.medlight_regist_get_vcode);
					mGetVcode.setBackgroundResource(R.drawable.getvcode_button_bcg);
					mGetVcode.setClickable(true);
				} else {
					mGetVcode.setText(msg.what + "秒");
					int seconds = msg.what - 1;
					sendEmptyMessageDelayed(seconds, 1000);
				}
			}
		}
	};

}
