/*
 * Edits one field of the stored user profile, chosen by the integer "type" extra; "value" prefills
 * the editor and "title" names the field in the header. Type 20 shows a male/female radio group.
 * The other listed types share one text box, and types 21, 23 and 26 accept only digits. Saving
 * validates the input, writes it into the UserInfoDetail loaded from UserData, then either posts
 * the whole profile to the server or hands "type" and "value" back to the caller as the activity
 * result. Types 10 and 32 skip the server call, and so does every other type when
 * "is_from_user_center" is false.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.usercenter.EditUserInfoBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoDetail;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.UserCenterRequestParams;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *编辑用户信息
 */
public class EditUserInfoDetailActivity extends BaseActivity {
	/**
	 * Cellphone as it was at load time. saveUserInfo compares against it so the number is sent
	 * only when the profile's phone differs.
	 */
	private String oCellPhone;
	private UserInfoDetail mInfoDetail;
	/**
	 * Field selector read from the intent. It is -1 when the extra is absent, which matches no
	 * case in initView, so neither editor is shown.
	 */
	private int type;
	private String value;
	private String title;
	private EditText contentET;
	private RadioGroup radioGroup;
	private RelativeLayout inputLayout;
	private InputMethodManager imm;
	/**
	 * Value returned in the result. For type 20 it is preset to the incoming value, so an
	 * unchanged radio choice still returns it; for text types saveAndReturn overwrites it with the
	 * box's text.
	 */
	private String valueStr;
	private boolean isFromUserCenter;
	
	private RadioButton mRBMale;
	private RadioButton mRBFemale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ralmetix_edituserinfo_detail);
		// The profile must be loaded before initData runs, because initData reads its cellphone.
		mInfoDetail = UserData.getUserInfoDetail(this);
		initData();
		initView(type);
	}
	
	private void initData() {
		oCellPhone = mInfoDetail.getCellphone();
		type = getIntent().getIntExtra("type", -1);
		value = getIntent().getStringExtra("value");
		if (type == 20) {
			valueStr = value;
		}
		title = getIntent().getStringExtra("title");
		// Defaults to true, so a caller that omits the extra gets the server-save path.
		isFromUserCenter = getIntent().getBooleanExtra("is_from_user_center", true);
	}

	private void initView(int type) {
		dismissPd();
		initTitleView();
		// Types not listed here set up only the title bar, with neither the text box nor the radio
		// group shown.
		switch (type) {
		case 2:
		case 10:
		case 11:
		case 13:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 32:
			initLayout(type);
			break;
		case 20:
			initRadioGroup();
			break;
		}
	}

	private void initLayout(int type) {
		// imm is created only here, together with contentET. setInputState therefore relies on
		// contentET staying null for type 20, so it never touches a null manager.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputLayout = (RelativeLayout) findViewById(R.id.inputlayout);
		inputLayout.setVisibility(View.VISIBLE);
		contentET = (EditText) findViewById(R.id.content);

		// 年龄、手机号、邮编只输入数字
		switch (type) {
		case 21:
		case 23:
		case 26:
			contentET.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		}
		
		if (type == 32) {
			contentET.setHint("请输入名称");
			contentET.setHintTextColor(getResources().getColor(R.color.color_text_dark_gray));
		}

		// The box is focused before the keyboard is requested so that showSoftInput has a focused
		// view to attach to.
		contentET.setFocusable(true);
		contentET.setFocusableInTouchMode(true);
		contentET.requestFocus();
		if(!TextUtils.isEmpty(value)) {
			contentET.setText(value);
		}
		setInputState(true);
	}

	private void initRadioGroup() {
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioGroup.setVisibility(View.VISIBLE);
		mRBMale = (RadioButton) findViewById(R.id.male);
		mRBFemale = (RadioButton) findViewById(R.id.female);
		// Any value other than "男", including null, selects female. valueStr keeps the incoming
		// value until the user changes the selection.
		if (TextUtils.equals("男", value)) {
			mRBMale.setChecked(true);
		} else {
			mRBFemale.setChecked(true);
		}
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.male) {
					valueStr = "男";
				} else if (checkedId == R.id.female) {
					valueStr = "女";
				}
			}
		});
	}

	private void initTitleView() {
		ImageView mTvLeftCancleBtn = (ImageView) findViewById(R.id.iv_title_left);
		mTvLeftCancleBtn.setOnClickListener(this);
		mTvLeftCancleBtn.setVisibility(View.VISIBLE);
		findViewById(R.id.tvTitleArrowBtnLeft).setVisibility(View.GONE);

		TextView mTvRightCompleteBtn = (TextView) findViewById(R.id.tv_title_right);
		mTvRightCompleteBtn.setText("保存");
		mTvRightCompleteBtn.setOnClickListener(this);
		mTvRightCompleteBtn.setVisibility(View.VISIBLE);
		TextView mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText("修改" + title);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_title_left:
			setInputState(false);
			finish();
			break;

		case R.id.tv_title_right:
			saveAndReturn(type);
			break;
		}
	}

	private void setInputState(boolean isOpen) {
		if (contentET != null) {
			// Focus is requested again in case it has moved, since both showing and hiding the
			// keyboard go through this view.
			if (!contentET.hasFocus()) {
				contentET.requestFocus();
			}
			if (isOpen) {
				imm.showSoftInput(contentET, 0);
			} else {
				imm.hideSoftInputFromWindow(
						contentET.getWindowToken(), 0);
			}
		}
	}

	private void saveUserInfo() {
		showProgress(R.string.hold_on, true);
		// Sends an empty cellphone when the number is unchanged since load, otherwise the
		// profile's current number.
		String cellPhone = TextUtils.equals(mInfoDetail.getCellphone(), oCellPhone) ? "": mInfoDetail.getCellphone();
		UserCenterRequestParams.editUserInfo("", mInfoDetail, "",
				cellPhone, "", new ICallBack() {

					@Override
					public void onRespose(BaseParser parser) {
						dismissPd();
						if (TextUtils.equals(parser.getCode(), "0")) {
							// A parse failure is only printed, so the screen stays open with no
							// result. A success with a null userinfo still returns the result but
							// stores nothing and shows no toast.
							try {
								EditUserInfoBean user = GsonUtils.getInstance()
										.fromJson(parser.getString(),
												EditUserInfoBean.class);
								if (user.getUserinfo() != null) {
									UserData.saveUserDetailInfoAfterModify(
											EditUserInfoDetailActivity.this,
											user.getUserinfo());
									Toast.makeText(
											getApplicationContext(), "修改成功",
											Toast.LENGTH_SHORT).show();
								}
								Intent intent = new Intent();
								intent.putExtra("type", type);
								// Returns the per-type valueStr. For sex this is "男", not the "1"
								// written into the profile.
								intent.putExtra("value", valueStr);
								setResult(RESULT_OK, intent);
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else {
							new ToastView(parser.getTips()).showCenter();
						}
					}
				});
	}

	/**
	 * Each text type reads the box and returns early on a failed check, leaving the keyboard open.
	 * On success it hides the keyboard and copies the text into the matching profile setter. Type
	 * 11 also clears the hospital code, and type 23 only validates and hides the keyboard, with no
	 * setter call.
	 */
	private void saveAndReturn(int type) {
		switch (type) {
		case 2:
			valueStr = contentET.getText().toString();
			if (!checkLegal(valueStr, this.type)) {
				return;
			}
			setInputState(false);
			mInfoDetail.setUsername(valueStr);
			break;
			
		case 10:
			valueStr = contentET.getText().toString();
			if (!checkLegal(valueStr, this.type)) {
				return;
			}
			setInputState(false);
			mInfoDetail.setTruename(valueStr);
			break;

		case 11:
			valueStr = contentET.getText().toString();
			if (!checkLegal(valueStr, this.type)) {
				return;
			}
			setInputState(false);
			mInfoDetail.setPractice_hospital(valueStr);
			mInfoDetail.setHospital_code("");
			break;

		case 13:
			valueStr = contentET.getText().toString();
			if (!checkLegal(valueStr, this.type)) {
				return;
			}
			setInputState(false);
			mInfoDetail.setMajor(valueStr);
			break;

		case 21:
			valueStr = contentET.getText().toString();
			if (!checkLegal(valueStr, this.type)) {
				return;
			}
			setInputState(false);
			mInfoDetail.setAge(valueStr);
			break;

		case 20:
			// Sex is stored as "1" for "男" and "0" for anything else, so a null valueStr becomes
			// "0".
			mInfoDetail.setSex(String.valueOf("男".equals(valueStr) ? 1 : 0));
			break;

		case 23:
			valueStr = contentET.getText().toString();
			if (!checkLegal(valueStr, this.type)) {
				return;
			}
			setInputState(false);
			break;

		case 22:
			valueStr = contentET.getText().toString();
			if (!checkLegal(valueStr, this.type)) {
				return;
			}
			setInputState(false);
			mInfoDetail.setEmail(valueStr);
			break;

		case 24:
			valueStr = contentET.getText().toString();
			if (!checkLegal(valueStr, this.type)) {
				return;
			}
			setInputState(false);
			mInfoDetail.setAcademy(valueStr);
			break;

		case 25:
			valueStr = contentET.getText().toString();
			if (!checkLegal(valueStr, this.type)) {
				return;
			}
			setInputState(false);
			mInfoDetail.setHospital(valueStr);
			break;

		case 26:
			valueStr = contentET.getText().toString();
			if (!checkLegal(valueStr, this.type)) {
				return;
			}
			setInputState(false);
			mInfoDetail.setZip_code(valueStr);
			break;
		}
		// Type 32 returns the raw text without checkLegal, so even an empty name is passed back.
		if (type == 32) {
			valueStr = contentET.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("value", valueStr);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// Type 10 always hands its value back without a server save, even when opened from the
			// user center.
			if (type != 10) {
				if (isFromUserCenter) {
					saveUserInfo();
				} else {
					Intent intent = new Intent();
					intent.putExtra("type", this.type);
					intent.putExtra("value", valueStr);
					setResult(RESULT_OK, intent);
					finish();
				}
			} else {
				Intent intent = new Intent();
				intent.putExtra("type", this.type);
				intent.putExtra("value", valueStr);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * Returns false after a toast for the first problem found. Empty text fails for every type;
	 * then types 21, 22, 23 and 26 get a format check, and all other types need only non-empty
	 * text.
	 */
	private boolean checkLegal(String value, int type) {
		boolean result = false;
		if (TextUtils.isEmpty(value)) {
			ToastView toast = new ToastView(this, "保存内容不能为空！");
			toast.showCenter();
		} else {
			switch (type) {
			case 21:
				if (!checkAge(value)) {
					ToastView toast = new ToastView(this, "请输入正确的年龄！");
					toast.showCenter();
					return result;
				}
				break;
			case 23:
				if (!checkPhone(value)) {
					ToastView toast = new ToastView(this, "请输入正确的手机号！");
					toast.showCenter();
					return result;
				}
				break;
			case 22:
				if (!checkEmail(value)) {
					ToastView toast = new ToastView(this, "请输入正确的邮箱！");
					toast.showCenter();
					return result;
				}
				break;
			case 26:
				if (!checkPost(value)) {
					ToastView toast = new ToastView(this, "请输入正确的邮编！");
					toast.showCenter();
					return result;
				}
				break;
			}
			result = true;
		}
		return result;
	}

	/**
	 * The digits-only pattern also matches an empty string, but checkLegal has already rejected
	 * empty input. The accepted range is 1 to 119, so "0" and "120" fail while "25" passes.
	 */
	private boolean checkAge(String age) {
		Pattern pattern = Pattern.compile("[0-9]*");
		if (pattern.matcher(age).matches()) {
			int ageInt;
			try {
				ageInt = Integer.parseInt(age);
			} catch (NumberFormatException e) {
				// too many digits for an int
				return false;
			}
			if (ageInt < 120 && ageInt > 0) {
				return true;
			}
		}
		return false;
	}

	private boolean checkPhone(String phone) {
		// Requires exactly 11 characters beginning with 1; for example, "13812345678" passes.
		Pattern pattern = Pattern.compile("^[1][3,4,5,7,8][0-9]{9}$");
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}
	
	 public boolean checkPost(String post) {  
	       // matches needs the whole string to fit, so this accepts exactly six digits: "100080"
	       // passes, while "10008" and "1000800" fail.
	       return post.matches("[0-9]\\d{5}(?!\\d)");  
	   }  
	 
	 public boolean checkEmail(String email){
	    	return email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	 }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without hiding the keyboard or setting a result, unlike the left
		// title button, which hides the keyboard first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
}
