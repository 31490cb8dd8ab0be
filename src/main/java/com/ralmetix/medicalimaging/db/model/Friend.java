/*
 * Friend is an ActiveAndroid model that maps one row of the "friends" table onto public fields,
 * each bound to a column by its @Column name. Two fields are ints, follow_status and
 * following_status, and the rest hold strings, including flag-like values such as is_expert,
 * verified_status and is_new. The getters and setters only read and assign the fields, with no
 * conversion, defaulting or checks. Rows are read and saved through the inherited Model methods,
 * which use these fields.
 */
package com.ralmetix.medicalimaging.db.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * ActiveAndroid uses this table name, not the class name, so raw queries must refer to "friends".
 */
@Table(name = "friends")
public class Friend extends Model {

    /**
     * The Java field is named followers but is stored in the "userid" column, so query by
     * "userid", not "followers".
     */
    @Column(name = "userid" )
    public String followers;
    @Column(name = "username" )
    public String username;
    @Column(name = "head_ico" )
    public String head_ico;
    /**
     * An int column holds 0 on a new object until it is set, because Java initialises int fields
     * to 0.
     */
    @Column(name = "follow_status" )
    public int follow_status;
    @Column(name = "following_status")
    public int following_status;
    /**
     * The Java field is expertId, but the column name is all lower case, "expertid".
     */
    @Column(name = "expertid" )
    public String expertId;
    /**
     * Held as a String, so callers compare text values rather than a boolean.
     */
    @Column(name = "is_expert" )
    public String is_expert;
    @Column(name = "truename" )
    public String truename;
    @Column(name = "specialty" )
    public String specialty;
    @Column(name = "expert_info" )
    public String expert_info;
    @Column(name = "practice_hospital" )
    public String practice_hospital;
    @Column(name = "post_title" )
    public String post_title;
    @Column(name = "addtime" )
    public String addtime;
    @Column(name = "verified_status" )
    public String verified_status;
    @Column(name = "admin_level" )
    public String admin_level;
    @Column(name = "is_new" )
    public String is_new;
    /**
     * The three extra columns are plain strings with no meaning given to them in this class.
     */
    @Column(name = "extra1" )
    public String extra1;
    @Column(name = "extra2" )
    public String extra2;
    @Column(name = "extra3" )
    public String extra3;

    /**
     * Each accessor reads or writes its field directly; a null passed to a String setter is stored
     * and saved as null.
     */
    public int getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(int follow_status) {
        this.follow_status = follow_status;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    /**
     * Returns the value stored in the "userid" column.
     */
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

    public String getHead_ico() {
        return head_ico;
    }

    public void setHead_ico(String head_ico) {
        this.head_ico = head_ico;
    }

    public int getFollowing_status() {
        return following_status;
    }

    public void setFollowing_status(int following_status) {
        this.following_status = following_status;
    }

    public String getExpertId() {
        return expertId;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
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

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }
}
