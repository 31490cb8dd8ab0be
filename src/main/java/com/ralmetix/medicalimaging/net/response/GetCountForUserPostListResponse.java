/*
 * Response subclass whose DataBean carries two user counts, posts and favourites, both as strings
 * such as "205" and "28" in the sample.
 */
package com.ralmetix.medicalimaging.net.response;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;

/**
 * 类描述：获取用户相关的一些数量信息
 */

public class GetCountForUserPostListResponse extends ResponseVo {

    /**
     * response : {"my_post_count":"205","my_favourite_count":"28"}
     */

    private DataBean response;

    public DataBean getResponse() {
        return response;
    }

    public void setResponse(DataBean response) {
        this.response = response;
    }

    public static class DataBean {
        /**
         * The counts are kept as text, so a caller must parse them; for example,
         * Integer.parseInt("205") gives 205, while a null or non-numeric value makes that call
         * throw NumberFormatException.
         */
        private String my_post_count;
        private String my_favourite_count;

        public String getMy_post_count() {
            return my_post_count;
        }

        public void setMy_post_count(String my_post_count) {
            this.my_post_count = my_post_count;
        }

        public String getMy_favourite_count() {
            return my_favourite_count;
        }

        public void setMy_favourite_count(String my_favourite_count) {
            this.my_favourite_count = my_favourite_count;
        }
    }
}
