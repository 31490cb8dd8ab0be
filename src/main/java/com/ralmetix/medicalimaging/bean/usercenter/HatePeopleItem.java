/*
 * Holds a user's id, name and major in public fields, with read-only getters; getUserId returns
 * the id field.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

public class HatePeopleItem {

    public String id;
    public String name;
    public String major;

    public String getName() {
        return name ;
    }

    public String getMajor() {
        return major;
    }

    public String getUserId() {
        return id;
    }
}
