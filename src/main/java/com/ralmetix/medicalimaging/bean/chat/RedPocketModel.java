/*
 * Holds one record of red pocket data as plain fields with getters and setters. It mixes person
 * values such as username and cellphone with pocket values such as amount, trade_id, receive_time
 * and is_winner. No method computes or validates anything; each accessor reads or writes one
 * field. The class is Serializable without a declared serialVersionUID, so the runtime derives one
 * from the class shape, and adding, removing or retyping a field can make earlier serialized
 * instances unreadable.
 */
package com.ralmetix.medicalimaging.bean.chat;

import java.io.Serializable;

public class RedPocketModel implements Serializable {

    /**
     * Every field except is_winner and is_show_truename is a String, so number-like values such as
     * amount, age and jfpoints are kept as text, and any parsing is left to callers.
     */
    private String id;
    private String head_ico;
    private String username;
    private String cellphone;
    private String is_expert;
    private String jfpoints;
    private String thread;
    private String sex;
    private String age;
    private String academy;
    private String year_admission;
    private String major;
    private String hospital;
    private String isBound;
    private String verified_status;
    private String admin_level;
    /**
     * Kept as text exactly as set; no rounding, range or currency handling happens here.
     */
    private String amount;
    private String trade_id;
    private String thread_name;
    private String truename;
    private String zip_code;
    private String practice_hospital;
    private String hospital_code;
    private String wallet_get_status;
    /**
     * Stored without any format check, like every other String field here.
     */
    private String email;
    private String receive_time;
    /**
     * The two int fields default to 0 when never set, while the String fields default to null, so
     * callers cannot tell an unset int from an explicit 0.
     */
    private int is_winner;
    private int is_show_truename;

    /**
     * Accessors are declared in a different order from the fields, but each one still maps to the
     * field of the same name.
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTrade_id() {
        return trade_id;
    }

    public void setTrade_id(String trade_id) {
        this.trade_id = trade_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Returns 0 if setIs_winner was never called.
     */
    public int getIs_winner() {
        return is_winner;
    }

    public void setIs_winner(int is_winner) {
        this.is_winner = is_winner;
    }

    /**
     * Returned as the raw string; no date parsing or time-zone handling happens in this class.
     */
    public String getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHead_ico() {
        return head_ico;
    }

    public void setHead_ico(String head_ico) {
        this.head_ico = head_ico;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public String getPractice_hospital() {
        return practice_hospital;
    }

    public void setPractice_hospital(String practice_hospital) {
        this.practice_hospital = practice_hospital;
    }

    public String getHospital_code() {
        return hospital_code;
    }

    public void setHospital_code(String hospital_code) {
        this.hospital_code = hospital_code;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getIs_expert() {
        return is_expert;
    }

    public void setIs_expert(String is_expert) {
        this.is_expert = is_expert;
    }

    public String getJfpoints() {
        return jfpoints;
    }

    public void setJfpoints(String jfpoints) {
        this.jfpoints = jfpoints;
    }

    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public String getThread_name() {
        return thread_name;
    }

    public void setThread_name(String thread_name) {
        this.thread_name = thread_name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAcademy() {
        return academy;
    }

    public void setAcademy(String academy) {
        this.academy = academy;
    }

    public String getYear_admission() {
        return year_admission;
    }

    public void setYear_admission(String year_admission) {
        this.year_admission = year_admission;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    /**
     * isBound is the only camelCase field, and its getter and setter keep that spelling, so these
     * accessor names break the snake_case pattern of the rest.
     */
    public String getIsBound() {
        return isBound;
    }

    public void setIsBound(String isBound) {
        this.isBound = isBound;
    }

    public String getVerified_status() {
        return verified_status;
    }

    public void setVerified_status(String verified_status) {
        this.verified_status = verified_status;
    }

    public String getAdmin_level() {
        return admin_level;
    }

    public void setAdmin_level(String admin_level) {
        this.admin_level = admin_level;
    }

    public String getWallet_get_status() {
        return wallet_get_status;
    }

    public void setWallet_get_status(String wallet_get_status) {
        this.wallet_get_status = wallet_get_status;
    }

    /**
     * Returns 0 when unset, the same as is_winner.
     */
    public int getIs_show_truename() {
        return is_show_truename;
    }

    public void setIs_show_truename(int is_show_truename) {
        this.is_show_truename = is_show_truename;
    }
}
