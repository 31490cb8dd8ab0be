/*
 * Holds one user's profile together with the state of a red envelope they sent or received, as a
 * Serializable bean with no logic beyond getters and setters. Most values, including yes/no flags
 * such as is_expert and wallet_get_status, are kept as strings. is_show_truename,
 * red_wallet_expire and red_wallet_type are ints, and isWinner is a boolean. Nothing here checks
 * that the fields agree with each other.
 */
package com.ralmetix.medicalimaging.bean.chat;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing a
 * field or a public method changes it, and previously serialized copies then fail to load.
 */
public class RedPocketBean implements Serializable {

    //用户id
    private String id;

    //用户头像
    private String head_ico;

    //用户昵称
    private String username;

    //用户邮箱
    private String email;

    //用户真实姓名
    private String truename;

    //用户邮编
    private String zip_code;

    //用户所在医院名称
    private String practice_hospital;

    //用户所在医院医院代码
    private String hospital_code;

    //用户手机号
    private String cellphone;

    //是否是认证专家
    private String is_expert;

    //医粒积分
    private String jfpoints;

    //用户所在科室
    private String thread;

    //用户所在科室名称
    private String thread_name;

    /**
     * sex, isBound, verified_status and admin_level are plain strings; nothing in this class
     * checks or converts their values.
     */
    private String sex;


    private String isBound;

    private String verified_status;
    private String admin_level;

    //用户年龄
    private String age;

    //用户毕业院校
    private String academy;

    //用户入学时间
    private String year_admission;

    //用户专业
    private String major;

    //用户所在医院名称
    private String hospital;

    /**
     * As an int it defaults to 0 on a new bean, which is the id case of the comment.
     */
    private int is_show_truename ;//是否显示验证过的姓名    1是，真实姓名；0是，医粒网id

    /**
     * Kept as a string, so the flag must be compared as the text "1" or "0", not as a number.
     */
    private String wallet_get_status; //红包是否领取过  1 领取过 0 没有领取过

    /**
     * Held as text, so it has to be parsed before any arithmetic.
     */
    private String red_amount;//红包金额
    /**
     * Both times are strings in whatever form they were supplied; this class neither parses nor
     * orders them.
     */
    private String red_wallet_addtime ;//红包获取时间

    private String red_wallet_over_time;//红包领取时间

    public String getRed_wallet_over_time() {
        return red_wallet_over_time;
    }

    public void setRed_wallet_over_time(String red_wallet_over_time) {
        this.red_wallet_over_time = red_wallet_over_time;
    }

    public int getRed_wallet_expire() {
        return red_wallet_expire;
    }

    public void setRed_wallet_expire(int red_wallet_expire) {
        this.red_wallet_expire = red_wallet_expire;
    }

    public int getRed_wallet_type() {
        return red_wallet_type;
    }

    public void setRed_wallet_type(int red_wallet_type) {
        this.red_wallet_type = red_wallet_type;
    }

    /**
     * Both ints default to 0, so a bean whose type was never set reads as a single-chat envelope
     * that is not marked expired.
     */
    private int red_wallet_expire ;//是否过期
    private int red_wallet_type;//0为单聊，1为群聊


    /**
     * Defaults to false. The accessors are isWinner and setWinner, so bean-style tools see a
     * property named winner.
     */
    private boolean isWinner ;

    public boolean isWinner() {
        return isWinner;
    }

    public void setWinner(boolean winner) {
        isWinner = winner;
    }

    /**
     * These accessors say lucky_words but read and write the field red_wallet_luck_words, so
     * anything that maps by field name, such as Java serialization, uses the luck_words spelling.
     */
    public String getRed_wallet_lucky_words() {
        return red_wallet_luck_words;
    }

    public void setRed_wallet_lucky_words(String red_wallet_words) {
        this.red_wallet_luck_words = red_wallet_words;
    }

    private String red_wallet_luck_words;//吉祥话

    public int getIs_show_truename() {
        return is_show_truename;
    }

    public void setIs_show_truename(int is_show_truename) {
        this.is_show_truename = is_show_truename;
    }

    public String getWallet_get_status() {
        return wallet_get_status;
    }

    public void setWallet_get_status(String wallet_get_status) {
        this.wallet_get_status = wallet_get_status;
    }

    public String getRed_amount() {
        return red_amount;
    }

    public void setRed_amount(String red_amount) {
        this.red_amount = red_amount;
    }

    public String getRed_wallet_addtime() {
        return red_wallet_addtime;
    }

    public void setRed_wallet_addtime(String red_wallet_addtime) {
        this.red_wallet_addtime = red_wallet_addtime;
    }

    /**
     * The id is a string, so ids compare with equals, not ==.
     */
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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
}
