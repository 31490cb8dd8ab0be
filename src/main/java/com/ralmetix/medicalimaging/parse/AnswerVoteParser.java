/*
 * Reads vote threads from a forum response into ThreadListResponse objects, each with its image
 * URLs and its vote options attached. parse runs the base parse first. parseData then reads the
 * JSON object through getJsonObject and walks response.post_list field by field with org.json.
 * Results go into one final list that parseData clears at the start of each call. The list
 * returned by getAnswerVoteParserList therefore holds only the latest parse's posts, and it is the
 * same list object every time.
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
 * 投票专区解析
 *
 */

public class AnswerVoteParser extends BaseParser {

    /**
     * The parser owns this list and hands it out by reference, so a caller that keeps it will see
     * it emptied and refilled on the next parse.
     */
    private final List<ThreadListResponse> answerVoteParserList = new ArrayList<ThreadListResponse>();

    @Override
    public void parse(String response) {
        // super.parse runs before parseData, so on a failed response the setCode("-1") in
        // parseData is the last write to the code.
        super.parse(response);
        parseData();
    }

    public List<ThreadListResponse> getAnswerVoteParserList() {
        return answerVoteParserList;
    }

    private void parseData() {
        // Clearing here drops the previous call's items even when the new response is empty or
        // unparsable.
        answerVoteParserList.clear();
        JSONObject jsonObject = getJsonObject();
        if (jsonObject == null) {
            // No parsable JSON: the failure is flagged with code "-1" and the list stays empty.
            setCode("-1");
        } else {
            JSONObject responseObject = jsonObject.optJSONObject("response");
            if (responseObject != null) {
                JSONArray posListArry = responseObject.optJSONArray("post_list");
                // A missing response, a missing post_list or an empty post_list leaves the list
                // empty.
                if (posListArry != null && posListArry.length() != 0) {
                    if (!answerVoteParserList.isEmpty()) {
                        answerVoteParserList.clear();
                    }
                    for (int i = 0; i < posListArry.length(); i++) {
                        // optJSONObject returns null for an element that is not an object. Such
                        // elements are skipped rather than added as empty posts.
                        JSONObject optionObjet = posListArry.optJSONObject(i);
                        if (optionObjet != null) {
                            // String fields use optString, which never returns null and gives ""
                            // for a missing key. For example, a post without share_url gets
                            // share_url "" instead of failing.
                            ThreadListResponse threadListResponse = new ThreadListResponse();
                            threadListResponse.setId(optionObjet.optString("id"));
                            threadListResponse.setAuthor_id(optionObjet.optString("author_id"));
                            threadListResponse.setVerified_status(optionObjet.optString("verified_status"));
                            threadListResponse.setFirst_img_ratio(optionObjet.optString("first_img_ratio"));
                            threadListResponse.setThread_name(optionObjet.optString("thread_name"));
                            threadListResponse.setAdmin_level(optionObjet.optString("admin_level"));
                            threadListResponse.setIs_expert(optionObjet.optString("is_expert"));
                            threadListResponse.setDigest(optionObjet.optString("digest"));
                            threadListResponse.setAuthor_name(optionObjet.optString("author_name"));
                            threadListResponse.setAttachment(optionObjet.optString("attachment"));
                            threadListResponse.setHead_ico(optionObjet.optString("head_ico"));
                            threadListResponse.setFollow_status(optionObjet.optString("follow_status"));
                            threadListResponse.setIs_recommend(optionObjet.optString("is_recommend"));
                            threadListResponse.setAspect_ratio(optionObjet.optString("aspect_ratio"));
                            threadListResponse.setComment_count(optionObjet.optString("comment_count"));
                            threadListResponse.setShare_desc(optionObjet.optString("share_desc"));
                            threadListResponse.setShare_url(optionObjet.optString("share_url"));
                            threadListResponse.setShare_title(optionObjet.optString("share_title"));
                            threadListResponse.setMessage(optionObjet.optString("message"));
                            threadListResponse.setAdorn_badge(optionObjet.optString("adorn_badge"));
                            // post_type, paid_success and level go through optInt, which yields 0
                            // when the key is absent or not numeric, so a real 0 cannot be told
                            // apart from a missing value.
                            threadListResponse.setPost_type(optionObjet.optInt("post_type"));
                            threadListResponse.setTypeid(optionObjet.optString("typeid"));
                            threadListResponse.setAt_friend_list(optionObjet.optString("at_friend_list"));
                            threadListResponse.setAddtime(optionObjet.optString("addtime"));
                            threadListResponse.setCreate_time(optionObjet.optString("create_time"));
                            threadListResponse.setAddtime_cmdate(optionObjet.optString("addtime_cmdate"));
                            threadListResponse.setSharepic(optionObjet.optString("sharepic"));
                            threadListResponse.setFavorite_count(optionObjet.optString("favorite_count"));
                            threadListResponse.setFavorite_status(optionObjet.optString("favorite_status"));
                            threadListResponse.setIs_top(optionObjet.optString("is_top"));
                            threadListResponse.setPractice_hospital(optionObjet.optString("practice_hospital"));
                            threadListResponse.setPaid_success(optionObjet.optInt("paid_success"));
                            threadListResponse.setTotal_count(optionObjet.optString("total_count"));
                            // The key click_num is read into setClickId, a setter whose name does
                            // not match the key.
                            threadListResponse.setClickId(optionObjet.optString("click_num"));
                            threadListResponse.setSubject(optionObjet.optString("subject"));
                            threadListResponse.setVisit_number(optionObjet.optString("visit_number"));
                            threadListResponse.setPost_type_extend(optionObjet.optString("post_type_extend"));
                            threadListResponse.setFavorite_addtime(optionObjet.optString("favorite_addtime"));
                            threadListResponse.setLevel(optionObjet.optInt("level"));

                            JSONArray imagesArray = optionObjet.optJSONArray("post_imgs");
                            // A fresh list is set even when post_imgs is missing or empty, so
                            // every post gets a non-null image list, possibly with no entries.
                            ArrayList<String> post_imgs = new ArrayList<String>();
                            if (imagesArray != null && imagesArray.length() > 0) {
                                for (int i1 = 0; i1 < imagesArray.length(); i1++) {
                                    // optString turns non-string entries into their text, so a
                                    // number in post_imgs becomes its digits as a string.
                                    post_imgs.add(imagesArray.optString(i1));
                                }
                            }
                            threadListResponse.setPostImagesList(post_imgs);

                            JSONArray array = optionObjet.optJSONArray("option");
                            // Like the images, the option list is always set, and it is empty when
                            // the option array is missing or has no entries.
                            List<VoteOption> voteOptionList = new ArrayList<VoteOption>();
                            if (array != null && array.length() != 0) {
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject json = array.optJSONObject(j);
                                    VoteOption option = new VoteOption();
                                    // All four option fields are kept as strings, so a numeric
                                    // count such as 12 is stored as "12".
                                    option.setId(json.optString("id"));
                                    option.setOption(json.optString("option"));
                                    option.setCount(json.optString("count"));
                                    option.setSort(json.optString("sort"));
                                    voteOptionList.add(option);
                                }
                            }
                            threadListResponse.setVoteOptionList(voteOptionList);
                            // Posts are appended in post_list order, minus any non-object entries
                            // skipped above.
                            answerVoteParserList.add(threadListResponse);
                        }

                    }
                }
            }
        }
    }
}
