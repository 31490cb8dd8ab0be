/*
 * Holds the values one pay-password screen passes to the next, each as a String that starts null
 * and changes only through its setter: the current, new and repeated password, a verification
 * code, a phone number, a title and a step marker. It implements Serializable and has no logic of
 * its own, so every field is written out as it stands when the object is serialized.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

/**
 * 设置支付密码的中间值传递
 */
public class IntentPayPassword implements Serializable{
    /**
     * Each password value is kept as a plain String, and nothing here compares payPasswordNew with
     * payPasswordSecond, so any matching has to happen in the caller.
     */
    private String payPasswordNew;
    private String payPasswordOrigin;
    private String payPasswordSecond;
    private String title;
    private String verifyCode;
    private String viewStep;
    private String cellPhone;

    public String getPayPasswordNew() {
        return payPasswordNew;
    }

    public void setPayPasswordNew(String payPasswordNew) {
        this.payPasswordNew = payPasswordNew;
    }

    public String getPayPasswordOrigin() {
        return payPasswordOrigin;
    }

    public void setPayPasswordOrigin(String payPasswordOrigin) {
        this.payPasswordOrigin = payPasswordOrigin;
    }

    public String getPayPasswordSecond() {
        return payPasswordSecond;
    }

    public void setPayPasswordSecond(String payPasswordSecond) {
        this.payPasswordSecond = payPasswordSecond;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getViewStep() {
        return viewStep;
    }

    public void setViewStep(String viewStep) {
        this.viewStep = viewStep;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }
}
