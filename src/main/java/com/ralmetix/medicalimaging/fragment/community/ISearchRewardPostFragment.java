/*
 * Lets a user attach a coin or money reward to a literature-search help request and pay for it.
 * The fragment takes the search result from its arguments and fetches the user's coin points and
 * balance. It then collects the reward type, amount and number of days. On submit it validates the
 * input and creates a forum post on the server. With the returned post id it builds a payment
 * invoice and settles it by a wallet trade (after a password dialog when pay_type is 1, or with no
 * password for coin rewards) or through PaymentTask. Success hands the reward details back as the
 * activity result and as a broadcast, then finishes the activity.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.IntentPayPassword;
import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseVo;
import com.ralmetix.medicalimaging.bean.pay.Invoice;
import com.ralmetix.medicalimaging.bean.pay.Payment;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.inter.OnPaySuccCallBack;
import com.ralmetix.medicalimaging.parse.ParseUserPointsAndBalance;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.PayRequestParams;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.BroadCastManagerUtil;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.pay.PayUtil;
import com.ralmetix.medicalimaging.utils.pay.PaymentTask;
import com.ralmetix.medicalimaging.widget.PasswordDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ISearchRewardPostFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private EditText etValue;
    private EditText etDays;
    private TextView tvUnit;
    private TextView tvPayType;

    /**
     * These two values are what rewardType holds, and they are passed on unchanged in the
     * IntentReward result, so the reward type travels as "1" or "2".
     */
    private static final String MONEY = "1";
    private static final String INTEGRAL = "2";

    // 付费金额
    private float pay_money = -1;

    /**
     * Both stay 0 until the requestBalance response arrives, so a validation run before then
     * rejects any non-zero coin amount and any non-zero wallet amount.
     */
    private float mBalance = 0;
    private float mJfpoint = 0;
    private LinearLayout llPayType;

    /**
     * Read once in onCreate and possibly null, in which case the created post carries only a
     * subject, with no message or type fields.
     */
    private ISearchCommonResponseData iSearchCommonResponseData;

    // 支付方式
    private int pay_type = 6;
    // 悬赏类型
    private String rewardType = INTEGRAL;
    /**
     * Inflated in onCreateView and used by initView to find every widget, so initView must not run
     * before onCreateView.
     */
    private View rootView;
    /**
     * Set only when post creation returns a non-empty id, and then sent as the receipt on every
     * invoice.
     */
    private String mpostId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been given arguments; the search result is expected under
        // key_content.
        iSearchCommonResponseData = (ISearchCommonResponseData) getArguments().getSerializable("key_content");
        // The balance request starts at creation so the limits used by isVisableSubmit are usually
        // loaded before the user can submit.
        requestBalance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reward_post, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView, once the inflated rootView exists.
        initView();
    }

    private void initView() {
        rootView.findViewById(R.id.tv_zhushi).setVisibility(View.VISIBLE);
        ((RadioGroup) rootView.findViewById(R.id.rg_switch)).setOnCheckedChangeListener(this);
        rootView.findViewById(R.id.tv_change_pay).setOnClickListener(this);
        rootView.findViewById(R.id.btn_pay).setOnClickListener(this);

        etValue = (EditText) rootView.findViewById(R.id.et_value);
        etDays = (EditText) rootView.findViewById(R.id.et_day);
        tvUnit = (TextView) rootView.findViewById(R.id.tv_unit);
        tvPayType = (TextView) rootView.findViewById(R.id.tv_pay_type);
        llPayType = (LinearLayout) rootView.findViewById(R.id.ll_pay_type);

        // Every text change hands the current text and the field to PayUtil.inputMoneyLimited.
        etValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PayUtil.inputMoneyLimited(s, etValue);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Applies the default INTEGRAL reward mode on first display: integer-only input, the coin
        // hint and the coin unit.
        switchText();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Choosing coins forces pay_type to 6 and hides the pay-type row. Choosing money rereads
        // the stored payment method, so pay_type becomes whatever updatePayTypeUi loads (101 when
        // nothing is stored).
        switch (checkedId) {
            case R.id.rb_ntegral:
                rewardType = INTEGRAL;
                pay_type = 6;
                llPayType.setVisibility(View.GONE);
                break;
            case R.id.rb_money:
                rewardType = MONEY;
                llPayType.setVisibility(View.VISIBLE);
                updatePayTypeUi();
                break;
        }
        // Clearing the amount on every switch keeps a decimal money amount out of coin mode, where
        // isVisableSubmit parses the value with Integer.valueOf.
        switchText();
    }

    /**
     * 获取积分账户 和 余额
     */
    private void requestBalance() {
        PayRequestParams.getJfAndBalance(new ICallBack() {
            @Override
            public void onRespose(BaseParser baseParser) {
                // A code of "0" marks success. The coin points are also written to UserData, and
                // both numbers are parsed from the strings the bean returns.
                if (TextUtils.equals(baseParser.getCode(), "0")) {
                    ParseUserPointsAndBalance parser = (ParseUserPointsAndBalance) baseParser;
                    UserPointAndBalanceBean balanceBean = parser.getUserPointAndBalanceBean();
                    UserData.setJfpoints(balanceBean.getJfpoints());
                    mJfpoint = Float.valueOf(balanceBean.getJfpoints());
                    mBalance = Float.valueOf(balanceBean.getBalance());
                } else {
                    new ToastView(baseParser.getTips()).show();
                }
            }
        });
    }

    /**
     * Resets the amount field for the current rewardType. Coins use integer input with a coin
     * unit; money also allows a decimal point, so "12.5" can be typed only in money mode.
     */
    private void switchText() {
        etValue.setText("");
        String hint;
        String unit;
        if (TextUtils.equals(rewardType, INTEGRAL)) {
            etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
            hint = "填写铜币数额";
            unit = "铜币";
        } else {
            etValue.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            hint = "填写金额";
            unit = "元";
        }
        etValue.setHint(hint);
        tvUnit.setText(unit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                requestFaTie();
                break;
            case R.id.tv_change_pay:
                String strMoney = StringUtil.getViewTextString(etValue);
                // An empty field is sent as -1, which is also the value pay_money holds before any
                // amount is entered.
                pay_money = !TextUtils.isEmpty(strMoney) ? Float.valueOf(strMoney) : -1;
                // Request code 8 is the one onActivityResult checks before reloading the chosen
                // payment method.
                JumpUtil.intentPaymentMethodFragment(getActivity(), 8, pay_money, mBalance);
                break;
        }
    }

    /**
     * 发帖
     */
    public void requestFaTie() {
        // Amount, days and balance are checked here, before the server creates the post, and
        // again in requestPay.
        if (TextUtils.isEmpty(StringUtil.getViewTextString(etValue))) {
            new ToastView("请输入悬赏金额").showCenter();
        } else if (isVisableSubmit()) {
            showProgress();
            // The server command path is used both to build the URL and inside the request body.
            String command = "forum/post/clinical_release";
            JSONObject jsonObject = new JSONObject();
            try {
                // The subject embeds the typed amount and its unit, for example 50 coins yields a
                // subject ending in "- 50铜币", and 12.5 money ends in "- 12.5元".
                if (TextUtils.equals(rewardType, INTEGRAL)) {
                    jsonObject.put("subject", "文献悬赏求助 - " + StringUtil.getViewTextString(etValue) + "铜币");
                } else {
                    jsonObject.put("subject", "文献悬赏求助 - " + StringUtil.getViewTextString(etValue) + "元");
                }
                if (iSearchCommonResponseData != null) {
                    jsonObject.put("message", iSearchCommonResponseData.getTitle() + "\n" + iSearchCommonResponseData.getFull_name() + "\n原文链接：" + iSearchCommonResponseData.getInfo());
                    jsonObject.put("post_type_extend", "4");
                    // type_weight is an array of three single-key objects, in order: action,
                    // thread_name and type_id.
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObjectAction = new JSONObject();
                    jsonObjectAction.put("action", "1");
                    jsonArray.put(jsonObjectAction);
                    JSONObject jsonObjectThreadName = new JSONObject();
                    jsonObjectThreadName.put("thread_name", "文献检索");
                    jsonArray.put(jsonObjectThreadName);
                    JSONObject jsonObjectTypeId = new JSONObject();
                    jsonObjectTypeId.put("type_id", "511");
                    jsonArray.put(jsonObjectTypeId);
                    jsonObject.put("type_weight", jsonArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // HttpParams.getRequestJsonString wraps the command and body into the request string;
            // the callback gets a plain BaseParser whose data is parsed below.
            MedicalRequest request = new MedicalRequest(ConstantsNew.BASE_URL + command, HttpParams.getRequestJsonString(command, jsonObject), new BaseParser(), new ICallBack() {
                @Override
                public void onRespose(BaseParser baseParser) {
                    dismissPD();
                    // On success a null response, a missing response object or an empty post_id
                    // ends the flow with the progress dismissed and no message shown.
                    if (TextUtils.equals(baseParser.getCode(), "0")) {
                        String data = baseParser.getString();
                        ISearchCommonResponseVo iSearchCommonResponseVo = Json_U.json2Obj(data, ISearchCommonResponseVo.class);
                        if (iSearchCommonResponseVo != null) {
                            ISearchCommonResponse response = iSearchCommonResponseVo.getResponse();
                            if (response != null) {
                                String post_id = response.getPost_id();
                                if (!TextUtils.isEmpty(post_id)) {
                                    mpostId = post_id;
                                    // Payment only begins once the post exists, because each
                                    // invoice uses mpostId as its receipt.
                                    requestPay();
                                }
                            }
                        }
                    } else {
                        new ToastView(baseParser.getTips()).showCenter();
                    }
                }
            });
            HttpUtil.addRequest(request);
        }
    }

    /**
     * Validation runs again here before any invoice is built. pay_type 1 goes to the wallet
     * invoice with a password step. Every other value, including 6 for coins and 101, goes to
     * generationAlipayInvoice, which branches on 6 itself.
     */
    private void requestPay() {
        // 支付相关信息
        if (isVisableSubmit()) {
            showProgress();
            if (pay_type == 1) {
                generationWalletInvoice();
            } else {
                generationAlipayInvoice();
            }
        }
    }

    // 发票
    private void generationAlipayInvoice() {
        // Builds the invoice for coin rewards and for non-wallet money methods, with receiptType 8
        // and the new post id.
        Payment.Builder builder = new Payment.Builder();
        // 支付方式
        builder.payMethod(pay_type);
        // 付费ID
        builder.receipt(mpostId);
        // 付费类型
        builder.receiptType(8);

        String amount = StringUtil.getViewTextString(etValue);
        // Coin amounts go into amountJfpoints and money into aMount, both as the raw field text,
        // for example "12.5".
        if (pay_type == 6) {
            builder.amountJfpoints(amount);
        } else {
            builder.aMount(amount);
        }
        showProgress();
        PayRequestParams.rewardPostInvoice(builder.build(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                L.e("generationAlipayInvoice " + parser.getString());
                if (TextUtils.equals(parser.getCode(), "0")) {
                    // A coin invoice is settled at once through payByWallet with an empty
                    // password, so coin rewards never show the password dialog; other methods pass
                    // the invoice to alipay.
                    if (pay_type == 6) {
                        Invoice invoice = (Invoice) parser.getTargetObject();
                        payByWallet(invoice.getTradeId(), "");
                    } else {
                        alipay(parser);
                    }
                } else if (TextUtils.equals("-2", parser.getCode())) {
                    DialogUtil.gotoSetPayPwd(getActivity());
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    /**
     * Starts PaymentTask with the invoice pay string. The callback reuses the invoice response,
     * whose code was already "0" when alipay was called, to decide on setResult.
     */
    private void alipay(final BaseParser parser) {
        Invoice invoice = (Invoice) parser.getTargetObject();
        PaymentTask task = new PaymentTask(getActivity(), new OnPaySuccCallBack() {
            @Override
            public void onPayedCallback(OnPaySuccCallBack.PayMethod payMethod) {
                new ToastView(parser.getTips()).showCenter();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    setResult();
                }
            }
        });
        // The end time is recomputed from the days field at this moment, not taken from post
        // creation.
        task.pay(invoice.getPayString(), getEndTime());
    }

    /**
     * Reached only when pay_type is 1, so the field amount is set through aMount, not
     * amountJfpoints.
     */
    private void generationWalletInvoice() {
        Payment.Builder builder = new Payment.Builder();
        // 支付方式
        builder.payMethod(pay_type);
        // 付费金额
        builder.aMount(String.valueOf(pay_money));
        // 付费ID
        builder.receipt(mpostId);
        // 付费类型
        builder.receiptType(8);

        String amount = StringUtil.getViewTextString(etValue);
        if (pay_type == 6) {
            builder.amountJfpoints(amount);
        } else {
            builder.aMount(amount);
        }

        // No showProgress here: requestPay already showed it, and dismissPD in this callback
        // closes it.
        PayRequestParams.rewardPostInvoice(builder.build(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                L.e("generationWalletInvoice " + parser.getString());
                if (TextUtils.equals(parser.getCode(), "0")) {
                    Invoice invoice = (Invoice) parser.getTargetObject();
                    // The trade id is held by the password dialog until the user finishes entering
                    // a password.
                    showPasswordDialog(invoice.getTradeId());
                } else if (TextUtils.equals("-2", parser.getCode())) {
                    // 设置支付密码
                    DialogUtil.gotoSetPayPwd(getActivity());
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    private void showPasswordDialog(final String tradeId) {
        // If the fragment is no longer attached when the invoice returns, no dialog is shown and
        // payByWallet is not called.
        if (getActivity() != null) {
            new PasswordDialog(getActivity())
                    .setPositiveListener(new PasswordDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PasswordDialog password) {
                            IntentPayPassword params = new IntentPayPassword();
                            params.setTitle("设置支付密码");
                            params.setViewStep("set_pay_passowrd_step_verify_code");
                            JumpUtil.intentSetPayPasswordFragment(getActivity(), params);
                        }
                    }).setNegativeListener(new PasswordDialog.OnNegativeListener() {
                @Override
                public void onClick(PasswordDialog password) {
                    password.dismiss();
                }
            }).setCompleteListener(new PasswordDialog.OnCompleteListener() {
                @Override
                public void onClick(PasswordDialog password, String pwd) {
                    password.dismiss();
                    payByWallet(tradeId, pwd);
                }
            }).show();
        }

    }

    /**
     * Sends the password (empty for coin rewards), the trade id, pay_type as a string and a
     * freshly computed end time; only code "0" reaches setResult.
     */
    private void payByWallet(String tradeId, String pwd) {
        PayRequestParams.rewardPostPayTrade(pwd, tradeId, pay_type + "", getEndTime(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")) {
                    setResult();
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    /**
     * The same intent, carrying the reward details and the post_forum_refresh_reward action, is
     * both returned to the caller and broadcast, so the caller and any broadcast receivers get
     * identical data.
     */
    private void setResult() {
        if (getActivity() != null) {
            new ToastView("悬赏成功").showCenter();
            Intent data = new Intent().putExtra("key_content", setResultData());
            data.setAction("post_forum_refresh_reward");
            getActivity().setResult(Activity.RESULT_OK, data);
            BroadCastManagerUtil.sendBroadCast(data);
            getActivity().finish();
        }
    }

    /**
     * Packs the typed amount, the reward type ("1" or "2") and an end time in epoch milliseconds,
     * recomputed here and so slightly later than the one sent with the payment.
     */
    private IntentReward setResultData() {
        IntentReward.Builder builder = new IntentReward.Builder();
        builder.rewardAmount(StringUtil.getViewTextString(etValue))
                .rewardType(rewardType)
                .rewardEndtime(getEndTime());
        return builder.build();
    }

    /**
     * Checks in order: non-empty amount, then a days value that is non-empty and not 0, then
     * limits by mode. Coins must be non-zero and at most mJfpoint. For example, 30 coins against
     * 20 points fails with the insufficient-coins message. Money is checked against mBalance only
     * when pay_type is 1; other money methods need just a non-empty amount and valid days.
     */
    private boolean isVisableSubmit() {
        String value = StringUtil.getViewTextString(etValue);
        if (TextUtils.isEmpty(value)) {
            String strTips;
            if (TextUtils.equals(rewardType, INTEGRAL)) {
                strTips = "请填写铜币数额";
            } else {
                strTips = "请填写金额";
                // Emptying the money amount also resets pay_money to its -1 value.
                pay_money = -1;
            }
            new ToastView(strTips).showCenter();
            return false;
        } else if (!TextUtils.isEmpty(StringUtil.getViewTextString(etDays)) && Integer.valueOf(StringUtil.getViewTextString(etDays)) != 0) {
            if (TextUtils.equals(rewardType, INTEGRAL)) {
                int iMoney = Integer.valueOf(value);
                if (iMoney == 0) {
                    new ToastView("请填写铜币数额").showCenter();
                    return false;
                } else if (iMoney > mJfpoint) {
                    new ToastView("账户铜币不足").showCenter();
                    return false;
                }
            } else if (pay_type == 1) {
                float fMoney = Float.valueOf(value);
                if (fMoney == 0) {
                    new ToastView("请填写金额").showCenter();
                    return false;
                } else if (fMoney > mBalance) {
                    new ToastView("余额不足，请更换支付方式").showCenter();
                    return false;
                }
            }
            return true;
        } else {
            new ToastView("请填写悬赏时间").showCenter();
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the payment-method chooser opened in onClick reloads
        // pay_type.
        if (requestCode == 8
                && resultCode == Activity.RESULT_OK) {
            updatePayTypeUi();
        }
    }

    private void updatePayTypeUi() {
        // pay_type always comes from the stored payment_method preference, with 101 as the
        // default. Values other than 101 and 1 leave the label empty but are still used as
        // pay_type.
        pay_type = (Integer) SpDefaultUtil.get("payment_method", 101);
        String strPay = "";
        if (pay_type == 101) {
            strPay = "使用支付宝支付，";
        } else if (pay_type == 1) {
            strPay = "使用轻盈钱包支付，";
        }
        tvPayType.setText(strPay);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard, using etDays as the anchor view, whenever the fragment pauses.
        AppUtils.hideKeyboard(getActivity(), etDays);
    }

    /**
     * 悬赏结束时间
     */
    private String getEndTime() {
        // For example, days "3" gives now plus 3 × 86,400,000 = 259,200,000 ms. The 24L makes the
        // product long, so 30 days (2,592,000,000 ms) does not overflow int.
        int iDays = Integer.valueOf(StringUtil.getViewTextString(etDays));
        return String.valueOf(System.currentTimeMillis() + iDays * 24L * 60 * 60 * 1000);
    }
}
