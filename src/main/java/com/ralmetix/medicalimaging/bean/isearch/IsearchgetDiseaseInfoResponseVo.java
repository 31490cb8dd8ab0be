/*
 * Response wrapper shaped like GetDrugInfoResponseVo: the nested ResponseBean holds two HTML
 * strings, html_info_ch and html_info_en, plus an is_collected value.
 */
package com.ralmetix.medicalimaging.bean.isearch;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import java.io.Serializable;

public class IsearchgetDiseaseInfoResponseVo extends ResponseVo {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        private String html_info_ch;
        private String html_info_en;
        /**
         * A string, not a boolean, so callers test its text to decide the collected state.
         */
        private String is_collected;

        public String getHtml_info_ch() {
            return html_info_ch;
        }

        public String getHtml_info_en() {
            return html_info_en;
        }

        public String getIs_collected() {
            return is_collected;
        }
    }
}
