/*
 * Parses post lists into UserComment beans. parseMorePost reads the array directly under
 * "response", while parserFav reads it from response.post_list. Both methods copy the same fields,
 * including share, favorite and post_type values that the comment parser skips. Both require each
 * item to carry a post_imgs array.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.usercenter.UserComment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseMorePost {

	public static ArrayList<UserComment> parseMorePost(String result) throws Exception{
		ArrayList<UserComment> datas=new ArrayList<UserComment>();		
		JSONObject objResponse= new JSONObject(result);
		// The call throws when "response" is absent or is not an array, so callers must catch the
		// exception. An empty array returns an empty list.
		JSONArray arrUserComments=objResponse.getJSONArray("response");
		for(int i=0;i<arrUserComments.length();i++){
			UserComment uc=new UserComment();
		
			JSONObject objUserComment= arrUserComments.optJSONObject(i);
			

			//帖子列表用到的属性值
			String id=objUserComment.optString("id");
			// Every string field uses optString, so an absent key stores an empty string rather
			// than null.
			String author_id=objUserComment.optString("author_id");
			String author_name=objUserComment.optString("author_name");
			String aspect_ratio=objUserComment.optString("aspect_ratio");
			String comment_count=objUserComment.optString("comment_count");				
			String message=objUserComment.optString("message");
			String addtime=objUserComment.optString("addtime");	
			String comment_addtime=objUserComment.optString("comment_addtime");		
			String sharepic=objUserComment.optString("sharepic");
			String favorite_count=objUserComment.optString("favorite_count");	
			String favorite_status=objUserComment.optString("favorite_status");
			String favorite_addtime=objUserComment.optString("favorite_addtime");
			String have_answer=objUserComment.optString("have_answer");
			// optInt converts a numeric string such as "2" to 2. A missing or non-numeric value
			// becomes 0, which cannot be told apart from a real type 0.
			int post_type=objUserComment.optInt("post_type");
			
			
			uc.setId(id);
			uc.setAuthor_id(author_id);
			uc.setAuthor_name(author_name);
			uc.setAspect_ratio(aspect_ratio);
			uc.setComment_count(comment_count);
			uc.setMessage(message);
			uc.setAddtime(addtime);			
			uc.setComment_addtime(comment_addtime);			
			uc.setSharepic(sharepic);			
			uc.setFavorite_count(favorite_count);			
			uc.setFavorite_status(favorite_status);			
			uc.setFavorite_addtime(favorite_addtime);	
			uc.setHave_answer(have_answer);
			uc.setPost_type(post_type);
			
			
			
			ArrayList<String> imgs=new ArrayList<String>();
			// A post without post_imgs makes the whole method throw, and no partial list is
			// returned.
			JSONArray post_imgs=objUserComment.getJSONArray("post_imgs");
			for(int j=0;j<post_imgs.length();j++){
				String img=post_imgs.getString(j);
				imgs.add(img);
		
			}
			// The list is filled in array order, so image order follows the server reply.
			uc.setPost_imgs(imgs);
		
			datas.add(uc);
			
		}		
		
		
		
		// The beans appear in the same order as the objects in the reply array.
		return datas;
	}



/**
 * Parses the same post fields as parseMorePost, but the list sits one level deeper, at
 * response.post_list. Here "response" must be an object, not an array.
 */
public static ArrayList<UserComment> parserFav(String result) throws Exception{
	ArrayList<UserComment> datas=new ArrayList<UserComment>();		
	JSONObject objResponse= new JSONObject(result);
	JSONObject obj=objResponse.optJSONObject("response");
	// getJSONArray throws when post_list is missing or is not an array.
	JSONArray arrUserComments=obj.getJSONArray("post_list");
	for(int i=0;i<arrUserComments.length();i++){
		UserComment uc=new UserComment();
	
		JSONObject objUserComment= arrUserComments.optJSONObject(i);
		

		//帖子列表用到的属性值
		String id=objUserComment.optString("id");
		String author_id=objUserComment.optString("author_id");
		String author_name=objUserComment.optString("author_name");
		String aspect_ratio=objUserComment.optString("aspect_ratio");
		String comment_count=objUserComment.optString("comment_count");				
		String message=objUserComment.optString("message");
		String addtime=objUserComment.optString("addtime");	
		String comment_addtime=objUserComment.optString("comment_addtime");		
		String sharepic=objUserComment.optString("sharepic");
		String favorite_count=objUserComment.optString("favorite_count");	
		String favorite_status=objUserComment.optString("favorite_status");
		String favorite_addtime=objUserComment.optString("favorite_addtime");
		String have_answer=objUserComment.optString("have_answer");
		// Handled the same way as in parseMorePost: a numeric string is converted and an absent
		// value becomes 0.
		int post_type=objUserComment.optInt("post_type");
		
		
		uc.setId(id);
		uc.setAuthor_id(author_id);
		uc.setAuthor_name(author_name);
		uc.setAspect_ratio(aspect_ratio);
		uc.setComment_count(comment_count);
		uc.setMessage(message);
		uc.setAddtime(addtime);			
		uc.setComment_addtime(comment_addtime);			
		uc.setSharepic(sharepic);			
		uc.setFavorite_count(favorite_count);			
		uc.setFavorite_status(favorite_status);			
		uc.setFavorite_addtime(favorite_addtime);	
		uc.setHave_answer(have_answer);
		uc.setPost_type(post_type);
		
	
		
		ArrayList<String> imgs=new ArrayList<String>();
		// A required array here as well, so a single item without it aborts the whole list.
		JSONArray post_imgs=objUserComment.getJSONArray("post_imgs");
		for(int j=0;j<post_imgs.length();j++){
			String img=post_imgs.getString(j);
			imgs.add(img);
	
		}
		uc.setPost_imgs(imgs);
	
		datas.add(uc);
		
	}		
	
	
	
	// Items keep the order of post_list.
	return datas;
}
}
