/*
 * Response subclass describing one payment trade. ResponseBean holds the status code, payer and
 * payee IDs, amounts in money and in points, method and channel codes, a receipt, the linked post
 * and address, timing and version fields, a signature string, and a nested PayArrBean of six
 * string parameters. Everything is stored and returned exactly as set, with no checks, so callers
 * must interpret the numeric codes using the notes on each field.
 */
package com.ralmetix.medicalimaging.net.response;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;

/**
 * 类描述：微信支付
 */

public class WechatPayResponseVo extends ResponseVo{

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    /**
     * Not Serializable, unlike the DataBean classes of SignUpResponse and
     * GetRegistrationInfoResponse, so writing it with Java serialization throws
     * NotSerializableException.
     */
    public static class ResponseBean {
        /**
         * 订单状态
         * 1:支付成功
         * 2:支付失败
         * 3:未知错误
         * 4:扣款成功
         * 5：扣款失败
         */
        private int trade_status;

        /**
         * Returns the raw code. An unset field reads 0, which matches none of the listed codes.
         * Success is 1 or 4 and failure is 2 or 5, so a caller checking only for 1 misses a
         * successful deduction.
         */
        public int getTrade_status() {
            return trade_status;
        }

        public void setTrade_status(int trade_status) {
            this.trade_status = trade_status;
        }

        /**
         * Payer and payee IDs are Strings, whereas pal_user below is an int, so comparing them
         * needs a conversion.
         */
        private String op_user;//操作支付的用户ID
        private String affect_user;//被支付者用户ID
        /**
         * In fen for RMB, so 1999 means 19.99 yuan; as an int its ceiling is 2147483647 fen, about
         * 21.47 million yuan.
         */
        private int amount;//支付单位：人民币单位分/健康币
        /**
         * Points are held apart from amount; pay_method 5 is the points method per its note.
         */
        private int amount_jfpoints;//支付单位：积分
        /**
         * Method and channel are separate codes: pay_method 1 covers both WeChat and Alipay, so
         * channel 1 or 2 is what tells them apart.
         */
        private int pay_method;//支付方式,1:微信&支付宝，2:银联，3:苹果，4:健康币，5:积分
        private int channel;//支付渠道，1:微信，2:支付宝，3:现金，4:银联
        private String receipt;//支付凭证
        /**
         * Says how to read receipt: 1 means a plain string, 2 a serial number.
         */
        private int receipt_type;//凭证类型，1：字符串；2：流水号
        private String thumbnail_img;//帖子缩略图
        private String one_word;
        /**
         * An int here, while UserPostModel keeps its id as a String, so matching a trade to a post
         * needs a conversion.
         */
        private int post_id;//帖子ID
        private int pal_user;//代理人UID
        private int user_addr_id;//地址ID
        private String trade_id;//推送用交易ID
        /**
         * Like addtime, an int that reads 0 when the payload omits it.
         */
        private int utime;//推送用交易时间
        private String trade_version;//数据库版本
        private String op_version;//操作系统种类+版本
        private int addtime;
        private int qbtid;//健康币流水表ID
        /**
         * Held apart from pay_arr, whose own sign field is a separate value.
         */
        private String pay_string;//签名
        /**
         * Null until set, so read it with a null check before touching its fields.
         */
        private PayArrBean pay_arr;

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

        public int getUser_addr_id() {
            return user_addr_id;
        }

        public void setUser_addr_id(int user_addr_id) {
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

        public PayArrBean getPay_arr() {
            return pay_arr;
        }

        public void setPay_arr(PayArrBean pay_arr) {
            this.pay_arr = pay_arr;
        }

        /**
         * Six string parameters; timestamp is also a String, so it is passed on exactly as set,
         * with no numeric conversion or range check.
         */
        public static class PayArrBean {
            private String appid;
            private String partnerid;
            private String prepayid;
            private String noncestr;
            private String timestamp;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public void setPartnerid(String partnerid) {
                this.partnerid = partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public void setPrepayid(String prepayid) {
                this.prepayid = prepayid;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public void setNoncestr(String noncestr) {
                this.noncestr = noncestr;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(String timestamp) {
                this.timestamp = timestamp;
            }

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }
        }
    }
}
