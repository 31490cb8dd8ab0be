/*
 * Builds ThreadListResponse objects from the caseList array inside a search reply's response
 * object, copying each post's fields one by one with org.json. parse runs the base parsing first,
 * so getJsonObject holds the decoded reply before parseData reads it. Results pile up in
 * listResponses, which getListResponses hands out; a missing response object, a missing caseList
 * or an empty caseList leaves the list unchanged. A reply that did not decode into a JSON object
 * sets the code to "-1".
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPostParser extends BaseParser {

    /**
     * Only appended to, never cleared, so parsing a second reply with the same parser adds its
     * posts after the first ones.
     */
    private ArrayList<ThreadListResponse> listResponses = new ArrayList<ThreadListResponse>();

    @Override
    public void parse(String json) {
        // Must run before parseData, since the base class decodes the text that getJsonObject
        // returns.
        super.parse(json);
        parseData();
    }

    /**
     * 解析数据。
     */
    private void parseData() {
        JSONObject jsonObject = this.getJsonObject();
        if (jsonObject == null) {
            // Marks the parse as failed only when the base parse yielded no JSON object; the other
            // early returns below leave the code as the base parse set it.
            this.setCode("-1");
            return;
        }
        JSONObject object = jsonObject.optJSONObject("response");
        if (object == null)
            return;
        JSONArray jsonArray = object.optJSONArray("caseList");
        if (jsonArray == null)
            return;
        if (jsonArray.length() == 0)
            return;
        for (int i = 0; i < jsonArray.length(); i++) {
            ThreadListResponse threadListResponse = new ThreadListResponse();
            JSONObject subObject = jsonArray.optJSONObject(i);
            // optString gives an empty string for a missing key, so absent text fields become
            // empty strings rather than null.
            threadListResponse.setId(subObject.optString("id"));
            threadListResponse.setHighlight_subject(subObject.optString("highlight_subject"));
            threadListResponse.setHighlight_message(subObject.optString("highlight_message"));
            threadListResponse.setHighlight_tag(subObject.optString("highlight_tag"));

            threadListResponse.setAuthor_id(subObject.optString("author_id"));
            threadListResponse.setUrl(subObject.optString("url"));
            threadListResponse.setVerified_status(subObject.optString("verified_status"));
            threadListResponse.setFirst_img_ratio(subObject.optString("first_img_ratio"));

            threadListResponse.setLimit_ratio(subObject.optString("limit_ratio"));
            threadListResponse.setAuthor_name(subObject.optString("author_name"));
            threadListResponse.setAdmin_level(subObject.optString("admin_level"));
            threadListResponse.setIs_expert(subObject.optString("is_expert"));

            threadListResponse.setDigest(subObject.optString("digest"));
            threadListResponse.setThread_name(subObject.optString("thread_name"));
            // The JSON key read here is head_ico while the setter is named setHead_icon.
            threadListResponse.setHead_icon(subObject.optString("head_ico"));
            threadListResponse.setAdorn_badge(subObject.optString("adorn_badge"));
            threadListResponse.setFollow_status(subObject.optString("follow_status"));
            JSONArray imagesArray = subObject.optJSONArray("post_imgs");
            // Post images are set only when the array exists and has entries; otherwise post_imgs
            // keeps whatever default ThreadListResponse gives it.
            ArrayList<String> post_imgs = new ArrayList<String>();
            if (imagesArray != null && imagesArray.length() > 0) {
                for (int j = 0; j < imagesArray.length(); j++) {
                    post_imgs.add(imagesArray.optString(j));
                }
                threadListResponse.setPost_imgs(post_imgs);
            }
            threadListResponse.setAspect_ratio(subObject.optString("aspect_ratio"));
            threadListResponse.setComment_count(subObject.optString("comment_count"));
            threadListResponse.setShare_desc(subObject.optString("share_desc"));
            threadListResponse.setShare_url(subObject.optString("share_url"));
            threadListResponse.setMessage(subObject.optString("message"));
            // post_type, paid_success and have_answer are read with optInt, so a missing key
            // stores 0.
            threadListResponse.setPost_type(subObject.optInt("post_type"));
            threadListResponse.setType_id(subObject.optString("type_id"));
            threadListResponse.setAt_friend_list(subObject.optString("at_friend_list"));
            threadListResponse.setAddtime(subObject.optString("addtime"));
            threadListResponse.setAddtime_cmdate(subObject.optString("addtime_cmdate"));
            threadListResponse.setSharepic(subObject.optString("sharepic"));
            threadListResponse.setFavorite_count(subObject.optString("favorite_count"));
            threadListResponse.setFavorite_status(subObject.optString("favorite_status"));
            threadListResponse.setPaid_success(subObject.optInt("paid_success"));
            threadListResponse.setPractice_hospital(subObject.optString("practice_hospital"));

            // all_invited is set in every case: an empty list when the key is absent, otherwise
            // the invited ids followed by the author id. For example, invited ["7","9"] with
            // author_id "3" gives ["7","9","3"].
            JSONArray all_invitedArr = subObject.optJSONArray("all_invited");
            ArrayList<String> allInvitedList = new ArrayList<String>();
            if (all_invitedArr != null) {
                for (int j = 0; j < all_invitedArr.length(); j++) {
                    allInvitedList.add(all_invitedArr.optString(j));
                }
                allInvitedList.add(subObject.optString("author_id"));
            }
            threadListResponse.setAll_invited(allInvitedList);

            threadListResponse.setAdd_content1(subObject.optString("add_content1"));
            threadListResponse.setAdd_content2(subObject.optString("add_content2"));
            threadListResponse.setAdd_content3(subObject.optString("add_content3"));
            threadListResponse.setAdd_content4(subObject.optString("add_content4"));
            threadListResponse.setAdd_img_index_1(subObject.optString("add_img_index_1"));
            threadListResponse.setAdd_img_index_2(subObject.optString("add_img_index_2"));
            threadListResponse.setAdd_img_index_3(subObject.optString("add_img_index_3"));
            threadListResponse.setAdd_img_index_4(subObject.optString("add_img_index_4"));

            threadListResponse.setHave_answer(subObject.optInt("have_answer"));

            threadListResponse.setPost_type_extend(subObject.optString("post_type_extend"));
            // The key read is is_pinpai, stored through setIsPingPai.
            threadListResponse.setIsPingPai(subObject.optString("is_pinpai"));

            threadListResponse.setReward_type(subObject.optString("reward_type"));
            threadListResponse.setReward_amount(subObject.optString("reward_amount"));
            threadListResponse.setReward_endtime(subObject.optString("reward_endtime"));

            this.listResponses.add(threadListResponse);
        }

    }

    /**
     * Returns the field itself, so the caller sees posts that later parses append.
     */
    public List<ThreadListResponse> getListResponses() {
        return listResponses;
    }
}
