/*
 * Holds one user-center response: a result status, the profile in user_info, activity counters,
 * share link data, brand-account flags and short lists of recent comments, posts and expert posts.
 * UserData.saveUserDetailInfo copies user_info and the three share fields into preferences. The
 * list fields start as empty lists, so their getters return non-null until a setter replaces them.
 * Every field has a plain getter and setter with no checks or conversion.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import com.ralmetix.medicalimaging.bean.ResultNew;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息
 */
public class UserInfoBean implements Serializable {

	/**
	 * Fixed version id, so serialized instances stay readable while fields remain compatible;
	 * changing it makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 3216898522708836300L;


	private ResultNew result;
	/**
	 * 命令描述
	 */
	private String command;

	/**
	 * UserData.saveUserDetailInfo reads every profile value from this field, so it must be set
	 * before that call.
	 */
	private UserInfoDetail user_info;

	/**
	 * 关注/好友状态
	 * 1：未关注；2：已关注 <br>
	 * 0：的帖子
	 */
	private String follow_status;

	/**
	 * 粉丝数量
	 */
	private int follower_count;

	/**
	 * 关注数量
	 */
	private int following_count;

	/**
	 * 发表帖子数量
	 */
	private int post_count;

	/**
	 * 专科帖子数量
	 */
	private int spe_post_count;

	/**
	 * 我的投票（九宫图）数量
	 */
	private int vote_count;

	/**
	 * 我的投票（抢答）数量
	 */
	private int question_count;

	/**
	 * 该用户品牌数量
	 */
	private int pinpai_count;

	/**
	 * 该用户动态数量
	 */
	private int dynamic_count;

	/**
	 * 评论数量
	 */
	private int comment_post_count;

	/**
	 * 话题收藏数量（主题收藏数量）
	 */
	private int topic_fav_count;

	/**
	 * 分享链接
	 */
	private String share_url;

	/**
	 * 分享信息
	 */
	private String share_desc;

	/**
	 * 分享图片
	 */
	private String share_icon;

	/**
	 * 我关注的微博
	 */
	private List<String> rss_sub_field = new ArrayList<String>();

	/**
	 * 是否是品牌账户 0是 1否
	 */
	private String is_user_pinpai;
	/**
	 * 品牌账户审核状态 1处理中 2：暂未通过，请在联系您所在平台的客户经理，前往平台边提交您的审核信息 3：已通过
	 */
	private String is_user_pinpai_status;
	/**
	 * 我的QV数量
	 */
	private int user_qv_count;
	/**
	 * 我收藏的QV的申请数量
	 */
	private int fav_qv_count;
	private int qv_count;
	/**
	 * 病例征集数
	 */
	private String cb_count;
	/**
	 * 专家咨询帖数量
	 */
	private int expert_post_count;
	/**
	 * 回帖、发帖、专家咨询帖（前几条）
	 */
	private ArrayList<UserComment> user_comment = new ArrayList<UserComment>();
	/**
	 * user_post and user_expert start as empty lists like user_comment, so their getters return
	 * non-null unless a setter stores null.
	 */
	private ArrayList<UserComment> user_post = new ArrayList<UserComment>();
	private ArrayList<UserComment> user_expert = new ArrayList<UserComment>();

	public int getExpert_post_count() {
		return expert_post_count;
	}

	public void setExpert_post_count(int expert_post_count) {
		this.expert_post_count = expert_post_count;
	}

	/**
	 * Returns the held list itself rather than a copy, so changes a caller makes to it appear in
	 * this bean.
	 */
	public ArrayList<UserComment> getUser_comment() {
		return user_comment;
	}

	public void setUser_comment(ArrayList<UserComment> user_comment) {
		// Stores the caller's list reference directly, so later changes to that list show through
		// this bean.
		this.user_comment = user_comment;
	}

	public ArrayList<UserComment> getUser_post() {
		return user_post;
	}

	public void setUser_post(ArrayList<UserComment> user_post) {
		this.user_post = user_post;
	}

	public ArrayList<UserComment> getUser_expert() {
		return user_expert;
	}

	public void setUser_expert(ArrayList<UserComment> user_expert) {
		this.user_expert = user_expert;
	}

	public String getIs_user_pinpai() {
		return is_user_pinpai;
	}

	public void setIs_user_pinpai(String is_user_pinpai) {
		this.is_user_pinpai = is_user_pinpai;
	}

	public String getIs_user_pinpai_status() {
		return is_user_pinpai_status;
	}

	public void setIs_user_pinpai_status(String is_user_pinpai_status) {
		this.is_user_pinpai_status = is_user_pinpai_status;
	}

	public int getDynamic_count() {
		return dynamic_count;
	}

	public void setDynamic_count(int dynamic_count) {
		this.dynamic_count = dynamic_count;
	}

	/**
	 * Same rule as the comment lists: it starts empty, and the getter hands out the live list.
	 */
	public List<String> getRss_sub_field() {
		return rss_sub_field;
	}

	public void setRss_sub_field(List<String> rss_sub_field) {
		this.rss_sub_field = rss_sub_field;
	}


	public int getUser_qv_count() {
		return user_qv_count;
	}

	public void setUser_qv_count(int user_qv_count) {
		this.user_qv_count = user_qv_count;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	public ResultNew getResult() {
		return result;
	}

	public void setResult(ResultNew result) {
		this.result = result;
	}

	public UserInfoDetail getUser_info() {
		return user_info;
	}

	public void setUser_info(UserInfoDetail user_info) {
		this.user_info = user_info;
	}

	/**
	 * Kept as a raw string; callers compare it against the status codes in the field comment, and
	 * it stays null if the response omits it.
	 */
	public String getFollow_status() {
		return follow_status;
	}

	public void setFollow_status(String follow_status) {
		this.follow_status = follow_status;
	}

	/**
	 * The int counters default to 0 when never set, so a missing count and a real zero look the
	 * same.
	 */
	public int getFollower_count() {
		return follower_count;
	}

	public void setFollower_count(int follower_count) {
		this.follower_count = follower_count;
	}

	public int getFollowing_count() {
		return following_count;
	}

	public void setFollowing_count(int following_count) {
		this.following_count = following_count;
	}

	public int getComment_post_count() {
		return comment_post_count;
	}

	public void setComment_post_count(int comment_post_count) {
		this.comment_post_count = comment_post_count;
	}

	public int getPost_count() {
		return post_count;
	}

	public void setPost_count(int post_count) {
		this.post_count = post_count;
	}

	public int getSpe_post_count() {
		return spe_post_count;
	}

	public void setSpe_post_count(int spe_post_count) {
		this.spe_post_count = spe_post_count;
	}

	public int getTopic_fav_count() {
		return topic_fav_count;
	}

	public void setTopic_fav_count(int topic_fav_count) {
		this.topic_fav_count = topic_fav_count;
	}

	public int getVote_count() {
		return vote_count;
	}

	public void setVote_count(int vote_count) {
		this.vote_count = vote_count;
	}

	public int getQuestion_count() {
		return question_count;
	}

	public void setQuestion_count(int question_count) {
		this.question_count = question_count;
	}

	public int getPinpai_count() {
		return pinpai_count;
	}

	public void setPinpai_count(int pinpai_count) {
		this.pinpai_count = pinpai_count;
	}

	public String getShare_desc() {
		return share_desc;
	}

	public void setShare_desc(String share_desc) {
		this.share_desc = share_desc;
	}

	public String getShare_icon() {
		return share_icon;
	}

	public void setShare_icon(String share_icon) {
		this.share_icon = share_icon;
	}

	/**
	 * Together with share_desc and share_icon, this value is what saveUserDetailInfo stores under
	 * share_url for UserData.getShareUrl.
	 */
	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public int getQv_count() {
		return qv_count;
	}

	public void setQv_count(int qv_count) {
		this.qv_count = qv_count;
	}

	public int getFav_qv_count() {
		return fav_qv_count;
	}

	public void setFav_qv_count(int fav_qv_count) {
		this.fav_qv_count = fav_qv_count;
	}

	/**
	 * Unlike the other counters, the case-collection count is a String, so callers must parse it
	 * themselves, and it is null until set.
	 */
	public String getCb_count() {
		return cb_count;
	}

	public void setCb_count(String cb_count) {
		this.cb_count = cb_count;
	}

}
