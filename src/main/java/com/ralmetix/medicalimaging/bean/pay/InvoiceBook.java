/*
 * Holds one order record with its purchased items and shipping entries, all as plain fields with
 * getters and setters. Field names use the snake_case of the data keys and carry no
 * @SerializedName, so a Gson-style mapper matches a key only when it is spelled exactly like the
 * field. The outer object owns two lists, trade_items of TradeItemsBean and express_info of
 * ExpressInfoBean. Both nested types repeat trade_id, so an entry can be matched back to its outer
 * record by that value. Many values that Invoice keeps as String are int here.
 */
package com.ralmetix.medicalimaging.bean.pay;

import java.util.List;

public class InvoiceBook {

    /**
     * trade_status is an int here, while Invoice keeps its trade status as a String, so code
     * copying between the two types has to convert.
     */
    private int trade_status;
    private String op_user;
    private String affect_user;
    /**
     * amount and amount_jfpoints are whole numbers. A fractional value such as 12.5 cannot fit an
     * int, so under Gson's int handling parsing it fails instead of rounding.
     */
    private int amount;
    private int amount_jfpoints;
    /**
     * pay_method, channel, receipt_type and receipt are int here. Payment declares named int
     * constants for pay methods, channels and receipt types, but nothing here checks a value
     * against them.
     */
    private int pay_method;
    private int channel;
    private int receipt_type;
    private int receipt;
    private String one_word;
    private int post_id;
    private int pal_user;
    /**
     * user_addr_id is a String, like the addressId passed to Payment, and ExpressInfoBean has a
     * field of the same name.
     */
    private String user_addr_id;
    private String trade_id;
    /**
     * to_status has no counterpart in Invoice. Like every int field, it reads 0 when its key is
     * absent, which cannot be told apart from an explicit 0.
     */
    private int to_status;
    /**
     * utime and addtime are ints here, whereas Invoice holds uTime and addTime as Strings.
     */
    private int utime;
    private String trade_version;
    private String op_version;
    private int addtime;
    /**
     * qbtid is an int here but a String in Invoice, so a value containing non-digit characters
     * fits only the Invoice form.
     */
    private int qbtid;
    private String pay_string;

    /**
     * Both lists stay null, not empty, when their keys are missing, so a caller iterating them
     * must check for null first.
     */
    private List<TradeItemsBean> trade_items;

    private List<ExpressInfoBean> express_info;

    public int getTrade_status() {
        return trade_status;
    }

    public void setTrade_status(int trade_status) {
        this.trade_status = trade_status;
    }

    public String getOp_user() {
        return op_user;
    }

    public void setOp_user(String op_user) {
        this.op_user = op_user;
    }

    public String getAffect_user() {
        return affect_user;
    }

    public void setAffect_user(String affect_user) {
        this.affect_user = affect_user;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAmount_jfpoints() {
        return amount_jfpoints;
    }

    public void setAmount_jfpoints(int amount_jfpoints) {
        this.amount_jfpoints = amount_jfpoints;
    }

    public int getPay_method() {
        return pay_method;
    }

    public void setPay_method(int pay_method) {
        this.pay_method = pay_method;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getReceipt() {
        return receipt;
    }

    public void setReceipt(int receipt) {
        this.receipt = receipt;
    }

    public int getReceipt_type() {
        return receipt_type;
    }

    public void setReceipt_type(int receipt_type) {
        this.receipt_type = receipt_type;
    }

    public String getOne_word() {
        return one_word;
    }

    public void setOne_word(String one_word) {
        this.one_word = one_word;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public int getPal_user() {
        return pal_user;
    }

    public void setPal_user(int pal_user) {
        this.pal_user = pal_user;
    }

    public String getUser_addr_id() {
        return user_addr_id;
    }

    public void setUser_addr_id(String user_addr_id) {
        this.user_addr_id = user_addr_id;
    }

    public String getTrade_id() {
        return trade_id;
    }

    public void setTrade_id(String trade_id) {
        this.trade_id = trade_id;
    }

    public int getTo_status() {
        return to_status;
    }

    public void setTo_status(int to_status) {
        this.to_status = to_status;
    }

    public int getUtime() {
        return utime;
    }

    public void setUtime(int utime) {
        this.utime = utime;
    }

    public String getTrade_version() {
        return trade_version;
    }

    public void setTrade_version(String trade_version) {
        this.trade_version = trade_version;
    }

    public String getOp_version() {
        return op_version;
    }

    public void setOp_version(String op_version) {
        this.op_version = op_version;
    }

    public int getAddtime() {
        return addtime;
    }

    public void setAddtime(int addtime) {
        this.addtime = addtime;
    }

    public int getQbtid() {
        return qbtid;
    }

    public void setQbtid(int qbtid) {
        this.qbtid = qbtid;
    }

    public String getPay_string() {
        return pay_string;
    }

    public void setPay_string(String pay_string) {
        this.pay_string = pay_string;
    }

    /**
     * Returns the list object itself rather than a copy, so changes made through this reference
     * alter the record's contents.
     */
    public List<TradeItemsBean> getTrade_items() {
        return trade_items;
    }

    public void setTrade_items(List<TradeItemsBean> trade_items) {
        this.trade_items = trade_items;
    }

    public List<ExpressInfoBean> getExpress_info() {
        return express_info;
    }

    public void setExpress_info(List<ExpressInfoBean> express_info) {
        this.express_info = express_info;
    }

    /**
     * Every field here, including item_num, item_cash and item_jfpoints, is a String, so the
     * caller must parse counts and sums, and a missing key leaves the field null.
     */
    public static class TradeItemsBean {
        private String qbutid;
        private String trade_id;
        private String item_type;
        private String item_spid;
        private String item_id;
        private String item_name;
        private String item_desc;
        private String item_img;
        private String item_num;
        private String item_cash;
        private String item_jfpoints;
        private String item_addtime;

        /**
         * price_str is declared between the accessors but is an ordinary field like the others,
         * filled from a key named price_str.
         */
        public String getPrice_str() {
            return price_str;
        }

        public void setPrice_str(String price_str) {
            this.price_str = price_str;
        }

        private String price_str;
        public String getQbutid() {
            return qbutid;
        }

        public void setQbutid(String qbutid) {
            this.qbutid = qbutid;
        }

        public String getTrade_id() {
            return trade_id;
        }

        public void setTrade_id(String trade_id) {
            this.trade_id = trade_id;
        }

        public String getItem_type() {
            return item_type;
        }

        public void setItem_type(String item_type) {
            this.item_type = item_type;
        }

        public String getItem_spid() {
            return item_spid;
        }

        public void setItem_spid(String item_spid) {
            this.item_spid = item_spid;
        }

        public String getItem_id() {
            return item_id;
        }

        public void setItem_id(String item_id) {
            this.item_id = item_id;
        }

        public String getItem_name() {
            return item_name;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public String getItem_desc() {
            return item_desc;
        }

        public void setItem_desc(String item_desc) {
            this.item_desc = item_desc;
        }

        public String getItem_img() {
            return item_img;
        }

        public void setItem_img(String item_img) {
            this.item_img = item_img;
        }

        public String getItem_num() {
            return item_num;
        }

        public void setItem_num(String item_num) {
            this.item_num = item_num;
        }

        public String getItem_cash() {
            return item_cash;
        }

        public void setItem_cash(String item_cash) {
            this.item_cash = item_cash;
        }

        public String getItem_jfpoints() {
            return item_jfpoints;
        }

        public void setItem_jfpoints(String item_jfpoints) {
            this.item_jfpoints = item_jfpoints;
        }

        public String getItem_addtime() {
            return item_addtime;
        }

        public void setItem_addtime(String item_addtime) {
            this.item_addtime = item_addtime;
        }
    }

    /**
     * Mixes int and String fields: addtime, updatetime and tracking_status are ints that default
     * to 0, and the rest are Strings that default to null. trade_id and user_addr_id repeat field
     * names of the outer record, which lets an entry be matched to that record by equal values.
     */
    public static class ExpressInfoBean {
        private int addtime;
        private int tracking_status;
        private String user_addr_id;
        private String trade_id;
        private String user_id;
        private String spid;
        private String tracking_number;
        private String tracking_shortname;
        private int updatetime;
        private String tracking_code;

        public String getSpid() {
            return spid;
        }

        public void setSpid(String spid) {
            this.spid = spid;
        }

        public String getUser_addr_id() {
            return user_addr_id;
        }

        public void setUser_addr_id(String user_addr_id) {
            this.user_addr_id = user_addr_id;
        }

        public String getTracking_number() {
            return tracking_number;
        }

        public void setTracking_number(String tracking_number) {
            this.tracking_number = tracking_number;
        }

        public String getTracking_shortname() {
            return tracking_shortname;
        }

        public void setTracking_shortname(String tracking_shortname) {
            this.tracking_shortname = tracking_shortname;
        }

        public String getTracking_code() {
            return tracking_code;
        }

        public void setTracking_code(String tracking_code) {
            this.tracking_code = tracking_code;
        }

        /**
         * tracking_status is an int, so only its numeric value is kept, while tracking_shortname
         * and tracking_code stay Strings.
         */
        public int getTracking_status() {
            return tracking_status;
        }

        public void setTracking_status(int tracking_status) {
            this.tracking_status = tracking_status;
        }

        public int getAddtime() {
            return addtime;
        }

        public void setAddtime(int addtime) {
            this.addtime = addtime;
        }

        public int getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(int updatetime) {
            this.updatetime = updatetime;
        }

        public String getTrade_id() {
            return trade_id;
        }

        public void setTrade_id(String trade_id) {
            this.trade_id = trade_id;
        }

        /**
         * user_id appears only in this nested type; the outer record names people through op_user
         * and affect_user instead.
         */
        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
