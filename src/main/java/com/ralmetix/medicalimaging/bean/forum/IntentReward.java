/*
 * Holds one reward record for a forum post as a Serializable value: the poster's identity and
 * profile strings, amount and position numbers, and the reward terms. Instances come from
 * IntentReward.Builder. Its chained setters collect values, and its build() passes them all to the
 * private constructor in one call. The first fourteen fields are final and fixed at build time.
 * reward_amount, reward_type, reward_endtime and point_count have setters, so they can still
 * change on an existing object.
 */
package com.ralmetix.medicalimaging.bean.forum;

import java.io.Serializable;

/**
 * Implements Serializable, so every field must have a serializable type; all of them are String or
 * primitives, which are.
 */
public class IntentReward implements Serializable {
    private final String admin_level;
    private final String author_id;
    private final String author_name;
    private final String head_icon;
    private final String is_expert;
    private final float money;
    private final int postion;
    private final String practice_hospital;
    private final String receipt;
    private final int receipt_type;
    private final int subPositon;
    private final String thread_name;
    private final String verified_status;
    private final String postId;
    /**
     * These four fields are not final and are the only ones with setters, so code holding the
     * object can overwrite them after build(); for example, setPoint_count(2.5f) replaces whatever
     * pointCount gave the builder.
     */
    private String reward_amount;
    private String reward_type;
    private String reward_endtime;
    private float point_count;

    /**
     * Private, so the shown code reaches it through Builder.build(). The parameter list has long
     * runs of String and int parameters. Two swapped arguments of the same type still compile and
     * land in the wrong field, so the argument order in build() must match this list exactly.
     */
    private IntentReward(String admin_level, String author_id, String author_name,
                         String head_icon, String is_expert, float
                                 money, int postion, String practice_hospital, String receipt,
                         int receipt_type, int subPositon, String thread_name,
                         String verified_status, String postId,String reward_amount,String reward_type,String reward_endtime,
                         float point_count) {
        this.admin_level = admin_level;
        this.author_id = author_id;
        this.author_name = author_name;
        this.head_icon = head_icon;
        this.is_expert = is_expert;
        this.money = money;
        this.postion = postion;
        this.practice_hospital = practice_hospital;
        this.receipt = receipt;
        this.receipt_type = receipt_type;
        this.subPositon = subPositon;
        this.thread_name = thread_name;
        this.verified_status = verified_status;
        this.postId = postId;
        this.reward_amount = reward_amount;
        this.reward_type = reward_type;
        this.reward_endtime = reward_endtime;
        this.point_count = point_count;
    }

    public String getAdmin_level() {
        return admin_level;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getHead_icon() {
        return head_icon;
    }

    public String getIs_expert() {
        return is_expert;
    }

    public float getMoney() {
        return money;
    }

    public int getPostion() {
        return postion;
    }

    public String getPractice_hospital() {
        return practice_hospital;
    }

    public String getReceipt() {
        return receipt;
    }

    public int getReceipt_type() {
        return receipt_type;
    }

    public int getSubPositon() {
        return subPositon;
    }

    public String getThread_name() {
        return thread_name;
    }

    public String getVerified_status() {
        return verified_status;
    }

    public String getPostId() {
        return postId;
    }

    public String getReward_amount() {
        return reward_amount;
    }

    /**
     * Replaces the amount on this instance only; the Builder that produced it keeps its own field
     * with the old value.
     */
    public void setReward_amount(String reward_amount) {
        this.reward_amount = reward_amount;
    }

    public String getReward_type() {
        return reward_type;
    }

    public void setReward_type(String reward_type) {
        this.reward_type = reward_type;
    }

    public String getReward_endtime() {
        return reward_endtime;
    }

    public void setReward_endtime(String reward_endtime) {
        this.reward_endtime = reward_endtime;
    }

    public float getPoint_count() {
        return point_count;
    }

    public void setPoint_count(float point_count) {
        this.point_count = point_count;
    }

    /**
     * Chained collector for IntentReward: each method stores one value and returns this, so calls
     * can chain. build() can be called any number of times to make separate objects from the
     * builder's current values.
     */
    public static class Builder {

        /**
         * Fields left unset keep Java defaults at build time: null for each String, 0 for the ints
         * and 0.0f for money and point_count. Nothing is validated, so build() with no setter
         * calls yields an object of nulls and zeros.
         */
        private String admin_level;
        private String author_id;
        private String author_name;
        private String head_icon;
        private String is_expert;
        private float money;
        private int postion;
        private String practice_hospital;
        private String receipt;
        private int receipt_type;
        private int subPositon;
        private String thread_name;
        private String verified_status;
        private String postId;
        private String reward_amount;
        private String reward_type;
        private String reward_endtime;
        private float point_count;

        public Builder receipt(String recept) {
            this.receipt = recept;
            return this;
        }

        /**
         * Setter names here use camelCase, while the fields and the getters on IntentReward keep
         * underscores; for example, receiptType(3) is read back with getReceipt_type() returning
         * 3.
         */
        public Builder receiptType(int receipt_type) {
            this.receipt_type = receipt_type;
            return this;
        }

        public Builder postion(int position) {
            this.postion = position;
            return this;
        }

        public Builder subPositon(int subPositon) {
            this.subPositon = subPositon;
            return this;
        }

        public Builder money(float money) {
            this.money = money;
            return this;
        }

        /**
         * The value goes to point_count whatever the parameter is called; pointCount(1.5f) is read
         * back as getPoint_count() returning 1.5f.
         */
        public Builder pointCount(float pointtime) {
            this.point_count = pointtime;
            return this;
        }

        public Builder authorId(String id) {
            this.author_id = id;
            return this;
        }

        public Builder threadName(String thread) {
            this.thread_name = thread;
            return this;
        }

        public Builder authorName(String name) {
            this.author_name = name;
            return this;
        }

        public Builder practiceHospital(String hospital) {
            this.practice_hospital = hospital;
            return this;
        }

        public Builder headIcon(String headicon) {
            this.head_icon = headicon;
            return this;
        }

        public Builder isExpert(String expert) {
            this.is_expert = expert;
            return this;
        }

        public Builder verifiedStatus(String verified) {
            this.verified_status = verified;
            return this;
        }

        public Builder adminLevel(String level) {
            this.admin_level = level;
            return this;
        }

        public Builder postId(String id) {
            this.postId = id;
            return this;
        }

        public Builder rewardAmount(String reward_amount) {
            this.reward_amount = reward_amount;
            return this;
        }

        public Builder rewardType(String reward_type) {
            this.reward_type = reward_type;
            return this;
        }

        public Builder rewardEndtime(String reward_endtime) {
            this.reward_endtime = reward_endtime;
            return this;
        }


        /**
         * Passes the current values in constructor order. Strings are immutable and the rest are
         * primitives, so changing the builder afterwards does not touch an object already built.
         * Example: new Builder().money(5f).authorId("a1").build() gives getMoney() 5.0 and
         * getAuthor_id() "a1", with null or 0 for every other field.
         */
        public IntentReward build() {
            IntentReward reward = new IntentReward(admin_level, author_id, author_name,
                    head_icon, is_expert, money, postion,
                    practice_hospital,receipt,receipt_type,subPositon,thread_name,verified_status,postId,
                    reward_amount,reward_type,reward_endtime,point_count);
            return reward;
        }

    }
}
