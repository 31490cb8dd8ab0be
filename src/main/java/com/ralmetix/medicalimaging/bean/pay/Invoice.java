/*
 * Carries one payment record read from JSON, with Gson's @SerializedName tying each snake_case key
 * to a camelCase field. The class has no logic: a mapper or the setters fill it, and the getters
 * read it back. Fields without the annotation, such as channel, receipt and qbtid, match only keys
 * spelled exactly like the field. Amounts, times and statuses are kept as text, while rPid, postId
 * and palUser are int.
 */
package com.ralmetix.medicalimaging.bean.pay;

import com.google.gson.annotations.SerializedName;

public class Invoice {

    @SerializedName("op_user")
    private String opUser;

    @SerializedName("trade_id")
    private String tradeId;

    @SerializedName("affect_user")
    private String affectUser;

    /**
     * Kept as a String, so the amount comes back as text and any arithmetic needs the caller to
     * parse it first.
     */
    @SerializedName("amount")
    private String aMount;

    @SerializedName("pay_method")
    private String payMethod;

    /**
     * The three time values are Strings too, and no date parsing happens here.
     */
    @SerializedName("addtime")
    private String addTime;
    @SerializedName("utime")
    private String uTime;
    @SerializedName("notifytime")
    private String notifyTime;

    /**
     * These two fields have no annotation, so the JSON keys must be exactly channel and receipt.
     */
    private String channel;
    private String receipt;

    @SerializedName("receipt_type")
    private String receiptType;

    @SerializedName("third_trade_id")
    private String thirdTradeId;

    @SerializedName("trade_status")
    private String tradeStatus;

    @SerializedName("one_word")
    private String oneWord;

    @SerializedName("pay_string")
    private String payString;

    /**
     * The int fields read 0 when their keys are absent, because Java's default for int is 0, while
     * any String field left unset stays null.
     */
    @SerializedName("rpid")
    private int rPid;

    @SerializedName("post_id")
    private int postId;

    @SerializedName("pal_user")
    private int palUser;

    @SerializedName("trade_version")
    private String tradeVersion;

    /**
     * qbtid has no annotation and is declared below its accessors, so the key it maps from is
     * qbtid itself.
     */
    public String getQbtid() {
        return qbtid;
    }

    public void setQbtid(String qbtid) {
        this.qbtid = qbtid;
    }

    private String qbtid;



    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getOpUser() {
        return opUser;
    }

    public void setOpUser(String opUser) {
        this.opUser = opUser;
    }

    public String getAffectUser() {
        return affectUser;
    }

    public void setAffectUser(String affectUser) {
        this.affectUser = affectUser;
    }

    /**
     * getAMount and getaMount further down read the same aMount field, and setAMount and setaMount
     * both write it, so a value set through one pair is seen through the other.
     */
    public String getAMount() {
        return aMount;
    }

    public void setAMount(String aMount) {
        this.aMount = aMount;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    /**
     * getUTime/setUTime and getuTime/setuTime all work on uTime, so a change made through one is
     * seen by the other.
     */
    public String getUTime() {
        return uTime;
    }

    public void setUTime(String uTime) {
        this.uTime = uTime;
    }

    public String getNotifyTime() {
        return notifyTime;
    }

    public void setNotifyTime(String notifyTime) {
        this.notifyTime = notifyTime;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getThirdTradeId() {
        return thirdTradeId;
    }

    public void setThirdTradeId(String thirdTradeId) {
        this.thirdTradeId = thirdTradeId;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getOneWord() {
        return oneWord;
    }

    public void setOneWord(String oneWord) {
        this.oneWord = oneWord;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getReceiptType() {
        return receiptType;
    }

    public void setReceiptType(String receiptType) {
        this.receiptType = receiptType;
    }

    public String getPayString() {
        return payString;
    }

    public void setPayString(String payString) {
        this.payString = payString;
    }

    public int getrPid() {
        return rPid;
    }

    public void setrPid(int rPid) {
        this.rPid = rPid;
    }

    public String getuTime() {
        return uTime;
    }

    public void setuTime(String uTime) {
        this.uTime = uTime;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getPalUser() {
        return palUser;
    }

    public void setPalUser(int palUser) {
        this.palUser = palUser;
    }

    public String getTradeVersion() {
        return tradeVersion;
    }

    public void setTradeVersion(String tradeVersion) {
        this.tradeVersion = tradeVersion;
    }

    public String getaMount() {
        return aMount;
    }

    public void setaMount(String aMount) {
        this.aMount = aMount;
    }
}
