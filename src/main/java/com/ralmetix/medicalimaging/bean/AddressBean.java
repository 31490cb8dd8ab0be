/*
 * Holds one delivery address: recipient dl_name and cellphone, four region levels each as a plain
 * value plus a _name variant, the detail line, zip code, a ready complete_address string and the
 * is_default flag. Only is_default has a setter, so it is the one field the app can change on an
 * address it already holds.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {
    private String uaddid;
    private String dl_name;
    private String cellphone;
    private String province;
    private String city;
    private String country;
    private String street;
    private String province_name;
    private String city_name;
    private String country_name;
    private String street_name;
    private String detail;
    private String zip_code;
    /**
     * Kept as given; nothing in this class builds it from the region and detail fields.
     */
    private String complete_address;
    private String is_default;

    public String getUaddid() {
        return uaddid;
    }

    public String getDl_name() {
        return dl_name;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getStreet() {
        return street;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getStreet_name() {
        return street_name;
    }

    public String getDetail() {
        return detail;
    }

    public String getZip_code() {
        return zip_code;
    }

    public String getComplete_address() {
        return complete_address;
    }

    public String getIs_default() {
        return is_default;
    }

    /**
     * is_default is a String rather than a boolean, so callers compare its text value.
     */
    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
