/*
 * Serializable pair of a countryName and a phoneCode, both plain strings with getters and setters
 * and no checks, so either may be null or empty.
 */
package com.ralmetix.medicalimaging.newversion.entity;

import java.io.Serializable;

public class QuHaoEntity implements Serializable {
    private String countryName;
    private String phoneCode;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }
}
