/*
 * Lets the user put a reward on a forum post, paid in points or in money. The post id comes from
 * the serialized arguments, and the user's point and balance totals are fetched at creation so
 * isVisableSubmit can check the entered amount against them. Pressing pay validates the form and
 * then requests an invoice. Wallet payment (payType 1) asks for a payment password before paying
 * the trade, point payment (payType 6) pays the trade at once with an empty password, and other
 * methods go through PaymentTask with the invoice's pay string. On success setResult hands the
 * reward data back to the calling activity, broadcasts it and finishes.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.IntentPayPassword;
import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.bean.pay.Invoice;
import com.ralmetix.medicalimaging.bean.pay.Payment;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.inter.OnPaySuccCallBack;
import com.ralmetix.medicalimaging.parse.ParseUserPointsAndBalance;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.PayRequestParams;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.BroadCastManagerUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.pay.PayUtil;
import com.ralmetix.medicalimaging.utils.pay.PaymentTask;
import com.ralmetix.medicalimaging.widget.PasswordDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

public class RewardPostFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * MONEY and INTEGRAL are the two rewardType values; the radio group switches between them and
     * setResultData sends the chosen one back to the caller.
     */
    private static final String MONEY = "1"; //余额
    private static final String INTEGRAL = "2";//积分
    private String post_id;
    private EditText etValue;
    private View rootView;
    /**
     * -1 means no amount was entered; it is passed to the payment-method screen and is reset to -1
     * when validation finds the money field empty.
     */
    private float payMoney = -1;
    /**
     * Filled asynchronously by requestBalance and 0 until its response arrives, so a validation
     * before then finds any non-zero point or wallet amount larger than the total.
     */
    private float mBalance = 0, mJfpoint = 0;
    /**
     * Codes handled here are 6 for points, 1 for wallet and 101 as the stored default; in money
     * mode updatePayTypeUi overwrites this from SpDefaultUtil.
     */
    private int payType = 6; //积分支付
    private TextView tvUnit;
    private LinearLayout llPayType;
    private TextView tvPayType;
    private IntentReward intentReward;
    private EditText etDays;
    /**
     * Starts in points mode, which matches the initial payType of 6.
     */
    private String rewardType = INTEGRAL;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created with arguments;
        // a missing "key_content" entry leaves post_id null.
        intentReward = (IntentReward) getArguments().getSerializable("key_content");
        if (intentReward != null) {
            post_id = intentReward.getPostId();
        }
        // The callback only writes fields and no views, so the totals can be requested before the
        // layout exists.
        requestBalance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reward_post, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView needs rootView, which onCreateView sets before this callback runs.
        initView();
    }

    private void initView() {
        ((RadioGroup) rootView.findViewById(R.id.rg_switch)).setOnCheckedChangeListener(this);
        rootView.findViewById(R.id.tv_change_pay).setOnClickListener(this);
        rootView.findViewById(R.id.btn_pay).setOnClickListener(this);


        etValue = (EditText) rootView.findViewById(R.id.et_value);
        etDays = (EditText) rootView.findViewById(R.id.et_day);

        tvUnit = (TextView) rootView.findViewById(R.id.tv_unit);
        tvPayType = (TextView) rootView.findViewById(R.id.tv_pay_type);
        llPayType = (LinearLayout) rootView.findViewById(R.id.ll_pay_type);
        etValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit is handed to PayUtil.inputMoneyLimited together with the field
                // itself.
                PayUtil.inputMoneyLimited(s, etValue);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Sets the hint, unit and input type for the initial points mode.
        switchText();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Points mode forces payType 6 and hides the method row; money mode reloads the stored
        // method, so every switch resets payType.
        switch (checkedId) {
            case R.id.rb_ntegral:
                rewardType = INTEGRAL;
                payType = 6;
                llPayType.setVisibility(View.GONE);
                break;
            case R.id.rb_money:
                rewardType = MONEY;
                llPayType.setVisibility(View.VISIBLE);
                updatePayTypeUi();
                break;
        }
        // The amount is cleared on every switch because a whole point count and a decimal money
        // amount are entered differently.
        switchText();
    }

    private void requestBalance() {
        PayRequestParams.getJfAndBalance(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Only a "0" response stores the totals; the point total is also saved globally
                // through UserData.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    ParseUserPointsAndBalance balance = (ParseUserPointsAndBalance) parser;
                    UserPointAndBalanceBean bean = balance.getUserPointAndBalanceBean();
                    UserData.setJfpoints(bean.getJfpoints());
                    mJfpoint = Float.valueOf(bean.getJfpoints());
                    mBalance = Float.valueOf(bean.getBalance());
                } else {
                    new ToastView(parser.getTips()).show();

                }

            }
        });

    }

    private void switchText() {
        etValue.setText("");
        String hit;
        String unit;
        if (TextUtils.equals(rewardType, INTEGRAL)) {
            // Points accept only whole numbers, which matches Integer.valueOf in validation; money
            // also allows a decimal point for Float.valueOf.
            etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
            hit = "填写铜币数额";
            unit = "铜币";
        } else {
            etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            hit = "填写金额";
            unit = "元";
        }
        etValue.setHint(hit);
        tvUnit.setText(unit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                requestPay();
                break;
            case R.id.tv_change_pay:
                String strMoney = StringUtil.getViewTextString(etValue);
                // An empty field is sent to the method picker as -1.
                payMoney = !TextUtils.isEmpty(strMoney) ? Float.valueOf(strMoney) : -1;
                JumpUtil.intentPaymentMethodFragment(getActivity(), 8, payMoney, mBalance);
                break;
        }
    }

    private void requestPay() {
        // Nothing is requested unless validation passes, and the progress indicator is dismissed
        // in the invoice callback.
        if (isVisableSubmit()) {
            showProgress();
            // Only wallet payment needs a password step, so it takes its own invoice path; points
            // and other methods share generationAlipayInvoice.
            if (payType == 1) {
                //请求生成交易订单号,使用钱包支付,需要使用对应的支付密码支付
                generationWalletInvoice();

            } else {
                generationAlipayInvoice();
            }

        }
    }

    private void generationAlipayInvoice() {
        Payment.Builder pBuilder = new Payment.Builder();
        pBuilder.payMethod(payType);
        pBuilder.receipt(post_id);
        pBuilder.receiptType(8);
        //设置金额
        String value = StringUtil.getViewTextString(etValue);
        // Points go into amountJfpoints and money into aMount; the value is the raw field text,
        // already checked to be non-empty.
        if (payType == 6) {
            pBuilder.amountJfpoints(value);
        } else {
            pBuilder.aMount(value);
        }

        showProgress();
        PayRequestParams.rewardPostInvoice(pBuilder.build(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                L.e("generationAlipayInvoice " + parser.getString());
                if (TextUtils.equals(parser.getCode(), "0")) {
                    // A point reward is settled right away through payByWallet with an empty
                    // password on the returned trade id; other methods hand the invoice to alipay.
                    if (payType == 6) {
                        Invoice invoice = (Invoice) parser.getTargetObject();
                        payByWallet(invoice.getTradeId(), "");
                    } else {
                        alipay(parser);
                    }
                } else if (TextUtils.equals("-2", parser.getCode())) {
                    DialogUtil.gotoSetPayPwd(getActivity());
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    private void alipay(final BaseParser parser) {

        Invoice invoice = (Invoice) parser.getTargetObject();
        // The callback shows the invoice response's tips and checks that response's code, not a
        // payment result; alipay is only reached when that code is "0".
        PaymentTask paymentTask = new PaymentTask(getActivity(), new OnPaySuccCallBack() {
            @Override
            public void onPayedCallback(OnPaySuccCallBack.PayMethod payMethod) {
                new ToastView(parser.getTips()).showCenter();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    setResult();
                }
            }
        });
        // The end time is computed from the days field at the moment payment starts.
        paymentTask.pay(invoice.getPayString(), getEndTime());
    }

    private void generationWalletInvoice() {
        Payment.Builder pBuilder = new Payment.Builder();
        pBuilder.payMethod(payType);
        pBuilder.aMount(payMoney + "");
        pBuilder.receipt(post_id);
        pBuilder.receiptType(8);
        //设置金额
        String value = StringUtil.getViewTextString(etValue);
        // The amount set here depends on payType; only payType 1 reaches this method, so the text
        // is put into aMount.
        if (payType == 6) {
            pBuilder.amountJfpoints(value);
        } else {
            pBuilder.aMount(value);
        }

        // No showProgress here: requestPay already showed it, and this callback dismisses it.
        PayRequestParams.rewardPostInvoice(pBuilder.build(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                L.e("generationWalletInvoice " + parser.getString());
                if (TextUtils.equals(parser.getCode(), "0")) {
                    Invoice invoice = (Invoice) parser.getTargetObject();
                    // The trade id is kept in the dialog's listeners so the payment can be made
                    // after the password is entered.
                    showPasswordDialog(invoice.getTradeId());

                } else if (TextUtils.equals("-2", parser.getCode())) {
                    DialogUtil.gotoSetPayPwd(getActivity());
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });


    }

    private void showPasswordDialog(final String tradeId) {
        if(getActivity()!=null) {
            // Positive opens the set-payment-password screen at its verify-code step, negative
            // only dismisses, and completing entry dismisses and pays with the typed password.
            new PasswordDialog(getActivity())
                    .setPositiveListener(new PasswordDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PasswordDialog dialog) {
                            IntentPayPassword payPassword = new IntentPayPassword();
                            payPassword.setTitle("设置支付密码");
                            payPassword.setViewStep("set_pay_passowrd_step_verify_code");
                            JumpUtil.intentSetPayPasswordFragment(getActivity(), payPassword);
                        }
                    })
                    .setNegativeListener(new PasswordDialog.OnNegativeListener() {
                        @Override
                        public void onClick(PasswordDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .setCompleteListener(new PasswordDialog.OnCompleteListener() {
                        @Override
                        public void onClick(PasswordDialog dialog, String password) {
                            dialog.dismiss();
                            payByWallet(tradeId, password);
                        }
                    })
                    .show();
        }
    }

    private void payByWallet(String tradeId, String gesString) {
        // payType is sent as text so the trade is paid with the same method the invoice was made
        // for; the end time is recomputed from the days field.
        PayRequestParams.rewardPostPayTrade(gesString, tradeId, payType + "", getEndTime(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")) {
                    setResult();
                } else {
                    // A failed payment only shows the tips; the form stays open and the user can
                    // press pay again.
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    private void setResult() {
        // Guards against a response that arrives after the fragment was detached.
        if (getActivity() != null) {
            new ToastView("悬赏成功").showCenter();
            // One Intent serves as both the activity result and the broadcast; its action lets
            // receivers recognize a reward refresh.
            Intent reward = new Intent().putExtra("key_content", setResultData());
            reward.setAction("post_forum_refresh_reward");
            getActivity().setResult(Activity.RESULT_OK, reward);
            BroadCastManagerUtil.sendBroadCast(reward);
            getActivity().finish();
        }
    }

    private IntentReward setResultData() {
        IntentReward.Builder builder = new IntentReward.Builder();
        // The amount is read from the field again, and postion is copied from the incoming reward
        // so the caller knows which item to update.
        builder.rewardAmount(StringUtil.getViewTextString(etValue))
                .rewardType(rewardType)
                .rewardEndtime(getEndTime())
                .postion(intentReward.getPostion());
        return builder.build();
    }

    /**
     * Checks run in order: amount present, days present and non-zero, then per-type limits.
     * Example: in points mode with "50" entered and mJfpoint 30, 50 > 30 shows the shortage toast
     * and returns false.
     */
    private boolean isVisableSubmit() {
        boolean visable = false;
        String value = StringUtil.getViewTextString(etValue);
        if (TextUtils.isEmpty(value)) {
            String hit;
            if (TextUtils.equals(rewardType, INTEGRAL)) {
                hit = "请填写铜币数额";
            } else {
                hit = "请填写金额";
                payMoney = -1;
            }
            new ToastView(hit).showCenter();
        } else if (TextUtils.isEmpty(StringUtil.getViewTextString(etDays)) || (Integer.valueOf(StringUtil.getViewTextString(etDays)) == 0)) {
            new ToastView("请填写悬赏时间").showCenter();
        } else {
            if (TextUtils.equals(rewardType, INTEGRAL)) {
                int jf = Integer.valueOf(value);
                if (jf == 0) {
                    new ToastView("请填写铜币数额").showCenter();
                } else if (jf > mJfpoint) {
                    new ToastView("账户铜币不足").showCenter();
                } else {
                    visable = true;
                }
            } else {
                // Only wallet payment rejects zero and compares against the balance; other money
                // methods pass once the field is non-empty.
                if (payType == 1) {
                    float money = Float.valueOf(value);
                    if (money == 0) {
                        new ToastView("请填写金额").showCenter();
                    } else if (money > mBalance) {
                        new ToastView("余额不足，请更换支付方式").showCenter();
                    } else {
                        visable = true;
                    }
                } else {
                    visable = true;
                }
            }

        }
        return visable;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When this request code comes back with RESULT_OK, the stored method is read again and
        // the label is refreshed.
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            updatePayTypeUi();
        }

    }

    private void updatePayTypeUi() {
        // 101 is the default when nothing is stored; only 101 and 1 get a label, and any other
        // code leaves the text empty.
        payType = (Integer) SpDefaultUtil.get("payment_method", 101);

        String payString = "";
        if (payType == 101) {
            payString = "使用支付宝支付，";
        } else if (payType == 1) {
            payString = "使用轻盈钱包支付，";
        }
        tvPayType.setText(payString);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.hideKeyboard(getActivity(), etDays);
    }

    /**
     * Must run only with a numeric days field, which validation ensures. Example: 3 days gives now
     * + 3*24*3600*1000 = now + 259,200,000 ms; the 24L keeps the product in long, because 30 days
     * (2,592,000,000 ms) would overflow an int.
     */
    private String getEndTime() {
        int days = Integer.valueOf(StringUtil.getViewTextString(etDays));
        return String.valueOf(System.currentTimeMillis() + (days * 24L * 3600 * 1000));
    }
}
