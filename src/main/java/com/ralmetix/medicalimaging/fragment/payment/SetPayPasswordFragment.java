/*
 * Runs one step of a chain of payment-password screens, chosen by the step string in the
 * fragment's arguments: entering an SMS verification code, the original password, a new password,
 * or a confirmation of it. Each step that passes its check opens the next step as a new screen
 * through JumpUtil, carrying an IntentPayPassword that gathers the code, phone, original and new
 * passwords along the way. The confirmation step sends either a set request or a change request.
 * Open screens in the chain coordinate through local broadcasts: success closes each of them, and
 * failures close or reset particular steps. onActivityCreated must build views, then callbacks,
 * then step state, because the verify-code step fires a request using verifyCodeCallBack at once.
 */
package com.ralmetix.medicalimaging.fragment.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.IntentPayPassword;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.PayRequestParams;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.gridPasswordView.GridPasswordView;

public class SetPayPasswordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; initView looks up every child from it, so it must be set
     * before onActivityCreated runs.
     */
    private View view;
    private EditText mVerifyCode;
    private GridPasswordView mPasswordView;
    private TextView mTip;
    private TextView mBottomTip;
    private TextView mForgetPassword;
    private LinearLayout ll_code;
    /**
     * Phone number taken from a successful verification-code response; sent with the code check
     * and forwarded to the next step.
     */
    private String cellPhone;
    /**
     * Step data received through the arguments; the new-password step adds the new password to
     * this same object and passes it on to the confirmation step.
     */
    private IntentPayPassword intentPayPassword;
    private ICallBack verifyCodeCallBack;
    private ICallBack modifyCallBack;
    private ICallBack setPassCallBack;
    private CountDownTimer timer;
    private Button getVerifyCode;
    /**
     * Counts successful code sends. After the first send it is 1 and resending asks for another
     * SMS. After the second send it is 2, and from then on the button switches to a voice code.
     */
    private int sendTimes = 0;
    /**
     * One of the four step strings; it selects the layout, where grid input is stored and what the
     * OK button does.
     */
    private String viewStep;
    //原支付密码
    private String payOriginPassword;
    //输入第一次，支付密码
    private String payPassword;
    //输入第二次，支付密码
    private String payPasswordSecond;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_set_paypassword, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initCallBackListener();
        initViewStatus();
        // Waits 500 ms before toggling the keyboard, and checks the activity because the fragment
        // may have been detached during the delay.
        mPasswordView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                AppUtils.toggleKeyboard(getActivity());
            }
        }, 500);
    }

    /**
     * 根据输入的类型，初始化界面
     */
    private void initViewStatus() {
        // If the bundle or its step is missing, the method returns with the layout left as
        // inflated.
        intentPayPassword = (IntentPayPassword) getArguments().getSerializable("set_pay_passowrd_step");
        if (null == intentPayPassword) {
            return;
        }
        viewStep = intentPayPassword.getViewStep();
        if (TextUtils.isEmpty(viewStep)) {
            return;
        }
        // The code step keeps the code row visible and disables the get-code button. A failed
        // response re-enables the button, and after a success the countdown's finish does.
        if (TextUtils.equals(viewStep, "set_pay_passowrd_step_verify_code")) {
            //填入验证码
            getVerifyCode.setClickable(false);
            //请求验证码
            PayRequestParams.getPayCode(verifyCodeCallBack);
        } else {
            // Every other step hides the code row and shows the password grid. The forget-password
            // link is then hidden again for the new and confirm steps, so only the modify step
            // keeps it.
            ll_code.setVisibility(View.GONE);
            mBottomTip.setVisibility(View.GONE);
            mForgetPassword.setVisibility(View.VISIBLE);
            mPasswordView.setVisibility(View.VISIBLE);
            if (TextUtils.equals(viewStep, "set_pay_passowrd_step_modify")) {
                //输入原密码，修改支付密码
                mTip.setText("请输入原支付密码");
            } else if (TextUtils.equals(viewStep, "set_pay_passowrd_step_new_pass")) {
                //输入新密码
                mForgetPassword.setVisibility(View.GONE);
                mTip.setText("请输入支付密码");
            } else if (TextUtils.equals(viewStep, "set_pay_passowrd_step_second_pass")) {
                //再次确认密码
                mForgetPassword.setVisibility(View.GONE);
                mTip.setText("请确认支付密码");
            }
        }

    }

    /**
     * 初始化界面
     */
    private void initView() {
        mTip = (TextView) view.findViewById(R.id.tv_tip);
        mBottomTip = (TextView) view.findViewById(R.id.tv_bottom_tip);
        mVerifyCode = (EditText) view.findViewById(R.id.et_verify);
        getVerifyCode = (Button) view.findViewById(R.id.btn_get_vcode);
        mForgetPassword = (TextView) view.findViewById(R.id.tv_forget_password);
        ll_code = (LinearLayout) view.findViewById(R.id.ll_code);
        mPasswordView = (GridPasswordView) view.findViewById(R.id.pass_view);
        mPasswordView.setOnPasswordChangedListener(passwordChangedListener);

        mForgetPassword.setOnClickListener(this);
        getVerifyCode.setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        ((ActivityWithTitle) getActivity()).setTitleLeftText("取消");
        ((ActivityWithTitle) getActivity()).getLeftTextView().setOnClickListener(this);
        //注册广播，当修改密码成功，返回
        IntentFilter filter = new IntentFilter();
        // Every screen in the chain registers for these actions, so one broadcast reaches all open
        // steps. The receiver is unregistered in onDestroyView.
        filter.addAction("com.medicallighter.pay_password_refresh");
        filter.addAction("com.medicallighter.pay_password_modify");
        filter.addAction("com.medicallighter.pay_password_modify_fail");
        filter.addAction("com.medicallighter.pay_password_modify_newpassword_fail");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    /**
     * 初始化回调界面
     */
    private void initCallBackListener() {
        // Shared by the first code request and by each resend. Code "0" counts as success and
        // starts the countdown. Any other code re-enables the button at once. The server tip is
        // shown in both cases.
        verifyCodeCallBack = new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")) {
                    //验证码刷新成功，调用发送验证码回调
                    updateVerifyView(parser);
                } else {
                    getVerifyCode.setClickable(true);
                }
                new ToastView(parser.getTips()).showCenter();
            }
        };
        //修改密码回调
        modifyCallBack = new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Success or failure of the change request is broadcast so that every open step
                // screen can react, not only this one.
                dismissPD();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent("com.medicallighter.pay_password_modify"));
                } else {
                    LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent("com.medicallighter.pay_password_modify_fail"));
                }
                new ToastView(parser.getTips()).showCenter();
            }
        };

        //设置密码回调
        setPassCallBack = new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Only success is broadcast, which closes the screens. On failure the progress is
                // dismissed and the screen stays open with the tip shown.
                dismissPD();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent("com.medicallighter.pay_password_refresh"));
                }
                new ToastView(parser.getTips()).showCenter();
            }
        };
    }

    /**
     * 更新获取验证码界面，并开启倒计时
     */
    private void updateVerifyView(BaseParser parser) {
        // The phone number comes from the response's JSON "cellphone" field and is shown masked in
        // the tip.
        cellPhone = parser.getJsonObject().optString("cellphone");
        mTip.setText("验证码已发送到" + StringUtil.setPhoneHideToStar(cellPhone));
        // getResources needs the fragment to be attached, so the gray color is applied only while
        // it is.
        if (isAdded()) {
            getVerifyCode.setTextColor(getResources().getColor(R.color.color_text_lighter_gray));
        }
        // Counted before the countdown, so onFinish and the next click see the updated total.
        sendTimes++;
        // Counts 60 s in 1 s ticks, and the label shows whole seconds left; for example, 59999 ms
        // / 1000 shows 59.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getVerifyCode.setText("已发送(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                timer.cancel();
                getVerifyCode.setTextColor(getResources().getColor(R.color.color_red));
                getVerifyCode.setClickable(true);
                // A sendTimes of 2 or more matches the click handler's switch to the voice-code
                // request, so the label tells which kind the next click sends.
                if (sendTimes >= 2) {
                    getVerifyCode.setText(R.string.medlight_regist_get_voice_vcode);
                } else {
                    getVerifyCode.setText(R.string.password_verify_phone_resend);
                }
            }
        }.start();
    }

    //支付密码输入控件回调接口
    GridPasswordView.OnPasswordChangedListener passwordChangedListener = new GridPasswordView.OnPasswordChangedListener() {
        @Override
        public void onTextChanged(String psw) {

        }

        @Override
        public void onInputFinish(String psw) {
            // Stores the full grid input in the field for the current step. The OK handler reads
            // that field, and broadcasts reset it to null.
            switch (viewStep) {
                case "set_pay_passowrd_step_new_pass":
                    payPassword = psw;
                    break;
                case "set_pay_passowrd_step_modify":
                    payOriginPassword = psw;
                    break;
                case "set_pay_passowrd_step_second_pass":
                    payPasswordSecond = psw;
                    break;
            }
        }
    };

    // 定义广播
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A successful set or change, or the cancel button, finishes each screen that receives
            // the broadcast.
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.medicallighter.pay_password_refresh") ||
                    TextUtils.equals(action, "com.medicallighter.pay_password_modify")) {
                getActivity().finish();
            }else if (TextUtils.equals(action, "com.medicallighter.pay_password_modify_fail")){
                if(TextUtils.equals(viewStep,"set_pay_passowrd_step_new_pass")||
                        TextUtils.equals(viewStep,"set_pay_passowrd_step_second_pass")){
                    getActivity().finish();
                }
                if(TextUtils.equals(viewStep,"set_pay_passowrd_step_modify")){
                    payOriginPassword = null;
                    if(mPasswordView != null) {
                        mPasswordView.clearPassword();
                    }
                }
            }else if (TextUtils.equals(action, "com.medicallighter.pay_password_modify_newpassword_fail")){
                if(TextUtils.equals(viewStep,"set_pay_passowrd_step_second_pass")){
                    getActivity().finish();
                }
                if(TextUtils.equals(viewStep,"set_pay_passowrd_step_new_pass")){
                    payPassword = null;
                    if(mPasswordView != null) {
                        mPasswordView.clearPassword();
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel reuses the change-success action only to close every screen in the chain; no
            // request is made.
            case R.id.tv_title_left:
                LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent("com.medicallighter.pay_password_modify"));
                break;
            // The button stays unclickable until verifyCodeCallBack or the countdown re-enables
            // it, which blocks duplicate requests.
            case R.id.btn_get_vcode://重发验证码
                getVerifyCode.setClickable(false);
                if (sendTimes >= 2) {
                    PayRequestParams.getPayVoiceCode(verifyCodeCallBack);
                } else {
                    PayRequestParams.getPayCode(verifyCodeCallBack);
                }
                break;
            case R.id.btn_ok://点击确定
                switch (viewStep) {
                    case "set_pay_passowrd_step_verify_code"://校验验证码
                        // The code is trimmed, so input made only of spaces is rejected as empty.
                        String verifyCode = mVerifyCode.getText().toString().trim();
                        if (TextUtils.isEmpty(verifyCode)) {
                            new ToastView("请输入验证码").showCenter();
                            return;
                        }
                        showProgress();
                        PayRequestParams.checkPhoneCode(verifyCode, cellPhone, new ICallBack() {
                            @Override
                            public void onRespose(BaseParser parser) {
                                dismissPD();
                                if (TextUtils.equals(parser.getCode(), "0")) {
                                    //跳转到修改界面，并携带验证码过去
                                    IntentPayPassword intentPayPass = new IntentPayPassword();
                                    intentPayPass.setTitle("设置支付密码");
                                    intentPayPass.setVerifyCode(verifyCode);
                                    intentPayPass.setCellPhone(cellPhone);
                                    intentPayPass.setViewStep("set_pay_passowrd_step_new_pass");
                                    JumpUtil.intentSetPayPasswordFragment(getActivity(), intentPayPass);
                                } else {
                                    new ToastView(parser.getTips()).showCenter();
                                }
                            }
                        });
                        break;
                    case "set_pay_passowrd_step_modify":
                        if (TextUtils.isEmpty(payOriginPassword)) {
                            new ToastView("请输入原支付密码").showCenter();
                            return;
                        }
                        // Carries the original password and no verification code, so the
                        // confirmation step will choose changeWalletPasswd.
                        IntentPayPassword intentPayPass = new IntentPayPassword();
                        intentPayPass.setTitle("设置支付密码");
                        intentPayPass.setPayPasswordOrigin(payOriginPassword);
                        intentPayPass.setViewStep("set_pay_passowrd_step_new_pass");
                        JumpUtil.intentSetPayPasswordFragment(getActivity(), intentPayPass);
                        break;
                    case "set_pay_passowrd_step_new_pass":
                        if (TextUtils.isEmpty(payPassword)) {
                            new ToastView("请输入支付密码").showCenter();
                            return;
                        }
                        // Reuses the received bundle, so its code, phone or original password flow
                        // unchanged into the confirmation step.
                        intentPayPassword.setPayPasswordNew(payPassword);
                        intentPayPassword.setViewStep("set_pay_passowrd_step_second_pass");
                        JumpUtil.intentSetPayPasswordFragment(getActivity(), intentPayPassword);
                        break;
                    case "set_pay_passowrd_step_second_pass":
                        if (TextUtils.isEmpty(payPasswordSecond)) {
                            new ToastView("请输入支付密码").showCenter();
                            return;
                        }
                        // Compares against the first entry carried in the bundle. A mismatch
                        // broadcasts the new-password failure, which closes this screen and clears
                        // the previous one.
                        if (!TextUtils.equals(intentPayPassword.getPayPasswordNew(), payPasswordSecond)) {
                            new ToastView("两次输入结果不一致，请重新输入").showCenter();
                            LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent("com.medicallighter.pay_password_modify_newpassword_fail"));
                            return;
                        }
                        showProgress();
                        // The forgot-password path has a code and no original password, so it sets
                        // the password. The modify path carries the original password, so it
                        // changes the password. Any other mix also goes to the change request.
                        if (!TextUtils.isEmpty(intentPayPassword.getVerifyCode()) && TextUtils.isEmpty(intentPayPassword.getPayPasswordOrigin())) {
                            PayRequestParams.setPayPassword(intentPayPassword, setPassCallBack);
                        } else {
                            PayRequestParams.changeWalletPasswd(intentPayPassword, modifyCallBack);
                        }
                        break;
                }
                break;
            case R.id.tv_forget_password://忘记密码
                // Starts the flow again at the verification-code step with a fresh bundle.
                IntentPayPassword intentPayPassword = new IntentPayPassword();
                intentPayPassword.setTitle("设置支付密码");
                intentPayPassword.setViewStep("set_pay_passowrd_step_verify_code");
                JumpUtil.intentSetPayPasswordFragment(getActivity(), intentPayPassword);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so it does not keep updating the button after the view is gone. The
        // receiver registered in initView is removed here.
        if (null != timer) {
            timer.cancel();
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }
}
