/*
 * Carries the fields of a vote post in final fields that are filled once, through the nested
 * Builder: chain its setters, then build() hands the builder to the private constructor, which
 * copies its current references. post_type_extend is the constant 5 in every instance and cannot
 * be set. Builder fields left unset come out null. The tag array, option list and JSONArray are
 * shared rather than copied, so later changes to them show through the getters.
 */
package com.ralmetix.medicalimaging.bean.forum;

import java.util.List;

import org.json.JSONArray;

public final class VotesBean {
    private final int post_type_extend=5;
    private final String subject;
    private final String attachment;
    private final JSONArray category;
    private final String[] tag_ids;
    private final List<String> vote_options;

    //构造函数设置为私有，外部无法访问
    private VotesBean(Builder builder) {
        subject = builder.subject;
        attachment = builder.attachment;
        category = builder.category;
        tag_ids = builder.tag_ids;
        vote_options = builder.vote_options;
    }

    public int getPost_type_extend() {
        return post_type_extend;
    }

    public String getSubject() {
        return subject;
    }

    public String getAttachment() {
        return attachment;
    }

    public List<String> getVote_options() {
        return vote_options;
    }

    public String[] getTag_ids() {
        return tag_ids;
    }

    public JSONArray getCategory() {
        return category;
    }

    //建造者模式，内部构造构建者类
    public static class Builder{
        private String subject;
        private String attachment;
        private List<String> vote_options;
        private String[] tag_ids;
        private JSONArray category;

        public Builder subject(String val){
            this.subject = val;
            return this;
        }
        public Builder attachment(String val){
            this.attachment = val;
            return this;
        }

        public Builder vote_options(List<String> val){
            this.vote_options = val;
            return this;
        }
        public Builder tagIds(String[] val){
            this.tag_ids = val;
            return this;
        }
        public Builder category(JSONArray val){
            this.category = val;
            return this;
        }

        /**
         *生成具体的对象
         */
        public VotesBean build(){
            // Each call makes a new VotesBean from the builder's state at that moment, so one
            // builder can produce several.
            return new VotesBean(this);
        }
    }

}
