/*
 * Holds a settled order as mutable data: trade and status fields, price and payment strings, one
 * address, a list of spid groups that each hold their own item rows, and a list of tracking
 * entries. Gson maps the JSON keys pay_string and pay_expire_str onto payString and payExpireTime
 * through @SerializedName; under Gson's default naming the other fields use their own names as
 * keys. equals and hashCode read the same thirteen fields and leave out sum_postage_str and
 * exchange_jf_point. Because the nested beans do not override equals, address, group and tracking
 * entries match only when they are the same objects. Every class here implements Serializable, so
 * the whole object graph can go through Java serialization.
 */
package com.ralmetix.medicalimaging.bean.bookmarket;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SettleOrders implements Serializable {
    private String trade_id;
    /**
     * A primitive, so it reads 0 when never set. It is compared first in equals and added as its
     * raw value in hashCode.
     */
    private int trade_status;
    private String trade_status_desc;
    private String price_str;
    private String cash_str;
    private String jfpoints_str;
    /**
     * Gson reads and writes this field under the key pay_string, so renaming the Java field leaves
     * the JSON key unchanged.
     */
    @SerializedName("pay_string")
    private String payString;
    /**
     * Kept as the raw text from the key pay_expire_str; nothing here parses it as a time.
     */
    @SerializedName("pay_expire_str")
    private String payExpireTime;
    /**
     * AddrInfoBean has no equals of its own, so order equality compares this address by identity.
     */
    private AddrInfoBean addr_info;
    /**
     * Each element groups item rows under a spid. List equality calls SpidItemsBean.equals, which
     * is Object identity.
     */
    private List<SpidItemsBean> spid_items;
    /**
     * Compared last in equals; ExpressInfoBean has no equals either, so tracking entries also
     * match only by identity.
     */
    private List<ExpressInfoBean> express_info;
    /**
     * The order-level amount and amount_jfpoints are Strings, while SpidItemsBean holds its
     * amounts as ints. Nothing here converts between them or sums the groups into these totals.
     */
    private String amount;
    private String amount_jfpoints;
    /**
     * Outside equals and hashCode, so two orders that differ only here still compare equal and
     * hash alike.
     */
    private String sum_postage_str;
    /**
     * Starts as "0". Gson builds the object through the no-argument constructor when one exists,
     * so a payload without this key leaves it at "0". Like sum_postage_str, it is outside equals
     * and hashCode.
     */
    private String exchange_jf_point = "0";

    public SettleOrders() {
    }

    public String getSum_postage_str() {
        return this.sum_postage_str;
    }

    public void setSum_postage_str(String sum_postage_str) {
        this.sum_postage_str = sum_postage_str;
    }

    public String getExchange_jf_point() {
        return this.exchange_jf_point;
    }

    public void setExchange_jf_point(String exchange_jf_point) {
        this.exchange_jf_point = exchange_jf_point;
    }

    public AddrInfoBean getAddr_info() {
        return this.addr_info;
    }

    public void setAddr_info(AddrInfoBean addr_info) {
        this.addr_info = addr_info;
    }

    public String getTrade_id() {
        return this.trade_id;
    }

    public void setTrade_id(String trade_id) {
        this.trade_id = trade_id;
    }

    public int getTrade_status() {
        return this.trade_status;
    }

    public void setTrade_status(int trade_status) {
        this.trade_status = trade_status;
    }

    public String getTrade_status_desc() {
        return this.trade_status_desc;
    }

    public void setTrade_status_desc(String trade_status_desc) {
        this.trade_status_desc = trade_status_desc;
    }

    public String getAmount() {
        return this.amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount_jfpoints() {
        return this.amount_jfpoints;
    }

    public void setAmount_jfpoints(String amount_jfpoints) {
        this.amount_jfpoints = amount_jfpoints;
    }

    public String getPayString() {
        return this.payString;
    }

    public void setPayString(String payString) {
        this.payString = payString;
    }

    public String getPayExpireTime() {
        return this.payExpireTime;
    }

    public void setPayExpireTime(String payExpireTime) {
        this.payExpireTime = payExpireTime;
    }

    public String getPrice_str() {
        return this.price_str;
    }

    public void setPrice_str(String price_str) {
        this.price_str = price_str;
    }

    public String getCash_str() {
        return this.cash_str;
    }

    public void setCash_str(String cash_str) {
        this.cash_str = cash_str;
    }

    public String getJfpoints_str() {
        return this.jfpoints_str;
    }

    public void setJfpoints_str(String jfpoints_str) {
        this.jfpoints_str = jfpoints_str;
    }

    public List<SpidItemsBean> getSpid_items() {
        return this.spid_items;
    }

    public void setSpid_items(List<SpidItemsBean> spid_items) {
        this.spid_items = spid_items;
    }

    public List<ExpressInfoBean> getExpress_info() {
        return this.express_info;
    }

    public void setExpress_info(List<ExpressInfoBean> express_info) {
        this.express_info = express_info;
    }

    /**
     * Equality requires the exact same class. trade_status is checked first, then each reference
     * field in turn, where null matches only null.
     */
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o != null && this.getClass() == o.getClass()) {
            SettleOrders that = (SettleOrders)o;
            // A primitive compared with ==, so a mismatch ends the check before any reference
            // field is read.
            if(this.trade_status != that.trade_status) {
                return false;
            } else {
                // Falls through to Object.equals because AddrInfoBean does not override it, so a
                // field-for-field copy of the address makes the orders unequal.
                if(this.addr_info != null) {
                    if(!this.addr_info.equals(that.addr_info)) {
                        return false;
                    }
                } else if(that.addr_info != null) {
                    return false;
                }

                // Each block from here repeats one pattern: a non-null field must equal the other
                // side by equals, and a null field requires the other side to be null too.
                if(this.trade_id != null) {
                    if(!this.trade_id.equals(that.trade_id)) {
                        return false;
                    }
                } else if(that.trade_id != null) {
                    return false;
                }

                if(this.trade_status_desc != null) {
                    if(!this.trade_status_desc.equals(that.trade_status_desc)) {
                        return false;
                    }
                } else if(that.trade_status_desc != null) {
                    return false;
                }

                if(this.price_str != null) {
                    if(!this.price_str.equals(that.price_str)) {
                        return false;
                    }
                } else if(that.price_str != null) {
                    return false;
                }

                if(this.cash_str != null) {
                    if(!this.cash_str.equals(that.cash_str)) {
                        return false;
                    }
                } else if(that.cash_str != null) {
                    return false;
                }

                if(this.jfpoints_str != null) {
                    if(!this.jfpoints_str.equals(that.jfpoints_str)) {
                        return false;
                    }
                } else if(that.jfpoints_str != null) {
                    return false;
                }

                if(this.payString != null) {
                    if(!this.payString.equals(that.payString)) {
                        return false;
                    }
                } else if(that.payString != null) {
                    return false;
                }

                if(this.payExpireTime != null) {
                    if(!this.payExpireTime.equals(that.payExpireTime)) {
                        return false;
                    }
                } else if(that.payExpireTime != null) {
                    return false;
                }

                if(this.amount != null) {
                    if(!this.amount.equals(that.amount)) {
                        return false;
                    }
                } else if(that.amount != null) {
                    return false;
                }

                if(this.amount_jfpoints != null) {
                    if(!this.amount_jfpoints.equals(that.amount_jfpoints)) {
                        return false;
                    }
                } else if(that.amount_jfpoints != null) {
                    return false;
                }

                // List.equals compares sizes and then each element pair by equals. Since
                // SpidItemsBean uses identity, two lists holding copied groups never match.
                if(this.spid_items != null) {
                    if(!this.spid_items.equals(that.spid_items)) {
                        return false;
                    }
                } else if(that.spid_items != null) {
                    return false;
                }

                // The last field decides the result directly, so any field added to equals must be
                // checked before this return and also folded into hashCode.
                if(this.express_info != null) {
                    return this.express_info.equals(that.express_info);
                } else {
                    return that.express_info == null;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Folds the same thirteen fields as equals, each step multiplying the running value by 31,
     * with null counting as 0. Keeping the two methods on the same fields keeps equal orders
     * hashing equal.
     */
    public int hashCode() {

        int result = this.addr_info != null?this.addr_info.hashCode():0;
        result = 31 * result + (this.trade_id != null?this.trade_id.hashCode():0);
        // trade_status enters as its raw int. With every reference null and trade_status 0 the
        // result is 0; with trade_status 1 it is 31 to the tenth power, wrapped to int.
        result = 31 * result + this.trade_status;
        result = 31 * result + (this.trade_status_desc != null?this.trade_status_desc.hashCode():0);
        result = 31 * result + (this.price_str != null?this.price_str.hashCode():0);
        result = 31 * result + (this.cash_str != null?this.cash_str.hashCode():0);
        result = 31 * result + (this.jfpoints_str != null?this.jfpoints_str.hashCode():0);
        result = 31 * result + (this.payString != null?this.payString.hashCode():0);
        result = 31 * result + (this.payExpireTime != null?this.payExpireTime.hashCode():0);
        result = 31 * result + (this.amount != null?this.amount.hashCode():0);
        result = 31 * result + (this.amount_jfpoints != null?this.amount_jfpoints.hashCode():0);
        // List.hashCode folds each element's hash. SpidItemsBean uses identity hashes, so this
        // value can differ between runs and after deserialization.
        result = 31 * result + (this.spid_items != null?this.spid_items.hashCode():0);
        result = 31 * result + (this.express_info != null?this.express_info.hashCode():0);
        return result;
    }

    /**
     * Every field is a String, including is_default and is_show, so callers test those by their
     * text value. It overrides neither equals nor hashCode.
     */
    public static class AddrInfoBean implements Serializable {
        private String uaddid;
        private String uid;
        private String province;
        private String city;
        private String country;
        private String street;
        private String detail;
        private String cellphone;
        private String addtime;
        private String dl_name;
        private String is_default;
        private String is_show;
        /**
         * The *_name fields sit beside province, city, country and street as separate Strings;
         * setting one does not update its partner.
         */
        private String province_name;
        private String city_name;
        private String country_name;
        private String street_name;
        /**
         * Held apart from the separate address parts; no setter here rebuilds it when one of those
         * parts changes.
         */
        private String complete_address;

        public AddrInfoBean() {
        }

        public String getUaddid() {
            return this.uaddid;
        }

        public void setUaddid(String uaddid) {
            this.uaddid = uaddid;
        }

        public String getUid() {
            return this.uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getProvince() {
            return this.province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return this.city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCountry() {
            return this.country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getStreet() {
            return this.street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public String getDetail() {
            return this.detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getCellphone() {
            return this.cellphone;
        }

        public void setCellphone(String cellphone) {
            this.cellphone = cellphone;
        }

        public String getAddtime() {
            return this.addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getDl_name() {
            return this.dl_name;
        }

        public void setDl_name(String dl_name) {
            this.dl_name = dl_name;
        }

        public String getIs_default() {
            return this.is_default;
        }

        public void setIs_default(String is_default) {
            this.is_default = is_default;
        }

        public String getIs_show() {
            return this.is_show;
        }

        public void setIs_show(String is_show) {
            this.is_show = is_show;
        }

        public String getProvince_name() {
            return this.province_name;
        }

        public void setProvince_name(String province_name) {
            this.province_name = province_name;
        }

        public String getCity_name() {
            return this.city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getCountry_name() {
            return this.country_name;
        }

        public void setCountry_name(String country_name) {
            this.country_name = country_name;
        }

        public String getStreet_name() {
            return this.street_name;
        }

        public void setStreet_name(String street_name) {
            this.street_name = street_name;
        }

        public String getComplete_address() {
            return this.complete_address;
        }

        public void setComplete_address(String complete_address) {
            this.complete_address = complete_address;
        }
    }

    /**
     * Like the order and address classes, this class implements Serializable.
     */
    public static class ExpressInfoBean implements Serializable {
        /**
         * No code here links this spid to SpidItemsBean.spid; any matching between them is left to
         * callers.
         */
        private String spid;
        private String user_addr_id;
        private String tracking_number; //快递单号
        private String tracking_shortname;  // 快递单号--短名称
        private String tracking_code; // 快递code
        /**
         * A primitive, so it reads 0 when never set; the values it may take are not defined here.
         */
        private int tracking_status;

        public ExpressInfoBean() {
        }

        public String getSpid() {
            return this.spid;
        }

        public void setSpid(String spid) {
            this.spid = spid;
        }

        public String getUser_addr_id() {
            return this.user_addr_id;
        }

        public void setUser_addr_id(String user_addr_id) {
            this.user_addr_id = user_addr_id;
        }

        public String getTracking_number() {
            return this.tracking_number;
        }

        public void setTracking_number(String tracking_number) {
            this.tracking_number = tracking_number;
        }

        public String getTracking_shortname() {
            return this.tracking_shortname;
        }

        public void setTracking_shortname(String tracking_shortname) {
            this.tracking_shortname = tracking_shortname;
        }

        public String getTracking_code() {
            return this.tracking_code;
        }

        public void setTracking_code(String tracking_code) {
            this.tracking_code = tracking_code;
        }

        public int getTracking_status() {
            return this.tracking_status;
        }

        public void setTracking_status(int tracking_status) {
            this.tracking_status = tracking_status;
        }
    }

    /**
     * One spid group of order rows. Counts and money values are ints here, while price_str and
     * postage_str hold text forms kept apart from those ints. It overrides neither equals nor
     * hashCode, which is why order equality compares groups by identity.
     */
    public static class SpidItemsBean implements Serializable {
        private String spid;
        /**
         * Each int is set on its own and defaults to 0. sum, amount, postage and num are not
         * derived from one another or from item_list here.
         */
        private int num;
        private int postage;
        private int postage_jfpoints;
        private int amount;
        private int amount_jfpoints;
        private int sum;
        private int sum_jfpoints;
        private String spname;
        /**
         * Rows of this group. Each ItemListBean can also point back to a group through
         * innerSpidItem.
         */
        private List<SpidItemsBean.ItemListBean> item_list;
        private String price_str;
        private String postage_str;

        public SpidItemsBean() {
        }

        public String getSpid() {
            return this.spid;
        }

        public void setSpid(String spid) {
            this.spid = spid;
        }

        public int getNum() {
            return this.num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getPostage() {
            return this.postage;
        }

        public void setPostage(int postage) {
            this.postage = postage;
        }

        public int getPostage_jfpoints() {
            return this.postage_jfpoints;
        }

        public void setPostage_jfpoints(int postage_jfpoints) {
            this.postage_jfpoints = postage_jfpoints;
        }

        public int getAmount() {
            return this.amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getAmount_jfpoints() {
            return this.amount_jfpoints;
        }

        public void setAmount_jfpoints(int amount_jfpoints) {
            this.amount_jfpoints = amount_jfpoints;
        }

        public int getSum() {
            return this.sum;
        }

        public void setSum(int sum) {
            this.sum = sum;
        }

        public int getSum_jfpoints() {
            return this.sum_jfpoints;
        }

        public void setSum_jfpoints(int sum_jfpoints) {
            this.sum_jfpoints = sum_jfpoints;
        }

        public String getSpname() {
            return this.spname;
        }

        public void setSpname(String spname) {
            this.spname = spname;
        }

        public String getPrice_str() {
            return this.price_str;
        }

        public void setPrice_str(String price_str) {
            this.price_str = price_str;
        }

        public String getPostage_str() {
            return this.postage_str;
        }

        public void setPostage_str(String postage_str) {
            this.postage_str = postage_str;
        }

        public List<SpidItemsBean.ItemListBean> getItem_list() {
            return this.item_list;
        }

        public void setItem_list(List<SpidItemsBean.ItemListBean> item_list) {
            this.item_list = item_list;
        }

        /**
         * Row type of a group's list. It carries the item fields as Strings plus itemType and
         * innerSpidItem, which lie outside the item data and let one list mix row kinds.
         */
        public static class ItemListBean implements Serializable {
            private String qbutid;
            /**
             * Held per row, separately from SettleOrders.trade_id; nothing here keeps the two the
             * same.
             */
            private String trade_id;
            private String item_type;
            /**
             * Separate from the enclosing group's spid; setting one does not change the other.
             */
            private String item_spid;
            private String item_id;
            private String item_name;
            private String item_desc;
            private String item_img;
            private String item_num;
            private String item_cash;
            private String item_jfpoints;
            private String item_addtime;
            private String price_str;

            /**
             * 0- 表头， 1-product
             */
            private int itemType = 1;

            /**
             * 表头对象为本对象
             */
            private SpidItemsBean innerSpidItem;

            /**
             * Leaves itemType at 1 and innerSpidItem null, so a row becomes the other kind only
             * through setItemType(0).
             */
            public ItemListBean() {
            }

            public int getItemType() {
                return itemType;
            }

            /**
             * Accepts any int; no check limits it to 0 or 1.
             */
            public void setItemType(int itemType) {
                this.itemType = itemType;
            }

            public SpidItemsBean getInnerSpidItem() {
                return innerSpidItem;
            }

            /**
             * Stores the reference as given. A row pointing at the group whose item_list contains
             * it makes a cycle, and Java serialization writes that group once.
             */
            public void setInnerSpidItem(SpidItemsBean innerSpidItem) {
                this.innerSpidItem = innerSpidItem;
            }

            public String getQbutid() {
                return this.qbutid;
            }

            public void setQbutid(String qbutid) {
                this.qbutid = qbutid;
            }

            public String getTrade_id() {
                return this.trade_id;
            }

            public void setTrade_id(String trade_id) {
                this.trade_id = trade_id;
            }

            public String getItem_type() {
                return this.item_type;
            }

            public void setItem_type(String item_type) {
                this.item_type = item_type;
            }

            public String getItem_spid() {
                return this.item_spid;
            }

            public void setItem_spid(String item_spid) {
                this.item_spid = item_spid;
            }

            public String getItem_id() {
                return this.item_id;
            }

            public void setItem_id(String item_id) {
                this.item_id = item_id;
            }

            public String getItem_name() {
                return this.item_name;
            }

            public void setItem_name(String item_name) {
                this.item_name = item_name;
            }

            public String getItem_desc() {
                return this.item_desc;
            }

            public void setItem_desc(String item_desc) {
                this.item_desc = item_desc;
            }

            public String getItem_img() {
                return this.item_img;
            }

            public void setItem_img(String item_img) {
                this.item_img = item_img;
            }

            public String getItem_num() {
                return this.item_num;
            }

            public void setItem_num(String item_num) {
                this.item_num = item_num;
            }

            public String getItem_cash() {
                return this.item_cash;
            }

            public void setItem_cash(String item_cash) {
                this.item_cash = item_cash;
            }

            public String getItem_jfpoints() {
                return this.item_jfpoints;
            }

            public void setItem_jfpoints(String item_jfpoints) {
                this.item_jfpoints = item_jfpoints;
            }

            public String getItem_addtime() {
                return this.item_addtime;
            }

            public void setItem_addtime(String item_addtime) {
                this.item_addtime = item_addtime;
            }

            public String getPrice_str() {
                return this.price_str;
            }

            public void setPrice_str(String price_str) {
                this.price_str = price_str;
            }
        }
    }
}
