/*
 * Parses a follow-list reply into three collections: followed users, their SortModel form for an
 * index-sorted view, and a separate expert list. parse calls BaseParser first and reads the body
 * only when getCode is "0", parsing the raw text again into a JSONObject. Each followed user is
 * also written to the local Friend table through savaToDB before being listed, so parsing has a
 * database side effect per entry. The expert list is read only inside the follow_list branch, so a
 * reply without "follow_list" yields no experts either.
 */
package com.ralmetix.medicalimaging.parse;

import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.ralmetix.medicalimaging.bean.SortModel;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.db.model.Friend;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserAttention extends BaseParser {
	/**
	 * Set from the reply's "count" only on a "0" code with a "response" object; otherwise it keeps
	 * the value from the last call that set it.
	 */
	private int count;
	private int newNumb;//新增粉丝数
	private final ArrayList<AttentionData> list = new ArrayList<AttentionData>();
	private final ArrayList<SortModel> sortModels = new ArrayList<SortModel>();
	private final ArrayList<AttentionData> mExpertList=new ArrayList<AttentionData>();//专家列表
	
	@Override
	public void parse(String data) {
		super.parse(data);
		// Reset before the code check, so a non-"0" code leaves all three lists empty.
		list.clear();
		sortModels.clear();
		mExpertList.clear();
		boolean equals = TextUtils.equals(getCode(), "0");
		try {
			if(equals){
				// If data is not a JSON object the constructor throws, the exception is caught at
				// the end, and all three lists stay empty.
				JSONObject data_json = new JSONObject(data);
				JSONObject jsonObject = data_json.optJSONObject("response");
				if(jsonObject !=null){
					count = jsonObject.optInt("count");
					newNumb = jsonObject.optInt("new_numb");
					JSONArray followListArr = jsonObject.optJSONArray("follow_list");
					if(followListArr != null){
						L.e("friendslist " + data);
						for(int i = 0; i<followListArr.length();i++){
							AttentionData bean = new AttentionData();
							JSONObject followObj = followListArr.optJSONObject(i);
							if(followObj != null){
								bean.setAddtime(followObj.optString("addtime"));
								bean.setFollowers(followObj.optString("followers"));
								bean.setFollowing_status(followObj.optInt("following_status"));
								bean.setSpecialty(followObj.optString("specialty"));
								bean.setUsername(followObj.optString("username"));
								bean.setHead_ico(followObj.optString("head_ico"));
								bean.setExpert_info(followObj.optString("expert_info"));
								bean.setIs_expert(followObj.optString("is_expert"));
								bean.setPost_title(followObj.optString("post_title"));
								bean.setPractice_hospital(followObj.optString("practice_hospital"));
								bean.setTruename(followObj.optString("truename"));
								bean.setVerified_status(followObj.optString("verified_status"));
								bean.setAdmin_level(followObj.optString("admin_level"));
								// The id is taken from "followers" as well, so the bean's id and
								// followers hold the same value.
								bean.setId(followObj.optString("followers"));
								bean.setIs_new(followObj.optString("is_new"));
								bean.setShare_desc(followObj.optString("share_desc"));
								bean.setFollow_status(followObj.optInt("follow_status"));
								bean.setIsinside(followObj.optInt("isinside"));
								bean.setSex(followObj.optString("sex"));
								bean.setLevel(followObj.optInt("level"));
								// Saved to the database first, then added to list, keeping reply
								// order.
								savaToDB(bean);
								list.add(bean);
							}
						}
						sortModels.addAll(UserBusinessUtils.filledData(list));//已关注的普通用户
						//专家列表
						JSONArray expert_list = jsonObject.optJSONArray("expert_list");
						// Expert entries are filled with the same fields as followed users, but
						// they are neither saved to the database nor added to sortModels.
						if (expert_list != null) {
							for (int i = 0; i < expert_list.length(); i++) {
								AttentionData bean = new AttentionData();
								JSONObject followObj = expert_list.optJSONObject(i);
								if (followObj != null) {
									bean.setAddtime(followObj.optString("addtime"));
									bean.setFollowers(followObj.optString("followers"));
									bean.setFollowing_status(followObj.optInt("following_status"));
									bean.setSpecialty(followObj.optString("specialty"));
									bean.setUsername(followObj.optString("username"));
									bean.setHead_ico(followObj.optString("head_ico"));
									bean.setExpert_info(followObj.optString("expert_info"));
									bean.setIs_expert(followObj.optString("is_expert"));
									bean.setPost_title(followObj.optString("post_title"));
									bean.setPractice_hospital(followObj.optString("practice_hospital"));
									bean.setTruename(followObj.optString("truename"));
									bean.setVerified_status(followObj.optString("verified_status"));
									bean.setAdmin_level(followObj.optString("admin_level"));
									bean.setId(followObj.optString("followers"));
									bean.setIs_new(followObj.optString("is_new"));
									bean.setShare_desc(followObj.optString("share_desc"));
									bean.setFollow_status(followObj.optInt("follow_status"));
									bean.setIsinside(followObj.optInt("isinside"));
									bean.setSex(followObj.optString("sex"));
									bean.setLevel(followObj.optInt("level"));
									mExpertList.add(bean);
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public ArrayList<AttentionData> getExpertList(){
		return mExpertList;
	}
	public int getCount(){
		return count;
	}
	public int getNewNumb(){
		return newNumb;
	}
	public ArrayList<AttentionData> getList(){
		return list;
	}
	public ArrayList<SortModel> getSortModels(){
		return sortModels;
	}
	
	/**
	 * Replaces the stored Friend for this user: a row whose userid matches the bean's followers
	 * value is looked up and deleted, then a new Friend built from the bean is saved. share_desc,
	 * isinside, sex and level are not copied into the row.
	 */
	private void savaToDB(AttentionData bean){
		if(bean != null){
			Friend friend = new Select().from(Friend.class).where("userid = ?",bean.getFollowers()).executeSingle();
			if(friend != null){
				friend.delete();
			}
			Friend f = new Friend();
			f.addtime = bean.getAddtime();
			f.admin_level = bean.getAdmin_level();
			f.expert_info = bean.getExpert_info();
			f.expertId = bean.getId();
			f.followers = bean.getFollowers();
			f.following_status = bean.getFollowing_status();
			f.head_ico = bean.getHead_ico();
			f.is_expert = bean.getIs_expert();
			f.is_new = bean.getIs_new();
			f.post_title = bean.getPost_title();
			f.practice_hospital = bean.getPractice_hospital();
			f.specialty = bean.getSpecialty();
			f.truename = bean.getTruename();
			f.username = bean.getUsername();
			f.verified_status = bean.getVerified_status();
			f.follow_status = bean.getFollow_status();
			f.save();
		}
	}
}
