/*
 * Offers three ways to buy one item, identified by scf_id, at a fixed price: wallet balance,
 * Alipay and WeChat Pay. Each path first asks the server to create a trade holding one item line
 * of type 10, quantity 1. The wallet path then collects a pay password and settles the trade. The
 * Alipay path hands the returned pay string to PaymentTask. The WeChat path builds a PayReq from
 * the returned fields and sends it through the app's WeChat API. Success is reported through
 * ZhuanLanCallback, which has one method per payment method, and the dialog only dismisses itself
 * when a callback is registered.
 */
package com.ralmetix.medicalimaging.newversion.dialog;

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
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.IntentPayPassword;
import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.bean.pay.Invoice;
import com.ralmetix.medicalimaging.bean.pay.Payment;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.inter.OnPaySuccCallBack;
import com.ralmetix.medicalimaging.net.response.WechatPayResponseVo;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.PayRequestParams;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.pay.PaymentTask;
import com.ralmetix.medicalimaging.widget.PasswordDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanLanBuyDialog extends Dialog implements View.OnClickListener {

    private String mPrice;
    private String scf_id;
    /**
     * Supplies the wallet balance as a string. It must be non-null, because initData and the
     * wallet click read it without a check.
     */
    private UserPointAndBalanceBean mUserPointAndBalanceBean;
    private TextView tv_wallet_money;
    private TextView tv_alipay_price;
    private TextView tv_wechat_price;
    private TextView tv_wallet_price;
    private LinearLayout ll_wallet;
    private LinearLayout ll_alipay;
    private LinearLayout ll_wechat_pay;
    private LinearLayout ll_toggle_open;
    private ImageView iv_close;
    private ImageView iv_avator;
    private Context mContext;
    /**
     * Server code meaning the user has no pay password yet. It is checked when creating a wallet
     * or Alipay trade, but not in the WeChat path.
     */
    private static final String NOT_SETTING_PAY_PWD = "-2";
    /**
     * Set through setAtlasChoiceDownLoadListener. While it is null, the success paths neither
     * notify anyone nor dismiss the dialog.
     */
    private ZhuanLanCallback callback;

    public ZhuanLanBuyDialog(Context context, UserPointAndBalanceBean mUserPointAndBalanceBean, String price,String scf_id) {
        super(context, R.style.CustomDialog_Filter);
        this.mContext = context;
        this.mPrice = price;
        this.scf_id = scf_id;
        this.mUserPointAndBalanceBean = mUserPointAndBalanceBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android rejects the feature
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_purchase_atlas);
        initDialogParams();
        initView();
    }

    private void initDialogParams() {
        Window window = getWindow();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams winLayoutParams = window.getAttributes();
        winLayoutParams.dimAmount = 0.8f;
        window.setAttributes(winLayoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setWindowAnimations(R.style.dialogWindowAnim);
    }

    private void initView() {
        iv_close = findViewById(R.id.iv_close);
        iv_avator = findViewById(R.id.iv_avator);
        tv_wallet_money = findViewById(R.id.tv_wallet_money);
        tv_alipay_price = findViewById(R.id.tv_alipay_price);
        tv_wechat_price = findViewById(R.id.tv_wechat_price);
        tv_wallet_price = findViewById(R.id.tv_wallet_price);
        // The points option is hidden, so only the wallet, Alipay and WeChat rows respond to taps.
        findViewById(R.id.ll_integration).setVisibility(View.GONE);
        ll_wallet = findViewById(R.id.ll_wallet);
        ll_alipay = findViewById(R.id.ll_alipay);
        ll_wechat_pay = findViewById(R.id.ll_wechat_pay);
        ll_toggle_open = findViewById(R.id.ll_toggle_open);
        ll_toggle_open.setVisibility(View.VISIBLE);
        iv_close.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);
        ll_wechat_pay.setOnClickListener(this);
        ll_wechat_pay.setVisibility(View.VISIBLE);
        ll_wallet.setOnClickListener(this);
        // Loads the current user's avatar into a circular image using Universal Image Loader.
        ImageLoader.getInstance().displayImage(UserData.getHeadIcon(), iv_avator, AppUtils.avatorCircleOptions);
        initData();
    }

    private void initData() {
        String strFormat = getContext().getString(R.string.str_extra_money);
        // str_extra_money is a format string filled with the raw balance text.
        tv_wallet_money.setText(String.format(strFormat, mUserPointAndBalanceBean.getBalance()));
        // The same price string is shown under all three methods, followed by 元 (yuan).
        tv_wallet_price.setText(mPrice + "元");
        tv_alipay_price.setText(mPrice + "元");
        tv_wechat_price.setText(mPrice + "元");
    }

    @Override
    public void onClick(View v) {
        double mPriceTemp;
        double mWalletTemp;
        switch (v.getId()) {
            case R.id.iv_close:// 关闭
                dismiss();
                break;
            case R.id.ll_wallet:
                // An empty price, or the literal text "null", makes this row and the other two
                // payment rows do nothing when tapped.
                if (!TextUtils.isEmpty(mPrice) && !"null".equals(mPrice)) {
                    // A price that is not a number makes Double.valueOf throw
                    // NumberFormatException.
                    mPriceTemp = Double.valueOf(mPrice);
                    // 余额为空时按 0 处理，下面会提示金额不足
                    mWalletTemp = TextUtils.isEmpty(mUserPointAndBalanceBean.getBalance()) ? 0 : Double.valueOf(mUserPointAndBalanceBean.getBalance());
                    // The wallet is refused when the balance is empty or below the price. For
                    // example, a balance of "30" and a price of "49.9" give 30 < 49.9, so the user
                    // sees 金额不足 (insufficient amount) and no trade is created.
                    if (TextUtils.isEmpty(mUserPointAndBalanceBean.getBalance()) || mWalletTemp < mPriceTemp) {
                        new ToastView("金额不足").showCenter();
                    } else {
                        // Pay method 1 is the wallet and 101 below is Alipay; these values must
                        // match the switch in the trade response handler.
                        generationAtlasInvoice(1);
                    }
                }
                break;
            case R.id.ll_alipay:
                if (!TextUtils.isEmpty(mPrice) && !"null".equals(mPrice)) {
                    generationAtlasInvoice(101);
                }
                break;
            case R.id.ll_wechat_pay:
                if (!TextUtils.isEmpty(mPrice) && !"null".equals(mPrice)) {
                    wechatPay(mPrice,scf_id);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates a trade for the item, then continues with the payment step chosen by payMeathod. The
     * anonymous callback captures the method value, so the response is routed without extra
     * fields.
     */
    private void generationAtlasInvoice(final int payMeathod) {
        Payment.Builder builder = new Payment.Builder();
        builder.receiver("31495");
        builder.payMethod(payMeathod);
        builder.receiptType(11);
        builder.aMount(mPrice);// 支付金额
        // The trade carries exactly one item: scf_id with type "10" and quantity "1".
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("item_id", scf_id);
            jsonObject.put("item_type", "10");
            jsonObject.put("item_num", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        builder.tradeItems(jsonArray);
        PayRequestParams.zhuanLanBuy(builder.build(), new ICallBack() {
            @Override
            public void onRespose(BaseParser response) {
                L.e("generationWithDrawInvoice " + response.getString());
                // Code "0" means the trade was created. Only methods 1 and 101 have a next step;
                // any other value stops here.
                if (TextUtils.equals(response.getCode(), "0")) {
                    switch (payMeathod) {
                        case 1://余额支付
                            showPasswordDialog(response);
                            break;
                        case 101://支付宝支付
                            alipay(response);
                            break;
                        default:
                            break;
                    }
                } else {
                    if (TextUtils.equals(NOT_SETTING_PAY_PWD, response.getCode())) {
                        // The cast requires the dialog to have been built with an Activity
                        // context.
                        DialogUtil.gotoSetPayPwd((Activity) mContext);
                    } else {
                        // Any other failure code shows the server's tips text in a centered toast.
                        new ToastView(response.getTips()).showCenter();
                    }
                }
            }
        });
    }

    /**
     * Reads the Invoice parsed from the trade response and starts the Alipay flow with its pay
     * string. On success, the callback is told and the dialog closes, but only when a callback is
     * registered.
     */
    private void alipay(BaseParser response) {
        Invoice invoice = (Invoice) response.getTargetObject();
        PaymentTask task = new PaymentTask((Activity) mContext, new OnPaySuccCallBack() {
            @Override
            public void onPayedCallback(PayMethod payMethod) {
                if (callback != null) {
                    callback.useAlipayBuy();
                    dismiss();
                }
            }
        });
        task.pay(invoice.getPayString());
    }

    /**
     * Opens a pay-password prompt for the wallet trade. A completed password closes the prompt and
     * settles the trade by its trade id; cancel just closes the prompt.
     */
    private void showPasswordDialog(BaseParser parser) {
        final Invoice invoice = (Invoice) parser.getTargetObject();
        new PasswordDialog(mContext)
                .setPositiveListener(new PasswordDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PasswordDialog passwordDialog) {
                        // The positive button opens the set-pay-password screen at its verify-code
                        // step instead of paying.
                        IntentPayPassword intentPayPassword = new IntentPayPassword();
                        intentPayPassword.setTitle("设置支付密码");
                        intentPayPassword.setViewStep("set_pay_passowrd_step_verify_code");
                        JumpUtil.intentSetPayPasswordFragment(mContext, intentPayPassword);
                    }

                })
                .setNegativeListener(new PasswordDialog.OnNegativeListener() {
                    @Override
                    public void onClick(PasswordDialog dialog) {// 取消
                        dialog.dismiss();
                    }
                })
                .setCompleteListener(new PasswordDialog.OnCompleteListener() {
                    @Override
                    public void onClick(PasswordDialog dialog, String password) {
                        dialog.dismiss();
                        payByWallet(invoice.getTradeId(), password);
                    }
                })
                .show();
    }

    /**
     * Settles a created trade from the wallet balance. Code "0" reports success and closes this
     * dialog; any other code shows the server tips and leaves the dialog open.
     */
    private void payByWallet(String trade_id, String password) {
        PayRequestParams.walletPayTrade(password, trade_id, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")) {
                    if (callback != null) {
                        callback.useWalletBuy();
                        dismiss();
                    }
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    public void setAtlasChoiceDownLoadListener(ZhuanLanCallback callback) {
        this.callback = callback;
    }

    public interface ZhuanLanCallback {
        void useWalletBuy();

        void useAlipayBuy();

        /**
         * Receives the id of the WeChat trade, handed over before the WeChat request is sent.
         */
        void useWechatPay(String tradeId);
    }

    /**
     * Builds the same single-item trade as generationAtlasInvoice, but with method 102. It then
     * parses the raw response string itself into WechatPayResponseVo instead of using the parser's
     * target object.
     */
    public void wechatPay(String price,String scf_id) {
        Payment.Builder builder = new Payment.Builder();
        builder.receiver("31495");
        builder.payMethod(102);//微信支付：102，支付宝支付：101
        builder.receiptType(11);//发票类型
        builder.aMount(price);//支付金额
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("item_id", scf_id);// id
            jsonObject.put("item_type", "10");// type固定为10
            jsonObject.put("item_num", "1");// 购买数量
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        builder.tradeItems(jsonArray);
        PayRequestParams.zhuanLanBuy(builder.build(), new ICallBack() {
            @Override
            public void onRespose(BaseParser response) {
                // Non-zero codes are ignored here without a toast, and a missing body or response
                // bean stops the flow silently.
                if (TextUtils.equals(response.getCode(), "0")) {
                    String data = response.getString();
                    WechatPayResponseVo vo = (WechatPayResponseVo) Json_U.json2bean(data, WechatPayResponseVo.class);
                    if (vo == null) return;
                    WechatPayResponseVo.ResponseBean responseBean = vo.getResponse();
                    if (responseBean == null) return;
                    // The callback gets the trade id and the dialog closes before the payment
                    // request is built. The caller therefore holds the id even if pay_arr is
                    // missing and no request is sent.
                    if (callback != null) {

                        callback.useWechatPay(responseBean.getTrade_id());
                        dismiss();
                    }
                    WechatPayResponseVo.ResponseBean.PayArrBean payArr = responseBean.getPay_arr();
                    if (payArr == null) return;
                    PayReq req = new PayReq();
                    req.appId = payArr.getAppid();
                    req.nonceStr = payArr.getNoncestr();
                    // The package value is the fixed "Sign=WXPay" used for WeChat app payments.
                    // The other fields are copied unchanged from the server's pay_arr, whose
                    // signature covers them.
                    req.packageValue = "Sign=WXPay";
                    req.sign = payArr.getSign();
                    req.partnerId = payArr.getPartnerid();
                    req.prepayId = payArr.getPrepayid();
                    req.timeStamp = payArr.getTimestamp();
                    // No result handler is attached here; this dialog only sends the request
                    // through the shared WeChat API instance.
                    App.getWxAPI().sendReq(req);
                }
            }
        });
    }
}
