/*
 * Lets the user withdraw wallet balance to an account they enter. On start it loads the wallet
 * balance from the server into mMoney and the balance label, and pre-fills the account and account
 * name from preferences keyed by user id. Tapping the take button checks the input against the
 * balance and asks the server to create an invoice. On success it saves the account fields and
 * opens a password dialog, whose password and invoice trade id go into a wallet pay request. A
 * successful payment opens a result screen, broadcasts a balance refresh and finishes the
 * activity; other response codes show their tips as toasts, except one code that sends the user to
 * set a pay password.
 */
package com.ralmetix.medicalimaging.fragment.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.IntentPayPassword;
import com.ralmetix.medicalimaging.bean.pay.Invoice;
import com.ralmetix.medicalimaging.bean.pay.Payment;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.PayRequestParams;
import com.ralmetix.medicalimaging.utils.BroadCastManagerUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.pay.PayUtil;
import com.ralmetix.medicalimaging.widget.PasswordDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

import org.json.JSONObject;

/**
 * 提现的界面
 */
public class WithDrawMoneyFragment extends BaseFragment {
    /**
     * Root view kept from onCreateView; initView looks up every child through it, so initView can
     * only run after inflation.
     */
    private View view;
    private TextView mBalance;
    private EditText mUserAccount, mUserName;
    private EditText etWithdrawMoney;
    /**
     * Compared with the invoice response code; on a match the user is sent to set a pay password
     * instead of seeing a toast.
     */
    private static final String NOT_SETTING_PAY_PWD = "-2";//没有设置支付密码的code
    /**
     * Balance from the last successful balance response. It stays 0 until then, so any amount in
     * the allowed range fails the balance check before the balance has loaded.
     */
    private double mMoney = 0;
    /**
     * Appended to the user id to form preference keys, e.g. uid "123" gives "123-account" and
     * "123-account_name".
     */
    private static final String ACCOUNT = "-account";
    private static final String ACCOUNT_NAME = "-account_name";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable  ViewGroup container,
           @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_withdraw,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because initView uses getActivity().getWindow().
        initView();
    }

    private void initView() {
        mUserAccount = (EditText)view.findViewById(R.id.et_useraccount);
        mUserName    = (EditText) view.findViewById(R.id.et_username);
        etWithdrawMoney = (EditText)view.findViewById(R.id.et_withdraw_money);

        mBalance = (TextView) view.findViewById(R.id.tv_balance);
        etWithdrawMoney.addTextChangedListener(textWatcher);
        view.findViewById(R.id.btn_take).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                requestWidthDraw();
            }
        });
        //设置上一次填充的数据
        mUserAccount.setText((String)SpDefaultUtil.get(UserData.getUid(App.getContext()) + ACCOUNT,""));
        mUserName.setText((String)SpDefaultUtil.get(UserData.getUid(App.getContext()) + ACCOUNT_NAME,""));
        ICallBack callBack = new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                // Code "0" means success; any other code shows the server tip.
                if(TextUtils.equals(parser.getCode(), "0")){
                    JSONObject jsonObject = parser.getJsonObject();
                    JSONObject response = jsonObject.optJSONObject("response");
                    String b = response.optString("balance");
                    // The same formatted string is shown and parsed into mMoney, so the balance
                    // used for checks matches the one on screen.
                    String balance = StringUtil.decimalFormat(b);
                    mMoney = Double.valueOf(balance);
                    mBalance.setText(balance + "元");
                }else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        };
        // The balance callback dismisses this progress on both branches.
        showProgress();
        PayRequestParams.getWalletBalance(callBack);
        //获取焦点
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Posted so focus is set after layout: if both saved fields are filled, focus goes to the
        // amount, otherwise to the account field.
        mUserAccount.post(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(mUserAccount.getText().toString().trim()) && !TextUtils.isEmpty(mUserName.getText().toString().trim())){
                    etWithdrawMoney.setFocusable(true);
                    etWithdrawMoney.setFocusableInTouchMode(true);
                    etWithdrawMoney.requestFocus();
                }else {
                    mUserAccount.setFocusable(true);
                    mUserAccount.setFocusableInTouchMode(true);
                    mUserAccount.requestFocus();
                }
            }
        });
    }

    private void requestWidthDraw() {
        // Progress is shown only for valid input; the invoice callback dismisses it.
        if(checkRequestEven()){
            showProgress();
            generationWithDrawInvoice();
        }
    }

    /*
    * 输入支付密码
    * */
    private void showPasswordDialog(final String tradeId) {
        // The positive button opens the set-pay-password screen at its verify-code step. Cancel
        // and completion both hide the keyboard and dismiss the dialog, and completion then
        // submits the password with the trade id.
        new PasswordDialog(getActivity())
                .setPositiveListener(new PasswordDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PasswordDialog dialog) {
                        IntentPayPassword intentPayPassword = new IntentPayPassword();
                        intentPayPassword.setTitle("设置支付密码");
                        intentPayPassword.setViewStep("set_pay_passowrd_step_verify_code");
                        JumpUtil.intentSetPayPasswordFragment(getActivity(), intentPayPassword);
                    }
                })
                .setNegativeListener(new PasswordDialog.OnNegativeListener() {
                    @Override
                    public void onClick(PasswordDialog dialog) {
                        changeSoftInputMode();
                        dialog.dismiss();
                    }
                })
                .setCompleteListener(new PasswordDialog.OnCompleteListener() {
                    @Override
                    public void onClick(PasswordDialog dialog, String password) {
                        changeSoftInputMode();
                        dialog.dismiss();
                        withDrawRequest(password,tradeId);
                    }
                })
                .show();
    }

    /**
     * 提现进行发起钱包支付
     * @param password
     * @param tradeId 　生成发票的id
     */
    private void withDrawRequest(String password,String tradeId) {
        PayRequestParams.walletPayTrade(password, tradeId, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if(TextUtils.equals(parser.getCode(),"0")){
                    L.e("withDrawRequest " + parser.getString());
                    JSONObject jsonObject = parser.getResponseObject();
                    // Checked before each use because the response can arrive after the fragment
                    // has left its activity.
                    if (getActivity() != null) {
                        JumpUtil.intentPaymentTipFragment(getActivity(),"paytype_tip_withdraw_success" ,jsonObject.optString("account_email") ,jsonObject.optString("amount") ,jsonObject.optString("desc"));
                    }
                    //发广播刷新余额
                    BroadCastManagerUtil.sendBroadCast(new Intent("com.medicallighter.withdraw_balance_refresh"));
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    /**
     * 检查输入是否合法
     * @return
     */
    private boolean checkRequestEven() {
        // Checks run in order and only the first failure shows a toast: account, account name,
        // amount, range, then balance.
        boolean checkResult = false;
        if (TextUtils.isEmpty(mUserAccount.getText().toString().trim())) {
            new ToastView("请输入支付宝账号").showCenter();
        } else if (TextUtils.isEmpty(mUserName.getText().toString().trim())) {
            new ToastView("请输入支付宝账户名").showCenter();
        } else if (TextUtils.isEmpty(etWithdrawMoney.getText().toString().trim())) {
            new ToastView("请输入提现金额").showCenter();
        } else {
            // The double amount is compared against the double balance.
            double withDrawMoney = Double.valueOf(etWithdrawMoney.getText().toString().trim());
            // Both limits are inclusive: 50 and 5000 pass, while 49.99 and 5000.01 fail.
            if ((withDrawMoney < 50) || (withDrawMoney > 5000)) {
                new ToastView("提现金额不符合要求，请重新输入").showCenter();
            } else if(mMoney < withDrawMoney){
                new ToastView("钱包余额不足，无法提现").showCenter();
            }else{
                checkResult = true;
            }
        }
        return checkResult;
    }
    /**
     * 生成提现账号的发票
     */
    private void generationWithDrawInvoice(){
        // Receiver is the current user, with payMethod 1 and receiptType 101. The amount is sent
        // as the trimmed text, not the parsed double.
        Payment.Builder paymentBuilder = new Payment.Builder();
        paymentBuilder.receiver(UserData.getUid(App.getContext()));
        paymentBuilder.payMethod(1);
        paymentBuilder.aMount(etWithdrawMoney.getText().toString().trim());//提现金额
        paymentBuilder.receipt(mUserAccount.getText().toString().trim());//收款人
        paymentBuilder.receiptType(101);
        paymentBuilder.accountName(mUserName.getText().toString().trim());//支付宝账户名
        PayRequestParams.generationInvoice(paymentBuilder.build(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                L.e("generationWithDrawInvoice " + parser.getString());
                if(TextUtils.equals(parser.getCode(),"0")){
                    // Account details are saved only after an invoice is created, so the next
                    // visit pre-fills them.
                    saveAccountInfo();
                    Invoice invoice = (Invoice) parser.getTargetObject();
                    // This trade id is passed through the dialog to walletPayTrade.
                    showPasswordDialog(invoice.getTradeId());
                }else {
                    if (TextUtils.equals(NOT_SETTING_PAY_PWD, parser.getCode())) {
                        DialogUtil.gotoSetPayPwd(getActivity());
                    } else {
                        new ToastView(parser.getTips()).showCenter();
                    }
                }
            }
        });



    }

    /**
     * Only onTextChanged does work: it passes the new text and the amount field to
     * PayUtil.inputMoneyLimited on every edit.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            PayUtil.inputMoneyLimited(s, etWithdrawMoney);
        }
        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Adds the always-hidden state to adjust-resize so the keyboard stays closed after the
     * password dialog goes away.
     */
    private void changeSoftInputMode() {
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Keys include the user id, so different logins on one device keep separate saved accounts.
     */
    private void saveAccountInfo(){
        SpDefaultUtil.put(UserData.getUid(App.getContext()) + ACCOUNT,mUserAccount.getText().toString().trim());
        SpDefaultUtil.put(UserData.getUid(App.getContext()) + ACCOUNT_NAME,mUserName.getText().toString().trim());
    }


}
