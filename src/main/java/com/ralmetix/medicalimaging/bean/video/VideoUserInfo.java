/*
 * Holds one user's profile as decoded from JSON by Gson, and implements Serializable so the whole
 * object can go through Java serialization. Each annotated field binds a JSON key that often
 * differs from the Java name. Every field is read and written only through plain getters and
 * setters with no checks. Flags and levels sent in the JSON stay as strings, while sex, level and
 * isinside carry no annotation and are matched by their field names.
 */
package com.ralmetix.medicalimaging.bean.video;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoUserInfo implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("username")
    private String userName;
    @SerializedName("truename")
    private String trueName;
    @SerializedName("email")
    private String email;
    /**
     * The JSON key head_ico fills headIcon, and the value is stored exactly as given with no URL
     * handling here.
     */
    @SerializedName("head_ico")
    private String headIcon;
    @SerializedName("hospital")
    private String hospital;
    @SerializedName("is_show_truename")
    private String isShowTruename;
    @SerializedName("post_title")
    private String postTitle;
    @SerializedName("thread_name")
    private String threadName;
    /**
     * Yes/no style values such as is_expert and is_show_truename are kept as raw strings. Callers
     * must compare text rather than booleans, and a missing key gives null rather than false.
     */
    @SerializedName("is_expert")
    private String isExpert;

    @SerializedName("specialty")
    private String specialty;
    @SerializedName("thread")
    private String thread;
    @SerializedName("practice_hospital")
    private String practiceHospital;
    /**
     * user_level and is_student keep snake_case field names, which is why their accessors are
     * getUser_level and getIs_student. Renaming either field would need its accessors renamed to
     * match.
     */
    @SerializedName("user_level")
    private String user_level ;
    @SerializedName("cellphone")
    private String cellphone ;
    @SerializedName("is_student")
    private String is_student;
    @SerializedName("verified_status")
    private String verifiedStatus;
    @SerializedName("admin_level")
    private String adminLevel;
    @SerializedName("follow_status")
    private String followStatus;
    private String sex;

    /**
     * As a primitive int, level stays 0 when its key is absent, so a missing value cannot be told
     * apart from a real 0.
     */
    private int level;//等级

    /**
     * Like level, isinside defaults to 0 and is matched by its exact field name.
     */
    private int isinside;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdminLevel() {
        return adminLevel;
    }

    public void setAdminLevel(String adminLevel) {
        this.adminLevel = adminLevel;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }
    public String getIs_student() {
        return is_student;
    }

    public void setIs_student(String is_student) {
        this.is_student = is_student;
    }
    public String getIsExpert() {
        return isExpert;
    }

    public void setIsExpert(String isExpert) {
        this.isExpert = isExpert;
    }

    public String getIsShowTruename() {
        return isShowTruename;
    }

    public void setIsShowTruename(String isShowTruename) {
        this.isShowTruename = isShowTruename;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPracticeHospital() {
        return practiceHospital;
    }

    public void setPracticeHospital(String practiceHospital) {
        this.practiceHospital = practiceHospital;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getUser_level() {
        return user_level;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVerifiedStatus() {
        return verifiedStatus;
    }

    public void setVerifiedStatus(String verifiedStatus) {
        this.verifiedStatus = verifiedStatus;
    }

    public String getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getIsinside() {
        return isinside;
    }

    public void setIsinside(int isinside) {
        this.isinside = isinside;
    }

    /**
     * The string lists 17 of the fields and leaves out id, followStatus, sex, level and isinside.
     * Two objects that print the same text can still differ in those.
     */
    @Override
    public String toString() {
        return "VideoUserInfo{" +
                "adminLevel='" + adminLevel + '\'' +
                ", userName='" + userName + '\'' +
                ", trueName='" + trueName + '\'' +
                ", email='" + email + '\'' +
                ", headIcon='" + headIcon + '\'' +
                ", specialty='" + specialty + '\'' +
                ", thread='" + thread + '\'' +
                ", hospital='" + hospital + '\'' +
                ", practiceHospital='" + practiceHospital + '\'' +
                ", user_level='" + user_level + '\'' +
                ", is_student='" + is_student + '\'' +
                ", cellphone='" + cellphone + '\'' +
                ", postTitle='" + postTitle + '\'' +
                ", verifiedStatus='" + verifiedStatus + '\'' +
                ", isShowTruename='" + isShowTruename + '\'' +
                ", threadName='" + threadName + '\'' +
                ", isExpert='" + isExpert + '\'' +
                '}';
    }
}
