/*
 * Converts a user profile response into one UserInfoBean. It reads the command and the "result"
 * code and tips strictly. It then reads the "rss_sub_field" ids and copies the "user_info" object,
 * with its expert info table, into a UserInfoDetail. Last come the top-level counters and share
 * fields and three post lists built by parsePosts. Only the command, "result" and "user_info" are
 * required. Other keys fall back to empty strings, zero, empty lists or an unset table, so a
 * sparse profile still parses.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.ResultNew;
import com.ralmetix.medicalimaging.bean.usercenter.UserComment;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析用户信息
 *
 */
public class ParseUserInfo {
	
	/**
	 * Throws when the text is not JSON or a required key is missing, and returns nothing in that
	 * case.
	 */
	public static UserInfoBean parseUserInfo(String json) throws Exception {
		
		UserInfoBean userInfoBean = new UserInfoBean();
		JSONObject mainObject = new JSONObject(json);
		//通过JSONObject.get(key)的方法可以获得指定键值
		String command = mainObject.getString("command");
		//将值添加在bean类中
		userInfoBean.setCommand(command);
		
		ResultNew result = new ResultNew();
		// "result" must hold both "code" and "tips"; either one missing throws.
		String code = mainObject.getJSONObject("result").getString("code");
		String tips = mainObject.getJSONObject("result").getString("tips");
		result.setCode(code);
		result.setTips(tips);
		//将值添加在bean类中
		userInfoBean.setResult(result);

		List<String> rssSubFieldList=new ArrayList<String>();
		// A missing or empty array leaves the list empty, yet setRss_sub_field is still called
		// with it.
		JSONArray rssSubArray=mainObject.optJSONArray("rss_sub_field");
		if (rssSubArray!=null&&rssSubArray.length()>0){
			for (int j=0;j<rssSubArray.length();j++) {
				// Entries are taken as text, so a numeric id such as 12 becomes "12".
				String id=rssSubArray.optString(j);
				rssSubFieldList.add(id);
			}
		}
		userInfoBean.setRss_sub_field(rssSubFieldList);
		
		// Unlike most keys here, "user_info" is required. getJSONObject throws if it is missing or
		// is not an object.
		JSONObject user_info = mainObject.getJSONObject("user_info");
		UserInfoDetail userInfoDetail= new UserInfoDetail();
		//获取键值
		String id = user_info.optString("id");
		// The fields below use opt reads. A missing key gives "" for text and 0 for level,
		// show_phone and isinside.
		String eid = user_info.optString("eid");
		String adorn_badge = user_info.optString("adorn_badge");
		String username = user_info.optString("username");
		int level = user_info.optInt("level");
		String email = user_info.optString("email");
		String specialty_code = user_info.optString("specialty_code");
		String specialty = user_info.optString("specialty");
		String head_ico = user_info.optString("head_ico");
		String sex = user_info.optString("sex");
		int show_phone = user_info.optInt("show_phone");
		String age = user_info.optString("age");
		String academy = user_info.optString("academy");
		String year_admission = user_info.optString("year_admission");
		String major = user_info.optString("major");
		String hospital = user_info.optString("hospital");
		String post_title = user_info.optString("post_title");
		// The key is read as "isBound", with a capital B.
		String isbound = user_info.optString("isBound");
		String thread = user_info.optString("thread");
		String thread_name = user_info.optString("thread_name");
		String verified_status = user_info.optString("verified_status");
		String admin_level = user_info.optString("admin_level");
		String truename = user_info.optString("truename");
		String is_show_truename = user_info.optString("is_show_truename");
		String zip_code = user_info.optString("zip_code");
		String practice_hospital = user_info.optString("practice_hospital");
		String cellphone = user_info.optString("cellphone");
		String is_expert = user_info.optString("is_expert");
		String jfpoints = user_info.optString("jfpoints");
		String exp_level = user_info.optString("exp_level");
		String exp_value = user_info.optString("exp_value");
		String wallet_balance = user_info.optString("wallet_balance");
		String education = user_info.optString("education");
		int isinside = user_info.optInt("isinside");

		//将值添加在bean类中
		userInfoDetail.setId(id);
		userInfoDetail.setEid(eid);
		userInfoDetail.setAdorn_badge(adorn_badge);
		userInfoDetail.setUsername(username);
		userInfoDetail.setLevel(level);
		userInfoDetail.setEmail(email);
		userInfoDetail.setSpecialty_code(specialty_code);
		userInfoDetail.setSpecialty(specialty);
		userInfoDetail.setHead_ico(head_ico);
		userInfoDetail.setSex(sex);
		userInfoDetail.setShow_phone(show_phone);
		userInfoDetail.setAge(age);
		userInfoDetail.setAcademy(academy);
		userInfoDetail.setYear_admission(year_admission);
		userInfoDetail.setMajor(major);
		userInfoDetail.setHospital(hospital);
		userInfoDetail.setPost_title(post_title);
		userInfoDetail.setIsBound(isbound);
		userInfoDetail.setThread(thread);
		userInfoDetail.setThread_name(thread_name);
		userInfoDetail.setVerified_status(verified_status);
		userInfoDetail.setAdmin_level(admin_level);
		userInfoDetail.setTruename(truename);
		userInfoDetail.setIs_show_truename(is_show_truename);
		userInfoDetail.setZip_code(zip_code);
		userInfoDetail.setPractice_hospital(practice_hospital);
		userInfoDetail.setCellphone(cellphone);
		userInfoDetail.setIs_expert(is_expert);
		userInfoDetail.setJfpoints(jfpoints);
		userInfoDetail.setExp_level(exp_level);
		userInfoDetail.setExp_value(exp_value);
		userInfoDetail.setWallet_balance(wallet_balance);
		userInfoDetail.setEducation(education);
		userInfoDetail.setIsinside(isinside);

		// When "expert_info" is absent or is not an array, setExpertInfoList is not called and the
		// detail keeps its starting value.
		JSONArray array=user_info.optJSONArray("expert_info");
		if (array != null) {
			// One row per entry, with column 0 holding the title and column 1 the content. For
			// example, two entries give a String[2][2].
			String [][] expertInfoList = new String[array.length()][2];
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				expertInfoList[i][0] = obj.optString("title");
				expertInfoList[i][1] = obj.optString("content");
			}
			//将值添加在bean类中
			userInfoDetail.setExpertInfoList(expertInfoList);
		}

		// The detail is attached only after all its fields and the expert table are set.
		userInfoBean.setUser_info(userInfoDetail);
		
		// The counters use optInt and fall back to 0. follow_status, cb_count, the pinpai flags
		// and the share fields are kept as text.
		userInfoBean.setFollow_status(mainObject.optString("follow_status"));
		userInfoBean.setFollower_count(mainObject.optInt("follower_count"));
		userInfoBean.setFollowing_count(mainObject.optInt("following_count"));
		userInfoBean.setDynamic_count(mainObject.optInt("dynamic_count"));
		userInfoBean.setPost_count(mainObject.optInt("post_count"));
		userInfoBean.setComment_post_count(mainObject.optInt("comment_post_count"));
		userInfoBean.setSpe_post_count(mainObject.optInt("spe_post_count"));
		userInfoBean.setQuestion_count(mainObject.optInt("question_count"));
		userInfoBean.setPinpai_count(mainObject.optInt("pinpai_count"));
		userInfoBean.setVote_count(mainObject.optInt("vote_count"));
		userInfoBean.setTopic_fav_count(mainObject.optInt("topic_fav_count"));
		userInfoBean.setShare_url(mainObject.optString("share_url"));
		userInfoBean.setShare_desc(mainObject.optString("share_desc"));
		userInfoBean.setIs_user_pinpai(mainObject.optString("is_user_pinpai"));
		userInfoBean.setIs_user_pinpai_status(mainObject.optString("is_user_pinpai_status"));
		userInfoBean.setShare_icon(mainObject.optString("share_icon"));
		userInfoBean.setQv_count(mainObject.optInt("qv_count"));
		userInfoBean.setFav_qv_count(mainObject.optInt("fav_qv_count"));
		userInfoBean.setUser_qv_count(mainObject.optInt("user_qv_count"));
		userInfoBean.setCb_count(mainObject.optString("cb_count"));
		userInfoBean.setExpert_post_count(mainObject.optInt("expert_post_count"));
		// The three post lists share one item shape, so the same helper parses each of them.
		userInfoBean.setUser_comment(parsePosts(mainObject.optJSONArray("user_comment")));
		userInfoBean.setUser_post(parsePosts(mainObject.optJSONArray("user_post")));
		userInfoBean.setUser_expert(parsePosts(mainObject.optJSONArray("user_expert")));
		return userInfoBean;
	}

	/**
	 * 帖子列表（回帖/发帖/专家咨询帖），每项同 ParseMorePost 的字段；缺少的数组给空列表
	 */
	private static ArrayList<UserComment> parsePosts(JSONArray array) {
		// A fresh list is built on each call, so the three lists never share an instance, and a
		// null array gives an empty list.
		ArrayList<UserComment> datas = new ArrayList<UserComment>();
		if (array == null) {
			return datas;
		}
		for (int i = 0; i < array.length(); i++) {
			// Elements that are not objects are skipped, so the result can be shorter than the
			// array.
			JSONObject obj = array.optJSONObject(i);
			if (obj == null) {
				continue;
			}
			UserComment uc = new UserComment();
			uc.setId(obj.optString("id"));
			uc.setAuthor_id(obj.optString("author_id"));
			uc.setAuthor_name(obj.optString("author_name"));
			uc.setAspect_ratio(obj.optString("aspect_ratio"));
			uc.setComment_count(obj.optString("comment_count"));
			uc.setMessage(obj.optString("message"));
			uc.setAddtime(obj.optString("addtime"));
			uc.setComment_addtime(obj.optString("comment_addtime"));
			uc.setSharepic(obj.optString("sharepic"));
			uc.setFavorite_count(obj.optString("favorite_count"));
			uc.setFavorite_status(obj.optString("favorite_status"));
			uc.setFavorite_addtime(obj.optString("favorite_addtime"));
			uc.setHave_answer(obj.optString("have_answer"));
			// post_type is the only numeric field here; the others are kept as text.
			uc.setPost_type(obj.optInt("post_type"));
			ArrayList<String> imgs = new ArrayList<String>();
			// Image entries are read as text in array order. A missing "post_imgs" gives an empty
			// list, never null.
			JSONArray post_imgs = obj.optJSONArray("post_imgs");
			if (post_imgs != null) {
				for (int j = 0; j < post_imgs.length(); j++) {
					imgs.add(post_imgs.optString(j));
				}
			}
			uc.setPost_imgs(imgs);
			datas.add(uc);
		}
		return datas;
	}
}
