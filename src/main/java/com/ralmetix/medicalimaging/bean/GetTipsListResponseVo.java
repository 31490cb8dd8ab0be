/*
 * A ResponseVo wrapping one response object whose data_list holds the tips. Each DataListBean is
 * read-only and carries an id, an img_url, a main_title, a subtitle and num.
 */
package com.ralmetix.medicalimaging.bean;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import java.io.Serializable;
import java.util.List;

public class GetTipsListResponseVo extends ResponseVo {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        private List<DataListBean> data_list;

        public List<DataListBean> getData_list() {
            return data_list;
        }

        public static class DataListBean implements Serializable {
            private String id;
            private String img_url;
            private String main_title;
            private String subtitle;
            /**
             * num is a String, so a caller needing a number must parse it and handle text that is
             * not numeric.
             */
            private String num;

            public String getId() {
                return id;
            }

            public String getImg_url() {
                return img_url;
            }

            public String getMain_title() {
                return main_title;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public String getNum() {
                return num;
            }
        }
    }
}
