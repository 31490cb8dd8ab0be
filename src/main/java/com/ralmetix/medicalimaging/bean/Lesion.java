/*
 * A named group, type_name, of Disease entries; both fields are mutable and disease_list stays
 * null until set.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;
import java.util.List;

public class Lesion implements Serializable {
    private String type_name;
    private List<Disease> disease_list;

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public List<Disease> getDisease_list() {
        return disease_list;
    }

    public void setDisease_list(List<Disease> disease_list) {
        this.disease_list = disease_list;
    }
}
