/*
 * Holds the string names of analytics events and parameter keys, and wraps FlurryAgent calls so
 * that analytics errors never reach the app. onStartSession sets up uncaught-exception capture and
 * event logging around opening a session with API_KEY, and onEndSession closes the session for a
 * Context. The onEvent variants and onEventUseMap differ only in how they build the parameter map
 * passed to FlurryAgent.onEvent. Each wrapper catches every Throwable and discards it, so a
 * failure inside FlurryAgent leaves the caller unaware. The class keeps no state beyond its
 * constants.
 */
package com.ralmetix.medicalimaging.utils;

import android.content.Context;
import android.os.SystemClock;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryTypes {

	/** Flurry API key */
	public static final String API_KEY = "YOUR_FLURRY_API_KEY";
	
	/** 进入发帖页面 */
	public static final String GO_FATIE = "go_fatie";
	/** 发帖 */
	public static final String FATIE = "fatie";
	/** 作者id */
	public static final String FATIE_AUTHOR_ID = "fatie_author_id";
	/** 帖子分享 */
	public static final String TIEZI_SHARED = "tiezi_shared";
	/** 被分享的帖子id */
	public static final String TIEZI_SHARED_ID = "tiezi_shared_id";

	/** 进入回复页面 */
	public static final String GO_COMMENT_PAGE = "go_comment_page";
	/** 评级 */
	public static final String PINTJI = "pingji";
	
	/** 添加标签 */
	public static final String CHOOSE_LABEL = "choose_label";
	/** 被选择的标签 */
	public static final String LABEL_NAME = "label_NAME";


	/** 点击底部tab选项卡相关 */
	/** 点击论坛页面 */
	public static final String TAB_FORUM_CLICK = "tab_forum_click";
	/** 点击病变标记页面 */
	public static final String TAB_LESION_CLICK = "tab_lesion_click";
	/** 点击浏览页面 */
	public static final String TAB_NORMAL_CLICK = "tab_normal_click";
	/** 点击用户中心页面 */
	public static final String TAB_USERCENTER_CLICK = "tab_usercenter_click";

	
	/** 进入登录页面 */
	public static final String GO_LOGIN_PAGE = "go_login_page";
	
	/**
	 * FlurryAgent records the string values, not the Java names. Changing a value logs the event
	 * under a new name, while renaming a constant changes nothing that is recorded.
	 */
	public static final String LOGIN = "login";
	public static final String LOGOUT = "logout";
	public static final String LOGOUT_AUTHOR_ID = "logout_author_id";
	
	public static final String REGISTER = "register";
	public static final String REGISTER_EMAIL = "register_email";
	
	public static final String GO_REGISTER = "go_register";
	
	public static final String FIND_PWD = "find_pwd";
	
	
	/**
	 * Community events use the community_ prefix, with enter and leave pairs such as
	 * COMMUNITY_ENTER_POST here and COMMUNITY_LEAVE_POST further down.
	 */
	public static final String COMMUNITY_PIC_CLICK = "community_pic_click";
	public static final String COMMUNITY_ENTER_POST = "community_enter_post";
	
	
	public static final String COMMUNITY_AUTHOR_CLICK = "community_author_click";
	public static final String COMMUNITY_ENTER_SUB = "community_enter_sub";
	
	
	public static final String HELP_APP = "help_app";
	public static final String COMMUNITY_MORE = "community_more";
	public static final String ENTER_COMMUNITY_PAGE = "enter_community_page";
	
	
	public static final String COMMUNITY_REVIEW = "community_review";
	public static final String COMMUNITY_POST_REVIEW = "community_post_review";
	
	
	/**
	 * Both constants have the value tiezi_shared_id, the same as TIEZI_SHARED_ID, so anything
	 * logged under any of the three is recorded under one name.
	 */
	public static final String TIEZI_REPORTED = "tiezi_shared_id";
	public static final String TIEZI_REPORTED_ID = "tiezi_shared_id";
	
	public static final String OTHER_AUTHOR_ID = "other_author_id";
	
	public static final String  SYS_MSG = "sys_msg";
	public static final String SYS_MSG_ID = "sys_msg_id";
	
	/**
	 * Choosing to update and choosing not to update are logged as two separate event names, not as
	 * one event with a parameter.
	 */
	public static final String GO_UPDATE_APP  = "go_update_app";
	public static final String GO_UNUPDATE_APP = "go_unupdate_app";
	
	
	
	public static final String CANCEL_PIC_EDITING = "cancel_pic_editing";
	public static final String GO_NORMAL_PAGE = "go_normal_page"; 
	/**
	 * The recorded value is go_uercenter_page, spelled exactly as shown, and reports must match
	 * that string.
	 */
	public static final String GO_UERCENTER_PAGE = "go_uercenter_page";
	public static final String LEAVE_PICTURE_EDITING = "leave_picture_editing";
	
	public static final String ENTER_PICTURE_EDITING = "enter_picture_editing";
	
	
	
	public static final String LEAVING_COMMUNITY_PAGE = "leaving_community_page";
	public static final String COMMUNITY_DETAIL_CLICK = "community_detail_click";
	public static final String COMMUNITY_LEAVING_DETAIL_CLICK = "community_leaving_detail_click";
	public static final String COMMUNITY_LEAVE_SUB = "community_leave_sub";
	public static final String COMMUNITY_LEAVE_POST = "community_leave_post";
	public static final String COMMUNITY_LEFT_TOP_SUB_CLICK = "community_left_top_sub_click";
	public static final String COMMUNITY_RIGHT_TOP_CAMERA_CLICK = "community_right_top_camera_click";
	
	/** UserCenter */
	public static final String CHANGE_SEQUENCE = "change_sequence";
	/**
	 * These values are the exact strings sent, including find_pwd_reset_passwarod as spelled here.
	 */
	public static final String FIND_PWD_VERIFY_PHONE = "find_pwd_verify_phone";
	public static final String FIND_PWD_VERIFY_EMAIL = "find_pwd_verify_email";
	public static final String VCODE_CELLPHONE = "vcode_cellphone";
	public static final String VCODE = "vcode";
	public static final String FIND_PWD_RESET_PASSWORD = "find_pwd_reset_passwarod";
	
	public static final String FIND_PWD_AUTHOR_EMAIL = "find_pwd_author_email";
	public static final String FIND_PWD_AUTHOR_PHONE = "find_pwd_author_phone";
	
	public static final String GO_DISEASE_PAGE = "go_disease_page";
	public static final String BROWSE_DISEASE_PLACE_NAME = "browse_disease_place_name";
	public static final String BROWSE_DISEASE = "browse_disease";
	public static final String GO_MORE_EXPERTS = "go_more_experts";
	
	public static final String GO_SYS_MSG_CENTER = "go_sys_msg_center";
	public static final String GO_MORE_COMMENT = "go_more_comment";
	public static final String GO_FIND_PWD = "go_find_pwd";
	
	public static final String GO_MORE_POST = "go_more_post";
	public static final String GO_MORE_COLLECTION = "go_more_collection";
	public static final String GO_RESOURCE_DOWNLOAD_PAGE = "go_res_download_page";
	public static final  String CHANGE_PASSWORD = "change_password";
	public static final String CHANGE_USERINFO = "change_userinfo";
	/**
	 * The recorded value is go_eidt_userinfo, spelled as shown.
	 */
	public static final String GO_EIDT_USERINFO = "go_eidt_userinfo";
	public static final String CHANGE_PASSWORD_AUTHOR_ID = "change_password_author_id";
	public static final String CHANGE_USERINFO_AUTHOR_ID = "change_userinfo_author_id";
	
	
	/** Searching */ 
	public static final String SEARCH_POINT = "search_point";
	
	public static final String POINT_PROBLEM = "point_problem";
	
	/** Normal */
	public static final String BROWSE_NORMAL_IMAGE = "browse_normal_image";
	public static final String BROWSE_NORMAL_IMAGE_NAME = "browse_normal_image_name";
	/** Resource */
	public static final String RESOURCE_NAME = "resource_name";
	public static final String SEQUENCE_NAME = "sequence_name";
		/** Search */
	public static final String POINT_SEARCH = "point_search";
	public static final String POINT_SEARCH_BAIDU = "point_search_baidu";
	public static final String DISEASE_PLACE_AT_BODY_NAME = "disease_place_at_body_name";
	public static final String DISEASE_PLACE_AT_BODY_NAME_DISEASE_NAME = "disease_place_at_body_name_disease_name";
	public static final String POINT_SEARCH_NAME = "point_search_name";
	public static final String DISEASE_SEARCH_NAME_INTERNET = "disease_search_name_internet";
	public static final String POINT_SEARCH_CHANNEL_INTERNET = "point_search_channel_internet";
	
	public static final String POINT_NAME = "point_name";
	public static final String POINT_ID = "point_id";
	public static final String POINT_NAME_SEQUENCE = "point_name_sequence";
	public static final String POINT_NAME_SEQUENCE_NAME = "point_name_sequence_name";
	public static final String POINT_SEARCH_NAME_INTERNET = "point_search_name_internet";	
	public static final String DISEASE_SEARCH_CHANNEL_INTERNET = "disease_search_channel_internet";
	
	public static final String SHARE_APP = "share_app";
	public static final String ABOUT_APP = "about_app";
	
	/**
	 * Unlike the other values, this one contains a space and is recorded with it.
	 */
	public static final String  DOWNLOAD_RESOURCE = "download resource";
	
	public static final String SHARE_NORMAL_IMAGE = "share_normal_image";
	
	/**pic_editing  */
	public static final String ARROW_PIC_EDITING = "arrow_pic_editing";
	/**
	 * Picture-editing actions get one event name per tool, and each ends in _pic_editing.
	 */
	public static final String DRAWING_PIC_EDITING = "drawing_pic_editing";
	public static final String MOSAICS_PIC_EDITING = "mosaics_pic_editing";
	public static final String SCREENSHOT_PIC_EDITING = "screenshot_pic_editing";
	public static final String DONE_PIC_EDITING = "done_pic_editing";
	
	/**
	 * 开始 Flurry 会话
	 * @param ctx
	 */
	
	public static final void onStartSession(Context ctx) {
		// Capture of uncaught exceptions is switched on before the session opens, and event
		// logging after it. Catching Throwable also covers Errors such as a missing Flurry class,
		// so setup problems never reach the caller.
		try {
			FlurryAgent.setCaptureUncaughtExceptions(true);
			FlurryAgent.onStartSession(ctx, API_KEY);
			FlurryAgent.setLogEvents(true); 
		} catch (Throwable t) {
			// 默认处理
		}
	}

	/**
	 * Closes the session that onStartSession opened for the same Context, and any failure is
	 * discarded.
	 */
	public static final void onEndSession(Context ctx) {
		try {
			FlurryAgent.onEndSession(ctx);
		} catch (Throwable t) {
			// 默认处理
		}
	}
	
	
	public static final void onEvent(String event) {
		long time = SystemClock.elapsedRealtime();
		try {
			// Sends an empty HashMap in place of parameters.
			Map<String,String> map = new HashMap<String, String>();
			FlurryAgent.onEvent(event, map);
		} catch (Throwable t) {
			// 默认处理
		}
	}
	
	/**
	 * Passes the caller's map through as given, so the caller chooses every key.
	 */
	public static final void onEventUseMap(String event, Map<String, String> map) {
		try {
			FlurryAgent.onEvent(event, map);
		} catch (Throwable t) {
			// 默认处理
		}
	}
	
	/**
	 * The event name is also the only parameter key. For example, onEvent("login", "ok") sends
	 * event login with {login=ok}, and a null paramValue is stored as null because HashMap accepts
	 * it.
	 */
	public static final void onEvent(String event, String paramValue) {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(event, paramValue);
			FlurryAgent.onEvent(event, map);
		} catch (Throwable t) {
			// 默认处理
		}
	}
	
	/**
	 * Builds a one-entry map from the given key and value. For example, onEvent(SYS_MSG,
	 * SYS_MSG_ID, "7") sends sys_msg with {sys_msg_id=7}.
	 */
	public static final void onEvent(String event, String paramName,
			String paramValue) {
		long time = SystemClock.elapsedRealtime();
		try {
			Map<String,String> map = new HashMap<String, String>();
			map.put(paramName, paramValue);
			FlurryAgent.onEvent(event, map);
		} catch (Throwable t) {
			// 默认处理
		}
	}

}
