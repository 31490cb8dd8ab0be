/*
 * Runs the registration form that collects nickname, real name, email, hospital, specialty and
 * title, and adds the password, phone, verification code and invite code that arrive as launch
 * extras. On create it restores a saved draft from default preferences into the views and fetches
 * the specialty list, which it serializes to a cache file. The hospital, specialty and title
 * pickers report back through onActivityResult, which fills the buttons and the hidden id and code
 * fields. Submitting checks each field in a fixed order, then posts the registration. On success
 * it stores the user info, clears the draft, puts the credentials in the shared result intent and
 * opens a recommendation screen; an OK from that screen ends this one with the credentials.
 * Leaving by the title bar or Back saves the draft unless the result intent already holds a user
 * name.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.ActivitySelectProfession;
import com.ralmetix.medicalimaging.activity.D0_SpecialtyActivity;
import com.ralmetix.medicalimaging.activity.RecommandRegistActivity;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.RegistBean;
import com.ralmetix.medicalimaging.bean.usercenter.SpecialtyResponseBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.SpecialtyParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册信息类
 * 
 */
public class RegistInfoActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private EditText mUserName;
	private EditText mTrueName;
	private EditText mUserEmail;
	/**
	 * Shows the chosen specialty name only; the id that the server needs is kept in specialty_id.
	 */
	private Button mSpecialty;
	private Button mHospital;
	private TextView mTvLeftCancleBtn;
	private TextView mTvLeftArrowBtn;
	private TextView tv_check_nickname;
	private ImageView iv_lesion_classify_back;
	private TextView mTvTitle;
	/**
	 * Shows the chosen post title; getPostTitle reads it from this button's text, not from the
	 * postTitle field.
	 */
	private Button mThread;
	private CheckBox mCheckBox;
	private TextView mTermsTextview;
	private TextView mTermsTextview1;
	private TextView mTermsTextview2;
	private Button mRegistBt;
	/**
	 * Written only when the title picker returns; validation and the request read the button text
	 * instead.
	 */
	private String postTitle;
	/**
	 * Launch extras; doRegist reads "password", "phone", "vcode" and "invitecode" from here
	 * without a null check, so the screen must be started with extras.
	 */
	private Bundle bundle;
	/**
	 * Specialty id sent with the registration; it comes either from the restored draft or from the
	 * specialty picker result.
	 */
	private String specialty_id;

	/**
	 * Keys for the draft kept in default preferences; saveRegInfo writes them, getRegInfo reads
	 * them, and clearRegInfo resets them to "" after a successful registration.
	 */
	public static final String REG_USER_NAME = "reg_user_name";
	public static final String REG_TRUE_NAME = "reg_true_name";
	public static final String REG_POST_TITLE = "reg_post_title";
	public static final String REG_EMAIL = "reg_email";
	public static final String REG_SPECIALTY_ID = "reg_specialty_id";
	public static final String REG_SPECIALTY = "reg_specialty";
	public static final String REG_PRACTICE_HOSPITAL = "reg_practice_hospital";
	public static final String REG_HOSPITAL_CODE = "reg_hospital_code";

	/**
	 * Request codes that tell picker results apart in onActivityResult; the specialty picker uses
	 * ConfigUtil.REQUEST_CODE_SPECIALTY instead.
	 */
	private static final int REQUEST_CODE_HOSPITAL = 100;
	private static final int REQUEST_CODE_THREAD = 101;
	private static final int REQUEST_CODE_RECOMMAND = 102;

	/**
	 * Mirrors the agreement checkbox through onCheckedChanged; it starts true, so registration is
	 * allowed until the box is unchecked.
	 */
	private boolean isChecked = true;
	/**
	 * Result intent returned to the caller; once it carries a "userName" extra, it also marks
	 * registration as done, which stops the draft from being saved again on exit.
	 */
	private Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.ralmetix_register_info_layout);
		// initUI has to run first, because initData writes the restored draft into the views it
		// looks up.
		initUI();
		initData();
		dismissPd();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		mTvLeftArrowBtn = (TextView) findViewById(R.id.tvTitleArrowBtnLeft);
		iv_lesion_classify_back = (ImageView) findViewById(R.id.iv_lesion_classify_back);
		iv_lesion_classify_back.setVisibility(View.VISIBLE);
		mTvLeftCancleBtn = (TextView) findViewById(R.id.tvTitleBtnLeftButton);
		mTvLeftArrowBtn.setVisibility(View.VISIBLE);
		mTvLeftCancleBtn.setVisibility(View.VISIBLE);
		mTvLeftArrowBtn.setOnClickListener(this);
		mTvLeftCancleBtn.setOnClickListener(this);
		tv_check_nickname = (TextView) findViewById(R.id.tv_check_nickname);
		mUserName = (EditText) findViewById(R.id.medlight_regist_username);
		mTrueName = (EditText) findViewById(R.id.medlight_regist_truename);
		mUserEmail = (EditText) findViewById(R.id.medlight_regist_email);
		mSpecialty = (Button) findViewById(R.id.medlight_regist_speciaty);
		mHospital = (Button) findViewById(R.id.medlight_regist_hospital);
		mThread = (Button) findViewById(R.id.medlight_regist_thread);
		mCheckBox = (CheckBox) findViewById(R.id.medlight_register_checkbox);
		mTermsTextview = (TextView) findViewById(R.id.fmedlight_register_terms);
		mTermsTextview1 = (TextView) findViewById(R.id.fmedlight_register_terms1);
		mTermsTextview2 = (TextView) findViewById(R.id.fmedlight_register_terms2);
		mRegistBt = (Button) findViewById(R.id.medlight_register);

		mTermsTextview.setOnClickListener(this);
		mTermsTextview1.setOnClickListener(this);
		mTermsTextview2.setOnClickListener(this);
		mRegistBt.setOnClickListener(this);
		mHospital.setOnClickListener(this);
		mSpecialty.setOnClickListener(this);
		mThread.setOnClickListener(this);
		mCheckBox.setOnCheckedChangeListener(this);
		mSpecialty.setFocusable(false);
		mThread.setFocusable(false);
		mTvTitle = (TextView) findViewById(R.id.tvTitleName);
		mTvTitle.setText("注册");

		// The nickname is checked against the server each time the field loses focus; an empty
		// field shows the empty-name toast instead.
		mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					checkUserNickName(getUserName());
				}
			}
		});

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		bundle = getIntent().getExtras();
		// Restores the draft before the specialty list request is queued; the request only fills
		// the cache file, not the form.
		getRegInfo();
		requestSpecialty();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tvTitleArrowBtnLeft:
		case R.id.tvTitleBtnLeftButton:
			// Both title-bar buttons save the draft before closing, unless registration has already
			// succeeded, so the form can be restored on the next visit.
			if (!intent.hasExtra("userName")) {
				saveRegInfo();
			}
			finish();
			break;
		case R.id.medlight_regist_speciaty:// 科室
			showSpecialty();
			break;
		case R.id.medlight_register:// 完成注册
			onClickRegist();
			break;
		case R.id.medlight_regist_hospital:// 医院
			showHospital();
			break;
		case R.id.medlight_regist_thread:// 头衔
			showThread();
			break;
		case R.id.fmedlight_register_terms:// 隐私保护声明
			JumpUtil.startCommonWebViewNoIntegral(RegistInfoActivity.this, "隐私权保护声明", ConstantsNew.PRIVATE_PROTECT_URL);
			break;
		case R.id.fmedlight_register_terms1:// 用户协议
			JumpUtil.startCommonWebViewNoIntegral(RegistInfoActivity.this, "用户协议", ConstantsNew.USER_URL);
			break;
		case R.id.fmedlight_register_terms2:// 社区规则
			JumpUtil.startCommonWebViewNoIntegral(RegistInfoActivity.this, "社区规则", ConstantsNew.COMMUNITY_URL);
			break;
		default:
			break;
		}
	}

	private void saveRegInfo() {
		if (!TextUtils.isEmpty(getUserName())) {
			SpDefaultUtil.put(REG_USER_NAME, getUserName());
		}
		if (!TextUtils.isEmpty(getTrueName())) {
			SpDefaultUtil.put(REG_TRUE_NAME, getTrueName());
		}
		if (!TextUtils.isEmpty(getPostTitle())) {
			SpDefaultUtil.put(REG_POST_TITLE, getPostTitle());
		}
		if (!TextUtils.isEmpty(getUserEmail())) {
			SpDefaultUtil.put(REG_EMAIL, getUserEmail());
		}
		if (!TextUtils.isEmpty(getSpecialty())) {
			SpDefaultUtil.put(REG_SPECIALTY, getSpecialty());
		}
		if (!TextUtils.isEmpty(specialty_id)) {
			SpDefaultUtil.put(REG_SPECIALTY_ID, specialty_id);
		}
		if (!TextUtils.isEmpty(getHospital())) {
			SpDefaultUtil.put(REG_PRACTICE_HOSPITAL, getHospital());
		}
		if (!TextUtils.isEmpty(codeValue)) {
			SpDefaultUtil.put(REG_HOSPITAL_CODE, codeValue);
		}
	}
	
	/**
	 * Writes empty strings instead of removing the keys; getRegInfo also defaults to "", so the
	 * next visit opens a blank form.
	 */
	private void clearRegInfo() {
		SpDefaultUtil.put(REG_USER_NAME, "");
		SpDefaultUtil.put(REG_TRUE_NAME, "");
		SpDefaultUtil.put(REG_POST_TITLE,"");
		SpDefaultUtil.put(REG_EMAIL,"");
		SpDefaultUtil.put(REG_SPECIALTY, "");
		SpDefaultUtil.put(REG_SPECIALTY_ID, "");
		SpDefaultUtil.put(REG_PRACTICE_HOSPITAL, "");
		SpDefaultUtil.put(REG_HOSPITAL_CODE, "");
	}
	
	/**
	 * The views get the display texts, while specialty_id and codeValue get the matching ids, so a
	 * restored form can be submitted without opening the pickers again.
	 */
	private void getRegInfo() {
		String userName = (String) SpDefaultUtil.get(REG_USER_NAME, "");
		String trueName = (String) SpDefaultUtil.get(REG_TRUE_NAME, "");
		String postTitle = (String) SpDefaultUtil.get(REG_POST_TITLE,"");
		String email = (String) SpDefaultUtil.get(REG_EMAIL,"");
		String specialty = (String) SpDefaultUtil.get(REG_SPECIALTY, "");
		String practiceHospital = (String) SpDefaultUtil.get(REG_PRACTICE_HOSPITAL, "");
		String hospitalCode= (String) SpDefaultUtil.get(REG_HOSPITAL_CODE, "");
		specialty_id = (String) SpDefaultUtil.get(REG_SPECIALTY_ID, "");
		
		mUserName.setText(userName);
		mTrueName.setText(trueName);
		mSpecialty.setText(specialty);
		mThread.setText(postTitle);
		mUserEmail.setText(email);
		mHospital.setText(practiceHospital);
		codeValue = hospitalCode;
	}

	/**
	 * Only the first failing check shows a toast, in this order: agreement, nickname, real name,
	 * hospital, specialty, title, empty email, email format. doRegist runs only when all of them
	 * pass.
	 */
	private void onClickRegist() {
		if (!isChecked) {
			ToastView toast = new ToastView(RegistInfoActivity.this, getString(R.string.userprotoaltip));
			toast.showCenter();
		} else {
			if (TextUtils.isEmpty(getUserName())) {
				ToastView toast = new ToastView(RegistInfoActivity.this, getString(R.string.username_empty_tip));
				toast.showCenter();
			} else if (TextUtils.isEmpty(getTrueName())) {
				ToastView toast = new ToastView(RegistInfoActivity.this, getString(R.string.truename_empty_tip));
				toast.showCenter();
			} else if (TextUtils.isEmpty(getHospital())) {
				ToastView toast = new ToastView(RegistInfoActivity.this, getString(R.string.choose_hospital));
				toast.showCenter();
			} else if (TextUtils.isEmpty(getSpecialty())) {
				ToastView toast = new ToastView(RegistInfoActivity.this, getString(R.string.choose_department));
				toast.showCenter();
			} else if (TextUtils.isEmpty(getPostTitle())) {
				ToastView toast = new ToastView(RegistInfoActivity.this, getString(R.string.thread_empty_tip));
				toast.showCenter();
			} else if (TextUtils.isEmpty(getUserEmail())) {
				ToastView toast = new ToastView(RegistInfoActivity.this, getString(R.string.useremail_empty_tip));
				toast.showCenter();
			} else if (!isEmail(getUserEmail())) {
				ToastView toast = new ToastView(RegistInfoActivity.this, getString(R.string.useremail_invalide));
				toast.showCenter();
			} else {
				doRegist();
			}
		}
	}

	private String getUserName() {
		return mUserName.getText().toString().trim();
	}

	private String getTrueName() {
		return mTrueName.getText().toString().trim();
	}
	
	private String getUserEmail() {
		return mUserEmail.getText().toString().trim();
	}

	private boolean isEmail(String inputEmail) {
		String check = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern pattern = Pattern.compile(check);
		Matcher matcher = pattern.matcher(inputEmail);
		return matcher.matches();
	}

	/* 科室 */
	private String getSpecialty() {
		return mSpecialty.getText().toString().trim();
	}
	
	/* 头衔 */
	private String getPostTitle() {
		return mThread.getText().toString().trim();
	}

	/* 医院 */
	private String getHospital() {
		return mHospital.getText().toString().trim();
	}

	private void doRegist() {
		// The progress dialog is dismissed in the response callback, on both success and error
		// codes.
		showProgress();
		// Sends the nickname, real name, title, email, hospital text, specialty id and hospital
		// code together with the four launch extras.
		SimpleRequest request = new SimpleRequest<BaseParser>("user/regist", HttpParams.registParams(getUserName(), getTrueName(), getPostTitle(), bundle.getString("password"), getUserEmail(), specialty_id, bundle.getString("phone"), bundle.getString("vcode"),
				bundle.getString("invitecode"), getHospital(), codeValue), new BaseParser(), new ICallBack() {

			@Override
			public void onRespose(BaseParser parser) {
				dismissPd();
				// A code of "0" means success; any other code shows the server's tip and leaves
				// the form filled in, so the user can fix it and submit again.
				if (TextUtils.equals(parser.getCode(), "0")) {
					RegistBean registBean = GsonUtils.getInstance().fromJson(parser.getString(), RegistBean.class);
					UserData.saveUserInfo(RegistInfoActivity.this, registBean.getResponse());
					String userName = getUserName();
					String userPassword = bundle.getString("password");
					// These extras are both the result returned to the caller and the marker that
					// keeps onClick and onKeyDown from saving the draft again.
					intent.putExtra("userName", userName);
					intent.putExtra("userPassword", userPassword);
					SpDefaultUtil.put(Constants.REGISTER_SUC_FIRST, true);
					clearRegInfo();
					// This screen stays open behind the recommendation screen; it finishes only
					// when that screen returns RESULT_OK.
					startActivityForResult(new Intent(RegistInfoActivity.this, RecommandRegistActivity.class), REQUEST_CODE_RECOMMAND);
				} else {
					new ToastView(parser.getTips()).showCenter();
				}
			}
		});
		HttpUtil.addRequest(request);
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each picker must return its own result code; a cancelled picker changes nothing, so the
		// earlier selection is kept.
		if (requestCode == ConfigUtil.REQUEST_CODE_SPECIALTY && resultCode == ConfigUtil.RESPONSE_CODE_SPECIALTY) {
			String specialty_name = data.getStringExtra("specialty_name");
			mSpecialty.setText(specialty_name);
			specialty_id = data.getStringExtra("specialty_id");
		} else if (requestCode == REQUEST_CODE_HOSPITAL && resultCode == RESULT_OK) {
			// "value" is the hospital name shown to the user, and "code_value" is the code sent
			// with the registration.
			String value = data.getStringExtra("value");
			codeValue = data.getStringExtra("code_value");
			mHospital.setText(value);
		} else if (requestCode == REQUEST_CODE_THREAD && resultCode == RESULT_OK) {
			postTitle = data.getStringExtra("name");
			mThread.setText(postTitle);
		} else if (requestCode == REQUEST_CODE_RECOMMAND && resultCode == RESULT_OK) {
			// Hands the credentials collected in doRegist back to the activity that started
			// registration.
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves the draft unless registration has already succeeded, then finishes. Returning true
		// stops the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (!intent.hasExtra("userName")) {
				saveRegInfo();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The parameter shadows the field, which is why "this" is needed here.
		this.isChecked = isChecked;
	}

	private void showSpecialty() {
		Intent intent = new Intent(this, D0_SpecialtyActivity.class);
		startActivityForResult(intent, ConfigUtil.REQUEST_CODE_SPECIALTY);
	}

	private void showHospital() {
		// The hospital picker screen takes a title and a type extra, and returns "value" and
		// "code_value" in its result.
		Intent intent = new Intent(this, EditUserInfoHospitalActivity.class);
		intent.putExtra("title", "医院");
		intent.putExtra("type", 11);
		startActivityForResult(intent, REQUEST_CODE_HOSPITAL);
	}

	private void showThread() {
		Intent intent = new Intent(this, ActivitySelectProfession.class);
		startActivityForResult(intent, REQUEST_CODE_THREAD);
	}

	private void requestSpecialty() {
		// No parameters are sent; SpecialtyParser turns the response into the list that is then
		// cached.
		SimpleRequest request = new SimpleRequest<BaseParser>("user/get_specialty_list", null, new SpecialtyParser(), new ICallBack() {

			@Override
			public void onRespose(BaseParser parser) {
				dismissPd();
				if (TextUtils.equals(parser.getCode(), "0")) {
					SpecialtyParser spp = (SpecialtyParser) parser;
					cacheSortPointsData(spp.getmSpecialtyResponseList());
				} else {
					new ToastView(parser.getTips()).showCenter();
				}
			}
		});
		HttpUtil.addRequest(request);
	}

	/**
	 * Serializes the whole list over any earlier cache file at the fixed path. ObjectOutputStream
	 * needs the list and its elements to be Serializable; if they are not, or the write fails, the
	 * exception is only printed and no cache is written.
	 */
	private void cacheSortPointsData(List<SpecialtyResponseBean> list) {
		try {
			FileOutputStream fs = new FileOutputStream(Constants.SPECIALTY_THREAD_DATA_CACHE_PATH);
			ObjectOutputStream os = new ObjectOutputStream(fs);
			os.writeObject(list);
			os.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Hospital code sent with the registration; set by the hospital picker or restored from the
	 * draft.
	 */
	private String codeValue;

	private void checkUserNickName(String nickName) {
		if (TextUtils.isEmpty(nickName)) {
			ToastView toastView = new ToastView(RegistInfoActivity.this, getString(R.string.username_empty_tip));
			toastView.showCenter();
		} else {
			JSONObject param = new JSONObject();
			try {
				// A failure to put the value is only printed, and the request is still sent with
				// whatever the object holds.
				param.put("username", nickName);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			SimpleRequest checkNameRequest = new SimpleRequest<BaseParser>("user/check_user_nickname", param, new BaseParser(), new ICallBack() {

				@Override
				public void onRespose(BaseParser parser) {
					if (TextUtils.equals(parser.getCode(), "0")) {
						// status: 0-昵称已存在，1-可用
						try {
							String mStatusTemp = parser.getJsonObject().getString("status");
							// Taken: the label shows "已存在" with the reject icon, but registration
							// is not blocked here; the server decides on submit.
							if (TextUtils.equals("0", mStatusTemp)) {
								tv_check_nickname.setText("已存在");
								AppUtils.setViewDrawableRight(tv_check_nickname, App.getContext().getResources().getDrawable(R.drawable.icon_regist_unbingo));
							} else if (TextUtils.equals("1", mStatusTemp)) {
								// Available: the text is cleared and only the accept icon is
								// shown.
								tv_check_nickname.setText("");
								AppUtils.setViewDrawableRight(tv_check_nickname, App.getContext().getResources().getDrawable(R.drawable.icon_regist_binggo));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						new ToastView(parser.getTips()).showCenter();
					}
				}
			});
			HttpUtil.addRequest(checkNameRequest);
		}
	}

}
