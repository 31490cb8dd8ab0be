/*
 * Carries the content of one forum post being composed: its type, text sections for a case
 * write-up, tags, categories, mentioned friends, groups and images. A Builder is created with the
 * post type and collects optional values through chained setters. Its build() copies every builder
 * field into the new bean; videos has no builder field. After building, only imagePath and videos
 * can change, through their setters. Arrays, lists and the JSONArray are stored by reference, so
 * the bean, the builder and the caller share those objects.
 */
package com.ralmetix.medicalimaging.bean.forum;

import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Final, so it cannot be subclassed, and its private constructor is reached through
 * Builder.build().
 */
public final class PostsBean {
    private final int postType;
    /**
     * Not final, so setImagePath can replace the whole array after build().
     */
    private String[] imagePath;
    private final String message;
    private final String tell_history;
    private final String check_body;
    private final String analysis_check;
    private final String tentative_diagnosis;
    private final String subject;
    private final String[] tag_ids;
    private final JSONArray category;
    private final String patient_name;
    private final String age;
    private final String gender;

    private final String[] friends;
    private final String postId;

    private final ArrayList<String> at_friend_list;


    private final String categoryText;
    private final String tagsText;
    private final String metionText;
    private final String groupText;


    private final String[] groupIds;

    private final String options;

    private final String shareType;

    /**
     * Has no Builder counterpart and is not set in the constructor, so it stays null until
     * setVideos is called.
     */
    private ArrayList<PhotoInfo> videos;

    /**
     * Copies the builder fields one by one. A field added to both classes but left out of this
     * list stays at its Java default in the bean, with no compile error.
     */
    private PostsBean(Builder builder) {
        this.postType = builder.postType;
        this.message = builder.message;
        this.analysis_check = builder.analysis_check;
        this.tell_history = builder.tell_history;
        this.tentative_diagnosis = builder.tentative_diagnosis;
        this.category = builder.category;
        this.check_body = builder.check_body;
        this.friends = builder.friends;
        this.imagePath = builder.imagePath;
        this.postId =builder.postId;
        this.subject = builder.subject;
        this.tag_ids = builder.tag_ids;
        this.age = builder.age;
        this.patient_name = builder.patient_name;
        this.at_friend_list = builder.at_friend_list;
        this.gender = builder.gender;
        this.shareType = builder.shareType;
        this.categoryText = builder.categoryText;
        this.tagsText = builder.tagsText;
        this.metionText = builder.metionText;
        this.groupText = builder.groupText;
        this.groupIds =builder.groupIds;
        this.options = builder.options;
    }

    public int getPostType() {
        return postType;
    }

    /**
     * Returns the stored array itself, so writes to its elements change this bean and any builder
     * or other bean sharing that array.
     */
    public String[] getImagePath() {
        return imagePath;
    }

    public void setImagePath(String[] imagePath) {
        this.imagePath = imagePath;
    }

    public String getMessage() {
        return message;
    }

    public String getTell_history() {
        return tell_history;
    }

    public String getCheck_body() {
        return check_body;
    }

    public String getAnalysis_check() {
        return analysis_check;
    }

    public String getTentative_diagnosis() {
        return tentative_diagnosis;
    }

    public String getSubject() {
        return subject;
    }

    public String[] getTag_ids() {
        return tag_ids;
    }

    public JSONArray getCategory() {
        return category;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public String[] getFriends() {
        return friends;
    }

    public String getPostId() {
        return postId;
    }

    public String getCategoryText() {
        return categoryText;
    }

    public String getTagsText() {
        return tagsText;
    }

    public String getMetionText() {
        return metionText;
    }

    public String getGroupText() {
        return groupText;
    }


    public String[] getGroupIds() {
        return groupIds;
    }

    public String getOptions() {
        return options;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public String getShareType() {
        return shareType;
    }

    public ArrayList<PhotoInfo> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<PhotoInfo> videos) {
        this.videos = videos;
    }

    /**
     * Returns the list passed to postat_friend_list, or null if that method was never called.
     */
    public ArrayList<String> getAt_friend_list() {
        return at_friend_list;
    }

    public static class Builder {
        /**
         * postType is the one required value and is final in the builder, so each Builder makes
         * beans of a single type.
         */
        public Builder(int postType) {
            this.postType = postType;
        }

        private final int postType;
        private String[] imagePath;
        private String message ;
        private String patient_name;
        private String tell_history;
        private String check_body;
        private String analysis_check;
        private String tentative_diagnosis;
        private String subject;
        private String[] tag_ids;
        private JSONArray category;
        private String[] friends;
        private String postId;
        private ArrayList<String> at_friend_list; //@的好友
        private String categoryText;
        private String tagsText;
        private String metionText;
        private String groupText;
        private String[] groupIds;
        private String options;

        private String age;
        private String gender;
        private String shareType;

        public Builder message(String hint) {
            this.message = hint;
            return this;
        }

        public Builder imagePath(String[] imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder tellHistory(String tell_history) {
            this.tell_history = tell_history;
            return this;
        }

        public Builder checkBody(String sub_title) {
            this.check_body = sub_title;
            return this;
        }

        public Builder analysisCheck(String brief) {
            this.analysis_check = brief;
            return this;
        }

        /**
         * Stores the value into tentative_diagnosis whatever the parameter is called; the same
         * holds for checkBody, analysisCheck, subject and category, whose parameter names differ
         * from the fields they fill.
         */
        public Builder tentativeDiagnosis(String categaryId) {
            this.tentative_diagnosis = categaryId;
            return this;
        }

        public Builder subject(String route) {
            this.subject = route;
            return this;
        }


        /**
         * patient_name and postpatient_name both write the same field, so the one called last
         * wins; for example, patient_name("A").postpatient_name("B") builds with getPatient_name()
         * returning "B".
         */
        public Builder patient_name(String patient_name) {
            this.patient_name = patient_name;
            return this;
        }


        /**
         * The array is kept as passed, so editing its elements after build() also changes the tag
         * ids of beans already built.
         */
        public Builder tagIds(String[] tagids) {
            this.tag_ids = tagids;
            return this;
        }

        /**
         * The JSONArray is stored by reference; put calls on it later show through getCategory()
         * on beans already built.
         */
        public Builder category(JSONArray departmentid) {
            this.category = departmentid;
            return this;
        }


        public Builder friends(String[] friends) {
            this.friends = friends;
            return this;
        }

        public Builder postId(String postId) {
            this.postId = postId;
            return this;
        }

        public Builder postpatient_name(String patient_name) {
            this.patient_name = patient_name;
            return this;
        }


        public Builder postat_friend_list(ArrayList<String> at_friend_list) {
            this.at_friend_list = at_friend_list;
            return this;
        }

        public Builder categoryText(String categoryText) {
            this.categoryText = categoryText;
            return this;
        }

        public Builder tagsText(String tagsText) {
            this.tagsText = tagsText;
            return this;
        }

        public Builder metionText(String metionText) {
            this.metionText = metionText;
            return this;
        }

        public Builder groupText(String groupText) {
            this.groupText = groupText;
            return this;
        }


        public Builder groupIds(String[] groupIds) {
            this.groupIds = groupIds;
            return this;
        }

        public Builder options(String options) {
            this.options = options;
            return this;
        }

        public Builder gender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder age(String age) {
            this.age = age;
            return this;
        }

        public Builder shareType(String shareType) {
            this.shareType = shareType;
            return this;
        }


        /**
         * Returns this builder unchanged, so code holding only the result of a chain can get the
         * builder back.
         */
        public Builder getBuilder(){
            return this;
        }

        /**
         * Each call makes a new bean from the current builder state, so two beans built from one
         * builder share its arrays, list and JSONArray. Example: new
         * Builder(1).message("hi").build() has postType 1, message "hi", and null for every other
         * reference field.
         */
        public PostsBean build(){
            return new PostsBean(this);
        }
    }
}
