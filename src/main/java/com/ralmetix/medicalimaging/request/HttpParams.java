/*
 * Builds the JSON bodies the app sends to its server, and for a few calls also sends them. Most
 * builders fill a small request object and pass it to getRequestJsonString, which wraps it in one
 * envelope: the command name plus user, device and channel sections read from UserData, App and
 * AppUtils. Other builders return the bare object, so the caller can add to it or wrap it later.
 * sendRegisterRequest, sendShareJfPoint, syncDownloadLog, requestJMessage and getUnreadNotice also
 * build a request with a parser and callback, queue it through HttpUtil.addRequest, and update
 * UserData, push settings or a local broadcast from the callback. Each builder catches
 * JSONException itself and returns whatever it had built up to that point.
 */
package com.ralmetix.medicalimaging.request;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.core.android.utils.CommonUtil;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DeviceUuidFactory;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.chat.RongYunUtil;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.rong.imlib.common.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼接Http请求需要的请求参数JsonString
 * 
 * @注释 拼接参数工具类
 */
public class HttpParams {

	/**
	 * 
	 * 功  能：拼接网络请求参数
	 * @param command
	 * @param requestJsonObj
	 * @return   
	 * String
	 */
	public static String getRequestJsonString(String command,
			JSONObject requestJsonObj) {
		// The envelope has five keys: command, request, user, device and soft. The request key is
		// left out when requestJsonObj is null, as getMarketList and requestJMessage pass. User
		// and device values are read fresh on every call, so an access token stored by
		// requestJMessage appears in the next envelope built. Example shape:
		// {"command":"user/login","request":{...},"user":{uid,eid,nickname,access_token},"device":{imei,idfa,macAddress,platform},"soft":{productId,coopId,version}}.
		String requestString = null;
		JSONObject requestJsonObject = new JSONObject();
		try {
			requestJsonObject.put("command", command);
			if (requestJsonObj != null)
				requestJsonObject.put("request", requestJsonObj);
			/**
			 * user参数
			 */
			JSONObject userObject = new JSONObject();
			// The user section is filled from UserData on each call, so a request built before
			// login carries the same four keys with whatever values UserData returns at that
			// moment.
			userObject.put("uid", UserData.getUid(App.getContext()));
			userObject.put("eid", UserData.getEid());
			userObject.put("nickname", UserData.getNickname(App.getContext()));
			userObject.put("access_token", UserData.getAccessToken());
			requestJsonObject.put("user", userObject);
			/**
			 * 设备参数
			 */
			JSONObject deviceObject = new JSONObject();
			deviceObject.put("imei", CommonUtil.getDeviceIMEI(App.getContext()));
			// The idfa key carries the toString form of the UUID that DeviceUuidFactory returns
			// for this device.
			deviceObject.put("idfa", new DeviceUuidFactory (App.getContext()).getDeviceUuid().toString());
			deviceObject.put("macAddress",
					DeviceUtils.getWifiMacAddress(App.getContext()));
			deviceObject.put("platform", "android");
			/**
			 * 渠道参数
			 */
			requestJsonObject.put("device", deviceObject);
			// The soft section goes with every request: a fixed productId string, the channel id
			// from AppUtils.getCoopId and, just below, the app's version name.
			JSONObject softObject = new JSONObject();
			softObject.put("productId", "3001");
			softObject.put("coopId", AppUtils.getCoopId(App.getContext()));

			/**
			 * 版本号
			 * */
			softObject.put("version",
					AppUtils.getVersionName(App.getContext()));
			requestJsonObject.put("soft", softObject);
			// toString gives compact JSON with no added whitespace, and trim only strips leading
			// or trailing whitespace.
			requestString = requestJsonObject.toString().trim();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only the logged copy has backslashes removed, so org.json's escaped slashes ("\/") read
		// as "/" in the log; the returned string keeps the escapes.
		L.json(requestString.replace("\\", ""));
		return requestString;
	}

	/**
	 * Builds the bare body for adding a post with images, which the caller wraps or sends.
	 * message, author_id and post_id are always put. is_answer, post_imgs, type_weight, tag_ids
	 * and custom_tag are added only when present, so an absent value leaves its key out rather
	 * than sending null or an empty array.
	 */
	public static JSONObject uploadAddImageParams(String[] imagePath,
			String message, String author_id,String aspect_ratio,String post_id,JSONArray category,String isAnswer,String[] tag_ids,String customTagName) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("message", message);
			jsonObject.put("author_id", author_id);
			jsonObject.put("post_id", post_id);
			if(!TextUtils.isEmpty(isAnswer)){
				jsonObject.put("is_answer", isAnswer);
			}
			/** 添加上传图片数组 */
			JSONArray imageArray = new JSONArray();
			if(imagePath != null && imagePath.length >0){
				for (int i = 0; i < imagePath.length; i++) {
					// put(index, value) writes slot i, so the array keeps the order of imagePath;
					// for example {"a.jpg","b.jpg"} gives ["a.jpg","b.jpg"].
					imageArray.put(i, imagePath[i]);
				}
				jsonObject.put("post_imgs", imageArray);
			}
				
			if(category != null){
				jsonObject.put("type_weight", category);
			}
			
			/**
			 * 添加标签,可以有多个标签
			 * */
			if(tag_ids != null && tag_ids.length > 0 ){
				// One string per tag id, in the order given; the free-text custom tag travels
				// separately under custom_tag.
				JSONArray tagArray = new JSONArray();
				for (int i = 0; i < tag_ids.length; i++) {
					tagArray.put(i, tag_ids[i]);
				}
				jsonObject.put("tag_ids", tagArray);
			}
			// 添加自定义标签
			if(!TextUtils.isEmpty(customTagName)){
				jsonObject.put("custom_tag", customTagName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 
	 * 功 能： 搜索病变列表
	 * 
	 * @param type
	 * @param query
	 * @return JSONObject
	 */
	public static JSONObject getSearchLesionParam(String type,
			String query) {
		// Bare body for a lesion search; type and query are sent exactly as passed.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("search_type", type);
			jsonObject.put("search_query", query);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 
	 * 功 能： 拼接上传推送注册ID的请求参数，注册ID为空时返回空串
	 * 
	 * @return String
	 */
	public static String registerPushId() {
		JSONObject jsonObject = new JSONObject();
		String params = "";
		// The Mi push registration id is read on each call. When it is null or empty the method
		// returns "" rather than an envelope, and sendRegisterRequest treats that as nothing to
		// send.
		String registerId = MiPushClient.getRegId(App.getContext());
		L.e("registerId " + registerId);
		if (!TextUtils.isEmpty(registerId)) {
			try {
				jsonObject.put("registrationID", registerId);
				// This command string must match the path that sendRegisterRequest appends to
				// BASE_URL for the same request.
				params = HttpParams.getRequestJsonString(
						"push/update_registrationID", jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return params;
	}

	/**
	 * 
	 * 功 能：将手机推送的REGISTER_ID上传到服务器，方便进行推送
	 * 
	 * @return void
	 */
	public static void sendRegisterRequest() {
		// Everything below runs only when both a push registration id and a logged-in uid exist;
		// otherwise the method returns with no push or network change.
		String params = registerPushId();
		final String uid = UserData.getUid(App.getContext());
		if (!TextUtils.isEmpty(params)
				&& !TextUtils.isEmpty(uid)) {
			// The callback sets the uid as the Mi push alias on every response delivered, without
			// checking the response code. The request is only built here; it is queued at the end
			// of the try block.
			MedicalRequest request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL+"push/update_registrationID", params, new BaseParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						//将uid设置为推送unique_id
						MiPushClient.setAlias(App.getContext(), uid, null);
					}
				});
			// An empty thread id falls back to "0", so the device still subscribes to a topic.
			String depId = UserData.getThreadId();
			if(TextUtils.isEmpty(depId)){
				depId = "0";
			}
			try {
				// A non-numeric thread id throws here, and the catch below logs it, so no
				// topic changes are made and the registration request is never queued.
				int id = Integer.parseInt(depId);
				// A negative id becomes a string with a leading zero: "-12" parses to -12, abs
				// gives 12, and depId becomes "012". A non-negative id leaves depId exactly as
				// stored.
				if(id < 0){
					id = Math.abs(id);
					depId = "0"+id;
				}
				//删除订阅的专业
				List<String> topics = MiPushClient.getAllTopic(App.getContext());
				L.i("订阅的主题："+topics.size());
				if(topics != null && topics.size() > 0){
					for (int i = 0; i < topics.size(); i++) {
						L.d("订阅的主题："+topics.get(i));
						MiPushClient.unsubscribe(App.getContext(), topics.get(i), null);
					}
				}
				//将用户专业id设置为推送tag
				MiPushClient.subscribe(App.getContext(), depId, null);
				// Queued last, so the registration goes out only if the parse and the topic calls
				// above did not throw.
				HttpUtil.addRequest(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 
	 * 功   能：判断是否能下载知识包
	 * @param part_id
	 * @param paid_type
	 * @return   
	 * JSONObject
	 */
	public static JSONObject isCanDownload(String part_id,int paid_type ) {
		// Bare body; paid_type is put as a JSON number and part_id as the string given.
		JSONObject jsonObject =  new JSONObject();
		try {
			jsonObject.put("part_id", part_id);
			jsonObject.put("paid_type", paid_type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 
	 * 功   能：上报分享，成功后更新本地积分
	 * @param type
	 * @param share_id
	 * @param channel
	 * @return   
	 * void
	 */
	public static void sendShareJfPoint(String type,String share_id, int channel) {
		// The share fields are built first; if a put throws, the request below is still sent with
		// whatever fields were added.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			jsonObject.put("share_id", share_id);
			jsonObject.put("channel", channel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest request = new MedicalRequest<BaseParser>(ConstantsNew.getUrl("share/share_jfpoint"),
				HttpParams.getRequestJsonString("share/share_jfpoint",
						jsonObject), new BaseParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						// Only a "0" code touches the points. When the response object is absent
						// nothing changes; when it lacks jfpoints, optString yields "" and that
						// empty string is stored.
						if (TextUtils.equals(parser.getCode(), "0")) {
							JSONObject resObj = parser.getJsonObject().optJSONObject("response");
							if(resObj !=null){
								String jfpoints = resObj.optString("jfpoints");
								UserData.setJfpoints(jfpoints);
							}
						}
					}
				});
		HttpUtil.addRequest(request);
	}
	/**
	 * 
	 * 功 能：同步下载信息到后台
	 * @param list   
	 * void
	 */
	public static void syncDownloadLog(List<Resource> list) {
		// The list must not be null. Each entry with a non-empty atlas id contributes that id to
		// download_parts.
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			Resource resource = list.get(i);
			if (resource != null
					&& !TextUtils.isEmpty(resource.getAtlas_id())) {
				String id = resource.getAtlas_id();
				try {
					// The index is the position in list, not in the array, so a skipped entry
					// leaves a null slot. For example, with positions 0 and 2 kept and 1 skipped,
					// the array is [id0,null,id2]; skipped entries at the end add nothing.
					jsonArray.put(i, id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			jsonObject.put("download_parts", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest request = new MedicalRequest<BaseParser>(ConstantsNew.getUrl("package/sync_download_log"), HttpParams.getRequestJsonString("package/sync_download_log", jsonObject), new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				// The callback only logs the raw response; nothing local depends on the sync
				// result.
				L.e("PACKAGE_SYNC_DOWNLOAD_LOG_URL "+parser.getString());
			}
		});
		HttpUtil.addRequest(request);
		
	}
	/**
	 * 	社区动态
	 * @param page
	 * @param res_name
	 * @return
	 */
	public static String getCommunityDynamicParams(String page,String res_name) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
			jsonObject.put("res_name",res_name);
			// page_size is sent as the string "20" here, while builders such as sayhello_list send
			// the number 20.
			jsonObject.put("page_size", "20");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("usereventlog/get_user_event_list", jsonObject);
	}

	/**
	 * 他人动态
	 * @param uid
	 * @param page
	 * @return
	 */
	public static String getOtherDynamicParams(String uid,String page) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
			jsonObject.put("per_page", "20");
			// The other user's id travels as res_id, with res_name fixed to other_user and the
			// page size under per_page rather than page_size.
			jsonObject.put("res_id", uid);
			jsonObject.put("res_name","other_user");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("usereventlog/get_other_user_event_log", jsonObject);
	}
	/**
	 * 	社区帮组列表
	 * @param page
	 * @return
	 */
	public static String getCommunityHelpParams(String page) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
			// The help, share and brand lists differ only in post_type_extend (2, 1 and 100 as
			// numbers) and in command; each sends order 0.
			jsonObject.put("post_type_extend",2);
			jsonObject.put("order", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/post/huzu", jsonObject);
	}
	/**
	 *	 社区视频列表
	 * @param page
	 * @return
	 */
	public static String getCommunityVideoParams(int page) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("video/video_list_new", jsonObject);
	}
	/**
	 * 	社区分享列表
	 * @param page
	 * @return
	 */
	public static String getCommunityShareParams(String page) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
			jsonObject.put("post_type_extend", 1);
			jsonObject.put("order", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/share_post/sharelist", jsonObject);
	}
	/**
	 * 	品牌专区列表
	 * @param page
	 * @return
	 */
	public static String getCommunityBrandsParams(String page) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
			jsonObject.put("post_type_extend", 100);
			jsonObject.put("order", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/post/get_post_list", jsonObject);
	}
	/**
	 * 	品牌专区列表-精华或最新
	 * @param page
	 * @return
	 */
	public static String getCommunityBrandsEssenceParams(String page,String command,int sortMode) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
			jsonObject.put("sort_mode", sortMode);	//1 专业优先，2 时间优先, 3 专家优先
			jsonObject.put("post_type_extend", 100);	//贴子类型
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The command comes from the caller, so this one body serves whichever brand-list endpoint
		// the caller names.
		return getRequestJsonString(command, jsonObject);
	}
	/**
	 * 	问答列表
	 * @param page
	 * @return
	 */
	public static String getQAnswerParams(String page) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
			// The Q&A and vote lists share forum/post/get_post_list and differ only in
			// post_type_extend, 4 versus 5.
			jsonObject.put("post_type_extend", 4);//问答类型
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/post/get_post_list", jsonObject);
	}
	/**
	 * 	投票列表
	 * @param page
	 * @return
	 */
	public static String getVotelistParams(String page) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
			jsonObject.put("post_type_extend", 5);//投票类型
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/post/get_post_list", jsonObject);
	}
	/**
	 * 	热门列表
	 * @param page
	 * @return
	 */
	public static String getCommunityHotParams(String page) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/question_vote/heat", jsonObject);
	}

	/**
	 *  参与的投票列表
	 * @param uid
	 * @param type
	 * @param page
	 * @return
	 */
	public static String getUserAnswerOrVoteParams(String uid,int type,String page) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("page", page);
			// type is passed straight into post_type_extend; getUserBrandsPostForum uses the same
			// command with post_type_extend as the string "100".
			jsonObject.put("post_type_extend", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/specialist_post/vote_option_by_user", jsonObject);
	}
	/**
	 *  收藏的问答投票列表
	 * @param uid
	 * @return
	 */
	public static String getUserAnswerOrVoteFavoriteParams(String uid) {
		// The favorites command receives only the user id, with no paging keys.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/favorite/favorite_qv_list", jsonObject);
	}
	/**
	 *  添加收藏
	 * @param post_id
	 * @param user_id
	 * @return
	 */
	public static String getFavoriteParams(String post_id,String user_id) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Adding and removing a favorite send the same post_id and user_id body; only the
			// command differs.
			jsonObject.put("post_id", post_id);
			jsonObject.put("user_id", user_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/favorite/add_favorite", jsonObject);
	}
	/**
	 *  取消收藏
	 * @param post_id
	 * @param user_id
	 * @return
	 */
	public static String removeFavoriteParams(String post_id,String user_id) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("post_id", post_id);
			jsonObject.put("user_id", user_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/favorite/remove_favorite", jsonObject);
	}

	/**
	 *  删除贴子
	 * @param post_id
	 * @return
	 */
	public static String deletePost(String post_id) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Only the post id is sent, wrapped for forum/post/del_post.
			jsonObject.put("post_id", post_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/post/del_post", jsonObject);
	}

	/**
	 * 	获取单个知识包
	 * @return
	 */
	public static String package_get_one_package(String part_id) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Only part_id is sent, wrapped for package/get_one_package.
			jsonObject.put("part_id", part_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("package/get_one_package", jsonObject);
	}
	
	/**
	 * 	关注
	 * @return
	 */
	public static String follow(String otherUid) {
		JSONObject jsonObject = new JSONObject();
		try {
			// following carries the current user's uid and followers carries the target. follow,
			// attendtion and cancelfollow all use this pairing; only the wrapping and command
			// differ.
			jsonObject.put("following", UserData.getUid(App.getContext()));
			jsonObject.put("followers",otherUid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/follow/add_follow", jsonObject);
	}
	/**
	 * 	关注
	 * @return
	 */
	public static JSONObject attendtion(String otherUid) {
		// Same fields as follow, but returned bare for a caller that wraps or sends it itself.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("following", UserData.getUid(App.getContext()));
			jsonObject.put("followers",otherUid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 *	 取消关注
	 * @return
	 */
	public static String cancelfollow(String otherUid) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("following", UserData.getUid(App.getContext()));
			jsonObject.put("followers",otherUid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/follow/remove_follow", jsonObject);
	}

	/**
	 * 请求融云私聊参数
	 */
	public static void requestJMessage() {
		// Runs only with a logged-in uid. The envelope carries no request section, because null is
		// passed as the body.
		final String userId = UserData.getUid(App.getContext());
			if (!TextUtils.isEmpty(userId)) {
				MedicalRequest request = new  MedicalRequest<BaseParser>(ConstantsNew.BASE_URL+"forum/imapi/register_ry_im", HttpParams.getRequestJsonString("forum/imapi/register_ry_im", null), new BaseParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						if (TextUtils.equals(parser.getCode(), "0")) {
							try {
								// The raw response text is parsed again to reach response.token
								// and response.access_token.
								JSONObject resObj = new JSONObject(parser.getString()).optJSONObject("response");
								String rongyunToken = resObj.optString("token");
								String access_token = resObj.optString("access_token");
								// Both tokens are stored before reconnecting, and the stored
								// access token fills the user section of every later
								// getRequestJsonString call. logout runs before connect, so any
								// existing chat session is closed before connecting with the new
								// token.
								UserData.setRYToken(rongyunToken);
								UserData.setAccessToken(access_token);
								RongYunUtil.logout();
								RongYunUtil.connect(rongyunToken);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				HttpUtil.addRequest(request);
			}
	}
	/**
	 * 获取用户信息
	 */
	public static String getUserInfo(String author_id) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Wraps author_id for user/short_userinfo; getOtherUserInfo builds the same field but
			// returns it bare.
			jsonObject.put("author_id", author_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("user/short_userinfo", jsonObject);
	}

	/**
	 * 获取其他用户信息
	 */
	public static JSONObject getOtherUserInfo(String author_id) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("author_id", author_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 获取商品列表
	 */
	public static String getMarketList() {
		// Passing null leaves the request key out of the envelope entirely.
		return getRequestJsonString("goods/goods_list", null);
	}

	/**
	 * 获取商品列表
	 */
	public static String getSpecialMarketList() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Same command as getMarketList, narrowed by type "1".
			jsonObject.put("type", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("goods/goods_list", jsonObject);
	}

	/**
	 * 获取我的好友列表
	 */
	public static String getMyFriendList() {
		JSONObject jsonObject = new JSONObject();
		try {
			// user_id and observer_id are both the current user's uid.
			jsonObject.put("user_id", UserData.getUid(App.getContext()));
			jsonObject.put("observer_id", UserData.getUid(App.getContext()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("user/myfriend", jsonObject);
	}
	
	/**
	 * 
	 * 功   能：群成员
	 * @param groupId
	 * @return   
	 * String
	 */
	public static String getRyimMyFriendList(String groupId) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The group id goes out under gid.
			jsonObject.put("gid", groupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/imapi/ryim_group_friend_list", jsonObject);
	}
	/**
	 * 
	 * 功   能：添加文档
	 * @param url
	 * @param title
	 * @param email
	 * @return   
	 * String
	 */
	public static String addDoument(String url, String title, String email) {
		JSONObject jsonObject = new JSONObject();
		try {
			// url, title and email are sent as given, under the add_doument command.
			jsonObject.put("url", url);
			jsonObject.put("title", title);
			jsonObject.put("email", email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("document/add_doument", jsonObject);
	}

	/**
	 * 发动态
	 * @return
	 */
	public static String spInsertPost(String tell_history,String[] post_imgs, ArrayList<PhotoInfo> photoInfos, String author_id, JSONArray type_weight, String invite_id) {
		// post_imgs and photoInfos must both be non-null, because both loops read their length.
		// Empty inputs still send empty post_imgs and videos arrays. A null type_weight drops that
		// key, since JSONObject.put with a null value removes the mapping.
		JSONObject jsonObject = new JSONObject();
		int i;
		try {
			jsonObject.put("tell_history", tell_history);
			jsonObject.put("author_id", author_id);
			jsonObject.put("type_weight", type_weight);
			if(!TextUtils.isEmpty(invite_id)){
				jsonObject.put("invite_id", invite_id);
			}
			JSONArray imageArray = new JSONArray();
			for (i = 0; i < post_imgs.length; i++) {
				imageArray.put(i,post_imgs[i]);
			}
			jsonObject.put("post_imgs", imageArray);
			JSONArray videos = new JSONArray();
			for (i = 0; i < photoInfos.size(); i++) {
				PhotoInfo photoInfo = photoInfos.get(i);
				// Each PhotoInfo becomes one {cover_url, video_url} object at the same index,
				// using the upload URLs held on the PhotoInfo.
				JSONObject videoItem = new JSONObject();
				videoItem.put("cover_url",photoInfo.getUploadCoverUrl());
				videoItem.put("video_url",photoInfo.getUploadVidoUrl());
				videos.put(i,videoItem);
			}
			jsonObject.put("videos", videos);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/specialist_post/insert_post", jsonObject);
	}

	/**
	 * 获取大V列表
	 * @return
	 */
	public static String getVList(String postId) {
		// thread comes from UserData and p_uid is the current user. post_id is added only when
		// non-empty, and type is fixed at 1.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("thread", UserData.getThreadId());
			if(!TextUtils.isEmpty(postId)){
				jsonObject.put("post_id", postId);
			}
			jsonObject.put("type", 1);
			jsonObject.put("p_uid", UserData.getUid(App.getContext()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/expert/expert_list", jsonObject);
	}

	/**
	 * 搜索大V
	 * @return
	 */
	public static String searchVList(String keyword) {
		// searchVList, searchList and searchVAndFriendList all call search/queryuser for the
		// current user. They differ only in type (2, absent, 1) and in the is_expert_forum flag
		// sent by the last one.
		JSONObject obj = new JSONObject();
		try {
			obj.put("user_id", UserData.getUid(App.getContext()));
			obj.put("q", keyword);
			obj.put("type", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("search/queryuser", obj);
	}

	/**
	 * 搜索好友
	 * @return
	 */
	public static String searchList(String keyword) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("user_id", UserData.getUid(App.getContext()));
			obj.put("q",keyword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("search/queryuser", obj);
	}

	/**
	 * 搜索大V加好友
	 * @return
	 */
	public static String searchVAndFriendList(String keyword) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("user_id", UserData.getUid(App.getContext()));
			obj.put("q", keyword);
			obj.put("type", 1);
			obj.put("is_expert_forum", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("search/queryuser", obj);
	}
	/**
	 * 动态添加点赞
	 * @param id
	 * @return
	 */
	public static String dynamicAddZanParams(String id) {
		JSONObject obj = new JSONObject();
		try {
			// Adding and cancelling a praise send the same event_id body under different commands.
			obj.put("event_id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/praise/add_praise", obj);
	}
	/**
	 * 动态取消点赞
	 * @param id
	 * @return
	 */
	public static String dynamicCancelZanParams(String id) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("event_id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/praise/cancel_praise", obj);
	}
	/**
	 * 删除动态
	 * @param feedId
	 * @return
	 */
	public static String dynamicDeleteParams(String feedId) {
		JSONObject obj = new JSONObject();
		try {
			// The feed id is sent under feed_id, while dynamicDetailParams sends its id under
			// event_id.
			obj.put("feed_id", feedId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/feed/del_user_event", obj);
	}
	/**
	 * 删除动态评论
	 * @param comment_id
	 * @return
	 */
	public static String dynamicCommentDeleteParams(String comment_id) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("comment_id", comment_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("usereventlog/cancel_comment_user_event", obj);
	}
	/**
	 * 动态详情
	 * @param feedId
	 * @return
	 */
	public static String dynamicDetailParams(String feedId) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("event_id", feedId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("usereventlog/get_user_event_detail", obj);
	}

	/**
	 * Sends the target uid as dest_uid together with the greeting text.
	 */
	public static String sayhello_to_follow(String destUid, String message) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("dest_uid", destUid);
			obj.put("message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/follow/sayhello_to_follow", obj);
	}

	/**
	 * page and page_size are both sent as numbers, with page_size fixed at 20.
	 */
	public static String sayhello_list(int page) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", page);
			obj.put("page_size", 20);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/follow/follow_hello_list", obj);
	}

	/**
	 * Ids are appended in list order; an empty list sends an empty discuss_uid_arr.
	 */
	public static String groupMembers(List<String> ids) {
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		for(String id: ids){
			jsonArray.put(id);
		}
		try {
			jsonObject.put("discuss_uid_arr", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/imapi/group_members_ry_im", jsonObject);
	}

	/**
	 * The hot-word lookup is keyed only by the thread id stored in UserData.
	 */
	public static String searchHotWords() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("thread", UserData.getThreadId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/hotwords/getRelatedHotWordsByType", jsonObject);
	}

	/**
	 * hospital_code and verified_img are left out when empty; every other field is always put.
	 */
	public static String verifyJson(String type,String sex, String truename, String hospital,String hospitalCode,String thread, String post_title,String verified_img){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			jsonObject.put("sex", sex);
			jsonObject.put("truename",truename);
			jsonObject.put("hospital", hospital);
			if(!TextUtils.isEmpty(hospitalCode)){
				jsonObject.put("hospital_code", hospitalCode);
			}
			jsonObject.put("thread", thread);
			jsonObject.put("post_title", post_title);
			if(!TextUtils.isEmpty(verified_img)){
				jsonObject.put("verified_img", verified_img);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("verified/insert_verified_log", jsonObject);
	}

	/**
	 * The bare body of verified/insert_verified_log for AuthenticateActivity: the fields of verifyJson,
	 * with the certificate number sent as no_for_verify and verified_img only when non-empty.
	 */
	public static JSONObject verifyRequest(String thread, String truename, String sex, String verNum, String hospital, String post_title, String verified_img) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("thread", thread);
			jsonObject.put("truename", truename);
			jsonObject.put("sex", sex);
			jsonObject.put("no_for_verify", verNum);
			jsonObject.put("hospital", hospital);
			jsonObject.put("post_title", post_title);
			if (!TextUtils.isEmpty(verified_img)) {
				jsonObject.put("verified_img", verified_img);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public static String orderPay(String postId){
		JSONObject jsonObject = new JSONObject();
		try {
			// Only the post id is sent, under the dingdan/getZJTDInfo command.
			jsonObject.put("post_id", postId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("dingdan/getZJTDInfo", jsonObject);
	}
	
	/**
	 * 
	 * 功  能：获取验证码接口参数
	 * @param cellPhone
	 * @return   
	 * String
	 */
	public static  String getVcode(String cellPhone) {
		// Sends no is_login key, unlike both getCode overloads.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cellphone", cellPhone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("user/getphonecode",
				jsonObject);
	}
	/**
	 * 
	 * 功  能： 获取VCode
	 * @param cellPhone
	 * @return   
	 * String
	 */
	public static String getCode(String cellPhone) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cellphone", cellPhone);
			// Always sends is_login "1", the same value the two-argument getCode sends for
			// loginType "2".
			jsonObject.put("is_login", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("user/getphonecode",
				jsonObject);
	}
	
	/**
	 * 
	 * 功  能：获取验证码
	 * @param cellPhone
	 * @param loginType  1,代表注册 , 2 代表，密码修改,3 表示验证码登陆
	 * @return   
	 * String
	 */
	public static String getCode(String cellPhone, String loginType) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cellphone", cellPhone);
			// Maps loginType to is_login: "1" gives "0", "2" gives "1", "3" gives "2". Any other
			// value, including null, sends no is_login key, giving the same body as getVcode.
			if (TextUtils.equals("1", loginType)) {
				jsonObject.put("is_login", "0");
			} else if (TextUtils.equals("2", loginType)) {
				jsonObject.put("is_login", "1");
				
			} else if (TextUtils.equals("3", loginType)) {
				jsonObject.put("is_login", "2");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("user/getphonecode",
				jsonObject);
	}

	/**
	 * 	获取大V参加的投票列表,或问答
	 * @return
	 */
	public static String getUserExpertsMore(String uid,int page,int pageSize) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject();
			// page and page_size go out as numbers; uid is sent under user_id, not author_id.
			jsonObject.put("user_id", uid);
			jsonObject.put("page", page);
			jsonObject.put("page_size", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/specialist_post/specialist_post_by_user", jsonObject);
	}
	/**
	 *	 获取用户参与的品牌专区
	 * @return
	 */
	public static String getUserBrandsPostForum(String uid, int page, int pageSize) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			// post_type_extend is the string "100" here, while getCommunityBrandsParams sends the
			// number 100.
			jsonObject.put("post_type_extend", "100");
			jsonObject.put("page", page);
			jsonObject.put("page_size", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/specialist_post/vote_option_by_user", jsonObject);
	}
	/**
	 * 	获取用户的发表的贴子
	 * @return
	 */
	public static String getUserPostForum(String author_id,int page,int pageSize) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject();
			jsonObject.put("author_id", author_id);
			// observer_id is the current user, read through the UserData.getUid overload that
			// takes no context.
			jsonObject.put("observer_id", UserData.getUid());
			jsonObject.put("page", page);
			jsonObject.put("page_size", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/post/my_post_list", jsonObject);
	}
	/**
	 * 	获取用户拓展服务贴子
	 * @return
	 */
	public static String getUserPostForum(String list_type) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject();
			// Only list_type is sent, under the ealliance command.
			jsonObject.put("list_type", list_type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("ealliance/EAlliance/getUserPostList", jsonObject);
	}
	/**
	 * 	获取用户评论过的贴子
	 * @return
	 */
	public static String getUserCommentsForum(String uid,String comment_addtime,int pageSize) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject();
			jsonObject.put("author_id", uid);
			// observer_id is fixed at "-1". comment_addtime is added only when non-empty, so an
			// empty value leaves that key out.
			jsonObject.put("observer_id", "-1");
			if(!TextUtils.isEmpty(comment_addtime))
				jsonObject.put("comment_addtime", comment_addtime);
			jsonObject.put("page_size", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/post/comment_post_list", jsonObject);
	}

	/**
	 * 	达人
	 * @return
	 */
	public static String getDaRenParams(String userId) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The daren city and thread list is keyed by user_id alone; the two builders below
			// send only a page number.
			jsonObject.put("user_id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("daren/list_thread_city", jsonObject);
	}
	
	/**
	 * 	达人
	 * @return
	 */
	public static String getDaRenExpertListParams(int page) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("daren/activeExperts", jsonObject);
	}
	
	/**
	 * 	达人
	 * @return
	 */
	public static String getDaRenListParams(int page) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("daren/lists", jsonObject);
	}

	
	/**
	 * 今日推荐
	 * 
	 * */
	public static String getRecommendSearch(int page,String search_word) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The search word goes under q with a numeric page.
			jsonObject.put("q", search_word);
			jsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("daren/search_recommend", jsonObject);
	}

	/**
	 * 	登录
	 * @param username
	 * @param pwd
	 * @return
	 */
	public static String loginParams(String username,String pwd) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The login name goes out under the email key together with userpwd, whereas
			// loginCodeParams uses cellphone and captcha.
			jsonObject.put("email", username);
			jsonObject.put("userpwd", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("user/login", jsonObject);
	}

	/**
	 * 	登录用验证码登陆
	 * @param username
	 * @param pwd
	 * @return
	 */
	public static String loginCodeParams(String username,String pwd) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cellphone", username);
			jsonObject.put("captcha", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("user/codeLogin", jsonObject);
	}
	
	/**
	 * 	通过搜索词获取结果列表
	 * @return
	 */
	public static String searchContentByWords(String query, String userId,String page) {
		JSONObject jsonObject = new JSONObject();
		try {
			// observer_id is whatever userId the caller passes; page stays a string.
			jsonObject.put("q", query);
			jsonObject.put("page", page);
			jsonObject.put("observer_id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("search/query", jsonObject);
	}
	
	/**
	 * 	修改用户个人资料
	 * @param user_id
	 * @param username
	 * @param truename
	 * @param zip_code
	 * @param cellphone
	 * @param practice_hospital
	 * @param thread
	 * @param sex
	 * @return
	 */
	public static JSONObject requstModifyUserInfo(String head_ico, String user_id,String thread, String sex, String age,String academy, String year_admission,String major, String hospital,String post_title,String username, String truename, String zip_code,  String cellphone, String practice_hospital,String email,String hospital_code,String verifyCode,String education,String no_for_verify) {
		JSONObject mRequestJsonObject = new JSONObject();
		try {
			// head_ico is added only when non-empty. vcode is put only together with a non-empty
			// cellphone, so a null or empty cellphone sends neither key. no_for_verify is added
			// only when non-empty. The remaining fields are always put, though a null argument
			// leaves its key out, since put with null removes the mapping.
			if(!TextUtils.isEmpty(head_ico)){
				mRequestJsonObject.put("head_ico", head_ico);
			}
			if (!TextUtils.isEmpty(cellphone)) {
				mRequestJsonObject.put("cellphone", cellphone);
				mRequestJsonObject.put("vcode", verifyCode);
			}
			mRequestJsonObject.put("user_id", user_id);
			mRequestJsonObject.put("username", username);
			mRequestJsonObject.put("truename", truename);
			mRequestJsonObject.put("zip_code", zip_code);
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
			mRequestJsonObject.put("education", education);
			if (!TextUtils.isEmpty(no_for_verify)) {
				mRequestJsonObject.put("no_for_verify", no_for_verify);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mRequestJsonObject;
	}

	/**
	 * 获取订阅的主题
	 * @return
	 */
	public static String getRssCategory() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Reads the subscribed categories for the current user's uid.
			jsonObject.put("user_id", UserData.getUid(App.getContext()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/rss/get_type_weight", jsonObject);
	}

	/**
	 * 为feed订阅主题
	 * @return
	 */
	public static String subScribeCategory(String typeId) {
		// Subscribing and removing send the same user_id and type_id body; only the command
		// differs.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", UserData.getUid(App.getContext()));
			jsonObject.put("type_id", typeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/rss/update", jsonObject);
	}

	/**
	 * 为feed取消订阅主题
	 * @return
	 */
	public static String removeSubScribeCategory(String typeId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", UserData.getUid(App.getContext()));
			jsonObject.put("type_id", typeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/rss/remove", jsonObject);
	}

	/**
	 * 	修改用户个人资料
	 * @param user_id
	 * @param username
	 * @param truename
	 * @param zip_code
	 * @param cellphone
	 * @param practice_hospital
	 * @param thread
	 * @param sex
	 * @return
	 */
	public static String modifyUserInfo(String head_ico, String user_id,String thread, String sex, String age,String academy, String major, String hospital,String post_title,String username, String truename, String zip_code,  String cellphone, String practice_hospital,String email,String hospital_code) {
		// Unlike requstModifyUserInfo, cellphone is always put and no vcode, education or
		// no_for_verify are sent. The result is wrapped for user/modify.
		JSONObject jsonObject = new JSONObject();
		try {
			if(!TextUtils.isEmpty(head_ico)){
				jsonObject.put("head_ico", head_ico);
			}
			jsonObject.put("user_id", user_id);
			jsonObject.put("username", username);
			jsonObject.put("truename", truename);
			jsonObject.put("zip_code", zip_code);
			jsonObject.put("cellphone", cellphone);
			jsonObject.put("practice_hospital", practice_hospital);
			jsonObject.put("hospital_code", hospital_code);
			jsonObject.put("thread", thread);
			jsonObject.put("sex", sex);
			jsonObject.put("age", age);
			jsonObject.put("academy", academy);
			jsonObject.put("email", email);
			jsonObject.put("major", major);
			jsonObject.put("hospital", hospital);
			jsonObject.put("post_title", post_title);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("user/modify", jsonObject);
	}

	/**
	 * 	获取用户收藏的贴子
	 * @return
	 */
	public static String getUserFavoriteForum(String uid,String favorite_addtime,int pageSize,String type) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject();
			jsonObject.put("user_id", uid);
			jsonObject.put("type", type);
			// page_size is put twice. The later put of the int replaces this string, so the number
			// is what gets sent.
			jsonObject.put("page_size", String.valueOf(pageSize));
			if(!TextUtils.isEmpty(favorite_addtime))
				jsonObject.put("favorite_addtime", favorite_addtime);
			jsonObject.put("page_size", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/favorite/favorite_list", jsonObject);
	}
	/**
	 * 用户个人动态
	 * @param content
	 * @return
	 */
	public static JSONObject addUserEvent(String content,String[] friends) {
		JSONObject jsonObject = new JSONObject();
		try {
			// at_friend_list is added only when friends has at least one entry, in the order
			// given.
			jsonObject.put("content", content);
			if(friends != null && friends.length >0){
				JSONArray friendArr = new JSONArray();
				for (int i = 0; i < friends.length; i++) {
					String userId = friends[i];
					friendArr.put(i,userId);
				}
				jsonObject.put("at_friend_list",friendArr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * Bare registration body, which the caller wraps. The specialty goes under thread, and
	 * hospital_code is added only when non-empty.
	 */
	public static JSONObject registParams(String userName,String trueName,String postTitle,String userPassword,String userEmail,String userSpecialty, String cellphone, String vcode,String invite_code,String practice_hospital,String hospitalCode) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", userName);
			jsonObject.put("truename", trueName);
			jsonObject.put("post_title", postTitle);
			jsonObject.put("email", userEmail);
			jsonObject.put("userpwd", userPassword);
			jsonObject.put("cellphone", cellphone);
			jsonObject.put("vcode", vcode);
			jsonObject.put("thread", userSpecialty);
			jsonObject.put("invite_code", invite_code);
			jsonObject.put("practice_hospital", practice_hospital);
			if(!TextUtils.isEmpty(hospitalCode)){
				jsonObject.put("hospital_code", hospitalCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 修改密码
	 * @param user_id
	 * @param oldpwd
	 * @param newpwd
	 * @return
	 */
	public static JSONObject changePasswordParams(String user_id,String oldpwd,String newpwd) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Bare body with user_id and both passwords, returned for the caller to wrap.
			jsonObject.put("user_id", user_id);
			jsonObject.put("oldpwd", oldpwd);
			jsonObject.put("newpwd", newpwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * 	找回密码
	 * @param acountStr
	 * @param type
	 * @return
	 */
	public static JSONObject findPasswordParams(String acountStr,int type) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The account goes under email for Constants.ACOUNT_TYPE_EMAIL and under cellphone for
			// ACOUNT_TYPE_PHONE; any other type returns an empty object.
			if(type == Constants.ACOUNT_TYPE_EMAIL)
				jsonObject.put("email", acountStr);
			else if(type == Constants.ACOUNT_TYPE_PHONE){
				jsonObject.put("cellphone", acountStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 重置密码
	 * 
	 * */
	public static JSONObject resetPasswordParams(String acountStr,String pwdStr,int type,String code) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Same account-key rule as findPasswordParams. type is also sent as a decimal string,
			// and the new password goes under passwd.
			if(type == Constants.ACOUNT_TYPE_EMAIL)
				jsonObject.put("email", acountStr);
			else if(type == Constants.ACOUNT_TYPE_PHONE){
				jsonObject.put("cellphone", acountStr);
			}
			jsonObject.put("type", String.valueOf(type));
			jsonObject.put("code", code);
			jsonObject.put("passwd", pwdStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}


	/***
	 * 搜索医院
	 * @param key
	 * @return
	 */
	public static String searchHospital(String key) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The province is read from default shared preferences under "key_privince"; an empty
			// value sends no province key.
			String province = (String) SpDefaultUtil.get("key_privince","");
			if (!TextUtils.isEmpty(province)) {
				jsonObject.put("province", province);
			}
			jsonObject.put("name", key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("hospital/query_by_name", jsonObject);
	}

	/***
	 * 搜索院校
	 * @param name
	 * @return
	 */
	public static String searchSchool(String name) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("user/school_query_by_name", jsonObject);
	}

	/**
	 * 搜索标签
	 *
	 * @param searchStr
	 * @param page
	 * @return
	 */
	public static JSONObject searchTags(String searchStr, int page) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Bare body with the search text and a numeric page.
			jsonObject.put("search", searchStr);
			jsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 我收藏的专题
	 * @param page
	 * @return
	 */
	public static String specialTopicFav(int page) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", UserData.getUid(App.getContext()));
			// page is sent as a string here, while most other list builders send it as a number.
			jsonObject.put("page", String.valueOf(page));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("disubject/get_my_favorite_disubject", jsonObject);
	}

	public static void getLessionUnreadNotice(ImageView mRightView) {
	}

	public static void getUnreadNotice(final ImageView caseReview, final ImageView textVoteView) {
		// Sends nothing unless both views are non-null.
		if (caseReview != null && textVoteView != null) {
			// SimpleRequest receives the command path instead of a full URL, and null params. On a
			// "0" code with a parsed body, the medical and question_vote values are sent out as a
			// local broadcast with action commuity_recommand_unread.
			SimpleRequest request = new SimpleRequest<BaseParser>("usereventlog/get_unread_notice", null, new BaseParser(), new ICallBack() {
				@Override
				public void onRespose(BaseParser parser) {
					L.e("getUnreadNotice "+parser.getString());
					if (TextUtils.equals(parser.getCode(), "0")) {
						JSONObject jsonObject = parser.getJsonObject();
						if(jsonObject != null){
							JSONObject resObj = jsonObject.optJSONObject("response");
							String medical = resObj.optString("medical");
							String question_vote = resObj.optString("question_vote");
							Intent intent = new Intent();
							intent.setAction("commuity_recommand_unread");
							intent.putExtra("medical_unread_tag",medical);
							intent.putExtra("question_vote_unread_tag",question_vote);
							LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
						}
					}
				}
			});
			HttpUtil.addRequest(request);
		}
	}

	/**
	 * Bare body holding only the current user's uid as user_id.
	 */
	public static JSONObject getUidJsonObj() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", UserData.getUid(App.getContext()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public static String getCommunityRecommendParams(String page) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("indexnav/recommend", jsonObject);
	}

	/**
	 * Same body as the one-argument overload, but the command is the caller's url argument.
	 */
	public static String getCommunityRecommendParams(String page,String url) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString(url, jsonObject);
	}

	public static String getAnswerVotelistParams(String typeId, int page, int per_page) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
			jsonObject.put("per_page", per_page);
			// typeId "0" sends no top_id key. A null typeId also ends without one, since put with
			// null removes the mapping; any other value goes out as top_id.
			if(!TextUtils.equals(typeId,"0")) {
				jsonObject.put("top_id", typeId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/question_vote/collection", jsonObject);
	}

	public static String getRewardlistParams(int page) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The reward list and reward-answer list differ only in command; each sends a numeric
			// page.
			jsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/post/rewardList", jsonObject);
	}

	public static String getRewardAnswerlistParams(int page) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getRequestJsonString("forum/post/rewardAVList", jsonObject);
	}

}
