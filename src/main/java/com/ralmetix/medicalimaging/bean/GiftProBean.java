/*
 * One product line of a gift: pro_name, pro_price, pro_count, pro_pic, paid_money and paid_jf.
 * Every field is a read-only string, so amounts must be parsed before any arithmetic.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

public class GiftProBean implements Serializable {
    private String pro_name;
    private String pro_price;
    private String pro_count;
    private String pro_pic;
    private String paid_money;
    private String paid_jf;

    public String getPro_name() {
        return pro_name;
    }

    public String getPro_price() {
        return pro_price;
    }

    public String getPro_count() {
        return pro_count;
    }

    public String getPro_pic() {
        return pro_pic;
    }

    public String getPaid_money() {
        return paid_money;
    }

    public String getPaid_jf() {
        return paid_jf;
    }
}
