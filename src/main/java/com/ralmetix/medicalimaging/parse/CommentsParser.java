/*
 * Turns a comment-list server response into CommentListResponse beans that callers read through
 * getCommentList. parse first runs the base parser and then walks the response array. Each entry
 * becomes one comment, and any sub_clist entries become replies attached to that comment. Fields
 * are copied straight from the JSON. The one exception is voice status, which is looked up in
 * CommentVoiceDB for the current user and comment id. Results go into a single list created in the
 * constructor.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.CommentListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.db.CommentVoiceDB;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentsParser extends BaseParser {
	/**
	 * Created once in the constructor and never cleared, so a second parse on the same instance
	 * appends to the results of the first; getCommentList returns this same list object.
	 */
	private ArrayList<CommentListResponse> commentsList;

	public CommentsParser() {
		super();
		commentsList = new ArrayList<CommentListResponse>();
	}

	@Override
	public void parse(String result) {
		// super.parse has to run first, because parseData reads whatever getJsonObject exposes
		// after the base parse.
		super.parse(result);
		parseData();
	}

	public List<CommentListResponse> getCommentList() {
		return commentsList;
	}

	private void parseData() {
		JSONObject jsonObject = getJsonObject();
		// A null object leaves the list empty and sets code "-1" to mark the failure.
		if (jsonObject == null) {
			setCode("-1");
		} else {
			JSONArray jsonArray = jsonObject
					.optJSONArray("response");
			// A missing or empty response array is not treated as an error: the method returns
			// with the code left by the base parse and an empty list.
			if (jsonArray == null || jsonArray.length() == 0) {
				return;
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				CommentListResponse commentListResponse = new CommentListResponse();
				JSONObject subObject = jsonArray.optJSONObject(i);
				// optString yields an empty string and optInt yields 0 for any absent key, so a
				// partial record still produces a comment with defaulted fields instead of
				// failing.
				String id = subObject.optString("id");
				String author_id = subObject.optString("author_id");
				String author_name = subObject.optString("author_name");
				String replay_author_id = subObject
						.optString("replay_author_id");
				String replay_author_name = subObject
						.optString("replay_author_name");
				String message = subObject.optString("message");
				String addtime = subObject.optString("addtime");
				// The images key is stored as smallUrl and images_original as originalUrl, so the
				// two keys map to differently named bean fields.
				String smallUrl = subObject.optString("images");
				String images_original= subObject.optString("images_original");
				String verified_status = subObject.optString("verified_status");
				String practice_hospital = subObject.optString("practice_hospital");
				String admin_level = subObject.optString("admin_level");
				String is_expert = subObject.optString("is_expert");
				int commentup_status = subObject.optInt("commentup_status");
				int commentup_count = subObject.optInt("commentup_count");
				int point_count = subObject.optInt("point_count");
				int commentdown_status = subObject
						.optInt("commentdown_status");
				int commentdown_count = subObject
						.optInt("commentdown_count");
				String headIcon = subObject.optString("head_icon");
				String adorn_badge = subObject.optString("adorn_badge");
				String threadName = subObject.optString("thread_name");
				String most_zan_receive_type = subObject.optString("most_zan_receive_type");
				String is_eorg_at_reply=subObject.optString("is_eorg_at_reply");
				String most_zan_receive_amount = subObject.optString("most_zan_receive_amount");
				String coverUrl = subObject.optString("cover_url");
				String relativeId = subObject.optString("relative_post_id");
				String is_answer=subObject.optString("is_answer");
				String voicePath=subObject.optString("voice_path");
				String voiceDuration=subObject.optString("voice_times_long");
				int moderator_reward=subObject.optInt("moderator_reward");

						
				// Only top-level comments get most_zan_receive_type, is_eorg_at_reply,
				// most_zan_receive_amount and adorn_badge; the reply loop below never sets them.
				commentListResponse.setMost_zan_receive_type(most_zan_receive_type);
				commentListResponse.setIs_eorg_at_reply(is_eorg_at_reply);
				commentListResponse.setMost_zan_receive_amount(most_zan_receive_amount);
				commentListResponse.setId(id);
				commentListResponse.setAuthor_id(author_id);
				commentListResponse.setAuthor_name(author_name);
				commentListResponse.setReplay_author_id(replay_author_id);
				commentListResponse.setReplay_author_name(replay_author_name);
				commentListResponse.setMessage(message);
				commentListResponse.setAddtime(addtime);
				commentListResponse.setSmallUrl(smallUrl);
				commentListResponse.setOriginalUrl(images_original);
				commentListResponse.setVerified_status(verified_status);
				commentListResponse.setAdmin_level(admin_level);
				commentListResponse.setIs_expert(is_expert);
				commentListResponse.setCommentup_status(commentup_status);
				commentListResponse.setCommentup_count(commentup_count);
				commentListResponse.setPoint_count(point_count);
				commentListResponse.setCommentdown_status(commentdown_status);
				commentListResponse.setCommentdown_count(commentdown_count);
				commentListResponse.setHead_icon(headIcon);
				commentListResponse.setAdorn_badge(adorn_badge);
				commentListResponse.setThread_name(threadName);
				commentListResponse.setCover_url(coverUrl);
				commentListResponse.setPractice_hospital(practice_hospital);
				commentListResponse.setRelative_post_id(relativeId);
				commentListResponse.setIs_answer(is_answer);
				commentListResponse.setVoicePath(voicePath);
				commentListResponse.setVoiceDuration(voiceDuration);	
				commentListResponse.setModerator_reward(moderator_reward);
				commentListResponse.setRewardMoney(subObject.optString("money"));
				// Voice status does not come from the JSON: it is read from CommentVoiceDB using
				// the current user's uid and this comment's id, one lookup per comment and per
				// reply.
				commentListResponse.setVoiceStatus(CommentVoiceDB.getInstance(
						App.getContext()).getStatus(
						UserData.getUid(App.getContext()), id));
				commentListResponse.setSex(subObject.optString("sex"));
				commentListResponse.setIsinside(subObject.optInt("isinside"));
				commentListResponse.setAnonymous(subObject
						.optString("anonymous"));
				commentListResponse.setLevel(subObject.optInt("level"));

				// Nesting goes only one level deep: each sub_clist entry becomes a reply on this
				// comment, and a sub_clist inside a reply is not read.
				JSONArray subArray = subObject.optJSONArray("sub_clist");// 二级评论
				// Replies are appended to the list the new bean already returns from
				// getSubCommentList, and that same list is set back once the loop ends.
				List<CommentListResponse> subCommentList = commentListResponse
						.getSubCommentList();
				// With no sub_clist or an empty one, the comment keeps whatever sub-comment list
				// the bean was created with.
				if (subArray != null && subArray.length() > 0) {
					for (int j = 0; j < subArray.length(); j++) {
						CommentListResponse comment = new CommentListResponse();
						JSONObject subCommentObject = subArray
								.optJSONObject(j);

						comment.setId(subCommentObject.optString("id"));
						comment.setAuthor_id(subCommentObject
								.optString("author_id"));
						comment.setAuthor_name(subCommentObject
								.optString("author_name"));
						comment.setReplay_author_id(subCommentObject
								.optString("replay_author_id"));
						comment.setReplay_author_name(subCommentObject
								.optString("replay_author_name"));
						comment.setMessage(subCommentObject
								.optString("message"));
						comment.setAddtime(subCommentObject
								.optString("addtime"));
						comment.setSmallUrl(subCommentObject
								.optString("images"));
						comment.setOriginalUrl(subCommentObject
								.optString("images_original"));
						comment.setVerified_status(subCommentObject
								.optString("verified_status"));
						comment.setAdmin_level(subCommentObject
								.optString("admin_level"));
						comment.setIs_expert(subCommentObject
								.optString("is_expert"));
						comment.setCommentup_status(subCommentObject
								.optInt("commentup_status"));
						comment.setCommentup_count(subCommentObject
								.optInt("commentup_count"));
						comment.setPoint_count(subCommentObject
								.optInt("point_count"));
						comment.setCommentdown_status(subCommentObject
								.optInt("commentdown_status"));
						comment.setCommentdown_count(subCommentObject
								.optInt("commentdown_count"));
						comment.setHead_icon(subCommentObject
								.optString("head_icon"));
						comment.setThread_name(subCommentObject
								.optString("thread_name"));
						comment.setCover_url(subCommentObject
								.optString("cover_url"));
						comment.setPractice_hospital(subCommentObject
								.optString("practice_hospital"));
						comment.setRelative_post_id(subCommentObject
								.optString("relative_post_id"));
						comment.setIs_answer(subCommentObject
								.optString("is_answer"));
						comment.setVoicePath(subCommentObject
								.optString("voice_path"));
						comment.setVoiceDuration(subCommentObject
								.optString("voice_times_long"));
						// Replies get the same voice status lookup, keyed by the reply's own id
						// rather than the parent's.
						comment.setVoiceStatus(CommentVoiceDB
								.getInstance(App.getContext()).getStatus(
										UserData.getUid(App.getContext()),
										subCommentObject.optString("id")));
						comment.setRewardMoney(subCommentObject
								.optString("money"));
						comment.setModerator_reward(subCommentObject
								.optInt("moderator_reward"));
						
						comment.setSex(subCommentObject.optString("sex"));
						comment.setIsinside(subCommentObject.optInt("isinside"));
						comment.setAnonymous(subCommentObject
								.optString("anonymous"));
						// replay_anonymous is read only for replies; top-level comments never have
						// it set.
						comment.setReplay_anonymous(subCommentObject.optString("replay_anonymous"));
						comment.setLevel(subCommentObject.optInt("level"));
						subCommentList.add(comment);
					}
					commentListResponse.setSubCommentList(subCommentList);
				}

				// The comment is added only after its replies are attached, and comments keep the
				// order of the response array.
				commentsList.add(commentListResponse);
			}
		}

	}
}
