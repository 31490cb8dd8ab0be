/*
 * Holds a reply's "response" payload, which carries only cb_count, a count kept as the string
 * sent.
 */
package com.ralmetix.medicalimaging.net.response;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import java.io.Serializable;

public class ConstributionCountResponseVo extends ResponseVo {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        private String cb_count;

        public String getCb_count() {
            return cb_count;
        }
    }
}
