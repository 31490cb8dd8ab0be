/*
 * Parses the list of followed experts and orders it by the first pinyin letter of each expert's
 * real name. parse reads the reply only when the code is "0", fills list from
 * "follow_expert_list", and in the finally block replaces list with a new sorted list built by
 * filledData. getList therefore returns a different ArrayList object after each parse that ends
 * with a non-empty list.
 */
package com.ralmetix.medicalimaging.parse;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.forum.AttentionExpertBean;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.PingYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserAttentionExpert extends BaseParser {

	private int count;
	private ArrayList<AttentionExpertBean> list = new ArrayList<>();
	@Override
	public void parse(String data) {
		super.parse(data);
		boolean equals = TextUtils.equals(getCode(), "0");
		if(equals){
			try {
				JSONObject jobj = new JSONObject(data);
				JSONObject responseObj = jobj.optJSONObject("response");
				if (responseObj == null) return;
				// count is set before the array check, so it is updated even when the expert array
				// is missing or empty.
				count = responseObj.optInt("count");
				JSONArray followArr = responseObj.optJSONArray("follow_expert_list");
				// The list is cleared before the array is checked, so a missing or empty array
				// leaves it empty.
				list.clear();
				if (followArr == null || followArr.length() == 0) return;
				for (int i = 0; i < followArr.length(); i ++){
					AttentionExpertBean bean = new AttentionExpertBean();
					JSONObject followObj = followArr.optJSONObject(i);
					if (followObj != null){
						bean.setExperience(followObj.optString("experience"));
						bean.setIs_service(followObj.optInt("is_service"));
						bean.setFee(followObj.optString("fee"));
						bean.setTruename(followObj.optString("truename"));
						bean.setUsername(followObj.optString("username"));
						bean.setSpecialty(followObj.optString("specialty"));
						bean.setAddtime(followObj.optString("addtime"));
						bean.setFollowers(followObj.optInt("followers"));
						bean.setIs_expert(followObj.optInt("is_expert"));
						bean.setUser_level(followObj.optString("user_level"));
						bean.setHead_ico(followObj.optString("head_ico"));
						bean.setPractice_hospital(followObj.optString("practice_hospital"));
						bean.setPost_title(followObj.optString("post_title"));
						bean.setConsult_count(followObj.optInt("consult_count"));
						bean.setIs_full(followObj.optInt("is_full"));
						// The department comes from the "thread_name" key.
						bean.setDepartment(followObj.optString("thread_name"));
						bean.setExpert_info(followObj.optString("expert_info"));
						bean.setVerified_status(followObj.optString("verified_status"));
						bean.setAdmin_level(followObj.optString("admin_level"));
						bean.setFollowing_status(followObj.optInt("following_status"));
						bean.setIs_new(followObj.optInt("is_new"));
						list.add(bean);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs on the early returns and after a caught exception too; an empty list is
				// left as it is.
				if (list != null && list.size() > 0) {
					list = filledData(list);
				}
			}
		}
	}
	public int getCount(){
		return count;
	}
	public ArrayList<AttentionExpertBean> getList(){
		return list;
	}
	//过滤拼音和排序
	private ArrayList<AttentionExpertBean> filledData(ArrayList<AttentionExpertBean> data) {
		// Each expert gets a sort letter: the upper-cased first pinyin letter if it is A to Z,
		// otherwise "#". For example, a name whose pinyin starts with "z" gets "Z", and an empty
		// pinyin gets "#". The same bean objects are then sorted in the new list.
		ArrayList<AttentionExpertBean> mSortList = new ArrayList<AttentionExpertBean>();
		for (int i = 0; i < data.size(); i++) {
			AttentionExpertBean model = data.get(i);
			String name = model.getTruename();
			String pinyin = PingYinUtil.getPingYin(name);
			if (!TextUtils.isEmpty(pinyin)) {
				String sortString = pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					model.setSortLetters(sortString.toUpperCase(Locale.ENGLISH));
				} else {
					model.setSortLetters("#");
				}
			}else{
				model.setSortLetters("#");
			}
			mSortList.add(model);
		}
		// 根据a-z进行排序源数据
		Collections.sort(mSortList, new ExpertPinyinComparator());
		return mSortList;
	}
	/**  
	 * 专家排序
	 */
	public class ExpertPinyinComparator implements Comparator<AttentionExpertBean> {

		/**
		 * Entries tagged "#" sort after letters: comparing "#" with "A" takes the second branch
		 * and returns 1, while "A" with "#" takes the first and returns -1. Two letters compare
		 * alphabetically. filledData produces only A to Z or "#", so the "@" checks never match
		 * its output.
		 */
		public int compare(AttentionExpertBean o1, AttentionExpertBean o2) {
			if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
				return o1.getSortLetters().equals(o2.getSortLetters()) ? 0 : -1;
			} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
				return 1;
			} else {
				return o1.getSortLetters().compareTo(o2.getSortLetters());
			}
		}
	}


}
