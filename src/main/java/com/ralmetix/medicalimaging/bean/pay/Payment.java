/*
 * Describes a payment request that is built once and then read back, with groups of int constants
 * for receipt types, pay methods and channels. Its API offers only getters, so values arrive once
 * through the constructor. Builder collects the same eleven values through chained calls, and
 * build passes them by position to the constructor.
 */
package com.ralmetix.medicalimaging.bean.pay;

import org.json.JSONArray;

public class Payment {


    /**
     * The receipt type values used are 1, 2, 3, 5, 6, 7, 8, 11, 12, 92 and 101, with gaps, so
     * compare against these names rather than ranges.
     */
    public static final int RECEIPT_TYPE_POST = 1;
    public static final int RECEIPT_TYPE_COMMENT = 2;
    public static final int RECEIPT_TYPE_SUB_COMMENT = 3;//子评论
    public static final int RECEIPT_TYPE_REWARD = 8;//打赏
    public static final int RECEIPT_TYPE_ATLAS = 5;
    public static final int RECEIPT_TYPE_VIDEO = 6;
    /**
     * 101 is also PAY_METHOD_ALIPAY and CHANNEL_ALIPAY_POST, so what 101 means depends on which
     * field holds it.
     */
    public static final int RECEIPT_TYPE_ALIPAY = 101;
    public static final int RECEIPT_TYPE_BOOK = 7;
    public static final int RECEIPT_TYPE_TUPUNEW = 12;
    public static final int RECEIPT_TYPE_SCF = 11;
    public static final int RECEIPT_TYPE_MIX = 92;//混合支付的标记


    //user payment
    public static final int PAY_METHOD_WALLET = 1;
    public static final int PAY_METHOD_WAIT = 7;
    public static final int PAY_METHOD_ALIPAY = 101;
    public static final int PAY_METHOD_INTEGRAL = 6;
    /**
     * MIX_PAY (90) is a pay method while RECEIPT_TYPE_MIX (92) is a receipt type; the two numbers
     * differ.
     */
    public static final int MIX_PAY = 90;//混合支付

    //wallet
    public static final int CHANNEL_WALLET_POST = 1;
    public static final int CHANNEL_WALLET_COMMENT = 2;

    //alipay
    public static final int CHANNEL_ALIPAY_POST = 101;
    public static final int CHANNEL_ALIPAY_COMMENT = 102;

    //withdraw and recharge
    public static final int CHANNEL_WITHDRAW_APLIPAY = 11001;
    /**
     * The five-digit recharge and withdraw values differ from every other channel value in this
     * group.
     */
    public static final int CHANNEL_ALIPAY_RECHARGE = 10001;


    private final int payMethod;
    private final String receiver;
    private final String oneWord;
    private final int channel;
    private final int receiptType;
    private final String aMount;
    private final String receipt;
    private final String accountName;
    private final String addressId;
    private final JSONArray trade_items;
    /**
     * amount_jfpoints is the only field not marked final, but it has no setter, so it keeps the
     * value given at construction.
     */
    private String amount_jfpoints;

  /**
   * The parameter order differs from the field order, since channel and receiptType come before
   * receiver. Several String parameters sit side by side, so swapping two of them still compiles,
   * which is why going through Builder avoids mix-ups.
   */
  public   Payment(int payMethod, int channel, int receiptType, String receiver, String oneWord,
           String aMount, String receipt,
                   String accountName,
           String addressId,
           JSONArray trade_items,
           String amount_jfpoints) {
        this.payMethod = payMethod;
        this.channel = channel;
        this.receiptType = receiptType;
        this.receiver = receiver;
        this.oneWord = oneWord;
        this.aMount = aMount;
        this.receipt = receipt;
        this.accountName=accountName;
        this.addressId=addressId;
        // The JSONArray is stored by reference and not copied, so items put into it later also
        // show up in this Payment.
        this.trade_items=trade_items;
        this.amount_jfpoints=amount_jfpoints;
    }


    public int getPayMethod() {
        return payMethod;
    }

    public int getReceiptType() {
        return receiptType;
    }

    public int getChannel() {
        return channel;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getOneWord() {
        return oneWord;
    }

    public String getaMount() {
        return aMount;
    }
    public String getReceipt() {
        return receipt;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAddressId() {
        return addressId;
    }
    public JSONArray getTrade_items() {
        return trade_items;
    }

    public String getAmount_jfpoints() {
        return amount_jfpoints;
    }

    /**
     * Any builder field left unset passes through as 0 or null, because nothing checks for
     * required values before build.
     */
    public static class Builder{
         private int payMethod;
         private int channel;
         private int receiptType;
         private String receiver;
         private String oneWord;
         private String aMount;
         private String receipt;
         private String accountName;
         private String addressId;
        private JSONArray trade_items;
        private String amount_jfpoints;

        public Builder payMethod(int payMethod){
            this.payMethod=payMethod;
            return this;
        }

        public Builder channel(int channel){
            this.channel=channel;
            return this;
        }

        public Builder receiptType(int receiptType){
            this.receiptType=receiptType;
            return this;
        }
        public Builder receiver(String receiver){
            this.receiver=receiver;
            return this;
        }
        public Builder oneWord(String oneWord){
            this.oneWord=oneWord;
            return this;
        }
        public Builder aMount(String aMount){
            this.aMount=aMount;
            return this;
        }
        public Builder receipt(String receipt){
            this.receipt=receipt;
            return this;
        }

        public Builder accountName(String accountName){
            this.accountName=accountName;
            return this;
        }

        public Builder addressId(String addressId){
            this.addressId=addressId;
            return this;
        }
        public Builder tradeItems(JSONArray trade_items){
            this.trade_items=trade_items;
            return this;
        }
        public Builder amountJfpoints(String amount_jfpoints){
            this.amount_jfpoints=amount_jfpoints;
            return this;
        }

        /**
         * Each call makes a new Payment from the builder's current values, so one builder can
         * produce several payments. Changing the builder afterwards does not alter earlier
         * results, except through a shared JSONArray.
         */
        public Payment build(){
            return   new Payment(payMethod,channel,receiptType,receiver,oneWord,aMount,receipt,accountName,addressId,trade_items,amount_jfpoints);
        }
    }


}
