/*
 * Edits one user-profile field chosen by the "type" extra and hands the new value back to the
 * caller as an activity result. onCreate must run initData before initView, because initView
 * switches on the type that initData loads: type 6 shows a two-button radio group, and the listed
 * text types show an input box. The OK title button runs saveAndReturn. For typed input it
 * validates first with checkLegal, and only a passing value is returned as "type" and "value" with
 * RESULT_OK. Cancel, the arrow and the back key finish without setting a result.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.BaseActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditUserInfoDetailAct extends BaseActivity {
	/**
	 * Field selector from the caller; it decides which view is shown, which keyboard applies and
	 * which validator runs on save.
	 */
	private int type;
	/**
	 * Value sent back to the caller. For type 6 it is preset from preValue, so confirming without
	 * touching the radio group still returns the old value.
	 */
	private String valueStr;
	private String preValue;
	private String title;
	
	// layout
	private RelativeLayout inputLayout;
	private RadioGroup radioGroup;
	
	// widget
	private EditText contentET;
	
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ralmetix_edituserinfo_detail);
		
		initData();

		initView(type);

	}
	
	private void initData(){
		type = getIntent().getExtras().getInt("type");
		preValue = getIntent().getExtras().getString("value");
		if (type == 6)
			valueStr = preValue;
		title = getIntent().getExtras().getString("title");
	}
	
	private void initView(int type) {
		dismissPd();
		initTitleView();
		switch (type) {
		case 1:
		case 2:
		case 3:
		case 5:
		case 7:	
		case 8:
		case 9:
		case 10:
		case 11:	
		case 12:
			initLayout(this.type);
			break;
		case 6:
			initRadioGroup();
			break;	
		default:
			break;
		}
	}

	/**
	 * Also fetches the input method service. setInputState depends on both imm and contentET being
	 * set here, which is why it tests contentET for null before touching imm.
	 */
	private void initLayout(int type) {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputLayout = (RelativeLayout) findViewById(R.id.inputlayout);
		inputLayout.setVisibility(View.VISIBLE);
		contentET = (EditText) findViewById(R.id.content);
		
		switch (type) {
		case 7:
		case 9:
		case 12:
			// Types 7, 9 and 12 are checked by the age, phone and postcode validators, so they get
			// a numeric keyboard.
			contentET.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		}
		contentET.setFocusable(true);
		contentET.setFocusableInTouchMode(true);
		// The box is given focus before setInputState asks for the keyboard, so the request has a
		// focused view to attach to.
		contentET.requestFocus();
		if (!TextUtils.isEmpty(preValue)) {
			contentET.setText(preValue);
		}
		setInputState(true);
	}
	
	private void initRadioGroup(){
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioGroup.setVisibility(View.VISIBLE);
		int checkIndex = 0;
		// Any stored value other than the male label checks the second button, so an empty string
		// also preselects the second button.
		if (!preValue .equals("男")){
			checkIndex = 1;
		}
		((RadioButton)radioGroup.getChildAt(checkIndex)).setChecked(true);
		// The listener only updates valueStr; nothing is returned until OK is pressed.
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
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
		TextView mTvLeftCancleBtn = (TextView) findViewById(R.id.tvTitleBtnLeftButton);
		mTvLeftCancleBtn.setOnClickListener(this);
		mTvLeftCancleBtn.setVisibility(View.VISIBLE);

		findViewById(R.id.tvTitleArrowBtnLeft).setOnClickListener(this);

		TextView mTvRightCompleteBtn = (TextView) findViewById(R.id.tvTitleBtnRightButton);
		mTvRightCompleteBtn.setText(getString(R.string.button_ok));
		mTvRightCompleteBtn.setOnClickListener(this);
		mTvRightCompleteBtn.setVisibility(View.VISIBLE);

		TextView mTvTitle = (TextView) findViewById(R.id.tvTitleName);
		mTvTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText(title);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tvTitleArrowBtnLeft:
		case R.id.tvTitleBtnLeftButton:
			setInputState(false);
			this.finish();
			break;
		case R.id.tvTitleBtnRightButton:
			saveAndReturn(type);
			break;
		}
	}
	
	/**
	 * Focuses the box first so that showing or hiding the keyboard acts on it. For type 6
	 * contentET stays null, and the method does nothing.
	 */
	private void setInputState(boolean isOpen){
		if (contentET != null) {
			if (!contentET.hasFocus())
				contentET.requestFocus();
			
			if (isOpen) {
				imm.showSoftInput(contentET, 0);
			}else {
				imm.hideSoftInputFromWindow(contentET.getWindowToken(), 0);
			}
		}
	}
	
	private void saveAndReturn(int type){
		switch (type) {
		case 1:
		case 2:
		case 3:
		case 5:
		case 7:	
		case 8:
		case 9:
		case 10:
		case 11:	
		case 12:
			// Reads the current text. An invalid value returns early, leaving the screen open with
			// checkLegal's toast shown and the keyboard still up.
			EditText et = (EditText) inputLayout.findViewById(R.id.content);
			valueStr = et.getText().toString();
			if (!checkLegal(valueStr, this.type)) {
				return;
			} else {
				setInputState(false);
			}
			break;
		// Type 6 needs no validation: valueStr already holds the preset or the last radio choice.
		case 6:

			break;
		}
		Intent intent = new Intent();
		intent.putExtra("type", this.type);
		intent.putExtra("value", valueStr);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Empty text is always rejected. Types 7, 8, 9 and 12 then go through their own validator with
	 * a matching toast, and every other type passes once it is non-empty.
	 */
	private boolean checkLegal(String value, int type) {
		boolean legal = false;
		if (TextUtils.isEmpty(value)) {
			ToastView toast = new ToastView(EditUserInfoDetailAct.this, "保存内容不能为空！");
			toast.showCenter();
		} else {
			switch (type) {
			case 7:
				if (checkAge(value)) {
					legal = true;
				} else {
					ToastView toast = new ToastView(this, "请输入正确的年龄！");
					toast.showCenter();
				}
				break;
			case 8:
				if (checkEmail(value)) {
					legal = true;
				} else {
					ToastView toast = new ToastView(this, "请输入正确的邮箱！");
					toast.showCenter();
				}
				break;
			case 9:
				if (checkPhone(value)) {
					legal = true;
				} else {
					ToastView toast = new ToastView(this, "请输入正确的手机号！");
					toast.showCenter();
				}
				break;
			case 12:
				if (checkPost(value)) {
					legal = true;
				} else {
					ToastView toast = new ToastView(this, "请输入正确的邮编！");
					toast.showCenter();
				}
				break;
			default:
				legal = true;
				break;
			}
		}
		return legal;
	}
	
	/**
	 * Accepts only an all-digit string whose value lies in 1..119. "35" passes, while "0" and
	 * "120" fail. A digit string too long for int, such as "99999999999", fails through the caught
	 * NumberFormatException.
	 */
	private boolean checkAge(String age) {

		Pattern p_str = Pattern.compile("[0-9]*");
		Matcher m;
		m = p_str.matcher(age);
		if (m.matches()) {
			int ret;
			try {
				ret = Integer.parseInt(age);
			} catch (NumberFormatException e) {
				return false;
			}
			if (ret < 120 && ret > 0) {
				return true;
			}else {
				return false;
			}
		}
		return false;

	}
	
	private  boolean checkPhone(String phone) {

		// Requires exactly 11 digits, starting with 1, with the second character drawn from the
		// bracketed class; for example, "13812345678" passes.
		Pattern p_str = Pattern.compile("^[1][3,4,5,7,8][0-9]{9}$");
		Matcher m = p_str.matcher(phone);

		if (m.matches()) {
			return true;
		}

		return false;
	}
	
	 public  boolean checkPost(String post){
		 
	 // matches() covers the whole string, so this accepts exactly six digits not starting with 0.
	 // "100080" passes; "012345" and "1000801" fail.
	 return post.matches("[1-9]\\d{5}(?!\\d)");
	      }  //邮编
	 
	 public  boolean checkEmail(String email) {  
		  return email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"); 
		  } 
	 
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Finishing here skips setResult, so the caller receives a cancelled result, just as
			// with the cancel button.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				this.finish();
				return true;
			} else
				return super.onKeyDown(keyCode, event);
		}
}
