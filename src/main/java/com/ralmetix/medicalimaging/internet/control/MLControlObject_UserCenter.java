/*
 * Builds and sends the user-center and forum requests: login, phone codes, registration, password
 * recovery and change, profile lookup and edits, verification, follow lists, favorites, case
 * upload and paged comment and thread lists. Every public method follows the same sequence: name a
 * command with setCommand, fill a fresh JSONObject of request fields, register it with
 * setRequestParam, then take the UserCenter_Forum_Result from getInstance, hand it this object
 * through setCommunicationState and call doRequest with getRequestData() and the URL from
 * ConstantsNew.getUrl. getRequestData reads the stored command and parameters at the moment it
 * runs, so both setters must come before it. The command, the parameter object and the result
 * reference are instance state that each call overwrites.
 */
package com.ralmetix.medicalimaging.internet.control;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ralmetix.medicalimaging.result.UserCenter_Forum_Result;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;

public class MLControlObject_UserCenter extends MLControlObject_WithBaseData {
	private final String getSysMsgCommand = "get_new_sysmsg_count";
	/**
	 * Holds the parameter object of the latest call; each method replaces it with a new instance
	 * and passes the same reference to setRequestParam, so the base class serializes whatever this
	 * object contains when getRequestData runs.
	 */
	private JSONObject mRequestJsonObject;
	/**
	 * Result object of the most recent request, reassigned from
	 * UserCenter_Forum_Result.getInstance on every call; it stays null until the first request
	 * method runs.
	 */
	private UserCenter_Forum_Result userCenterResult = null;

	/**
	 * Sends the account under the "email" key and the password under "userpwd"; the command and
	 * the URL path are the same string, a pairing that every method here repeats except
	 * requstMessageNumber.
	 */
	public void getLoginResult(Context c, String username, String login_pwd) {
		setCommand("user/login");
		mRequestJsonObject = new JSONObject();
		mRequestJsonObject.put("email", username);
		mRequestJsonObject.put("userpwd", login_pwd);
		setRequestParam(mRequestJsonObject);
		userCenterResult = UserCenter_Forum_Result.getInstance(c);
		userCenterResult.setCommunicationState(this);
		userCenterResult.doRequest(getRequestData(), ConstantsNew.getUrl("user/login"));
	}

	/**
	 * Only the cellphone number goes into the parameter object; the user, device and app data are
	 * added by the base class envelope.
	 */
	public void getVcodeResult(Context c, String cellphone) {
		setCommand("user/getphonecode");
		mRequestJsonObject = new JSONObject();
		mRequestJsonObject.put("cellphone", cellphone);
		setRequestParam(mRequestJsonObject);
		userCenterResult = UserCenter_Forum_Result.getInstance(c);
		userCenterResult.setCommunicationState(this);
		userCenterResult.doRequest(getRequestData(), ConstantsNew.getUrl("user/getphonecode"));
	}

	/**
	 * The parameter order differs from the key order in the body, for example userpwd comes before
	 * email in the signature, so callers must pass arguments by position with care.
	 */
	public void getRegistResult(Context c, String username, String truename, String post_title, String userpwd,
								String email, String thread, String cellphone, String vcode, String invite_code, String practice_hospital, String hospital_code) {
		setCommand("user/regist");
		mRequestJsonObject = new JSONObject();
		mRequestJsonObject.put("username", username);
		mRequestJsonObject.put("truename", truename);
		mRequestJsonObject.put("post_title", post_title);
		mRequestJsonObject.put("email", email);
		mRequestJsonObject.put("userpwd", userpwd);
		mRequestJsonObject.put("cellphone", cellphone);
		mRequestJsonObject.put("vcode", vcode);
		mRequestJsonObject.put("thread", thread);
		mRequestJsonObject.put("invite_code", invite_code);
		mRequestJsonObject.put("practice_hospital", practice_hospital);
		// hospital_code is the one optional field here: TextUtils.isEmpty is true for both null
		// and "", so in either case the key is left out, while every other field is put even when
		// null or empty.
		if (!TextUtils.isEmpty(hospital_code)) {
			mRequestJsonObject.put("hospital_code", hospital_code);
		}
		setRequestParam(mRequestJsonObject);
		userCenterResult = UserCenter_Forum_Result.getInstance(c);
		userCenterResult.setCommunicationState(this);
		userCenterResult.doRequest(getRequestData(), ConstantsNew.getUrl("user/regist"));
	}

	/**
	 * The key depends on type: ACOUNT_TYPE_EMAIL sends acountStr as "email", ACOUNT_TYPE_PHONE as
	 * "cellphone"; any other value leaves the parameter object empty, and it is still sent.
	 */
	public void getFindPassworkResult(Context c, String acountStr, int type) {
		setCommand("changepwd/getcode");
		mRequestJsonObject = new JSONObject();
		if (type == Constants.ACOUNT_TYPE_EMAIL) {
			mRequestJsonObject.put("email", acountStr);
		} else if (type == Constants.ACOUNT_TYPE_PHONE) {
			mRequestJsonObject.put("cellphone", acountStr);
		}
		setRequestParam(mRequestJsonObject);
		userCenterResult = UserCenter_Forum_Result.getInstance(c);
		userCenterResult.setCommunicationState(this);
		userCenterResult.doRequest(getRequestData(), ConstantsNew.getUrl("changepwd/getcode"));
	}

	/**
	 * Uses the same key choice as getFindPassworkResult, and also sends the int type converted
	 * with String.valueOf, so it goes out as a decimal string rather than a JSON number.
	 */
	@Deprecated
	public void getVerifyCode(Context c, String acountStr, String code, int type) {
		setCommand("changepwd/vphonecode");
		mRequestJsonObject = new JSONObject();
		if (type == Constants.ACOUNT_TYPE_EMAIL) {
			mRequestJsonObject.put("email", acountStr);
		} else if (type == Constants.ACOUNT_TYPE_PHONE) {
			mRequestJsonObject.put("cellphone", acountStr);
		}
		mRequestJsonObject.put("type", String.valueOf(type));
		mRequestJsonObject.put("code", code);
		setRequestParam(mRequestJsonObject);
		userCenterResult = UserCenter_Forum_Result.getInstance(c);
		userCenterResult.setCommunicationState(this);
		userCenterResult.doRequest(getRequestData(), ConstantsNew.getUrl("changepwd/vphonecode"));
	}

	/**
	 * The account key is chosen as in getFindPassworkResult; "type" (as a string), "code" and the
	 * new password under "passwd" are always added regardless of type.
	 */
	public void getResetPassword(Context c, String acountStr, String pwdStr, int type, String code) {
		setCommand("changepwd/reset_passwd_bycode");
		mRequestJsonObject = new JSONObject();
		if (type == Constants.ACOUNT_TYPE_EMAIL) {
			mRequestJsonObject.put("email", acountStr);
		} else if (type == Constants.ACOUNT_TYPE_PHONE) {
			mRequestJsonObject.put("cellphone", acountStr);
		}
		mRequestJsonObject.put("type", String.valueOf(type));
		mRequestJsonObject.put("code", code);
		mRequestJsonObject.put("passwd", pwdStr);
		setRequestParam(mRequestJsonObject);
		userCenterResult = UserCenter_Forum_Result.getInstance(c);
		userCenterResult.setCommunicationState(this);
		userCenterResult.doRequest(getRequestData(),
				ConstantsNew.getUrl("changepwd/reset_passwd_bycode"));
	}

	/**
	 * 得到查看更多的个人信息的请求结果
	 * 
	 * @param c
	 *            当前环境
	 * @param author_id
	 *            作者id
	 */
	public void getUserInfoResult(Context c, String author_id) {
		// The viewed author's id is the only parameter; the requesting user's uid travels
		// separately in the envelope's "user" object built by the base class.
		setCommand("user/userinfo");
		mRequestJsonObject = new JSONObject();
		mRequestJsonObject.put("author_id", author_id);
		setRequestParam(mRequestJsonObject);
		userCenterResult = UserCenter_Forum_Result.getInstance(c);
		userCenterResult.setCommunicationState(this);
		userCenterResult.doRequest(getRequestData(), ConstantsNew.getUrl("user/userinfo"));
	}

	/**
	 * 得到用户的关注粉丝信息请求结果
	 * 
	 * @param c
	 * @param user_id
	 * @param observer_id
	 */
	public void getFollowEachOtherResult(Context c, String user_id, String observer_id) {
		// Sends user_id and observer_id as given; getFollowsResult and getFollowingsResult use the
		// same two keys and differ from this method only in command and URL.
		setCommand("user/myfriend");
		mRequestJsonObject = new JSONObject();
		mRequestJsonObject.put("user_id", user_id);
		mRequestJsonObject.put("observer_id", observer_id);
		setRequestParam(mRequestJsonObject);
		userCenterResult = UserCenter_Forum_Result.getInstance(c);
		userCenterResult.setCommunicationState(this);
		userCenterResult.doRequest(getRequestData(), ConstantsNew.getUrl("user/myfriend"));
	}

	/**
	 * 得到粉丝的信息结果
	 * 
	 * @param c
	 * @param user_id
	 * @param observer_id
	 */
	public void getFollowsResult(Context c, String user_id, String observer_id) {
		setCommand("forum/follow/get_my_followers");
		mRequestJsonObject = new JSONObject();
		mRequestJsonObject.put("user_id", user_id);
		mRequestJsonObject.put("observer_id", observer_id);
		setRequestParam(mRequestJsonObject);
		userCenterResult = UserCenter_Forum_Result.getInstance(c);
		userCenterResult.setCommunicationState(this);
		userCenterResult.doRequest(getRequestData(), ConstantsNew.getUrl("forum/follow/get_my_followers"));
	}

	/************************* 关注信息请求结果 ***************************/
	public void getFollowingsResult(Context c, String user_id, String observer_id) {
		setCommand("forum/follow/get_my_followings");
		mRequestJsonObject = new JSONObject();
		mRequestJsonObject.put("user_id", user_id);
		mRequestJsonObject.put("observer_id", observer_id);
		setRequestParam(mRequestJsonObject);
		userCenterResult = UserCenter_Forum_Result.getInstance(c);
		userCenterResult.setCommunicationState(this);
		userCenterResult.doRequest(getRequestData(), ConstantsNew.getUrl("forum/follow/get_my_followings"));
	}

	/*********
	 * 发送病例接口
	 * 
	 * @param c
	 * @param imagePath
	 * @param descrpt
	 * @param author_id
	 * @param disease_id
	 * @param aspect_ratio
	 */
	public void doSendDiseaseCase(Context c, String[] imagePath, String[] descrpt, String author_id,
			String disease_id, String aspect_ratio) {
		// Author, disease and aspect ratio sit at the top level, while the image paths and their
		// descriptions are nested under "disease_case" as two separate arrays; fastjson writes
		// each String[] as a JSON array.
		setCommand("disease/insert");
		mRequestJsonObject = new JSONObject();
		mRequestJsonObject.put("author_id", author_id);
		mRequestJsonObject.put("disease_id", disease_id);
		mRequestJsonObject.put("aspect_ratio", aspect_ratio);
		// A second, local JSONObject is needed for the nested "disease_case" object;
		// mRequestJsonObject stays the outer object that setRequestParam receives.
		JSONObject requestJsonObject = new JSONObject();
		requestJsonObject.put("case_imgs", imagePath);
		requestJsonObject.put("case_imgs_des", descrpt);
		mRequestJsonObject.put("disease_case", requestJsonObject);
		setRequestParam(mRequestJsonObject);
		userCenterResult = UserCenter_Forum_Result.getInstance(c);
		userCenterResult.setCommunicationState(this);
		userCenterResult.doRequest(getRequestData(), ConstantsNew.getUrl("disease/insert"));
	}

	/**
	 * The author_id argument is sent under the "user_id" key, together with page_size as a string.
	 */
	public void getUserFavoriteResult(Context c, String author_id, String page_size) {
		setCommand("forum/favorite/favorite_list");
		mRequestJsonObject = new JSONObject();
		mRequestJsonObject.put("user_id", author_id);
		mRequestJsonObject.put("page_size", page_size);
		setRequestParam(mRequestJsonObject);
		userCenterResult = UserCenter_Forum_Result.getInstance(c);
		userCenterResult.setCommunicationState(this);
		userCenterResult.doRequest(getRequestData(), ConstantsNew.getUrl("forum/favorite/favorite_list"));
	}

	/**
	 * Identical to getUserFavoriteResult except for the added "favorite_addtime" key, set from
	 * add_time.
	 */
	public void getUserFavoriteMoreResult(Context c, String author_id, String add_time, String page_size) {
		setCommand("forum/favorite/favorite_list");
		mRequestJsonObject = new JSONObject();
		mRequestJsonObject.put("user_id", author_id);
		mRequestJsonObject.put("page_size", page_size);
		mRequestJsonObject.put("favorite_addtime", add_time);
		setRequestParam(mRequestJsonObject);
		userCenterResult = UserCenter_Forum_Result.getInstance(c);
		userCenterResult.setCommunicationState(this);
		userCenterResult.doRequest(getRequestData(), ConstantsNew.getUrl("forum/favorite/favorite_list"));
	}

	/**************************** 更新个人用户信息 ********************************/
	public void requstModifyUserInfo(Context context, String head_ico, String user_id, String thread, String sex,
			String age, String academy, String year_admission, String major, String hospital,
			String post_title, String username, String truename, String zip_code, String cellphone,
			String practice_hospital, String email, String hospital_code) {
		setCommand("user/modify");
		mRequestJsonObject = new JSONObject();
		// head_ico is added only when non-empty, so an update without a new avatar omits the key;
		// every other field, hospital_code included, is put even when null or empty, unlike in
		// getRegistResult.
		if (!TextUtils.isEmpty(head_ico)) {
			mRequestJsonObject.put("head_ico", head_ico); // 头像
		}
		mRequestJsonObject.put("user_id", user_id);
		mRequestJsonObject.put("username", username);
		mRequestJsonObject.put("truename", truename);
		mRequestJsonObject.put("zip_code", zip_code);
		mRequestJsonObject.put("cellphone", cellphone);
		mRequestJsonObject.put("practice_hospital", practice_hospital);
		mRequestJsonObject.put("hospital_code", hospital_code);
		mRequestJsonObject.put("thread", thread);
		mRequestJsonObject.put("sex", sex);
		mRequestJsonObject.put("age", age);
		mRequestJsonObject.put("academy", academy);
		mRequestJsonObject.put("email", email);
		mRequestJsonObject.put("major", major);
		mRequestJsonObject.put("hospital", hospital);
		mRequestJsonObject.put("post_title", post_title);
		setRequestParam(mRequestJsonObject);
		// Logs the full parameter object through L.e after setRequestParam and before the request
		// bytes are built; it is the same object that goes into the envelope.
		L.e("update info " + mRequestJsonObject.toJSONString());
		userCenterResult = UserCenter_Forum_Result.getInstance(context);
		userCenterResult.setCommunicationState(this);
		userCenterResult.doRequest(getRequestData(), ConstantsNew.getUrl("user/modify"));
	}

	/**************************** 信息认证信息 ********************************/
	public void requstUserInfoVerify(Context context, int type, String verified_img, String sex,
									 String truename, String hospital, String thread, String post_title) {
		setCommand("verified/insert_verified_log");
		mRequestJsonObject = new JSONObject();
		// type is put as an int, so it serializes as a JSON number, whereas getVerifyCode and
		// getResetPassword send their type as a string.
		mRequestJsonObject.put("type", type);
		mRequestJsonObject.put("sex", sex);
		mRequestJsonObject.put("truename", truename);
		mRequestJsonObject.put("hospital", hospital);
		mRequestJsonObject.put("thread", thread);
		mRequestJsonObject.put("post_title", post_title);
		// verified_img is optional and left out when null or empty.
		if (!TextUtils.isEmpty(verified_img)) {
			mRequestJsonObject.put("verified_img", verified_img);
		}
		setRequestParam(mRequestJsonObject);
		userCenterResult = UserCenter_Forum_Result.getInstance(context);
		userCenterResult.setCommunicationState(this);
		userCenterResult.doRequest(getRequestData(),
				ConstantsNew.getUrl("verified/insert_verified_log"));
	}

	/**************************** 消息信息 ********************************/
	public void requstMessageNumber(Context context, String author_id) {
		// The command placed in the envelope is "get_new_sysmsg_count", while the request is
		// posted to ConstantsNew.getUrl("backend/interface_test/test.php"); this is the one method
		// here where command and URL path differ.
		setCommand("get_new_sysmsg_count");
		mRequestJsonObject = new JSONObject();
		mRequestJsonObject.put("author_id", author_id);
		setRequestParam(mRequestJsonObject);
		userCenterResult = UserCenter_Forum_Result.getInstance(context);
		userCenterResult.setCommunicationState(this);
		userCenterResult.doRequest(getRequestData(), ConstantsNew.getUrl("backend/interface_test/test.php"));
	}

	/**
	 * Sends user_id with the old and new password together; no code is involved, unlike
	 * getResetPassword.
	 */
	public void changePassworkResult(Context c, String user_id, String oldpwd, String newpwd) {
		setCommand("user/changepwd");
		mRequestJsonObject = new JSONObject();
		mRequestJsonObject.put("user_id", user_id);
		mRequestJsonObject.put("oldpwd", oldpwd);
		mRequestJsonObject.put("newpwd", newpwd);
		setRequestParam(mRequestJsonObject);
		userCenterResult = UserCenter_Forum_Result.getInstance(c);
		userCenterResult.setCommunicationState(this);
		userCenterResult.doRequest(getRequestData(), ConstantsNew.getUrl("user/changepwd"));
	}

	/**
	 * There are no parameters, but the empty JSONObject is still registered, and since
	 * putRequestParameters only checks for null, the envelope carries "request": {}.
	 */
	public void getSpeciatyResult(Context c) {
		setCommand("user/get_specialty_list_for_android");
		mRequestJsonObject = new JSONObject();
		setRequestParam(mRequestJsonObject);
		userCenterResult = UserCenter_Forum_Result.getInstance(c);
		userCenterResult.setCommunicationState(this);
		userCenterResult.doRequest(getRequestData(), ConstantsNew.getUrl("user/get_specialty_list_for_android"));
	}

	/***** 更多评论 ***********/
	public void getMoreCommentResult(Context c, String page_size, String observer_id, String comment_addtime,
			String author_id) {
		setCommand("forum/post/comment_post_list");
		mRequestJsonObject = new JSONObject();
		mRequestJsonObject.put("page_size", page_size);
		// comment_addtime must not be null, since isEmpty() is called on it directly; an empty
		// string leaves the key out.
		if (!comment_addtime.isEmpty()) {
			mRequestJsonObject.put("comment_addtime", comment_addtime);
		}
		mRequestJsonObject.put("observer_id", observer_id);
		mRequestJsonObject.put("page_size", page_size);
		mRequestJsonObject.put("author_id", author_id);
		setRequestParam(mRequestJsonObject);
		userCenterResult = UserCenter_Forum_Result.getInstance(c);
		userCenterResult.setCommunicationState(this);
		userCenterResult.doRequest(getRequestData(), ConstantsNew.getUrl("forum/post/comment_post_list"));
	}

	/***** 更多评论 ***********/
	public void getMoreCommentMoreResult(Context c, String page_size, String observer_id, String comment_addtime,
										 String author_id) {
		setCommand("forum/post/comment_post_list");
		mRequestJsonObject = new JSONObject();
		mRequestJsonObject.put("page_size", page_size);
		if (!comment_addtime.isEmpty()) {
			mRequestJsonObject.put("comment_addtime", comment_addtime);
		}
		mRequestJsonObject.put("observer_id", observer_id);
		mRequestJsonObject.put("page_size", page_size);
		mRequestJsonObject.put("author_id", author_id);
		setRequestParam(mRequestJsonObject);
		userCenterResult = UserCenter_Forum_Result.getInstance(c);
		userCenterResult.setCommunicationState(this);
		userCenterResult.doRequest(getRequestData(), ConstantsNew.getUrl("forum/post/comment_post_list"));
	}

	/***** 更多主题 ***********/
	public void getMoreThreadResult(Context c, String page, String observer_id, String page_size, String author_id) {
		// Thread lists are paged by a "page" number plus "page_size", both strings, rather than by
		// a time value as the comment and favorite lists are.
		setCommand("forum/post/my_post_list");
		mRequestJsonObject = new JSONObject();
		mRequestJsonObject.put("page", page);
		mRequestJsonObject.put("page_size", page_size);
		mRequestJsonObject.put("observer_id", observer_id);
		mRequestJsonObject.put("author_id", author_id);
		setRequestParam(mRequestJsonObject);
		userCenterResult = UserCenter_Forum_Result.getInstance(c);
		userCenterResult.setCommunicationState(this);
		userCenterResult.doRequest(getRequestData(), ConstantsNew.getUrl("forum/post/my_post_list"));
	}

	/***** 更多主题 ***********/
	public void getMoreThreadMoreResult(Context c, String page, String observer_id, String page_size,
										String author_id) {
		// Builds exactly the same request as getMoreThreadResult.
		setCommand("forum/post/my_post_list");
		mRequestJsonObject = new JSONObject();
		mRequestJsonObject.put("page", page);
		mRequestJsonObject.put("page_size", page_size);
		mRequestJsonObject.put("observer_id", observer_id);
		mRequestJsonObject.put("author_id", author_id);
		setRequestParam(mRequestJsonObject);
		userCenterResult = UserCenter_Forum_Result.getInstance(c);
		userCenterResult.setCommunicationState(this);
		userCenterResult.doRequest(getRequestData(), ConstantsNew.getUrl("forum/post/my_post_list"));
	}

}
