/*
 * Holds the shared string keys, broadcast action names, request and result codes, status codes and
 * size limits that other classes look up by name, so the sender and the reader of an intent extra,
 * stored value or broadcast use the same text. Every member is static and there are no methods, so
 * the values are read directly as Constants.NAME. Most fields are final, but a number of String,
 * int and boolean fields are not, so any code can reassign them at runtime and every later reader
 * sees the new value. Class initialization runs the field initializers in the order they are
 * written, calls App.getContext() to build one cache path, and fills FILTER_THREAD_LIST in a
 * static block, so Constants must not be touched before that context is available.
 */
package com.ralmetix.medicalimaging.utils;

import com.ralmetix.medicalimaging.app.App;

import java.util.ArrayList;

/**
 * No constructor is declared, so the implicit public one exists, but nothing here needs an
 * instance because every field is static.
 */
public class Constants {
	/**
	 * 网络请求基本信息
	 */

	/**
	 * 渠道号，根据版本而定
	 */
	public static final String PRODUCTID = "3001";
	/**
	 * 密钥
	 */
	public static final String SECRET_KEY = "YOUR_SECRET_KEY";

	/**
	 * Keys used for storing and reading a value must match character for character, so a caller
	 * should reference these fields rather than retyping the text.
	 */
	public static final String STORE_BOOKS_TYPELIST = "store_books_typeList";
	public static final String PROVINCE = "key_privince";
	public static final String RED_WALLET_ID = "red_wallet_id";
	/**
	 * Two distinct int codes. A handler that checks a returned code must compare it against the
	 * same constant the caller used, since 10000 and 10001 are not interchangeable.
	 */
	public static final int REQUESTCODE = 10000;
	public static final int RESULTCODE = 10001;

	/**
	 * DEVICE and PLATFORM differ only in letter case, so String.equals treats them as different
	 * values while equalsIgnoreCase would match either one.
	 */
	public static final String DEVICE = "Android";
	public static final String PLATFORM = "android";
	public static final String LANGUAGE = "1";

	public static final String ID_TYPE = "1";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String PKEY = "pKey";

	/**
	 * Not final, unlike the action name that follows, so a reassignment changes the action that
	 * every later sender and receiver reads; parties that read it at different times could end up
	 * using different text.
	 */
	public static String CHATLIST_REFRESH = "com.medicallighter.chatlistrefresh";
	public static final String INTENT_ACTION_CHAT = "com.medicallighter.followChat";
	/*** 退出群聊广播 */
	public static final String EXIT_GROUP_BROADCAST = "com.medicallighter.exit_group";
	public static final String GROUP_NAME = "groupName";
	public static final String GROUP_MASTER = "groupMaster";
	public static final String GROUP_ANNOUNCE = "groupAnnounce";
	public static final String GROUP_ID = "groupID";
	public static final String SYNCGROUP = "syncgroup";
	public static final String IS_GROUP = "isGroup";
	public static final String ITEMTYPE = "itemType";
	public static final String FROMTYPE = "fromType";
	public static final String FROMPAGE_ADDFRIEND = "addfirend";
	public static final String FROMPAGE_DYNAMIC = "dynamic";
	public static final String FROMPAGE_LETTER = "letter";

	/**
	 * FRIEND_STATUS and CHAT_GROUP_AGREE both hold "3", so a received "3" cannot by itself say
	 * which of the two it stands for; the caller's context decides.
	 */
	public static final String FRIEND_STATUS = "3";
	public static final String CHAT_GROUP_AGREE = "3";
	public static final String CHAT_GROUP_REJECT = "2";

	/**
	 * Plain int codes with no relation between them. The only requirement is that the code
	 * comparing them uses the same constant on both sides.
	 */
	public static final int EXIT_GROUP = 3009;
	public static final int GROUP_NAME_UPDATE = 32;
	public static final String IS_InviteAddToGroup = "IS_InviteAddToGroup";
	public static final String FIRST_VERIFY = "first_verify";
	public static final String INVITE_SUM = "invite_sum";
	public static final String KEY_DAREN_RECOMMEND_TIME = "key_daren_recommend_time";
	/***
	 * 红包提示参数
	 */
	public static final String RED_POCKET_CONTYPE = "red_pocket_contype";
	public static final String RED_POCKET_TARGETID = "red_pocket_targetid";
	// 红包类型
	public static final String INTENT_KEY_POCKET_TYPE = "pocket_type";
	public static final String INTENT_KEY_POCKET_TARGET_NAME = "taget_name";
	public static final String INTENT_KEY_POCKET_TARGET_ID = "taget_id";
	public static final String INTENT_KEY_SET_PAY_PASSOWRD_STEP = "set_pay_passowrd_step";
	/***
	 * 支付方式标记
	 */
	public static final String PAYMENT_METHOD = "payment_method";

	public static final String WECHAT_PAY = "wechat_pay";

	/***
	 * 支付类型提示 (群红包、个人红包支付后参数)
	 */
	public static final String INTENT_KEY_PAYTYPE_TIP = "pay_type";
	// 群红包支付成功
	public static final String PAYTYPE_TIP_PAY_SUCCESS = "paytype_tip_pay_success";
	// 群红包支付失败
	public static final String PAYTYPE_TIP_PAY_FAIL = "paytype_tip_pay_fail";
	// 提现成功
	public static final String PAYTYPE_TIP_WITHDRAW_SUCCESS = "paytype_tip_withdraw_success";
	// 图谱购买成功
	public static final String PAYTYPE_TIP_BOOKPAY_SUCCESS = "paytype_tip_bookpay_success";

	// 支付方式类型值
	public static final int PAYMENT_METHOD_WALLET = 0x1;
	/**
	 * Distinct int codes for the payment methods listed above. Test them with == against a stored
	 * or passed value rather than treating them as bit flags.
	 */
	public static final int PAYMENT_METHOD_ALI = 0x65;
	public static final int PAYMENT_METHOD_WECHAT = 0x66;

	// 验证码最小时间间隔
	public static final String KEY_VERIFY_TIME = "key_verify_time";
	// 验证码点击后跳转最小时间间隔
	public static final String KEY_VERIFY_JUMP_TIME = "key_verify_jump_time";

	// 红包支付后刷新我的收支明细页面
	public static final String ACTION_WITHDRAW_BALANCE_REFRESH = "com.medicallighter.withdraw_balance_refresh";
	// 商城购物车数量刷新
	public static final String ACTION_UPDATE_CART_COUNT = "com.medicallighter.update_cart_count";
	// 商城购物下订单后刷新页面
	public static final String ACTION_SHOPPING_REFRESH = "com.medicallighter.shopping_refresh";
	// 商品订单退款成功刷新页面
	public static final String ACTION_POST_EXCHANGE_REFRESH = "com.medicallighter.postexchanged";
	// 商城购物结算选择收货地址后刷新页面
	public static final String ACTION_SETTLEMENT_ADDRESS_REFRESH = "com.medicallighter.settlement_address_refresh";
	// 支付密码修改完成后刷新上一页面
	public static final String ACTION_PAY_PASSWORD_MODIFY_REFRESH = "com.medicallighter.pay_password_modify";
	public static final String ACTION_PAY_PASSWORD_MODIFY_FAIL = "com.medicallighter.pay_password_modify_fail";
	public static final String ACTION_PAY_PASSWORD_MODIFY_NEWPASSWORD_FAIL = "com.medicallighter.pay_password_modify_newpassword_fail";
	// 刷新设置支付密码状态
	public static final String ACTION_PAY_PASSWORD_STATUS_REFRESH = "com.medicallighter.pay_password_refresh";
	/**
	 * 设置支付密码步骤，用于进程被杀跳转前判断当前处于哪一步骤中
	 */
	// 新密码页面
	public static final String SET_PAY_PASSOWRD_STEP_NEW_PASS = "set_pay_passowrd_step_new_pass";
	// 第二次输入页面
	public static final String SET_PAY_PASSOWRD_STEP_SECOND_PASS = "set_pay_passowrd_step_second_pass";
	// 验证码页面
	public static final String SET_PAY_PASSOWRD_STEP_VERIFY_CODE = "set_pay_passowrd_step_verify_code";
	// 修改支付密码
	public static final String SET_PAY_PASSOWRD_STEP_MODIFY = "set_pay_passowrd_step_modify";

	/**
	 * 支付密码情况
	 */
	public static final String NOT_SETTING_PAY_PWD = "-2";
	/**
	 * These statuses are strings, so a server value must be compared with equals; a numeric -2
	 * would first need String.valueOf to produce "-2" before it matches NOT_SETTING_PAY_PWD.
	 */
	public static final String SET_PAY_UNSET = "0";
	/**
	 * Each of these values has exactly one bit set (0x1, 0x4, 0x8, 0x10, 0x20), so they can be
	 * combined with | and tested with &. For example, WHITE | BLACK gives 0x5, and (0x5 & YELLOW)
	 * is 0.
	 */
	public static final int BLACK = 0x4;
	public static final int WHITE = 0x1;
	public static final int YELLOW = 0x8;
	public static final int PINK = 0x10;
	public static final int LIGHTBLUE = 0x20;

	/**
	 * Order states are compared as strings. The declaration order here (1, 3, 2) does not matter;
	 * only the text values do.
	 */
	public static final String PENDING_PAYMENT = "1";// 待支付
	public static final String COMPLETE = "3";// 已完成状态
	public static final String TRANSPORT = "2";// 配送中

	/**
	 * 底部收藏板块变量定义
	 */
	public static final String COLLECTION_NEWHAND = "527";
	public static final String COLLECTION_HOT = "0";// 热门收藏
	public static final String COLLECTION_RESEARCH = "529";
	public static final String COLLECTION_KEYAN = "510";
	public static final String COLLECTION_LIUXUE = "505";
	/**
	 * Some collection entries hold a single id and others a comma-separated list such as
	 * "516,518", so any code that needs individual ids has to split on commas; a single-id entry
	 * splits into one element.
	 */
	public static final String COLLECTION_BAGUA = "516,518";
	public static final String COLLECTION_KAOYAN = "512";
	public static final String COLLECTION_ZHAOPIN = "507";
	public static final String COLLECTION_DOCTOR_NEWS = "517,519";
	public static final String COLLECTION_EXPERT = "20000";
	public static final String COLLECTION_GUIPEI = "520";
	public static final String COLLECTION_MEETING = "530";
	public static final String COLLECTION_INFO = "531,536";// 扫描资讯
	public static final String COLLECTION_OTHER = "501,502,503,504,508,509,511,521,524,525,526,532,535,537";
	public static final String COLLECTION_ZHIKAO = "513,514,515,522,523";// 指考
	public static final String COLLECTION_TRAINING = "506";// 培训机构
	/**
	 * "511" also appears inside COLLECTION_OTHER, so an id lookup across these entries can match
	 * both groups.
	 */
	public static final String COLLECTION_WENXIAN = "511";
	public static final String COLLECTION_ACTIVITY = "528";
	public static final String COLLECTION_KAOBO = "533";
	public static final String COLLECTION_HULI = "534";
	public static final String COLLECTION_ANSWER_VOTE = "2";
	public static final String CACHE_FAV_CATEGORY = "cache_fav_category";

	/**
	 * 关注板块
	 */
	public static final int ACTION_TYPE_POST = 14;
	public static final int ACTION_TYPE_FIELD = 15;
	public static final int ACTION_TYPE_ANSWER = 16;
	public static final int ACTION_TYPE_VOTE = 17;
	public static final int ACTION_TYPE_RETWEET = 18;
	public static final int ACTION_TYPE_VIDEO = 19;
	public static final int ACTION_TYPE_OTHER_POST = 20;
	public static final int ACTION_TYPE_RECOMMENTANSWERLIST = 21;
	public static final int ACTION_TYPE_RECOMMENTVOTELIST = 22;
	public static final int ACTION_TYPE_MY_VOTE = 23;
	public static final int ACTION_TYPE_MY_ANSWER = 24;
	public static final int ACTION_TYPE_REMENFENLEI = 25;
	/**
	 * 关注 添加或取消关注
	 */
	public static final int NOT_FOLLOW = 0;// 未关注
	public static final int HAS_FOLLOW = 1;// 关注
	public static final int FOLLOWED = 2;// 被关注
	public static final int FRIEND = 3;// 好友
	/**
	 * String forms of the first two follow states only. Integer.parseInt("1") gives 1, which
	 * equals HAS_FOLLOW; the FOLLOWED and FRIEND ints have no string counterpart here.
	 */
	public static final String NOT_FOLLOW_STATUS = "0";// 未关注
	public static final String HAS_FOLLOW_STATUS = "1";// 关注

	/**
	 * 发布帖子
	 */
	public static final int SEND_POST_MASTER = 1;// 专家专家会诊
	public static final int SEND_POST_PHYSICAL = 2;// 疑难专家会诊
	public static final int SEND_POST_ASSAY = 3;// 专家论文指导
	public static final int SEND_POST_PRELIMINARY = 4;// 专家初步诊断
	public static final int SEND_POST_CONSULTATION = 5;// 专家在线咨询
	public static final int SEND_POST_EXPERT_PRELIMINARY = 6;// 专家初步诊断（供应页）

	public static final int CATEGORY_COUNT_ANSWER_TOPIC = 1;
	public static final int CATEGORY_COUNT_ANSWER_PROFESSION = 3;// 回答专业问题最大的未关注count
	public static final int CATEGORY_COUNT_POST = 5;

	// 达人榜type
	public static final int ACTION_TYPE_DAREN = 5;
	// 从科室通知帮助咨询界面
	public static final int ACTION_TYPE_FROM_KESHI = 100;

	public static final String TAG_TYPE = "jingxuan";
	public static final String POST_TYPE_BRAND = "2";// 笔记手记

	/**
	 * These keys are non-final, so reassigning one changes the key that every later read and write
	 * uses, and values stored under the old text are no longer found.
	 */
	public static String HATE_ID = "hate_id";
	public static String MAX_SHARE_ID = "max_share_id";// 晒帖最大ID
	public static String MAX_HELP_ID = "max_help_id";// 求助最大ID
	public static String MAX_FOLLOW_ID = "max_show_follow";// 本地暂用来区分关注板块的变量是否使用过
	public static String MAX_BRAND_TIME = "max_brand_time";// 笔记手记最大ID
	public static String MAX_ESSTICAL_TIME = "max_esstical_time";// 精华帖最大ID
	public static String MAX_REWARD_TIME_POST = "max_reward_time_post";// 有奖帖
	public static String MAX_REWARD_TIME_ANSWER = "max_reward_time_answer";// 有奖帖

	public static final String SHOW_ANSWERS_FROM_WHERE = "show_answers_from_where";
	public static final String SHOW_FOCUS_GUIDE = "show_focus_guide";
	// 关联类型

	public static final String RELATE_TYPE_GROUP = "8";
	public static final String RELATE_TYPE_VIDEO = "7";
	public static final String RELATE_TYPE_BOOK = "9";
	public static final String RELATE_TYPE_TUPU = "6";
	public static final String RELATE_TYPE_DISCASE = "10";
	public static final String RELATE_TYPE_GUIDE = "11";
	public static final String RELATE_TYPE_CUSTOM = "12";
	public static final String RELATE_TYPE_GIFT = "13"; // 红包

	/**
	 * Single-bit sort types, 0x1 and 0x2, so they can be told apart with either == or &.
	 */
	public static final int SORTTYPE_UPDATE = 0x1;
	public static final int SORTTYPE_REPLY = 0x2;// 回复时间

	// 快速求助编辑文件缓存路径
	public static final String CACHEPATH = "QingYingYiXueSystem/cache/";
	/**
	 * The path fragments are not joined the same way. CACHEPATH ends with a slash but has none at
	 * the start, DATAPATH has a slash at neither end, and CASEDATAPATH and CACHEIMGPATH start with
	 * one. So base + "/" + CACHEPATH works, but base + CACHEIMGPATH needs no separator: a base of
	 * "root" gives "root/QingYingYiXueSystem/cache/img/".
	 */
	public static final String DATAPATH = "QingYingYiXueSystem/data";
	public static final String CASEDATAPATH = "/QingYingYiXueSystem/case/soundrecordr";
	public static final String CACHEIMGPATH = "/QingYingYiXueSystem/cache/img/";

	// 更新落地推送状态
	public static final String UPDATE_ALLSELECTED_STATE = "update_allselected_state";

	public static final String REFRESH_VOTE_LIST = "com.medicallighter.vote";
	// 视频播放接口参数
	public static final String VIDEO_TYPE_LIVE = "1";
	public static final String VIDEO_LIVE_CHARGE = "0";

	// protocol key
	public static final String EXTRA_TYPE = "key_type";
	/**
	 * Intent extra keys that share the key_ prefix. EXTRA_FRAGMENT_TYPE and EXTRA_TAB exist beside
	 * EXTRA_TYPE so that a screen can carry all three at once without one value overwriting
	 * another.
	 */
	public static final String EXTRA_TITLE = "key_title";
	public static final String EXTRA_CONTENT = "key_content";
	public static final String EXTRA_URL = "key_url";
	public static final String EXTRA_ID = "key_id";
	public static final String EXTRA_FRAGMENT_TYPE = "key_fragment_type";// 用于避免和需要传递的类型问题混淆，主要区分fragment的不同
	public static final String EXTRA_TAB = "key_tab";// 用于区分tab位置
	public static final String EXTRA_EXIT_ANIM = "key_exit_anim";// 定义传入退出动画类型

	public static final String FORUM_UPDATE_FAV = "forum_update_fav";
	public static final String FORUM_UPDATE_FAV_ANSWER_VOTE = "forum_update_fav_answer_vote";
	public static final String DELETE_FORUM_REFRESH = "delete_forum_refresh";
	public static final String MODIFYTAG_FORUM_REFRESH = "modifytag_forum_refresh";
	public static final String BUCHONG_FORUM_REFRESH = "buchong_forum_refresh";
	public static final String FORUM_UPDATE_INVITE_FRIEND = "forum_update_invite_friend";
	public static final String POST_FORUM_REFRESH = "post_forum_refresh";
	public static final String POST_FORUM_REFRESH_REWARD = "post_forum_refresh_reward";
	public static final String FRIENDS_DATA_NOTIFY = "friends_data_notify";
	/**
	 * SWITCH_THREAD and SWITCH_BOOKS are string markers paired with REQUEST_CODE_SWITCHTHREAD.
	 * That request code, 100, has the same value as ACTION_TYPE_FROM_KESHI, which is harmless only
	 * while the two are never checked in the same place.
	 */
	public static final String SWITCH_THREAD = "subject";
	public static final String SWITCH_BOOKS = "book";
	public static final int REQUEST_CODE_SWITCHTHREAD = 100;
	/**
	 * Holds the same text as FROMTYPE, so a value put under either name is read back by the other;
	 * changing one without the other breaks that link.
	 */
	public static final String FROM_TYPE = "fromType";
	public static final String FROM_TYPE_NEW_FRIEND = "new_friend";
	public static final String CATEGORY_TYPE_ID = "type_id";
	public static final String POSTTYPE = "posttype";

	public static final String MOMENT_QUESTION_VOTE = "question_vote";// 问题、帮求助
	public static final String MOMENT_MEDICAL_RECORD = "medical_record";// 病情
	public static final String PUBLISH_MOVMENT_SUC = "publish_movment_suc";// 发表评论成功
	public static final String REC_UPDATE_TIPS = "rec_update_tips";// 列表刷新提示
	public static final String POSTING_GUIDE_FLAG = "posting_guide_flag";// 是否首次发专业问题

	/* 小米推送 */
	public static final String MI_PUSH_APP_ID = "YOUR_MI_PUSH_APP_ID";
	public static final String MI_PUSH_APP_KEY = "YOUR_MI_PUSH_APP_KEY";
	/* bugly_APP_KEY */
	public static final String BUGLY_APP_KEY = "YOUR_BUGLY_APP_KEY";
	/* flurry_APP_KEY */
	public static final String FLURRY_APP_KEY = "YOUR_FLURRY_APP_KEY";
	// 科室页面最大更新时间
	public static final String KEY_RSS_FIELD_TIME = "key_rss_field_time";

	public static final String UNREAD = "1";

	/**
	 * Post types are bytes, whose range is -128 to 127. The 98 to 100 values fit, but any new type
	 * above 127 cannot be stored in this type.
	 */
	public static final byte POSTTYPE_SHARE = 1;
	public static final byte POSTTYPE_HELP = 2;
	public static final byte POSTTYPE_FAST_HELP = 3;
	public static final byte POSTTYPE_TEXT = 4;
	public static final byte POSTTYPE_VOTE = 5;
	public static final byte POSTTYPE_COMMITS = 6;// 全部患者说
	public static final byte POSTTYPE_BRAND = 100;// 笔记手记
	public static final byte POSTTYPE_JINGHUA = 99;// 精华帖
	public static final byte POSTTYPE_CHALLENGE = 98;// 病例挑战

	/**
	 * The action text of each BroadcastAction field is the field name itself, so a receiver
	 * registered for the literal string still matches.
	 */
	public static final String BroadcastAction_01 = "BroadcastAction_01";// 更新头像
	public static final String BroadcastAction_02 = "BroadcastAction_02";// 更新数据
	public static final String BroadcastAction_03 = "BroadcastAction_03";
	public static final String BroadcastAction_04 = "BroadcastAction_04";
	public static final String BroadcastAction_05 = "BroadcastAction_05";
	public static final String BroadcastAction_06 = "BroadcastAction_06";
	public static final String BroadcastAction_07 = "BroadcastAction_07";
	public static final String HELP_UNREAD_STATUS = "help_unread_status";
	public static final String HELP_UNREAD_FOLLOW = "follow";
	public static final String RECOMMAND_BRAND_STATUS = "recommand_brand_status";
	public static final String RECOMMAND_UNREAD_STATUS = "recommand_unread_status";
	public static final String RECOMMAND_DIGESET_STATUS = "recommand_digeset_status";
	public static final String RECOMMAND_CHALLANGE_POST_STATUS = "recommand_challange_post_status";
	public static final String RECOMMAND_CHALLANGE_AV_STATUS = "recommand_challange_av_status";
	public static final String RECOMMAND_VIDEOUPDATE_STATUS = "recommand_videoupdate_status";
	public static final String SHARE_UNREAD_STATUS = "share_unread_status";
	public static final String COMMUITY_DISCUSSION_UNREAD = "commuity_discussion_unread";
	public static final String COMMUITY_RECOMMAND_UNREAD = "commuity_recommand_unread";
	public static String SUBSCRIBE_ADD_ACTION = "subscribe_add_action";
	public static String SUBSCRIBE_REMOVE_ACTION = "subscribe_remove_action";

	// 订阅类别
	public static final String SUBSCRIBE_CATEGORY_THREAD = "1";
	public static final String SUBSCRIBE_CATEGORY_TAG = "2";
	public static final String SUBSCRIBE_CATEGORY_THREAD_TOPIC = "3";
	public static final String SUBSCRIBE_CATEGORY_FIELD = "4";
	public static final String SUBSCRIBE_CATEGORY_TAG_ADD = "add";
	public static final String SUBSCRIBE_CATEGORY_TAG_REMOVE = "remove";
	// 订阅帖子类型
	public static final String SUBSCRIBE_POST_TYPE_SHARE = "1";
	public static final String SUBSCRIBE_POST_TYPE_DIFFICULTHELP = "2";
	public static final String SUBSCRIBE_POST_TYPE_FASTHELP = "3";
	public static final String SUBSCRIBE_POST_TYPE_ANSWER = "4";
	public static final String SUBSCRIBE_POST_TYPE_VOTE = "5";
	public static final String SUBSCRIBE_POST_TYPE_BRAND = "100";

	public static String COMMUNITY_TYPE_FILTER = "community_type_filter";
	public static String COMMUNITY_DISPLAY_TYPE = "community_display_type";
	/**
	 * The only final member among the community settings around it; the neighbouring strings can
	 * be reassigned at runtime.
	 */
	public static final int COMMUNITY_TYPE_DISPLAY_DIVIDER = 1;
	/**
	 * Broadcast action names held in non-final fields, so a registered receiver keeps matching
	 * only while nobody reassigns the field between registration and sending.
	 */
	public static String COMMUNITY_FILTER_LOAD = "com.medicallighter.community_filter_load";
	public static String COMMUNITY_UPLOAD_PROGRESS = "com.medicallighter.community_upload_progress";
	public static String EXPERT_UPLOAD_PROGRESS = "com.medicallighter.expert_upload_progress";
	public static String UPLOAD_PROGRESS_SUC = "com.medicallighter.upload_progress_suc";

	public static String EXPERT_TIP_SHOW = "expert_tip_show";
	public static String REGISTER_SUC_FIRST = "register_suc_first";
	public static String LOGIN_SUCESS = "com.medicallighter.login_sucess";
	public static String SAYHELLO_NOTIFIY = "sayhello_notifiy";
	public static String VERIFY_STATUS_NOTITY = "verify_status_notity";
	public static String LOGOUT = "com.medicallighter.logout";
	public static String CATEGORY_NOTIFY = "com.medicallighter.category_notify";
	public static String COMMUNITY_UNREAD_TIPS = "com.medicallighter.community_unread_tips";
	public static String COMMUNITY_CLICK_REFRESH = "com.medicallighter.community_click_refresh";
	public static String COMMUNITY_NEW_UNREAD = "com.medicallighter.community_new_unread";
	public static String LESSION_UNREAD_TIPS = "com.medicallighter.lession_unread_tips";

	public static String SEARCH_POST = "com.medicallighter.search_post";
	public static String SEARCH_USER = "com.medicallighter.search_user";
	public static String SEARCH_GROUP_CHAT = "com.medicallighter.search_group_chat";
	public static String SEARCH_GROUP_CHAT_RECOMMAND = "com.medicallighter.search_group_chat_recommand";
	// 搜索类型
	public static final String SEARCH_POST_TYPE = "0";
	public static final String SEARCH_USER_TYPE = "1";
	public static final String SEARCH_GROUP_CHAT_TYPE = "2";

	public static String BANNER_VISIABLE = "com.medicallighter.banner_visiable";
	public static String BANNER_GONE = "com.medicallighter.banner_gone";
	public static String ACTION_REFRESH_INTEGRATION = "action_refresh_integration";

	public static String REFRESH_DISCASE_FAVORITE_ACTION = "com.medicallighter.refresh_discase_favorite";
	public static String REFRESH_ANSWER_VOTE_FAVORITE_ACTION = "com.medicallighter.refresh_answer_vote_favorite";
	public static String REFRESH_TOPC_FAVORITE_ACTION = "com.medicallighter.refresh_topic_favorite";

	// 分享统计新功能
	public static final String SHARE_POST = "0";
	public static final String SHARE_SUBJECT = "1";
	public static final String SHARE_ATLAS = "2";
	public static final String SHARE_INVITE_REGISTER = "3";
	public static final String SHARE_BANNER = "4";
	public static final String SHARE_SYSTEMINFO = "5";
	public static final String SHARE_ILLUSTRATION = "6";
	public static final String SHARE_RESEARCH = "7";
	public static final String SHARE_VIDEO = "8";
	public static final String SHARE_OTHER = "-1";
	public static final String SHARE_NONE = "no_share";// 不予统计
	public static final String SHARE_INTEGRATION_TYPE = "share_integration_type";
	public static final String SHARE_INTEGRATION_ID = "share_integration_id";

	/**
	 * File name only. The full path is built from it further down, in
	 * SPECIALTY_THREAD_DATA_CACHE_PATH.
	 */
	public static final String SPECIALTY_THREAD_DATA = "specialty_thread_data.ser";
	public static final String SPECIAL_TAB_JUMP = "special_page_jump";// 友圈专业答题，我的分享和某专业主题跳转
	public static final String DISEASE_TAB_SPECIAL_PAGE_JUMP = "disease_tab_special_page_jump";
	/**
	 * Two int choices, 0 and 1, selecting the user's own specialties or all of them.
	 */
	public static final int USER_SUBSCRIBE_MY_THREAD = 0x0;// 我的专业
	public static final int USER_SUBSCRIBE_ALL_THREAD = 0x1;// 全部专业
	public static final String TYPE_SPECIALIST = "specialist";// 专家咨询类别

	/**
	 * Evaluated once, when Constants is first initialized, as the cache directory followed by a
	 * slash and the file name; a cache directory of "/c" gives "/c/specialty_thread_data.ser". If
	 * App.getContext() returns null at that moment, the initializer throws and every later use of
	 * Constants fails.
	 */
	public static final String SPECIALTY_THREAD_DATA_CACHE_PATH = App.getContext().getCacheDir() + "/" + SPECIALTY_THREAD_DATA;

	/**
	 * 发帖时候图片、视频最大个数
	 */
	public static int MAX_PIC_COUNT = 12;
	public static int MAX_VIDEO_COUNT = 6;
	/**
	 * Holds 18, the sum of 12 and 6, but as its own literal. All three fields are mutable, so
	 * changing MAX_PIC_COUNT or MAX_VIDEO_COUNT at runtime does not update this total.
	 */
	public static int MAX_ALL_COUNT = 18;

	/**
	 * 验证状态
	 */
	public static final String AUTHENTICATE_STATUS_NO = "1";// 未申请
	/**
	 * Verification states "1" to "5". The two success states, "3" and "5", differ, so a check for
	 * a verified user must accept both where both apply.
	 */
	public static final String AUTHENTICATE_STATUS_WAITING = "2";// 认证中
	public static final String AUTHENTICATE_STATUS_SUC = "3";// 认证成功
	public static final String AUTHENTICATE_STATUS_ERR = "4";// 认证失败
	public static final String AUTHENTICATE_STATUS_SUC_STUDENT = "5";// 认证成功（学生）

	/**
	 * A shared mutable flag that starts as false. Any code may set it, and the value lasts only
	 * for the life of the process.
	 */
	public static boolean showYaoQing = false;

	/**
	 * 其他参数
	 */
	public static String FEEDBACK_CONTENT = "feedback_content";
	public static String CONTACT_NUMBER = "contact_number";
	public static String FORWARD_TYPE = "forwardType";
	public static String ARGUMENT_COMMOND = "commond";
	/**
	 * A mutable int among string keys; a screen that compares FORWARD_TYPE against it reads
	 * whatever value it holds at that moment.
	 */
	public static int FORWARD_TYPE_PROFILE = 1;
	public static String ARGUMENT_SORTTYPE = "sort_type";
	public static String COMMUNITY_BAGEVIEW_GONE = "community_bageview_gone";

	/**
	 * Reward kinds compared as strings: "1" for money and "2" for points.
	 */
	public static final String REWARD_MONEY = "1";
	public static final String REWARD_INTEGRAL = "2";

	public static final String WALLE_RECEIPT_TYPE_ATLAS = "5";

	/**
	 * 视频流参数
	 */
	public static final int VIDEO_WIDTH = 720;
	/**
	 * Together with VIDEO_WIDTH this gives 720 by 480, a 3:2 frame.
	 */
	public static final int VIDEO_HEIGHT = 480;

	public static final String VIDEO_ID = "vid";
	public static final String BID = "bid";

	/**
	 * 阿里云OSS
	 */
	public static final String OSS_ACCESS_ID = "YOUR_OSS_ACCESS_ID";
	public static final String OSS_ACCESS_SECRET = "YOUR_OSS_ACCESS_SECRET";
	public static final String OSS_BUCKET_NAME = "qyimvideo";
	public static final String OSS_URL = "oss-cn-shanghai.aliyuncs.com";

	// 论坛板块广播接收
	public static final String FORUM_UPDATE_CATEGORY_REFRESH = "forum_update_category_refresh";
	public static final String FUNCTION_IS_OPEN = "function_is_open";
	// 作者审核接口参数
	// 作者状态 未认证
	public static final String APPLY_STATUS_NO = "0";
	// 作者状态 审核中
	public static final String APPLY_STATUS_YES = "1";
	// 视频支付成功刷新
	public static final String ACTION_VIDEO_PAY_SUCESS_REFRESH = "com.medicallighter.video_pay_sucess_refresh";
	// 支付成功刷新订单状态
	public static final String ACTION_BOOK_PAY_SUCCESS = "com.medicallighter.book_pay_success";
	/**
	 * Short action words with no dotted prefix, unlike most broadcast actions here, so they rely
	 * on no other sender in the app using the same words.
	 */
	public static final String ACTION_DISMISS_LOADING = "dismiss";
	public static final String ACTION_SHOW_LOADING = "show";
	public static final String ACTION_RSS_DOMAIN_COMPLETE = "com.medicallighter.rss_domain_complete";// rss domain complete
	public static final String ACTION_SHARE_TUPU_DETAILS = "share_tupu_details";
	public static final String SHARE_MARKET_DETAILS = "share_item__market";
	/**
	 * 取消订单后刷新我的订单
	 */
	public static final String ACTION_BOOK_ORDER_CANCEL_REFRESH = "com.medicallighter.book_order_cancel_refresh";
	/**
	 * 订单完成后刷新我的订单
	 */
	public static final String ACTION_BOOK_ORDER_COMPLETE_REFRESH = "com.medicallighter.book_order_complete_refresh";

	public static String MAX_VIDEO_TIME = "max_video_time";
	public static String MAX_LIVING_ID = "max_living_id";

	/**
	 * Red packet kinds 1 to 3; the upper-case 0X prefix is the same hexadecimal literal as 0x.
	 */
	public static final int POCKET_PERSONAL = 0X01; // 个人红包
	public static final int POCKET_GROUP_RANDOM = 0X02;// 群即时聊随机红包
	public static final int POCKET_GROUP_NORMAL = 0X03;// 群即时聊普通红包
	public static final String FORUM_SHARE_TAB = "forum_share_tab";

	/**
	 * 网页相关类别常量定义
	 */
	public static final String CUSTOME_POST_TYPE = "1";// 问题
	/**
	 * Web content types "1" to "8". Each value covers the kinds listed in its comment, so some
	 * values cover two kinds of page.
	 */
	public static final String CUSTOME_SUBJECT_TYPE = "2";// 专题
	public static final String CUSTOME_TEXTANSWER_TYPE = "3";// 文字回答
	public static final String CUSTOME_PERSONAL_CENTER = "4";// 个人中心
	public static final String CUSTOME_TEXTVOTE_TYPE = "5";// 文字投票
	public static final String CUSTOME_H5_TYPE = "6";// H5、投票答案
	public static final String CUSTOME_ALTAS_TYPE = "7";// 图谱、报名中心
	public static final String CUSTOME_VIDEO_TYPE = "8";// 视频，随手拍详情

	/**
	 * 图书检索类型
	 */
	public static final String KEY_BOOK_SEARCH_TYPE = "book_search_type";
	/**
	 * Book search types rise but are not consecutive (0, 1, 48, 53 and so on), so they cannot be
	 * used as array indexes or stepped through by adding one.
	 */
	public static final int BOOK_SEARCHTYPE_ALL = 0;
	public static final int BOOK_SEARCHTYPE_JICHU = 1;
	public static final int BOOK_SEARCHTYPE_HULI = 48;
	public static final int BOOK_SEARCHTYPE_LINCHUANG = 53;
	public static final int BOOK_SEARCHTYPE_YUFANG = 79;
	public static final int BOOK_SEARCHTYPE_ZHONGYI = 86;
	public static final int BOOK_SEARCHTYPE_YAOWU = 93;
	public static final int BOOK_SEARCHTYPE_GUONEI = 108;
	public static final int BOOK_SEARCHTYPE_GUOWAI = 122;

	/**
	 * 问答页面类型
	 */
	public static final int QRP_PAGE_TYPE_TIPS = 1;
	/**
	 * Question page layouts 1 to 3, compared as ints.
	 */
	public static final int QRP_PAGE_TYPE_2_UNFOLD = 2;
	public static final int QRP_PAGE_TYPE_DETAIL = 3;

	// 普通登录方式具体类型，账号密码登录、手机号登录等
	public static int ACOUNT_TYPE_PHONE = 0;// 手机号登录
	/**
	 * Computed once at class initialization as 0 + 1 = 1. Both fields are mutable, and reassigning
	 * ACOUNT_TYPE_PHONE later does not change this value.
	 */
	public static int ACOUNT_TYPE_EMAIL = ACOUNT_TYPE_PHONE + 1;// 邮箱登录

	/**
	 * A compile-time true flag; code that checks it always takes the logging branch unless this
	 * literal changes.
	 */
	public static final boolean LOG_LOG = true;
	public static final int LOAD_MORE_LOADING = 0;
	/**
	 * Derived from LOAD_MORE_LOADING: 0 - 1 gives -1 here, and LOAD_MORE_END is -1 - 2 = -3, so
	 * the three load-more states stay distinct. Changing LOAD_MORE_LOADING shifts all three
	 * together.
	 */
	public static final int LOAD_MORE_ERROR = LOAD_MORE_LOADING - 1;
	public static final int LOAD_MORE_END = LOAD_MORE_ERROR - 2;

	/**
	 * 播放页面资讯Tab类型定义 TYPE_TAB_HUZU:科室组长；TYPE_TAB_SHARE:科室医生分享；TYPE_TAB_VIDEO:相关视频
	 */
	public static final String TYPE_TAB_HUZU = "huzu";
	/**
	 * Tab type keys for the play page, matched as exact lower-case strings.
	 */
	public static final String TYPE_TAB_SHARE = "share";
	public static final String TYPE_TAB_VIDEO = "video";

	public static final String MEDICAL_UNREAD_TAG = "medical_unread_tag";
	public static final String QUESTION_VOTE_UNREAD_TAG = "question_vote_unread_tag";

	/**
	 * The suffix includes the dot, so it is appended directly: "name" + DOWNLOADFILESUFFIX gives
	 * "name.zip".
	 */
	public static final String DOWNLOADFILESUFFIX = ".zip";

	// 需过滤的频道
	public static final ArrayList<String> FILTER_THREAD_LIST = new ArrayList<>();

	static {
		// The static block runs after all the field initializers above it and fills the list with
		// six thread ids stored as strings. contains("132") is true, but contains(132) is false
		// because an Integer never equals a String. The reference is final but the list is not, so
		// any code can add or remove ids for the rest of the process.
		FILTER_THREAD_LIST.add("-1");
		FILTER_THREAD_LIST.add("-2");
		FILTER_THREAD_LIST.add("132");
		FILTER_THREAD_LIST.add("157");
		FILTER_THREAD_LIST.add("159");
		FILTER_THREAD_LIST.add("175");
	}

	/** DefalutDataUtil key: the soft keyboard height in pixels, measured once. */
	public static final String SOFTHEIGHT = "soft_height";
	/** Broadcast: remove the footer of the attention list in the user tab. */
	public static final String ACTION_REMOVE_ATTETION_LIST_FOOTER = "action_remove_attetion_list_footer";
}
