/*
 * Holds one forum reply as a mutable object: who replied, whom and which comment it answers, the
 * message and its add time, up/down vote state and counts, avatar and voice data, and author and
 * thread profile fields. Values go in and out through plain get/set pairs with no checks, and the
 * int and boolean fields read 0 or false until set. The only derived value is
 * getRreplyDataLineLong. It reads addtime as seconds and returns milliseconds, falling back to the
 * clock. toString prints every field.
 */
package com.ralmetix.medicalimaging.bean.forum;

public class SubComment {

	/**
	 * Every id field here, including thread and replay_comment_id, is a String, so ids are
	 * compared as text.
	 */
	private String id;
	private String type_id;
	private String author_id;//回复人id
	private String thread;//帖子id
	private String author_name;//回复人
	private String replay_author_id;//被回复人id
	private String replay_author_name;//被回复人
	private String replay_comment_id;//被回复评论id
	private String message;//消息
	/**
	 * Kept as text; getRreplyDataLineLong is the only place that interprets it, and it reads it as
	 * whole seconds.
	 */
	private String addtime;//消息添加时间
	/**
	 * The four vote fields are independent ints, each 0 until set; nothing here keeps a status in
	 * step with its count.
	 */
	private int commentup_status;//是否赞过
	private int commentup_count;//赞的数量
	private int commentdown_status;//是否贬过
	private int commentdown_count;//贬的数量
	private String smallUrl;//小头像
	private String originalUrl;//大头像图片
	/**
	 * head_icon is a third image field alongside smallUrl and originalUrl; they are set separately
	 * and none falls back to another.
	 */
	private String head_icon ;
	private String voicePath ;
	/**
	 * voiceDuration stays a String and is never parsed in this class.
	 */
	private String voiceDuration;
	/**
	 * Defaults to false. Its accessors are getVoiceStatus and setVoiceStatus, so the property name
	 * seen through the accessors differs from the field name.
	 */
	private boolean isVoicListened;

	private String thread_name ; //	帖子标题
	private String practice_hospital ;//	执业医院
	private String admin_level ;//	用户等级
	/**
	 * verified_status, is_expert and is_answer are Strings rather than booleans: unset means null,
	 * and checks must compare text.
	 */
	private String verified_status ;//	是否实名认证
	private String is_expert ;//	是否是专家
	private String relative_post_id ;//	相关帖子Id
	private String cover_url ;//	封面
	private String is_answer ; //是否是专家回复
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType_id() {
		return type_id;
	}
	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
	public String getAuthor_id() {
		return author_id;
	}
	public void setAuthor_id(String author_id) {
		this.author_id = author_id;
	}
	public String getThread() {
		return thread;
	}
	public void setThread(String thread) {
		this.thread = thread;
	}
	public String getAuthor_name() {
		return author_name;
	}
	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}
	public String getReplay_author_id() {
		return replay_author_id;
	}
	public void setReplay_author_id(String replay_author_id) {
		this.replay_author_id = replay_author_id;
	}
	public String getReplay_author_name() {
		return replay_author_name;
	}
	public void setReplay_author_name(String replay_author_name) {
		this.replay_author_name = replay_author_name;
	}
	public String getReplay_comment_id() {
		return replay_comment_id;
	}
	public void setReplay_comment_id(String replay_comment_id) {
		this.replay_comment_id = replay_comment_id;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	
	public int getCommentup_status() {
		return commentup_status;
	}
	public void setCommentup_status(int commentup_status) {
		this.commentup_status = commentup_status;
	}
	public int getCommentup_count() {
		return commentup_count;
	}
	public void setCommentup_count(int commentup_count) {
		this.commentup_count = commentup_count;
	}
	public int getCommentdown_status() {
		return commentdown_status;
	}
	public void setCommentdown_status(int commentdown_status) {
		this.commentdown_status = commentdown_status;
	}
	public int getCommentdown_count() {
		return commentdown_count;
	}
	public void setCommentdown_count(int commentdown_count) {
		this.commentdown_count = commentdown_count;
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
	public void setOriginalUrl(String originalUrl) {
		this.originalUrl = originalUrl;
	}
	public String getHead_icon() {
		return head_icon;
	}
	public void setHead_icon(String head_icon) {
		this.head_icon = head_icon;
	}
	public String getVoicePath() {
		return voicePath;
	}
	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}
	public String getVoiceDuration() {
		return voiceDuration;
	}
	public void setVoiceDuration(String voiceDuration) {
		this.voiceDuration = voiceDuration;
	}
	
	public String getThread_name() {
		return thread_name;
	}
	public void setThread_name(String thread_name) {
		this.thread_name = thread_name;
	}
	public String getPractice_hospital() {
		return practice_hospital;
	}
	public void setPractice_hospital(String practice_hospital) {
		this.practice_hospital = practice_hospital;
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
	public String getIs_expert() {
		return is_expert;
	}
	public void setIs_expert(String is_expert) {
		this.is_expert = is_expert;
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
	
	
	/**获取语音听的状态*/
	public boolean getVoiceStatus(){
		return isVoicListened;
	}
	/**设置语音听的状态*/
	public void setVoiceStatus(boolean isVoicListened){
		this.isVoicListened = isVoicListened;
	}
	
	/**添加时间（秒）转为毫秒，解析失败时取当前时间*/
	public long getRreplyDataLineLong(){
		// The 0 start value is always overwritten by one of the two branches below.
		long mDataLongTime = 0l;
		try {
			// Example: addtime "1500000000" gives 1500000000000. The multiply is unchecked, so a
			// parsed value above Long.MAX_VALUE / 1000 wraps around, and negative values pass
			// through as negative times.
			mDataLongTime = Long.parseLong(getAddtime())*1000;
		} catch (Exception e) {
			// Null, empty, space-padded or decimal text such as "1.5" throws NumberFormatException
			// and lands here. The result is then the current time, and callers cannot tell this
			// fallback from a real stamp.
			mDataLongTime = System.currentTimeMillis();
		}
		return mDataLongTime ;
	}

/**
 * Prints all fields. String values are wrapped in single quotes, so a null shows as 'null', while
 * the ints and the boolean are printed bare. isVoicListened is printed last, not in declaration
 * order, and a new field must be added here by hand to appear.
 */
@Override
public String toString() {
	return "SubComment{" +
			"id='" + id + '\'' +
			", type_id='" + type_id + '\'' +
			", author_id='" + author_id + '\'' +
			", thread='" + thread + '\'' +
			", author_name='" + author_name + '\'' +
			", replay_author_id='" + replay_author_id + '\'' +
			", replay_author_name='" + replay_author_name + '\'' +
			", replay_comment_id='" + replay_comment_id + '\'' +
			", message='" + message + '\'' +
			", addtime='" + addtime + '\'' +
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
			'}';
}
}
