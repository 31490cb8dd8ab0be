/*
 * Mutable carrier of navigation extras: each setter stores its argument unchanged and each getter
 * hands it back, with no checks, defaults or links between fields. Because the class is
 * Serializable, every object reachable from it must also be Serializable when it is written out,
 * or writing fails with NotSerializableException. The HomeListResponseData it can hold meets this,
 * together with its ContentInfoBean list.
 */
package com.ralmetix.medicalimaging.newversion.model;

import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.newversion.response.HomeListResponseData;
import java.io.Serializable;

/**
 * The extras one screen hands to the next in a Bundle (ids, titles, login and verification state, the card that was tapped).
 */
public class CommonExtraData implements Serializable {
    private String id;
    private String title;
    private String sub_title;
    private String image_url;
    private String content;
    /**
     * The type-like strings (contentType, classType, moduleType, fromClass, show_type, loginType)
     * are free text here; no allowed values are checked, so sender and receiver must agree on the
     * exact spelling.
     */
    private String contentType;
    private String classType;
    private String moduleType;
    private String fromClass;
    private String show_type;
    private String loginType;
    /**
     * phone and yanzhengma are kept exactly as passed, with no trimming or format check.
     */
    private String phone;
    private String yanzhengma;
    private String specialty_id;
    private String navigationId;
    private IntentReward intentReward;
    /**
     * Despite its name, this holds a single HomeListResponseData card, not a list;
     * getHomeIndexListBean returns the stored reference itself.
     */
    private HomeListResponseData homeIndexListBean;

    public String getId() {
        return id;
    }

    /**
     * Setters accept null, which simply clears the field; getters then return null, so readers
     * must check.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getFromClass() {
        return fromClass;
    }

    public void setFromClass(String fromClass) {
        this.fromClass = fromClass;
    }

    public String getShow_type() {
        return show_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getYanzhengma() {
        return yanzhengma;
    }

    public void setYanzhengma(String yanzhengma) {
        this.yanzhengma = yanzhengma;
    }

    public void setSpecialty_id(String specialty_id) {
        this.specialty_id = specialty_id;
    }

    public void setNavigationId(String navigationId) {
        this.navigationId = navigationId;
    }

    /**
     * Returns whatever reference was last set, or null if setIntentReward was never called.
     */
    public IntentReward getIntentReward() {
        return intentReward;
    }

    public void setIntentReward(IntentReward intentReward) {
        this.intentReward = intentReward;
    }

    public HomeListResponseData getHomeIndexListBean() {
        return homeIndexListBean;
    }

    public void setHomeIndexListBean(HomeListResponseData homeIndexListBean) {
        this.homeIndexListBean = homeIndexListBean;
    }
}
