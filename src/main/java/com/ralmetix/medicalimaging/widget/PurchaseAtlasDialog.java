/*
 * Shows a payment dialog for a resource with four options: points, wallet balance, Alipay and
 * WeChat Pay. Picking points hands the resource straight to the registered callback. The other
 * three options first ask the server for an invoice tagged with a pay-method code. The reply then
 * goes to a wallet password prompt, an Alipay PaymentTask, or a WeChat PayReq. The WeChat result
 * comes back later as a local "wechat_pay" broadcast, and the trade id saved in mTradeID links
 * that broadcast to the request. On success, each path calls its matching callback method and
 * dismisses the dialog, but only if a callback has been set.
 */
package com.ralmetix.medicalimaging.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.IntentPayPassword;
import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.bean.pay.Invoice;
import com.ralmetix.medicalimaging.bean.pay.Payment;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.inter.OnPaySuccCallBack;
import com.ralmetix.medicalimaging.net.response.WechatPayResponseVo;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.PayRequestParams;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.pay.PaymentTask;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseAtlasDialog extends Dialog implements View.OnClickListener {

    private static final String ACCOUNT = "-account";
    private static final String ACCOUNT_NAME = "-account_name";
    /**
     * Server response code for a user with no payment password; generationAtlasInvoice sends that
     * user to the set-password screen instead of showing a toast.
     */
    private static final String NOT_SETTING_PAY_PWD = "-2";
    private ImageView iv_close;
    private LinearLayout ll_integration;
    private LinearLayout ll_alipay;
    private LinearLayout ll_toggle_open;

    private LinearLayout ll_wallet, ll_wechat_pay;
    private double REQUIRE_HEIGHT;
    private double REQUIRE_WIDTH;
    private double SUITABLE_HEIGHT;
    private double SUITABLE_WIDTH;
    private Context mContext;
    private ImageView iv_avator;
    private TextView tv_my_integration;
    private TextView tv_wallet_money;
    private TextView tv_point_price;
    private TextView tv_wallet_price;
    private TextView tv_alipay_price;
    private TextView tv_wechat_price;
    private AtlasChoiceDownLoadCallback callback;

    private UserPointAndBalanceBean mUserPointAndBalanceBean;
    Resource mResource;

    /**
     * Replaces the balance bean and resource, then rewrites the labels through initData. Call this
     * only after onCreate, because initData writes to views that initView assigns.
     */
    public void setData(UserPointAndBalanceBean bean, Resource mResource) {
        this.mUserPointAndBalanceBean = bean;
        this.mResource = mResource;
        initData();
    }

    /**
     * The WeChat receiver is registered here, at construction, so it is already listening before
     * the dialog is shown. mContext is later cast to Activity for Alipay and the set-password
     * redirect, so the caller should pass an Activity.
     */
    public PurchaseAtlasDialog(Context context, Resource mResource, UserPointAndBalanceBean bean) {
        super(context, R.style.CustomDialog_Filter);
        this.mContext = context;
        this.mResource = mResource;
        mUserPointAndBalanceBean = bean;
        initFilter();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the no-title feature cannot
        // be applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_purchase_atlas);
        // initView runs last because it ends by calling initData, which needs the views it has
        // just found.
        initSize();
        initDialogParams();
        initView();
    }

    private void initSize() {
        // Converts 300dp to pixels for the current density. REQUIRE_WIDTH is 70% of the reported
        // screen width, so a 1080px-wide screen gives 756.
        SUITABLE_HEIGHT = DensityUtil.dip2px(App.getContext(), 300);
        SUITABLE_WIDTH = DensityUtil.dip2px(App.getContext(), 300);
        REQUIRE_WIDTH = AppUtils.getWidth(App.getContext()) * 0.7;
    }

    private void initDialogParams() {
        Window window = this.getWindow();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams winLayoutParams = window.getAttributes();
        // Together with FLAG_DIM_BEHIND below, this darkens the content behind the dialog at a dim
        // amount of 0.8.
        winLayoutParams.dimAmount = 0.8f;
        window.setAttributes(winLayoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        L.e("winLayoutParams.width " + winLayoutParams.width + " winLayoutParams.height " + winLayoutParams.height
                + " SUITABLE_HEIGHT " + SUITABLE_HEIGHT);
    }

    private void initView() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_avator = (ImageView) findViewById(R.id.iv_avator);
        tv_my_integration = (TextView) findViewById(R.id.tv_my_integration);
        tv_wallet_money = (TextView) findViewById(R.id.tv_wallet_money);
        tv_wechat_price = (TextView) findViewById(R.id.tv_wechat_price);
        tv_alipay_price = (TextView) findViewById(R.id.tv_alipay_price);
        tv_point_price = (TextView) findViewById(R.id.tv_point_price);
        tv_wallet_price = (TextView) findViewById(R.id.tv_wallet_price);
        ll_integration = (LinearLayout) findViewById(R.id.ll_integration);
        ll_wallet = (LinearLayout) findViewById(R.id.ll_wallet);
        ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
        ll_toggle_open = (LinearLayout) findViewById(R.id.ll_toggle_open);
        ll_wechat_pay = (LinearLayout) findViewById(R.id.ll_wechat_pay);

        // The WeChat row is always visible. The rows wrapped by ll_toggle_open appear only when
        // the stored flag is exactly 1.
        ll_wechat_pay.setVisibility(View.VISIBLE);

        // The default is 0, so a missing "function_is_open" entry keeps the toggled section
        // hidden.
        if ((int) SpDefaultUtil.get("function_is_open", 0) == 1) {
            ll_toggle_open.setVisibility(View.VISIBLE);
        } else {
            ll_toggle_open.setVisibility(View.GONE);
        }

        iv_close.setOnClickListener(this);
        ll_integration.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);
        ll_wallet.setOnClickListener(this);
        ll_wechat_pay.setOnClickListener(this);
        ImageLoader.getInstance().displayImage(UserData.getHeadIcon(), iv_avator, AppUtils.avatorCircleOptions);
        initData();
    }

    /**
     * Fills every label from the two beans. The user's points and balance go through the
     * str_extra_money format string. The resource's points and cost are shown with a unit suffix.
     * The wallet, Alipay and WeChat rows all show the same cost_money.
     */
    private void initData() {
        String strFormat = getContext().getString(R.string.str_extra_money);
        tv_my_integration.setText(String.format(strFormat, mUserPointAndBalanceBean.getJfpoints()));
        tv_point_price.setText(mResource.getJfpoints() + "铜币");
        tv_wallet_money.setText(String.format(strFormat, mUserPointAndBalanceBean.getBalance()));
        tv_wallet_price.setText(mResource.getCost_money() + "元");
        tv_alipay_price.setText(mResource.getCost_money() + "元");
        tv_wechat_price.setText(mResource.getCost_money() + "元");
    }

    @Override
    public void onClick(View view) {
        // The cost string is read once for all branches. The literal "null" is treated the same as
        // an empty cost, and in both cases the invoice step is skipped.
        String mCostRes = mResource.getCost_money();
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;

            case R.id.ll_integration:
                // Points need no server invoice; the purchase is left entirely to the callback.
                // With no callback set, the click does nothing and the dialog stays open.
                if (callback != null) {
                    callback.useIntegralBuy(mResource);
                    dismiss();
                }
                break;

            case R.id.ll_wallet:
                // The wallet path checks the balance on the client before asking for an invoice.
                // For example, a cost of "9.9" and a balance of "5" gives 5 < 9.9, so a toast
                // appears and the method returns. An empty balance returns the same way.
                if (!TextUtils.isEmpty(mCostRes) && !"null".equals(mCostRes)) {
                    double mPriceTemp = Double.valueOf(mCostRes);
                    if (TextUtils.isEmpty(mUserPointAndBalanceBean.getBalance())
                            || Double.valueOf(mUserPointAndBalanceBean.getBalance()) < mPriceTemp) {
                        new ToastView("金额不足").showCenter();
                        return;
                    }
                    generationAtlasInvoice(1);
                }
                break;

            case R.id.ll_alipay:
                // Alipay and WeChat skip the balance check, because the external payment app
                // settles the amount.
                if (!TextUtils.isEmpty(mCostRes) && !"null".equals(mCostRes)) {
                    generationAtlasInvoice(101);
                }
                break;
            case R.id.ll_wechat_pay:
                if (!TextUtils.isEmpty(mResource.getCost_money()) && !"null".equals(mResource.getCost_money())) {
                    generationAtlasInvoice(102);
                }
                break;
            default:
                break;
        }
    }

    // payMeathod: 1 wallet, 101 alipay, 102 wechat pay
    private void generationAtlasInvoice(final int payMeathod) {
        // Builds the invoice request with a fixed receiver value, the chosen pay method, the cost
        // string as the amount, and the atlas id as the receipt. The receipt type is 5.
        Payment.Builder builder = new Payment.Builder();
        builder.receiver("31495");
        builder.payMethod(payMeathod);
        builder.aMount(mResource.getCost_money());
        builder.receipt(mResource.getAtlas_id());
        builder.receiptType(5);

        // The response handler branches on the code: "0" goes to the step for the pay method
        // captured in payMeathod, NOT_SETTING_PAY_PWD goes to the set-password flow, and any other
        // code shows the server's tips as a toast.
        PayRequestParams.generationInvoice(builder.build(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                L.e("generationWithDrawInvoice " + parser.getString());
                if (TextUtils.equals(parser.getCode(), "0")) {
                    switch (payMeathod) {
                        case 1:
                            showPasswordDialog(parser);
                            break;

                        case 101:
                            alipay(parser);
                            break;

                        case 102:
                            wecahtPay(parser);
                            break;
                        default:
                            break;
                    }

                } else if (TextUtils.equals(PurchaseAtlasDialog.NOT_SETTING_PAY_PWD, parser.getCode())) {
                    DialogUtil.gotoSetPayPwd((Activity) mContext);
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });

    }

    /**
     * Written by wecahtPay and read by mReceiver; this shared field is the only link between the
     * WeChat request and its result broadcast. It holds just the most recent trade.
     */
    private String mTradeID;

    /**
     * Parses the raw invoice response into WechatPayResponseVo. If the object, its response or its
     * pay_arr is null, the method stops without any message. The trade id is stored even when
     * pay_arr is missing.
     */
    private void wecahtPay(BaseParser parser) {
        String string = parser.getString();
        WechatPayResponseVo payResponseVo = (WechatPayResponseVo) Json_U.json2bean(string, WechatPayResponseVo.class);
        if (payResponseVo != null) {
            WechatPayResponseVo.ResponseBean response = payResponseVo.getResponse();
            if (response != null) {
                mTradeID = response.getTrade_id();
                WechatPayResponseVo.ResponseBean.PayArrBean pay_arr = response.getPay_arr();
                if (pay_arr != null) {
                    PayReq request = new PayReq();
                    request.appId = pay_arr.getAppid();
                    request.nonceStr = pay_arr.getNoncestr();
                    // "Sign=WXPay" is the fixed package value the WeChat SDK expects for app
                    // payments. The other fields come from the server-signed pay_arr.
                    request.packageValue = "Sign=WXPay";
                    request.sign = pay_arr.getSign();
                    request.partnerId = pay_arr.getPartnerid();
                    request.prepayId = pay_arr.getPrepayid();
                    request.timeStamp = pay_arr.getTimestamp();
                    // Hands the request to the WeChat app. The outcome does not come back here;
                    // success is reported later through the "wechat_pay" local broadcast.
                    App.getWxAPI().sendReq(request);
                }
            }
        }
    }


    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent from inside this app process
     * reach mReceiver.
     */
    private void initFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wechat_pay");
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(mReceiver, intentFilter);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On the success broadcast, the payment is checked with the server before it is
            // trusted. The saved trade id and the user's uid are posted to the validation
            // endpoint.
            if ("wechat_pay".equals(action)) {
                //微信支付成功
                JSONObject param = new JSONObject();
                try {
                    param.put("trade_id", mTradeID);
                    param.put("uid", UserData.getUid(App.getContext()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SimpleRequest request = new SimpleRequest("forum/wallet/weChatPayTradeValidate", param, new BaseParser(), new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        // Only a validated trade with code "0" counts as a WeChat purchase. Any
                        // other code shows the server's tips, and the dialog stays open.
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            if (callback != null) {
                                callback.wechatBuy(mResource);
                                dismiss();
                            }
                        } else {
                            new ToastView(parser.getTips()).showCenter();
                        }
                    }
                });
                // The request is queued through HttpUtil, and the result arrives in the onRespose
                // callback above.
                HttpUtil.addRequest(request);
            }
        }
    };


    /**
     * For Alipay, the parser's target object is an Invoice whose pay string goes to PaymentTask.
     * The callback's useAlipayBuy runs only when the task reports a completed payment.
     */
    private void alipay(BaseParser parser) {
        Invoice invoice = (Invoice) parser.getTargetObject();
        PaymentTask task = new PaymentTask((Activity) mContext, new OnPaySuccCallBack() {
            @Override
            public void onPayedCallback(PayMethod method) {
                if (callback != null) {
                    callback.useAlipayBuy(mResource);
                    dismiss();
                }
            }
        });
        task.pay(invoice.getPayString());
    }

    /**
     * Shows a password prompt for the wallet invoice. The positive button sends the user to set a
     * payment password, starting at the verify-code step. Finishing entry closes the prompt and
     * pays with the invoice's trade id.
     */
    private void showPasswordDialog(BaseParser parser) {
        final Invoice invoice = (Invoice) parser.getTargetObject();
        PasswordDialog dialog = new PasswordDialog(mContext);
        dialog.setPositiveListener(new PasswordDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PasswordDialog dialog) {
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
                    }
                })
                .setCompleteListener(new PasswordDialog.OnCompleteListener() {
                    @Override
                    public void onClick(PasswordDialog dialog, String password) {
                        dialog.dismiss();
                        payByWallet(invoice.getTradeId(), password);
                    }
                });
        dialog.show();
    }

    /**
     * Sends the entered password together with the trade id. Code "0" means the wallet was
     * charged; any other code, such as a wrong password, shows the server's tips.
     */
    private void payByWallet(String tradeId, String password) {
        PayRequestParams.walletPayTrade(password, tradeId, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")) {
                    if (callback != null) {
                        callback.useWalletBuy(mResource);
                        dismiss();
                    }
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }


    /**
     * Until this is called, callback is null. Every success path then skips both the callback and
     * the dismiss call.
     */
    public void setAtlasChoiceDownLoadListener(AtlasChoiceDownLoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Has one method per payment path. Each receives the purchased resource after that path
     * succeeds.
     */
    public interface AtlasChoiceDownLoadCallback {
        void useIntegralBuy(Resource resource);

        void useWalletBuy(Resource resource);

        void useAlipayBuy(Resource resource);

        void wechatBuy(Resource resource);
    }

}
