/*
 * Lets the user pick one of three payment channels, each tied to an integer code (1 for llWallet,
 * 101 for llAli, 102 for ll_wechat), and stores the pick under "payment_method" in SpDefaultUtil.
 * On start it shows the amount and balance from the fragment arguments and marks the channel
 * already stored, which defaults to 101. A tap shows only the tapped check mark, saves its code
 * and closes the host activity with RESULT_OK, so the caller reads the choice back from the shared
 * store.
 */
package com.ralmetix.medicalimaging.fragment.payment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 请选择一种支付渠道页面
 */
public class PaymentMethodFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private LinearLayout llWallet, llAli,ll_wechat;
    private ImageView ivAliPay, ivWalletPay,iv_wechat;
    private ImageView mUserIcon;
    private TextView mBalance, mPayMoney;
    /**
     * Amount due, read from the "pay_money" argument; Bundle.getFloat gives 0 when the key is
     * absent.
     */
    private float payMoney=0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_payment_method, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initData writes text and visibility into the widgets it
        // looks up.
        initView();
        initData();
    }

    private void initData() {
        payMoney=getArguments().getFloat("pay_money");
        String mBalancePrice = getArguments().getString("balance");
        mBalance.setText("当前余额：" + StringUtil.decimalFormat(mBalancePrice) + "元");
        ImageLoader.getInstance().displayImage(UserData.getHeadIcon(), mUserIcon, AppUtils.avatorCircleOptions);
        // With nothing stored yet, the default 101 marks the llAli row; a stored code other than
        // 1, 101 or 102 leaves every mark hidden.
        int payType = (Integer) SpDefaultUtil.get("payment_method", 101);
        if (payType == 101) {
            ivAliPay.setVisibility(View.VISIBLE);
        } else if (payType == 1) {
            ivWalletPay.setVisibility(View.VISIBLE);
        } else if(payType == 102){
            iv_wechat.setVisibility(View.VISIBLE);
        }
        //money==-1 为读取支付方式不做支付
        if(payMoney==-1){
            mPayMoney.setText("请选择支付方式");
        }else {
            // For example, payMoney 12.5 becomes the string "12.5", which StringUtil.decimalFormat
            // formats and the prompt wraps with the 元 unit.
            mPayMoney.setText("请选择支付方式，需支付" + StringUtil.decimalFormat(payMoney+"")+ "元");
        }
    }

    private void initView() {
        mUserIcon = (ImageView) view.findViewById(R.id.user_icon);
        mBalance = (TextView) view.findViewById(R.id.tv_balance);
        mPayMoney = (TextView) view.findViewById(R.id.tv_pay_money);
        llWallet = (LinearLayout) view.findViewById(R.id.ll_wallet);
        llAli = (LinearLayout) view.findViewById(R.id.ll_ali);
        ll_wechat = (LinearLayout) view.findViewById(R.id.ll_wechat);

        ivAliPay = (ImageView) view.findViewById(R.id.iv_ali);
        iv_wechat = (ImageView) view.findViewById(R.id.iv_wechat);
        ivWalletPay = (ImageView) view.findViewById(R.id.iv_wallet);
        llAli.setOnClickListener(this);
        llWallet.setOnClickListener(this);
        ll_wechat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three rows carry this listener, so after these resets and the switch exactly
        // one mark is visible.
        ivAliPay.setVisibility(View.GONE);
        ivWalletPay.setVisibility(View.GONE);
        iv_wechat.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.ll_wallet:
                ivWalletPay.setVisibility(View.VISIBLE);
                setResultData(1);
                break;
            case R.id.ll_ali:
                ivAliPay.setVisibility(View.VISIBLE);
                setResultData(101);
                break;
            case R.id.ll_wechat://微信
                iv_wechat.setVisibility(View.VISIBLE);
                setResultData(102);
                break;
        }
    }

    /**
     * The code is saved before finishing, so a caller that sees RESULT_OK finds it in
     * SpDefaultUtil; the result carries no intent data.
     */
    private void setResultData(int type) {
        SpDefaultUtil.put("payment_method", type);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
