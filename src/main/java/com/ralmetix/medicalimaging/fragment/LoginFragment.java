/*
 * Runs the password login screen. It checks that both fields are filled, posts them to the
 * "user/login" endpoint, and on success saves the returned user info, notifies an optional
 * listener and sends Constants.LOGIN_SUCESS through LocalBroadcastManager. The layout is inflated
 * in onCreateView but wired up in onActivityCreated, which caches the activity and root view that
 * initUI and the click handlers need. Registration is started for a result, and a RESULT_OK reply
 * with data fills in the returned credentials and logs in right away.
 */
package com.ralmetix.medicalimaging.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.usercenter.FindPasswordActivity;
import com.ralmetix.medicalimaging.activity.usercenter.RegistActivity;
import com.ralmetix.medicalimaging.activity.usercenter.SettingAct;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.LoginBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.FlurryTypes;
import com.ralmetix.medicalimaging.widget.ToastView;

/**
 * 用户登录和注册
 *
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * 用户名称
	 */
	private EditText mUserName;

	/**
	 * 用户密码
	 */
	private EditText mUserPassword;

	/**
	 * 登录按钮
	 */
	private Button mLoginBt;

	/**
	 * 注册按钮
	 */
	private TextView mRegistBt;

	/**
	 * 设置按钮
	 */
	private ImageView mSettinImg;
	
	/**
	 * 找回密码
	 */
	private TextView mFindPasswordBt;

	/**
	 * Set in onActivityCreated and null before that, so no handler that uses it may run earlier.
	 */
	protected Activity mActivity;

	protected View mView;
	
	private TextView mTitleTextView;

	private TextView tvTitleArrowBtnLeft;

	private ImageView iv_lesion_classify_back;

	/**
	 * Optional. It is only called after a successful login and may stay null.
	 */
	private OnLoginSuccessListener mOnLoginSuccessListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ralmetix_login_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps this fragment instance across configuration changes instead of destroying and
		// recreating it.
		setRetainInstance(true);
		mActivity = getActivity();
		mView = getView();
		initUI();
	}

	private void initUI() {
		tvTitleArrowBtnLeft=(TextView)mView.findViewById(R.id.tvTitleArrowBtnLeft);
		tvTitleArrowBtnLeft.setVisibility(View.GONE);
		iv_lesion_classify_back=(ImageView) mView.findViewById(R.id.iv_lesion_classify_back);
		iv_lesion_classify_back.setVisibility(View.GONE);
		mTitleTextView = (TextView) mView.findViewById(R.id.tvTitleName);
		mTitleTextView.setText(mActivity.getString(R.string.denglu));
		mSettinImg = (ImageView) mView.findViewById(R.id.tvTitleRightImg);
		mSettinImg.setVisibility(View.VISIBLE);
		mSettinImg.setBackgroundResource(R.drawable.setting);
		mSettinImg.setOnClickListener(this);
		mUserName = (EditText)mView.findViewById(R.id.login_user_name);
		mUserPassword =(EditText) mView.findViewById(R.id.login_password);
		mLoginBt = (Button)mView.findViewById(R.id.login_bt);
		mRegistBt = (TextView)mView.findViewById(R.id.reqist_bt);
		mFindPasswordBt = (TextView)mView.findViewById(R.id.find_password_bt);
		mLoginBt.setOnClickListener(this);
		mRegistBt.setOnClickListener(this);
		mFindPasswordBt.setOnClickListener(this);
		// Hides the views in the shared layout that this password-only screen does not use.
		for (int id : new int[]{R.id.tv_back, R.id.tv_login, R.id.tv_zhuce, R.id.tv_wechat_login, R.id.rb_pw, R.id.rb_code, R.id.tv_get_code, R.id.code_login_bt}) mView.findViewById(id).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTitleRightImg:
			// 设置的点击事件
			Intent aIntent = new Intent(mActivity, SettingAct.class);
			// Started from the activity rather than the fragment, so the result goes to the host
			// activity's onActivityResult and not to this fragment's.
			mActivity.startActivityForResult(aIntent, ConfigUtil.REQUEST_CODE_LOGINOUT);
			mActivity.overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
			break;

		case R.id.login_bt:
			// 点击登录按钮
			onClickLogin();
			break;

		case R.id.reqist_bt:
			// 注册点击事件
			FlurryTypes.onEvent("go_register");
			Intent intent = new Intent(mActivity, RegistActivity.class);
			// Started from the fragment with request code 1002, so the result comes back to
			// onActivityResult below.
			startActivityForResult(intent, 1002);
			break;
		case R.id.find_password_bt:
			FlurryTypes.onEvent("go_find_pwd");
			// 找回密码的点击事件
			Intent intents = new Intent(mActivity, FindPasswordActivity.class);
			startActivity(intents);
			break;

		default:
			break;
		}

	}

	/**
	 * 点击登录的时候执行的动作
	 */
	private void onClickLogin() {
		// Username is checked before password, and only one toast is shown. isEmpty only checks
		// length, so input made only of spaces passes.
		if (TextUtils.isEmpty(getUserName())) {
			ToastView toast = new ToastView(getActivity(), 
					getString(R.string.username_empty_tip));
			toast.showCenter();
		} else if (TextUtils.isEmpty(getPassword())) {
			ToastView toast = new ToastView(getActivity(), 
					getString(R.string.password_empty_tip));
			toast.showCenter();
		} else {
			// Hides the keyboard before the request so it does not cover the progress indicator or
			// the result toast.
			closeInputMethod();
			doLogin();
		}
	}

	/**
	 * 关闭输入法框
	 *
	 * @return
	 */
	protected boolean closeInputMethod() {
		// getCurrentFocus can return null when no view has focus. The exception from that is
		// swallowed, and the method returns true either way. The 2 is the value of
		// InputMethodManager.HIDE_NOT_ALWAYS.
		try {
			// 隐藏软键盘
			InputMethodManager m = (InputMethodManager) mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			m.hideSoftInputFromWindow(
					mActivity.getCurrentFocus().getWindowToken(), 2);
		} catch (Exception e) {
		}
		return true;
	}

	private String getUserName() {
		return mUserName.getText().toString();
	}

	private String getPassword() {
		return mUserPassword.getText().toString();
	}

	/**
	 * 登录
	 */
	private void doLogin(){
		// The progress shown here is closed first thing in the response callback of loginRequest.
		showProgress(R.string.hold_on, true);
		FlurryTypes.onEvent("login");
		loginRequest();
	}

	
	private void loginRequest(){
		// The field values are read when the request is built, so edits made after this point do
		// not change the request.
		MedicalRequest request = new MedicalRequest(ConstantsNew.getUrl("user/login")
				, HttpParams.loginParams(getUserName(), getPassword()), new BaseParser(), new ICallBack() {
					
					@Override
					public void onRespose(BaseParser parser) {
						// Dismissed before branching, so the progress closes on both success and
						// error codes.
						dismissPD();
						// A code of "0" only lets the body through. refreshData still checks the
						// body's own success flag before treating the login as done.
						if(TextUtils.equals(parser.getCode(), "0")){
							refreshData(parser.getString());
						}else{
							new ToastView(parser.getTips()).showCenter();
						}
					}
				});
		
		HttpUtil.addRequest(request);
	}
	

	public void setmOnLoginSuccessListener(
			OnLoginSuccessListener mOnLoginSuccessListener) {
		this.mOnLoginSuccessListener = mOnLoginSuccessListener;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored, including a cancelled registration.
		if(resultCode != Activity.RESULT_OK){
			return;
		}
		switch (requestCode) {
		case 1002:
			//注册成功后，设置
			if(data != null){
				mUserName.setText(data.getStringExtra("userName"));
				mUserPassword.setText(data.getStringExtra("userPassword"));
				//登录
				doLogin();
			}
			break;
		default:
			break;
		}
	}
	
	private void refreshData(String responseString) {
		// A null parse result leads to the parse-failure toast; a non-null bean goes on to its own
		// success check.
		LoginBean loginBean  = JSON.parseObject(responseString, LoginBean.class);
		if (loginBean==null) {
			new ToastView("数据解析失败").showCenter();
		} else if (loginBean.isSuccess()) {
			// 登录成功，保存用户信息，并发送消息刷新界面
			UserData.saveUserInfo(mActivity, loginBean.getResponse());// 更新用户信息
			// The listener is called before the password is cleared and before the broadcast is
			// sent.
			if (mOnLoginSuccessListener != null) {
				mOnLoginSuccessListener.onLoginSuccess();
			}
			// Only the password is cleared after a successful login; the username stays in its
			// field.
			mUserPassword.setText("");
			
			// The success toast appears only if UserData reports a logged-in user after the save
			// above.
			if (UserData.isLogged(mActivity)) {
				// 判断是否已经登录
				ToastView toast = new ToastView(getActivity(), "登录成功");
				toast.showCenter();
				
			} 
			HttpParams.requestJMessage();
			// A local broadcast reaches only receivers in this app process.
			LocalBroadcastManager.getInstance(App.getContext())
				.sendBroadcast(new Intent(Constants.LOGIN_SUCESS));
		}else{
			// On failure, the tips from the body's result are shown.
			ToastView toast = new ToastView(getActivity(), 
					loginBean.getResult().getTips());
			toast.showCenter();
		}
	}

	public interface OnLoginSuccessListener {

		void onLoginSuccess();
	}

}
