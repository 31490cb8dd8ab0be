/*
 * A Serializable holder for one forum post as it appears in a list, keeping almost every value as
 * a String and exposing it through plain getters and setters. A few methods derive display values
 * from those strings. getImgHeight and getPLAImgHeight multiply a width by a ratio field to get an
 * image height, getRreplyDataLineLong turns addtime into milliseconds, and addOnComment and
 * deleteOnComment adjust comment_count in place. Each of these parses inside a try block and falls
 * back to 0, the current time or an unchanged field instead of throwing. The nested Card,
 * RelateSource and VideoBean classes hold the sub-records kept in this object's lists.
 */
package com.ralmetix.medicalimaging.bean.forum;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.VoteOption;
import com.ralmetix.medicalimaging.newversion.response.SpecialColumnResponseData;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.L;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The nested Card, RelateSource and VideoBean classes also implement Serializable, so lists of
 * them can be written out along with an instance of this class.
 */
public class ThreadListResponse implements Serializable {

	/**
	 * Kept fixed so that instances serialized earlier still read back; changing it makes Java
	 * serialization reject them with InvalidClassException.
	 */
	private static final long serialVersionUID = 142197039195993185L;
	/**
	 * In this class its only reader is the log call in getImgHeight.
	 */
	private String limit_ratio; // 图片缩放的上限控制
	private String tempClickId;// 点击事件的标签id
	private String showImageUrl;// 是列表详情页显示的url
	/**
	 * Parsed as a float in getImgHeight and multiplied by the available width, so it is height
	 * over width: "0.5" on a 990-pixel width gives 495.
	 */
	private String aspect_ratio; // 图片显示的宽高比例
	private String author_id;// 帖子作者id
	private String author_name;// 帖子作者姓名
	private String html_message;// 用于给标题着色的字符串
	private String clickId;// 点击事件的标签id
	private String id;// 帖子的id
	private String subject;// 帖子标题
	private String thread_name;// 帖子名称
	private String verified_status;// 用户认证状态
	private String admin_level;// 管理员等级
	private String is_expert; // 标识是否为专家
	private String card_type;
	private String type_id;
	private String button_message;
	private String url;
	private String adduser;
	private String addtime;
	private String addtime_cmdate;
	private String comment_addtime;// 评论时间
	private String feed_sort;
	private String sort;
	private String is_show;
	private String add_content1;
	private String add_content2;
	private String add_content3;
	private String add_content4;
	private String add_img_index_1;
	private String add_img_index_2;
	private String add_img_index_3;
	private String add_img_index_4;
	/**
	 * An int, unlike most flags here, so it defaults to 0 when never set.
	 */
	private int have_answer;
	private String share_desc;
	private String share_url;
	private String digest;
	/**
	 * Null until setPost_imgs is called, since it has no initializer.
	 */
	private ArrayList<String> post_imgs;// 帖子配图组图
	private List<VoteOption> voteOptionList;// 投票的选项
	private String sharepic;
	private String comment_count;// 评论数量
	private String favorite_count;// 收藏数量
	private String favorite_status;// 是否收藏
	private String follow_status;// 是否关注
	/**
	 * A separate field from type_id below; nothing in this class copies one into the other.
	 */
	private String typeid;// 帖子的类型id
	private String message;// 帖子的诊疗内容
	private String show_name;
	private String attachment;
	private String split_time;// 上次刷新的时间戳
	private String head_icon;// 用户头像
	private String sex;// 男女，接口标签
	private String isPingPai;// 用户是否为品牌用户
	private String at_friend_list;// 帖子末尾＠的人
	private String can_edit;// 是否可以编辑
	private String zan_count;// 帖子的赞数
	/**
	 * Its getter is named is_zan() rather than following the getX pattern used elsewhere in this
	 * class.
	 */
	private boolean is_zan;// 用户是否赞过该帖

	private String sum_point;// 活跃度积分

	private String favorite_addtime;// 收藏时间
	private String highlight_message;// 后台着色的内容
	private String highlight_tag;
	/**
	 * The int fields in this group default to 0 when never set.
	 */
	private int isinside;

	private String education; // 教育经历

	private String follower_count;// 关注人数
	/**
	 * Starts as an empty list, so getPost_relate_source returns a non-null list until a setter
	 * call replaces it.
	 */
	private List<RelateSource> post_relate_source = new ArrayList<>();// 相关资源的集合
	private ArrayList<VideoBean> videos;// 视频资源

	private String practice_hospital;
	private String is_security;  //是否是安全模式帖子
	private String post_type_extend;
	private String total_count;

	private int answer_index;
	/**
	 * The numbered add_content1 to add_content4 and add_img_index_1 to add_img_index_4 fields are
	 * kept apart from these two lists; no method in this class copies values between them.
	 */
	private ArrayList<String> add_contents;//图文混编文字
	private ArrayList<String> add_img_indexs;//图文混编图片位置
	private String rewardMoney;//悬赏金额
	private String is_urgent;//是否是十万火急
	private String reward_addtime;//悬赏时间
	private String reward_type;//悬赏类型

	private int moderator_reward;
	private int post_type;
	/**
	 * Read by getPLAImgHeight, which multiplies the caller's item width by this value.
	 */
	private String  first_img_ratio;//首图的图片比例

	/**
	 * These three fields share one declaration but each has its own getter and setter below.
	 */
	private String reward_amount, action_type, reward_endtime;
	private List<String> all_invited;// 被邀请的成员
	private List<SpecialColumnResponseData> contentList;// 专栏目录

	/**
	 * Both lists start empty, so their getters return non-null lists unless a setter stores null.
	 */
	private List<Card> cardList = new ArrayList<>();
	/**
	 * Holds nested instances of this same class, so serializing an instance also writes each entry
	 * of this list.
	 */
	private List<ThreadListResponse>brandCardList=new ArrayList<>();
	private String set_digest_time;//设置成精华的时间
	/**
	 * Defaults to -1 rather than the int default of 0, so a check for 0 will not match an instance
	 * whose value was never set.
	 */
	private int paid_success=-1;
	private String set_brand_time;//设置品牌的时间
	/**
	 * A separate field from head_icon; each has its own accessors and they are never merged.
	 */
	private String head_ico;//品牌圈的头像
	private String create_time;//品牌圈创建时间
	private String is_recommend;//该贴是否推荐到了品牌圈
	private String is_top;//该贴是否置顶
	/**
	 * Independent of post_imgs; no method in this class fills one from the other.
	 */
	private List<String> postImagesList;
	private String adorn_badge;//佩戴的勋章

	public List<SpecialColumnResponseData> getContentList() {
		return contentList;
	}

	public void setContentList(List<SpecialColumnResponseData> contentList) {
		this.contentList = contentList;
	}

	public String getFollower_count() {
		return follower_count;
	}

	public void setFollower_count(String follower_count) {
		this.follower_count = follower_count;
	}

	public String getShow_name() {
		return show_name;
	}

	public void setShow_name(String show_name) {
		this.show_name = show_name;
	}

	public String getAction_type() {
		return action_type;
	}

	public void setAction_type(String action_type) {
		this.action_type = action_type;
	}

	public String getHtml_message() {
		return html_message;
	}

	public void setHtml_message(String html_message) {
		this.html_message = html_message;
	}

	public String getHighlight_subject() {
		return highlight_subject;
	}

	public void setHighlight_subject(String highlight_subject) {
		this.highlight_subject = highlight_subject;
	}

	/**
	 * Declared after its accessors; Java field order has no effect on them.
	 */
	private String highlight_subject;// 要着色的问题名称
	private String class_type;
	private int level;

	public String getClass_type() {
		return class_type;
	}

	public void setClass_type(String class_type) {
		this.class_type = class_type;
	}

	public String getAdorn_badge() {
		return adorn_badge;
	}

	public void setAdorn_badge(String adorn_badge) {
		this.adorn_badge = adorn_badge;
	}

	public String getIs_urgent() {
		return is_urgent;
	}

	public void setIs_urgent(String is_urgent) {
		this.is_urgent = is_urgent;
	}

	public String getCan_edit() {
		return can_edit;
	}

	public void setCan_edit(String can_edit) {
		this.can_edit = can_edit;
	}

	public String getHighlight_message() {
		return highlight_message;
	}

	public void setHighlight_message(String highlight_message) {
		this.highlight_message = highlight_message;
	}

	public String getHighlight_tag() {
		return highlight_tag;
	}

	public void setHighlight_tag(String highlight_tag) {
		this.highlight_tag = highlight_tag;
	}

	/**
	 * Returns the boolean field directly, so an unset value reads as false.
	 */
	public boolean is_zan() {
		return is_zan;
	}

	public void setIs_zan(boolean is_zan) {
		this.is_zan = is_zan;
	}

	public String getZan_count() {
		return zan_count;
	}

	public void setZan_count(String zan_count) {
		this.zan_count = zan_count;
	}

	public String getSum_point() {
		return sum_point;
	}

	public void setSum_point(String sum_point) {
		this.sum_point = sum_point;
	}

	public ArrayList<VideoBean> getVideos() {
		return videos;
	}

	public void setVideos(ArrayList<VideoBean> videos) {
		this.videos = videos;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getVisit_number() {
		return visit_number;
	}

	public void setVisit_number(String visit_number) {
		this.visit_number = visit_number;
	}

	/**
	 * Declared after its accessors, which is legal in Java.
	 */
	private String visit_number;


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

	public String getReward_addtime() {
		return reward_addtime;
	}

	public void setReward_addtime(String reward_addtime) {
		this.reward_addtime = reward_addtime;
	}

	public String getReward_type() {
		return reward_type;
	}

	public void setReward_type(String reward_type) {
		this.reward_type = reward_type;
	}

	public String getReward_amount() {
		return reward_amount;
	}

	public void setReward_amount(String reward_amount) {
		this.reward_amount = reward_amount;
	}

	public String getReward_endtime() {
		return reward_endtime;
	}

	public void setReward_endtime(String reward_endtime) {
		this.reward_endtime = reward_endtime;
	}

	/**
	 * Passing null replaces the initial empty list, after which getBrandCardList returns null.
	 */
	public void setBrandCardList(List<ThreadListResponse> brandCardList) {
		this.brandCardList = brandCardList;
	}

	public List<Card> getCardList() {
		return cardList;
	}

	/**
	 * As with the brand list, a null argument replaces the initial empty list, and getCardList
	 * then returns null.
	 */
	public void setCardList(List<Card> cardList) {
		this.cardList = cardList;
	}

	public List<ThreadListResponse> getBrandCardList() {
		return brandCardList;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getAspect_ratio() {
		return aspect_ratio;
	}

	public void setAspect_ratio(String aspect_ratio) {
		this.aspect_ratio = aspect_ratio;
	}

	public String getAuthor_id() {
		return author_id;
	}

	public void setAuthor_id(String author_id) {
		this.author_id = author_id;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ArrayList<String> getPost_imgs() {
		return post_imgs;
	}

	public void setPost_imgs(ArrayList<String> post_imgs) {
		this.post_imgs = post_imgs;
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

	public String getFollow_status() {
		return follow_status;
	}

	public void setFollow_status(String follow_status) {
		this.follow_status = follow_status;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getAddtime_cmdate() {
		return addtime_cmdate;
	}

	public void setAddtime_cmdate(String addtime_cmdate) {
		this.addtime_cmdate = addtime_cmdate;
	}

	public String getComment_addtime() {
		return comment_addtime;
	}

	public void setComment_addtime(String comment_addtime) {
		this.comment_addtime = comment_addtime;
	}

	public String getAt_friend_list() {
		return at_friend_list;
	}

	public void setAt_friend_list(String at_friend_list) {
		this.at_friend_list = at_friend_list;
	}

	public String getThread_name() {
		return thread_name;
	}

	public void setThread_name(String thread_name) {
		this.thread_name = thread_name;
	}

	public String getHead_icon() {
		return head_icon;
	}

	public void setHead_icon(String head_icon) {
		this.head_icon = head_icon;
	}

	public String getVerified_status() {
		return verified_status;
	}

	public void setVerified_status(String verified_status) {
		this.verified_status = verified_status;
	}

	public String getAdmin_level() {
		return admin_level;
	}

	public void setAdmin_level(String admin_level) {
		this.admin_level = admin_level;
	}

	public String getIs_expert() {
		return is_expert;
	}

	public void setIs_expert(String is_expert) {
		this.is_expert = is_expert;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getButton_message() {
		return button_message;
	}

	public void setButton_message(String button_message) {
		this.button_message = button_message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAdduser() {
		return adduser;
	}

	public void setAdduser(String adduser) {
		this.adduser = adduser;
	}

	public String getFeed_sort() {
		return feed_sort;
	}

	public void setFeed_sort(String feed_sort) {
		this.feed_sort = feed_sort;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getIs_show() {
		return is_show;
	}

	public void setIs_show(String is_show) {
		this.is_show = is_show;
	}

	public String getAdd_content1() {
		return add_content1;
	}

	public void setAdd_content1(String add_content1) {
		this.add_content1 = add_content1;
	}

	public String getAdd_content2() {
		return add_content2;
	}

	public void setAdd_content2(String add_content2) {
		this.add_content2 = add_content2;
	}

	public String getAdd_content3() {
		return add_content3;
	}

	public void setAdd_content3(String add_content3) {
		this.add_content3 = add_content3;
	}

	public String getAdd_content4() {
		return add_content4;
	}

	public void setAdd_content4(String add_content4) {
		this.add_content4 = add_content4;
	}

	public String getAdd_img_index_1() {
		return add_img_index_1;
	}

	public void setAdd_img_index_1(String add_img_index_1) {
		this.add_img_index_1 = add_img_index_1;
	}

	public String getAdd_img_index_2() {
		return add_img_index_2;
	}

	public void setAdd_img_index_2(String add_img_index_2) {
		this.add_img_index_2 = add_img_index_2;
	}

	public String getAdd_img_index_3() {
		return add_img_index_3;
	}

	public void setAdd_img_index_3(String add_img_index_3) {
		this.add_img_index_3 = add_img_index_3;
	}

	public String getAdd_img_index_4() {
		return add_img_index_4;
	}

	public void setAdd_img_index_4(String add_img_index_4) {
		this.add_img_index_4 = add_img_index_4;
	}

	public int getHave_answer() {
		return have_answer;
	}

	public void setHave_answer(int have_answer) {
		this.have_answer = have_answer;
	}

	public String getShare_desc() {
		return share_desc;
	}

	public void setShare_desc(String share_desc) {
		this.share_desc = share_desc;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public int getPost_type() {
		return post_type;
	}

	public void setPost_type(int post_type) {
		this.post_type = post_type;
	}

	public int getModerator_reward() {
		return moderator_reward;
	}

	public void setModerator_reward(int moderator_reward) {
		this.moderator_reward = moderator_reward;
	}

	/**
	 * The result is screen width minus padding dp on each side, times aspect_ratio. For example,
	 * if the screen width is 1080 and AppUtils.dip2px returns 90 for padding * 2, then parseWidth
	 * is 990, and an aspect_ratio of "0.5" gives 495.0.
	 */
	public float getImgHeight(int padding) {
		try {
			int parseWidth = AppUtils.getWidth(App.getContext()) - AppUtils
					.dip2px(App.getContext(), padding * 2); // 剪掉正文的水平padding值
			float parseFloat = 0.0f;
			// Logs on every call, printing both ratio fields and mFromType.
			L.e("getAspect_ratio() "+getAspect_ratio()+"  getLimit_ratio() "+getLimit_ratio()+" getFromType "+getFromType());
			// TextUtils.isEmpty is true for null or "", so a missing ratio leaves the factor at 0
			// and the method returns 0 instead of throwing.
			if (!TextUtils.isEmpty(getAspect_ratio())) {
				parseFloat = Float.parseFloat(getAspect_ratio());// 比例
			}
			return parseWidth * parseFloat;
		} catch (Exception e) {
		}
		// Reached when parsing throws, for example an aspect_ratio of "abc" raising
		// NumberFormatException, so any bad ratio yields a height of 0.
		return 0;
	}

	// 背景图片高度，固定为200dp
	public float getFeedHeight(){
		// Depends on no field of this instance; every post gets the same height.
		return DensityUtil.dip2px(200);
	}

	// 原创列表中 图片比例
	public float getPLAImgHeight(int lis_item_width) {
		// The item width comes from the caller and is used as given. Unlike getImgHeight, there is
		// no empty check here, so a null first_img_ratio makes Float.parseFloat throw
		// NullPointerException, which is caught, and the result is 0. Example: a width of 300 with
		// a ratio of "1.5" gives 450.0.
		try {
			L.e("getFirst_img_ratio "+getFirst_img_ratio());
			float parseFloat = 0.0f;
			parseFloat = Float.parseFloat(getFirst_img_ratio());
			return lis_item_width * parseFloat;
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Increments comment_count as an int and stores it back as a String: "9" becomes "10". If the
	 * value is null, empty or not an integer, the exception is swallowed and comment_count stays
	 * unchanged. "2147483647" wraps to "-2147483648" by int arithmetic.
	 */
	public void addOnComment() {
		try {
			int countInt = Integer.parseInt(comment_count);
			countInt++;
			comment_count = String.valueOf(countInt);
		} catch (Exception e) {

		}
	}

	/**
	 * Decrements comment_count in the same parse-and-store way, with no floor, so "0" becomes
	 * "-1". A null or non-numeric count is left as it was.
	 */
	public void deleteOnComment() {
		try {
			int countInt = Integer.parseInt(comment_count);
			countInt--;
			comment_count = String.valueOf(countInt);
		} catch (Exception e) {

		}
	}

	/**
	 * Treats addtime as seconds and multiplies it by 1000 to get milliseconds: "1000" gives
	 * 1000000. The multiplication is done in long, so large second values do not overflow int.
	 */
	public long getRreplyDataLineLong() {
		long timeLong;
		try {
			timeLong = Long.parseLong(getAddtime()) * 1000;
		} catch (Exception e) {
			// A null, empty or non-numeric addtime falls back to the current time, so such an item
			// reads as created just now rather than raising an error.
			timeLong = System.currentTimeMillis();
		}
		return timeLong;
	}

	public String getShowImageUrl() {
		return showImageUrl;
	}

	public void setShowImageUrl(String showImageUrl) {
		this.showImageUrl = showImageUrl;
	}

	public List<String> getAll_invited() {
		return all_invited;
	}

	public void setAll_invited(List<String> all_invited) {
		this.all_invited = all_invited;
	}

	public String getSplit_time() {
		return split_time;
	}

	public void setSplit_time(String split_time) {
		this.split_time = split_time;
	}

	public String getFirst_img_ratio() {
		return first_img_ratio;
	}

	public void setFirst_img_ratio(String first_img_ratio) {
		this.first_img_ratio = first_img_ratio;
	}

	public int getPaid_success() {
		return paid_success;
	}

	public void setPaid_success(int paid_success) {
		this.paid_success = paid_success;
	}

	public String getLimit_ratio() {
		return limit_ratio;
	}

	public void setLimit_ratio(String limit_ratio) {
		this.limit_ratio = limit_ratio;
	}

	/**
	 * Set only through setFromType. Within this class its only reader is the log call in
	 * getImgHeight.
	 */
	private int mFromType;// 列表来源类型
	public int getFromType(){
		return mFromType;
	}
	public void setFromType(int type){
		mFromType=type;
	}

	public String getPractice_hospital() {
		return practice_hospital;
	}

	public void setPractice_hospital(String practice_hospital) {
		this.practice_hospital = practice_hospital;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getClickId() {
		return clickId;
	}

	public void setClickId(String clickId) {
		this.clickId = clickId;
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

	public String getIs_recommend() {
		return is_recommend;
	}

	public void setIs_recommend(String is_recommend) {
		this.is_recommend = is_recommend;
	}

	public String getIs_top() {
		return is_top;
	}

	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}

	public List<String> getPostImagesList() {
		return postImagesList;
	}

	public void setPostImagesList(List<String> postImagesList) {
		this.postImagesList = postImagesList;
	}

	/**
	 * A static accessor for the class-wide constant; it does not depend on any instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTotal_count() {
		return total_count;
	}

	public void setTotal_count(String total_count) {
		this.total_count = total_count;
	}

	public List<VoteOption> getVoteOptionList() {
		return voteOptionList;
	}

	public void setVoteOptionList(List<VoteOption> voteOptionList) {
		this.voteOptionList = voteOptionList;
	}

	public String getPost_type_extend() {
		return post_type_extend;
	}

	public void setPost_type_extend(String post_type_extend) {
		this.post_type_extend = post_type_extend;
	}

	public String getTempClickId() {
		return tempClickId;
	}

	public void setTempClickId(String tempClickId) {
		this.tempClickId = tempClickId;
	}

	public String getIs_security() {
		return is_security;
	}

	public void setIs_security(String is_security) {
		this.is_security = is_security;
	}

	public String getIsPingPai() {
		return isPingPai;
	}

	public void setIsPingPai(String isPingPai) {
		this.isPingPai = isPingPai;
	}

	public String getFavorite_addtime() {
		return favorite_addtime;
	}

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	private String share_title;


	public void setFavorite_addtime(String favorite_addtime) {
		this.favorite_addtime = favorite_addtime;
	}

	public int getAnswer_index() {
		return answer_index;
	}

	public void setAnswer_index(int answer_index) {
		this.answer_index = answer_index;
	}

	public ArrayList<String> getAdd_contents() {
		return add_contents;
	}

	public void setAdd_contents(ArrayList<String> add_contents) {
		this.add_contents = add_contents;
	}

	public ArrayList<String> getAdd_img_indexs() {
		return add_img_indexs;
	}

	public void setAdd_img_indexs(ArrayList<String> add_img_indexs) {
		this.add_img_indexs = add_img_indexs;
	}

	public String getRewardMoney() {
		// A null or empty amount is reported as "0", so callers never receive null from this
		// getter even though the stored field stays empty.
		if(TextUtils.isEmpty(rewardMoney)){
			return "0";
		}
		return rewardMoney;
	}

	public void setRewardMoney(String rewardMoney) {
		this.rewardMoney = rewardMoney;
	}

	public String getSet_brand_time() {
		return set_brand_time;
	}

	public void setSet_brand_time(String set_brand_time) {
		this.set_brand_time = set_brand_time;
	}

	public String getSet_digest_time() {
		return set_digest_time;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this object.
	 */
	public List<RelateSource> getPost_relate_source() {
		return post_relate_source;
	}

	public void setPost_relate_source(List<RelateSource> post_relate_source) {
		this.post_relate_source = post_relate_source;
	}

	public void setSet_digest_time(String set_digest_time) {
		this.set_digest_time = set_digest_time;
	}

	/**
	 * A non-static inner class, so each Card holds a hidden reference to its enclosing
	 * ThreadListResponse. It must be created through an existing instance, as outer.new Card(),
	 * and serializing a Card also serializes that enclosing instance.
	 */
	public class Card implements Serializable {

		/**
		 * Every Card value is a String declared in this single statement, and none has an
		 * initializer, so all start as null.
		 */
		private String type_id, id, button_message, message, url, post_id, post_type_extend, card_id, adduser, addtime, edittime, feed_sort, sort, is_show, images_thumb, invite_code, split_time, gid, groupName, whetherIntoGroup,item_type;
		public String getPost_id() {
			return post_id;
		}

		public void setPost_id(String post_id) {
			this.post_id = post_id;
		}

		public String getPost_type_extend() {
			return post_type_extend;
		}

		public void setPost_type_extend(String post_type_extend) {
			this.post_type_extend = post_type_extend;
		}

		public String getCard_id() {
			return card_id;
		}

		public void setCard_id(String card_id) {
			this.card_id = card_id;
		}

		public String getInvite_code() {
			return invite_code;
		}

		public void setInvite_code(String invite_code) {
			this.invite_code = invite_code;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getType_id() {
			return type_id;
		}

		public void setType_id(String type_id) {
			this.type_id = type_id;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getButton_message() {
			return button_message;
		}

		public void setButton_message(String button_message) {
			this.button_message = button_message;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getAdduser() {
			return adduser;
		}

		public void setAdduser(String adduser) {
			this.adduser = adduser;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public String getEdittime() {
			return edittime;
		}

		public void setEdittime(String edittime) {
			this.edittime = edittime;
		}

		public String getFeed_sort() {
			return feed_sort;
		}

		public void setFeed_sort(String feed_sort) {
			this.feed_sort = feed_sort;
		}

		public String getSort() {
			return sort;
		}

		public void setSort(String sort) {
			this.sort = sort;
		}

		public String getIs_show() {
			return is_show;
		}

		public void setIs_show(String is_show) {
			this.is_show = is_show;
		}

		public String getImages_thumb() {
			return images_thumb;
		}

		public void setImages_thumb(String images_thumb) {
			this.images_thumb = images_thumb;
		}

		public String getSplit_time() {
			return split_time;
		}

		public void setSplit_time(String split_time) {
			this.split_time = split_time;
		}

		public String getGid() {
			return gid;
		}

		public void setGid(String gid) {
			this.gid = gid;
		}

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public String getWhetherIntoGroup() {
			return whetherIntoGroup;
		}

		public void setWhetherIntoGroup(String whetherIntoGroup) {
			this.whetherIntoGroup = whetherIntoGroup;
		}

		public String getItem_type() {return item_type;}

		public void setItem_type(String item_type) {this.item_type = item_type;}

		/**
		 * Builds a one-line dump of every field. Null fields print as 'null' because Java string
		 * concatenation renders null that way. whetherIntoGroup appears before gid and groupName,
		 * which is not the declaration order.
		 */
		@Override
		public String toString() {
			return "Card{" +
					"type_id='" + type_id + '\'' +
					", id='" + id + '\'' +
					", button_message='" + button_message + '\'' +
					", message='" + message + '\'' +
					", url='" + url + '\'' +
					", post_id='" + post_id + '\'' +
					", post_type_extend='" + post_type_extend + '\'' +
					", card_id='" + card_id + '\'' +
					", adduser='" + adduser + '\'' +
					", addtime='" + addtime + '\'' +
					", edittime='" + edittime + '\'' +
					", feed_sort='" + feed_sort + '\'' +
					", sort='" + sort + '\'' +
					", is_show='" + is_show + '\'' +
					", images_thumb='" + images_thumb + '\'' +
					", invite_code='" + invite_code + '\'' +
					", split_time='" + split_time + '\'' +
					", whetherIntoGroup='" + whetherIntoGroup + '\'' +
					", gid='" + gid + '\'' +
					", groupName='" + groupName + '\'' +
					", item_type='" + item_type + '\'' +
					'}';
		}
	}

	/**
	 * Static nested, so unlike Card it carries no reference to an enclosing instance and can be
	 * created on its own.
	 */
	public static class RelateSource implements Serializable {

		private String relate_type, relate_title, relate_link_id, img_url,
				addtional_id, relate_type_name, prid;

		public String getImg_url() {
			return img_url;
		}

		public void setImg_url(String img_url) {
			this.img_url = img_url;
		}

		public String getPrid() {
			return prid;
		}

		public void setPrid(String prid) {
			this.prid = prid;
		}

		public String getPost_id() {
			return post_id;
		}

		public void setPost_id(String post_id) {
			this.post_id = post_id;
		}

		/**
		 * Declared after its accessors; the order has no effect in Java.
		 */
		private String post_id;

		public String getRelate_type() {
			return relate_type;
		}

		public void setRelate_type(String relate_type) {
			this.relate_type = relate_type;
		}

		public String getRelate_title() {
			return relate_title;
		}

		public void setRelate_title(String relate_title) {
			this.relate_title = relate_title;
		}

		public String getRelate_link_id() {
			return relate_link_id;
		}

		public void setRelate_link_id(String relate_link_id) {
			this.relate_link_id = relate_link_id;
		}

		public String getAddtional_id() {
			return addtional_id;
		}

		public void setAddtional_id(String addtional_id) {
			this.addtional_id = addtional_id;
		}

		public String getRelate_type_name() {
			return relate_type_name;
		}

		public void setRelate_type_name(String relate_type_name) {
			this.relate_type_name = relate_type_name;
		}

	}
	/**
	 * Static nested like RelateSource; it holds two URL strings, one for the cover and one for the
	 * video, and both start as null.
	 */
	public static class VideoBean implements Serializable{
		private String cover_url;
		private String video_url;

		public String getCover_url() {
			return cover_url;
		}

		public void setCover_url(String cover_url) {
			this.cover_url = cover_url;
		}

		public String getVideo_url() {
			return video_url;
		}

		public void setVideo_url(String video_url) {
			this.video_url = video_url;
		}
	}
}
