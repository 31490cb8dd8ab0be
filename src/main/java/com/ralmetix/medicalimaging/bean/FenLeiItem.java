package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

/**
 * One row of the category chooser: type tells title rows from content rows, data holds a TitleItem or a FenLeiBen.
 */
public class FenLeiItem implements Serializable {
    private int type;
    private Object data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
