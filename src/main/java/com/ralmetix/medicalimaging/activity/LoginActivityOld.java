/*
 * Login screen with two modes switched by a radio group: password login and SMS code login. Either
 * login call, on a "0" code, hands its JSON to refreshData. refreshData saves the login result
 * through UserData and then requests the short user profile. Only when that second call succeeds
 * is the profile saved, a login-success local broadcast sent, push registered and the screen
 * closed. A 60-second CountDownTimer and the runningTimer flag block new code requests while a
 * countdown runs. The progress dialog opened before a request is dismissed in whichever callback
 * ends the chain.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.IdRes;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.usercenter.FindPasswordActivity;
import com.ralmetix.medicalimaging.activity.usercenter.SettingActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.LoginBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoBean;
import com.ralmetix.medicalimaging.parse.ParseUserInfo;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ClearEditText;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivityOld extends BaseActivity implements View.OnClickListener {

    private TextView mTitleTextView,mBackView;
    private ImageView mSettinImg;
    // 用户名称
    private ClearEditText mUserName;
    // 用户密码
    private ClearEditText mUserPassword;
    // 登录按钮
    private Button mLoginBt;
    // 注册按钮
    private TextView mRegistBt;
    // 找回密码
    private TextView mFindPasswordBt;
    /**
     * Counts 60000 ms in 1000 ms steps. onTick keeps runningTimer true and shows the seconds left,
     * and onFinish clears the flag so getCode works again.
     */
    private CountDownTimer downTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            runningTimer = true;
            // Integer division drops the fraction, so 42500 ms left shows "42秒".
            mTvGetCode.setText(l / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            runningTimer = false;
            mTvGetCode.setText("重新发送");
        }
    };

    private ClearEditText mCodeLoginUserName, mCodeLoginPassword;
    private TextView mTvGetCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ralmetix_login_layout_old);
        dismissPd();
        initView();
        // This opening animation pairs with the closing animation set in finish, so the screen
        // slides in and out the same way.
        overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
    }

    @Override
    public void finish() {
        super.finish();
        // Because this runs inside finish(), every exit path gets the closing animation, including
        // finish() calls from callbacks.
        overridePendingTransition(R.anim.medlithger_activity_stay, R.anim.ralmetix_photo_picker_activity_close);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick from writing to the code label after the activity is gone.
        downTimer.cancel();
        super.onDestroy();
    }

    // 初始化View
    private void initView() {
        mTitleTextView = (TextView) findViewById(R.id.tv_title);
        mTitleTextView.setText(getResources().getString(R.string.denglu));

        mSettinImg = (ImageView) findViewById(R.id.iv_rightview);
        mSettinImg.setVisibility(View.GONE);
        mSettinImg.setImageResource(R.drawable.ic_setting);
        mSettinImg.setOnClickListener(this);
        mBackView = (TextView) findViewById(R.id.tv_back);
        mBackView.setOnClickListener(this);
        mBackView.setText(getResources().getString(R.string.cancel));
        // Clearing the compound drawables leaves the back view as plain "cancel" text with no
        // arrow icon.
        mBackView.setCompoundDrawables(null, null, null, null);


        // 用户名输入框
        mUserName = (ClearEditText) findViewById(R.id.login_user_name);
        // 密码输入框
        mUserPassword = (ClearEditText) findViewById(R.id.login_password);
        initLoginMode();
        // 登录按钮
        mLoginBt = (Button) findViewById(R.id.login_bt);
        mRegistBt = (TextView) findViewById(R.id.reqist_bt);
        mFindPasswordBt = (TextView) findViewById(R.id.find_password_bt);

        mLoginBt.setOnClickListener(this);
        mRegistBt.setOnClickListener(this);
        mFindPasswordBt.setOnClickListener(this);
    }

    private void initLoginMode() {
        RadioGroup rg_change_login = (RadioGroup) findViewById(R.id.rg_change_login);
        final RadioButton rb_pw = (RadioButton) findViewById(R.id.rb_pw);
        final RadioButton rb_code = (RadioButton) findViewById(R.id.rb_code);

        final LinearLayout ll_pw_login = (LinearLayout) findViewById(R.id.ll_pw_login);
        final LinearLayout ll_code_login = (LinearLayout) findViewById(R.id.ll_code_login);

        rg_change_login.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each branch sets both radio buttons and swaps which form layout is visible, so
                // only one login form is shown at a time.
                switch (checkedId) {
                    case R.id.rb_pw:
                        rb_pw.setChecked(true);
                        rb_code.setChecked(false);
                        ll_pw_login.setVisibility(View.VISIBLE);
                        ll_code_login.setVisibility(View.GONE);
                        break;
                    case R.id.rb_code:
                        rb_pw.setChecked(false);
                        rb_code.setChecked(true);
                        ll_pw_login.setVisibility(View.GONE);
                        ll_code_login.setVisibility(View.VISIBLE);
                        break;
                }
            }

        });
        mTvGetCode = (TextView) findViewById(R.id.tv_get_code);
        mTvGetCode.setOnClickListener(this);
        findViewById(R.id.code_login_bt).setOnClickListener(this);
        mCodeLoginUserName = (ClearEditText) findViewById(R.id.code_login_user_name);
        mCodeLoginPassword = (ClearEditText) findViewById(R.id.code_login_password);

    }

    /**
     * These hold the trimmed phone and code read at click time. loginCodeRequest and
     * getCodeRequest read the fields rather than the views, so they must be set first.
     */
    private String mPhone, mCode;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_password_bt:
                Intent intent2 = new Intent(this, FindPasswordActivity.class);
                startActivity(intent2);
                break;
            case R.id.login_bt:
                onClickPWLogin();
                break;
            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tvTitleRightImg:
                Intent aIntent = new Intent(this, SettingActivity.class);
                startActivityForResult(aIntent, ConfigUtil.REQUEST_CODE_LOGINOUT);
                break;
            case R.id.code_login_bt:
                onClickCodeLogin();
                break;
            case R.id.reqist_bt:
                JumpUtil.intentRegistFragment(this);
                break;
        }
    }

    private void onClickPWLogin() {
        if (TextUtils.isEmpty(getUserName())) {
            ToastView toast = new ToastView(getApplicationContext(), getString(R.string.username_empty_tip));
            toast.showCenter();
        } else if (TextUtils.isEmpty(getPassword())) {
            ToastView toast = new ToastView(getApplicationContext(), getString(R.string.password_empty_tip));
            toast.showCenter();
        } else if (getPassword().length() < 6 || getPassword().length() > 16) {
            ToastView toast = new ToastView(getString(R.string.password_length_tip));
            toast.showCenter();
        } else {
            closeInputMethod();
            doLogin();
        }
    }

    private void onClickCodeLogin() {
        mPhone = mCodeLoginUserName.getText().toString().trim();
        mCode = mCodeLoginPassword.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone)) {
            ToastView toast = new ToastView(getApplicationContext(), "请输入手机号");
            toast.showCenter();
        } else if (TextUtils.isEmpty(mCode)) {
            ToastView toast = new ToastView(getApplicationContext(), "请输入验证码");
            toast.showCenter();
        } else {
            closeInputMethod();
            // The progress dialog stays up until a callback in the request chain dismisses it.
            showProgress(R.string.hold_on, true);
            loginCodeRequest();
        }
    }

    private boolean runningTimer;
    private void getCode() {
        // Taps on the get-code label are ignored while the countdown is running.
        if (!runningTimer) {
            getCodeRequest();
        }
    }

    /**
     * 关闭输入法键盘
     *
     * @return 始终为true
     */
    protected boolean closeInputMethod() {
        try {
            InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // If nothing has focus, getCurrentFocus() returns null. The resulting
            // NullPointerException is caught below, so the call simply does nothing.
            m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
        return true;
    }

    // 获取用户名称
    private String getUserName() {
        return mUserName.getText().toString();
    }

    // 获取用户密码
    private String getPassword() {
        return mUserPassword.getText().toString();
    }

    // 登陆
    private void doLogin() {
        // The dialog opened here stays up through loginRequest, refreshData and requestUserInfo.
        // It is closed only on a failure or when the profile request returns.
        showProgress(R.string.hold_on, true);
        loginRequest();
    }

    private void loginRequest() {
        MedicalRequest request = new MedicalRequest<BaseParser>(
                ConstantsNew.BASE_URL + "user/login",
                HttpParams.loginParams(getUserName(), getPassword()),
                new BaseParser(),
                new ICallBack() {

                    @Override
                    public void onRespose(BaseParser parser) {
                        // Code "0" passes the body on with the dialog still showing. Any other
                        // code closes the dialog and shows the server's tip.
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            refreshData(parser.getString());
                        } else {
                            dismissPd();
                            new ToastView(parser.getTips()).showCenter();
                        }
                    }
                });
        HttpUtil.addRequest(request);
    }

    private void loginCodeRequest() {
        MedicalRequest request = new MedicalRequest<BaseParser>(
                ConstantsNew.BASE_URL + "user/codeLogin",
                HttpParams.loginCodeParams(mPhone, mCode),
                new BaseParser(),
                new ICallBack() {

                    @Override
                    public void onRespose(BaseParser parser) {
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            refreshData(parser.getString());
                        } else {
                            dismissPd();
                            new ToastView(parser.getTips()).showCenter();
                        }
                    }
                });
        HttpUtil.addRequest(request);
    }

    private void getCodeRequest() {
        // The phone field is read again here, so a code can be requested before the login button
        // is pressed. An empty number returns before any progress dialog is shown.
        mPhone = mCodeLoginUserName.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone)) {
            new ToastView("请输入手机号").showCenter();
            return;
        }
        showProgress();
        MedicalRequest request = new MedicalRequest<BaseParser>(
                ConstantsNew.BASE_URL + "user/getphonecode",
                HttpParams.getCode(mPhone),
                new BaseParser(),
                new ICallBack() {

                    @Override
                    public void onRespose(BaseParser parser) {
                        dismissPd();
                        if ("0".equals(parser.getCode())) {
                            // The countdown starts only after a successful send, so a failed
                            // request can be retried at once.
                            downTimer.start();
                            Toast.makeText(getApplicationContext(), parser.getTips(), Toast.LENGTH_SHORT).show();
                        } else {
                            ToastView view = new ToastView(parser.getTips());
                            view.show();
                        }
                    }
                });
        HttpUtil.addRequest(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to REQUEST_CODE_REGIST is handled. The returned credentials fill
        // the password form and log in at once, and a reply with no data closes the screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ConfigUtil.REQUEST_CODE_REGIST:
                    if (data != null) {
                        mUserName.setText(data.getStringExtra("userName"));
                        mUserPassword.setText(data.getStringExtra("userPassword"));
                        doLogin();
                    } else {
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * 更新视图
     *
     * @param responseString 响应的字符串 Json 格式
     */
    private void refreshData(String responseString) {
        LoginBean loginBean = GsonUtils.getInstance().fromJson(responseString, LoginBean.class);
        // Failures are checked at two levels: a body Gson cannot parse, and a parsed result that
        // reports failure. Both close the dialog. Only the success path keeps the dialog open for
        // requestUserInfo.
        if (loginBean == null) {
            dismissPd();
            new ToastView("数据解析失败").showCenter();
        } else {
            if (loginBean.isSuccess()) {
                // The login response must be saved first, because requestUserInfo reads the uid
                // back from UserData.
                UserData.saveUserInfo(getApplicationContext(), loginBean.getResponse());
                requestUserInfo();
            } else {
                dismissPd();
                ToastView toast = new ToastView(getApplicationContext(), loginBean.getResult().getTips());
                toast.showCenter();
            }
        }
    }


    private void requestUserInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            // If putting the uid fails, the exception is only printed and the request is still
            // sent.
            jsonObject.put("author_id", UserData.getUid(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest medicalRequest = new MedicalRequest<BaseParser>(
                ConstantsNew.BASE_URL + "user/short_userinfo",
                HttpParams.getRequestJsonString("user/short_userinfo", jsonObject),
                new BaseParser(),
                new ICallBack() {

                    @Override
                    public void onRespose(BaseParser parser) {
                        // The dialog is closed first because this is the last step of both login
                        // chains, whatever the result.
                        dismissPd();
                        if (TextUtils.equals(parser.getCode(), "0")) {//自己的数据
                            // The steps run in order: save the profile, report the sign-in uid to
                            // analytics, clear the password, broadcast LOGIN_SUCESS, request chat
                            // setup, register push, then finish. An exception at any step skips
                            // the rest, shows the parse-failure toast and leaves the screen open.
                            try {
                                UserInfoBean userInfoBean = ParseUserInfo.parseUserInfo(parser.getString());
                                UserData.saveUserDetailInfo(LoginActivityOld.this, userInfoBean);
                                UMUtil.onProfileSignIn(UserData.getUid(App.getContext()));
                                mUserPassword.setText("");
                                ToastView toast = new ToastView(getApplicationContext(), "登录成功");
                                toast.showCenter();
                                LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent(Constants.LOGIN_SUCESS));
                                HttpParams.requestJMessage();
                                MiPushClient.registerPush(LoginActivityOld.this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ToastView("数据解析失败").showCenter();
                            }

                        } else {
                            ToastView view = new ToastView(parser.getTips());
                            view.showCenter();
                        }
                    }
                });
        HttpUtil.addRequest(medicalRequest);
    }
}
