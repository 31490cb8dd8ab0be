/*
 * Stores the signed-in user's profile in one preferences store named by USER_INFO, using static
 * getters and setters keyed by fixed strings; all values are strings except level, which is an
 * int. Login and registration responses go through the two saveUserInfo overloads, and the full
 * profile in a UserInfoBean goes through saveUserDetailInfo. Later edits go through
 * saveUserDetailInfoAfterModify, and getUserInfoDetail rebuilds a UserInfoDetail from the same
 * keys. Every method first takes the shared mInfoUtil from getPreferencesUtil, which builds it
 * once from the first Context it receives. Logged-in state is just a non-empty user_id, and the
 * exchange-rule counters live separately in SpDefaultUtil.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.utils.PreferencesUtil;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用户信息
 *
 */
public class UserData {

	/**
	 * Name of the preferences store passed to PreferencesUtil when the handle is first built;
	 * every key used in this class lives in it.
	 */
	public static final String USER_INFO = "propertiesInfo";

	/**
	 * Shared handle that every method reassigns from getPreferencesUtil, which returns the same
	 * instance once it is non-null, so all reads and writes hit one store.
	 */
	public static PreferencesUtil mInfoUtil = null;


	/*设置UID*/
	public static void setUid(Context context, String uid) {
		mInfoUtil = getPreferencesUtil(context);
		// Key user_id is what getUid returns and what isLogged tests for emptiness.
		mInfoUtil.putString("user_id", uid);
	}

	/**
	 * The passed Context is ignored; the read goes through getUid(), which uses App.getContext().
	 */
	public static String getUid(Context mContext) {
		return getUid();
	}

	/*获取uid(user_id)*/
	public static String getUid() {
		mInfoUtil = getPreferencesUtil(App.getContext());
		String user_id = mInfoUtil.getString("user_id");
		return user_id;
	}

	/* 判断是否为E影用户  */
	public static boolean isE() {
		boolean isE = false;
		String eid = getEid();
		// True only for a non-empty eid whose integer value is positive: "12" gives true, "0", ""
		// or null give false, and a non-numeric eid makes Integer.valueOf throw
		// NumberFormatException.
		if (!TextUtils.isEmpty(eid) && Integer.valueOf(eid) > 0) {
			isE = true;
		}
		return isE;
	}

	/* 获取eid  */
	public static String getEid() {
		mInfoUtil = getPreferencesUtil(App.getContext());
		String eid = mInfoUtil.getString("eid");
		return eid;
	}

	/* E影勋章  */
	public static void huizhang(ImageView iv) {
		mInfoUtil = getPreferencesUtil(App.getContext());
		String adorn_badge = mInfoUtil.getString("adorn_badge");
		// The stored adorn_badge string is passed unchanged to the shared ImageLoader as the image
		// URI for the given view.
		ImageLoader.getInstance().displayImage(adorn_badge, iv);
	}

	/*设置UserNickname*/
	public static void setNickname(Context mCotext, String nickname) {
		mInfoUtil = getPreferencesUtil(mCotext);
		// The same username key is also overwritten by both saveUserInfo overloads and both detail
		// savers.
		mInfoUtil.putString("username", nickname);

	}

	public static String getNickname(Context mCotext) {
		mInfoUtil = getPreferencesUtil(mCotext);
		String nickname = mInfoUtil.getString("username");
		return nickname;
	}


	/*获取邮箱*/
	public static String getEmail(Context mContext) {
		mInfoUtil = getPreferencesUtil(mContext);
		String result = mInfoUtil.getString("email");
		return result;

	}

	/*设置邮箱*/
	public static void setEmail(Context mContext, String email) {
		mInfoUtil = getPreferencesUtil(mContext);
		mInfoUtil.putString("email", email);

	}

	/*专业*/
	public static String getSpecialty(Context mContext) {
		mInfoUtil = getPreferencesUtil(mContext);
		String spe = mInfoUtil.getString("specialty");
		return spe;
	}

	/*设置专业*/
	public static void setSpecialty(String spe) {
		// Uses the application context rather than a caller's one, which only matters when
		// mInfoUtil has not been built yet.
		mInfoUtil = getPreferencesUtil(App.getContext());
		mInfoUtil.putString("specialty", spe);
	}

	/*设置access_token*/
	public static void setAccessToken(String access_token) {
		mInfoUtil = getPreferencesUtil(App.getContext());
		mInfoUtil.putString("access_token", access_token);
	}

	/*获取access_token*/
	public static String getAccessToken() {
		mInfoUtil = getPreferencesUtil(App.getContext());
		String token = mInfoUtil.getString("access_token");
		return token;
	}

	/*获取HeadIcon*/
	public static String getHeadIcon() {
		mInfoUtil = getPreferencesUtil(App.getContext());
		String h_icon = mInfoUtil.getString("head_ico");
		return h_icon;
	}

	/*设置RYToken*/
	public static void setRYToken(String pkey) {
		mInfoUtil = getPreferencesUtil(App.getContext());
		// Written under pKey, the same key getPkey reads back.
		mInfoUtil.putString("pKey", pkey);
	}

	/*获取RYToken*/
	public static String getPkey() {
		mInfoUtil = getPreferencesUtil(App.getContext());
		String result = mInfoUtil.getString("pKey");
		return result;
	}

	/*设置PhoneNum*/
	public static void setPhoneNum(Context mContext, String phone) {
		mInfoUtil = getPreferencesUtil(mContext);
		// Key cellphone is shared with getCellphone, both detail savers and clearUserDetailInfo.
		mInfoUtil.putString("cellphone", phone);
	}

	/*获取ThreadId*/
	public static String getThreadId() {
		mInfoUtil = getPreferencesUtil(App.getContext());
		// Key thread is written by saveUserDetailInfo, saveUserDetailInfoAfterModify and the
		// RegistResponse overload of saveUserInfo, and blanked by both clear methods.
		String thread_id = mInfoUtil.getString("thread");
		return thread_id;
	}

	/*获取认证状态*/
	public static String getVerifyStatus() {
		mInfoUtil = getPreferencesUtil(App.getContext());
		// The raw status string is interpreted by verifyStatus(), which accepts only "2", "3" and
		// "5".
		String verifyStatus = mInfoUtil.getString("verified_status");
		return verifyStatus;
	}

	/*获取PhoneNum*/
	public static String getCellphone() {
		mInfoUtil = getPreferencesUtil(App.getContext());
		String mobile = mInfoUtil.getString("cellphone");
		return mobile;
	}

	/*获取真实姓名*/
	public static String getTruename() {
		mInfoUtil = getPreferencesUtil(App.getContext());
		String name = mInfoUtil.getString("truename");
		return name;
	}

	/*获取Hospital*/
	public static String getHospital() {
		mInfoUtil = getPreferencesUtil(App.getContext());
		String hos = mInfoUtil.getString("hospital");
		return hos;
	}

	/*获取积分*/
	public static String getJfpoints() {
		mInfoUtil = getPreferencesUtil(App.getContext());
		// Returned as a string; saveUserDetailInfo stores "0" in place of an empty value and
		// clearUserDetailInfo resets it to "0", so after either call it is not empty.
		String jfpoints = mInfoUtil.getString("jfpoints");
		return jfpoints;
	}

	/*设置积分*/
	public static void setJfpoints(String points) {
		mInfoUtil = getPreferencesUtil(App.getContext());
		mInfoUtil.putString("jfpoints", points);
	}

	/*设置VerifyStatus*/
	public static void setVerifyStatus(String verifyStatus) {
		mInfoUtil = getPreferencesUtil(App.getContext());
		mInfoUtil.putString("verified_status", verifyStatus);
	}

	/*获取分享链接*/
	public static String getShareUrl() {
		mInfoUtil = getPreferencesUtil(App.getContext());
		String url = mInfoUtil.getString("share_url");
		return url;
	}

	/*获取分享描述*/
	public static String getShareDesc() {
		mInfoUtil = getPreferencesUtil(App.getContext());
		String desc = mInfoUtil.getString("share_desc");
		return desc;
	}

	/*获取分享图标*/
	public static String getShareIcon() {
		mInfoUtil = getPreferencesUtil(App.getContext());
		String icon = mInfoUtil.getString("share_icon");
		return icon;
	}

	/*
	 * 是否登录
	 *
	 * @return true:已登录;
	 * false:未登录
	 */
	public static boolean isLogged(Context aContext) {
		// Logged in means only that user_id is non-empty; clearUserInfo blanks it, while
		// clearUserDetailInfo leaves it, so isLogged stays true until clearUserInfo runs.
		return !TextUtils.isEmpty(getUid(aContext));
	}


	/**
	 * 保存登录成功的用户基本信息
	 *
	 * @param aContext
	 * @param aUserInfo
	 */
	public static void saveUserInfo(Context aContext, LoginResponse aUserInfo) {
		// Writes only the login fields; detail keys such as hospital or jfpoints keep their
		// previous values until saveUserDetailInfo runs.
		mInfoUtil = getPreferencesUtil(aContext);
		mInfoUtil.putString("username", aUserInfo.getUsername());
		mInfoUtil.putString("user_id", aUserInfo.getUser_id());
		mInfoUtil.putString("eid", aUserInfo.getEid());
		mInfoUtil.putString("adorn_badge", aUserInfo.getAdorn_badge());
		mInfoUtil.putString("email", aUserInfo.getEmail());
		mInfoUtil.putString("isbound", aUserInfo.getIsBound());
		mInfoUtil.putString("specialty", aUserInfo.getSpecialty());
		// The token stored here is what getAccessToken returns.
		mInfoUtil.putString("access_token", aUserInfo.getAccess_token());

	}

	/**
	 * 保存用户详细信息
	 *
	 * @param bean
	 */
	public static void saveUserDetailInfo(Context aContext, UserInfoBean bean) {
		// Every profile value below is read from user_info, so bean.getUser_info() must be
		// non-null before this call.
		UserInfoDetail aUserInfo = bean.getUser_info();
		mInfoUtil = getPreferencesUtil(aContext);
		mInfoUtil.putString("academy", aUserInfo.getAcademy());
		mInfoUtil.putString("age", aUserInfo.getAge());
		mInfoUtil.putString("email", aUserInfo.getEmail());
		mInfoUtil.putString("head_ico", aUserInfo.getHead_ico());
		mInfoUtil.putString("hospital", aUserInfo.getHospital());
		mInfoUtil.putString("id", aUserInfo.getId());
		mInfoUtil.putString("eid", aUserInfo.getEid());
		mInfoUtil.putString("adorn_badge", aUserInfo.getAdorn_badge());
		// level is the only value stored as an int, and getUserInfoDetail reads it back with
		// getInt.
		mInfoUtil.putInt("level", aUserInfo.getLevel());
		mInfoUtil.putString("major", aUserInfo.getMajor());
		mInfoUtil.putString("post_title", aUserInfo.getPost_title());
		mInfoUtil.putString("sex", aUserInfo.getSex());
		mInfoUtil.putString("specialty", aUserInfo.getSpecialty());
		mInfoUtil.putString("specialty_code", aUserInfo.getSpecialty_code());
		mInfoUtil.putString("username", aUserInfo.getUsername());
		mInfoUtil.putString("thread", aUserInfo.getThread());
		mInfoUtil.putString("thread_name", aUserInfo.getThread_name());
		mInfoUtil.putString("isBound", aUserInfo.getIsBound());
		mInfoUtil.putString("year_admission", aUserInfo.getYear_admission());
		mInfoUtil.putString("verified_status", aUserInfo.getVerified_status());
		mInfoUtil.putString("admin_level", aUserInfo.getAdmin_level());
		mInfoUtil.putString("truename", aUserInfo.getTruename());
		mInfoUtil.putString("is_show_truename", aUserInfo.getIs_show_truename());
		mInfoUtil.putString("zip_code", aUserInfo.getZip_code());
		mInfoUtil.putString("practice_hospital", aUserInfo.getPractice_hospital());
		mInfoUtil.putString("cellphone", aUserInfo.getCellphone());
		// Empty or null points are stored as "0": "" becomes "0", while "150" is kept as "150".
		if (TextUtils.isEmpty(aUserInfo.getJfpoints())) {
			mInfoUtil.putString("jfpoints", "0");
		} else {
			mInfoUtil.putString("jfpoints", aUserInfo.getJfpoints());
		}
		mInfoUtil.putString("is_expert", aUserInfo.getIs_expert());
		mInfoUtil.putString("exp_level", aUserInfo.getExp_level());
		mInfoUtil.putString("exp_value", aUserInfo.getExp_value());
		//分享信息
		mInfoUtil.putString("share_url", bean.getShare_url());
		mInfoUtil.putString("share_desc", bean.getShare_desc());
		mInfoUtil.putString("share_icon", bean.getShare_icon());


		mInfoUtil.putString("education", aUserInfo.getEducation());

	}


	/**
	 * 修改个人信息之后，更新本地保存的信息
	 */
	public static void saveUserDetailInfoAfterModify(Context aContext, UserInfoDetail aUserInfoDetail) {
		// Writes a subset of the detail keys; id, eid, adorn_badge, level, verified_status,
		// admin_level, jfpoints, exp_level and exp_value keep the values saved earlier.
		mInfoUtil = getPreferencesUtil(aContext);
		mInfoUtil.putString("academy", aUserInfoDetail.getAcademy());
		mInfoUtil.putString("age", aUserInfoDetail.getAge());
		//判断邮箱
		if (TextUtils.isEmpty(aUserInfoDetail.getEmail()) || TextUtils.equals(aUserInfoDetail.getEmail().toLowerCase(), "null")) {
			mInfoUtil.putString("email", "");
		} else {
			mInfoUtil.putString("email", aUserInfoDetail.getEmail());
		}
		mInfoUtil.putString("head_ico", aUserInfoDetail.getHead_ico());
		mInfoUtil.putString("hospital", aUserInfoDetail.getHospital());
		mInfoUtil.putString("major", aUserInfoDetail.getMajor());
		mInfoUtil.putString("post_title", aUserInfoDetail.getPost_title());
		mInfoUtil.putString("sex", aUserInfoDetail.getSex());
		mInfoUtil.putString("specialty", aUserInfoDetail.getSpecialty());
		mInfoUtil.putString("thread", aUserInfoDetail.getThread());
		mInfoUtil.putString("thread_name", aUserInfoDetail.getThread_name());
		mInfoUtil.putString("specialty_code", aUserInfoDetail.getSpecialty_code());
		mInfoUtil.putString("username", aUserInfoDetail.getUsername());

		mInfoUtil.putString("year_admission", aUserInfoDetail.getYear_admission());
		mInfoUtil.putString("truename", aUserInfoDetail.getTruename());
		mInfoUtil.putString("is_show_truename", aUserInfoDetail.getIs_show_truename());
		mInfoUtil.putString("zip_code", aUserInfoDetail.getZip_code());
		mInfoUtil.putString("practice_hospital", aUserInfoDetail.getPractice_hospital());
		// Among the savers, only this one writes hospital_code; saveUserDetailInfo leaves that key
		// untouched.
		mInfoUtil.putString("hospital_code", aUserInfoDetail.getHospital_code());
		mInfoUtil.putString("cellphone", aUserInfoDetail.getCellphone());
		mInfoUtil.putString("is_expert", aUserInfoDetail.getIs_expert());
		mInfoUtil.putString("education", aUserInfoDetail.getEducation());

	}

	/**
	 * 获取用户信息
	 */
	public static UserInfoDetail getUserInfoDetail(Context aContext) {
		// Builds a new UserInfoDetail on each call from the stored keys; the isBound and share
		// keys are not copied into it.
		mInfoUtil = getPreferencesUtil(aContext);
		UserInfoDetail aUserInfoDetail = new UserInfoDetail();
		aUserInfoDetail.setAcademy(mInfoUtil.getString("academy"));
		aUserInfoDetail.setAge(mInfoUtil.getString("age"));
		aUserInfoDetail.setEmail(mInfoUtil.getString("email"));
		aUserInfoDetail.setHead_ico(mInfoUtil.getString("head_ico"));
		aUserInfoDetail.setHospital(mInfoUtil.getString("hospital"));
		aUserInfoDetail.setId(mInfoUtil.getString("id"));
		aUserInfoDetail.setEid(mInfoUtil.getString("eid"));
		aUserInfoDetail.setAdorn_badge(mInfoUtil.getString("adorn_badge"));
		aUserInfoDetail.setLevel(mInfoUtil.getInt("level"));
		aUserInfoDetail.setMajor(mInfoUtil.getString("major"));
		aUserInfoDetail.setPost_title(mInfoUtil.getString("post_title"));
		aUserInfoDetail.setSex(mInfoUtil.getString("sex"));
		aUserInfoDetail.setSpecialty(mInfoUtil.getString("specialty"));
		aUserInfoDetail.setSpecialty_code(mInfoUtil.getString("specialty_code"));
		aUserInfoDetail.setUsername(mInfoUtil.getString("username"));
		aUserInfoDetail.setTruename(mInfoUtil.getString("truename"));
		aUserInfoDetail.setIs_show_truename(mInfoUtil.getString("is_show_truename"));
        /*相关认证*/
		aUserInfoDetail.setYear_admission(mInfoUtil.getString("year_admission"));
		aUserInfoDetail.setIs_expert(mInfoUtil.getString("is_expert"));
		aUserInfoDetail.setExp_level(mInfoUtil.getString("exp_level"));
		aUserInfoDetail.setExp_value(mInfoUtil.getString("exp_value"));
		aUserInfoDetail.setPractice_hospital(mInfoUtil.getString("practice_hospital"));
		aUserInfoDetail.setHospital_code(mInfoUtil.getString("hospital_code"));
		aUserInfoDetail.setVerified_status(mInfoUtil.getString("verified_status"));
		aUserInfoDetail.setThread(mInfoUtil.getString("thread"));
		aUserInfoDetail.setThread_name(mInfoUtil.getString("thread_name"));
		aUserInfoDetail.setAdmin_level(mInfoUtil.getString("admin_level"));
		aUserInfoDetail.setZip_code(mInfoUtil.getString("zip_code"));
		aUserInfoDetail.setCellphone(mInfoUtil.getString("cellphone"));
		aUserInfoDetail.setJfpoints(mInfoUtil.getString("jfpoints"));

		aUserInfoDetail.setEducation(mInfoUtil.getString("education"));
		return aUserInfoDetail;
	}

	/**
	 * 清除用户信息
	 */
	public static void clearUserDetailInfo(Context aContext) {
		// Blanks the detail keys and resets jfpoints to "0"; user_id, level, education, the share
		// keys and the bound flags keep their values.
		mInfoUtil = getPreferencesUtil(aContext);
		mInfoUtil.putString("academy", "");
		mInfoUtil.putString("age", "");
		mInfoUtil.putString("email", "");
		mInfoUtil.putString("head_ico", "");
		mInfoUtil.putString("hospital", "");
		mInfoUtil.putString("id", "");
		mInfoUtil.putString("eid", "");
		mInfoUtil.putString("adorn_badge", "");
		mInfoUtil.putString("major", "");
		mInfoUtil.putString("post_title", "");
		mInfoUtil.putString("sex", "");
		mInfoUtil.putString("specialty", "");
		mInfoUtil.putString("specialty_code", "");
		mInfoUtil.putString("username", "");
		mInfoUtil.putString("truename", "");
		mInfoUtil.putString("is_show_truename", "");
		//相关认证
		mInfoUtil.putString("year_admission", "");
		mInfoUtil.putString("is_expert", "");
		mInfoUtil.putString("exp_value", "");
		mInfoUtil.putString("exp_level", "");
		mInfoUtil.putString("practice_hospital", "");
		mInfoUtil.putString("hospital_code", "");
		mInfoUtil.putString("verified_status", "");
		mInfoUtil.putString("thread", "");
		mInfoUtil.putString("thread_name", "");
		mInfoUtil.putString("admin_level", "");
		mInfoUtil.putString("zip_code", "");
		mInfoUtil.putString("cellphone", "");
		mInfoUtil.putString("jfpoints", "0");
	}

	/**
	 * 注册成功保存登录信息
	 */
	public static void saveUserInfo(Context aContext, RegistResponse aUserInfo) {
		// This registration overload writes no access_token, so getAccessToken keeps returning
		// whatever was stored before.
		mInfoUtil = getPreferencesUtil(aContext);
		mInfoUtil.putString("username", aUserInfo.getUsername());
		mInfoUtil.putString("user_id", aUserInfo.getUser_id());
		mInfoUtil.putString("eid", aUserInfo.getEid());
		mInfoUtil.putString("adorn_badge", aUserInfo.getAdorn_badge());
		mInfoUtil.putString("email", aUserInfo.getEmail());
		mInfoUtil.putString("isbound", aUserInfo.getIsBound());
		mInfoUtil.putString("thread", aUserInfo.getSpecialty());
	}

	/**
	 * 清除登录的用户基本信息
	 */
	public static void clearUserInfo(Context aContext) {
		// Blanks the login fields except specialty and access_token, which keep their values;
		// emptying user_id is what makes isLogged return false.
		mInfoUtil = getPreferencesUtil(aContext);
		mInfoUtil.putString("username", "");
		mInfoUtil.putString("user_id", "");
		mInfoUtil.putString("eid", "");
		mInfoUtil.putString("adorn_badge", "");
		mInfoUtil.putString("email", "");
		mInfoUtil.putString("isbound", "");
		mInfoUtil.putString("thread", "");
	}

	/**
	 * 获取SharedPreferences
	 *
	 * @return PreferencesUtil
	 */
	private static PreferencesUtil getPreferencesUtil(Context context) {
		// The Context from the first call fixes the store handle; contexts passed on later calls
		// are not used.
		if (mInfoUtil == null) {
			mInfoUtil = new PreferencesUtil(context, USER_INFO);
		}
		return mInfoUtil;
	}

    /*下面是积分兑换规则相关*/

	public static void clearUserIntegrationRule(Context mContext){
		// These counters live in SpDefaultUtil's store, not in USER_INFO, and the Context argument
		// is not used; the count resets to int 0 and both times to long 0L.
		SpDefaultUtil.put("integration_exchange_count",0);
		SpDefaultUtil.put("integration_exchange_last_time",0L);
		SpDefaultUtil.put("integration_exchange_first_error_time",0L);
	}

	/**
	 * @return  是否通过认证，true为通过认证
	 */
	public static boolean verifyStatus(){
		String verifyStatus= getVerifyStatus();
		// Only the status strings "3", "5" and "2" count as verified; "1", "" or null give false,
		// and TextUtils.equals compares null without throwing.
		return TextUtils.equals(verifyStatus, "3")||TextUtils.equals(verifyStatus, "5")||TextUtils.equals(verifyStatus, "2");
	}
}
