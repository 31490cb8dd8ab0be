/*
 * Builds a checkout screen for books. It sends the chosen items, an optional existing trade id and
 * an address id to a settle request, then fills an address header, a coin footer and the total
 * from the returned SettleOrders. Picking an address, either from the result screen or through a
 * local broadcast, settles again, so the header, postage and total are rebuilt each time. The coin
 * checkbox moves whole yuan between the total and mIfExchangeJF at 200 coins per yuan, and
 * refreshShoudPay writes the new total back into mSettleOrders. Paying first creates a trade when
 * trade_id is empty and stores the returned id, then opens BookPayDialog with a fresh coin and
 * wallet balance.
 */
package com.ralmetix.medicalimaging.fragment.tools.bookmarket;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.book.SettleOrderAdapter;
import com.ralmetix.medicalimaging.bean.AddressBean;
import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.bean.bookmarket.SelectedBook;
import com.ralmetix.medicalimaging.bean.bookmarket.SettleOrders;
import com.ralmetix.medicalimaging.bean.pay.InvoiceBook;
import com.ralmetix.medicalimaging.bean.pay.Payment;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.ParseUserPointsAndBalance;
import com.ralmetix.medicalimaging.parse.SettleOrderParser;
import com.ralmetix.medicalimaging.parse.StartTradeBookParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.BookMarketParams;
import com.ralmetix.medicalimaging.request.manager.PayRequestParams;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Animation_U;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.BookPayDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.ralmetix.medicalimaging.widget.recyclerview.WrapRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one settlement at a time in mSettleOrders, which each successful settle reply replaces;
 * pay() does nothing until one has arrived. Whether trade_id is empty decides the mode throughout:
 * empty means a new order whose address and coin use can still change, otherwise the order exists
 * and only its pay dialog is offered.
 */
public class SettleMentFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Books passed in by the caller; each becomes one item entry in the settle request. An empty
     * list together with no trade id means no request is sent at all.
     */
    private final List<SelectedBook> mSelectedBooks = new ArrayList<>();
    /**
     * Request code for the address manager; onActivityResult only acts on results that carry it.
     */
    private final int chooseAddressCode = 1;
    /**
     * Scratch list of every item across all groups of the settled order, cleared and refilled
     * before each trade is created.
     */
    private final List<SettleOrders.SpidItemsBean.ItemListBean> allBookList = new ArrayList<>();
    private WrapRecyclerView mRecyclerView;
    private Activity mActivity;
    private SettleOrderAdapter mSettleOrderAdapter;
    private TextView allMoneyView;
    private TextView submitView;
    private View headerView;
    private TextView tv_phone;
    private TextView tv_name;
    private TextView tv_address;
    private BookPayDialog mBookApplyDialog;
    private SettleOrders mSettleOrders;
    private String trade_id;//如果trade_id不为空，说明此订单已经申请了发票，如果为空说明此笔订单还没有申请发票
    private View emptyHeaderView;
    private View addressHeaderView;
    private TextView tv_location;
    private TextView tv_tips;
    /**
     * True only for a new order; it gates whether a coin balance reply fills the footer.
     */
    private boolean canLoadJF;
    private View mFootView;
    /**
     * Set once mFootView is in the list, so a later settle response does not add it again.
     */
    private boolean mFootAdded;
    private TextView mTvJifenText;
    private TextView mTvRmbText;
    private TextView mTvDikouText;
    private TextView mTvDanweiText;
    private CheckBox mCbChangeButton;
    private LinearLayout mLlAllJfLayout;
    /**
     * Coin balance last read from the server.
     */
    private float mJifen;
    /**
     * That balance in yuan, coins divided by 200 without rounding: 860 coins give 4.3.
     */
    private float mJifenChanged;
    /**
     * 用户关闭积分支付时记录的差额
     */
    private int mTmpDifferent;
    /**
     * 最大可以兑换的金额
     */
    private int mMaxChangedRMB;
    /**
     * 使用的积分数，"0"表示不使用积分
     */
    private String mIfExchangeJF = "0";
    /**
     * 本次交易已抵扣的铜币
     */
    private int mExchangeJfPoint;
    /**
     * 运费
     */
    private float mSumPostageStr = 0;
    /**
     * 应该支付的钱
     */
    private float mShouldPay;
    //地址管理界面返回
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On this action the current address is dropped from the settlement and a new settle
            // is sent with an empty address id, so header, postage and total are rebuilt from the
            // reply.
            if (TextUtils.equals(intent.getAction(), "com.medicallighter.settlement_address_refresh")) {
                mSettleOrders.setAddr_info(null);
                requestData("");
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; with none, the book list stays empty and trade_id stays null,
        // which is treated as a new order.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getStringArrayList("books") != null) {
                mSelectedBooks.addAll((List<SelectedBook>) bundle.getSerializable("books"));
            }
            // A non-empty value here means the order already exists, so the screen opens in
            // pay-only mode.
            trade_id = bundle.getString("key_content");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settle_ment, container, false);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The receiver is registered here and removed again in onDestroy.
        IntentFilter intentFilter = new IntentFilter("com.medicallighter.settlement_address_refresh");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, intentFilter);
        mRecyclerView = (WrapRecyclerView) view.findViewById(R.id.rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        allMoneyView = (TextView) view.findViewById(R.id.tv_allmoney);
        tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        submitView = (TextView) view.findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);
        // The button keeps its layout text for a new order; an existing trade goes straight to
        // payment.
        if(!isNeedGenenrationInvoicePay()) {
            submitView.setText("立即支付");
        }
        // Header and footer views are built before the first settle because the settle reply
        // writes into both.
        addHeaderView();
        initExchangeJFTool();
        initAdapter();
        requestData("");

    }

    private boolean isNeedGenenrationInvoicePay(){
        // Empty and null trade_id both count as a new order whose trade must still be created
        // before payment.
        return TextUtils.isEmpty(trade_id);
    }
    /**
     * 从订单表单过来，选择地址
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // These rows only get this listener in addHeaderView for a new order, so an existing
            // order's address cannot be changed here.
            case R.id.rl_empty_address:
            case R.id.rl_address:
                // Nothing is settled yet when the settle request failed or there was nothing to settle.
                JumpUtil.intentAddressManagerFragment(this, chooseAddressCode, mSettleOrders == null ? null : mSettleOrders.getAddr_info());
                break;
            // The listener is removed once the order is expired, so this branch is only reached
            // while payment is still open.
            case R.id.tv_submit:
                pay();
                break;
        }
    }

    /**
     * 从地址列表页面过来，此页面只需要处理地址显示的问题
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked. The header is filled at once from the choice, and the
        // settle that follows redraws it from the server reply.
        if (requestCode == chooseAddressCode && data != null) {
            AddressBean addressBean = (AddressBean) data.getExtras().getSerializable("address");
            if (addressBean != null) {
                tv_address.setText(addressBean.getProvince_name() + " " + addressBean.getCity_name() + " " + addressBean.getCountry_name() + " " + addressBean.getStreet_name());
                tv_location.setText(addressBean.getDetail());
                tv_name.setText(addressBean.getDl_name());
                tv_phone.setText(addressBean.getCellphone());
                // Settling again with the new address id recomputes postage and total.
                requestData(addressBean.getUaddid());
            }
        }
    }

    private void requestData(String user_addr_id) {
        showProgress();
        // With no books and no existing order there is nothing to settle, so no request is sent
        // and the progress closes again.
        if (mSelectedBooks.size() == 0 && isNeedGenenrationInvoicePay()) {
            dismissPD();
            return;
        }
        showProgress();
        // Each book becomes an object with item id, type and count; if a put fails, the partial
        // object is still added.
        JSONArray jsonArray = new JSONArray();
        for (SelectedBook book : mSelectedBooks) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("item_id", book.getItem_id());
                jsonObject.put("item_type", book.getItem_type());
                jsonObject.put("item_num", book.getItem_num());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        // trade_id may be null for a new order; user_addr_id is empty on the first settle and
        // after an address broadcast.
        BookMarketParams.settle(trade_id, jsonArray, user_addr_id, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    SettleOrderParser settleOrderParser = (SettleOrderParser) parser;
                    mSettleOrders = settleOrderParser.getSettleOrders();
                    if (mSettleOrders != null) {
                        // mExchangeJfPoint keeps its previous value when the reply has no coin
                        // count.
                        String exchange_jf_point = mSettleOrders.getExchange_jf_point();
                        if(!TextUtils.isEmpty(exchange_jf_point)) {
                            mExchangeJfPoint = Integer.valueOf(exchange_jf_point);
                        }
                        addFootView();//必须放在getExchange_jf_point后面，依赖mExchangeJfPoint
                        requestJFPoint();//必须放在addFootView后面
                        // Postage likewise stays as before when absent; it is the part of the
                        // total that coins never reduce.
                        String yunfei = mSettleOrders.getSum_postage_str();
                        if(!TextUtils.isEmpty(yunfei)) {
                            mSumPostageStr = Float.valueOf(yunfei);
                        }
                        // settleInfo must run after postage is read, because a ticked coin box
                        // makes it call change(), which subtracts postage from the cap.
                        setHeaderViewData(mSettleOrders);
                        settleInfo(mSettleOrders);

                        mSettleOrderAdapter.setData(mSettleOrders);
                        mRecyclerView.setAdapter(mSettleOrderAdapter);
                    }
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }

            }
        });
    }

    private void initAdapter() {
        // Created once and reused; each settle reply hands it new data.
        if (mSettleOrderAdapter == null) {
            mSettleOrderAdapter = new SettleOrderAdapter(mActivity);
        }
        mRecyclerView.setAdapter(mSettleOrderAdapter);
    }

    private void addHeaderView() {
        // Inflated only once, so a second call leaves the list with a single header.
        if (headerView == null) {
            headerView = LayoutInflater.from(mActivity).inflate(R.layout.item_address_header, mRecyclerView, false);
            emptyHeaderView = headerView.findViewById(R.id.rl_empty_address);
            addressHeaderView = headerView.findViewById(R.id.rl_address);
            // Only a new order gets clickable address rows and the arrow; for an existing order
            // the header is display only.
            if (isNeedGenenrationInvoicePay()) {
                emptyHeaderView.setOnClickListener(this);
                addressHeaderView.setOnClickListener(this);
                headerView.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
            }
            tv_phone = (TextView) headerView.findViewById(R.id.tv_phone);
            tv_name = (TextView) headerView.findViewById(R.id.tv_name);
            tv_address = (TextView) headerView.findViewById(R.id.tv_address);
            tv_location = (TextView) headerView.findViewById(R.id.tv_location);
            mRecyclerView.addHeaderView(headerView);
        }
    }

    public void addFootView() {
        if(TextUtils.isEmpty(trade_id)) {
            // New order: the footer offers the coin checkbox, and the balance fetched by
            // requestJFPoint fills in the amounts.
            canLoadJF = true;
            mCbChangeButton.setVisibility(View.VISIBLE);
            mLlAllJfLayout.setVisibility(View.VISIBLE);
            mTvDikouText.setText("铜币，本次可低");
            mTvDanweiText.setText("元 (1元/200铜币)");
            // Setting the listener on each reply replaces the previous one, so a tick is handled
            // once.
            mCbChangeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        change();
                    } else {
                        cancleChange();
                    }
                }
            });
            if (!mFootAdded) {
                mFootAdded = true;
                mRecyclerView.addFooterView(mFootView);
            }
        } else {
            // Existing order: no choice is offered, and the footer only appears when the order
            // already used coins, showing what they took off.
            canLoadJF = false;
            if(mExchangeJfPoint > 0) {
                mCbChangeButton.setVisibility(View.GONE);
                mLlAllJfLayout.setVisibility(View.GONE);
                mTvDikouText.setText("本次交易铜币抵扣");
                mTvDanweiText.setText("元");
                if(mTvJifenText != null) {
                    mTvJifenText.setText("" + mExchangeJfPoint);
                }
                if(mTvRmbText != null) {
                    // Integer division drops the remainder: 900 coins show 4 yuan.
                    mTvRmbText.setText("" + mExchangeJfPoint / 200);
                }
                if (!mFootAdded) {
                    mFootAdded = true;
                    mRecyclerView.addFooterView(mFootView);
                }
            }
        }
    }

    private void requestJFPoint() {
        JSONObject param = new JSONObject();
        try {
            // The balance is asked for the current user id; if the put fails, the request goes out
            // with an empty object.
            param.put("uid", UserData.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest mRequest = new SimpleRequest<>("user/get_jfpoints_balance", param, new ParseUserPointsAndBalance(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")) {
                    UserPointAndBalanceBean balanceBean = ((ParseUserPointsAndBalance) parser).getUserPointAndBalanceBean();
                    if (balanceBean != null) {
                        // The balance is stored for the rest of the app in either mode, but the
                        // footer is only filled for a new order.
                        UserData.setJfpoints(balanceBean.getJfpoints());
                        if (canLoadJF) {
                            jifenChangeBuy(balanceBean);
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(mRequest);
    }

    private void initExchangeJFTool() {
        // Inflated once; addFootView decides later whether and how it is shown.
        if (mFootView == null) {
            mFootView = LayoutInflater.from(mActivity).inflate(R.layout.layout_buy_car_bottom_jifen, mRecyclerView, false);
            mTvJifenText = (TextView) mFootView.findViewById(R.id.tv_jifen_text);
            mTvRmbText = (TextView) mFootView.findViewById(R.id.tv_rmb_text);
            mCbChangeButton = (CheckBox) mFootView.findViewById(R.id.cb_change_button);
            mLlAllJfLayout = (LinearLayout) mFootView.findViewById(R.id.ll_all_jf_layout);
            mTvDikouText = (TextView) mFootView.findViewById(R.id.tv_dikou_text);
            mTvDanweiText = (TextView) mFootView.findViewById(R.id.tv_danwei_text);
        }
    }

    private void change() {
        // tmp keeps the price before coins, so the amount taken off can be measured afterwards.
        float tmp = mShouldPay;//原先应该支付的
        mTmpDifferent = 0;
        // Postage is left out of the cap and the cast drops the fen: 12.30 with 10 postage gives a
        // cap of 2.
        mMaxChangedRMB  = (int) (mShouldPay - mSumPostageStr);
        // With 3000 coins (15 yuan) and a cap of 50, 15 is taken off and 43.50 is due. Coins take
        // whole yuan off, as the footer offers and the order charges: 860 coins take 4.
        if (mMaxChangedRMB > mJifenChanged) {
            mShouldPay -= (int) mJifenChanged;
        } else {
            // Coins worth 5 yuan against that cap of 2 take only 2 off, leaving 10.30 due and
            // sending 400 coins.
            mShouldPay -= mMaxChangedRMB;
        }
        // Rounding absorbs float error, so the difference is a whole number of yuan, and times 200
        // it gives the coins to send.
        mTmpDifferent = Math.round(tmp - mShouldPay);
        mIfExchangeJF = String.valueOf((mTmpDifferent * 200));
        refreshShoudPay();
    }

    private void cancleChange() {
        // Adds back exactly what the last change() removed, and the coins to send drop to none.
        mShouldPay += mTmpDifferent;
        mIfExchangeJF = "0";
        refreshShoudPay();
    }

    private void refreshShoudPay(){
        allMoneyView.setText("¥" + String.format("%.2f",mShouldPay) + "元");
        Animation_U.zoomAnimation(allMoneyView);
        // The same two-decimal total goes into mSettleOrders, whose amount generationBookInvoice
        // sends as the trade amount.
        mSettleOrders.setCash_str("¥" + String.format("%.2f",mShouldPay) + "元");
        mSettleOrders.setAmount(String.format("%.2f",mShouldPay));
    }

    private void jifenChangeBuy(UserPointAndBalanceBean balanceBean) {
        // Nothing changes when the balance string is empty, so the previous footer figures stay.
        String jfpoints = balanceBean.getJfpoints();
        if(!TextUtils.isEmpty(jfpoints)){
            mJifen = Float.valueOf(jfpoints);
            mJifenChanged = mJifen / 200;
            // Counted from the price before coins, which a ticked box has already taken off.
            float tmpOld = mShouldPay + (mCbChangeButton.isChecked() ? mTmpDifferent : 0);
            float tmpNew ;
            // Same cap as in change(): the price without postage, with the fen dropped.
            int maxChangeRMB = (int)(tmpOld - mSumPostageStr);
            if(maxChangeRMB > mJifenChanged) {
                 tmpNew = tmpOld - mJifenChanged ;
            }else {
                 tmpNew = tmpOld - maxChangeRMB;
            }
            // Under one yuan of coins the checkbox is hidden; 150 coins are only 0.75.
            if (mJifenChanged < 1) {
                mCbChangeButton.setVisibility(View.GONE);
            }
            if(mTvJifenText != null) {
                // The float balance prints with a decimal, so 860 shows as 860.0.
                mTvJifenText.setText("" + mJifen);
            }
            if(mTvRmbText != null) {
                // Shows the whole yuan the coins would take off: 860 coins against a total of 30
                // with 5 postage give 4.3, shown as 4.
                mTvRmbText.setText("" + (int) (tmpOld - tmpNew));
            }
        }
    }

    private void setHeaderViewData(SettleOrders settleOrders) {
        SettleOrders.AddrInfoBean addressBean = settleOrders.getAddr_info();
        // A missing address, or one with an empty id, shows the empty row, which for a new order
        // opens the address manager.
        if (addressBean == null || TextUtils.isEmpty(addressBean.getUaddid())) {
            addressHeaderView.setVisibility(View.GONE);
            emptyHeaderView.setVisibility(View.VISIBLE);
            return;
        }

        addressHeaderView.setVisibility(View.VISIBLE);
        emptyHeaderView.setVisibility(View.GONE);
        tv_address.setText(addressBean.getProvince_name() + " " + addressBean.getCity_name() + " " + addressBean.getCountry_name() + " " + addressBean.getStreet_name());
        tv_location.setText(addressBean.getDetail());
        tv_name.setText(addressBean.getDl_name());
        tv_phone.setText(addressBean.getCellphone());
    }

    private void settleInfo(SettleOrders settleOrders) {
        // The amount from the reply becomes mShouldPay, the base that change() and cancleChange()
        // adjust; without it the previous total is kept.
        String priceStr = mSettleOrders.getAmount();
        if(!TextUtils.isEmpty(priceStr)){
            mShouldPay = Float.valueOf(priceStr);
            // This first display has no currency sign; refreshShoudPay later shows the formatted
            // one.
            allMoneyView.setText(priceStr + "元");
            // Settling again (another address) brings the full price: coins still ticked take
            // their part off it again.
            if (mCbChangeButton.isChecked()) {
                change();
            }
        }
        // The expiry text is shown as sent and hidden when empty.
        if (!TextUtils.isEmpty(settleOrders.getPayExpireTime())) {
            tv_tips.setVisibility(View.VISIBLE);
            tv_tips.setText(settleOrders.getPayExpireTime());
        } else {
            tv_tips.setVisibility(View.GONE);
        }
        // An expired order keeps its total, but the submit button loses its listener, so pay() can
        // no longer be reached from it.
        if (hasExpired(settleOrders)) {
            submitView.setText("已过期");
            submitView.setOnClickListener(null);
        }

    }

    /**
     * 是否已经过期，订单状态为31表示已过期
     */
    private boolean hasExpired(SettleOrders settleOrders) {
        return settleOrders.getTrade_status() == 31;
    }

    private void pay() {
        // Nothing happens before a settle reply has arrived.
        if (mSettleOrders == null) {
            return;
        }
        // Only a null address blocks payment; the address id is not checked here.
        if (mSettleOrders.getAddr_info() == null) {
            new ToastView("地址不能为空").showCenter();
            return;
        }
        // New order: the trade is created first and the dialog opens from that reply.
        if (isNeedGenenrationInvoicePay()) {
            generationBookInvoice();
        } else {
            applydialog();//因为跳转界面前订单已经申请了发票，所以可以直接调出支付界面
        }
    }

    /**
     * 订单申请发票
     */
    private void generationBookInvoice() {
        showProgress();
        Payment.Builder builder = new Payment.Builder();
        builder.receiver("31495");
        builder.payMethod(7);
        builder.receiptType(7);
        // This amount already includes any coin deduction, since refreshShoudPay writes it back.
        builder.aMount(mSettleOrders.getAmount());
        builder.addressId(mSettleOrders.getAddr_info().getUaddid());

        // Cleared first so that repeated taps do not send items twice.
        allBookList.clear();
        // Items from all groups are flattened into one list and sent in the same shape as the
        // settle request.
        for (SettleOrders.SpidItemsBean spidItemsBean : mSettleOrders.getSpid_items()) {
            allBookList.addAll(spidItemsBean.getItem_list());
        }
        JSONArray jsonArray = new JSONArray();
        for (SettleOrders.SpidItemsBean.ItemListBean itemListBean : allBookList) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("item_id", itemListBean.getItem_id());
                jsonObject.put("item_type", itemListBean.getItem_type());
                jsonObject.put("item_num", itemListBean.getItem_num());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        builder.tradeItems(jsonArray);
        // mIfExchangeJF is either "0" or the whole yuan taken off times 200.
        PayRequestParams.generationBookInvoice(mIfExchangeJF,builder.build(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                L.e("generationBookInvoice " + parser.getString());
                if (TextUtils.equals(parser.getCode(), "0")) {
                    StartTradeBookParser startTradeBookParser = (StartTradeBookParser) parser;
                    InvoiceBook invoiceBook = startTradeBookParser.getInvoiceBook();
                    // Storing the trade id switches the screen to pay-only, so a later tap on
                    // submit skips this request and opens the dialog directly.
                    trade_id = invoiceBook.getTrade_id();
                    mSettleOrders.setTrade_id(trade_id);
                    mSettleOrders.setPayString(invoiceBook.getPay_string());
                    // Progress stays up on success; the reply handled in applydialog dismisses it.
                    applydialog();
                } else if (TextUtils.equals("-2", parser.getCode())) {
                    dismissPD();
                    DialogUtil.gotoSetPayPwd(mActivity);
                } else {
                    dismissPD();
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    private void applydialog() {
        // The balance is fetched again before each dialog so the dialog shows current figures.
        PayRequestParams.getJfAndBalance(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    ParseUserPointsAndBalance settleParser = (ParseUserPointsAndBalance) parser;
                    UserPointAndBalanceBean balanceBean = settleParser.getUserPointAndBalanceBean();
                    UserData.setJfpoints(balanceBean.getJfpoints());
                    // The dialog is built once and refreshed with new data afterwards; its
                    // callback is set again each time.
                    if (mBookApplyDialog == null) {
                        mBookApplyDialog = new BookPayDialog(mActivity, mSettleOrders, balanceBean, true);
                    } else {
                        mBookApplyDialog.setData(balanceBean, mSettleOrders);
                    }
                    mBookApplyDialog.show();
                    mBookApplyDialog.setBookPayCallBack(new BookPayDialog.BookPayCallBack() {
                        @Override
                        public void useIntegralBuy(SettleOrders res) {
                            successTip(res);
                        }

                        @Override
                        public void useWalletBuy(SettleOrders res) {
                            successTip(res);
                        }

                        @Override
                        public void useAlipayBuy(SettleOrders res) {
                            successTip(res);
                        }

                        // Closing the dialog finishes the whole activity, while cancelling opens
                        // the book order list.
                        @Override
                        public void dismiss() {
                            mActivity.finish();
                        }

                        @Override
                        public void cancelPay() {
                            JumpUtil.intentBookOrderFormFragment(mActivity);
                        }
                    });
                } else {
                    new ToastView(parser.getTips()).show();
                }
            }
        });
    }

    private void successTip(SettleOrders res) {
        // The success broadcast goes out before the tip page opens; the page gets the coin and
        // cash strings of the paid order.
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("com.medicallighter.book_pay_success"));
        JumpUtil.intentPaymentTipFragment(mActivity, "paytype_tip_bookpay_success", res.getJfpoints_str(), res.getCash_str(), "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
    }
}
