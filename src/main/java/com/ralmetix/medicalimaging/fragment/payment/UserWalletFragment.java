/*
 * Shows the wallet balance fetched from the server and hosts two detail lists that the user
 * switches between with two tab rows. onActivityCreated runs initView before requestData, so every
 * view field and both child lists exist before the balance request can answer. The balance handler
 * is kept in callBack and reused by a local broadcast receiver. That receiver is registered in
 * initView and unregistered in onDestroyView. The title bar's right icon and the two store entries
 * leave this screen through JumpUtil or an explicit intent.
 */
package com.ralmetix.medicalimaging.fragment.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.GiftMallActivity;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.PayRequestParams;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

/**
 * @Package: com.ralmetix.medicalimaging.fragment.payment
 * @Description: 我的钱包
 */
public class UserWalletFragment extends BaseFragment implements View.OnClickListener {


    private View view;
    private TextView mBalance;
    private TextView mTvMoneyIn;
    private TextView mTvMoneyOut;
    private View mViewMoneyIn;
    private View mViewMoneyOut;
    /**
     * Created by requestData and kept so that the refresh receiver can send the balance request
     * again with the same handler. It is null until the first request.
     */
    private ICallBack callBack;
    private UserWalletPayDeatilsFragment mUserWalletPayDeatilsFragment;
    private UserWalletPayDeatilsFragmentChild mUserWalletPayDeatilsFragmentChild;
    private FragmentManager mFragmentManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_wallet, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because it assigns mBalance, which the callback writes, and it
        // registers the receiver.
        initView();
        requestData();
    }

    private void requestData() {
        callBack = new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Closes the dialog opened by showProgress, whatever code the response carries.
                dismissPD();
                // Code "0" is the only success case. Any other code shows the server's tips text
                // in a centered toast and leaves the balance label as it was.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    // The balance is read as a string from the balance field of the nested
                    // response object and formatted by StringUtil.decimalFormat before display.
                    String money = StringUtil.decimalFormat(parser.getJsonObject().optJSONObject("response").optString("balance"));
                    mBalance.setText(money);
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        };
        showProgress();
        PayRequestParams.getWalletBalance(callBack);
    }

    private void initView() {
        mBalance = (TextView) view.findViewById(R.id.tv_balance);
        ((ActivityWithTitle) getActivity()).setmRightViewDrawble(R.drawable.icon_shezhi);
        ((ActivityWithTitle) getActivity()).setRightImageClickListener(this);
        IntentFilter filter = new IntentFilter();
        // This must be the same action string that onReceive checks; change both together.
        filter.addAction("com.medicallighter.withdraw_balance_refresh");
        // Registered once per view creation and paired with the unregister in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);

        view.findViewById(R.id.ll_money_in).setOnClickListener(this);
        mTvMoneyIn = (TextView) view.findViewById(R.id.tv_money_in);
        mViewMoneyIn = view.findViewById(R.id.view_money_in);
        view.findViewById(R.id.ll_money_out).setOnClickListener(this);
        mTvMoneyOut = (TextView) view.findViewById(R.id.tv_money_out);
        mViewMoneyOut = view.findViewById(R.id.view_money_out);
        view.findViewById(R.id.tv_qy_store).setOnClickListener(this);
        view.findViewById(R.id.tv_jifen_store).setOnClickListener(this);
        // This uses the child fragment manager, so both detail lists are children of this fragment
        // and are reused when its view is recreated.
        mFragmentManager = getChildFragmentManager();
        mUserWalletPayDeatilsFragment = (UserWalletPayDeatilsFragment) mFragmentManager.findFragmentByTag("wallet_pay_details");
        mUserWalletPayDeatilsFragmentChild = (UserWalletPayDeatilsFragmentChild) mFragmentManager.findFragmentByTag("wallet_pay_details_child");
        // When both lists are found by tag after a restore, they are kept, so a second pair is not
        // stacked on top of them.
        if (mUserWalletPayDeatilsFragment != null && mUserWalletPayDeatilsFragmentChild != null) {
            return;
        }
        mUserWalletPayDeatilsFragment = new UserWalletPayDeatilsFragment();
        mUserWalletPayDeatilsFragmentChild = new UserWalletPayDeatilsFragmentChild();
        // Both lists share the fl_content_list container. The first starts shown and the second
        // hidden. Tab switches only toggle visibility, so each list keeps the pages it has loaded.
        mFragmentManager.beginTransaction().add(R.id.fl_content_list, mUserWalletPayDeatilsFragment, "wallet_pay_details").add(R.id.fl_content_list, mUserWalletPayDeatilsFragmentChild, "wallet_pay_details_child").show(mUserWalletPayDeatilsFragment).hide(mUserWalletPayDeatilsFragmentChild).commit();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_qy_store:  // 企业商店
                JumpUtil.intentBookMarketTabFragment(getActivity());
                break;
            case R.id.tv_jifen_store:   // 积分商城
                intent = new Intent(getActivity(), GiftMallActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                break;
            case R.id.iv_title_right:   // 设置
                JumpUtil.intentWalletManageFragment(getActivity());
                break;
            case R.id.ll_money_in:
                initButtonWithMoneyInStyle();
                break;
            case R.id.ll_money_out:
                initButtonWithMoneyOutStyle();
                break;
            default:
                break;
        }
    }

    /**
     * Marks the money-in tab as selected with the darker color, 16sp text and a visible indicator.
     * The money-out tab gets the lighter color, 15sp and an INVISIBLE indicator that still keeps
     * its space. The first list is then shown and the second hidden.
     */
    private void initButtonWithMoneyInStyle() {
        mTvMoneyIn.setTextColor(getActivity().getResources().getColor(R.color.color_4a4a4a));
        mTvMoneyIn.setTextSize(16);
        mViewMoneyIn.setVisibility(View.VISIBLE);
        mTvMoneyOut.setTextColor(getActivity().getResources().getColor(R.color.color_837a79));
        mTvMoneyOut.setTextSize(15);
        mViewMoneyOut.setVisibility(View.INVISIBLE);
        mFragmentManager.beginTransaction().show(mUserWalletPayDeatilsFragment).hide(mUserWalletPayDeatilsFragmentChild).commit();
    }

    /**
     * Mirror of initButtonWithMoneyInStyle with the roles swapped, so the second list is shown.
     */
    private void initButtonWithMoneyOutStyle() {
        mTvMoneyOut.setTextColor(getActivity().getResources().getColor(R.color.color_4a4a4a));
        mTvMoneyOut.setTextSize(16);
        mViewMoneyOut.setVisibility(View.VISIBLE);
        mTvMoneyIn.setTextColor(getActivity().getResources().getColor(R.color.color_837a79));
        mTvMoneyIn.setTextSize(15);
        mViewMoneyIn.setVisibility(View.INVISIBLE);
        mFragmentManager.beginTransaction().show(mUserWalletPayDeatilsFragmentChild).hide(mUserWalletPayDeatilsFragment).commit();
    }

    /**
     * Initialized with the fragment instance, so it already exists when initView registers it.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The null check covers a broadcast that arrives before requestData has created the
            // handler. This refresh opens no progress dialog.
            if (TextUtils.equals(intent.getAction(), "com.medicallighter.withdraw_balance_refresh") && callBack != null) {
                PayRequestParams.getWalletBalance(callBack);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the receiver added in initView so that broadcasts stop reaching this fragment's
        // views after they are destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }
}
