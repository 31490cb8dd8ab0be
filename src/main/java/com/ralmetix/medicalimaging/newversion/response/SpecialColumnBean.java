/*
 * A named group of special columns: a name plus a list of ListBean entries, each with its own id,
 * name and is_rss flag.
 */
package com.ralmetix.medicalimaging.newversion.response;

import java.io.Serializable;
import java.util.List;

public class SpecialColumnBean implements Serializable {
    private String name;
    private List<ListBean> list;

    public String getName() {
        return name;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String id;
        private String name;
        /**
         * is_rss is a string, not a boolean, so compare it as text.
         */
        private String is_rss;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIs_rss() {
            return is_rss;
        }
    }
}
