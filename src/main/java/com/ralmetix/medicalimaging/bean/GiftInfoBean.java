/*
 * Serializable holder that groups exchange_rate, an address of type SettleOrders.AddrInfoBean and
 * a GiftProBean, with plain accessors only.
 */
package com.ralmetix.medicalimaging.bean;

import com.ralmetix.medicalimaging.bean.bookmarket.SettleOrders;

import java.io.Serializable;

/**
 * Java serialization also writes addr_info and pro_info, so when they are non-null their types
 * must be Serializable, or writing throws NotSerializableException.
 */
public class GiftInfoBean implements Serializable {

    /**
     * exchange_rate is a String, so it must be parsed before use in any calculation.
     */
    private String exchange_rate;
    private SettleOrders.AddrInfoBean addr_info;
    private GiftProBean pro_info;

    public String getExchange_rate() {
        return exchange_rate;
    }

    public void setExchange_rate(String exchange_rate) {
        this.exchange_rate = exchange_rate;
    }

    public SettleOrders.AddrInfoBean getAddr_info() {
        return addr_info;
    }

    public void setAddr_info(SettleOrders.AddrInfoBean addr_info) {
        this.addr_info = addr_info;
    }

    public GiftProBean getPro_info() {
        return pro_info;
    }

    public void setPro_info(GiftProBean pro_info) {
        this.pro_info = pro_info;
    }
}
