/*
 * Shows the outcome screen for a payment, a withdrawal or a booking, choosing the icon and texts
 * from the "pay_type" argument. onCreateView inflates the layout. onActivityCreated then binds the
 * widgets in initView before initPayStatus fills them. The single button closes the host activity.
 */
package com.ralmetix.medicalimaging.fragment.payment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;

/**
 * 支付提示结果页面
 */
public class PaymentTipFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private ImageView payStatusImage;
    private TextView paySuccessHint, payTips;
    /**
     * Holds the "pay_type" argument; only four exact strings change the screen, and any other
     * value or an empty one leaves the layout as inflated.
     */
    private String payStatus;
    private LinearLayout llWithdraw;
    private TextView tvPayAccount, tvWithDrawPrice;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_payment_tip, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initPayStatus();
    }

    private void initPayStatus() {
        payStatus = getArguments().getString("pay_type");
        if (!TextUtils.isEmpty(payStatus)) {
            // The success, withdrawal and booking cases leave paySuccessHint visible; only the
            // fail case hides it.
            if (TextUtils.equals("paytype_tip_pay_success", payStatus)) {
                payStatusImage.setImageResource(R.drawable.ic_reward_success);
                payTips.setText(R.string.str_reward_success);
            } else if (TextUtils.equals("paytype_tip_pay_fail", payStatus)) {
                payTips.setText(R.string.str_reward_fail);
                payStatusImage.setImageResource(R.drawable.ic_reward_fail);
                paySuccessHint.setVisibility(View.GONE);
            } else if (TextUtils.equals("paytype_tip_withdraw_success", payStatus)) {
                getActivity().setTitle("申请成功");
                payStatusImage.setImageResource(R.drawable.ic_reward_success);
                payTips.setText(R.string.str_withdraw_success);
                paySuccessHint.setText(R.string.str_withdraw_success_tip);
                llWithdraw.setVisibility(View.VISIBLE);
                tvPayAccount.setText(getArguments().getString("account"));
                tvWithDrawPrice.setText(getArguments().getString("price") + "元");
                // This runs after the string resource is set, so the hint ends up showing the
                // "desc" argument.
                paySuccessHint.setText(getArguments().getString("desc"));
            } else if (TextUtils.equals("paytype_tip_bookpay_success", payStatus)) {
                payStatusImage.setImageResource(R.drawable.ic_reward_success);
                payTips.setText(R.string.str_book_success);
                paySuccessHint.setText(R.string.str_book_success_tip);
            }
        }
    }

    private void initView() {
        payTips = (TextView) view.findViewById(R.id.tv_tips);
        paySuccessHint = (TextView) view.findViewById(R.id.tv_success_hint);
        payStatusImage = (ImageView) view.findViewById(R.id.iv_tip);
        llWithdraw = (LinearLayout) view.findViewById(R.id.ll_withdraw);
        tvPayAccount = (TextView) view.findViewById(R.id.tv_pay_account);
        tvWithDrawPrice = (TextView) view.findViewById(R.id.tv_price);
        // Only this button gets the listener, so onClick needs to handle just its id.
        view.findViewById(R.id.btn_konwn).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_konwn:
                // Finishing returns to the previous screen without setting a result.
                getActivity().finish();
                break;
        }
    }
}
