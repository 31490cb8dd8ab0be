/*
 * Extends UserPostModel with one favourited entry. It has the same post fields as UserComment plus
 * favorite_addtime, addtime_cmdate and typeid, each reached through its own getter and setter. The
 * fields are independent, and nothing here derives one from another.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import com.ralmetix.medicalimaging.model.UserPostModel;

import java.io.Serializable;
import java.util.ArrayList;

public class UserFavorite extends UserPostModel implements Serializable{
    /**
     * Same value as in UserComment. Changing it breaks reading objects serialized earlier.
     */
    private static final long serialVersionUID = -16730545221493075L;
    /**
     * Three separate time strings are kept here: comment_addtime, favorite_addtime and addtime.
     * Setting one never touches the others.
     */
    private String comment_addtime;
    private String favorite_addtime;
    private String message;
    private String addtime;
    private String aspect_ratio;
    /**
     * Held as text, like favorite_count, so a caller must parse it and must handle null while it
     * is unset.
     */
    private String comment_count;
    private String id;
    private String author_id;
    private String author_name;
    /**
     * Stored by reference: getPost_imgs returns this same list, so changes a caller makes are seen
     * here.
     */
    private ArrayList<String> post_imgs;
    private String favorite_count;
    private String favorite_status;
    /**
     * This is a string, not a boolean, and it holds whatever setHave_answer received, or null
     * until then.
     */
    private String have_answer;
    /**
     * Stays 0 until setPost_type runs.
     */
    private int post_type;
    /**
     * Independent of addtime; setAddtime leaves it unchanged.
     */
    private String addtime_cmdate;
    /**
     * typeid is declared below these accessors. Methods may use a field declared later in the
     * class, so this order carries no meaning.
     */
    public String getTypeid() {
        return typeid;
    }
    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }
    private String typeid;
    public String getAddtime_cmdate() {
        return addtime_cmdate;
    }
    public void setAddtime_cmdate(String addtime_cmdate) {
        this.addtime_cmdate = addtime_cmdate;
    }
    // share info
    private String sharepic;

    public String getFavorite_addtime() {
        return favorite_addtime;
    }
    public void setFavorite_addtime(String favorite_addtime) {
        this.favorite_addtime = favorite_addtime;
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
        return this.message;
    }
    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
    public String getAddtime() {
        return this.addtime;
    }
    public void setAspect_ratio(String aspect_ratio) {
        this.aspect_ratio = aspect_ratio;
    }
    public String getAspect_ratio() {
        return this.aspect_ratio;
    }
    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }
    public String getComment_count() {
        return this.comment_count;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return this.id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }
    public String getAuthor_id() {
        return this.author_id;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }
    public String getAuthor_name() {
        return this.author_name;
    }

    public void setPost_imgs(ArrayList<String> post_imgs) {
        this.post_imgs = post_imgs;
    }
    public ArrayList<String> getPost_imgs() {
        return this.post_imgs;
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

    public String getFavorite_status() {
        return favorite_status;
    }
    public void setFavorite_status(String favorite_status) {
        this.favorite_status = favorite_status;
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
}
