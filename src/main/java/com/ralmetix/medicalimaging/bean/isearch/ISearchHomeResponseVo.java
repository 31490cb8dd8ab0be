/*
 * Response for the search home screen, nested under response. It holds a show_examination value, a
 * data_list_json string, a classify list of name and class_type pairs, and data_list sections that
 * each pair a title with entries.
 */
package com.ralmetix.medicalimaging.bean.isearch;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import java.io.Serializable;
import java.util.List;

public class ISearchHomeResponseVo extends ResponseVo {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        /**
         * Kept as text, so callers compare its value rather than test a boolean.
         */
        private String show_examination;
        /**
         * Held as a raw string rather than parsed objects, so whoever uses it must parse it.
         */
        private String data_list_json;
        private List<ClassifyBean> classify;
        private List<DataListBeanX> data_list;

        public String getShow_examination() {
            return show_examination;
        }

        public String getData_list_json() {
            return data_list_json;
        }

        public List<ClassifyBean> getClassify() {
            return classify;
        }

        public List<DataListBeanX> getData_list() {
            return data_list;
        }

        /**
         * Unlike the other nested types here, ClassifyBean has setters, so its name and class_type
         * can be changed after parsing.
         */
        public static class ClassifyBean implements Serializable {
            private String name;
            private String class_type;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getClass_type() {
                return class_type;
            }

            public void setClass_type(String class_type) {
                this.class_type = class_type;
            }
        }

        /**
         * Each section pairs a heading title with its ISearchCommonResponseData entries.
         */
        public static class DataListBeanX implements Serializable {
            private String title;
            private List<ISearchCommonResponseData> data_list;

            public String getTitle() {
                return title;
            }

            public List<ISearchCommonResponseData> getData_list() {
                return data_list;
            }
        }
    }
}
