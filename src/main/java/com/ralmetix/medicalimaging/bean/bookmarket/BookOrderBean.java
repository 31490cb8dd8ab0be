/*
 * Order summary with a trade id, a price string, a status and a list of OrderItem lines. OrderItem
 * is a non-static inner class, so each one is tied to an enclosing BookOrderBean instance. Both
 * levels carry their own trade_id and orderStatus, and nothing here copies or syncs them between
 * the order and its lines.
 */
package com.ralmetix.medicalimaging.bean.bookmarket;

import java.util.List;

public class BookOrderBean {

    private String trade_id;
    private String price_str;
    private List<OrderItem> item_list;

    /**
     * orderStatus is camelCase unlike the snake_case fields around it; any name-based mapping must
     * use this exact spelling.
     */
    private String orderStatus;

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Returns the stored list reference, which is null until setItem_list is called.
     */
    public List<OrderItem> getItem_list() {
        return item_list;
    }

    public void setItem_list(List<OrderItem> item_list) {
        this.item_list = item_list;
    }

    public String getTrade_id() {
        return trade_id;
    }

    public void setTrade_id(String trade_id) {
        this.trade_id = trade_id;
    }

    public String getPrice_str() {
        return price_str;
    }

    public void setPrice_str(String price_str) {
        this.price_str = price_str;
    }

    /**
     * Being an inner class, its constructor takes the enclosing BookOrderBean implicitly, so
     * outside code creates one as order.new OrderItem().
     */
    public class OrderItem {

        /**
         * This trade_id is independent of the outer trade_id; setting one leaves the other
         * unchanged.
         */
        private String trade_id;
        private String qbutid;
        /**
         * Every item field, including type, number and cash, is a String here, unlike
         * BookMarketCard's item where item_type is an int.
         */
        private String item_type;
        private String item_id;
        private String item_name;
        private String item_img;
        private String item_cash;
        private String item_jfpoints;
        private String item_addtime;
        private String item_num;
        private String item_desc;
        /**
         * Kept as given; nothing builds it from item_cash or item_jfpoints.
         */
        private String price_str;

        /**
         * A per-line status, separate from the order's own orderStatus field.
         */
        private String orderStatus;

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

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

        public String getItem_desc() {
            return item_desc;
        }

        public void setItem_desc(String item_desc) {
            this.item_desc = item_desc;
        }

        public String getPrice_str() {
            return price_str;
        }

        public void setPrice_str(String price_str) {
            this.price_str = price_str;
        }
    }

}
