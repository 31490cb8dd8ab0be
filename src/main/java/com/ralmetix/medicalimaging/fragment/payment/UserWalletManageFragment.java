/*
 * Shows whether a wallet payment password is set, and routes the user to set or change it, to
 * withdrawal, or to a help page. initView builds the callback before requestData uses it. The
 * callback stores the returned code in isSetPayPassWord, and that value decides both the label
 * text and what a click on the password row opens. A local broadcast re-runs the check so that the
 * label follows password changes made on other screens. The receiver is registered in initView and
 * removed in onDestroyView.
 */
package com.ralmetix.medicalimaging.fragment.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.IntentPayPassword;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.PayRequestParams;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;

/**
 * @Package: com.ralmetix.medicalimaging.fragment.payment
 * @Description: 钱包管理中心
 */
public class UserWalletManageFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private ICallBack callBack;
    /**
     * Holds the last returned code. "0" selects the set-password path; any other value selects the
     * modify path, including this initial empty string before the first response.
     */
    private String isSetPayPassWord = "";
    private TextView tvSetting;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_wallet_manage, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: requestData passes callBack, which is assigned only inside initView.
        initView();
        requestData();
    }

    private void requestData() {
        // The one callback built in initView serves both the first check and every recheck
        // triggered by a broadcast.
        PayRequestParams.checkUserWalletPasswd(callBack);
    }

    private void initView() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.medicallighter.pay_password_refresh");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
        tvSetting = (TextView) view.findViewById(R.id.tv_setting);
        view.findViewById(R.id.rl_pay_password).setOnClickListener(this);
        view.findViewById(R.id.fl_wallet_help).setOnClickListener(this);
        view.findViewById(R.id.fl_take_money).setOnClickListener(this);

        callBack = new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // The code is read from the top-level JSON with no separate success check, so any
                // code other than "0" shows the modify label.
                isSetPayPassWord = parser.getJsonObject().optString("code");
                if (TextUtils.equals("0", isSetPayPassWord)) {
                    tvSetting.setText("点击设置");
                } else {
                    tvSetting.setText("修改");
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_pay_password:  // 钱包密码
                String title;
                String viewStep;
                if (TextUtils.equals("0", isSetPayPassWord)) {
                    // Setting a first password needs a phone number on the user profile. Without
                    // one, a single-button notice is shown and the click returns without
                    // navigating.
                    if (TextUtils.isEmpty(UserData.getCellphone())) {
                        final MyDialog dialog = new MyDialog(getActivity(), "提示", "设置支付密码需认证手机号，请在个人资料中完善后使用");
                        dialog.setNoTitle();
                        dialog.positive.setText("知道了");
                        dialog.setNoNegative();
                        dialog.positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        return;
                    }
                    title = "设置支付密码";
                    // title and viewStep travel together in IntentPayPassword. A first password
                    // starts at the verify-code step, and a change starts at the modify step.
                    viewStep = "set_pay_passowrd_step_verify_code";
                } else {
                    title = "修改支付密码";
                    viewStep = "set_pay_passowrd_step_modify";
                }
                IntentPayPassword intentPayPassword = new IntentPayPassword();
                intentPayPassword.setTitle(title);
                intentPayPassword.setViewStep(viewStep);
                JumpUtil.intentSetPayPasswordFragment(getActivity(), intentPayPassword);
                break;
            case R.id.fl_take_money:    // 提现
                JumpUtil.intentWithDrawMoneyFragment(getActivity());
                break;
            case R.id.fl_wallet_help:   // 钱包帮助
                JumpUtil.startCommonWebViewNoIntegral(getActivity(), "钱包帮助", "http://www.app-vendor.example/help/help_show/371");
                break;
            default:
                break;
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-runs the check so that tvSetting and isSetPayPassWord reflect a password that was
            // set or changed elsewhere.
            if (TextUtils.equals(intent.getAction(), "com.medicallighter.pay_password_refresh")) {
                requestData();
            }

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }
}
