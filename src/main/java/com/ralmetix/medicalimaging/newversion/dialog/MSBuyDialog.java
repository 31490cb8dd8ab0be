/*
 * A payment dialog that shows the user's wallet balance and one price, and offers three ways to
 * pay: wallet, Alipay or WeChat Pay. A click creates an order on the server through
 * generationAtlasInvoice, tagged 1, 101 or 102. The response is then routed to wallet password
 * entry and a wallet trade, to an Alipay PaymentTask, or to a WeChat PayReq. The WeChat result
 * does not come back directly. Instead the dialog listens for a local "wechat_pay" broadcast and
 * then asks the server to validate the trade id saved in mTradeID. Success on any path is reported
 * through ZhuanLanCallback, which is set with setAtlasChoiceDownLoadListener.
 */
package com.ralmetix.medicalimaging.newversion.dialog;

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
import com.ralmetix.medicalimaging.utils.BroadCastManagerUtil;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.pay.PaymentTask;
import com.ralmetix.medicalimaging.widget.PasswordDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

public class MSBuyDialog extends Dialog implements View.OnClickListener {

    private final Context mContext;


    private ImageView iv_close;
    private ImageView iv_avator;

    private TextView tv_wallet_money;
    private TextView tv_alipay_price;
    private TextView tv_wechat_price;
    private TextView tv_wallet_price;
    private LinearLayout ll_wallet;
    private LinearLayout ll_alipay;
    private LinearLayout ll_wechat_pay;
    private LinearLayout ll_toggle_open;
    /**
     * Shown on screen exactly as given; it is parsed with Double.valueOf only when the user picks
     * the wallet option.
     */
    private final String balance;
    private final String atlas_id;
    private String mPrice;
    /**
     * Passed unchanged to PayRequestParams.newTupuBuy when the order is created.
     */
    private final int buy_type;
    /**
     * Trade id of the latest WeChat order, which mReceiver reads when it validates the payment; it
     * is null until wechatPay stores one.
     */
    private String mTradeID;

    /**
     * Handles the order response for option 102. It parses parser.getString() into
     * WechatPayResponseVo and stops silently if the code is not "0" or if the body or its response
     * is null. The trade id is reported through useWechatPay before the WeChat client is launched,
     * so it fires before the user has paid. The payment outcome arrives later through mReceiver,
     * not here.
     */
    public void wechatPay(BaseParser parser) {
        if (TextUtils.equals(parser.getCode(), "0")) {
            String string = parser.getString();
            WechatPayResponseVo wechatPayResponseVo = (WechatPayResponseVo) Json_U.json2bean(string, WechatPayResponseVo.class);
            if (wechatPayResponseVo == null) return;
            WechatPayResponseVo.ResponseBean response = wechatPayResponseVo.getResponse();
            if (response == null) return;
            if (null != callback) {
                callback.useWechatPay(response.getTrade_id());
                mTradeID = response.getTrade_id();
            }
            WechatPayResponseVo.ResponseBean.PayArrBean pay_arr = response.getPay_arr();
            if (pay_arr != null) {
                //微信支付
                PayReq req = new PayReq();
                req.appId = pay_arr.getAppid();

                req.nonceStr = pay_arr.getNoncestr();
                // "Sign=WXPay" is the fixed package value the WeChat SDK expects for app payments;
                // the other fields come from the server's signed pay_arr.
                req.packageValue = "Sign=WXPay";
                req.sign = pay_arr.getSign();
                req.partnerId = pay_arr.getPartnerid();
                req.prepayId = pay_arr.getPrepayid();
                req.timeStamp = pay_arr.getTimestamp();
                App.getWxAPI().sendReq(req);
            }
        }
    }

    /**
     * Receives purchase progress. useWalletBuy and useAlipayBuy are called right before paySuccess
     * on their paths, while useWechatPay fires as soon as the order exists.
     */
    public interface ZhuanLanCallback {

        void useWalletBuy();

        void useAlipayBuy();

        void useWechatPay(String payTradeID);

        void paySuccess();
    }

    /**
     * Completes the WeChat path: on the "wechat_pay" action it posts the stored mTradeID and the
     * current uid to the trade validation endpoint. Only a "0" reply counts as paid; any other
     * reply shows the server's tips.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("wechat_pay".equals(action)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("trade_id", mTradeID);
                    jsonObject.put("uid", UserData.getUid(App.getContext()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SimpleRequest request = new SimpleRequest<>("forum/wallet/weChatPayTradeValidate", jsonObject, new BaseParser(), new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            if (null != callback) {
                                callback.paySuccess();
                                dismiss();
                            }
                        } else {
                            new ToastView(parser.getTips()).showCenter();
                        }
                    }
                });
                HttpUtil.addRequest(request);
            }
        }
    };

    /**
     * Only stores the values the dialog shows and pays with; the views are built later, in
     * onCreate.
     */
    public MSBuyDialog(Context context, String balance, String atlas_id, String price, int buy_type) {
        super(context, R.style.CustomDialog_Filter);
        this.mContext = context;
        this.balance = balance;
        this.atlas_id = atlas_id;
        this.mPrice = price;
        this.buy_type = buy_type;
    }

    /**
     * When this is null, no success is reported and the dialog does not close itself on success,
     * because every dismiss after payment sits inside the callback null check.
     */
    private ZhuanLanCallback callback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, and initView needs the content set
        // for findViewById. initFilter runs last and registers mReceiver.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_purchase_atlas);
        initDialogParams();
        initView();
        initFilter();
    }

    private void initFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("wechat_pay");
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(mReceiver, filter);
    }

    private void initDialogParams() {
        Window window = getWindow();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams winLayoutParams = window.getAttributes();
        // Darkens the screen behind the dialog on a 0 to 1 scale; it only applies together with
        // FLAG_DIM_BEHIND, which is added below.
        winLayoutParams.dimAmount = 0.8f;
        window.setAttributes(winLayoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setWindowAnimations(R.style.dialogWindowAnim);
    }

    private void initView() {
        LinearLayout ll_integration = (LinearLayout) findViewById(R.id.ll_integration);
        // The integration row is always hidden, while the toggle and WeChat rows are forced
        // visible whatever the layout's defaults are.
        ll_integration.setVisibility(View.GONE);
        iv_close = (ImageView) findViewById(R.id.iv_close);

        iv_avator = (ImageView) findViewById(R.id.iv_avator);
        tv_wallet_money = (TextView) findViewById(R.id.tv_wallet_money);
        tv_alipay_price = (TextView) findViewById(R.id.tv_alipay_price);
        tv_wechat_price = (TextView) findViewById(R.id.tv_wechat_price);
        tv_wallet_price = (TextView) findViewById(R.id.tv_wallet_price);
        findViewById(R.id.ll_integration).setVisibility(View.GONE);

        ll_wallet = (LinearLayout) findViewById(R.id.ll_wallet);
        ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
        ll_wechat_pay = (LinearLayout) findViewById(R.id.ll_wechat_pay);
        ll_toggle_open = (LinearLayout) findViewById(R.id.ll_toggle_open);
        ll_toggle_open.setVisibility(View.VISIBLE);
        iv_close.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);
        ll_wechat_pay.setOnClickListener(this);
        ll_wechat_pay.setVisibility(View.VISIBLE);
        ll_wallet.setOnClickListener(this);

        ImageLoader.getInstance().displayImage(UserData.getHeadIcon(), iv_avator, AppUtils.avatorCircleOptions);
        initData();
    }

    private void initData() {

        // balance goes into the str_extra_money format string as-is. Each price row shows mPrice
        // with a yuan suffix, so "9.9" becomes "9.9元".
        String strFormat = getContext().getString(R.string.str_extra_money);
        tv_wallet_money.setText(String.format(strFormat, balance));
        tv_wallet_price.setText(mPrice + "元");
        tv_alipay_price.setText(mPrice + "元");
        tv_wechat_price.setText(mPrice + "元");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;

            case R.id.ll_wallet:
                // Every option needs a price that is neither empty nor the literal text "null";
                // otherwise the click does nothing.
                if (!TextUtils.isEmpty(mPrice) && !"null".equals(mPrice)){
                    //金额
                    double mPriceTemp = Double.valueOf(mPrice);
                    // Wallet payment proceeds only if the balance covers the price. With price
                    // "9.9" and balance "5", 5 < 9.9, so the insufficient-funds toast shows and no
                    // order is created; an empty balance gets the same toast. The Alipay and
                    // WeChat options skip this check.
                    if (TextUtils.isEmpty(balance) || (Double.valueOf(balance) < mPriceTemp)){
                        new ToastView("金额不足").showCenter();
                        return;
                    }

                    // The values 1, 101 and 102 tag wallet, Alipay and WeChat here and are matched
                    // again in the response switch of generationAtlasInvoice, so both places must
                    // stay in step.
                    generationAtlasInvoice(1);
                }
                break;
            case R.id.ll_alipay:
                if (!TextUtils.isEmpty(mPrice) && !"null".equals(mPrice)){
                    generationAtlasInvoice(101);
                }
                break;
            case R.id.ll_wechat_pay:
                if (!TextUtils.isEmpty(mPrice) && !"null".equals(mPrice)){
                    generationAtlasInvoice(102);
                }
                break;
        }

    }

    /**
     * Creates the order for atlas_id at mPrice with buy_type, then routes a "0" response by
     * payMeathod: 101 goes to alipay, 1 to showPasswordDialog and 102 to wechatPay, and any other
     * value does nothing. Code "-2" sends the user to set a wallet password instead, and every
     * other code shows the server's tips.
     */
    private void generationAtlasInvoice(final int payMeathod) {
        Payment.Builder builder = new Payment.Builder();
        // The receiver, pay method and receipt type are fixed values sent with every order from
        // this dialog.
        builder.receiver("31495");
        builder.payMethod(7);
        builder.receiptType(12);
        builder.aMount(mPrice);
        builder.receipt(atlas_id);
        PayRequestParams.newTupuBuy(builder.build(), buy_type, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                L.e("generationWithDrawInvoice " + parser.getString());
                if (TextUtils.equals(parser.getCode(), "0")) {
                    switch (payMeathod) {
                        case 101:
                            alipay(parser);
                            break;
                        case 1:
                            showPasswordDialog(parser);
                            break;
                        case 102:
                            wechatPay(parser);
                            break;
                    }
                } else if (TextUtils.equals(NOT_SETTING_PAY_PWD, parser.getCode())) {
                    // The cast requires mContext to be an Activity, as does the cast in alipay.
                    DialogUtil.gotoSetPayPwd((Activity) mContext);
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    private static final String NOT_SETTING_PAY_PWD = "-2";

    /**
     * Takes the Invoice that the order request attached to the parser and hands its pay string to
     * PaymentTask. When payment succeeds, it reports useAlipayBuy, then paySuccess, and closes the
     * dialog.
     */
    private void alipay(BaseParser parser) {
        final Invoice invoice = (Invoice) parser.getTargetObject();
        PaymentTask task = new PaymentTask((Activity) mContext, new OnPaySuccCallBack() {
            @Override
            public void onPayedCallback(PayMethod method) {
                if (null != callback) {
                    callback.useAlipayBuy();
                    callback.paySuccess();
                    dismiss();
                }
            }
        });
        task.pay(invoice.getPayString());
    }


    /**
     * Asks for the wallet password for the trade in the order's Invoice. Completing entry closes
     * the password dialog and pays with that password. Cancel only closes it, and the positive
     * button opens the pay-password setup screen at its verification-code step.
     */
    private void showPasswordDialog(BaseParser parser) {
        final Invoice invoice = (Invoice) parser.getTargetObject();
        PasswordDialog passwordDialog = new PasswordDialog(mContext);
        passwordDialog.setPositiveListener(new PasswordDialog.OnPositiveListener() {
            @Override
            public void onClick(PasswordDialog dialog) {
                IntentPayPassword intentPayPassword = new IntentPayPassword();
                intentPayPassword.setTitle("设置支付密码");
                intentPayPassword.setViewStep("set_pay_passowrd_step_verify_code");
                JumpUtil.intentSetPayPasswordFragment(mContext, intentPayPassword);
            }
        }).setNegativeListener(new PasswordDialog.OnNegativeListener() {
            @Override
            public void onClick(PasswordDialog dialog) {
                dialog.dismiss();
            }
        }).setCompleteListener(new PasswordDialog.OnCompleteListener() {
            @Override
            public void onClick(PasswordDialog dialog, String password) {
                dialog.dismiss();
                payByWallet(invoice.getTradeId(), password);
            }
        }).show();
    }

    /**
     * Submits the password and trade id. A "0" code reports useWalletBuy, then paySuccess, and
     * closes the dialog; any other code shows the server's tips and leaves the dialog open.
     */
    private void payByWallet(String tradeId, String password) {
        PayRequestParams.walletPayTrade(password, tradeId, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")) {
                    //支付成功，关闭窗口
                    if (null != callback) {
                        callback.useWalletBuy();
                        callback.paySuccess();
                        dismiss();
                    }
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hands the receiver registered in initFilter to BroadCastManagerUtil when the dialog
        // leaves its window.
        BroadCastManagerUtil.unRegisterBroadCast(mReceiver);
    }

    /**
     * Should be called before the user picks a payment option, since every result path reads this
     * field.
     */
    public void setAtlasChoiceDownLoadListener(ZhuanLanCallback callback) {
        this.callback = callback;
    }
}
