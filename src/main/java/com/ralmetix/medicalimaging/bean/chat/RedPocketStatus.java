/*
 * Holds red pocket status values, such as rpid, rptype, luck_word, page_type, tips and
 * show_detail, together with a nested SenderInfoBean of sender values. Both classes are plain
 * field holders with getters and setters and no logic. Neither implements Serializable, unlike
 * RedPocketModel.
 */
package com.ralmetix.medicalimaging.bean.chat;

public class RedPocketStatus {

    private String rpid;
    private SenderInfoBean sender_info;
    /**
     * rptype is a String here, while RedPocketPost holds rptype as an int, so values passed
     * between the two need conversion.
     */
    private String rptype;
    private String luck_word;
    /**
     * page_type defaults to 0 when never set, and no range is checked.
     */
    private int page_type;
    private String tips;
    /**
     * show_detail is a String rather than a boolean, so any flag meaning is left to callers.
     */
    private String show_detail;


    public String getRpid() {
        return rpid;
    }

    public void setRpid(String rpid) {
        this.rpid = rpid;
    }

    /**
     * Returns null when no sender info was set, so callers must check before reading its fields.
     */
    public SenderInfoBean getSender_info() {
        return sender_info;
    }

    public void setSender_info(SenderInfoBean sender_info) {
        this.sender_info = sender_info;
    }

    public String getRptype() {
        return rptype;
    }

    public void setRptype(String rptype) {
        this.rptype = rptype;
    }

    public String getLuck_word() {
        return luck_word;
    }

    public void setLuck_word(String luck_word) {
        this.luck_word = luck_word;
    }

    public int getPage_type() {
        return page_type;
    }

    public void setPage_type(int page_type) {
        this.page_type = page_type;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getShow_detail() {
        return show_detail;
    }

    public void setShow_detail(String show_detail) {
        this.show_detail = show_detail;
    }

    /**
     * Static nested, so it can be created without a RedPocketStatus instance; it is attached only
     * through setSender_info.
     */
    public static class SenderInfoBean {

        private String id;
        private String username;
        private String truename;
        private String head_ico;
        private String post_title;
        /**
         * is_expert is an int here but a String in RedPocketModel, so the same name carries
         * different types across these beans.
         */
        private int is_expert;
        private String practice_hospital;
        private String specialty_name;
        private String verified_status;
        private String thread;
        private String admin_level;
        /**
         * Kept as a plain String with no parsing.
         */
        private String expert_info;
        /**
         * Defaults to 0 when unset; the class gives no meaning to its values.
         */
        private int follow_status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getTruename() {
            return truename;
        }

        public void setTruename(String truename) {
            this.truename = truename;
        }

        public String getHead_ico() {
            return head_ico;
        }

        public void setHead_ico(String head_ico) {
            this.head_ico = head_ico;
        }

        public String getPost_title() {
            return post_title;
        }

        public void setPost_title(String post_title) {
            this.post_title = post_title;
        }

        public int getIs_expert() {
            return is_expert;
        }

        public void setIs_expert(int is_expert) {
            this.is_expert = is_expert;
        }

        public String getPractice_hospital() {
            return practice_hospital;
        }

        public void setPractice_hospital(String practice_hospital) {
            this.practice_hospital = practice_hospital;
        }

        public String getSpecialty_name() {
            return specialty_name;
        }

        public void setSpecialty_name(String specialty_name) {
            this.specialty_name = specialty_name;
        }

        public String getVerified_status() {
            return verified_status;
        }

        public void setVerified_status(String verified_status) {
            this.verified_status = verified_status;
        }

        public String getThread() {
            return thread;
        }

        public void setThread(String thread) {
            this.thread = thread;
        }

        public String getAdmin_level() {
            return admin_level;
        }

        public void setAdmin_level(String admin_level) {
            this.admin_level = admin_level;
        }

        public String getExpert_info() {
            return expert_info;
        }

        public void setExpert_info(String expert_info) {
            this.expert_info = expert_info;
        }

        public int getFollow_status() {
            return follow_status;
        }

        public void setFollow_status(int follow_status) {
            this.follow_status = follow_status;
        }
    }



}
