/*
 * Serializable value object describing one forum post as a flat set of fields with plain getters
 * and setters and no logic or checks. Almost every field is a String, including counts and status
 * flags, so any numeric use needs parsing. post_type is the only int and post_imgs the only
 * collection. Every field starts as null, or 0 for post_type, until a setter assigns it.
 */
package com.ralmetix.medicalimaging.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UserPostModel implements Serializable {
    /**
     * Fixed stream version for Java serialization; changing it makes instances written under the
     * old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -16730545221493075L;
    private String message;  // 标题
    private String addtime; // 发表时间
    private String aspect_ratio;
    /**
     * Counts such as this and favorite_count are strings, e.g. "12", so callers must parse them
     * before comparing or adding.
     */
    private String comment_count; // 评论数
    private String id;  //实体ID
    private String author_id; //作者id
    private String author_name; //作者昵称
    private String comment_addtime; // 用户最新评论时间
    private ArrayList<String> post_imgs;
    private String sharepic;
    private String favorite_count;//点赞数
    /**
     * 收藏状态：
     1-收藏帖子
     0-取消收藏帖子
     */
    private String favorite_status;
    private String favorite_addtime; // 点赞时间
    private String subject;
    private String have_answer;
    /**
     * An unset post_type reads 0, which the note groups with 2 as an ordinary post, so a missing
     * value cannot be told apart from a real ordinary post.
     */
    private int post_type;//帖子类型 0或2为普通帖帖子 1为病例帖 4为直播帖
    /**
     * Unlike post_type, this refinement is a String, so its codes "1" to "3" compare as text.
     */
    private String post_type_extend;//多病例 1为普通病例(有标签), 2为聊天病例~,3为多病例

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getComment_addtime() {
        return comment_addtime;
    }

    public void setComment_addtime(String comment_addtime) {
        this.comment_addtime = comment_addtime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAspect_ratio(String aspect_ratio) {
        this.aspect_ratio = aspect_ratio;
    }

    public String getAspect_ratio() {
        return aspect_ratio;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setPost_imgs(ArrayList<String> post_imgs) {
        this.post_imgs = post_imgs;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this model; null when no
     * images were set.
     */
    public ArrayList<String> getPost_imgs() {
        return post_imgs;
    }

    public String getSharepic() {
        return sharepic;
    }

    public void setSharepic(String sharepic) {
        this.sharepic = sharepic;
    }

    public String getFavorite_count() {
        return favorite_count;
    }

    public void setFavorite_count(String favorite_count) {
        this.favorite_count = favorite_count;
    }

    /**
     * The status is text, so its "1" and "0" values must be compared as strings; null means no
     * status was set.
     */
    public String getFavorite_status() {
        return favorite_status;
    }

    public void setFavorite_status(String favorite_status) {
        this.favorite_status = favorite_status;
    }

    public String getFavorite_addtime() {
        return favorite_addtime;
    }

    public void setFavorite_addtime(String favorite_addtime) {
        this.favorite_addtime = favorite_addtime;
    }

    public String getHave_answer() {
        return have_answer;
    }

    public void setHave_answer(String have_answer) {
        this.have_answer = have_answer;
    }

    public int getPost_type() {
        return post_type;
    }

    public void setPost_type(int post_type) {
        this.post_type = post_type;
    }

    public String getPost_type_extend() {
        return post_type_extend;
    }

    public void setPost_type_extend(String post_type_extend) {
        this.post_type_extend = post_type_extend;
    }
}
