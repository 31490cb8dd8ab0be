/*
 * Holds one user entry in a follow or attention list: profile text, follow state and a selection
 * flag. It is Serializable, so it can be passed whole between components. Every member is a plain
 * field with a getter and setter. Nothing is computed or checked, so values are stored exactly as
 * set, including null. Number-like values such as followers and addtime are kept as strings.
 * following_status, follow_status, level and isinside are ints that read 0 when never set.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;

public class AttentionData implements Serializable {
    private String addtime;//关注时间
    /**
     * A count kept as a String; parse it before any arithmetic, and expect null if it was never
     * set.
     */
    private String followers;//粉丝数目
    private String username;//用户名
    private String specialty;//专业
    private String head_ico;//头像
    /**
     * Int flag with 0 and 1 as its values. It is stored apart from follow_status, and setting one
     * never changes the other.
     */
    private int following_status;//0,1
    private String id;
    private String is_expert;//是否是专家
    private String truename;
    private String expert_info;
    private String practice_hospital;
    private String post_title;
    private String verified_status;
    private String admin_level;
    private String is_new;//1为最新添加
    private String sex;	// 性别
    /**
     * Primitive int, so a value that was never set reads 0, the same as an explicit 0.
     */
    private int  isinside;	// 是否注册信达
    /**
     * Primitive, so a new instance reads as unselected (false) until setIs_selected(true) is
     * called.
     */
    private boolean is_selected;//是否是勾选 true 已选中 false 未选中
    private String in_group;
    private String share_desc;//分享内容
    private int  level;	//用户级别
    private String is_invited;
    /**
     * Separate int from following_status, with the same 0/1 shape. Code that reads follow state
     * must pick the field its data source fills.
     */
    private int follow_status;//关注状态 1.已关注 0.未关注
    public String getIs_invited() {
        return is_invited;
    }
    public void setIs_invited(String is_invited) {
        this.is_invited = is_invited;
    }
    public int getLevel() {
        return level;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    public int getIsinside() {
        return isinside;
    }
    public void setIsinside(int isinside) {
        this.isinside = isinside;
    }
    public String getSex() {
        return sex;
    }
    public void setSex(String sex) {
        this.sex = sex;
    }
    public String getAddtime() {
        return addtime;
    }
    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
    public String getFollowers() {
        return followers;
    }
    public void setFollowers(String followers) {
        this.followers = followers;
    }
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public String getSpecialty() {
        return specialty;
    }
    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }
    public int getFollowing_status() {
        return following_status;
    }
    public void setFollowing_status(int following_status) {
        this.following_status = following_status;
    }
    public String getHead_ico() {
        return head_ico;
    }
    public void setHead_ico(String head_ico) {
        this.head_ico = head_ico;
    }
    public String getIs_expert() {
        return is_expert;
    }
    public void setIs_expert(String is_expert) {
        this.is_expert = is_expert;
    }
    public String getTruename() {
        return truename;
    }
    public void setTruename(String truename) {
        this.truename = truename;
    }
    public String getExpert_info() {
        return expert_info;
    }
    public void setExpert_info(String expert_info) {
        this.expert_info = expert_info;
    }
    public String getPractice_hospital() {
        return practice_hospital;
    }
    public void setPractice_hospital(String practice_hospital) {
        this.practice_hospital = practice_hospital;
    }
    public String getPost_title() {
        return post_title;
    }
    public void setPost_title(String post_title) {
        this.post_title = post_title;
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
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getIs_new() {
        return is_new;
    }
    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }
    /**
     * The getter name comes from applying the boolean is-prefix to the field name is_selected,
     * which is why it reads isIs_selected.
     */
    public boolean isIs_selected() {
        return is_selected;
    }
    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
    public String getIn_group() {
        return in_group;
    }
    public void setIn_group(String in_group) {
        this.in_group = in_group;
    }
    public String getShare_desc() {
        return share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }

    public int getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(int follow_status) {
        this.follow_status = follow_status;
    }

    /**
     * Prints the fields from addtime through is_new, plus is_selected, in declaration order. sex,
     * isinside, in_group, share_desc, level, is_invited and follow_status are not in the string,
     * so a logged instance will not show them.
     */
    @Override
    public String toString() {
        return "AttentionData{" +
                "addtime='" + addtime + '\'' +
                ", followers='" + followers + '\'' +
                ", username='" + username + '\'' +
                ", specialty='" + specialty + '\'' +
                ", head_ico='" + head_ico + '\'' +
                ", following_status=" + following_status +
                ", id='" + id + '\'' +
                ", is_expert='" + is_expert + '\'' +
                ", truename='" + truename + '\'' +
                ", expert_info='" + expert_info + '\'' +
                ", practice_hospital='" + practice_hospital + '\'' +
                ", post_title='" + post_title + '\'' +
                ", verified_status='" + verified_status + '\'' +
                ", admin_level='" + admin_level + '\'' +
                ", is_new='" + is_new + '\'' +
                ", is_selected=" + is_selected +
                '}';
    }
}
