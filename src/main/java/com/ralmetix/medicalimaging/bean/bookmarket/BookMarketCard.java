/*
 * Three-level book-market record: totals for the whole card, a list of SpidItemsBean groups keyed
 * by spid with their postage and sums, and under each group a list of ItemListBean lines. Each
 * level only stores values; no total is computed or checked against its parts, so whoever fills
 * the object must keep them consistent. Amounts appear both as numbers and as preformatted strings
 * such as price_str.
 */
package com.ralmetix.medicalimaging.bean.bookmarket;

import java.util.List;

public class BookMarketCard {

    /**
     * Display strings sit beside the numeric fields and are not derived from them; updating one
     * leaves the other stale.
     */
    private String price_str;
    private String cash_str;
    private String jfpoints_str;
    /**
     * Here amount is a String while amount_jfpoints is an int, unlike SpidItemsBean where both are
     * ints; convert explicitly when moving values between levels.
     */
    private String amount;
    private int amount_jfpoints;
    /**
     * Null until set, so callers iterating it must check for null.
     */
    private List<SpidItemsBean> spid_items;

    public String getPrice_str() {
        return price_str;
    }

    public void setPrice_str(String price_str) {
        this.price_str = price_str;
    }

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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getAmount_jfpoints() {
        return amount_jfpoints;
    }

    public void setAmount_jfpoints(int amount_jfpoints) {
        this.amount_jfpoints = amount_jfpoints;
    }

    /**
     * Returns the live list, so adding or removing groups through it changes this card.
     */
    public List<SpidItemsBean> getSpid_items() {
        return spid_items;
    }

    public void setSpid_items(List<SpidItemsBean> spid_items) {
        this.spid_items = spid_items;
    }

    /**
     * Static nested class, so it can be created without a BookMarketCard instance. It has the same
     * fields as BookOrderDetailsBean.SpidItemsBean but is a distinct type, so values must be
     * copied field by field.
     */
    public static class SpidItemsBean {

        private String spid;
        /**
         * Counts default to 0 when unset, so a 0 here cannot tell an empty group from one never
         * filled.
         */
        private int num;
        private int postage;
        private int postage_jfpoints;
        private int amount;
        private int amount_jfpoints;
        /**
         * sum is not computed from amount and postage here; with amount 30 and postage 5, sum
         * stays 0 until setSum is called.
         */
        private int sum;
        private int sum_jfpoints;
        private String spname;
        private String price_str;
        private String postage_str;
        /**
         * Lines of this group; each ItemListBean carries its own item_spid, which nothing here
         * checks against spid.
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
         * Static so it can be built on its own; item_type is an int here, while the order-details
         * item stores it as a String.
         */
        public static class ItemListBean {

            private int item_type;
            private String item_spid;
            private String item_id;
            /**
             * Quantity, cash and jfpoints values of a line are strings, so arithmetic on them
             * needs parsing by the caller.
             */
            private String item_num;
            private String item_cash;
            private String item_jfpoints;
            private String item_name;
            private String item_img;
            private String item_desc;
            private String price_str;

            public int getItem_type() {
                return item_type;
            }

            public void setItem_type(int item_type) {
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

            /**
             * Accessors for item_num come after item_desc, out of field order; the order has no
             * effect.
             */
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
        }
    }
}
