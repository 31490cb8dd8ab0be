/*
 * Serves as the login entry screen with three routes. Registration and ordinary login both open
 * the verification-code screen, differing only in the login type stored in the shared
 * mCommonExtraData. WeChat login goes through ShareSDK authorization. Once a WeChat user id is
 * available, either from an earlier valid authorization or from the user-info result in
 * onComplete, checkOpenId sends it to the server. A bound account is saved locally, announced by a
 * local broadcast, and the screen closes. An unbound one goes on to the verification-code screen
 * with login type "3". ShareSDK is started in onCreate and stopped in onDestroy.
 */
package com.ralmetix.medicalimaging.newversion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.RegistResponse;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;
import com.ralmetix.medicalimaging.newversion.response.CheckOpenIdResponseVo;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivityNew implements View.OnClickListener,PlatformActionListener {
    private TextView mBackView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ralmetix_login_layout);
        initView();
        //社会化组件初始化
        ShareSDK.initSDK(this);
        //状态栏高度
        AppUtils.configureStatusBarHeight(this, findViewById(R.id.view_space));
    }

    @Override
    public boolean isTopBottomAnim() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that this exit animation replaces the default one for the
        // closing screen.
        overridePendingTransition(R.anim.medlithger_activity_stay, R.anim.ralmetix_photo_picker_activity_close);
    }

    private void initView() {
        mBackView = (TextView) findViewById(R.id.tv_back);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_zhuce).setOnClickListener(this);
        findViewById(R.id.tv_wechat_login).setOnClickListener(this);
        mBackView.setOnClickListener(this);

        // The back button is reused as a "just browse" link, and its icon is removed so only the
        // text shows.
        mBackView.setText("随便看看 >");
        mBackView.setCompoundDrawables(null, null, null, null);
        // The layout also holds password and code login controls, and they are hidden here so only
        // the entry buttons remain visible.
        for (int id : new int[]{R.id.ll_pw_login, R.id.login_bt, R.id.reqist_bt, R.id.find_password_bt, R.id.rb_pw, R.id.rb_code, R.id.tv_get_code, R.id.code_login_bt}) findViewById(id).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.tv_zhuce://注册
                // Login type "1" means registration, and SendYanZhengMaActivity reads this value
                // from the same extra data to pick its title and visible controls.
                mCommonExtraData.setLoginType("1");
                JumpUtilNew.startSendYanZhengMaActivity(this, mCommonExtraData);
                break;
            case R.id.tv_login://普通登录
                // Login type "2" means ordinary login and opens the same next screen as
                // registration.
                mCommonExtraData.setLoginType("2");
                JumpUtilNew.startSendYanZhengMaActivity(this, mCommonExtraData);
                break;
            case R.id.tv_wechat_login://微信
                // ShareSDK.initSDK in onCreate must have run before this lookup, and authorize
                // returns without action if the lookup gives null.
                Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
                authorize(weChat);
                break;
        }
    }

    @Override
    protected boolean isRegisterBroadcastReceiver() {
        // Returning true opts into the base activity's receiver, which is what lets
        // onBroadcastAction_01 close this screen.
        return true;
    }

    @Override
    protected void onBroadcastAction_01() {
        this.finish();
    }

    //微信登陆
    private void authorize(Platform plat) {
        if (plat == null) {
            return;
        }
        // A platform that is already valid holds a stored user id, so a fresh authorization is
        // skipped and the id goes straight to checkOpenId.
        if (plat.isValid()) {
            String userid = plat.getDb().getUserId();
            String userName = plat.getDb().getUserName();
            String userToken = plat.getDb().getUserIcon();
            String userNname = plat.getDb().getPlatformNname();
            if (userid != null) {
                if (userNname.equals(Wechat.NAME)) {
                    checkOpenId(userid);
                }
                // When an id exists but the stored platform name is not WeChat, the method returns
                // without authorizing or checking anything.
                return;
            }
        }
        //关闭sso授权
        plat.SSOSetting(false);
        // The listener must be set before authorize and showUser so that their results reach
        // onComplete, onError and onCancel on this activity.
        plat.setPlatformActionListener(this);
        plat.authorize();
        // Requests the user profile, and its successful result arrives in onComplete with action
        // code 8.
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // 8: 获取用户信息
        if (i == 8) {
            PlatformDb platDB = platform.getDb();//获取数平台数据DB

            // Only WeChat results continue, and results for any other action code or platform are
            // ignored.
            if (platform.getName().equals(Wechat.NAME)) {
                //微信登录要判断用户是否初次进行绑定,
                String userId1 = platDB.getUserId();
                String userName1 = platDB.getUserName();
                String userToken1 = platDB.getUserIcon();
                checkOpenId(userId1);
                return;
            }
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
    }

    @Override
    public void onCancel(Platform platform, int i) {
    }

    @Override
    protected void onDestroy() {
        // Stopping comes before super.onDestroy and pairs with initSDK in onCreate.
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    /**
     * 校验微信的Openid是否存在
     *
     * @param uid
     */
    public void checkOpenId(String uid) {
        JSONObject mJsonObject = new JSONObject();
        try {
            // If uid is null, JSONObject.put removes the key instead, so the request goes out
            // without an openid field.
            mJsonObject.put("openid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest<BaseParser> mSimpleRequest = new SimpleRequest<BaseParser>("third/WeChat/checkOpenId",
                mJsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Only server code "0" with a non-empty body and a parsed response is acted on,
                // and every other outcome is silently dropped.
                if (TextUtils.equals("0", parser.getCode())) {
                    String responseString = parser.getString();
                    if (!TextUtils.isEmpty(responseString)) {
                        CheckOpenIdResponseVo checkOpenIdResponseVo = Json_U.json2Obj(responseString, CheckOpenIdResponseVo.class);
                        if (checkOpenIdResponseVo != null) {
                            RegistResponse response = checkOpenIdResponseVo.getResponse();
                            if (response != null) {
                                String is_existed = response.getIs_existed();
                                // Only the exact string "1" counts as bound, and any other value,
                                // including null, takes the binding path.
                                if ("1".equals(is_existed)) {
                                    //返回值==1表示是绑定过的
                                    UserData.saveUserInfo(LoginActivity.this, response);
                                    UMUtil.onProfileSignIn(UserData.getUid(App.getContext()));
                                    ToastView toast = new ToastView(getApplicationContext(), "登录成功");
                                    toast.showCenter();
                                    //发送登录广播
                                    LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent("BroadcastAction_01"));
                                    HttpParams.requestJMessage();
                                    MiPushClient.registerPush(LoginActivity.this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
                                    LoginActivity.this.finish();
                                } else {
                                    //未绑定过
                                    mCommonExtraData.setLoginType("3");
                                    JumpUtilNew.startSendYanZhengMaActivity(LoginActivity.this, mCommonExtraData);
                                }
                            }
                        }
                    }
                }
            }
        });
        // The request is only queued here, and the callback above runs later when the response
        // arrives.
        HttpUtil.addRequest(mSimpleRequest);
    }
}
