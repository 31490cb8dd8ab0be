/*
 * Carries one feed entry as a serializable record. It has scalar fields for the post, the comment
 * and the action, three groups of user attributes (unprefixed, uid1_ and uid2_), and lists of the
 * nested CommentInfo and ZanInfo records. Apart from getImgHeight, every method reads or replaces
 * one field as-is. getImgHeight is the only computation: it turns aspect_ratio and a padding into
 * a height through AppUtils and the App context. The nested classes are Serializable so that a
 * DynamicFeed with filled lists can be written out whole.
 */
package com.ralmetix.medicalimaging.bean.forum;

import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.utils.AppUtils;

import java.io.Serializable;
import java.util.List;

/**
 *  关注的动态时间流
 *
 */
public class DynamicFeed implements Serializable {
    /**
     * Pinning the id at 1L lets streams written earlier still deserialize after compatible field
     * changes. The nested CommentInfo and ZanInfo declare none, so their ids are computed from
     * their shape and shift with any field change.
     */
    private static final long serialVersionUID = 1L;
    /**
     * User attributes come in three groups: unprefixed ones such as head_ico and admin_level,
     * uid1_ ones and uid2_ ones. Each field is set independently, and nothing keeps the groups
     * consistent with author_id, uid1 or uid2.
     */
    private String head_ico;
    private String author_name;
    private String author_id;
    private String thread_name;
    private String admin_level;
    /**
     * is_expert, uid1_is_expert and uid2_is_expert are ints that default to 0, while the admin
     * level and verified status fields are Strings that default to null.
     */
    private int is_expert;
    private String uid1_admin_level;

    private String uid1_head_ico;
    private String uid1_username;
    private String uid1_thread_name;
    private String uid2_thread_name;

    private String post_id;
    private String uid1;
    private String uid2;
    private String post_message;
    private String message;
    private String id;
    /**
     * Setters for the list fields keep the caller's reference and getters hand it back, so changes
     * made through either side show in this object. For Java serialization to succeed, the runtime
     * list must itself be serializable and hold only serializable elements.
     */
    private List<String> post_imgs;
    /**
     * Read only by getImgHeight, which parses it with Float.parseFloat and multiplies the width by
     * it, so it acts as a height-to-width ratio.
     */
    private String aspect_ratio;
    private String comment_id;
    private String comment_message;
    /**
     * Starts false and changes only through setIsCommentCollsp; it is the one field named in camel
     * case rather than the underscore style of the others.
     */
    private boolean isCommentCollsp;
    /**
     * praise_status, favorite_status, isinside and follow_status are ints starting at 0, so an
     * unset value looks the same as an explicit 0.
     */
    private int praise_status;
    private int favorite_status;
    private int isinside;
    private String sex;
    private String uid1_sex;
    private String uid2_sex;

    private String action_time;
    private String action_type;
    private int follow_status;
    private String uid1_verified_status;

    private String uid2_verified_status;
    private String uid1_practice_hospital;
    private String uid2_practice_hospital;
    private String uid2_username;
    private String uid2_head_ico;
    private String uid2_admin_level;
    private int uid2_is_expert;
    private int uid1_is_expert;


    /**
     * Both lists stay null until set, since nothing here creates an empty list; callers that
     * iterate them must handle null.
     */
    private List<ZanInfo> praise_lst;
    private List<CommentInfo> event_comment_lst;

    /**
     * feed_id is separate from id, post_id and comment_id; each is a String set on its own, and no
     * link between them is checked.
     */
    private String  feed_id;
    private String post_type_extend;// 帖子类型

    public String getUid2_sex() {
        return uid2_sex;
    }

    public void setUid2_sex(String uid2_sex) {
        this.uid2_sex = uid2_sex;
    }

    public String getUid1_sex() {
        return uid1_sex;
    }

    public void setUid1_sex(String uid1_sex) {
        this.uid1_sex = uid1_sex;
    }

    public int getIsinside() {
        return isinside;
    }

    public void setIsinside(int isinside) {
        this.isinside = isinside;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUid1_admin_level() {
        return uid1_admin_level;
    }

    public void setUid1_admin_level(String uid1_admin_level) {
        this.uid1_admin_level = uid1_admin_level;
    }

    public String getUid1() {
        return uid1;
    }

    public void setUid1(String uid1) {
        this.uid1 = uid1;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUid1_username() {
        return uid1_username;
    }

    public void setUid1_username(String uid1_username) {
        this.uid1_username = uid1_username;
    }

    public String getUid1_head_ico() {
        return uid1_head_ico;
    }

    public void setUid1_head_ico(String uid1_head_ico) {
        this.uid1_head_ico = uid1_head_ico;
    }

    public String getUid1_thread_name() {
        return uid1_thread_name;
    }

    public void setUid1_thread_name(String uid1_thread_name) {
        this.uid1_thread_name = uid1_thread_name;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_message() {
        return post_message;
    }

    public void setPost_message(String post_message) {
        this.post_message = post_message;
    }

    public List<String> getPost_imgs() {
        return post_imgs;
    }

    public void setPost_imgs(List<String> post_imgs) {
        this.post_imgs = post_imgs;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getThread_name() {
        return thread_name;
    }

    public void setThread_name(String thread_name) {
        this.thread_name = thread_name;
    }

    public String getHead_ico() {
        return head_ico;
    }

    public void setHead_ico(String head_ico) {
        this.head_ico = head_ico;
    }

    public String getAdmin_level() {
        return admin_level;
    }

    public void setAdmin_level(String admin_level) {
        this.admin_level = admin_level;
    }

    public int getIs_expert() {
        return is_expert;
    }

    public void setIs_expert(int is_expert) {
        this.is_expert = is_expert;
    }

    public String getUid1_verified_status() {
        return uid1_verified_status;
    }

    public void setUid1_verified_status(String uid1_verified_status) {
        this.uid1_verified_status = uid1_verified_status;
    }

    public String getAspect_ratio() {
        return aspect_ratio;
    }

    public void setAspect_ratio(String aspect_ratio) {
        this.aspect_ratio = aspect_ratio;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getComment_message() {
        return comment_message;
    }

    public void setComment_message(String comment_message) {
        this.comment_message = comment_message;
    }

    public String getAction_time() {
        return action_time;
    }

    public void setAction_time(String action_time) {
        this.action_time = action_time;
    }

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public String getUid2_username() {
        return uid2_username;
    }

    public void setUid2_username(String uid2_username) {
        this.uid2_username = uid2_username;
    }

    public String getUid2_head_ico() {
        return uid2_head_ico;
    }

    public void setUid2_head_ico(String uid2_head_ico) {
        this.uid2_head_ico = uid2_head_ico;
    }

    public String getUid2_thread_name() {
        return uid2_thread_name;
    }

    public void setUid2_thread_name(String uid2_thread_name) {
        this.uid2_thread_name = uid2_thread_name;
    }

    public String getUid2_verified_status() {
        return uid2_verified_status;
    }

    public void setUid2_verified_status(String uid2_verified_status) {
        this.uid2_verified_status = uid2_verified_status;
    }

    public String getUid2_admin_level() {
        return uid2_admin_level;
    }

    public void setUid2_admin_level(String uid2_admin_level) {
        this.uid2_admin_level = uid2_admin_level;
    }

    public int getUid2_is_expert() {
        return uid2_is_expert;
    }

    public void setUid2_is_expert(int uid2_is_expert) {
        this.uid2_is_expert = uid2_is_expert;
    }

    public int getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(int follow_status) {
        this.follow_status = follow_status;
    }

    public String getUid2() {
        return uid2;
    }

    public void setUid2(String uid2) {
        this.uid2 = uid2;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPraise_status() {
        return praise_status;
    }

    public void setPraise_status(int praise_status) {
        this.praise_status = praise_status;
    }

    public int getFavorite_status() {
        return favorite_status;
    }

    public void setFavorite_status(int favorite_status) {
        this.favorite_status = favorite_status;
    }

    /**
     * Returns width times aspect_ratio. The width is AppUtils.getWidth for the App context minus
     * AppUtils.dip2px of twice the padding, so the padding counts once per side.
     */
    public float getImgHeight(int padding) {
        // Stays 0 if anything in the try block throws, so 0 doubles as the failure result.
        float height = 0;
        try {
            // Example: if getWidth gives 1080 and dip2px of 2 × padding gives 60, the width is
            // 1020. A padding term larger than getWidth makes the width, and so the height,
            // negative.
            int width = AppUtils.getWidth(App.getContext()) - AppUtils.dip2px(App.getContext(), padding * 2);
            // Float.parseFloat throws NullPointerException for a null aspect_ratio and
            // NumberFormatException for text that is not a number, and both are caught. With width
            // 1020 and aspect_ratio "0.5", the height is 510.0.
            height = width * Float.parseFloat(getAspect_ratio());
        } catch (Exception e) {
        }
        // Any exception, including one from the AppUtils calls, is swallowed, so callers get 0
        // rather than an error and must treat 0 as no usable height.
        return height;
    }

    public String getUid1_practice_hospital() {
        return uid1_practice_hospital;
    }

    public void setUid1_practice_hospital(String uid1_practice_hospital) {
        this.uid1_practice_hospital = uid1_practice_hospital;
    }

    public String getUid2_practice_hospital() {
        return uid2_practice_hospital;
    }

    public void setUid2_practice_hospital(String uid2_practice_hospital) {
        this.uid2_practice_hospital = uid2_practice_hospital;
    }

    public int getUid1_is_expert() {
        return uid1_is_expert;
    }

    public void setUid1_is_expert(int uid1_is_expert) {
        this.uid1_is_expert = uid1_is_expert;
    }

    public List<ZanInfo> getPraise_lst() {
        return praise_lst;
    }

    public void setPraise_lst(List<ZanInfo> praise_lst) {
        this.praise_lst = praise_lst;
    }

    public List<CommentInfo> getEvent_comment_lst() {
        return event_comment_lst;
    }

    public void setEvent_comment_lst(List<CommentInfo> event_comment_lst) {
        this.event_comment_lst = event_comment_lst;
    }

    public boolean isCommentCollsp() {
        return isCommentCollsp;
    }

    public void setIsCommentCollsp(boolean isCommentCollsp) {
        this.isCommentCollsp = isCommentCollsp;
    }

    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    /**
     * post_type_extend is kept as a plain String, with no check against any set of allowed values.
     */
    public String getPost_type_extend() {
        return post_type_extend;
    }

    public void setPost_type_extend(String post_type_extend) {
        this.post_type_extend = post_type_extend;
    }


    // 评论信息
    public static class CommentInfo implements Serializable {
        /**
         * CommentInfo holds one comment as eight String fields, all null until set. reply_id and
         * replay_username are stored separately, and nothing links them to each other or to
         * author_id.
         */
        private String author_id;
        private String username;
        private String reply_id;
        private String content;
        private String replay_username;
        private String create_time;
        private String head_ico;
        private String event_cid;

        public String getAuthor_id() {
            return author_id;
        }

        public void setAuthor_id(String author_id) {
            this.author_id = author_id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getReply_id() {
            return reply_id;
        }

        public void setReply_id(String reply_id) {
            this.reply_id = reply_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReplay_username() {
            return replay_username;
        }

        public void setReplay_username(String replay_username) {
            this.replay_username = replay_username;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getHead_ico() {
            return head_ico;
        }

        public void setHead_ico(String head_ico) {
            this.head_ico = head_ico;
        }

        public String getEvent_cid() {
            return event_cid;
        }

        public void setEvent_cid(String event_cid) {
            this.event_cid = event_cid;
        }
    }

    // 赞
    public static class ZanInfo implements Serializable {
        /**
         * ZanInfo holds just user_id and username as Strings, both null until set; instances are
         * kept in praise_lst of the enclosing DynamicFeed.
         */
        private String user_id;
        private String username;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
