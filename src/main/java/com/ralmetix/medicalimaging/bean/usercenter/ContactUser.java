/*
 * Holds one contact's profile and status values as a Serializable bean, with a getter and setter
 * per field and no logic of its own. Unlike the attention-list entries, following_status is a
 * String here, while is_expert and isinside are ints. Callers comparing these values across the
 * two types must convert first.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;

public class ContactUser implements Serializable {
    /**
     * Fixed stream identifier. Keeping it unchanged lets previously serialized ContactUser objects
     * still deserialize after compatible field changes; changing it makes them fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -7039542909813666998L;
    private String id;
    private String username;
    private String specialty;
    private String addtime;
    /**
     * Kept as a String, so compare it with equals rather than ==, and treat null as unset.
     */
    private String following_status;
    private String verified_status;
    private String admin_level;
    private String head_ico;
    private String expert_info;
    private String practice_hospital;
    private String post_title;
    /**
     * Primitive int, so it reads 0 both when the value is 0 and when it was never set.
     */
    private int is_expert;
    /**
     * The only field holding a phone number; it is stored and returned unchanged, with no format
     * check.
     */
    private String cellphone;
    /**
     * A String, so a value such as "1" must be compared as text.
     */
    private String is_new;
    private String sex;	// 性别
    private int  isinside;	// 是否注册信达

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


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getFollowing_status() {
        return following_status;
    }

    public void setFollowing_status(String following_status) {
        this.following_status = following_status;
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

    public String getHead_ico() {
        return head_ico;
    }

    public void setHead_ico(String head_ico) {
        this.head_ico = head_ico;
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

    public int getIs_expert() {
        return is_expert;
    }

    public void setIs_expert(int is_expert) {
        this.is_expert = is_expert;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }
}
