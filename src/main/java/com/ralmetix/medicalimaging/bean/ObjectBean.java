package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

/**
 * One row of a mixed list: type says which kind of row it is (title, item, more ...) and obj holds that row's own data.
 */
public class ObjectBean implements Serializable {
    private int type;
    private Object obj;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
