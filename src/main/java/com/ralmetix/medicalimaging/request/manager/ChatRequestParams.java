package com.ralmetix.medicalimaging.request.manager;

import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.SubscribeProfressParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds JSON bodies for group chat calls and sends nothing itself, except getProfressData. The
 * current user goes out as uid, user_id or author_id depending on the method, and each key must
 * stay as written for its call.
 */
public class ChatRequestParams {
	/**
	 * 
	 * @Title: createGroup
	 * @Description: 创建群
	 * @param group_name
	 * @param new_uid_arr
	 * @return JSONObject
	 */
	public static JSONObject createGroup(String group_name, List<String> new_uid_arr) {
		JSONObject object = new JSONObject();
		try {
			object.put("uid", UserData.getUid(App.getContext()));
			object.put("gname", group_name);
			JSONArray array = new JSONArray();
			// With i counting up from 0, put(index, value) appends in list order. An empty list
			// sends an empty array. A null list throws NullPointerException, which the
			// JSONException handler does not catch.
			for (int i = 0; i < new_uid_arr.size(); i++) {
				array.put(i, new_uid_arr.get(i));
			}
			object.put("new_uid_arr", array);

		} catch (JSONException e) {

			// The object is still returned after a failure, holding only the keys put before it.
			e.printStackTrace();
		}

		return object;

	}

	/**
	 * 
	 * @Title: groupAdd
	 * @Description:添加群成员
	 * @param gid         群id
	 * @param new_uid_arr 被添加人id数组
	 * @return JSONObject
	 */
	public static JSONObject groupAdd(String gid, List<String> new_uid_arr) {
		JSONObject object = new JSONObject();
		try {
			object.put("uid", UserData.getUid(App.getContext()));
			object.put("gid", gid);
			JSONArray array = new JSONArray();
			// Same indexed copy as createGroup, but the group is named by gid instead of a new
			// name.
			for (int i = 0; i < new_uid_arr.size(); i++) {
				array.put(i, new_uid_arr.get(i));
			}
			object.put("new_uid_arr", array);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return object;

	}

	/**
	 * 
	 * @Title: getGroupInfo
	 * @Description:获取群信息
	 * @param gid
	 * @return JSONObject
	 */
	public static JSONObject getGroupInfo(String gid) {
		JSONObject object = new JSONObject();
		try {
			object.put("uid", UserData.getUid(App.getContext()));
			object.put("gid", gid);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return object;

	}

	// gid: 群号
	// user_id：申请人
	// type:
	// 1:group_label数组里有名字,
	// 2:group_label数组里没有名字

	public static JSONObject addToContact(String gid, String type) {
		JSONObject object = new JSONObject();
		try {
			// The applicant goes under user_id, not uid, and type is sent as the String passed in.
			object.put("user_id", UserData.getUid(App.getContext()));
			object.put("gid", gid);
			object.put("type", type);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return object;

	}

	/**
	 * 
	 * @Title: getInviteUser
	 * @Description:发起人
	 * @return JSONObject
	 */
	public static JSONObject getInviteUser() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("author_id", UserData.getUid(App.getContext()));// 发起人用户id
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 
	 * @Title: getGroupMemList
	 * @Description:默认获取群成员列表
	 * @param gid
	 * @return JSONObject
	 */
	public static JSONObject getGroupMemList(String gid) {
		JSONObject object = new JSONObject();
		try {
			object.put("uid", UserData.getUid(App.getContext()));
			object.put("gid", gid);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return object;
	}

	/**
	 * 
	 * @Title: getGroupMemList
	 * @Description:获取群成员列表
	 * @param gid
	 * @param lv_limit
	 *            成员等级范围：0-3， 0 全部成员 1 群成员 2 管理员 3 创建者
	 * @return JSONObject
	 */
	public static JSONObject getGroupMemList(String gid, int lv_limit) {
		JSONObject object = new JSONObject();
		try {
			object.put("uid", UserData.getUid(App.getContext()));
			object.put("gid", gid);
			// lv_limit has no range check here, so values outside 0 to 3 are sent as given.
			object.put("lv_limit", lv_limit);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return object;
	}

	/**
	 * 
	 * @Title: getGroupMemList
	 * @Description:获取群成员列表
	 * @param gid
	 * @param page
	 * @param page_size
	 * @param lv_limit
	 *            成员等级范围：0-3， 0 全部成员 1 群成员 2 管理员 3 创建者
	 * @return JSONObject
	 */
	public static JSONObject getGroupMemList(String gid, int page, int page_size, int lv_limit) {
		// page and page_size are sent as given, with no check for zero or negative values.
		JSONObject object = new JSONObject();
		try {
			object.put("uid", UserData.getUid(App.getContext()));
			object.put("gid", gid);
			object.put("page", page);
			object.put("page_size", page_size);
			object.put("lv_limit", lv_limit);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}

	/**
	 * 
	 * @Title: addGroupGM
	 * @Description:增加群管理员
	 * @param gid 群id
	 * @param uid_new 欲添加为管理员的uid
	 * @param set_level 欲添加的管理员的等级，0-3
	 * @return JSONObject
	 * 
	 **/
	public static JSONObject addGroupGM(String gid, int uid_new, int set_level) {
		JSONObject object = new JSONObject();
		try {
			object.put("uid", UserData.getUid(App.getContext()));
			object.put("gid", gid);
			// uid_new is an int while the other ids here are Strings, so it is written as a JSON
			// number. set_level is passed through without a range check.
			object.put("uid_new", uid_new);
			object.put("set_level", set_level);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return object;
	}

	/**
	 * 
	 * @Title: getGroupAbout
	 * @Description:群资料（关于页面）
	 * @return JSONObject
	 */
	public static JSONObject getGroupAbout(String gid) {
		JSONObject object = new JSONObject();
		try {
			// The current user goes under user_id here, as in updateGroupName and getMyGroupList.
			object.put("user_id", UserData.getUid(App.getContext()));
			object.put("gid", gid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 
	 * @Title: inGroupSearch
	 * @Description:群聊搜索
	 * @param gid
	 * @param mKeyFilter
	 * @return JSONObject
	 */
	public static JSONObject inGroupSearch(String gid, String mKeyFilter) {
		JSONObject object = new JSONObject();
		try {
			// No user id is sent, and a null filter makes put drop the query key.
			object.put("gid", gid);
			object.put("query", mKeyFilter);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return object;
	}

	/**
	 * 
	 * @Title: updateGroupName
	 * @Description:修改群名称
	 * @param gname
	 * @param gid
	 * @return JSONObject
	 */
	public static JSONObject updateGroupName(String gid, String gname) {
		JSONObject object = new JSONObject();
		try {
			object.put("user_id", UserData.getUid(App.getContext()));
			object.put("gid", gid);
			object.put("gname", gname);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return object;
	}

	/**
	 * 
	 * @Title: updateGroupIcon
	 * @Description:更新群图标
	 * @param gicon
	 * @param gid
	 * @return JSONObject
	 */
	public static JSONObject updateGroupIcon(String gicon, String gid) {
		// Argument order is icon then gid, the reverse of updateGroupName(gid, gname). Both are
		// Strings, so a swapped call still compiles, and updateGroupBoard follows the same order.
		JSONObject object = new JSONObject();
		try {
			object.put("gid", gid);
			object.put("gicon", gicon);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return object;
	}

	/**
	 * 
	 * @Title: updateGroupBoard
	 * @Description:更新群公告
	 * @param gboard
	 * @param gid
	 * @return JSONObject
	 */
	public static JSONObject updateGroupBoard(String gboard, String gid) {
		JSONObject object = new JSONObject();
		try {
			object.put("gid", gid);
			object.put("gboard", gboard);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return object;
	}

	/**
	 * 
	 * @Title: joinGroup
	 * @Description:加入群
	 * @param gid
	 * @return JSONObject
	 */
	public static JSONObject joinGroup(String gid) {
		JSONObject object = new JSONObject();
		try {
			object.put("uid", UserData.getUid(App.getContext()));
			object.put("gid", gid);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return object;
	}

	/**
	 * 
	 * @Title: getMyGroupList
	 * @Description:获取我的群列表
	 * @return JSONObject
	 */
	public static JSONObject getMyGroupList() {
		JSONObject object = new JSONObject();
		try {
			object.put("user_id", UserData.getUid(App.getContext()));
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return object;
	}

	/**
	 * 
	 * @Title: removeByAdmin
	 * @Description:管理员移除
	 * @param gid
	 * @param id_remove
	 * @return JSONObject
	 */
	public static JSONObject removeByAdmin(String gid, String id_remove) {
		JSONObject object = new JSONObject();
		try {
			object.put("uid", UserData.getUid(App.getContext()));
			object.put("gid", gid);
			object.put("id_remove", id_remove);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return object;
	}

	/**
	 * 
	 * @Title: groupMemberQuit
	 * @Description:成员退出群聊
	 * @param gid
	 * @return JSONObject
	 */
	public static JSONObject groupMemberQuit(String gid) {
		JSONObject object = new JSONObject();
		try {
			object.put("uid", UserData.getUid(App.getContext()));
			object.put("gid", gid);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return object;
	}

	/**
	 * @Title: groupAdminDismiss
	 * @Description:管理员解散群组
	 * @param gid
	 * @return JSONObject
	 */
	public static JSONObject groupAdminDismiss(String gid) {
		JSONObject object = new JSONObject();
		try {
			object.put("uid", UserData.getUid(App.getContext()));
			object.put("gid", gid);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return object;
	}

	/**
	 * 
	 * @Title: updateMuteInfo
	 * @Description:修改群消息免打扰设置
	 * @param gid
	 * @param mute
	 * @return JSONObject
	 */
	public static JSONObject updateMuteInfo(String gid, int mute) {
		JSONObject object = new JSONObject();
		try {
			object.put("uid", UserData.getUid(App.getContext()));
			object.put("gid", gid);
			// mute is sent as the int given, with no check.
			object.put("mute", mute);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return object;
	}

	/**
	 * 
	 * @Title: sendNotification
	 * @Description:刷新消息提醒
	 * @param dest_uid
	 * @return JSONObject
	 */
	public static JSONObject sendNotification(String dest_uid) {
		JSONObject object = new JSONObject();
		try {
			object.put("uid", UserData.getUid(App.getContext()));
			object.put("dest_uid", dest_uid);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return object;
	}

	/**
	 * 
	 * @Title: getShortIMUserInfoParams
	 * @Description:获取用户短信息
	 * @param uid
	 * @return JSONObject
	 */
	public static JSONObject getShortIMUserInfoParams(String uid) {
		JSONObject object = new JSONObject();
		try {
			// Sends the uid argument, not the logged-in user, under user_id.
			object.put("user_id", uid);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return object;
	}

	/**
	 * 
	 * @Title: getProfressData
	 * @Description:获取订阅用户个数及好友请求列表个数
	 * @param url
	 * @param callBack
	 */
	public static void getProfressData(String url, ICallBack callBack) {
		// The caller supplies the url. No body is sent, and the request is queued here.
		SimpleRequest req = new SimpleRequest<>(url, null, new SubscribeProfressParser(), callBack);
		HttpUtil.addRequest(req);
	}

}
