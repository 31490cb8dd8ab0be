/*
 * Collects registration inputs as Strings in a Serializable object that can be built empty and
 * filled by setters, or filled in one call through the five-argument constructor.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

/**
 * 注册的请求参数
 */
public class RegistRequestBean implements Serializable {
    /**
     * The fixed serialVersionUID of -1 has to stay the same for older serialized instances to
     * load.
     */
    private static final long serialVersionUID = -1L;
    //手机号
    private String cellPhone;
    //密码
    private String password;
    //短信验证码
    private String verifyCode;
    //擅长领域
    private String specialty_id;
    //标签
    private String ids;

    private String invitecode;//邀请码


    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getSpecialty_id() {
        return specialty_id;
    }

    public void setSpecialty_id(String specialty_id) {
        this.specialty_id = specialty_id;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public RegistRequestBean() {
    }

    /**
     * The five-argument constructor sets every field except ids, which stays null until setIds is
     * called.
     */
    public RegistRequestBean(String cellPhone, String password, String verifyCode, String specialty_id, String invitecode) {
        this.cellPhone = cellPhone;
        this.password = password;
        this.verifyCode = verifyCode;
        this.specialty_id = specialty_id;
        this.invitecode = invitecode;
    }


    @Override
    public String toString() {
        // Every field appears quoted in declaration order, and a null field prints as null inside
        // the quotes; after the five-argument constructor, for example, the text ends with
        // ids='null' followed by the invite code.
        return "RegistRequestBean{" +
                "cellPhone='" + cellPhone + '\'' +
                ", password='" + password + '\'' +
                ", verifyCode='" + verifyCode + '\'' +
                ", specialty_id='" + specialty_id + '\'' +
                ", ids='" + ids + '\'' +
                ", invitecode='" + invitecode + '\'' +
                '}';
    }
}
