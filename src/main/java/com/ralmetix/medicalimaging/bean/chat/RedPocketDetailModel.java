/*
 * Holds the detail view of one red envelope: its state code, id, type, wishing words, amount,
 * whether the current user has received it, the sender and the receivers. It also carries an
 * expiry flag and an isMaster flag. It is a plain holder with getters and setters and no checks
 * between fields.
 */
package com.ralmetix.medicalimaging.bean.chat;

import java.util.List;

public class RedPocketDetailModel {

    /**
     * An unset page_type is 0, which by its comment means the envelope still has a balance.
     */
    private int page_type;  //0该红包有余额 1抢完 2系统退款 3该红包已过期
    private String rpid;//红包id
    private int rptype;
    private String luck_word;//吉祥话
    private String amount;//金额
    /**
     * Held as the text "1" or "0", while is_expire uses an int for the same kind of flag.
     */
    private String receive_info;//是否领取过该红包 1 领取过 0 没有领取过
    private RedPocketModel sender_info;
    /**
     * Null until setReceivers is called. The getter returns the stored list itself, so changes
     * through it affect this model.
     */
    private List<RedPocketModel> receivers;

    //是否过期 1 过期 0 未过期
    private int is_expire ;

    /**
     * Set to false explicitly, which is also the boolean default; only setMaster changes it.
     */
    private boolean isMaster = false;

    public int getIs_expire() {
        return is_expire;
    }

    public void setIs_expire(int is_expire) {
        this.is_expire = is_expire;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }

    public int getPage_type() {
        return page_type;
    }

    public void setPage_type(int page_type) {
        this.page_type = page_type;
    }

    public String getRpid() {
        return rpid;
    }

    public void setRpid(String rpid) {
        this.rpid = rpid;
    }

    public int getRptype() {
        return rptype;
    }

    public void setRptype(int rptype) {
        this.rptype = rptype;
    }

    public String getLuck_word() {
        return luck_word;
    }

    public void setLuck_word(String luck_word) {
        this.luck_word = luck_word;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getReceive_info() {
        return receive_info;
    }

    public void setReceive_info(String receive_info) {
        this.receive_info = receive_info;
    }

    public RedPocketModel getSender_info() {
        return sender_info;
    }

    public void setSender_info(RedPocketModel sender_info) {
        this.sender_info = sender_info;
    }

    public List<RedPocketModel> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<RedPocketModel> receivers) {
        this.receivers = receivers;
    }
}
