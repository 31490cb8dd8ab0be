/*
 * Holds a reply's "response" payload: an eorg_phone string and a list of named groups, each
 * holding content entries. All values stay as the strings sent, including is_invited.
 */
package com.ralmetix.medicalimaging.net.response;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import java.io.Serializable;
import java.util.List;

public class JiHuiZhenResponseVo extends ResponseVo {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    /**
     * The top of the payload: one phone for the whole organisation, plus the grouped entries.
     */
    public static class ResponseBean implements Serializable {
        private String eorg_phone;
        private List<ListBean> list;

        public String getEorg_phone() {
            return eorg_phone;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One group: group_name heads the entries in content.
         */
        public static class ListBean implements Serializable {
            private String group_name;
            private List<ContentBean> content;

            public String getGroup_name() {
                return group_name;
            }

            public List<ContentBean> getContent() {
                return content;
            }

            /**
             * One entry, with its display name, invite flag, phone numbers, working time and
             * thread_uid.
             */
            public static class ContentBean implements Serializable {
                private String id;
                private String show_name;
                private String is_invited;
                private String second_phone;
                private String urgent_phone;
                private String work_time;
                private String thread_uid;
                /**
                 * itemType and show_name are the only fields with setters, so code can change them
                 * after the reply is read. itemType is also the only int field.
                 */
                private int itemType;

                public String getId() {
                    return id;
                }

                public String getShow_name() {
                    return show_name;
                }

                public void setShow_name(String show_name) {
                    this.show_name = show_name;
                }

                public String getIs_invited() {
                    return is_invited;
                }

                public String getSecond_phone() {
                    return second_phone;
                }

                public String getUrgent_phone() {
                    return urgent_phone;
                }

                public String getWork_time() {
                    return work_time;
                }

                public String getThread_uid() {
                    return thread_uid;
                }

                public int getItemType() {
                    return itemType;
                }

                public void setItemType(int itemType) {
                    this.itemType = itemType;
                }
            }
        }
    }
}
