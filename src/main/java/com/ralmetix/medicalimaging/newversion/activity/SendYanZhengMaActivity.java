/*
 * Provides one phone-number entry screen shared by three flows: registration, ordinary login, and
 * binding a phone number after WeChat login. The login type that LoginActivity put in
 * mCommonExtraData sets the title and decides whether the password-login link and the registration
 * area are shown. A non-empty phone number is stored in the same extra data, which is passed to
 * the code screen, so the login type travels with it. The password link leads to account login,
 * and the screen closes through onBroadcastAction_01 once the base receiver is enabled.
 */
package com.ralmetix.medicalimaging.newversion.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.adapter.QuHaoAdapter;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;
import com.ralmetix.medicalimaging.newversion.customview.PhoneGuiShuDialogView;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.widget.ToastView;

/**
 * 注册
 * 普通登录
 * 微信登陆校验是否绑定
 */
public class SendYanZhengMaActivity extends BaseActivityNew {
    private TextView mLoginUserName;
    private TextView mTvQuhao;
    private PhoneGuiShuDialogView mPhoneGuiShuDialogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_yan_zheng_ma);
        initView();
    }


    @Override
    protected boolean isRegisterBroadcastReceiver() {
        return true;
    }

    @Override
    protected void onBroadcastAction_01() {
        this.finish();
    }

    private void initView() {
        String loginType = mCommonExtraData.getLoginType();
        TextView tv_n_title = (TextView) findViewById(R.id.tv_n_title);
        mLoginUserName = (TextView) findViewById(R.id.login_user_name);
        TextView tv_login_by_password = (TextView) findViewById(R.id.tv_login_by_password);
        LinearLayout ll_zhuce = (LinearLayout) findViewById(R.id.ll_zhuce);


        // Any login type other than "1", "2" or "3", including null, leaves the title and both
        // views as the layout defines them.
        if (TextUtils.equals("1", loginType)) {//注册
            tv_n_title.setText("欢迎注册示例应用账号");
            tv_login_by_password.setVisibility(View.GONE);
            ll_zhuce.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("2", loginType)) {//普通登录
            tv_n_title.setText("账号登录");
            tv_login_by_password.setVisibility(View.VISIBLE);
            ll_zhuce.setVisibility(View.GONE);
        } else if (TextUtils.equals("3", loginType)) {//微信登陆  --- 绑定微信与手机号
            tv_n_title.setText("绑定平台手机号");
            tv_login_by_password.setVisibility(View.GONE);
            ll_zhuce.setVisibility(View.GONE);
        }

        mTvQuhao = (TextView) findViewById(R.id.tv_quhao);

        mPhoneGuiShuDialogView = new PhoneGuiShuDialogView(this, new QuHaoAdapter.OnSelectListener() {
            @Override
            public void onSelect(String quhao) {
                // The chosen area code is shown with a leading "+", so a selection of 86 displays
                // as "+86".
                mTvQuhao.setText("+" + quhao);
            }
        });

        findViewById(R.id.login_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mLoginUserName.getText().toString().trim();
                // The input is trimmed first, so a number made only of spaces is rejected with a
                // toast and the screen stays open.
                if (TextUtils.isEmpty(phone)) {
                    new ToastView("请输入手机号").showCenter();
                    return;
                }
                // The phone is written into the shared extra data, so the next screen gets it
                // along with the login type.
                mCommonExtraData.setPhone(phone);
                JumpUtilNew.startYanZhengMaActivity(SendYanZhengMaActivity.this, mCommonExtraData);
            }
        });

        findViewById(R.id.tv_login_by_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password-login link leaves this screen open while the account login screen
                // opens on top of it.
                JumpUtilNew.startAccountLoginActivity(SendYanZhengMaActivity.this);
            }
        });

    }
}
