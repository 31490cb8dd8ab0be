/*
 * Holds one hospital's id, alias, name, grade and city as strings. Because it is Serializable, an
 * instance can be put in an Intent or Bundle extra. Grade and city have setters only, while id,
 * alias and name can be read back.
 */
package com.ralmetix.medicalimaging.model;

import java.io.Serializable;

public class HospitalModel implements Serializable {
    private String hospital_id;
    private String alias;
    private String name;
    private String grade;
    private String city;

    public String getHospital_id() {
        return hospital_id;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
