/*
 * Wraps a response that extends ResponseVo around one ResponseBean, which holds a TwinkleBean and
 * two lists of HomePageResponseData, classify and data_list. TwinkleBean is a static class nested
 * in the outer class, not in ResponseBean. All members are plain get/set pairs with no checks.
 */
package com.ralmetix.medicalimaging.bean.isearch;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;

import java.util.List;

public class HomePageResponseVo extends ResponseVo {

    /**
     * Null until setResponse; every read through getResponse() needs it set first.
     */
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    public static class ResponseBean {

        /**
         * Reads null when not set, so its fields need a null check before use.
         */
        private TwinkleBean twinkle;
        /**
         * classify and data_list share an element type but are separate lists; nothing moves items
         * between them.
         */
        private List<HomePageResponseData> classify;
        private List<HomePageResponseData> data_list;

        public List<HomePageResponseData> getClassify() {
            return classify;
        }

        public void setClassify(List<HomePageResponseData> classify) {
            this.classify = classify;
        }

        public TwinkleBean getTwinkle() {
            return twinkle;
        }

        public void setTwinkle(TwinkleBean twinkle) {
            this.twinkle = twinkle;
        }

        public List<HomePageResponseData> getData_list() {
            return data_list;
        }

        public void setData_list(List<HomePageResponseData> data_list) {
            this.data_list = data_list;
        }

    }

    public static class TwinkleBean {
        private String twinkle_main_title;
        private String twinkle_title;
        private String twinkle_desc;
        /**
         * twinkle_version and is_show are ints that read 0 when unset; the other four fields are
         * Strings that read null.
         */
        private int twinkle_version;
        private String class_type;
        private int is_show;


        public String getTwinkle_main_title() {
            return twinkle_main_title;
        }

        public void setTwinkle_main_title(String twinkle_main_title) {
            this.twinkle_main_title = twinkle_main_title;
        }

        public String getTwinkle_title() {
            return twinkle_title;
        }

        public void setTwinkle_title(String twinkle_title) {
            this.twinkle_title = twinkle_title;
        }

        public String getTwinkle_desc() {
            return twinkle_desc;
        }

        public void setTwinkle_desc(String twinkle_desc) {
            this.twinkle_desc = twinkle_desc;
        }

        public int getTwinkle_version() {
            return twinkle_version;
        }

        public void setTwinkle_version(int twinkle_version) {
            this.twinkle_version = twinkle_version;
        }

        public String getClass_type() {
            return class_type;
        }

        public void setClass_type(String class_type) {
            this.class_type = class_type;
        }

        /**
         * Returns the stored int as is; no mapping to a boolean is done here.
         */
        public int getIs_show() {
            return is_show;
        }

        public void setIs_show(int is_show) {
            this.is_show = is_show;
        }
    }
}
