/*
 * A result pair of a code and a tips message; code is a String, so callers compare it as text.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

public class ResultNew implements Serializable {
    private String code;
    private String tips;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
