/*
 * A badge response: a list of groups, each with a group_name, own and all counts kept as strings,
 * and its badges in content. Each ContentBean is read-only and carries id, name, description,
 * logo_url, an is_grey string, the int flags is_own and is_peidai, and a show_message text.
 */
package com.ralmetix.medicalimaging.bean;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import java.io.Serializable;
import java.util.List;

public class GetAllBadgesResponseVo extends ResponseVo {
    private List<ResponseBean> response;

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        private String group_name;
        /**
         * own and all are strings, so any count arithmetic needs parsing by the caller first.
         */
        private String own;
        private String all;
        private List<ContentBean> content;

        public String getGroup_name() {
            return group_name;
        }

        public String getOwn() {
            return own;
        }

        public String getAll() {
            return all;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public static class ContentBean implements Serializable {
            private String id;
            private String name;
            private String description;
            private String logo_url;
            private String is_grey;
            /**
             * is_own and is_peidai are ints while is_grey is a String, so these flags are not read
             * the same way.
             */
            private int is_own;
            private int is_peidai;
            private String show_message;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public String getLogo_url() {
                return logo_url;
            }

            public String getIs_grey() {
                return is_grey;
            }

            public int getIs_own() {
                return is_own;
            }

            public int getIs_peidai() {
                return is_peidai;
            }

            public String getShow_message() {
                return show_message;
            }
        }
    }
}
