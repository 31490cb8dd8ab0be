/*
 * Signs a user in with a name and password. The login button validates the fields, hides the
 * keyboard and shows a progress dialog, then posts user/login. A code "0" response is parsed into
 * a LoginBean, whose user info is saved before a second request, user/short_userinfo, fetches
 * details keyed by the saved uid. Only when that second call succeeds are the details stored,
 * sign-in recorded, a local broadcast sent, push registered and the screen finished. The progress
 * dialog is dismissed in each non-success branch of both responses. Other controls toggle password
 * visibility or open password recovery and settings.
 */
package com.ralmetix.medicalimaging.newversion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.usercenter.FindPasswordActivity;
import com.ralmetix.medicalimaging.activity.usercenter.SettingActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.LoginBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoBean;
import com.ralmetix.medicalimaging.newversion.adapter.QuHaoAdapter;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;
import com.ralmetix.medicalimaging.newversion.customview.PhoneGuiShuDialogView;
import com.ralmetix.medicalimaging.parse.ParseUserInfo;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.ClearEditText;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号登录
 */

public class AccountLoginActivity extends BaseActivityNew {
    private TextView mFindPasswordBt;
    private Button mLoginBt;
    private ClearEditText mUserName;
    private EditText mUserPassword;
    private ImageView mIvYanjing;
    private TextView mTvQuhao;
    private PhoneGuiShuDialogView mPhoneGuiShuDialogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);
        initView();
    }

    @Override
    protected boolean isInitImmersionBar() {
        return true;
    }

    private void initView() {
        mUserName = (ClearEditText) findViewById(R.id.login_user_name);
        mUserPassword = (EditText) findViewById(R.id.login_password);
        mLoginBt = (Button) findViewById(R.id.login_bt);
        mFindPasswordBt = (TextView) findViewById(R.id.find_password_bt);
        // The activity itself listens for clicks on the login, forgot-password, settings and eye
        // views, and onClick dispatches on the view id.
        mLoginBt.setOnClickListener(this);
        mFindPasswordBt.setOnClickListener(this);
        findViewById(R.id.tvTitleRightImg).setOnClickListener(this);
        mIvYanjing = (ImageView) findViewById(R.id.iv_yanjing);
        mIvYanjing.setOnClickListener(this);
        mTvQuhao = (TextView) findViewById(R.id.tv_quhao);
        // The listener prepends a plus sign to the chosen value, so picking 86 shows "+86". The
        // login request sends only the name and password, not this field.
        mPhoneGuiShuDialogView = new PhoneGuiShuDialogView(this, new QuHaoAdapter.OnSelectListener() {
            @Override
            public void onSelect(String quhao) {
                mTvQuhao.setText("+" + quhao);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_yanjing:
                // The length is read before the input type changes, so the cursor can be put back
                // at the end afterwards.
                int inputType = mUserPassword.getInputType();
                int length = mUserPassword.length();
                // Only the exact combination TEXT|PASSWORD counts as hidden. Any other type,
                // including the visible variant, switches back to hidden with the yanjing0 icon.
                if (inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    mIvYanjing.setImageResource(R.drawable.yanjing1);
                    mUserPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    //切换后将EditText光标置于末尾
                    mUserPassword.setSelection(length);
                } else {
                    mIvYanjing.setImageResource(R.drawable.yanjing0);
                    mUserPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mUserPassword.setSelection(length);
                }
                break;
            case R.id.find_password_bt://忘记密码
                Intent findPasswordIntent=new Intent(this, FindPasswordActivity.class);
                startActivity(findPasswordIntent);
                break;
            case R.id.login_bt://登录按钮
                onClickPWLogin();
                break;
            case R.id.tvTitleRightImg://设置按钮
                Intent settingIntent=new Intent(this, SettingActivity.class);
                // Started for a result under REQUEST_CODE_LOGINOUT, so the settings screen's
                // outcome comes back to this activity tagged with that code.
                startActivityForResult(settingIntent,ConfigUtil.REQUEST_CODE_LOGINOUT);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty name, then empty password, then a
     * length outside 6 to 16 inclusive. For example, a 5-character password gets the length tip,
     * while a 16-character one goes on to doLogin.
     */
    private void onClickPWLogin() {
        if (TextUtils.isEmpty(getUserName())) {
            ToastView toast = new ToastView(
                    getApplicationContext(),
                    getString(R.string.username_empty_tip));
            toast.showCenter();
        } else if (TextUtils.isEmpty(getPassword())) {
            ToastView toast = new ToastView(
                    getApplicationContext(),
                    getString(R.string.password_empty_tip));
            toast.showCenter();
        } else if (getPassword().length() < 6 || getPassword().length() > 16) {
            new ToastView(
                    getString(R.string.password_length_tip)).showCenter();
        } else {
            closeInputMethod();
            doLogin();
        }
    }

    /**
     * 关闭软键盘
     */
    protected boolean closeInputMethod() {
        // Any exception is swallowed, for example when no view has focus and getCurrentFocus
        // returns null, so the login still proceeds. The result is always true.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
        return true;
    }

    private String getUserName() {
        // The text is returned as typed, without trimming, so a name of only spaces passes the
        // emptiness check.
        return mUserName.getText().toString();
    }

    private String getPassword() {
        return mUserPassword.getText().toString();
    }

    private void doLogin() {
        // The dialog opened here is closed by dismissPd in whichever response branch ends the
        // flow.
        showProgress(R.string.hold_on, true);
        loginRequest();
    }


    private void loginRequest() {
        MedicalRequest mRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "user/login", HttpParams.loginParams(getUserName(), getPassword()), new BaseParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser result) {
                        // Code "0" is not the end of the check: refreshData still tests the
                        // LoginBean's own success flag, and the dialog stays open while the second
                        // request runs.
                        if (TextUtils.equals(result.getCode(), "0")) {
                            refreshData(result.getString());
                        } else {
                            dismissPd();
                            new ToastView(result.getTips()).showCenter();
                        }
                    }
                }
        );
        HttpUtil.addRequest(mRequest);

    }

    private void refreshData(String result) {
        LoginBean loginBean = GsonUtils.getInstance().fromJson(result, LoginBean.class);
        // A null bean from the Gson helper is treated as a parse failure.
        if (loginBean == null) {
            dismissPd();
            new ToastView("数据解析失败").showCenter();
        } else if (loginBean.isSuccess()) {
            // User info must be saved first, because requestUserInfo reads the uid back from
            // UserData to build its author_id parameter.
            UserData.saveUserInfo(getApplicationContext(),
                    loginBean.getResponse());
            requestUserInfo();
        } else {
            dismissPd();
            ToastView toast = new ToastView(getApplicationContext(),
                    loginBean.getResult().getTips());
            toast.showCenter();
        }
    }

    private void requestUserInfo() {
        JSONObject json = new JSONObject();
        try {
            // A JSONException here is only logged, and the request is still sent.
            json.put("author_id", UserData.getUid(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest mRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "user/short_userinfo", HttpParams.getRequestJsonString("user/short_userinfo", json),
                new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser result) {
                // This is dismissed before the code check, so every response to this second
                // request closes the progress dialog.
                dismissPd();
                if (TextUtils.equals(result.getCode(), "0")) {
                    try {
                        UserInfoBean userInfoBean = ParseUserInfo.parseUserInfo(result.getString());
                        UserData.saveUserDetailInfo(AccountLoginActivity.this, userInfoBean);
                        // 登录统计
                        UMUtil.onProfileSignIn(UserData.getUid(App.getContext()));
                        // The password field is cleared so it is not left in the view after a
                        // successful login.
                        mUserPassword.setText("");
                        ToastView toast = new ToastView(
                                getApplicationContext(), "登录成功");
                        toast.showCenter();
                        // Receivers registered with the local broadcast manager for this action
                        // string are told that a login has completed.
                        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent("BroadcastAction_01"));
                        HttpParams.requestJMessage();
                        /**小米推送*/
                        MiPushClient.registerPush(AccountLoginActivity.this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ToastView("数据解析失败").showCenter();
                    }
                } else {
                    ToastView view = new ToastView(result.getTips());
                    view.showCenter();
                }
            }
        });
        HttpUtil.addRequest(mRequest);
    }
}
