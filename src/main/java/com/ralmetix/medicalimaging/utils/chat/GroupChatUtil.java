/*
 * Static wrappers for the group chat server API, plus a small store of group ids used to repost
 * content into groups. Each request method builds a SimpleRequest from an endpoint path, a
 * parameter object and a parser, then queues it with HttpUtil.addRequest. The parsed reply reaches
 * the caller's ICallBack, or a RequestFuture in getGroupAbout. Member lists use
 * GroupListMemberParser, the joined-group list uses GroupListParser, user/tinyInfo uses
 * TinyUserInfoParser, and the others use BaseParser. saveSyncGroupIds stores semicolon-joined ids
 * under the syncgroup key, and sendSyncMessage later reads, clears and sends to them, so these
 * must be called in that order.
 */
package com.ralmetix.medicalimaging.utils.chat;

import android.text.TextUtils;

import com.core.android.volley.toolbox.RequestFuture;
import com.ralmetix.medicalimaging.bean.chat.CustomizeMessage;
import com.ralmetix.medicalimaging.parse.GroupListMemberParser;
import com.ralmetix.medicalimaging.parse.GroupListParser;
import com.ralmetix.medicalimaging.parse.TinyUserInfoParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.ChatRequestParams;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatUtil {

	// 创建聊天群组
	public static void createGroup(String group_name, List<String> new_uid_arr,
			 ICallBack callBack) {
		// Nothing is returned; the outcome reaches callBack once the queued request completes.
		SimpleRequest request = new SimpleRequest(
				"forum/imapi/ryim_group_create",
				ChatRequestParams.createGroup(group_name, new_uid_arr),
				new BaseParser(), callBack);
		HttpUtil.addRequest(request);
	}

	// 群聊添加用户
	public static void groupAddMember(String gid, List<String> new_uid_arr,
			 ICallBack callBack) {
		SimpleRequest request = new SimpleRequest(
				"forum/imapi/ryim_group_add_new", ChatRequestParams.groupAdd(gid,
						new_uid_arr), new BaseParser(), callBack);
		HttpUtil.addRequest(request);
	}

	// 获取聊天组详情
	public static void getGroupDetail(String group_name,
			List<String> new_uid_arr,  ICallBack callBack) {
		// Parameters come from ChatRequestParams.createGroup, the same helper that createGroup
		// uses, so this takes a group name and a uid list rather than a gid.
		SimpleRequest request = new SimpleRequest(
				"forum/imapi/ryim_group_detail",
				ChatRequestParams.createGroup(group_name, new_uid_arr),
				new BaseParser(), callBack);
		HttpUtil.addRequest(request);
	}

	// 获取聊天组信息
	public static void getGroupInfo(String gid,  ICallBack callBack) {
		SimpleRequest request = new SimpleRequest("forum/imapi/ryim_group_about",
				ChatRequestParams.getGroupInfo(gid), new BaseParser(),
				callBack);
		HttpUtil.addRequest(request);
	}

	/**
	 * Uses the same endpoint, parameters and parser as getGroupInfo, so the two calls behave
	 * alike.
	 */
	public static void getGroupInfoAsync(String gid,  ICallBack callBack) {
		SimpleRequest request = new SimpleRequest("forum/imapi/ryim_group_about",
				ChatRequestParams.getGroupInfo(gid), new BaseParser(),
				callBack);
		HttpUtil.addRequest(request);
	}

	// 获取聊天组成员列表
	public static void getGroupMemList(String gid,  ICallBack callBack) {
		SimpleRequest request = new SimpleRequest(
				"forum/imapi/ryim_group_mem_list",
				ChatRequestParams.getGroupMemList(gid),
				new GroupListMemberParser(), callBack);
		HttpUtil.addRequest(request);

	}

	// 获取聊天组成员列表
	public static void getGroupMemList(String gid, int lv_limit,
			 ICallBack callBack) {
		// Asks for the first page, page 0, with 10 members, and passes lv_limit through unchanged.
		getGroupMemList(gid, 0, 10, lv_limit, callBack);

	}

	// 获取聊天组成员列表
	public static void getGroupMemList(String gid, int page, int page_size,
			int lv_limit,  ICallBack callBack) {
		SimpleRequest request = new SimpleRequest(
				"forum/imapi/ryim_group_mem_list",
				ChatRequestParams
						.getGroupMemList(gid, page, page_size, lv_limit),
				new GroupListMemberParser(), callBack);
		HttpUtil.addRequest(request);

	}

	// 添加聊天组管理员
	public static void addGroupManager(String gid, int uid_new, int set_level,
			 ICallBack callBack) {
		// The reply carries no member list, so BaseParser keeps the server's own code.
		SimpleRequest request = new SimpleRequest(
				"forum/imapi/ryim_group_set_admin_level",
				ChatRequestParams.addGroupGM(gid, uid_new, set_level),
				new BaseParser(), callBack);
		HttpUtil.addRequest(request);
	}

	// 群聊@搜索
	public static void checkInGroupSearch(String gid, String keyFilter,
			ICallBack callBack) {
		SimpleRequest request = new SimpleRequest(
				"forum/imapi/inGroupSearch",
				ChatRequestParams.inGroupSearch(gid, keyFilter),
				new GroupListMemberParser(), callBack);
		HttpUtil.addRequest(request);
	}

	// 获取群成员列表
	public static void getGroupMemberList(String gid, int page, int pageSize,
			ICallBack callBack) {
		// Builds the same ryim_group_mem_list request by hand rather than through
		// ChatRequestParams, with lv_limit fixed at 0. For example, page 2 with pageSize 20 sends
		// gid, page 2, page_size 20 and lv_limit 0.
		JSONObject parmasObj = new JSONObject();
		try {
			parmasObj.put("gid", gid);
			parmasObj.put("page", page);
			parmasObj.put("page_size", pageSize);
			parmasObj.put("lv_limit", 0);
		} catch (JSONException e1) {
			// A JSONException is only printed; the request is still sent with whatever fields were
			// put before the failure.
			e1.printStackTrace();
		}
		SimpleRequest request = new SimpleRequest(
				"forum/imapi/ryim_group_mem_list", parmasObj,
				new GroupListMemberParser(), callBack);
		HttpUtil.addRequest(request);
	}

	// 更新群组名称
	public static void updateGroupName(String gid, String gname,
			 ICallBack callBack) {
		// The name, icon and board updates all post to ryim_group_info_update and differ only in
		// their parameters. The icon and board methods take the value first and gid second, unlike
		// this one.
		SimpleRequest request = new SimpleRequest(
				"forum/imapi/ryim_group_info_update", ChatRequestParams
						.updateGroupName(gid, gname), new BaseParser(),
				callBack);
		HttpUtil.addRequest(request);
	}

	// 更新群组图标
	public static void updateGoupIcon(String gicon, String gid,
			 ICallBack callBack) {
		SimpleRequest request = new SimpleRequest(
				"forum/imapi/ryim_group_info_update", ChatRequestParams
						.updateGroupIcon(gicon, gid), new BaseParser(),
				callBack);
		HttpUtil.addRequest(request);
	}

	// 更新群组公告
	public static void updateGoupBoard(String gboard, String gid,
			 ICallBack callBack) {
		SimpleRequest request = new SimpleRequest(
				"forum/imapi/ryim_group_info_update", ChatRequestParams
						.updateGroupBoard(gboard, gid), new BaseParser(),
				callBack);
		HttpUtil.addRequest(request);
	}

	// 获取聊天组详情同步
	public static void getGroupAbout(String gid, RequestFuture<BaseParser> listener) {
		// Takes a RequestFuture instead of an ICallBack, so the caller can wait on the future for
		// the parsed BaseParser rather than get a callback.
		SimpleRequest request = new SimpleRequest("forum/imapi/ryim_group_about",
				ChatRequestParams.getGroupAbout(gid), new BaseParser(),
				listener);
		HttpUtil.addRequest(request);
	}

	// 获取我所在的群组列表
	public static void getMyGroupList( ICallBack callBack) {
		SimpleRequest request = new SimpleRequest(
				"forum/imapi/ryim_group_user_in", ChatRequestParams
						.getMyGroupList(), new GroupListParser(), callBack);
		HttpUtil.addRequest(request);
	}

	// 踢群成员
	public static void removeByAdmin(String gid, String id_remove,
			ICallBack callBack) {
		SimpleRequest request = new SimpleRequest(
				"forum/imapi/ryim_group_remove_by_admin", ChatRequestParams
						.removeByAdmin(gid, id_remove), new BaseParser(),
				callBack);
		HttpUtil.addRequest(request);
	}

	// 退群
	public static void groupMemberQuit(String gid,  ICallBack callBack) {
		SimpleRequest request = new SimpleRequest(
				"forum/imapi/ryim_group_member_quit", ChatRequestParams
						.groupMemberQuit(gid), new BaseParser(), callBack);
		HttpUtil.addRequest(request);
	}

	// 解散群
	public static void groupAdminDismiss(String gid,
			 ICallBack callBack) {
		// Dismissing reuses ChatRequestParams.groupMemberQuit, so it sends the same parameters as
		// groupMemberQuit and differs only in its endpoint.
		SimpleRequest request = new SimpleRequest(
				"forum/imapi/ryim_group_admin_dismiss", ChatRequestParams
						.groupMemberQuit(gid), new BaseParser(), callBack);
		HttpUtil.addRequest(request);
	}

	// 更新群成员信息 免打扰
	public static void updateMuteInfo(String gid, int mute,
			 ICallBack callBack) {
		SimpleRequest request = new SimpleRequest(
				"forum/imapi/ryim_member_info_update", ChatRequestParams
						.updateMuteInfo(gid, mute), new BaseParser(),
				callBack);
		HttpUtil.addRequest(request);
	}

	public static void sendNotification(String dest_uid, ICallBack callBack) {
		SimpleRequest request = new SimpleRequest(
				"notification/send", ChatRequestParams
						.sendNotification(dest_uid), new BaseParser(),
				callBack);
		HttpUtil.addRequest(request);
	}

	// 保存要同步的群id
	public static void saveSyncGroupIds(List<String> groupIds) {
		// A null or empty list stores nothing and leaves any earlier saved ids in place. Otherwise
		// each id gets a trailing semicolon, so ["12","34"] is saved as "12;34;".
		if (groupIds != null && groupIds.size() > 0) {
			StringBuilder sBuilder = new StringBuilder();
			for (String string : groupIds) {
				sBuilder.append(string + ";");
			}
			SpDefaultUtil.put("syncgroup", sBuilder.toString());
		}
	}

	// 获取保存的群id
	public static String getSyncGroupIds(List<String> groupIds) {
		// Joins the given list the same way as saveSyncGroupIds but reads and writes no
		// preference; a null or empty list gives an empty string.
		StringBuilder sBuilder = new StringBuilder();
		if (groupIds != null && groupIds.size() > 0) {
			for (String string : groupIds) {
				sBuilder.append(string + ";");
			}
		}
		return sBuilder.toString();
	}

	// 清除要同步的群id
	public static void clearSyncGroupIds() {
		// Writes an empty string rather than removing the key, and sendSyncMessage treats that as
		// nothing to send.
		SpDefaultUtil.put("syncgroup","");
	}

	/**
	 * 发送消息到同步群
	 */
	public static void sendSyncMessage(String imageUrl, String post_id, String msg) {
		String groupIds = (String) SpDefaultUtil.get("syncgroup", "");//groupid 列表
		// Because clearing comes before the checks, a stored list is used at most once, and groups
		// skipped below, for example while not logged in, are never sent later.
		clearSyncGroupIds();//群同步结束之后，清空一次
		if(TextUtils.isEmpty(groupIds)) {
			return;
		}
		// String.split drops the trailing empty piece, so "12;34;" gives ["12","34"]. Empty pieces
		// inside, as in "12;;34", are skipped by the isEmpty check below.
		String[] group_id_arr = groupIds.split(";");
		if (group_id_arr == null || group_id_arr.length == 0) return;
		// One message object, with custom type "1" and the given image URL, post id and text, is
		// built once and sent to every group.
		CustomizeMessage msgContent = CustomizeMessage.obtain("1", imageUrl, post_id, msg);
		for (int i = 0; i < group_id_arr.length; i++) {
			//群ID
			String group_id = group_id_arr[i];
			if(!TextUtils.isEmpty(group_id) && RongYunUtil.isIMLogin()) {
				// Sent with no callbacks, so success or failure is not observed.
				RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.GROUP, group_id, msgContent, null, null, null, null);
			}
		}
	}


	/**
	 * 获取用户简要信息
	 */
	public static void getShortIMUserInfo(String uid) {

		SimpleRequest request = new SimpleRequest(
				"user/tinyInfo", ChatRequestParams
				.getShortIMUserInfoParams(uid), new TinyUserInfoParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {

				}
			});
		HttpUtil.addRequest(request);
	}

}
