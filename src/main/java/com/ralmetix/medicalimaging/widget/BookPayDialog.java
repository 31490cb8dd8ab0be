/*
 * Shows a payment picker for a settled order that offers points, wallet balance or Alipay, and
 * reports the outcome through BookPayCallBack. Views are looked up in onCreate, so initData and
 * setData can only touch them after the dialog has been shown. Each row click reads the order
 * amount and checks funds locally where it can. It then either sends a pay request, starts the
 * Alipay task or opens a password dialog. dismiss is overridden so that closing also notifies the
 * callback.
 */
package com.ralmetix.medicalimaging.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.IntentPayPassword;
import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.bean.bookmarket.SettleOrders;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.inter.OnPaySuccCallBack;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.PayRequestParams;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConvertDataUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.pay.PaymentTask;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BookPayDialog extends Dialog implements View.OnClickListener {
    private static final String ACCOUNT_NAME = "-account_name";
    private static final String ACCOUNT = "-account";
    private static final String NOT_SETTING_PAY_PWD = "-2";
    private Context mContext;
    private ImageView iv_avator;
    private TextView tv_wallet_money;
    private TextView tv_alipay_price, tv_wallet_price;
    private ImageView iv_close;
    private TextView tv_my_integration, tv_point_price;
    private LinearLayout ll_integration, ll_wallet, ll_alipay,ll_toggle_open;
    private BookPayCallBack callback;
    SettleOrders mSettleOrders;
    private UserPointAndBalanceBean mUserPointAndBalanceBean;
    /**
     * When true, the points row is hidden as soon as the views are found.
     */
    private boolean isHideJFPay;

    /**
     * Replaces both beans and refreshes the texts. It touches views directly, so it must come
     * after onCreate, and it hides the points row whatever isHideJFPay holds.
     */
    public void setData(UserPointAndBalanceBean userPointAndBalanceBean, SettleOrders settleOrders) {
        this.mUserPointAndBalanceBean = userPointAndBalanceBean;
        this.mSettleOrders = settleOrders;
        ll_integration.setVisibility(View.GONE);
        initData();
    }

    public BookPayDialog(Context context, SettleOrders settleOrders, UserPointAndBalanceBean userPointAndBalanceBean, boolean isHideJFPay) {
        // Only stores its arguments; views are inflated later, in onCreate.
        super(context, R.style.CustomDialog_Filter);
        mContext = context;
        mSettleOrders = settleOrders;
        mUserPointAndBalanceBean = userPointAndBalanceBean;
        this.isHideJFPay = isHideJFPay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_purchase_atlas);
        initDialogParams();
        initView();

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every close, including after cancelPay from the close icon and after each
        // payment path, so callback.dismiss serves as a general close hook.
        if (callback != null) callback.dismiss();
    }

    private void initDialogParams() {
        Window mWindow = getWindow();
        setCancelable(true);
        // The back key closes the dialog but a touch outside it does not; whatever lies behind is
        // dimmed at 0.8.
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.dimAmount = 0.8f;
        mWindow.setAttributes(lp);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mWindow.setWindowAnimations(R.style.dialogWindowAnim);
    }

    private void initView() {
        iv_close = (ImageView) this.findViewById(R.id.iv_close);
        iv_avator = (ImageView) this.findViewById(R.id.iv_avator);
        tv_wallet_money = (TextView) this.findViewById(R.id.tv_wallet_money);
        tv_alipay_price = (TextView) this.findViewById(R.id.tv_alipay_price);
        tv_wallet_price = (TextView) this.findViewById(R.id.tv_wallet_price);
        tv_my_integration = (TextView) this.findViewById(R.id.tv_my_integration);
        tv_point_price = (TextView) this.findViewById(R.id.tv_point_price);
        ll_integration = (LinearLayout) this.findViewById(R.id.ll_integration);
        if (isHideJFPay) {
            ll_integration.setVisibility(View.GONE);
        }
        ll_wallet = (LinearLayout) this.findViewById(R.id.ll_wallet);
        ll_alipay = (LinearLayout) this.findViewById(R.id.ll_alipay);
        ll_toggle_open = (LinearLayout) this.findViewById(R.id.ll_toggle_open);

        ll_toggle_open.setVisibility(View.VISIBLE);

        iv_close.setOnClickListener(this);
        ll_integration.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);
        ll_wallet.setOnClickListener(this);
        // The avatar is loaded through the shared image loader with circular display options.
        ImageLoader.getInstance().displayImage(UserData.getHeadIcon(), iv_avator, AppUtils.avatorCircleOptions);
        initData();
    }

    /**
     * Both beans must be non-null. Points and balance go through the str_extra_money format, while
     * the order's point and cash strings are shown as given, the cash string in both the wallet
     * and Alipay rows.
     */
    private void initData() {
        String strFormat = getContext().getString(R.string.str_extra_money);
        tv_my_integration.setText(String.format(strFormat, mUserPointAndBalanceBean.getJfpoints()));
        tv_point_price.setText(mSettleOrders.getJfpoints_str());
        tv_wallet_money.setText(String.format(strFormat, mUserPointAndBalanceBean.getBalance()));
        tv_wallet_price.setText(mSettleOrders.getCash_str());
        tv_alipay_price.setText(mSettleOrders.getCash_str());
    }

    @Override
    public void onClick(View view) {
        // String.valueOf turns a null amount into the text "null", which is why the wallet and
        // Alipay branches check for that literal as well as for empty text.
        String mCostRes = String.valueOf(mSettleOrders.getAmount());
        switch (view.getId()) {
            case R.id.iv_close:
                if (callback != null) callback.cancelPay();
                dismiss();
                break;
            case R.id.ll_integration:
                payByIntegration();
                break;
            case R.id.ll_wallet:

                if (!TextUtils.isEmpty(mCostRes) && !"null".equals(mCostRes)) {
                    // The wallet is used only if the balance covers the amount. With amount 9.9, a
                    // balance of "5.00" shows the insufficient-amount toast and the dialog stays
                    // open, while "20" opens the password dialog.
                    double mPriceTemp = Double.valueOf(mCostRes);
                    // balance is only parsed once it is known to be non-empty
                    if (TextUtils.isEmpty(mUserPointAndBalanceBean.getBalance())||Double.valueOf(mUserPointAndBalanceBean.getBalance()) < mPriceTemp) {
                        new ToastView("金额不足").showCenter();
                        break;
                    } else {
                        generationAtlasInvoice(1);
                    }
                }
                break;
            case R.id.ll_alipay:
                if (!TextUtils.isEmpty(mCostRes) && !"null".equals(mCostRes)) {
                    generationAtlasInvoice(101);
                }
                break;
        }
    }


    private void generationAtlasInvoice(int payMeathod) {
        // 1 selects the wallet route and 101 the Alipay route; any other value does nothing.
        switch (payMeathod) {
            case 1:
                showPasswordDialog();
                break;

            case 101:
                alipay();
                // The dialog is dismissed right after pay is started, without waiting for the
                // payment result.
                dismiss();
                break;
        }
    }


    private void alipay() {
        // mContext must be an Activity for this cast; useAlipayBuy is called only from the task's
        // success callback.
        PaymentTask task = new PaymentTask((Activity) mContext, new OnPaySuccCallBack() {

            @Override
            public void onPayedCallback(OnPaySuccCallBack.PayMethod method) {
                if (callback != null) callback.useAlipayBuy(mSettleOrders);
            }
        });
        task.pay(mSettleOrders.getPayString());
    }


    /**
     * 输入支付密码框
     */
    private void showPasswordDialog() {
        // There are three outcomes: the positive button opens the set-pay-password screen, the
        // negative button closes both dialogs, and finishing the entry pays from the wallet.
        new PasswordDialog(mContext)
                .setPositiveListener(new PasswordDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PasswordDialog dialog) {
                        //未设置支付密码
                        IntentPayPassword intentPayPassword = new IntentPayPassword();
                        intentPayPassword.setTitle("设置支付密码");
                        intentPayPassword.setViewStep("set_pay_passowrd_step_verify_code");
                        JumpUtil.intentSetPayPasswordFragment(mContext, intentPayPassword);

                    }
                })
                .setNegativeListener(new PasswordDialog.OnNegativeListener() {
                    @Override
                    public void onClick(PasswordDialog dialog) {
                        dialog.dismiss();
                        dismiss();
                    }
                })
                .setCompleteListener(new PasswordDialog.OnCompleteListener() {
                    @Override
                    public void onClick(PasswordDialog dialog, String text) {
                        dialog.dismiss();

                        // The entered text and the order's trade id go to the wallet request, and
                        // this dialog is dismissed without waiting for the response.
                        payByWallet(mSettleOrders.getTrade_id(), text);
                        dismiss();
                    }
                }).show();
    }


    private void payByWallet(String mOrderId, String password) {
        PayRequestParams.walletPayTrade(password, mOrderId, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Response code "0" counts as success; any other code shows the server's tips text
                // and does not notify the callback.
                if (android.text.TextUtils.equals(parser.getCode(), "0")) {
                    new ToastView("支付成功").showCenter();
                    if (callback != null) callback.useWalletBuy(mSettleOrders);
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    private void payByIntegration() {

        final String jfPoint = mSettleOrders.getAmount_jfpoints();
        // Empty required points skip the check; otherwise both strings are converted with 0 as
        // fallback. For example, 300 needed against 120 held shows the insufficient-points toast
        // and sends nothing.
        if (!TextUtils.isEmpty(jfPoint) && ConvertDataUtil.convertToInt(jfPoint, 0) > ConvertDataUtil.convertToInt(mUserPointAndBalanceBean.getJfpoints(), 0)) {
            new ToastView("铜币不足").showCenter();
        } else {
            PayRequestParams.integrationPayTrade("", mSettleOrders.getTrade_id(),String.valueOf(6), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    if (android.text.TextUtils.equals(parser.getCode(), "0")) {
                        new ToastView("支付成功").showCenter();
                        if (callback != null) callback.useIntegralBuy(mSettleOrders);
                    } else {
                        new ToastView(parser.getTips()).showCenter();
                    }
                    // Unlike the wallet route, the dialog closes only once the response arrives,
                    // whether or not it succeeded.
                    dismiss();
                }
            });
        }
    }

    /**
     * Without a callback, payments still run but no outcome is reported.
     */
    public void setBookPayCallBack(BookPayCallBack callback) {
        this.callback = callback;
    }


    /**
     * The three use...Buy methods fire only when their route succeeds, cancelPay only from the
     * close icon, and dismiss on every close of the dialog.
     */
    public interface BookPayCallBack {

        void useWalletBuy(SettleOrders order);

        void useIntegralBuy(SettleOrders order);

        void useAlipayBuy(SettleOrders order);

        void cancelPay();

        void dismiss();
    }
}
