package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

/**
 * A subscribable thread/tag/topic as the subscribe screens pass it around: id, name and dis_cate kind.
 */
public class SubscribeCatetory implements Serializable {
    private String typeId;
    private String typeName;
    private String disCate;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getDisCate() {
        return disCate;
    }

    public void setDisCate(String disCate) {
        this.disCate = disCate;
    }
}
