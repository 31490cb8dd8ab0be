/*
 * Wraps a list of DomainContent entries, each with a read-only id and thread_name plus a selected
 * flag the app can toggle.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;
import java.util.List;

public class DomainBean implements Serializable {
    private List<DomainContent> content;

    public List<DomainContent> getContent() {
        return content;
    }

    public static class DomainContent implements Serializable {
        private String id;
        private String thread_name;
        /**
         * Starts false and is the only field with a setter, so selection state lives on the entry
         * itself.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getThread_name() {
            return thread_name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
