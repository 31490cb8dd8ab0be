/*
 * Holds the body of a gift payment reply: the common fields come from ResponseVo and the payload
 * sits in the nested ResponseBean under response. Every member is a plain getter/setter pair with
 * no checks or logic, so whatever fills the fields decides their contents and their nullness.
 */
package com.ralmetix.medicalimaging.bean;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;

import java.util.List;

/**
 * Adds a single field, response, to the base reply; it stays null until set.
 */
public class GiftPayResponseVo extends ResponseVo {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    /**
     * Static nested, so an instance needs no enclosing GiftPayResponseVo and can be built on its
     * own.
     */
    public static class ResponseBean {

        /**
         * Field names use snake_case and the accessors follow them (getTrade_status), so renaming
         * a field can change the key a name-based binder matches. trade_status, pay_method,
         * channel and receipt_type are plain int codes; this class defines no constants for them
         * and gives them no meaning.
         */
        private int trade_status;
        private String op_user;
        private String affect_user;
        /**
         * amount and amount_jfpoints are ints, so they hold whole numbers only and default to 0
         * when unset.
         */
        private int amount;
        private int amount_jfpoints;
        private int pay_method;
        private int channel;
        /**
         * receipt is a String, kept separate from the int receipt_type.
         */
        private String receipt;
        private int receipt_type;
        private String thumbnail_img;
        private String one_word;
        /**
         * post_id and pal_user are ints, while the id-like fields user_addr_id and trade_id are
         * Strings. Keep each type as it is, since changing it changes which reply values the field
         * can take.
         */
        private int post_id;
        private int pal_user;
        private String user_addr_id;
        private String trade_id;
        /**
         * utime and addtime are ints; no unit is stated in this class.
         */
        private int utime;
        /**
         * trade_version and op_version are Strings, not numbers, so compare them as text.
         */
        private String trade_version;
        private String op_version;
        private int addtime;
        private int qbtid;
        /**
         * pay_string is stored exactly as given; nothing here parses or encodes it.
         */
        private String pay_string;
        /**
         * Declared as List<?>, so the element type is unknown here and callers must check or cast
         * each element before use.
         */
        private List<?> trade_items;
        /**
         * Also a List<?> whose elements carry no type here; it is null until set.
         */
        private List<?> express_info;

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

        public String getReceipt() {
            return receipt;
        }

        public void setReceipt(String receipt) {
            this.receipt = receipt;
        }

        public int getReceipt_type() {
            return receipt_type;
        }

        public void setReceipt_type(int receipt_type) {
            this.receipt_type = receipt_type;
        }

        public String getThumbnail_img() {
            return thumbnail_img;
        }

        public void setThumbnail_img(String thumbnail_img) {
            this.thumbnail_img = thumbnail_img;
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

        public List<?> getTrade_items() {
            return trade_items;
        }

        public void setTrade_items(List<?> trade_items) {
            this.trade_items = trade_items;
        }

        public List<?> getExpress_info() {
            return express_info;
        }

        public void setExpress_info(List<?> express_info) {
            this.express_info = express_info;
        }
    }
}
