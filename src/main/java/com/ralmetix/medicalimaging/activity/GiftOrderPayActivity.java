/*
 * Runs the gift checkout screen. It either prepares a new purchase of one product or shows an
 * existing order, then creates an invoice and hands payment to a wallet or coin dialog. onCreate
 * reads the launch extras and binds views, then requestProData loads the address, product and
 * exchange rate. Only after that does requestJFPoint fetch the coin balance, so jifenChangeBuy can
 * work out the largest whole-yuan coin deduction. The deduction checkbox switches the amount
 * stored in the shared mSettleOrders between full and reduced price, and submit reads it back.
 * initPay then creates the invoice. Its trade id, kept in mTradeId, is what payMoney, payNoMoney
 * and canCleOrder act on later.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.AddressBean;
import com.ralmetix.medicalimaging.bean.GiftInfoBean;
import com.ralmetix.medicalimaging.bean.GiftPayResponseVo;
import com.ralmetix.medicalimaging.bean.GiftProBean;
import com.ralmetix.medicalimaging.bean.GiftResponseVo;
import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.bean.bookmarket.SettleOrders;
import com.ralmetix.medicalimaging.bean.pay.Payment;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.ParseUserPointsAndBalance;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.BookMarketParams;
import com.ralmetix.medicalimaging.request.manager.PayRequestParams;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.DataTransfer;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.BookPayDialog;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back button, both address headers and the submit button through the
 * single onClick switch below.
 */
public class GiftOrderPayActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_phone, tv_name, tv_address, tv_location;
    private View emptyHeaderView, addressHeaderView;
    /**
     * Request code passed to the address picker; onActivityResult matches on it to apply the
     * chosen address.
     */
    private final int chooseAddressCode = 1;// 选择购买地址
    private String mProID;
    /**
     * Order id from the launch intent, used only to load an existing order; mTradeId below is the
     * id returned when an invoice is created.
     */
    private String trade_id;
    private TextView mTvTitle;
    private TextView mTvPrice;
    private TextView mTvPublishingHouse;
    /**
     * Product price parsed from the gift response; it stays 0 if the response has no price string.
     */
    private float mProPrice = 0;
    private ImageView mPro_Pic;
    private TextView mTvOrderPrice;
    private LinearLayout mLlOrderPrice;
    private FrameLayout mFlProPay;
    private TextView mTvJifenText;
    private TextView mTvRmbText;
    private TextView mTvDanweiText;
    private TextView mTvAllmoney;
    /**
     * Product price minus the whole-yuan coin deduction; computed in jifenChangeBuy and shown only
     * while the checkbox is ticked.
     */
    private float mShouldPay = 0;
    private ImageView mIvArrow;
    private boolean mIsOrderDetail;
    private SettleOrders mSettleOrders = new SettleOrders();
    private BookPayDialog mBookApplyDialog;
    private String mTradeId;
    /**
     * Coins per yuan from the gift response; it stays 0 if the response omits the rate.
     */
    private int mExchangeRate = 0;
    /**
     * Mirrors the deduction checkbox, so a balance that arrives late can reapply the reduced
     * price.
     */
    private boolean mHaveChanged = false;
    /**
     * Amount read back from mSettleOrders at submit time; it decides both the pay method and which
     * payment path follows the invoice.
     */
    private float mfinalyMoney;
    private String mUaddid;
    private float mJifen;
    private float mRMBChanged;
    /**
     * Whole yuan actually deducted; submit multiplies it by mExchangeRate to get the coins to
     * spend.
     */
    private int mChangedRMB;
    /**
     * Upper limit on the deduction, equal to the integer part of the product price.
     */
    private int mMaxChangedRMB;


    /**
     * Opens the screen in purchase mode; only proID is set, so mIsOrderDetail reads false.
     */
    public static void launchProDetail(Context context, String proID) {
        Intent intent = new Intent(context, GiftOrderPayActivity.class);
        intent.putExtra("proID",proID);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in order-detail mode, with no proID extra, so mProID ends up null.
     */
    public static void launchOrderDetail(Context context, String trade_id) {
        Intent intent = new Intent(context, GiftOrderPayActivity.class);
        intent.putExtra("trade_id",trade_id);
        intent.putExtra("isOrderDetail",true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        dismissPd();
        // Must run before initViews, because initViews branches on mIsOrderDetail.
        getIntents();
        setContentView(R.layout.activity_gift_order_pay);
        initViews();
        requestProData();
    }

    private void getIntents() {
        Intent intent = getIntent();
        mProID = intent.getStringExtra("proID");
        trade_id = intent.getStringExtra("trade_id");
        mIsOrderDetail = intent.getBooleanExtra("isOrderDetail", false);
    }

    private void initViews() {
        findViewById(R.id.tv_resource_finish).setOnClickListener(this);
        initAdressHeadLayout();
        initProInfoLayout();
        initJFLayout();
        initPayLayout();

        // In order-detail mode the payment bar is hidden, the paid-price line is shown, and the
        // no-op listener replaces the one set in initAdressHeadLayout. Tapping the filled address
        // header then does nothing, while the empty-address header keeps its click handler.
        if (mIsOrderDetail) {
            mIvArrow.setVisibility(View.GONE);
            mFlProPay.setVisibility(View.GONE);
            mLlOrderPrice.setVisibility(View.VISIBLE);
            // 订单详情中地址不可修改
            addressHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else {
            mIvArrow.setVisibility(View.VISIBLE);
            mFlProPay.setVisibility(View.VISIBLE);
            mLlOrderPrice.setVisibility(View.GONE);
        }


    }

    private void initAdressHeadLayout() {
        emptyHeaderView = findViewById(R.id.rl_empty_address);
        addressHeaderView = findViewById(R.id.rl_address);
        emptyHeaderView.setOnClickListener(this);
        addressHeaderView.setOnClickListener(this);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_location = (TextView) findViewById(R.id.tv_location);
        mIvArrow = (ImageView) findViewById(R.id.iv_arrow);
    }

    private void initProInfoLayout() {
        mPro_Pic = (ImageView) findViewById(R.id.image_view);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvPublishingHouse = (TextView) findViewById(R.id.tv_publishing_house);
        mTvOrderPrice = (TextView) findViewById(R.id.tv_order_price);
    }

    private void initJFLayout() {
        mLlOrderPrice = (LinearLayout) findViewById(R.id.ll_order_price);
        mFlProPay = (FrameLayout) findViewById(R.id.fl_pro_pay);
        mTvJifenText = (TextView) findViewById(R.id.tv_jifen_text);
        mTvRmbText = (TextView) findViewById(R.id.tv_rmb_text);
        CheckBox cb_change = (CheckBox) findViewById(R.id.cb_change_button);
        // Ticking applies the reduced price and unticking restores the full price. Both rewrite
        // the amount that submit reads.
        cb_change.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    change();
                } else {
                    cancleChange();
                }
            }
        });
        mTvDanweiText = (TextView) findViewById(R.id.tv_danwei_text);
    }

    private void initPayLayout() {
        mTvAllmoney = (TextView) findViewById(R.id.tv_allmoney);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    /**
     * Posts trade_id in order-detail mode and pro_id otherwise to the same gift_create endpoint.
     * Responses with a code other than "0", or an empty body, leave the screen unfilled with no
     * message.
     */
    private void requestProData() {

        JSONObject jsonObject = new JSONObject();
        try {
            if (mIsOrderDetail) {
                jsonObject.put("trade_id", trade_id);
            } else {
                jsonObject.put("pro_id", mProID);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest simpleRequest = new SimpleRequest("store/borders/gift_create", jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")) {
                    String parserString = parser.getString();
                    GiftResponseVo giftInfoBean = Json_U.json2Obj(parserString, GiftResponseVo.class);
                    if (giftInfoBean != null) {
                        GiftInfoBean response = giftInfoBean.getResponse();
                        if (response != null) {
                            applyAddressData(response.getAddr_info());
                            applyProData(response.getPro_info());
                            String exchangeRate = response.getExchange_rate();
                            if (!TextUtils.isEmpty(exchangeRate)) {
                                mExchangeRate = Integer.valueOf(exchangeRate);
                                // For example, a rate of 100 shows "元 (1元/100铜币)" next to the
                                // deduction field.
                                mTvDanweiText.setText("元 (1元/" + mExchangeRate + "铜币)");
                            }
                            // The balance request is chained here rather than started in onCreate,
                            // so mProPrice and mExchangeRate are already set when jifenChangeBuy
                            // divides and caps with them.
                            requestJFPoint();
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(simpleRequest);
    }

    /**
     * Fetches the current coin balance for the logged-in uid, caches it in UserData, and
     * recomputes the deduction from it.
     */
    private void requestJFPoint() {
        JSONObject param = new JSONObject();
        try {
            param.put("uid", UserData.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest mRequest = new SimpleRequest("user/get_jfpoints_balance", param, new ParseUserPointsAndBalance(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")) {
                    UserPointAndBalanceBean balanceBean = ((ParseUserPointsAndBalance) parser).getUserPointAndBalanceBean();
                    if (balanceBean != null) {
                        UserData.setJfpoints(balanceBean.getJfpoints());
                        jifenChangeBuy(balanceBean);
                    }
                }
            }
        });
        HttpUtil.addRequest(mRequest);
    }

    /**
     * A null address shows the empty-address header and leaves mUaddid as it was; a non-null one
     * fills the header and records the address id sent with the invoice.
     */
    private void applyAddressData(SettleOrders.AddrInfoBean addressBean) {
        if (addressBean != null) {
            setAddressStyle(true);
            tv_address.setText(addressBean.getProvince_name() + " " + addressBean.getCity_name() + " " + addressBean.getCountry_name() + " " + addressBean.getStreet_name());
            tv_location.setText(addressBean.getDetail());
            tv_name.setText(addressBean.getDl_name());
            tv_phone.setText(addressBean.getCellphone());
            mUaddid =addressBean.getUaddid();
        } else {
            setAddressStyle(false);
        }
    }

    private void setAddressStyle(boolean hasAddress) {
        if (hasAddress) {
            emptyHeaderView.setVisibility(View.GONE);
            addressHeaderView.setVisibility(View.VISIBLE);
        } else {
            emptyHeaderView.setVisibility(View.VISIBLE);
            addressHeaderView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the displayed price, the payable total and the mSettleOrders amount all to the full
     * price, each formatted to two decimals, so the checkbox starts from an unticked state.
     */
    private void applyProData(GiftProBean pro_info) {

        if (pro_info != null) {
            String pro_price = pro_info.getPro_price();
            if(!TextUtils.isEmpty(pro_price)){
                mProPrice =  Float.parseFloat(pro_price);
            }
            mTvTitle.setText(pro_info.getPro_name());
            mTvPrice.setText("¥ "+ String.format("%.2f",mProPrice));
            mTvAllmoney.setText("¥ "+ String.format("%.2f",mProPrice));
            mSettleOrders.setCash_str("¥" + String.format("%.2f",mProPrice) + "元");
            mSettleOrders.setAmount(String.format("%.2f",mProPrice));
            mTvPublishingHouse.setText("数量 X " + pro_info.getPro_count());
            // Loads the product image into the thumbnail, with a placeholder drawable set aside
            // for when it cannot be shown.
            DataTransfer.getDataTransferInstance(this).requestImage(mPro_Pic, pro_info.getPro_pic(), R.drawable.icon_im_share_link);
            // This paid-money and paid-coin line is visible only in order-detail mode.
            mTvOrderPrice.setText("共花费" + pro_info.getPaid_money() + "元，" + pro_info.getPaid_jf() + "铜币");
        }
    }

    // 计算铜币最多可抵扣的金额（不超过商品价格的整数部分）
    private void jifenChangeBuy(UserPointAndBalanceBean balanceBean) {
        String jfpoints = balanceBean.getJfpoints();
        if (!TextUtils.isEmpty(jfpoints)) {
            mJifen = Float.valueOf(jfpoints);
            // Coins are converted with float division. For example, 1500 coins at rate 100 gives
            // 15.0 yuan.
            mRMBChanged = mJifen / mExchangeRate;
            mMaxChangedRMB = (int)mProPrice;
            mShouldPay = mProPrice;
            // Caps the deduction at the integer part of the price. With price 25.80 and 15.0 yuan
            // available, mShouldPay is 25.80 - 15 = 10.80. With 5000 coins it becomes 50.0, is
            // capped at 25, and mShouldPay is 0.80.
            if(mRMBChanged > mMaxChangedRMB){
                mShouldPay -= mMaxChangedRMB;
            }else{
                mShouldPay -= (int) mRMBChanged;
            }
            if (mTvJifenText != null) {
                mTvJifenText.setText(""+mJifen);
            }
            // Rounding absorbs float error in the subtraction. mChangedRMB is the whole-yuan
            // deduction that submit turns back into coins (rate × mChangedRMB).
            mChangedRMB = Math.round(mProPrice -mShouldPay);
            if (mTvRmbText != null) {
                mTvRmbText.setText(""+mChangedRMB);
            }
            // If the box was ticked before the balance arrived, the freshly computed reduced price
            // is applied now.
            if (mHaveChanged) {
                change();
            }
        }
    }

    private void change() {
        mHaveChanged = true;
        // Uses mShouldPay from the latest balance response. If the box is ticked before that
        // arrives, jifenChangeBuy calls this again once the balance is known.
        mTvAllmoney.setText("¥ " + String.format("%.2f",mShouldPay));
        mSettleOrders.setCash_str("¥" + String.format("%.2f",mShouldPay) + "元");
        mSettleOrders.setAmount(String.format("%.2f",mShouldPay));
    }


    /**
     * Restores the full product price to the total and to the amount submit will send.
     */
    private void cancleChange() {
        mHaveChanged = false;
        mTvAllmoney.setText("¥ " + String.format("%.2f",mProPrice));
        mSettleOrders.setCash_str("¥" + String.format("%.2f",mProPrice) + "元");
        mSettleOrders.setAmount(String.format("%.2f",mProPrice));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_resource_finish:
                finish();
                break;
            case R.id.rl_empty_address:
            case R.id.rl_address:
                // Opens the address manager for a result. The chosen address comes back through
                // onActivityResult with chooseAddressCode.
                JumpUtil.intentAddressManagerFragment(this, chooseAddressCode, new SettleOrders.AddrInfoBean());
                break;
            case R.id.tv_submit:

                // The recipient name text is used to test for an address, since it is filled only
                // when an address has been applied.
                String tvPrice = tv_name.getText().toString().trim();

                if (TextUtils.isEmpty(tvPrice)) {
                    new ToastView("请填写配送地址").showCenter();
                } else {
                    String amount = mSettleOrders.getAmount();
                    if(!TextUtils.isEmpty(amount)){
                        // The amount is the two-decimal string written by applyProData, change or
                        // cancleChange.
                        mfinalyMoney = Float.valueOf(amount);
                        // A positive amount uses pay method 7, coins plus cash. With the deduction
                        // ticked it sends rate × mChangedRMB coins, for example 100 × 15 = 1500;
                        // otherwise it sends "0" coins.
                        if(mfinalyMoney > 0){
                            if(mHaveChanged){
                                initPay(7,String.valueOf(mExchangeRate * mChangedRMB),"1");
                            }else{
                                initPay(7,"0","1");
                            }
                        }else{
                            if(mHaveChanged){
                               initPay(6,String.valueOf(mExchangeRate * mChangedRMB),String.valueOf(mExchangeRate * mChangedRMB));
                            }
                        }
                    }

                }
                break;
        }
    }

    /**
     * Shows progress and builds a one-item payment for mProID with the selected method, the amount
     * and the address id, then requests the invoice. On success it records the trade id and pay
     * string in mSettleOrders and branches on mfinalyMoney the same way submit did. Code "-2"
     * sends the user to set a payment password; any other code shows the server tip.
     */
    private void initPay(int payMethod,String exchange_jipoint,String amount_jfpoints) {
        showProgress();
        Payment.Builder builder = new Payment.Builder();
        builder.receiver("31495");//收款人
        builder.payMethod(payMethod);//支付方式 7铜币和人民币支付,6铜币支付
        builder.receiptType(7);//交易类型
        builder.aMount(String.format("%.2f", mfinalyMoney));//实际金额
        builder.addressId(mUaddid);//地址id。商品配送地址
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();//商品项
        try {
            jsonObject.put("item_id", mProID);//商品id
            jsonObject.put("item_type", "9");//商品类型
            jsonObject.put("item_num", "1");//商品项数量
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        builder.tradeItems(jsonArray);//商品多组参数
        PayRequestParams.generationBookInvoice(exchange_jipoint, builder.build(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")) {
                    GiftPayResponseVo giftInfoBean = Json_U.json2Obj(parser.getString(), GiftPayResponseVo.class);
                    if (giftInfoBean != null) {
                        GiftPayResponseVo.ResponseBean response = giftInfoBean.getResponse();
                        // The progress indicator is not dismissed on this path; payMoney dismisses
                        // it once the balance returns, and payNoMoney does so immediately.
                        if (response != null) {
                            mTradeId = response.getTrade_id();
                            mSettleOrders.setTrade_id(mTradeId);
                            mSettleOrders.setPayString(response.getPay_string());
                            if(mfinalyMoney > 0){
                                payMoney();
                            }else{
                                payNoMoney();
                            }
                        } else {
                            dismissPd();
                        }
                    } else {
                        dismissPd();
                    }
                } else if (TextUtils.equals("-2", parser.getCode())) {
                    dismissPd();
                    if (mBookApplyDialog != null) {
                        mBookApplyDialog.dismiss();
                    }
                    DialogUtil.gotoSetPayPwd(GiftOrderPayActivity.this);
                } else {
                    dismissPd();
                    if (mBookApplyDialog != null) {
                        mBookApplyDialog.dismiss();
                    }
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        },amount_jfpoints);
    }

    /**
     * The order already exists at this point. Declining cancels it through canCleOrder, while
     * confirming pays it from the wallet using mTradeId and closes the screen on success.
     */
    private void payNoMoney() {
        dismissPd();
        final MyDialog dialog = new MyDialog(this,"铜币兑换","订单已生成，确定使用铜币兑换该礼品吗？");
        dialog.positive.setText("立即兑换");
        dialog.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                canCleOrder();
            }
        });
        dialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                PayRequestParams.walletPayTrade(mTradeId, new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            new ToastView("交易成功").showCenter();
                            finish();
                        } else {
                            new ToastView(parser.getTips()).showCenter();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Refreshes the balance before opening the payment dialog. The dialog is created once and only
     * has its data updated on later submits, so callbacks and the key listener are set again on
     * the same instance.
     */
    private void payMoney() {
        PayRequestParams.getJfAndBalance(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPd();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    UserPointAndBalanceBean balanceBean = ((ParseUserPointsAndBalance) parser).getUserPointAndBalanceBean();
                    UserData.setJfpoints(balanceBean.getJfpoints());
                    if (mBookApplyDialog == null) {
                        mBookApplyDialog = new BookPayDialog(GiftOrderPayActivity.this, mSettleOrders, balanceBean, true);
                    } else {
                        mBookApplyDialog.setData(balanceBean, mSettleOrders);
                    }

                    mBookApplyDialog.show();
                    mBookApplyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // 屏蔽返回键
                            if (keyCode == KeyEvent.KEYCODE_BACK
                                    && event.getRepeatCount() == 0) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                    mBookApplyDialog.setBookPayCallBack(new BookPayDialog.BookPayCallBack() {
                        @Override
                        public void useIntegralBuy(SettleOrders res) {

                        }

                        @Override
                        public void useWalletBuy(SettleOrders res) {
                            successTip(res);
                            finish();
                        }

                        @Override
                        public void useAlipayBuy(SettleOrders res) {
                            successTip(res);
                            finish();
                        }

                        @Override
                        public void dismiss() {

                        }

                        @Override
                        public void cancelPay() {
                            canCleOrder();
                        }
                    });
                } else {
                    new ToastView(parser.getTips()).show();
                }
            }
        });
    }

    /**
     * Sends a local broadcast so other screens in the app that register for this action can react
     * to the paid order. It then opens the payment tip screen with the coin and cash strings from
     * the paid order.
     */
    private void successTip(SettleOrders res) {
        Intent intent = new Intent("com.medicallighter.book_pay_success");
        LocalBroadcastManager.getInstance(GiftOrderPayActivity.this).sendBroadcast(intent);
        //支付成功弹框
        JumpUtil.intentPaymentTipFragment(GiftOrderPayActivity.this, "paytype_tip_bookpay_success", res.getJfpoints_str(), res.getCash_str(), "");
    }

    /**
     * Cancels the order identified by mTradeId. A toast appears only when the server returns code
     * "0"; failures just dismiss the progress indicator.
     */
    private void canCleOrder() {
        showProgress();
        BookMarketParams.bookOrderCancel(mTradeId, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPd();
                if (TextUtils.equals("0", parser.getCode())) {
                    new ToastView("交易已取消").showCenter();
                }
            }
        });
    }

    /**
     * Every call to finish, including those after a successful payment, plays the push_top_out
     * exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.push_top_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case chooseAddressCode:// 改变购买地址
                if (data != null) {
                    AddressBean addressBean = (AddressBean) data.getExtras().getSerializable("address");
                    if (addressBean != null) {
                        tv_address.setText(addressBean.getProvince_name() + " " + addressBean.getCity_name() + " " + addressBean.getCountry_name() + " " + addressBean.getStreet_name());
                        tv_location.setText(addressBean.getDetail());
                        tv_name.setText(addressBean.getDl_name());
                        tv_phone.setText(addressBean.getCellphone());
                        mUaddid = addressBean.getUaddid();


                        emptyHeaderView.setVisibility(View.GONE);
                        addressHeaderView.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }


}
