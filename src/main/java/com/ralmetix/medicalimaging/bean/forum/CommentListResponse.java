/*
 * Describes one forum reply as a Serializable data holder: its author, text, media links, vote
 * counts and user badges. Replies nest, because subCommentList holds child replies of the same
 * type, so a whole tree is serialized together. Two getters derive values. getRreplyDataLineLong
 * turns the addtime seconds string into milliseconds, falling back to the current time.
 * getRewardMoney replaces an empty amount with "0". The booleans isVoicListened and
 * isCommentCollsp have no source in this class other than their setters.
 */
package com.ralmetix.medicalimaging.bean.forum;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentListResponse implements Serializable {

    /**
     * A fixed version ID keeps previously serialized instances readable after compatible field
     * changes; changing it makes older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 788026652512940335L;
    /**
     * getRreplyDataLineLong parses this as whole seconds.
     */
    private String addtime;//回复时间
    private String id;  //回复id
    private String author_id;//回复着id
    private String author_name;
    private String replay_author_id;
    private String replay_author_name;
    private String message;
    /**
     * Each status and its count are separate ints, so setting a status does not change the
     * matching count; both must be updated together.
     */
    private int commentup_status;//点赞状态
    private int commentup_count;//点赞数
    private int commentdown_status;//点灭状态
    private int commentdown_count;//点灭数
    private String smallUrl;
    private String originalUrl;
    private String head_icon;//用户头像
    private String voicePath; //语音文件
    private String voiceDuration;
    private String thread_name; //科室
    private String practice_hospital;//医院
    private String admin_level;//用户等级
    private String verified_status;
    /**
     * is_expert is a string in this class, unlike int flags such as isinside and point_count.
     */
    private String is_expert;
    private String relative_post_id;//超链接跳转ID
    private String cover_url;
    /**
     * is_answer is kept as a string flag and is never interpreted here.
     */
    private String is_answer; //是否为最佳答案
    private String rewardMoney;
    /**
     * Both anonymity values are strings, so checks must compare against "0" or "1", not ints.
     */
    private String anonymous; // 0 非匿名 1 匿名 回复帖子时是否匿名发布
    private String replay_anonymous; // 0 非匿名 1 匿名
    private String sex;//性别
    private int point_count;
    private String most_zan_receive_amount;
    private String most_zan_receive_type;
    private String is_eorg_at_reply; //1表示老板追问标签

    public String getMost_zan_receive_type() {
        return most_zan_receive_type;
    }

    public void setMost_zan_receive_type(String most_zan_receive_type) {
        this.most_zan_receive_type = most_zan_receive_type;
    }

    /**
     * adorn_badge is declared among the accessors, but it is serialized like every other instance
     * field.
     */
    private String adorn_badge;

    public String getAdorn_badge() {
        return adorn_badge;
    }

    public void setAdorn_badge(String adorn_badge) {
        this.adorn_badge = adorn_badge;
    }

    public String getIs_eorg_at_reply() {
        return is_eorg_at_reply;
    }

    public void setIs_eorg_at_reply(String is_eorg_at_reply) {
        this.is_eorg_at_reply = is_eorg_at_reply;
    }

    public String getMost_zan_receive_amount() {
        return most_zan_receive_amount;
    }

    public void setMost_zan_receive_amount(String most_zan_receive_amount) {
        this.most_zan_receive_amount = most_zan_receive_amount;
    }

    public int getPoint_count() {
        return point_count;
    }

    public void setPoint_count(int point_count) {
        this.point_count = point_count;
    }

    /**
     * level is an int that reads 0 when it was never set.
     */
    private int level;//回复用户等级

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getReplay_anonymous() {
        return replay_anonymous;
    }

    public void setReplay_anonymous(String replay_anonymous) {
        this.replay_anonymous = replay_anonymous;
    }

    public String getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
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

    private int isinside;//0 外部用户 1 内部用户

    public int getModerator_reward() {
        return moderator_reward;
    }

    public void setModerator_reward(int moderator_reward) {
        this.moderator_reward = moderator_reward;
    }

    //经验点
    private int moderator_reward;

    public String getIs_expert() {
        return is_expert;
    }

    public void setIs_expert(String is_expert) {
        this.is_expert = is_expert;
    }

    public String getAdmin_level() {
        return admin_level;
    }

    public void setAdmin_level(String admin_level) {
        this.admin_level = admin_level;
    }

    public String getVerified_status() {
        return verified_status;
    }

    public void setVerified_status(String verified_status) {
        this.verified_status = verified_status;
    }

    /**
     * Read and written through getVoiceStatus and setVoiceStatus, not through accessors named
     * after the field; it starts false.
     */
    private boolean isVoicListened;
    /**
     * The setter is named setIsCommentCollsp, and the field starts false.
     */
    private boolean isCommentCollsp;//是否展开

    public boolean isCommentCollsp() {
        return isCommentCollsp;
    }

    public void setIsCommentCollsp(boolean isCommentCollsp) {
        this.isCommentCollsp = isCommentCollsp;
    }

    /**
     * Starts as an empty list, so getSubCommentList is non-null on a new instance.
     * setSubCommentList stores the given reference as is, so a null argument makes the getter
     * return null, and later changes to the caller's list show up here.
     */
    private List<CommentListResponse> subCommentList = new ArrayList<CommentListResponse>();//子评论列表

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

    public void setReplay_author_id(String replay_author_id) {
        this.replay_author_id = replay_author_id;
    }

    public String getReplay_author_id() {
        return replay_author_id;
    }

    public void setReplay_author_name(String replay_author_name) {
        this.replay_author_name = replay_author_name;
    }

    public String getReplay_author_name() {
        return replay_author_name;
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

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoiceDuration(String voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public String getVoiceDuration() {
        return voiceDuration;
    }

    /**
     * Returns the isVoicListened flag, which is false until setVoiceStatus is called.
     */
    public boolean getVoiceStatus() {
        return isVoicListened;
    }

    public void setVoiceStatus(boolean isVoicListened) {
        this.isVoicListened = isVoicListened;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setCommentup_status(int commentup_status) {
        this.commentup_status = commentup_status;
    }

    public void setCommentup_count(int commentup_count) {
        this.commentup_count = commentup_count;
    }

    public int getCommentup_status() {
        return commentup_status;
    }

    public int getCommentup_count() {
        return commentup_count;
    }

    public String getHead_icon() {
        return head_icon;
    }

    public void setHead_icon(String head_icon) {
        this.head_icon = head_icon;
    }

    public String getThread_name() {
        return thread_name;
    }

    public void setThread_name(String thread_name) {
        this.thread_name = thread_name;
    }

    public String getRelative_post_id() {
        return relative_post_id;
    }

    public void setRelative_post_id(String relative_post_id) {
        this.relative_post_id = relative_post_id;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getIs_answer() {
        return is_answer;
    }

    public void setIs_answer(String is_answer) {
        this.is_answer = is_answer;
    }

    public String getPractice_hospital() {
        return practice_hospital;
    }

    public void setPractice_hospital(String practice_hospital) {
        this.practice_hospital = practice_hospital;
    }

    public int getCommentdown_count() {
        return commentdown_count;
    }

    public void setCommentdown_count(int commentdown_count) {
        this.commentdown_count = commentdown_count;
    }

    public int getCommentdown_status() {
        return commentdown_status;
    }

    public void setCommentdown_status(int commentdown_status) {
        this.commentdown_status = commentdown_status;
    }

    /**
     * 回复列表数据取出的addtime为时间戳
     */
    public long getRreplyDataLineLong() {
        // For example, addtime "1600000000" gives 1600000000000. A null, empty or non-numeric
        // addtime makes parseLong throw NumberFormatException, and the catch returns the current
        // time, so that reply is dated to now.
        long time = 0;
        try {
            time = Long.parseLong(getAddtime()) * 1000;
        } catch (Exception e) {
            //数据异常:返回本地时间
            time = System.currentTimeMillis();
        }
        return time;
    }

    public List<CommentListResponse> getSubCommentList() {
        return subCommentList;
    }

    public void setSubCommentList(List<CommentListResponse> subCommentList) {
        this.subCommentList = subCommentList;
    }

    public String getRewardMoney() {
        // Both null and "" become "0"; any other string, including " " or non-numeric text, is
        // returned unchanged.
        return TextUtils.isEmpty(rewardMoney) ? "0" : rewardMoney;
    }

    public void setRewardMoney(String rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    @Override
    public String toString() {
        // Prints only part of the fields, leaving out the anonymity, sex, level, badge and point
        // fields among others. It expands subCommentList, so each nested reply is printed in full
        // through its own toString.
        return "CommentListResponse{" +
                "addtime='" + addtime + '\'' +
                ", id='" + id + '\'' +
                ", author_id='" + author_id + '\'' +
                ", author_name='" + author_name + '\'' +
                ", replay_author_id='" + replay_author_id + '\'' +
                ", replay_author_name='" + replay_author_name + '\'' +
                ", message='" + message + '\'' +
                ", commentup_status=" + commentup_status +
                ", commentup_count=" + commentup_count +
                ", commentdown_status=" + commentdown_status +
                ", commentdown_count=" + commentdown_count +
                ", smallUrl='" + smallUrl + '\'' +
                ", originalUrl='" + originalUrl + '\'' +
                ", head_icon='" + head_icon + '\'' +
                ", voicePath='" + voicePath + '\'' +
                ", voiceDuration='" + voiceDuration + '\'' +
                ", thread_name='" + thread_name + '\'' +
                ", practice_hospital='" + practice_hospital + '\'' +
                ", admin_level='" + admin_level + '\'' +
                ", verified_status='" + verified_status + '\'' +
                ", is_expert='" + is_expert + '\'' +
                ", relative_post_id='" + relative_post_id + '\'' +
                ", cover_url='" + cover_url + '\'' +
                ", is_answer='" + is_answer + '\'' +
                ", isVoicListened=" + isVoicListened +
                ", isCommentCollsp=" + isCommentCollsp +
                ", rewardMoney='" + rewardMoney + '\'' +
                ", subCommentList=" + subCommentList +
                '}';
    }
}
