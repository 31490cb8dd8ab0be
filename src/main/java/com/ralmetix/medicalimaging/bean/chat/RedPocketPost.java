/*
 * Carries the values of one red pocket send request: total amount, type, receiver, luck word,
 * payment method, count and a gid. A RedPocketPost is built either with the seven-argument
 * constructor or through Builder, whose fluent methods collect values and whose builder() call
 * creates the object. Once built, it exposes only getters, so its values cannot change.
 */
package com.ralmetix.medicalimaging.bean.chat;

public class RedPocketPost {

    private final String amount_total;
    private final String receiver;
    private final String luck_word;
    private final int rptype;
    private final int pay_method;
    private final int count;
    private String gid;

    /**
     * The parameter order differs from the field order, with rptype second and gid last, so
     * positional calls must follow this signature rather than the field list.
     */
    public RedPocketPost(String amount_total, int rptype, String receiver, String luck_word, int pay_method, int count,String gid) {
        this.amount_total = amount_total;
        this.rptype=rptype;
        this.receiver=receiver;
        this.luck_word=luck_word;
        this.pay_method=pay_method;
        this.count=count;
        this.gid = gid;
    }

    public String getAmount_total() {
        return amount_total;
    }

    public int getCount() {
        return count;
    }

    public String getLuck_word() {
        return luck_word;
    }

    public int getPay_method() {
        return pay_method;
    }

    public String getReceiver() {
        return receiver;
    }

    public int getRptype() {
        return rptype;
    }

    public String getGid() {
        return gid;
    }

    /**
     * Unset Builder values reach the object as 0 for the int fields and null for the String
     * fields, and nothing is required or checked. Each builder() call creates a new object from
     * the current values, so one Builder can produce several posts.
     */
    public static class Builder{
        private int rptype;
        private String receiver;
        private String luck_word;
        private int pay_method;
        private String amount_total;
        private int count;
        private String gid;
        /**
         * Each setter returns this so calls can be chained before builder().
         */
        public RedPocketPost.Builder rpType(int rptype){
            this.rptype=rptype;
            return this;
        }


        public RedPocketPost.Builder receiver(String receiver){
            this.receiver=receiver;
            return this;
        }

        public RedPocketPost.Builder luckWord(String luck_word){
            this.luck_word=luck_word;
            return this;
        }

        public RedPocketPost.Builder payMethod(int pay_method){
            this.pay_method=pay_method;
            return this;
        }

        public RedPocketPost.Builder amountTotal(String amount_total){
            this.amount_total=amount_total;
            return this;
        }

        public RedPocketPost.Builder count(int count){
            this.count=count;
            return this;
        }

        public RedPocketPost.Builder gid(String gid){
            this.gid=gid;
            return this;
        }

        public RedPocketPost builder() {
            return new RedPocketPost(amount_total,rptype,receiver,luck_word,pay_method,count,gid);
        }

    }
}
