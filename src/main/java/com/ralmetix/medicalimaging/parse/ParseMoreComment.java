/*
 * Converts a JSON reply whose "response" array holds comment objects into a list of UserComment
 * beans. It copies the text fields and the post_imgs string list of each object.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.usercenter.UserComment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseMoreComment {

	public static ArrayList<UserComment> parseMoreComment(String result) throws Exception{
				
		ArrayList<UserComment>datas=new ArrayList<UserComment>();
		
		JSONObject objResponse= new JSONObject(result);
		// getJSONArray throws if "response" is missing or is not an array, so a malformed reply
		// raises an exception instead of returning an empty list. An empty array yields an empty
		// list.
		JSONArray arrUserComments=objResponse.getJSONArray("response");
		for(int i=0;i<arrUserComments.length();i++){
			UserComment uc=new UserComment();
		
			JSONObject objUserComment= arrUserComments.optJSONObject(i);
			
			// optString gives an empty string for an absent key, so a missing text field never
			// stops the parse.
			String id=objUserComment.optString("id");
			String author_id=objUserComment.optString("author_id");
			String author_name=objUserComment.optString("author_name");
			String aspect_ratio=objUserComment.optString("aspect_ratio");
			String comment_count=objUserComment.optString("comment_count");	
			String message=objUserComment.optString("message");
			String addtime=objUserComment.optString("addtime");	
			String comment_addtime=objUserComment.optString("comment_addtime");	
			String have_answer=objUserComment.optString("have_answer");
			
			uc.setId(id);
			uc.setAuthor_id(author_id);
			uc.setAuthor_name(author_name);
			uc.setAspect_ratio(aspect_ratio);
			uc.setComment_count(comment_count);
			uc.setMessage(message);
			uc.setAddtime(addtime);
			uc.setComment_addtime(comment_addtime);
			uc.setHave_answer(have_answer);
			
			ArrayList<String> imgs=new ArrayList<String>();
			// Unlike the text fields, post_imgs is required. One item without it makes the whole
			// call throw, and no partial list is returned.
			JSONArray post_imgs=objUserComment.getJSONArray("post_imgs");
			for(int j=0;j<post_imgs.length();j++){
				String img=post_imgs.getString(j);
				imgs.add(img);
		
			}
			uc.setPost_imgs(imgs);
			datas.add(uc);
			
		}		
		
		
		
		// The list keeps the element order of the JSON array.
		return datas;
	}
	
}
