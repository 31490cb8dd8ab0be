/*
 * Login screen that signs a user in either with a username and password or with a phone number and
 * an SMS code, chosen by a radio group that swaps two input layouts. Both paths validate input,
 * show a progress dialog and send a login request; a reply with code "0" goes to refreshData,
 * which parses a LoginBean, saves the session and then asks for the user's short profile. Only
 * after that profile is saved does the screen report success, broadcast LOGIN_SUCESS locally,
 * register push services and finish. Every failure branch dismisses the dialog and shows the
 * server's tip. A 60-second countdown limits how often a new SMS code can be requested.
 */
package com.ralmetix.medicalimaging.activity;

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

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitleTextView;//标题
    private TextView mBackView;//返回键
    private ImageView mSettinImg;//设置
    private TextView mRegistBt;
    private TextView mFindPasswordBt;
    private ClearEditText mUserName;
    private ClearEditText mUserPassword;
    private Button mLoginBt;
    private TextView mTvGetCode;

    private ClearEditText mCodeLoginUserName;
    private ClearEditText mCodeLoginPassword;
    /**
     * Filled from the code-login fields when a button is pressed and then read by the request
     * builders; getCodeRequest also overwrites mPhone, so each request uses the number in the
     * field at the time of the tap.
     */
    private String mPhone;
    private String mCode;

    /**
     * Becomes true on each tick and false when the countdown ends; getCode reads it to ignore taps
     * while a countdown is running.
     */
    private boolean runningTimer;
    /**
     * Counts 60 seconds in one-second steps and is started only after a successful code request.
     * The label uses integer division, so 45999 ms left shows "45秒".
     */
    private CountDownTimer downTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            runningTimer = true;
            mTvGetCode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            runningTimer = false;
            mTvGetCode.setText("重新发送");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ralmetix_login_layout);
        dismissPd();
        initView();
        // The opening animation set here pairs with the closing animation in finish().
        overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open,R.anim.medlithger_activity_stay);
    }
    @Override
    public void finish() {
        super.finish();
        // Overriding finish means every exit path, including the back view and the close after a
        // successful login, plays the same closing animation.
        overridePendingTransition(R.anim.medlithger_activity_stay,R.anim.ralmetix_photo_picker_activity_close);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any remaining ticks from writing to mTvGetCode after the activity is
        // destroyed, since the anonymous timer keeps a reference to it.
        downTimer.cancel();
        super.onDestroy();
    }

    private void initView() {
        mTitleTextView = (TextView) findViewById(R.id.tv_title);
        mTitleTextView.setText(getResources().getString(R.string.denglu));

        mSettinImg = (ImageView) findViewById(R.id.iv_rightview);
        // The settings icon is hidden but still gets the click listener.
        mSettinImg.setVisibility(View.GONE);
        mSettinImg.setImageResource(R.drawable.ic_setting);
        mSettinImg.setOnClickListener(this);

        mBackView = (TextView) findViewById(R.id.tv_back);
        mBackView.setOnClickListener(this);
        mBackView.setText(getResources().getString(R.string.cancel));
        // Clearing the compound drawables leaves the back view as a text-only "cancel" button.
        mBackView.setCompoundDrawables(null,null,null,null);

        //用户名
        mUserName = (ClearEditText) findViewById(R.id.login_user_name);

        //用户密码
        mUserPassword = (ClearEditText) findViewById(R.id.login_password);

        //登陆
        mLoginBt = (Button) findViewById(R.id.login_bt);

        //注册
        mRegistBt = (TextView) findViewById(R.id.reqist_bt);

        //找回密码
        mFindPasswordBt=(TextView)findViewById(R.id.find_password_bt);

        mLoginBt.setOnClickListener(this);
        mRegistBt.setOnClickListener(this);
        mFindPasswordBt.setOnClickListener(this);

        initLoginMode();
    }

    private void initLoginMode() {
        // The views are final locals because the listener below captures them.
        final RadioGroup rg_change_login = (RadioGroup) findViewById(R.id.rg_change_login);
        final RadioButton rb_pw = (RadioButton) findViewById(R.id.rb_pw);
        final RadioButton rb_code = (RadioButton) findViewById(R.id.rb_code);
        final LinearLayout ll_pw_login = (LinearLayout) findViewById(R.id.ll_pw_login);
        final LinearLayout ll_code_login = (LinearLayout) findViewById(R.id.ll_code_login);
        rg_change_login.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each branch sets both radio buttons and both layouts explicitly, so exactly one
                // login form is visible after any change.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTitleRightImg:
                Intent settingIntent = new Intent(LoginActivity.this,SettingActivity.class);
                // The settings screen is started for a result, but onActivityResult only handles
                // REQUEST_CODE_REGIST, so this request code reaches its default branch.
                startActivityForResult(settingIntent,ConfigUtil.REQUEST_CODE_LOGINOUT);
                break;
            case R.id.login_bt:
                onClickPWLogin();
                break;
            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.code_login_bt:
                onClickCodeLogin();
                break;
            case R.id.reqist_bt:
                JumpUtil.intentRegistFragment(LoginActivity.this);
                break;
            case R.id.find_password_bt:
                Intent findPasswordIntent=new Intent(LoginActivity.this,FindPasswordActivity.class);
                startActivity(findPasswordIntent);
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * Checks run in order: empty username, empty password, then length. The range 6 to 16 is
     * inclusive, so a 5-character password is rejected and a 16-character one is accepted. Neither
     * value is trimmed here.
     */
    private void onClickPWLogin() {
        if (TextUtils.isEmpty(getUserName())) {
            ToastView toast = new ToastView(getApplicationContext(), getString(R.string.username_empty_tip));
            toast.showCenter();
        } else if (TextUtils.isEmpty(getPassword())) {
            ToastView toast = new ToastView(getApplicationContext(), getString(R.string.password_empty_tip));
            toast.showCenter();
        } else if(getPassword().length() < 6 || getPassword().length() > 16) {
            new ToastView(getString(R.string.password_length_tip)).showCenter();
        } else {
            closeInputMethod();
            doLogin();
        }
    }

    /**
     * Both inputs are trimmed before the empty checks. This path shows the progress dialog itself,
     * while the password path shows it in doLogin.
     */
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
            showProgress(R.string.hold_on,true);
            loginCodeRequest();
        }
    }

    /**
     * Phone number validation happens inside getCodeRequest, so a tap during the countdown does
     * nothing at all.
     */
    private void getCode() {
        if (!runningTimer) {
            getCodeRequest();
        }
    }


    /**
     * 关闭软键盘
     */
    protected boolean closeInputMethod() {
        // All exceptions are swallowed. For example, when no view has focus, getCurrentFocus()
        // returns null and getWindowToken() throws. The method always returns true.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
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
     * Shared by the login button and by the registration result, so both show the same progress
     * dialog before the request.
     */
    private void doLogin() {
        showProgress(R.string.hold_on,true);
        loginRequest();
    }

    /**
     * Code "0" means only that the call itself succeeded. refreshData still checks the LoginBean,
     * and the dialog stays open until the user-info request answers. Any other code dismisses the
     * dialog and shows the server's tip.
     */
    private void loginRequest() {

        MedicalRequest<BaseParser> request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "user/login",
                HttpParams.loginParams(getUserName(), getPassword()),
                new BaseParser(), new ICallBack() {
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

    /**
     * Follows the same flow as loginRequest, but sends the phone number and SMS code stored by
     * onClickCodeLogin to the codeLogin endpoint.
     */
    private void loginCodeRequest() {
        MedicalRequest<BaseParser> request = new MedicalRequest<>(ConstantsNew.BASE_URL + "user/codeLogin",
                HttpParams.loginCodeParams(mPhone, mCode),
                new BaseParser(), new ICallBack() {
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

    /**
     * The dialog is dismissed before the branch, so it closes on both outcomes. The countdown
     * starts only on code "0", which lets the user retry at once after a failure. On failure the
     * tip is shown with show() rather than showCenter().
     */
    private void getCodeRequest() {
        mPhone = mCodeLoginUserName.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone)) {
            new ToastView("请输入手机号").showCenter();
        } else {
            showProgress();
            MedicalRequest<BaseParser> request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "user/getphonecode",
                    HttpParams.getCode(mPhone),
                    new BaseParser(), new ICallBack() {

                @Override
                public void onRespose(BaseParser parser) {
                    dismissPd();
                    if ("0".equals(parser.getCode())) {
                        downTimer.start();
                        Toast.makeText(getApplicationContext(),parser.getTips(),Toast.LENGTH_SHORT).show();
                    }else{
                        ToastView toast = new ToastView(parser.getTips());
                        toast.show();
                    }
                }
            });
            HttpUtil.addRequest(request);
        }
    }

    //用返回的用户名和密码登录
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. For REQUEST_CODE_REGIST, returned credentials are written
        // into the password fields and a login starts right away; with no data the screen closes
        // instead.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case ConfigUtil.REQUEST_CODE_REGIST:
                    if (null != data) {
                        mUserName.setText(data.getStringExtra("userName"));
                        mUserPassword.setText(data.getStringExtra("userPassword"));
                        doLogin();
                    } else {
                        finish();
                    }
                    break;

                default:
                    break;
            }
    }

    /**
     * This is the second success check, after the parser code. A null bean is reported as a parse
     * failure. On success the session from getResponse() is saved and the dialog stays open for
     * requestUserInfo.
     */
    private void refreshData(String responseString) {
        //获取用户登录数据
        LoginBean loginBean = GsonUtils.getInstance().fromJson(responseString, LoginBean.class);
        if (null == loginBean) {
            dismissPd();
            new ToastView("数据解析失败").showCenter();
        } else if (loginBean.isSuccess()) {
            //登录成功就保存数据并请求用户详细信息
            UserData.saveUserInfo(getApplicationContext(), loginBean.getResponse());
            // Must run after saveUserInfo, because requestUserInfo reads the uid through
            // UserData.getUid and needs the value just saved.
            requestUserInfo();
        } else {
            dismissPd();
            ToastView toast = new ToastView(getApplicationContext(), loginBean.getResult().getTips());
            toast.showCenter();
        }
    }


    /**
     * 请求用户详细信息
     *
     */
    private void requestUserInfo() {
        //构建参数信息
        JSONObject jsonObject = new JSONObject();
        try {
            // author_id is the uid of the account that has just logged in. If the put fails, the
            // stack trace is printed and the request is still sent with the object as it stands.
            jsonObject.put("author_id",UserData.getUid(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //请求获取用户详细数据信息
        MedicalRequest<BaseParser> medicalRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "user/short_userinfo",
                HttpParams.getRequestJsonString("user/short_userinfo",jsonObject),
                new BaseParser(), new ICallBack() {


            @Override
            public void onRespose(BaseParser parser) {
                // Dismissed first so the dialog closes on every outcome of this final request.
                dismissPd();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    // Any exception from parsing or saving the profile shows a failure toast. The
                    // screen then stays open, but the session saved in refreshData remains.
                    try {
                        //解析数据
                        UserInfoBean userInfoBean = ParseUserInfo.parseUserInfo(parser.getString());
                        //保存用户详细信息
                        UserData.saveUserDetailInfo(LoginActivity.this, userInfoBean);
                        //向友盟统计中添加用户登录信息
                        UMUtil.onProfileSignIn(UserData.getUid(App.getContext()));
                        //清空密码框内容
                        mUserPassword.setText("");
                        //显示登录成功
                        ToastView toast = new ToastView(getApplicationContext(), "登录成功");
                        toast.showCenter();
                        //向其他界面发送广播更新数据信息
                        Intent intent = new Intent(Constants.LOGIN_SUCESS);
                        // The local broadcast reaches only receivers inside this app that are
                        // registered for Constants.LOGIN_SUCESS.
                        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
                        //请求极光推送信息
                        HttpParams.requestJMessage();
                        //注册小米推送信息
                        MiPushClient.registerPush(LoginActivity.this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
                        //登录完成后关闭此界面
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ToastView("登录失败").showCenter();
                    }
                } else {
                    // A failed profile request leaves the dialog closed and the screen open, with
                    // the session from refreshData already saved.
                    ToastView toast = new ToastView(parser.getTips());
                    toast.showCenter();
                }
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }
}
