/*
 * Runs the verification-code step of sign-in. It requests an SMS code on open, or a voice code on
 * request, and runs a 60-second resend countdown. When SecurityCodeView reports a full entry, it
 * branches on the login type in mCommonExtraData. Type "1" checks the code and opens the
 * department screen for registration. Type "2" logs in with the code, saves the user data and
 * fetches the short profile. Type "3" verifies the code, then matches the ShareSDK WeChat account
 * against the phone. While the countdown runs, get-code clicks do nothing and both request methods
 * return early.
 */
package com.ralmetix.medicalimaging.newversion.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.LoginBean;
import com.ralmetix.medicalimaging.bean.usercenter.RegistBean;
import com.ralmetix.medicalimaging.bean.usercenter.RegistResponse;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoBean;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;
import com.ralmetix.medicalimaging.newversion.customview.SecurityCodeView;
import com.ralmetix.medicalimaging.newversion.util.BroadcastUtil;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.newversion.util.ToastUtil;
import com.ralmetix.medicalimaging.parse.ParseUserInfo;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.PayRequestParams;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码页面
 */
public class YanZhengMaActivity extends BaseActivityNew implements SecurityCodeView.InputCompleteListener {

    /**
     * Six-cell code input; its completion callback inputComplete is what starts every submit path.
     */
    private SecurityCodeView editText;
    /**
     * Get-code button; its text also shows the countdown, and its listener is swapped between the
     * real handler and a no-op.
     */
    private TextView mTvGetCode;
    /**
     * Voice-code button; it is made unclickable after a successful voice request.
     */
    private TextView mTvYuyin;
    /**
     * Filled in with the phone number once a code request succeeds.
     */
    private TextView tv_showphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yan_zheng_ma);
        initView();
        // The SMS code is requested straight away, so opening the screen already sends one;
        // runningTimer is still false at this point.
        getCode();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending onTick and onFinish callbacks from touching the views of a
        // destroyed activity.
        downTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected boolean isInitImmersionBar() {
        return true;
    }

    private void initView() {
        editText = findViewById(R.id.edit_security_code);
        editText.setInputCompleteListener(this);
        mTvGetCode = findViewById(R.id.tv_get_code);
        mTvYuyin = findViewById(R.id.tv_yuyin);
        tv_showphone = findViewById(R.id.tv_showphone);
        initGetCodeClick();
    }

    /**
     * Installs the working handlers; it is used at start and again from the timer's onFinish.
     * Setting a click listener makes an Android view clickable, which is how the voice button
     * disabled after a voice request becomes usable again once the countdown ends.
     */
    private void initGetCodeClick() {
        mTvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        mTvYuyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVCode();
            }
        });
    }

    /**
     * Replaces the get-code handler with a no-op while the countdown runs; the voice button is not
     * touched here.
     */
    private void initNoGetCodeClick() {
        mTvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 点击了验证码登录
     */
    private void onClickCodeLogin(String editContent) {
        // The dialog shown here stays up on success until requestUserInfo's callback dismisses it;
        // the failure branches in loginCodeRequest and refreshData dismiss it themselves.
        closeInputMethod();
        // 输入验证码 登陆
        showProgress(R.string.hold_on, true);
        loginCodeRequest(editContent);
    }

    private void onClickCodeRegist(String editContent) {
        // Checks the entered code against the phone on the server. On code "0" the code is stored
        // in mCommonExtraData so the department screen receives it, then sendBroadCast closes this
        // screen. Any other code only shows the server tip and leaves the input for another try.
        PayRequestParams.checkPhoneCode(editContent, mCommonExtraData.getPhone(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPd();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    mCommonExtraData.setPhone(mCommonExtraData.getPhone());
                    mCommonExtraData.setYanzhengma(editContent);
                    JumpUtilNew.startSuoShuKeShiActivity(YanZhengMaActivity.this, mCommonExtraData);
                    sendBroadCast();
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    private void sendBroadCast() {
        // Sends "BroadcastAction_01" through BroadcastUtil and closes this screen; both the
        // registration and the code-login success paths end here.
        Intent intent = new Intent("BroadcastAction_01");
        BroadcastUtil.sendBroadcast(intent);
        finish();
    }

    /**
     * Hides the soft keyboard for the focused view. getCurrentFocus() can be null when nothing has
     * focus; the resulting exception is swallowed, so the method always returns true.
     */
    protected boolean closeInputMethod() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * 验证码登录
     *
     * @param code
     */
    private void loginCodeRequest(String code) {
        // Posts phone plus code to user/codeLogin. A "0" code hands the raw JSON to refreshData
        // with the dialog still showing; any other code dismisses it and shows the tip.
        MedicalRequest loginCodeRequest = new MedicalRequest(
                ConstantsNew.BASE_URL + "user/codeLogin", HttpParams.loginCodeParams(mCommonExtraData.getPhone(), code), new BaseParser(), new ICallBack() {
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

        HttpUtil.addRequest(loginCodeRequest);
    }

    private void refreshData(String json) {
        // A null bean from unparseable JSON and an unsuccessful bean both end with the dialog
        // dismissed and a toast; only isSuccess() goes on.
        LoginBean loginBean = GsonUtils.getInstance().fromJson(json, LoginBean.class);
        if (loginBean == null) {
            dismissPd();
            new ToastView("数据解析失败").showCenter();
        } else if (loginBean.isSuccess()) {
            // User data must be saved before requestUserInfo, which reads the uid back through
            // UserData.getUid. requestUserInfo is asynchronous, so sendBroadCast closes the screen
            // before the profile reply arrives.
            UserData.saveUserInfo(getApplicationContext(), loginBean.getResponse());
            requestUserInfo();
            sendBroadCast();
        } else {
            dismissPd();
            ToastView loginView = new ToastView(getApplicationContext(), loginBean.getResult().getTips());
            loginView.showCenter();
        }
    }

    private void requestUserInfo() {
        JSONObject strInfo = new JSONObject();
        try {
            // author_id is the uid just stored by refreshData.
            strInfo.put("author_id", UserData.getUid(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest request = new MedicalRequest(ConstantsNew.BASE_URL + "user/short_userinfo", HttpParams.getRequestJsonString("user/short_userinfo", strInfo), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // This callback is where the dialog from onClickCodeLogin is finally dismissed on
                // the login path.
                dismissPd();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    try {
                        // On a "0" reply the profile is parsed and stored, the analytics sign-in
                        // is recorded, LOGIN_SUCESS is broadcast locally, message and MiPush
                        // registration run, then the screen closes. An exception anywhere in this
                        // chain is only printed, and the steps after it are skipped.
                        UserInfoBean bean = ParseUserInfo.parseUserInfo(parser.getString());
                        UserData.saveUserDetailInfo(YanZhengMaActivity.this, bean);
                        UMUtil.onProfileSignIn(UserData.getUid(App.getContext()));
                        ToastView loginView = new ToastView(getApplicationContext(), "登录成功");
                        loginView.showCenter();

                        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent(Constants.LOGIN_SUCESS));
                        HttpParams.requestJMessage();

                        MiPushClient.registerPush(YanZhengMaActivity.this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastView loginView = new ToastView(parser.getTips());
                    loginView.showCenter();
                }
            }
        });
        HttpUtil.addRequest(request);
    }


    @Override
    public void inputComplete() {
        // Called by SecurityCodeView once all cells are filled. Login type "1" registers, "2" logs
        // in by code, "3" binds WeChat; any other type does nothing.
        if (TextUtils.isEmpty(editText.getEditContent())) {
            ToastView loginView = new ToastView(getApplicationContext(), "请输入验证码");
            loginView.showCenter();
        } else {
            if (TextUtils.equals("1", mCommonExtraData.getLoginType())) {
                // 验证码注册
                onClickCodeRegist(editText.getEditContent());
            } else if (TextUtils.equals("2", mCommonExtraData.getLoginType())) {
                // 验证码登陆
                onClickCodeLogin(editText.getEditContent());
            } else if (TextUtils.equals("3", mCommonExtraData.getLoginType())) {
                //微信登陆
                doRegister();
            }
        }
    }

    @Override
    public void deleteContent(boolean isDelete) {

    }

    /**
     * Countdown of 60 000 ms with 1 000 ms ticks. onTick shows whole seconds left by integer
     * division, e.g. l = 45 300 gives "重新发送(45s)".
     */
    private CountDownTimer downTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long l) {
            // The flag is set on each tick rather than at start(), and cleared in onFinish;
            // getCode and getVCode read it to refuse new requests while counting.
            runningTimer = true;
            mTvGetCode.setText("重新发送(" + l / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            runningTimer = false;
            mTvGetCode.setText("重新发送");
            // Puts back the real get-code handler that initNoGetCodeClick replaced.
            initGetCodeClick();
        }
    };
    private boolean runningTimer;

    /**
     * Entry point for SMS code requests, from onCreate and the get-code button; does nothing while
     * the countdown runs.
     */
    private void getCode() {
        if (!runningTimer) {
            getCodeRequest();
        }
    }

    /**
     * Voice-code entry point, guarded by the same countdown flag as getCode.
     */
    private void getVCode() {
        if (!runningTimer) {
            doVcode();
        }
    }

    /**
     * Uses the same endpoint as getCodeRequest but with HttpParams.getVcode parameters, which take
     * no login type. Success starts the countdown and disables the voice button; failure
     * re-enables it so the user can try again.
     */
    private void doVcode() {
        // An empty phone stops here before any dialog is shown.
        if (TextUtils.isEmpty(mCommonExtraData.getPhone())) {
            new ToastView("请输入手机号").showCenter();
            return;
        } else {
            showProgress();
        }
        MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.BASE_URL + "user/getphonecode", HttpParams.getVcode(mCommonExtraData.getPhone()), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPd();
                if ("0".equals(parser.getCode())) {
                    //开始计时
                    downTimer.start();
                    initNoGetCodeClick();
                    tv_showphone.setText("已发送手机 " + mCommonExtraData.getPhone());
                    Toast.makeText(getApplicationContext(), parser.getTips(), Toast.LENGTH_SHORT).show();
                    mTvYuyin.setClickable(false);
                } else {
                    mTvYuyin.setClickable(true);
                    ToastView toastView = new ToastView(parser.getTips());
                    toastView.show();
                }
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }

    /**
     * SMS variant: the login type is sent along with the phone. Success starts the countdown and
     * swaps in the no-op click handler; failure leaves both buttons as they were, so the user can
     * retry at once.
     */
    private void getCodeRequest() {
        if (TextUtils.isEmpty(mCommonExtraData.getPhone())) {
            new ToastView("请输入手机号").showCenter();
            return;
        } else {
            showProgress();
        }
        MedicalRequest codeRequest = new MedicalRequest(ConstantsNew.BASE_URL + "user/getphonecode",
                HttpParams.getCode(mCommonExtraData.getPhone(), mCommonExtraData.getLoginType()), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPd();
                if ("0".equals(parser.getCode())) {
                    //开始计时
                    downTimer.start();
                    initNoGetCodeClick();
                    tv_showphone.setText("已发送手机 " + mCommonExtraData.getPhone());
                    Toast.makeText(getApplicationContext(), parser.getTips(), Toast.LENGTH_SHORT).show();
                } else {
                    ToastView toastView = new ToastView(parser.getTips());
                    toastView.show();
                }
            }
        });
        HttpUtil.addRequest(codeRequest);
    }

    /**
     * 微信注册
     */
    private void doRegister() {
        // WeChat path, type "3". Phone and code are checked for emptiness locally, then sent to
        // user/vphonecode; only a "0" reply continues to checkPhoneNumber with the same code. No
        // progress dialog is shown on this path.
        if (TextUtils.isEmpty(mCommonExtraData.getPhone())) {
            ToastView loginView = new ToastView(this, getString(R.string.cellphone_empty_tip));
            loginView.showCenter();
            return;
        }
        if (TextUtils.isEmpty(editText.getEditContent())) {
            ToastView loginView = new ToastView(this, getString(R.string.vcode_empty_tip));
            loginView.showCenter();
            return;
        }
        final JSONObject commitJson = new JSONObject();
        try {
            commitJson.put("cellphone", mCommonExtraData.getPhone());
            commitJson.put("code", editText.getEditContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest commitRequest = new MedicalRequest(ConstantsNew.BASE_URL + "user/vphonecode", HttpParams.getRequestJsonString("user/vphonecode", commitJson), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                L.e("commitRequest " + parser.getString());
                if (TextUtils.equals(parser.getCode(), "0")) {
                    //调用微信的结果
                    checkPhoneNumber(editText.getEditContent());
                } else {
                    ToastUtil.showCenter(parser.getTips());
                }
            }
        });
        HttpUtil.addRequest(commitRequest);
    }

    private void checkPhoneNumber(String phoneCode) {
        // 获取微信信息
        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        // Reads the WeChat profile cached in ShareSDK's platform database; the user id is sent as
        // openid, with nickname and avatar, plus the phone.
        String userId = wx.getDb().getUserId();
        String userName = wx.getDb().getUserName();
        String usericon = wx.getDb().getUserIcon();
        JSONObject params = new JSONObject();

        try {
            params.put("headimgurl", usericon);
            params.put("nickname", userName);
            params.put("openid", userId);
            params.put("phone", mCommonExtraData.getPhone());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SimpleRequest request = new SimpleRequest("third/WeChat/checkPhoneNumber", params, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Only a "0" reply with a non-empty body and a non-null response is acted on;
                // anything else is dropped without a message.
                if (TextUtils.equals("0", parser.getCode())) {
                    String responseString = parser.getString();
                    if (!TextUtils.isEmpty(responseString)) {
                        RegistBean registBean = null;
                        registBean = GsonUtils.getInstance().fromJson(responseString, RegistBean.class);
                        RegistResponse registResponse = registBean.getResponse();
                        if (registResponse != null) {
                            String is_existed = registResponse.getIs_existed();
                            // When is_existed matches "1", the account tied to this phone is
                            // logged in directly. Otherwise the flow goes on to the department
                            // screen with phone and code, as in onClickCodeRegist.
                            if ("1".contains(is_existed)) {
                                UserData.saveUserInfo(YanZhengMaActivity.this, registBean.getResponse());
                                UMUtil.onProfileSignIn(UserData.getUid(App.getContext()));
                                ToastView loginView = new ToastView(getApplicationContext(), "登录成功");
                                loginView.showCenter();

                                // This path broadcasts "BroadcastAction_01" through
                                // LocalBroadcastManager directly, where requestUserInfo sends
                                // LOGIN_SUCESS.
                                LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent("BroadcastAction_01"));
                                HttpParams.requestJMessage();

                                MiPushClient.registerPush(YanZhengMaActivity.this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
                                finish();
                            } else {
                                mCommonExtraData.setPhone(mCommonExtraData.getPhone());
                                mCommonExtraData.setYanzhengma(phoneCode);
                                JumpUtilNew.startSuoShuKeShiActivity(YanZhengMaActivity.this, mCommonExtraData);
                                finish();
                            }
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }

}
