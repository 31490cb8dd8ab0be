/*
 * Turns the server reply to a vote submission into a list of ThreadListResponse posts, each
 * carrying its image URLs and vote options. parse first lets BaseParser handle the raw text, then
 * parseData reads the JSON object that getJsonObject exposes and rebuilds the list from its
 * "response" array. The list is one final instance owned by the parser, so callers of
 * getAnswerVoteParserList see the same object change on every later parse.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.VoteOption;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *提交投票题
 *
 */
public class ParserAnswerVoteCommit extends BaseParser {
	/**
	 * Holds one entry per element of the "response" array, in array order.
	 */
	private final List<ThreadListResponse> answerVoteParserList =new ArrayList<ThreadListResponse> ();
	@Override
	public void parse(String data) {
		// BaseParser must run first, because parseData depends on the object that getJsonObject
		// returns after this call.
		super.parse(data);
		parseData();
	}
	public List<ThreadListResponse> getAnswerVoteParserList(){
		return answerVoteParserList;
	}
	private void parseData() {
		// Emptied up front so that every exit path below, including the null-object and
		// empty-array returns, leaves no entries from an earlier call.
		answerVoteParserList.clear();
		JSONObject jsonObject=getJsonObject();
		if(jsonObject==null){
			// With no parsed body, only the code is changed; the list stays empty.
			setCode("-1");
		}else{
			JSONArray jsonArray=jsonObject.optJSONArray("response");
			if(jsonArray==null||jsonArray.length()==0){
				// An absent or empty "response" array returns with the list left empty.
				return;
			}else{
				if(!answerVoteParserList.isEmpty()){
					// The list is cleared at the start of each call, so each call replaces the
					// contents rather than appending to them.
					answerVoteParserList.clear();
				}
				for(int i=0;i<jsonArray.length();i++){
					// optString gives an empty string for a missing key and optInt gives 0, so
					// absent fields do not reach the setters as null.
					JSONObject object=jsonArray.optJSONObject(i);
					ThreadListResponse response = new ThreadListResponse();
					response.setId(object.optString("id"));
					response.setAuthor_id(object.optString("author_id"));
					response.setVerified_status(object.optString("verified_status"));
					response.setFirst_img_ratio(object.optString("first_img_ratio"));
					response.setThread_name(object.optString("thread_name"));
					response.setAdmin_level(object.optString("admin_level"));
					response.setIs_expert(object.optString("is_expert"));
					response.setDigest(object.optString("digest"));
					response.setAuthor_name(object.optString("author_name"));
					response.setAttachment(object.optString("attachment"));
					response.setHead_ico(object.optString("head_ico"));
					response.setFollow_status(object.optString("follow_status"));
					response.setIs_recommend(object.optString("is_recommend"));
					response.setAspect_ratio(object.optString("aspect_ratio"));
					response.setComment_count(object.optString("comment_count"));
					response.setShare_desc(object.optString("share_desc"));
					response.setShare_url(object.optString("share_url"));
					response.setShare_title(object.optString("share_title"));
					response.setMessage(object.optString("message"));
					// post_type and paid_success are read as ints; every other scalar field of the
					// post is kept as a string.
					response.setPost_type(object.optInt("post_type"));
					response.setTypeid(object.optString("typeid"));
					response.setAt_friend_list(object.optString("at_friend_list"));//艾特推荐列表
					response.setAddtime(object.optString("addtime"));//文章发布时间
					response.setCreate_time(object.optString("create_time"));
					response.setAddtime_cmdate(object.optString("addtime_cmdate"));
					response.setSharepic(object.optString("sharepic"));
					response.setFavorite_count(object.optString("favorite_count"));
					response.setFavorite_status(object.optString("favorite_status"));
					response.setIs_top(object.optString("is_top"));//是否是置顶
					response.setPractice_hospital(object.optString("practice_hospital"));
					response.setPaid_success(object.optInt("paid_success"));
					response.setTotal_count(object.optString("total_count"));
					// The value under the key "click_num" is stored through setClickId.
					response.setClickId(object.optString("click_num"));
					response.setSubject(object.optString("subject"));
					response.setPost_type_extend(object.optString("post_type_extend"));
					response.setFavorite_addtime(object.optString("favorite_addtime"));
					JSONArray imagesArray=object.optJSONArray("post_imgs");//多张图片数组
					// The post always receives a list, empty when "post_imgs" is missing or empty;
					// for example ["a.jpg","b.jpg"] gives two entries in that order.
					ArrayList<String> post_imgs=new ArrayList<String>();
					if(imagesArray!=null&& imagesArray.length()>0){
						for(int k=0;k<imagesArray.length();k++){
							post_imgs.add(imagesArray.optString(k));
						}
					}
					response.setPostImagesList(post_imgs);
					JSONArray array=object.optJSONArray("option");//答案选项 
					// Each option object becomes one VoteOption with id, text, count and sort kept
					// as strings; a missing or empty "option" array gives the post an empty list.
					List<VoteOption> optionList=new ArrayList<VoteOption>();
					if(array!=null&&array.length()!=0){
						for(int j=0;j<array.length();j++){
							JSONObject optionObjet=array.optJSONObject(j);
							VoteOption option=new VoteOption ();
							option.setId(optionObjet.optString("id"));
							option.setOption(optionObjet.optString("option"));
							option.setCount(optionObjet.optString("count"));
							option.setSort(optionObjet.optString("sort"));
							optionList.add(option);
						}
					}
					response.setVoteOptionList(optionList);
					answerVoteParserList.add(response);
				}
			}
		}
	}
}
