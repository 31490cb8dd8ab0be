/*
 * Form for the profile fields that verification needs: real name, practice hospital, department
 * and job title. On create it loads the stored profile into `mInfoDetail` and fills the views. The
 * hospital, department and title pickers start with request codes 102, 4 and 123, and
 * `onActivityResult` writes their results into `mInfoDetail` (and `roleId` for the department).
 * Submit validates the fields, sends the whole profile to `user/modify`, stores the returned user
 * info and closes the form.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralmetix.medicalimaging.BaseActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.ActivitySelectProfession;
import com.ralmetix.medicalimaging.activity.D0_SpecialtyActivity;
import com.ralmetix.medicalimaging.bean.usercenter.EditUserInfoBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoDetail;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.FlurryTypes;
import com.ralmetix.medicalimaging.widget.ToastView;

public class VerifyBaseMessageActivity extends BaseActivity implements View.OnClickListener{
	private EditText mEtName;
	private TextView mTvHospital;
	private TextView mTvMajor;
	private TextView mTvWorkRole;
	private TextView mTvCancel;
	private TextView mTvTitle;
	private TextView mTvSubmit;
	private UserInfoDetail mInfoDetail = null;
	/**
	 * Department id sent in the modify request. It starts as the profile's thread and is replaced
	 * when a specialty is picked.
	 */
	private String roleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_base_message_layout);
		initView();
		initData();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_back:
				this.finish();
			break;
		case R.id.tv_major:
			gotoChooseMajor();
			break ;
		case R.id.tv_hospital:
			gotoChooseHospital();
			break ;
		case R.id.tv_submit:
			saveAndReturn();
			break;
		case R.id.tv_work_role:
			gotoChooseWorkRole();
			break ;
		}
	}

	private void initView() {
		dismissPd();
		mTvCancel = (TextView) findViewById(R.id.tv_back);
		mTvSubmit = (TextView) findViewById(R.id.tv_submit);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText("认证信息");
		mTvTitle.setVisibility(View.VISIBLE);
		mEtName = (EditText) findViewById(R.id.et_name);
		mTvHospital = (TextView) findViewById(R.id.tv_hospital);
		mTvMajor = (TextView) findViewById(R.id.tv_major);
		mTvWorkRole = (TextView) findViewById(R.id.tv_work_role);
		mTvCancel.setOnClickListener(this);
		mTvSubmit.setOnClickListener(this);
		mTvHospital.setOnClickListener(this);
		mTvMajor.setOnClickListener(this);
		mTvWorkRole.setOnClickListener(this);
		// Hides the fields of the layout that this form does not use.
		for (int id : new int[]{R.id.et_true_name, R.id.et_nick_name, R.id.tv_check_nickname, R.id.et_age, R.id.rb_male, R.id.rb_female, R.id.tv_education, R.id.et_school, R.id.et_email, R.id.et_address, R.id.btn_next}) findViewById(id).setVisibility(View.GONE);
	}
	
	private void gotoChooseHospital(){
		Intent intent = new Intent(this,EditUserInfoHospitalAct.class);
		// The hospital picker's result comes back under request code 102.
		intent.putExtra("type", 3);
		intent.putExtra("title", "医院");
		startActivityForResult(intent, 102);
	}
	
	private void gotoChooseMajor(){
		Intent intent = new Intent(this,D0_SpecialtyActivity.class);
		// Request code 4 is matched in `onActivityResult`, where only the result code
		// `RESPONSE_CODE_SPECIALTY` is accepted.
		startActivityForResult(intent, 4);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}
	
	private void gotoChooseWorkRole(){
		Intent intent = new Intent(this,ActivitySelectProfession.class);
		startActivityForResult(intent, 123);
	}

	private void initData() {
		mInfoDetail = UserData.getUserInfoDetail(this);
		refreshData();
	}
	
	private void refreshData(){
		// Copies the department id before the views are filled so that an unchanged profile is
		// sent back as it was.
		roleId = mInfoDetail.getThread();
		mEtName.setText(mInfoDetail.getTruename());
		mTvHospital.setText(mInfoDetail.getPractice_hospital());
		mTvMajor.setText(mInfoDetail.getThread_name());
		mTvWorkRole.setText(mInfoDetail.getPost_title());
	}
	
	/**
	 * The name is read from the edit text and the other fields from `mInfoDetail` as updated by
	 * the pickers. The checks run in order: name, hospital, department, title. The title may be
	 * empty when `UserData.getThreadId()` returns "-1".
	 */
	private void saveAndReturn(){
		String name = mEtName.getText().toString();
		if (TextUtils.isEmpty(name)) {
			new ToastView(this, getString(R.string.verify_page_null_name_tip)).showCenter();
		} else if(TextUtils.isEmpty(mInfoDetail.getPractice_hospital())){
			Toast.makeText(getApplicationContext(), "请填写所在执业医院", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(mInfoDetail.getThread())){
			Toast.makeText(getApplicationContext(), "请填写所在科室", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(mInfoDetail.getPost_title()) && !TextUtils.equals(UserData.getThreadId(), "-1")){
			Toast.makeText(getApplicationContext(), "请填写职称", Toast.LENGTH_SHORT).show();
		}  else {     // 保存所有信息
				// The name is written into the profile only after every check passes.
				mInfoDetail.setTruename(name);
				saveUserInfo();
		}
	}
	
	private void saveUserInfo() {
		// Shows a progress dialog and logs an analytics event tagged with the user id before
		// sending.
		showProgress(R.string.hold_on, true);
		FlurryTypes.onEvent("change_userinfo", "change_userinfo_author_id", UserData.getUid(this));
		// Sends every profile field along with `roleId`. Several other arguments are passed as
		// empty strings.
		HttpUtil.addRequest(new MedicalRequest(ConstantsNew.getUrl("user/modify"), HttpParams.getRequestJsonString("user/modify", HttpParams.requstModifyUserInfo("",mInfoDetail.getId(), roleId,
				mInfoDetail.getSex(), mInfoDetail.getAge(), mInfoDetail.getAcademy(), "",
				mInfoDetail.getMajor(), mInfoDetail.getHospital() ,mInfoDetail.getPost_title(), mInfoDetail.getUsername(),
				mInfoDetail.getTruename(), mInfoDetail.getZip_code(), mInfoDetail.getCellphone(), mInfoDetail.getPractice_hospital(), mInfoDetail.getEmail(), mInfoDetail.getHospital_code(), "", mInfoDetail.getEducation(), "")),
				new BaseParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						dismissPd();
						// On code "0" the body is parsed into `EditUserInfoBean`. The returned
						// user info is stored and a toast shown only when it is present, but the
						// form closes either way. Other codes show the server's tips and keep the
						// form open.
						if (TextUtils.equals(parser.getCode(), "0")) {
							EditUserInfoBean userInfoBean = JSON.parseObject(parser.getString(),
									EditUserInfoBean.class);
							if (null != userInfoBean.getUserinfo()) {
							UserData.saveUserDetailInfoAfterModify(VerifyBaseMessageActivity.this, userInfoBean.getUserinfo());
							ToastView toast = new ToastView(VerifyBaseMessageActivity.this,
									VerifyBaseMessageActivity.this.getString(R.string.change_success));
							toast.showCenter();
							}
							finish();
						} else {
							ToastView toast = new ToastView(VerifyBaseMessageActivity.this, parser.getTips());
							toast.showCenter();
						}
					}
				}));
	}
	

	private static final int CHOOSE_WORK_ROLE = 123;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without a result intent changes nothing.
		if (data == null)
			return;
		switch (requestCode) {
	 	case 4:
	 		switch (resultCode) {
			case ConfigUtil.RESPONSE_CODE_SPECIALTY:
				String name = data.getStringExtra("specialty_name");
				roleId = data.getStringExtra("specialty_id");
				mInfoDetail.setThread_name(name);
				mInfoDetail.setThread(roleId);
				mTvMajor.setText(mInfoDetail.getThread_name());
				break;
			}
			break;
		case 102:
			if (resultCode == Activity.RESULT_OK) {
				// The hospital name comes in "value" and its code in "code_value". Both are stored
				// only when the name is non-empty.
				String flag = data.getExtras().getString("value");
				String code = data.getExtras().getString("code_value");
				if(!TextUtils.isEmpty(flag)){
					mInfoDetail.setHospital_code(code);
					mInfoDetail.setPractice_hospital(flag);
					mTvHospital.setText(mInfoDetail.getPractice_hospital());
				}
			}
			break;
		case CHOOSE_WORK_ROLE:
			if (resultCode == Activity.RESULT_OK) {
				// The chosen title comes in the "name" extra. An empty one leaves the current
				// title unchanged.
				String post_title = data.getStringExtra("name");
				if(!TextUtils.isEmpty(post_title)){
					mInfoDetail.setPost_title(post_title);
					mTvWorkRole.setText(mInfoDetail.getPost_title());
				}
			}
			break;
		}
	}

}
