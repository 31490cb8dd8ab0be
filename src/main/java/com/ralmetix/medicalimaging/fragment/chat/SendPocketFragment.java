/*
 * Drives the screen for sending a red pocket, either to one chat target (type 1) or to a group
 * (type 2 for a random split, type 3 for a fixed amount each). Text watchers on the amount and
 * count fields call updateUi, which posts to a Handler that recomputes amountTotal and the send
 * button state; amountTotal is the shared value that validation, the order request and the payment
 * dialogs all read. On send, doSend checks limits, then requestSendPocketInvoice places the order
 * and routes to wallet password, WeChat or PaymentTask payment by payType. Wallet payment and
 * PaymentTask end directly in setPayResult; the WeChat route first waits for a local "wechat_pay"
 * broadcast and a server validation, and every successful route returns the pocket id to the
 * calling activity.
 */
package com.ralmetix.medicalimaging.fragment.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.IntentPayPassword;
import com.ralmetix.medicalimaging.bean.chat.RedPocketPost;
import com.ralmetix.medicalimaging.bean.pay.Invoice;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.inter.OnPaySuccCallBack;
import com.ralmetix.medicalimaging.net.response.WechatPayResponseVo;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.PayRequestParams;
import com.ralmetix.medicalimaging.request.manager.RedPocketParams;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.data.GroupInfoDataUtil;
import com.ralmetix.medicalimaging.utils.pay.PayUtil;
import com.ralmetix.medicalimaging.utils.pay.PaymentTask;
import com.ralmetix.medicalimaging.widget.PasswordDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPocketFragment extends BaseFragment implements View.OnClickListener{

    private View view;
    private TextView mTvSendTarget;//发给谁
    private TextView mTvTotalMoney;//红包总金额数
    private TextView mTvInputMoney;
    private TextView mTvChangePay;//改变支付方式
    private TextView mTvPayType;//支付方式类型
    private EditText mEtSendMoney;
    private EditText mEtMessage;
    private Button mBtnSend;
    private LinearLayout mMoneyLay;//金额行
    private LinearLayout mGroupPocketLay;//群红包
    private TextView mTvMoneyTypeTip;//群红包金额提示tip
    private TextView mTvMoneyType;//群红包金额修改
    private EditText mEtPocketCount;//群红包个数输入
    private TextView mTvGroupPeopleCount;//群成员个数

    /**
     * Used both as the receiver and as the group id in the order, and as the key prefix for the
     * cached member count.
     */
    private String targetId;// 聊天对象id
    private String targetName;//聊天对象名
    /**
     * Always the total of the whole pocket, recomputed by the Handler on every edit; empty string
     * while the amount field is empty and null before the first recompute.
     */
    private String amountTotal;//总金额
    /**
     * Kept after the order succeeds so setPayResult can return its pocket id after any payment
     * route.
     */
    private Invoice invoice;//第一次下订单返回实例，重试请求用

    private final int MSG_UPDATE_TOTAL_MONEY = 1;
    private final int MSG_UPDATE_BUTTON = 2;

    /**
     * Stays -1 until updatePayTypeUi reads the stored payment method; 1 is the wallet, 102 WeChat,
     * and anything else goes through PaymentTask.
     */
    private int payType = -1;
    /**
     * Remains 0 until the balance request answers, so an early wallet send is rejected as short of
     * balance.
     */
    private float mBalance = 0;
    private int mPocketType = -1;//点对点红包1；普通群红包3；拼手气群红包2。
    /**
     * Parsed as an integer from the count field but stored as a float so divisions by it are not
     * truncated; an empty count counts as 1.
     */
    private float mPocketCount = 1;
    /**
     * Set when the WeChat order is launched and sent back to the server when the "wechat_pay"
     * broadcast arrives.
     */
    private String mTradeID;//微信订单交易id，提交后校验

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument keys are spelled "taget_id" and "taget_name", so callers must use these
        // exact strings.
        mPocketType = getArguments().getInt("pocket_type");
        targetId = getArguments().getString("taget_id");
        targetName = getArguments().getString("taget_name");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_send_pocket, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The balance request is asynchronous; its reply only sets mBalance and does not touch
        // views, so it can start before initView.
        requestBalance();
        initView();
        initFilter();
    }

    //填充view
    private void fillView() {
        updatePayTypeUi();
        mBtnSend.setClickable(false);
        if(1 == mPocketType ) {
            if(!TextUtils.isEmpty(targetName)) {
                String temp = "准备发给 ";
                mTvSendTarget.setText(StringUtil.getSpanString(getActivity(), temp.length(), temp + targetName , getResources().getColor(R.color.color_text_dark_black)));
            }
            mTvInputMoney.setText("金额");
        } else {
            updateGroupPocketView();
        }

    }

    //初始化view
    private void initView() {
        //输入法避免遮挡输入框
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ((ActivityWithTitle)getActivity()).setmRightViewDrawble(R.drawable.ic_pocket_help);
        ((ActivityWithTitle)getActivity()).getRightView().setOnClickListener(this);
        ((ActivityWithTitle)getActivity()).getLeftTextView().setTextColor(getResources().getColor(R.color.color_red));
        ((ActivityWithTitle)getActivity()).setTitleLeftText("关闭");

        mTvSendTarget = (TextView) view.findViewById(R.id.tv_send_target);
        mTvTotalMoney = (TextView) view.findViewById(R.id.tv_money);
        mTvInputMoney = (TextView) view.findViewById(R.id.tv_input_money);
        mTvChangePay = (TextView) view.findViewById(R.id.tv_change_pay);
        mTvPayType = (TextView) view.findViewById(R.id.tv_pay_type);
        mEtSendMoney = (EditText) view.findViewById(R.id.et_send_money);
        mEtMessage = (EditText) view.findViewById(R.id.et_message);
        mBtnSend = (Button) view.findViewById(R.id.btn_send);
        mMoneyLay = (LinearLayout)view.findViewById(R.id.ll_money);
        mTvChangePay.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        //群聊聊天红包
        if(1 != mPocketType) {
            mGroupPocketLay = (LinearLayout)view.findViewById(R.id.ll_group);
            mTvMoneyTypeTip = (TextView)view.findViewById(R.id.tv_money_type_tip);
            mTvMoneyType = (TextView)view.findViewById(R.id.tv_money_type);
            mEtPocketCount = (EditText)view.findViewById(R.id.et_pocket_count);
            mTvGroupPeopleCount = (TextView)view.findViewById(R.id.tv_group_count);
            // A cached member count of 0 means unknown, and the member line is hidden.
            int memNum = (int)GroupInfoDataUtil.get(targetId + "member", 0);
            if(0 != memNum) {
                mTvGroupPeopleCount.setVisibility(View.VISIBLE);
                mTvGroupPeopleCount.setText(String.format(getString(R.string.pocket_group_count), String.valueOf(memNum)));
            }else {
                mTvGroupPeopleCount.setVisibility(View.GONE);
            }
            mTvMoneyType.setOnClickListener(this);

            //调整margin
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)mMoneyLay.getLayoutParams();
            ll.topMargin = AppUtils.dip2px(getActivity(), 12);
            mMoneyLay.setLayoutParams(ll);

            mTvSendTarget.setVisibility(View.GONE);
            mGroupPocketLay.setVisibility(View.VISIBLE);
            mPocketType = 2;
        }
        initListener();
        fillView();
    }

    //监听输入
    private void initListener() {
        // onTextChanged lets PayUtil constrain the typed amount before afterTextChanged recomputes
        // the total and button.
        mEtSendMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入金额限制
                PayUtil.inputMoneyLimited(s, mEtSendMoney);
            }
            @Override
            public void afterTextChanged(Editable s) {
                updateUi();
            }
        });

        // The count field exists only in group mode, so point-to-point pockets register a single
        // watcher.
        if (null != mEtPocketCount)
            mEtPocketCount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override
                public void afterTextChanged(Editable s) {
                    updateUi();
                }
            });
    }

    /**
     * Rewrites the amount field to match the current mode, which fires the amount watcher and
     * recomputes amountTotal. Switching to type 3 with total 10 and count 4 puts 10/4 = 2.5 in the
     * field; the Handler then multiplies 2.5 by 4 back to 10. Switching to type 2 puts the total
     * itself in the field.
     */
    private void updateGroupPocketView(){
        //切换普通、拼手气红包
        if(3 == mPocketType) {
            mTvInputMoney.setText("单个金额");
            if(!TextUtils.isEmpty(amountTotal)) {
                mEtSendMoney.setText(StringUtil.decimalFormat(String.valueOf(Float.valueOf(amountTotal)/mPocketCount)));
            }
            AppUtils.setViewDrawableRight(mTvInputMoney, null);
            mTvMoneyTypeTip.setText("每人领到的金额固定，改为");
            mTvMoneyType.setText(getResources().getString(R.string.pocket_random_money));
        }else {
            mTvInputMoney.setText("总金额");
            if(!TextUtils.isEmpty(amountTotal)) {
                mEtSendMoney.setText(StringUtil.decimalFormat(amountTotal));
            }
            AppUtils.setViewDrawableRight(mTvInputMoney, getResources().getDrawable(R.drawable.pocket_lucky));
            mTvMoneyTypeTip.setText("每人领到的金额随机，改为");
            mTvMoneyType.setText(getResources().getString(R.string.pocket_normal_money));
        }
        updateUi();
    }

    /**
     * 更新红包页面ui
     */
    private void updateUi() {
        // The count is refreshed before the messages are posted, so the Handler's total uses the
        // current count.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(1 != mPocketType)
                    mPocketCount = TextUtils.isEmpty(getmEtPocketCount()) ? 1 : Integer.valueOf(getmEtPocketCount());
                // Both messages go through the main-thread Handler, which runs them in posting
                // order: button first, then total.
                handler.sendEmptyMessage(MSG_UPDATE_BUTTON);
                handler.sendEmptyMessage(MSG_UPDATE_TOTAL_MONEY);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //帮助
            case R.id.iv_title_right:
                JumpUtil.startCommonWebViewNoIntegral(getActivity(), "红包使用帮助", "http://www.company.example/help/help_show/402");
                break;
            case R.id.btn_send:
                doSend();
                break;
            case R.id.tv_change_pay:
                // Passes 8, the same value onActivityResult checks as PAY_PAGE, together with the
                // current total (or -1 when empty) and the balance.
                JumpUtil.intentPaymentMethodFragment(getActivity(), 8, TextUtils.isEmpty(amountTotal) ? -1: Float.valueOf(amountTotal), mBalance);
                break;
            //切换IM红包类型
            case R.id.tv_money_type:
                // Toggles between fixed (3) and random (2) group modes, then rewrites the amount
                // field for the new mode.
                if(mPocketType == 3) {
                    mPocketType = 2;
                }else
                    mPocketType = 3;

                updateGroupPocketView();
                break;
        }
    }

    //处理红包
    private void doSend() {
        //校验
        if(mPocketCount < 1) {
            new ToastView("至少需要输入一个红包").showCenter();
        }else if(mPocketCount > 100) {
            new ToastView("一次最多发100个红包").showCenter();
        }else {
            // The send button is only clickable while the amount field has text, which keeps
            // amountTotal filled here.
            Float totalMoney = Float.valueOf(amountTotal);
            // Group pockets are judged per share: total 0.05 over 10 pockets gives 0.005 and is
            // rejected, total 500 over 2 gives 250 and is rejected. Bounds 0.01 and 200 are
            // themselves allowed.
            if(3 == mPocketType || 2 == mPocketType) {
                if(!TextUtils.isEmpty(amountTotal)) {
                    if(totalMoney/mPocketCount < 0.01f) {
                        new ToastView("单个红包金额不可低于0.01元，请重新填写").showCenter();
                        return;
                    }else if(totalMoney/mPocketCount > 200) {
                        new ToastView("单个红包金额不可超过200元，请重新填写").showCenter();
                        return;
                    }
                }
            }else{
                // A point-to-point pocket is a single share, so the same 0.01 to 200 range applies
                // to the total directly.
                if(totalMoney > 200) {
                    new ToastView("单个红包金额不可超过200元，请重新填写").showCenter();
                }else if(totalMoney < 0.01f) {
                    new ToastView("单个红包金额不可低于0.01元，请重新填写").showCenter();
                }else {
                    // Only wallet payment is checked against the balance; the other methods are
                    // left to the payment provider.
                    if(payType == 1 && mBalance < totalMoney ) {
                        new ToastView("钱包余额不足").showCenter();
                    }else {
                        requestSendPocketInvoice();
                    }
                }
                // Returns so the point-to-point case does not fall through to the group balance
                // check below.
                return;
            }
            if(payType == 1 && mBalance < totalMoney ) {
                new ToastView("钱包余额不足").showCenter();
            }else {
                requestSendPocketInvoice();
            }
        }
    }

    //发送红包
    private void requestSendPocketInvoice() {
        showProgress();
        RedPocketPost.Builder redPocet = new RedPocketPost.Builder();
        redPocet.rpType(mPocketType);
        redPocet.receiver(targetId);
        // An empty message falls back to the field's hint, and setPayResult uses the same rule so
        // the returned title matches what was sent.
        redPocet.luckWord(TextUtils.isEmpty(getmEtMessage()) ? mEtMessage.getHint().toString() :  getmEtMessage());
        redPocet.payMethod(payType);
        redPocet.amountTotal(amountTotal);
        // The count is sent as an integer; for a point-to-point pocket it is 1.
        redPocet.count((int)mPocketCount);
        redPocet.gid(targetId);
        RedPocketParams.sendRedPocket(redPocet.builder(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                L.e("requestSendPocketInvoice " + parser.getString());
                dismissPD();
                // Code "0" means the order was created and its Invoice is ready to pay; "-2" sends
                // the user to set a pay password first; any other code only shows the server's
                // tip.
                if(TextUtils.equals(parser.getCode(), "0")) {
                    invoice = (Invoice) parser.getTargetObject();
                    if(payType == 1)
                        showPasswordDialog(invoice.getTradeId());
                    else if(payType == 102)
                        wecahtPay(parser);
                    else
                        alipay(parser);
                }else if(TextUtils.equals("-2", parser.getCode())) {
                    DialogUtil.gotoSetPayPwd(getActivity());
                }else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    //输入密码dialog
    private void showPasswordDialog(final String tradeId) {
        PasswordDialog dialog = new PasswordDialog(getActivity());
        // The positive button opens the pay-password setup at its verify-code step; the complete
        // listener fires once a password is entered.
        dialog.setPositiveListener(new PasswordDialog.OnPositiveListener() {
            @Override
            public void onClick(PasswordDialog dialog) {
                //忘记
                IntentPayPassword intentPayPassword = new IntentPayPassword();
                intentPayPassword.setTitle("设置支付密码");
                intentPayPassword.setViewStep("set_pay_passowrd_step_verify_code");
                JumpUtil.intentSetPayPasswordFragment(getActivity(), intentPayPassword);
            }
        }).setNegativeListener(new PasswordDialog.OnNegativeListener() {
            @Override
            public void onClick(PasswordDialog dialog) {
                //取消
                dialog.dismiss();
            }
        }).setCompleteListener(new PasswordDialog.OnCompleteListener() {
            @Override
            public void onClick(PasswordDialog dialog, String password) {
                //确定
                dialog.dismiss();
                // The dialog closes before the wallet request so a second entry cannot be typed
                // while the payment is pending.
                payByWallet(tradeId, password);
            }
        }).show();
        // Amount and title are set on the dialog after show, from the same amountTotal the order
        // was placed with.
        dialog.setmMoney("￥" + StringUtil.decimalFormat(amountTotal)).setmTitle("示例红包");
    }

    //钱包支付
    private void payByWallet(String tradeId, String password) {
        PayRequestParams.walletPayTrade(password, tradeId, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Only a "0" reply finishes the screen; otherwise the dialog is already gone and
                // the user must press send again, which places a new order.
                if(TextUtils.equals(parser.getCode(), "0")) {
                    setPayResult();
                }else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    //回调信息
    private void setPayResult() {
        // Payment callbacks can arrive after the fragment has left its activity, in which case
        // nothing is returned.
        if(getActivity() != null) {
            Intent intent = new Intent();
            if(null != invoice) {
                intent.putExtra("title", TextUtils.isEmpty(getmEtMessage()) ? mEtMessage.getHint().toString() :  getmEtMessage());
                // The result carries the message title and the pocket id from the stored order; if
                // no order was stored the result is empty but still RESULT_OK.
                intent.putExtra("rpid", String.valueOf(invoice.getrPid()));
            }
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    //支付宝支付
    private void alipay(final BaseParser parser) {
        // Uses the Invoice from this reply, whose pay string is handed to PaymentTask.
        Invoice invoice = (Invoice) parser.getTargetObject();
        PaymentTask task = new PaymentTask(getActivity(),new OnPaySuccCallBack() {
            @Override
            public void onPayedCallback(OnPaySuccCallBack.PayMethod method) {
                // This path is only reached after the order reply had code "0", so the check
                // passes whenever the task reports success.
                if(TextUtils.equals(parser.getCode(), "0"))
                    setPayResult();
            }
        });
        task.pay(invoice.getPayString());
    }

    //微信支付
    private void wecahtPay(BaseParser parser) {
        String string = parser.getString();
        // The raw reply is parsed again as WechatPayResponseVo; any missing level (body, response
        // or pay data) silently skips the payment launch.
        WechatPayResponseVo wechatPayResponseVo = (WechatPayResponseVo) Json_U.json2bean(string, WechatPayResponseVo.class);
        if(null != wechatPayResponseVo) {
            WechatPayResponseVo.ResponseBean response = wechatPayResponseVo.getResponse();
            if(null != response) {
                // Stored before the pay data is checked, so the trade id is kept even when no
                // request is sent.
                mTradeID = response.getTrade_id();
                WechatPayResponseVo.ResponseBean.PayArrBean pay_arr = response.getPay_arr();
                if (null != pay_arr) {
                    PayReq req = new PayReq();
                    req.appId = pay_arr.getAppid();
                    req.nonceStr = pay_arr.getNoncestr();
                    // The package value is a fixed string rather than coming from the server
                    // reply.
                    req.packageValue = "Sign=WXPay";
                    req.sign = pay_arr.getSign();
                    req.partnerId = pay_arr.getPartnerid();
                    req.prepayId = pay_arr.getPrepayid();
                    req.timeStamp = pay_arr.getTimestamp();
                    App.getWxAPI().sendReq(req);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with initFilter; both use the same LocalBroadcastManager instance so the receiver
        // is removed.
        LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    //广播过滤器
    private void initFilter() {
        //注册总广播
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("wechat_pay");//支付成功通知
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(mReceiver, itFilter);
    }

    //总广播
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            final String action = intent.getAction();
            // The broadcast only says WeChat finished; the server validation with the stored trade
            // id and user id decides whether the pocket is reported as paid.
            if("wechat_pay".equals(action)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("trade_id",mTradeID);
                    jsonObject.put("uid", UserData.getUid(App.getContext()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SimpleRequest request = new SimpleRequest<>("forum/wallet/weChatPayTradeValidate", jsonObject, new BaseParser(), new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        if(TextUtils.equals(parser.getCode(), "0")) {
                            setPayResult();
                        }else {
                            new ToastView(parser.getTips()).showCenter();
                        }
                    }
                });
                HttpUtil.addRequest(request);
            }
        }
    };

    private final int PAY_PAGE = 8;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-reads the stored payment method only when the payment-method screen returns
        // RESULT_OK.
        if(requestCode == PAY_PAGE && resultCode == Activity.RESULT_OK) {
            updatePayTypeUi();
        }
    }

    //更新支付方式
    private void updatePayTypeUi() {
        // With no stored choice the default is 101, labelled as Alipay; values other than 101, 1
        // and 102 leave the label empty.
        payType = (int) SpDefaultUtil.get("payment_method", 101);
        String text = "";
        if(payType == 101)
            text = "使用支付宝支付，";
        else if(payType == 1)
            text = "使用示例钱包支付，";
        else if(payType == 102)
            text = "使用微信支付，";
        mTvPayType.setText(text);
    }


    //更新按钮不可用为可用
    private void updateButton() {
        // Point-to-point needs only an amount; group pockets also need a count. Clickability and
        // background are always changed together.
        if(1 == mPocketType) {
            if(TextUtils.isEmpty(getmEtSendMoney())) {
                mBtnSend.setClickable(false);
                mBtnSend.setBackgroundResource(R.drawable.about_button_bcg_trans);
                return;
            }
        } else {
            if (TextUtils.isEmpty(getmEtSendMoney()) || TextUtils.isEmpty(getmEtPocketCount())) {
                mBtnSend.setClickable(false);
                mBtnSend.setBackgroundResource(R.drawable.about_button_bcg_trans);
                return;
            }
        }
        mBtnSend.setClickable(true);
        mBtnSend.setBackgroundResource(R.drawable.about_button_bcg);
    }

    //查询余额
    private void requestBalance() {
        PayRequestParams.getWalletBalance(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if(TextUtils.equals(parser.getCode(), "0")) {
                    // Reads response.balance from the reply.
                    mBalance = Float.valueOf(parser.getJsonObject().optJSONObject("response").optString("balance"));
                }else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_TOTAL_MONEY:
                    //普通群红包，总额为单个金额乘以个数
                    if(mPocketType == 3) {
                        // Fixed group pockets multiply the per-share amount by the count in
                        // BigDecimal, so "2.5" with count 4 gives "10.0" without float error;
                        // other types store the amount as a float string, "12.5" staying "12.5".
                        amountTotal = TextUtils.isEmpty(getmEtSendMoney()) ? "" : new BigDecimal(getmEtSendMoney()).multiply(BigDecimal.valueOf((long) mPocketCount)).toPlainString();
                    }else {
                        amountTotal = TextUtils.isEmpty(getmEtSendMoney()) ? "" : "" + Float.valueOf(getmEtSendMoney()) ;
                    }
                    // An empty amount gives an empty amountTotal, which is still passed to
                    // decimalFormat for display.
                    mTvTotalMoney.setText("￥" + StringUtil.decimalFormat(amountTotal));
                    break;
                case MSG_UPDATE_BUTTON:
                    updateButton();
                    break;
            }
        }
    };

    /**
     * Trimmed so that whitespace alone counts as empty for the button and total checks.
     */
    public String getmEtSendMoney() {
        String str = mEtSendMoney.getText().toString().trim();
        L.e("getmEtSendMoney " + str);
        return str;
    }

    public String getmEtPocketCount() {
        return mEtPocketCount.getText().toString().trim();
    }

    public String getmEtMessage() {
        return mEtMessage.getText().toString().trim();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen pauses, such as when payment or help pages
        // open.
        AppUtils.hideKeyboard(getActivity(), view);
    }
}
