/*
 * Full view of one order: the delivery address, trade id, status and its description, price, cash
 * and jfpoints strings, a list of SpidItemsBean groups with their item lines, and a list of
 * ExpressInfoBean shipment records. Shipments relate to groups only through matching spid and
 * trade_id strings; no field holds a direct reference between them. Each class only stores and
 * returns values, so totals, statuses and links stay consistent only if the code filling them
 * keeps them so. The nested types repeat BookMarketCard's shapes but are separate classes, with
 * some fields typed differently.
 */
package com.ralmetix.medicalimaging.bean.bookmarket;

import com.ralmetix.medicalimaging.bean.AddressBean;

import java.util.List;

public class BookOrderDetailsBean {

    /**
     * The address is an AddressBean held by reference; the getter hands back that same object.
     */
    private AddressBean addr_info;
    private String trade_id;
    /**
     * trade_status and trade_status_desc are set separately; nothing derives the description from
     * the status.
     */
    private String trade_status;
    private String trade_status_desc;
    private String price_str;
    private String cash_str;
    private String jfpoints_str;
    /**
     * Both lists stay null until their setters run, so readers must handle null as well as an
     * empty list.
     */
    private List<SpidItemsBean> spid_items;
    private List<ExpressInfoBean> express_info;

    public AddressBean getAddr_info() {
        return addr_info;
    }

    public void setAddr_info(AddressBean addr_info) {
        this.addr_info = addr_info;
    }

    /**
     * Trade id of the whole order; line and shipment records keep their own trade_id fields.
     */
    public String getTrade_id() {
        return trade_id;
    }

    public void setTrade_id(String trade_id) {
        this.trade_id = trade_id;
    }

    public String getTrade_status() {
        return trade_status;
    }

    public void setTrade_status(String trade_status) {
        this.trade_status = trade_status;
    }

    public String getTrade_status_desc() {
        return trade_status_desc;
    }

    public void setTrade_status_desc(String trade_status_desc) {
        this.trade_status_desc = trade_status_desc;
    }

    public String getPrice_str() {
        return price_str;
    }

    public void setPrice_str(String price_str) {
        this.price_str = price_str;
    }

    /**
     * cash_str and jfpoints_str sit beside price_str with no arithmetic tying them together.
     */
    public String getCash_str() {
        return cash_str;
    }

    public void setCash_str(String cash_str) {
        this.cash_str = cash_str;
    }

    public String getJfpoints_str() {
        return jfpoints_str;
    }

    public void setJfpoints_str(String jfpoints_str) {
        this.jfpoints_str = jfpoints_str;
    }

    /**
     * Returns the live list, so edits through it change this object.
     */
    public List<SpidItemsBean> getSpid_items() {
        return spid_items;
    }

    public void setSpid_items(List<SpidItemsBean> spid_items) {
        this.spid_items = spid_items;
    }

    /**
     * Nothing limits how many entries share a spid, so one group can appear in zero, one or
     * several shipment entries.
     */
    public List<ExpressInfoBean> getExpress_info() {
        return express_info;
    }

    public void setExpress_info(List<ExpressInfoBean> express_info) {
        this.express_info = express_info;
    }

    /**
     * Static nested record of one shipment; every field, including postage, postage_jfpoints and
     * num, is a String, whereas SpidItemsBean keeps postage and num as ints, so comparing them
     * needs parsing, for example "5" against 5.
     */
    public static class ExpressInfoBean {

        /**
         * tracking_number, tracking_dlc_id, tracking_shortname and tracking_code are four separate
         * strings; none is built from another here.
         */
        private String tracking_number;
        private String tracking_dlc_id;
        private String tracking_shortname;
        private String tracking_code;
        private String tracking_status;
        private String postage;
        private String postage_jfpoints;
        /**
         * addtime and updatetime are kept as strings in whatever format they were set with; no
         * parsing or ordering check is done.
         */
        private String addtime;
        private String updatetime;
        private String num;
        /**
         * Keys tying this record to the order: qbeid, trade_id, spid, user_addr_id and user_id,
         * all stored as given and never compared with the outer trade_id or addr_info.
         */
        private String qbeid;
        private String trade_id;
        private String spid;
        private String user_addr_id;
        private String user_id;

        /**
         * Accessors run in a different order from the fields, starting with the key fields; the
         * order has no effect on behaviour.
         */
        public String getQbeid() {
            return qbeid;
        }

        public void setQbeid(String qbeid) {
            this.qbeid = qbeid;
        }

        public String getTrade_id() {
            return trade_id;
        }

        public void setTrade_id(String trade_id) {
            this.trade_id = trade_id;
        }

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

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getTracking_number() {
            return tracking_number;
        }

        public void setTracking_number(String tracking_number) {
            this.tracking_number = tracking_number;
        }

        public String getTracking_dlc_id() {
            return tracking_dlc_id;
        }

        public void setTracking_dlc_id(String tracking_dlc_id) {
            this.tracking_dlc_id = tracking_dlc_id;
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

        public String getTracking_status() {
            return tracking_status;
        }

        public void setTracking_status(String tracking_status) {
            this.tracking_status = tracking_status;
        }

        public String getPostage() {
            return postage;
        }

        public void setPostage(String postage) {
            this.postage = postage;
        }

        public String getPostage_jfpoints() {
            return postage_jfpoints;
        }

        public void setPostage_jfpoints(String postage_jfpoints) {
            this.postage_jfpoints = postage_jfpoints;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }

    /**
     * Same fields and types as BookMarketCard.SpidItemsBean but a distinct class, so an instance
     * of one cannot be assigned to the other; convert by copying each field.
     */
    public static class SpidItemsBean {

        private String spid;
        /**
         * num, postage, amount and their jfpoints counterparts are ints that default to 0 when
         * unset.
         */
        private int num;
        private int postage;
        private int postage_jfpoints;
        private int amount;
        private int amount_jfpoints;
        /**
         * sum and sum_jfpoints are stored, not computed; with amount 40 and postage 6 set, getSum
         * still returns 0 until setSum is called.
         */
        private int sum;
        private int sum_jfpoints;
        private String spname;
        private String price_str;
        private String postage_str;
        /**
         * Lines of this group; each line's item_spid and trade_id are independent strings, not
         * checked against this group's spid or the order's trade_id.
         */
        private List<ItemListBean> item_list;

        public String getSpid() {
            return spid;
        }

        public void setSpid(String spid) {
            this.spid = spid;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getPostage() {
            return postage;
        }

        public void setPostage(int postage) {
            this.postage = postage;
        }

        public int getPostage_jfpoints() {
            return postage_jfpoints;
        }

        public void setPostage_jfpoints(int postage_jfpoints) {
            this.postage_jfpoints = postage_jfpoints;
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

        public int getSum() {
            return sum;
        }

        public void setSum(int sum) {
            this.sum = sum;
        }

        public int getSum_jfpoints() {
            return sum_jfpoints;
        }

        public void setSum_jfpoints(int sum_jfpoints) {
            this.sum_jfpoints = sum_jfpoints;
        }

        public String getSpname() {
            return spname;
        }

        public void setSpname(String spname) {
            this.spname = spname;
        }

        public String getPrice_str() {
            return price_str;
        }

        public void setPrice_str(String price_str) {
            this.price_str = price_str;
        }

        public String getPostage_str() {
            return postage_str;
        }

        public void setPostage_str(String postage_str) {
            this.postage_str = postage_str;
        }

        public List<ItemListBean> getItem_list() {
            return item_list;
        }

        public void setItem_list(List<ItemListBean> item_list) {
            this.item_list = item_list;
        }

        /**
         * Differs from BookMarketCard's ItemListBean: it adds trade_id, qbutid and item_addtime,
         * and item_type is a String rather than an int, so code shared between the two must
         * convert item_type.
         */
        public static class ItemListBean {

            private String trade_id;
            private String qbutid;
            /**
             * item_type, item_num, item_cash and item_jfpoints are strings; a quantity of 2 is
             * held as "2", so summing lines means parsing each value first.
             */
            private String item_type;
            private String item_spid;
            private String item_id;
            private String item_num;
            private String item_cash;
            private String item_jfpoints;
            private String item_name;
            private String item_img;
            private String item_desc;
            private String price_str;
            /**
             * Kept as an unparsed string, like the shipment times.
             */
            private String item_addtime;

            /**
             * qbutid is only stored and returned; nothing in this class reads it.
             */
            public String getQbutid() {
                return qbutid;
            }

            public void setQbutid(String qbutid) {
                this.qbutid = qbutid;
            }

            /**
             * Line-level trade_id, separate from the outer order's trade_id.
             */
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

            public String getItem_desc() {
                return item_desc;
            }

            public void setItem_desc(String item_desc) {
                this.item_desc = item_desc;
            }

            public String getItem_num() {
                return item_num;
            }

            public void setItem_num(String item_num) {
                this.item_num = item_num;
            }

            public String getPrice_str() {
                return price_str;
            }

            public void setPrice_str(String price_str) {
                this.price_str = price_str;
            }

            /**
             * Returns the time string exactly as set, or null if never set.
             */
            public String getItem_addtime() {
                return item_addtime;
            }

            public void setItem_addtime(String item_addtime) {
                this.item_addtime = item_addtime;
            }
        }
    }
}
