/*
 * Pairs a type string with a SpecialSubjectData list; the list has a setter but no getter in this
 * class.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;
import java.util.List;

public class SubjectBean implements Serializable {
    private String type;
    private List<SpecialSubjectData> obj;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setObj(List<SpecialSubjectData> obj) {
        this.obj = obj;
    }
}
