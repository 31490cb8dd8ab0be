/*
 * Wraps a response that extends ResponseVo around one ResponseBean holding two lists. user_infos
 * holds UserInfosBean entries of per-user profile fields, and user_groups holds UserGroupsBean
 * entries of per-group fields. The nested classes are static, so each can be built without an
 * outer instance. Every member is a plain get/set pair with no checks or conversions, so unset
 * String and List fields read null and int fields read 0.
 */
package com.ralmetix.medicalimaging.bean.isearch;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;

import java.util.List;

public class GroupUserResponseVo extends ResponseVo{

    /**
     * Null until setResponse is called; a chain such as getResponse().getUser_infos() throws
     * NullPointerException when it was never set.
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
         * The two lists are independent: no position in user_infos is tied to a position in
         * user_groups, and either may be null or empty.
         */
        private List<UserInfosBean> user_infos;
        private List<UserGroupsBean> user_groups;

        public List<UserInfosBean> getUser_infos() {
            // Returns the list reference itself, so changes made through it alter this bean's
            // list.
            return user_infos;
        }

        public void setUser_infos(List<UserInfosBean> user_infos) {
            this.user_infos = user_infos;
        }

        /**
         * Returns the stored list as is; entries with the same gid are not merged, since nothing
         * here compares them.
         */
        public List<UserGroupsBean> getUser_groups() {
            return user_groups;
        }

        public void setUser_groups(List<UserGroupsBean> user_groups) {
            this.user_groups = user_groups;
        }

        /**
         * Three fields, follow_status, isinside and level, are ints that read 0 when unset, so an
         * absent value cannot be told from a real 0. The other fifteen fields are Strings.
         */
        public static class UserInfosBean {

            private String id;
            private String username;
            private String truename;
            /**
             * head_ico is a single String; there is no separate large and small image field like
             * smallUrl and originalUrl in SubComment.
             */
            private String head_ico;
            private String post_title;
            /**
             * is_expert and verified_status are Strings, so checks on them compare text and must
             * allow null.
             */
            private String is_expert;
            private String practice_hospital;
            private String specialty_name;
            private String verified_status;
            private String thread;
            private String admin_level;
            private String expert_info;
            /**
             * follow_status is an int while is_expert and verified_status are Strings, so the two
             * kinds of flag are compared differently.
             */
            private int follow_status;
            private String sex;
            private int isinside;
            /**
             * exp is a String while level is an int; neither is computed from the other in this
             * class.
             */
            private String exp;
            private int level;
            private String adorn_badge;

            /**
             * id is a String, so comparing ids is text comparison; for example, "07" and "7"
             * differ.
             */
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

            public String getIs_expert() {
                return is_expert;
            }

            public void setIs_expert(String is_expert) {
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

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public int getIsinside() {
                return isinside;
            }

            public void setIsinside(int isinside) {
                this.isinside = isinside;
            }

            public String getExp() {
                return exp;
            }

            public void setExp(String exp) {
                this.exp = exp;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public String getAdorn_badge() {
                return adorn_badge;
            }

            public void setAdorn_badge(String adorn_badge) {
                this.adorn_badge = adorn_badge;
            }
        }

        /**
         * Eleven String fields and three int fields (mute, in_group and mem_num); like
         * UserInfosBean, it only stores what it is given.
         */
        public static class UserGroupsBean {

            private String gid;
            private String gname;
            /**
             * ctime and gboard_utime are raw Strings; any conversion to a time is left to the code
             * that reads them.
             */
            private String ctime;
            private String gauid;
            private String gausername;
            private String gprop;
            private String gicon;
            private String gdesc;
            private String gboard;
            private String gboard_utime;
            /**
             * gahead_ico is a separate field from head_ico in UserInfosBean; nothing copies one
             * into the other.
             */
            private String gahead_ico;

            /**
             * mute and in_group read 0 when unset, the same as an explicit 0.
             */
            private int mute;
            private int in_group;
            /**
             * mem_num is a stored number, not derived from user_infos or any other list here.
             */
            private int mem_num;

            public String getGid() {
                return gid;
            }

            public void setGid(String gid) {
                this.gid = gid;
            }

            public String getGname() {
                return gname;
            }

            public void setGname(String gname) {
                this.gname = gname;
            }

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public String getGauid() {
                return gauid;
            }

            public void setGauid(String gauid) {
                this.gauid = gauid;
            }

            public String getGausername() {
                return gausername;
            }

            public void setGausername(String gausername) {
                this.gausername = gausername;
            }

            public String getGprop() {
                return gprop;
            }

            public void setGprop(String gprop) {
                this.gprop = gprop;
            }

            public String getGicon() {
                return gicon;
            }

            public void setGicon(String gicon) {
                this.gicon = gicon;
            }

            public String getGdesc() {
                return gdesc;
            }

            public void setGdesc(String gdesc) {
                this.gdesc = gdesc;
            }

            public String getGboard() {
                return gboard;
            }

            public void setGboard(String gboard) {
                this.gboard = gboard;
            }

            public String getGboard_utime() {
                return gboard_utime;
            }

            public void setGboard_utime(String gboard_utime) {
                this.gboard_utime = gboard_utime;
            }

            public String getGahead_ico() {
                return gahead_ico;
            }

            public void setGahead_ico(String gahead_ico) {
                this.gahead_ico = gahead_ico;
            }

            public int getMute() {
                return mute;
            }

            public void setMute(int mute) {
                this.mute = mute;
            }

            public int getIn_group() {
                return in_group;
            }

            public void setIn_group(int in_group) {
                this.in_group = in_group;
            }

            public int getMem_num() {
                return mem_num;
            }

            public void setMem_num(int mem_num) {
                this.mem_num = mem_num;
            }
        }
    }
}
