/*
 * Builds and sends the app's payment-related server calls as static helpers: verification codes,
 * wallet password setup and change, balance and statement queries, trade creation, trade payment
 * and rewards. Each method fills a JSONObject from its arguments, the stored user id or fixed
 * flags. It wraps that in a SimpleRequest with an endpoint path, a parser and a callback, then
 * hands it to HttpUtil.addRequest. No state is kept between calls. Several builders share the
 * forum/wallet/startTrade and forum/wallet/payTrade endpoints and differ only in which fields and
 * flags they add.
 */
package com.ralmetix.medicalimaging.request.manager;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.IntentPayPassword;
import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.bean.pay.Payment;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.ParseUserPointsAndBalance;
import com.ralmetix.medicalimaging.parse.StartTradeBookParser;
import com.ralmetix.medicalimaging.parse.StartTradeParser;
import com.ralmetix.medicalimaging.parse.WalletDetailsParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.widget.ToastView;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRequestParams {
    
    // 获取支付短信验证码
    public static void getPayCode(final ICallBack callBack) {
        // No body is sent. The anonymous wrapper forwards whatever BaseParser the request produces
        // straight to the caller's callback.
        SimpleRequest request = new SimpleRequest("user/get_pay_code", null, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                callBack.onRespose(parser);
            }
        });
        HttpUtil.addRequest(request);
    }
    
    // 获取支付语音验证码
    public static void getPayVoiceCode(final ICallBack callBack) {
        // Same shape as getPayCode; only the endpoint path differs.
        SimpleRequest request = new SimpleRequest("user/get_pay_voice_code", null, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                callBack.onRespose(parser);
            }
        });
        HttpUtil.addRequest(request);
    }
    
    // 更换支付密码
    public static void changeWalletPasswd(IntentPayPassword payPassword, final ICallBack callBack) {
        // The old password goes under passwd and the new one under newpasswd, both read from the
        // same IntentPayPassword.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("passwd", payPassword.getPayPasswordOrigin());
            jsonObject.put("newpasswd", payPassword.getPayPasswordNew());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest("user/change_wallet_passwd", jsonObject, new BaseParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        callBack.onRespose(parser);
                    }
                });
        HttpUtil.addRequest(request);
    }
    
    //  设置支付密码
    public static void setPayPassword(IntentPayPassword payPassword, final ICallBack callBack) {
        // A null payPassword makes the call a no-op: nothing is queued and the callback is never
        // invoked, so a caller waiting on it gets no response.
        if (payPassword != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The verification code travels with the new password and phone number in one
                // body. Unlike changeWalletPasswd, no old password is sent.
                jsonObject.put("vcode", payPassword.getVerifyCode());
                jsonObject.put("passwd", payPassword.getPayPasswordNew());
                jsonObject.put("cellphone", payPassword.getCellPhone());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SimpleRequest request = new SimpleRequest("user/pay_password", jsonObject, new BaseParser(),
                    new ICallBack() {
                        @Override
                        public void onRespose(BaseParser parser) {
                            callBack.onRespose(parser);
                        }
                    });
            HttpUtil.addRequest(request);
        }
    }
    
    // 检查用户钱包密码
    public static void checkUserWalletPasswd(final ICallBack callBack) {
        SimpleRequest request = new SimpleRequest("user/check_user_wallet_passwd", null, new BaseParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        // Only a code of "0" reaches the caller. Any other code shows the server's
                        // tips text as a centered toast, and the caller's callback is not called
                        // at all, so callers see no failure callback. A null callBack is allowed
                        // on success.
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            if (callBack != null) {
                                callBack.onRespose(parser);
                            }
                        } else {
                            new ToastView(parser.getTips()).showCenter();
                        }
                    }
                });
        HttpUtil.addRequest(request);
    }
    
    // 获取钱包余额
    public static void getWalletBalance(final ICallBack callBack) {
        SimpleRequest request = null;
        try {
            // The body is built inline with the stored user id under user_id, while most other
            // methods here send it under uid.
            request = new SimpleRequest("forum/wallet/user_wallet_balance", new JSONObject().put("user_id",
                    UserData.getUid(App.getContext())), new BaseParser(), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    callBack.onRespose(parser);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.addRequest(request);
    }
    
    // 生成账单
    public static void generationInvoice(Payment payment, final ICallBack callBack) {
        // Copies the order details from Payment plus the stored uid. This is the base field set
        // that zhuanLanBuy, newTupuBuy and the book variants extend or alter, all posting to
        // forum/wallet/startTrade.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", UserData.getUid(App.getContext()));
            jsonObject.put("receiver", payment.getReceiver());
            jsonObject.put("one_word", payment.getOneWord());
            jsonObject.put("pay_method", payment.getPayMethod());
            jsonObject.put("amount", payment.getaMount());
            jsonObject.put("receipt", payment.getReceipt());
            jsonObject.put("receipt_type", payment.getReceiptType());
            jsonObject.put("account_name", payment.getAccountName());
            jsonObject.put("user_addr_id", payment.getAddressId());
            jsonObject.put("trade_items", payment.getTrade_items());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // StartTradeParser reads the reply, and the caller's callback is passed directly rather
        // than wrapped.
        SimpleRequest request = new SimpleRequest("forum/wallet/startTrade", jsonObject,
                new StartTradeParser(), callBack);
        HttpUtil.addRequest(request);
    }
    
    // 专栏购买
    public static void zhuanLanBuy(Payment payment, final ICallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", UserData.getUid(App.getContext()));
            jsonObject.put("receiver", payment.getReceiver());
            // is_scf is fixed at "1"; otherwise the body matches generationInvoice field for
            // field.
            jsonObject.put("is_scf", "1");
            jsonObject.put("one_word", payment.getOneWord());
            jsonObject.put("pay_method", payment.getPayMethod());
            jsonObject.put("amount", payment.getaMount());
            jsonObject.put("receipt", payment.getReceipt());
            jsonObject.put("receipt_type", payment.getReceiptType());
            jsonObject.put("account_name", payment.getAccountName());
            jsonObject.put("user_addr_id", payment.getAddressId());
            jsonObject.put("trade_items", payment.getTrade_items());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest("forum/wallet/startTrade", jsonObject,
                new StartTradeParser(), callBack);
        HttpUtil.addRequest(request);
    }
    
    // 图谱购买
    public static void newTupuBuy(Payment payment, int buy_type,final ICallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", UserData.getUid(App.getContext()));
            jsonObject.put("receiver", payment.getReceiver());
            jsonObject.put("one_word", payment.getOneWord());
            jsonObject.put("pay_method", payment.getPayMethod());
            jsonObject.put("amount", payment.getaMount());
            jsonObject.put("receipt", payment.getReceipt());
            jsonObject.put("receipt_type", payment.getReceiptType());
            jsonObject.put("account_name", payment.getAccountName());
            jsonObject.put("user_addr_id", payment.getAddressId());
            // buy_type takes the place of trade_items, so no trade item list is sent here. The int
            // goes into the body as a JSON number.
            jsonObject.put("buy_type", buy_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest("forum/wallet/startTrade", jsonObject,
                new StartTradeParser(), callBack);
        HttpUtil.addRequest(request);
    }
    
    // 生成账单
    public static void generationBookInvoice(String ifExchangeJF, Payment payment, final ICallBack callBack) {
        // ifExchangeJF is sent as given under exchange_jf_point. The response goes through
        // StartTradeBookParser instead of StartTradeParser.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", UserData.getUid(App.getContext()));
            jsonObject.put("receiver", payment.getReceiver());
            jsonObject.put("one_word", payment.getOneWord());
            jsonObject.put("pay_method", payment.getPayMethod());
            jsonObject.put("amount", payment.getaMount());
            jsonObject.put("receipt", payment.getReceipt());
            jsonObject.put("receipt_type", payment.getReceiptType());
            jsonObject.put("account_name", payment.getAccountName());
            jsonObject.put("user_addr_id", payment.getAddressId());
            jsonObject.put("trade_items", payment.getTrade_items());
            jsonObject.put("exchange_jf_point", ifExchangeJF);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest("forum/wallet/startTrade", jsonObject, new StartTradeBookParser(),
                callBack);
        HttpUtil.addRequest(request);
    }
    
    // 生成账单
    public static void generationBookInvoice(String ifExchangeJF, Payment payment, final ICallBack callBack, String amount_jfpoints) {
        // Same body as the three-argument overload, plus amount_jfpoints and a fixed is_gift of
        // "1". The callback sits third, before amount_jfpoints, and the two overloads are told
        // apart only by that trailing string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", UserData.getUid(App.getContext()));
            jsonObject.put("receiver", payment.getReceiver());
            jsonObject.put("one_word", payment.getOneWord());
            jsonObject.put("pay_method", payment.getPayMethod());
            jsonObject.put("amount", payment.getaMount());
            jsonObject.put("receipt", payment.getReceipt());
            jsonObject.put("receipt_type", payment.getReceiptType());
            jsonObject.put("account_name", payment.getAccountName());
            jsonObject.put("user_addr_id", payment.getAddressId());
            jsonObject.put("trade_items", payment.getTrade_items());
            jsonObject.put("exchange_jf_point", ifExchangeJF);
            jsonObject.put("amount_jfpoints", amount_jfpoints);
            jsonObject.put("is_gift", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest("forum/wallet/startTrade", jsonObject, new StartTradeBookParser(),
                callBack);
        HttpUtil.addRequest(request);
    }
    
    // 钱包支付
    public static void walletPayTrade(String payPasswd, String tradeId,final ICallBack callBack) {
        // Sends the pay password and trade id, with pay_method fixed at "1", to the shared
        // payTrade endpoint.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", UserData.getUid(App.getContext()));
            jsonObject.put("pay_passwd", payPasswd);
            jsonObject.put("trade_id", tradeId);
            jsonObject.put("pay_method", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest("forum/wallet/payTrade", jsonObject, new BaseParser(), callBack);
        HttpUtil.addRequest(request);
    }
    
    // 以支付方式 6 支付，不需要支付密码
    public static void walletPayTrade(String tradeId,final ICallBack callBack) {
        // Leaves the pay_passwd key out entirely rather than sending an empty value, and fixes
        // pay_method at "6".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", UserData.getUid(App.getContext()));
            jsonObject.put("trade_id", tradeId);
            jsonObject.put("pay_method", "6");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest("forum/wallet/payTrade", jsonObject, new BaseParser(), callBack);
        HttpUtil.addRequest(request);
    }
    
    /****************************************帖子打赏*******************************************************/
    // 打赏生成账单
    public static void rewardPostInvoice(Payment payment, final ICallBack callBack) {
        // Carries a smaller field set than generationInvoice: no receiver, one_word, account_name,
        // user_addr_id or trade_items. It adds amount_jfpoints from the Payment.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", UserData.getUid(App.getContext()));
            jsonObject.put("pay_method", payment.getPayMethod());
            jsonObject.put("amount", payment.getaMount());
            jsonObject.put("receipt", payment.getReceipt());
            jsonObject.put("receipt_type", payment.getReceiptType());
            jsonObject.put("amount_jfpoints", payment.getAmount_jfpoints());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest("forum/wallet/startTrade", jsonObject,
                new StartTradeParser(), callBack);
        HttpUtil.addRequest(request);
    }
    
    //打赏页面  余额付款或在线支付
    public static void rewardPostPayTrade(String payPasswd,String tradeId,String pay_method,String endTime
            ,final ICallBack callBack) {
        // Unlike walletPayTrade, the caller picks pay_method and supplies endtime. With Android's
        // org.json, a null endTime or payPasswd leaves its key out, because put with a null value
        // removes the mapping.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", UserData.getUid(App.getContext()));
            jsonObject.put("pay_passwd", payPasswd);
            jsonObject.put("trade_id", tradeId);
            jsonObject.put("pay_method", pay_method);
            jsonObject.put("endtime",endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest("forum/wallet/payTrade", jsonObject, new BaseParser(), callBack);
        HttpUtil.addRequest(request);
    }

    //积分兑换
    public static void integrationPayTrade(String payPasswd,String tradeId,String pay_method
            ,final ICallBack callBack) {
        // Same body as rewardPostPayTrade without endtime, posted to the same payTrade endpoint
        // with a plain BaseParser.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", UserData.getUid(App.getContext()));
            jsonObject.put("pay_passwd", payPasswd);
            jsonObject.put("trade_id", tradeId);
            jsonObject.put("pay_method", pay_method);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest("forum/wallet/payTrade", jsonObject, new BaseParser(), callBack);
        HttpUtil.addRequest(request);
    }
    
    // 验证支付宝支付
    public static void alipayTradeValidate(String payString,String endtime,final ICallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            // endtime is only added when non-empty, so both null and "" leave the key out.
            // payString is sent unchanged under pay_string.
            if (!TextUtils.isEmpty(endtime)) {
                jsonObject.put("endtime", endtime);
            }
            jsonObject.put("pay_string", payString);
            jsonObject.put("uid", UserData.getUid(App.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest("forum/wallet/alipayTradeValidate", jsonObject,
                new BaseParser(), callBack);
        HttpUtil.addRequest(request);
    }
    
    /**
     * Requests one page of account statement entries. page and pageSize are sent as JSON numbers
     * under page and page_size, trade_type is passed through as given, and WalletDetailsParser
     * reads the reply.
     */
    public static void userWalletDetails(int page, int pageSize, final ICallBack callBack, String trade_type){
        JSONObject parmasObj = new JSONObject();
        try {
            parmasObj.put("page",page);
            parmasObj.put("page_size",pageSize);
            parmasObj.put("trade_type",trade_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest("forum/wallet/account_statement_detail",parmasObj,new WalletDetailsParser(),callBack);
        HttpUtil.addRequest(request);
    }

    /**
     * 检查验证码是否正确
     * @param verifyCode
     * @param phone
     * @param callBack
     */
    public static void checkPhoneCode(String verifyCode, String phone, final ICallBack callBack){
        // Sends cellphone and vcode to user/check_phone_code. The result reaches the caller only
        // through the callback's BaseParser.
        JSONObject parmasObj = new JSONObject();
        try {
            parmasObj.put("cellphone",phone);
            parmasObj.put("vcode",verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest("user/check_phone_code",parmasObj,new BaseParser(),callBack);
        HttpUtil.addRequest(request);
    }

    /**
     * 打赏积分的接口
     * @param type 打赏类型，3 按 2 提交
     * @param intentReward
     * @param mIntegral 提交的积分数
     * @param msg 给回贴带上的信息
     * @param callBack
     */
    public static SimpleRequest rewardIntegral(int type, IntentReward intentReward, float mIntegral, String msg,
                                               final ICallBack callBack) {
        JSONObject param = new JSONObject();
        try {
            // Type 3 is sent to the server as 2, so 3 differs from 2 only on the client. Example:
            // type 3 with receipt 55 and postId 9 yields type 2, post_id 9, comment_id 55.
            if (type == 3) {
                param.put("type", 2);
            } else {
                param.put("type", type);
            }
            // Type 1 uses the receipt as post_id and sends no comment_id. Any type other than 1, 2
            // or 3 sends neither id, only type, message and point.
            if (type == 1) {
                param.put("post_id", intentReward.getReceipt());
            } else if (type == 2 || type == 3) {
                param.put("post_id", intentReward.getPostId());
                param.put("comment_id", intentReward.getReceipt());
            }
            param.put("message", msg);
            // mIntegral goes in as a JSON number. A NaN or infinite value makes put throw, the
            // catch below swallows it, and the request is still sent without point.
            param.put("point", mIntegral);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest(
                "forum/post/normal_user_award_point", param, new BaseParser(), callBack);
        HttpUtil.addRequest(request);
        // Returns the same request it queued, so the caller keeps a reference to it.
        return request;
    }

    /**
     * 打赏碎银子的接口
     *
     * @param rewardType 打赏类型，为 2 时带上评论 id
     * @param intentReward
     * @param mIntegral  打赏的碎银子数
     * @param msg 给回贴带上的信息
     * @param callBack
     * @return
     */
    public static SimpleRequest rewardSuiYinZi(int rewardType, IntentReward intentReward, float mIntegral, String msg,
                                               final ICallBack callBack) {
        JSONObject param = new JSONObject();
        try {
            // post_id always comes from getPostId here, unlike rewardIntegral type 1, which uses
            // the receipt.
            param.put("post_id", intentReward.getPostId());
            // comment_id is added only for rewardType 2, taken from the receipt. Every other type
            // sends the post id alone.
            if (2 == rewardType) {
                param.put("comment_id", intentReward.getReceipt());
            }
            param.put("message", msg);
            // The amount is sent as a JSON number under pieces_of_silver, to the Qingyingbi
            // endpoint rather than the forum one.
            param.put("pieces_of_silver", mIntegral);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest(
                "Qingyingbi/rewardPiecesOfSilver", param, new BaseParser(), callBack);
        HttpUtil.addRequest(request);
        return request;
    }
    //获取用户的余额和积分
    public static void getJfAndBalance(final  ICallBack callBack) {
        SimpleRequest request = null;
        try {
            // Parsed by ParseUserPointsAndBalance. Like getWalletBalance, it sends the stored id
            // under user_id rather than uid.
            request = new SimpleRequest("user/get_jfpoints_balance", new JSONObject().put("user_id",
                    UserData.getUid(App.getContext())), new ParseUserPointsAndBalance(), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    callBack.onRespose(parser);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.addRequest(request);
    }

}
