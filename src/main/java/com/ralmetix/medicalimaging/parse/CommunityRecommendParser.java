/*
 * Parses the community recommendation reply, whose response is an object holding two arrays.
 * card_list becomes Card objects in cardList, and dynamic_list becomes CommunityDynamicBean
 * entries; both are read back through getters after parse. parse runs the base parser first.
 * parseData then empties both lists, fills the cards, and walks the dynamic entries by action_type
 * as the message-stream parser does, except that type 5 expert entries are dropped. Single and
 * listed feeds both come from one field-copying routine, which flags a feed when a praiser's id
 * matches UserData.getUid.
 */
package com.ralmetix.medicalimaging.parse;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.CommunityDynamicBean;
import com.ralmetix.medicalimaging.bean.forum.CommunityDynamicExpert;
import com.ralmetix.medicalimaging.bean.forum.DynamicFeed;
import com.ralmetix.medicalimaging.bean.forum.DynamicFeed.CommentInfo;
import com.ralmetix.medicalimaging.bean.forum.DynamicFeed.ZanInfo;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse.Card;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityRecommendParser extends BaseParser {

	/**
	 * A single shared list, cleared and refilled by each parse that finds a response object.
	 */
	private List<CommunityDynamicBean> mCommunityDynamicBeans = new ArrayList<CommunityDynamicBean>();
	/**自定义推荐数据*/
	private List<Card> cardList=new ArrayList<Card>();
	
	
	@Override
	public void parse(String jsonData) {
		// Must come before parseData, which reads the base parser's result through getJsonObject.
		super.parse(jsonData);
		parseData();
	}

	private void parseData() {
		if (getJsonObject() == null) {
			return;
		}
		// Here response is an object, not an array. If it is missing, nothing is cleared, and both
		// lists keep what the previous parse left.
		JSONObject response = getJsonObject().optJSONObject("response");
		if(response != null){
			// Both lists are emptied before either array is read, so a response with no card_list
			// or no dynamic_list leaves that list empty.
			if (!mCommunityDynamicBeans.isEmpty()) {
				mCommunityDynamicBeans.clear();
			}
			if(!cardList.isEmpty()){
				cardList.clear();
			}
			JSONArray pJsonobj =response.optJSONArray("card_list");
			// An absent or empty card_list does nothing, and parsing goes on to dynamic_list.
			if(pJsonobj==null || pJsonobj.length() == 0){
				
			}else{
				for(int j=0; j<pJsonobj.length(); j++){
					JSONObject object = pJsonobj.optJSONObject(j);
					if(object==null){
						continue;
					}else{
						// Card is an inner class of ThreadListResponse, so Java needs an enclosing
						// instance to create it; a fresh ThreadListResponse is made per card to
						// provide one.
						Card card = new ThreadListResponse().new Card();
						// Every card field is read with optString, so missing keys give empty
						// strings, and each object element yields a card even when it has none of
						// these keys.
						card.setId(object.optString("id"));
						card.setMessage(object.optString("message"));
						card.setType_id(object.optString("type_id"));
						card.setButton_message(object.optString("button_message"));
						card.setUrl(object.optString("url"));
						card.setAdduser(object.optString("adduser"));
						card.setAddtime(object.optString("addtime"));
						card.setFeed_sort(object.optString("feed_sort"));
						card.setSort(object.optString("sort"));
						card.setIs_show(object.optString("is_show"));
						card.setEdittime(object.optString("edittime"));
						card.setImages_thumb(object.optString("images_thumb"));
						card.setSplit_time(object.optString("split_time"));
						card.setInvite_code(object.optString("invite_code"));
						card.setPost_id(object.optString("post_id"));
						card.setPost_type_extend(object.optString("post_type_extend"));
						card.setGid(object.optString("gid"));
						// The key whether_into_group is stored through setWhetherIntoGroup, and
						// group_name through setGroupName.
						card.setWhetherIntoGroup(object.optString("whether_into_group"));
						card.setGroupName(object.optString("group_name"));
						card.setItem_type(object.optString("item_type"));
						
						
						cardList.add(card);
					}
				}
			}
			JSONArray resJsonobj =response.optJSONArray("dynamic_list");
			// A missing or empty dynamic_list returns here, after the cards are kept, and leaves
			// the bean list empty.
			if(resJsonobj == null || resJsonobj.length() == 0){
				return;
			}
			for (int i = 0; i < resJsonobj.length(); i++) {
				JSONObject resObj = resJsonobj.optJSONObject(i);
				if (resObj == null) {
					continue;
				}

				CommunityDynamicBean bean = new CommunityDynamicBean();
				// A missing or non-numeric action_type reads as 0 and falls into the single-feed
				// branch.
				int action_type = resObj.optInt("action_type");
				// A type 5 entry lands in the empty branch below, so its bean is discarded and no
				// expert data from this reply reaches the list.
				bean.setAction_type(action_type);
				//当被推荐的类型为达人的时，不从推荐接口解析
				if (action_type==5) {
				}
				//当被推荐的类型为feed的时	
				else if (action_type == 6) {
					// follow_list parses to null when absent or empty, and the bean is added
					// either way.
					List<DynamicFeed> feedBeans = parseFeedListData(resObj.optJSONArray("follow_list"));
					bean.setDynamicFeeds(feedBeans);
					mCommunityDynamicBeans.add(bean);
				} else {
					L.e("resObj " + resObj);
					// This helper attaches the single feed and adds the bean to the result list
					// itself.
					parseFeedData(bean, resObj);
				}
			}
		}
		
	}

	/**解析多个feed*/
	private List<DynamicFeed> parseFeedListData(JSONArray follow_list) {
		// Null marks a missing or empty array; a non-null list can still be empty when no element
		// is an object.
		List<DynamicFeed> toList=null;
		if(follow_list == null || follow_list.length() == 0){
		 return toList;
		}
		else{
			toList=new ArrayList<DynamicFeed>();
			for(int i=0; i<follow_list.length(); i++){
				DynamicFeed toFeed=new DynamicFeed();
				JSONObject feedobj=follow_list.optJSONObject(i);
				// Elements that are not JSON objects are skipped.
				if (feedobj == null) {
					continue;
				}else{
					toFeed = parseFeedData(feedobj);
					toList.add(toFeed);
				}
			}
			return toList;
		}
		
	}

	/**
	 * 当 action_type 不为 5 和 6 时，解析单个feed并加入列表
	 */
	private void parseFeedData(CommunityDynamicBean bean, JSONObject resObj) {
		// Top-level entries and follow_list items go through the same field routine.
		DynamicFeed feedBean = parseFeedData(resObj);
		bean.setDynamicFeed(feedBean);
		mCommunityDynamicBeans.add(bean);
	}

	/**解析Feed底层数据*/
	private DynamicFeed parseFeedData(JSONObject resObj) {
		// Copies the same keys as the message-stream parser's feed routine, minus sex, uid1_sex,
		// uid2_sex and isinside, which are not set here. optString turns missing keys into empty
		// strings and a JSON null into the text null; optInt gives 0.
		DynamicFeed feedBean = new DynamicFeed();
		feedBean.setId(resObj.optString("id"));
		feedBean.setFeed_id(resObj.optString("feed_id"));
		feedBean.setAction_time(resObj.optString("action_time"));
		feedBean.setAction_type(resObj.optString("action_type"));
		feedBean.setAdmin_level(resObj.optString("admin_level"));
		feedBean.setAspect_ratio(resObj.optString("aspect_ratio"));
		feedBean.setAuthor_id(resObj.optString("author_id"));
		feedBean.setAuthor_name(resObj.optString("author_name"));
		feedBean.setComment_id(resObj.optString("comment_id"));
		feedBean.setComment_message(resObj.optString("comment_message"));
		feedBean.setFollow_status(resObj.optInt("follow_status"));
		feedBean.setHead_ico(resObj.optString("head_ico"));
		feedBean.setIs_expert(resObj.optInt("is_expert"));
		feedBean.setMessage(resObj.optString("message"));
		feedBean.setPost_id(resObj.optString("post_id"));
		JSONArray post_imgs = resObj.optJSONArray("post_imgs");
		// post_imgs is left unset for a missing or empty array; otherwise each element is taken as
		// its string form.
		if (post_imgs != null && post_imgs.length() > 0) {
			List<String> imglist = new ArrayList<String>();
			for (int i = 0; i < post_imgs.length(); i++) {
				imglist.add(post_imgs.optString(i));
			}
			feedBean.setPost_imgs(imglist);
		}
		feedBean.setPost_message(resObj.optString("post_message"));
		feedBean.setThread_name(resObj.optString("thread_name"));
		feedBean.setUid1(resObj.optString("uid1"));
		feedBean.setUid1_verified_status(resObj.optString("uid1_verified_status"));
		feedBean.setUid1_head_ico(resObj.optString("uid1_head_ico"));
		feedBean.setUid1_thread_name(resObj.optString("uid1_thread_name"));
		feedBean.setUid1_username(resObj.optString("uid1_username"));
		feedBean.setUid1_is_expert(resObj.optInt("uid1_is_expert"));
		feedBean.setUid1_admin_level(resObj.optString("uid1_admin_level"));
		feedBean.setUid1_practice_hospital(resObj.optString("uid1_practice_hospital"));
		feedBean.setUid2(resObj.optString("uid2"));
		feedBean.setUid2_admin_level(resObj.optString("uid2_admin_level"));
		feedBean.setUid2_head_ico(resObj.optString("uid2_head_ico"));
		feedBean.setUid2_is_expert(resObj.optInt("uid2_is_expert"));
		feedBean.setUid2_thread_name(resObj.optString("uid2_thread_name"));
		feedBean.setUid2_username(resObj.optString("uid2_username"));
		feedBean.setUid2_verified_status(resObj.optString("uid2_verified_status"));
		feedBean.setUid2_practice_hospital(resObj.optString("uid2_practice_hospital"));
		feedBean.setFavorite_status(resObj.optInt("favorite_status"));
		feedBean.setPost_type_extend(resObj.optString("post_type_extend"));
		JSONArray praise_lst = resObj.optJSONArray("praise_lst");
		if (praise_lst != null && praise_lst.length() > 0) {
			List<ZanInfo> zanlist = new ArrayList<ZanInfo>();
			for (int i = 0; i < praise_lst.length(); i++) {
				JSONObject zanObj = praise_lst.optJSONObject(i);
				if (zanObj == null) {
					continue;
				}
				ZanInfo zanInfo = new ZanInfo();
				zanInfo.setUser_id(zanObj.optString("user_id"));
				zanInfo.setUsername(zanObj.optString("username"));
				zanlist.add(zanInfo);
				// Any praise entry whose user_id equals UserData.getUid sets praise_status to 1,
				// and nothing resets it. With praisers 3 and 9 and an id of 9, the flag is set on
				// the second entry.
				if (zanInfo.getUser_id().equals(UserData.getUid(App.getContext()))) {
					feedBean.setPraise_status(1);
				}
			}
			feedBean.setPraise_lst(zanlist);
		}
		JSONArray event_comment_lst = resObj.optJSONArray("event_comment_lst");
		if (event_comment_lst != null && event_comment_lst.length() > 0) {
			List<CommentInfo> commensList = new ArrayList<CommentInfo>();
			for (int i = 0; i < event_comment_lst.length(); i++) {
				JSONObject commentObj = event_comment_lst.optJSONObject(i);
				if (commentObj == null) {
					continue;
				}
				CommentInfo info = new CommentInfo();
				info.setAuthor_id(commentObj.optString("author_id"));
				info.setUsername(commentObj.optString("username"));
				info.setContent(commentObj.optString("content"));
				info.setCreate_time(commentObj.optString("create_time"));
				// The is_replay key is stored through setReply_id.
				info.setReply_id(commentObj.optString("is_replay"));
				info.setHead_ico(commentObj.optString("head_ico"));
				info.setReplay_username(commentObj.optString("replay_username"));
				info.setEvent_cid(commentObj.optString("event_cid"));
				commensList.add(info);
			}
			feedBean.setEvent_comment_lst(commensList);
		}
		return feedBean;
	}

	/** 解析达人列表数据 */
	private List<CommunityDynamicExpert> parserDarenList(JSONArray daren_list) {
		// Returns null for absent or empty input; otherwise it makes one expert per object
		// element, reading the message-stream version's keys minus sex and isinside.
		List<CommunityDynamicExpert> daRenList = null;
		if (daren_list == null || daren_list.length() == 0) {
			return daRenList;
		} else {
			daRenList = new ArrayList<CommunityDynamicExpert>();
			for (int i = 0; i < daren_list.length(); i++) {
				JSONObject daRenObj = daren_list.optJSONObject(i);
				if (daRenObj == null) {
					continue;
				}
				CommunityDynamicExpert daRenBean = new CommunityDynamicExpert();

				String admin_level = daRenObj.optString("admin_level");
				// A JSON null admin_level comes back from optString as the text null, so it is
				// stored as an empty string.
				if (TextUtils.equals(admin_level, "null")) {
					daRenBean.setAdmin_level("");
				} else {
					daRenBean.setAdmin_level(admin_level);
				}

				daRenBean.setFollow_status(daRenObj.optInt("follow_status"));
				daRenBean.setHead_ico(daRenObj.optString("head_ico"));
				daRenBean.setId(daRenObj.optString("id"));
				daRenBean.setIs_expert(daRenObj.optInt("is_expert"));
				daRenBean.setRegistrationID(daRenObj.optString("registrationID"));
				daRenBean.setSpecialty_name(daRenObj.optString("specialty_name"));
				daRenBean.setThread(daRenObj.optString("thread"));
				daRenBean.setUsername(daRenObj.optString("username"));
				daRenBean.setVerified_status(daRenObj.optString("verified_status"));
				// practice_hospital is stored in the uid1_practice_hospital field.
				daRenBean.setUid1_practice_hospital(daRenObj.optString("practice_hospital"));
				daRenList.add(daRenBean);
			}
		}
		return daRenList;
	}

	/**
	 * Returns the live list, whose contents later parses change.
	 */
	public List<CommunityDynamicBean> getmCommunityDynamicBeans() {
		return mCommunityDynamicBeans;
	}

	/**
	 * Returns the live card list, which is emptied and refilled by each parse that finds a
	 * response object.
	 */
	public List<Card> getCardList() {
		return cardList;
	}

}
