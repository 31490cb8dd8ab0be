/*
 * Response subclass for a sign-in result whose serializable DataBean carries only the show_gift
 * flag.
 */
package com.ralmetix.medicalimaging.net.response;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;

import java.io.Serializable;

/**
 * 类描述：签到
 */

public class SignUpResponse extends ResponseVo {

    /**
     * response : {"show_gift":"1"}
     */

    private DataBean response;

    public DataBean getResponse() {
        return response;
    }

    public void setResponse(DataBean response) {
        this.response = response;
    }

    /**
     * show_gift : 1
     */
    public static class DataBean implements Serializable{
        /**
         * The flag is text, e.g. "1" in the sample, so checks against it must be string
         * comparisons; it is null when unset.
         */
        private String show_gift;

        public String getShow_gift() {
            return show_gift;
        }

        public void setShow_gift(String show_gift) {
            this.show_gift = show_gift;
        }
    }
}
