/*
 * Runs the first registration step. It collects a phone number, password, verification code and
 * optional invite code, and checks them locally. It then asks the server for an SMS code, or a
 * voice code once the countdown is over, and verifies the code before passing all values to
 * RegistInfoActivity. Clicks go through onClick to onClickVcode or onClickRegist. Each request
 * calls showProgress, and its callback calls dismissPd. The code button's label is shared state:
 * mVcodeHandler counts it down and finally sets the voice-code label, which onClickVcode compares
 * to choose the request. Leaving the screen asks for confirmation and blanks the saved "reg_"
 * preferences.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.PayRequestParams;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTvLeftArrowBtn, mTvLeftCancleBtn, mTvTltle;
	private EditText mUserPassword;
	private EditText mCellphone;
	private EditText mVcode;
	private Button mVcodeButton;
	private Button mRegistBt;
	private EditText medlight_regist_invitecode;// 邀请码
	/**
	 * Request code that doRegistInfo passes to startActivityForResult and onActivityResult
	 * matches. The info screen's result is recognised only through this value.
	 */
	private static int REGIST_INFO_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ralmetix_register_layout);
		initUI();
	}

	@Override
	protected void onResume() {
		// Starts page tracking under the same name that onPause ends, so each visible period is
		// counted as one page view.
		UMUtil.onPageStart("new_register_view");
		super.onResume();
	}

	@Override
	protected void onPause() {
		UMUtil.onPageEnd("new_register_view");
		super.onPause();
	}

	private void initUI() {
		dismissPd();
		mTvLeftArrowBtn = (TextView) findViewById(R.id.tvTitleArrowBtnLeft);
		// This back image is made visible, but no click listener is attached to it here.
		iv_lesion_classify_back = (ImageView) findViewById(R.id.iv_lesion_classify_back);
		iv_lesion_classify_back.setVisibility(View.VISIBLE);

		mTvLeftCancleBtn = (TextView) findViewById(R.id.tvTitleBtnLeftButton);
		mTvLeftArrowBtn.setVisibility(View.VISIBLE);
		mTvLeftCancleBtn.setVisibility(View.VISIBLE);
		mTvLeftArrowBtn.setOnClickListener(this);
		mTvLeftCancleBtn.setOnClickListener(this);
		mUserPassword = (EditText) findViewById(R.id.medlight_regist_password);
		mCellphone = (EditText) findViewById(R.id.medlight_regist_cellphone);
		mVcode = (EditText) findViewById(R.id.medlight_regist_vcode);
		mVcodeButton = (Button) findViewById(R.id.medlight_regist_get_vcode);
		mRegistBt = (Button) findViewById(R.id.medlight_register);
		
		medlight_regist_invitecode = (EditText) findViewById(R.id.medlight_regist_invitecode) ;
		
		mRegistBt.setOnClickListener(this);
		mVcodeButton.setOnClickListener(this);

		mTvTltle = (TextView) findViewById(R.id.tvTitleName);
		mTvTltle.setText("注册");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both title-bar buttons lead to the same confirmation dialog as the hardware back key, so
		// every way out asks first.
		case R.id.tvTitleArrowBtnLeft:
		case R.id.tvTitleBtnLeftButton:
			showVerifyDialog();
			break;
		case R.id.medlight_regist_get_vcode:
			onClickVcode();
			break;

		case R.id.medlight_register:
			onClickRegist();
			break;

		default:
			break;
		}

	}

	/**
	 * Overwrites each registration preference with an empty string rather than removing the key.
	 * It runs only when the user confirms abandoning registration.
	 */
	private void clearRegInfo() {
		SpDefaultUtil.put("reg_user_name", "");
		SpDefaultUtil.put("reg_true_name", "");
		SpDefaultUtil.put("reg_post_title", "");
		SpDefaultUtil.put("reg_email", "");
		SpDefaultUtil.put("reg_specialty", "");
		SpDefaultUtil.put("reg_practice_hospital", "");
		SpDefaultUtil.put("reg_hospital_code", "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result from the info step is forwarded to this screen's caller before
		// closing. Any other result leaves this screen open with its fields still filled.
		if (requestCode == REGIST_INFO_CODE && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true, so the activity closes only through the
		// dialog's positive button. All other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showVerifyDialog();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private void showVerifyDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("提示");
		alertDialog.setMessage("您真的要放弃注册吗");
		alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// Saved registration values are cleared before finishing, so a later registration
				// starts blank.
				clearRegInfo();
				finish();
			}
		});

		alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	/**
	 * 请求语音验证码
	 */
	public void requestVoiceCode() {

		String cellphone = getCellphone();
		if (TextUtils.isEmpty(cellphone)) {
			ToastView toast = new ToastView(RegistActivity.this, getString(R.string.cellphone_empty_tip));
			toast.showCenter();
			return;
		} else {
			// All three entry points use the same phone check. The trimmed text must be exactly 11
			// characters; only the length is tested, so "1380013800a" passes.
			if (cellphone.length() != 11) {
				ToastView toast = new ToastView(RegistActivity.this, getString(R.string.cellphone_invalid_tip));
				toast.showCenter();
				return;
			}
		}

		showProgress();
		JSONObject jsonObject = new JSONObject();
		try {
			// If put fails, the stack trace is printed and the request is still sent with whatever
			// the object holds.
			jsonObject.put("cellphone", cellphone);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		MedicalRequest<BaseParser> mToday = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL
				+ "user/getphonecode_voice", HttpParams.getRequestJsonString("user/getphonecode_voice", jsonObject),
				new BaseParser(), new ICallBack() {

					// Unlike doVcode, this callback does not restart the countdown or change the
					// button. It only shows the server's tips, whatever the response code is.
					@Override
					public void onRespose(BaseParser parser) {
						dismissPd();
						Toast.makeText(getApplicationContext(), parser.getTips(), Toast.LENGTH_SHORT).show();
						LogUtils.e("语音验证码返回结果：" + parser.getString());
					}
				});
		HttpUtil.addRequest(mToday);
	}

	private void onClickVcode() {
		String cellphone = getCellphone();
		if (TextUtils.isEmpty(cellphone)) {
			ToastView toast = new ToastView(RegistActivity.this, getString(R.string.cellphone_empty_tip));
			toast.showCenter();
			return;
		} else {
			if (cellphone.length() != 11) {
				ToastView toast = new ToastView(RegistActivity.this, getString(R.string.cellphone_invalid_tip));
				toast.showCenter();
				return;
			}
		}
		mVcodeButton.setBackgroundResource(R.drawable.getvcode_button_bcg_new);
		mVcodeButton.setTextColor(Color.parseColor("#c20000"));
		// The label decides the request. After the countdown reaches 0, the handler sets the voice
		// label, so later clicks ask for a voice code; any other label sends the SMS request.
		if (mVcodeButton.getText().equals(getString(R.string.medlight_regist_get_voice_vcode))) {
			requestVoiceCode();
		} else {
			doVcode();
		}
	}

	private void onClickRegist() {
		String cellphone = getCellphone();
		if (TextUtils.isEmpty(cellphone)) {
			ToastView toast = new ToastView(this, getString(R.string.cellphone_empty_tip));
			toast.showCenter();
			return;
		} else {
			if (cellphone.length() != 11) {
				ToastView toast = new ToastView(this, getString(R.string.cellphone_invalid_tip));
				toast.showCenter();
				return;
			}
		}

		// Validation runs in the order phone, code, password. The first failure shows a centered
		// toast and stops without any network call.
		if (TextUtils.isEmpty(getVcode())) {
			ToastView toast = new ToastView(this, getString(R.string.vcode_empty_tip));
			toast.showCenter();
			return;
		}

		if (TextUtils.isEmpty(getUserPassword())) {
			ToastView toast = new ToastView(this, getString(R.string.password_empty_tip));
			toast.showCenter();
			return;
		} else {
			// Trimmed password length must be 6 to 16 inclusive. For example, 5 characters are
			// rejected and 16 are accepted.
			if (getUserPassword().length() < 6 || getUserPassword().length() > 16) {
				ToastView toast = new ToastView(this, getString(R.string.password_length_tip));
				toast.showCenter();
				return;
			}
		}
		showProgress();
		// The server verifies the code before the next screen opens. Only response code "0"
		// continues to doRegistInfo; anything else shows the server tips and leaves the user here.
		PayRequestParams.checkPhoneCode(getVcode(), cellphone, new ICallBack() {

			@Override
			public void onRespose(BaseParser parser) {
				dismissPd();
				if (TextUtils.equals(parser.getCode(), "0")) {
					doRegistInfo();
				} else {
					new ToastView(parser.getTips()).showCenter();
				}
			}
		});
	}

	private String getUserPassword() {
		// Each getter re-reads and trims its field on every call. Surrounding spaces are dropped,
		// and the values sent always match the current field contents.
		return mUserPassword.getText().toString().trim();
	}

	private String getCellphone() {
		return mCellphone.getText().toString().trim();
	}

	private String getVcode() {
		return mVcode.getText().toString().trim();
	}
	
	private String getInviteCode() {
		return medlight_regist_invitecode.getText().toString().trim() ;
	}

	private void doRegistInfo() {
		Intent intent = new Intent(this, RegistInfoActivity.class);
		intent.putExtra("password", getUserPassword());
		intent.putExtra("phone", getCellphone());
		intent.putExtra("vcode", getVcode());
		// The invite code is optional, so this extra can be an empty string.
		intent.putExtra("invitecode", getInviteCode()) ;
		startActivityForResult(intent, REGIST_INFO_CODE);
	}

	private void doVcode() {
		showProgress();
		MedicalRequest<BaseParser> mToday = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL
				+ "user/getphonecode", HttpParams.getVcode(getCellphone()), new BaseParser(), new ICallBack() {

			@Override
			public void onRespose(BaseParser parser) {
				dismissPd();
				// On success the button is disabled and the countdown starts at 60 seconds. On
				// failure the button is re-enabled so the user can try again at once.
				if ("0".equals(parser.getCode())) {
					mVcodeButton.setClickable(false);

					mVcodeHandler.sendEmptyMessage(60);
					Toast.makeText(getApplicationContext(), parser.getTips(), Toast.LENGTH_SHORT).show();
				} else {
					mVcodeButton.setBackgroundResource(R.drawable.getvcode_button_bcg_new);
					mVcodeButton.setClickable(true);
					ToastView view = new ToastView(parser.getTips());
					view.show();

				}
			}
		});
		HttpUtil.addRequest(mToday);
	}

	// Counts down the seconds on the code button, then offers the voice code
	private Handler mVcodeHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (mVcodeButton != null) {
				// msg.what carries the seconds left. When it reaches zero, the button offers the
				// voice code and accepts clicks again.
				if (msg.what == 0) {
					mVcodeButton.setText(R.string.medlight_regist_get_voice_vcode);
					mVcodeButton.setBackgroundResource(R.drawable.getvcode_button_bcg_new);
					mVcodeButton.setClickable(true);
				} else {
					// Each step shows the count, then posts count−1 one second later. Starting
					// from 60, the labels run "60秒" to "1秒", and the switch to the voice label
					// comes about 60 seconds after the first message.
					mVcodeButton.setText(msg.what + "秒");
					sendEmptyMessageDelayed(msg.what - 1, 1000);
				}
			}
		};
	};
	/**
	 * Assigned and shown in initUI; it is not used anywhere else in this class.
	 */
	private ImageView iv_lesion_classify_back;

}
