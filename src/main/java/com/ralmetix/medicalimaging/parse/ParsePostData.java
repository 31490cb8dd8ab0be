/*
 * Turns JSON response strings from the community and forum endpoints into bean objects. Tag and
 * expert lists are handed to the shared Gson instance with a TypeToken. Feed lists and single-post
 * detail are read field by field with the opt* getters, so a missing key gives an empty string,
 * zero or false rather than an exception. A feed can arrive in two shapes: "response" as a flat
 * array of posts, or as an object holding card_list and post_list. Both feed paths check
 * DefalutDataUtil by post id, skipping a post while its stored time lies in the future and
 * clearing the entry once it has passed.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.CommunityExpert;
import com.ralmetix.medicalimaging.bean.CommunityTag;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.VoteOption;
import com.ralmetix.medicalimaging.utils.DefalutDataUtil;
import com.ralmetix.medicalimaging.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static and the class keeps no fields of its own. The only shared state it
 * touches is DefalutDataUtil, which the feed parsers read and clear per post id.
 */
public class ParsePostData {
    //解析社区标签
    public static ArrayList<CommunityTag> parserPostTag(String json) {
        // Starts as an empty list so that a missing key or malformed JSON still returns a usable
        // list to the caller rather than null.
        ArrayList<CommunityTag> tagArrayList = new ArrayList<>();
        try {
            // Malformed input throws JSONException here; the catch below swallows it and the empty
            // list from the line above is returned.
            JSONObject jsonObject = new JSONObject(json);
            JSONObject responObject = jsonObject.optJSONObject("response");
            // optJSONObject gives null when "response" is absent or is not an object. That case is
            // folded into the same null check as a missing or non-array "nav_list".
            JSONArray tagArray = responObject == null ? null : responObject.optJSONArray("nav_list");
            // Either lookup failing lands here and returns the empty list, so callers can iterate
            // the result without a null check.
            if (tagArray == null) return tagArrayList;
            // The array is serialised back to text and re-read by Gson into CommunityTag beans.
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds typed elements and not maps. The result replaces the empty list.
            tagArrayList = GsonUtils.getInstance().fromJson(tagArray.toString(), new TypeToken<List<CommunityTag>>() {
            }.getType());
        } catch (JSONException e) {
            // Only parse errors from org.json are caught here. The method then returns the list as
            // it stood, which is still the empty one because the Gson assignment is the last step
            // in the try block.
            e.printStackTrace();
        }
        return tagArrayList;
    }
    // 解析社区达人
    public static ArrayList<CommunityExpert> parserPostExpert(String json) {
        // Same flow as parserPostTag, but it reads "specialist_list" and yields CommunityExpert
        // beans. An absent key, a wrong type or unparsable JSON all give an empty list.
        ArrayList<CommunityExpert> tagArrayList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject responObject = jsonObject.optJSONObject("response");
            // A null "response" short-circuits to null here, so only one check is needed before
            // the list is returned.
            JSONArray tagArray = responObject == null ? null : responObject.optJSONArray("specialist_list");
            if (tagArray == null) return tagArrayList;
            // The TypeToken names CommunityExpert so Gson maps each array element onto that bean.
            tagArrayList = GsonUtils.getInstance().fromJson(tagArray.toString(), new TypeToken<List<CommunityExpert>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tagArrayList;
    }
    
    /**
     * Builds a tag tree by hand, calling parseTag for each element; parseTag in turn calls back
     * here for the element's own "list". The depth of the result follows the nesting in the JSON,
     * and the order of the array is kept.
     */
    private static ArrayList<CommunityTag> parseTagList(JSONArray tagArray) {
        ArrayList<CommunityTag> tagArrayList = new ArrayList<>();
        for (int i = 0; i < tagArray.length(); i++) {
            JSONObject subObject = tagArray.optJSONObject(i);
            // Elements that are not JSON objects, such as bare strings or numbers, are skipped, so
            // the output can be shorter than the input array.
            if (subObject == null) continue;
            CommunityTag listResponse = parseTag(subObject);
            if (listResponse != null) {
                tagArrayList.add(listResponse);
            }
        }
        return tagArrayList;
    }

    /**
     * Fills one CommunityTag from its object, then recurses into the nested "list" array for the
     * children.
     */
    private static CommunityTag parseTag(JSONObject subObject) {
        CommunityTag communityTag = new CommunityTag();
        communityTag.setName(subObject.optString("name"));
        // opt returns the raw value of whatever JSON type it holds, or null when the key is
        // absent. Unlike the optString calls around it, no conversion to text happens here.
        communityTag.setParam(subObject.opt("param"));
        communityTag.setType(subObject.optString("type"));
        communityTag.setUrl(subObject.optString("url"));
        // This is the recursive step. Each level of "list" nesting becomes one more level of child
        // tags.
        communityTag.setList(parseTagList(subObject.optJSONArray("list")));
        return communityTag;
    }

    // 解析社区数据（热门  和 主题）
    public static ArrayList<ThreadListResponse> parsePostData(String json) throws Exception {
        // Returns posts in response order; in the object form, a single card-group entry goes
        // first when cards exist. Malformed JSON propagates as an exception to the caller, unlike
        // the tag parsers above.
        ArrayList<ThreadListResponse> threadListResponses = new ArrayList<>();
        // Filled only in the object branch. The whole list ends up on one response entry through
        // setCardList.
        ArrayList<ThreadListResponse.Card> cardList = new ArrayList<>();
        ArrayList<ThreadListResponse> topic = new ArrayList<>();

        // Construction failure throws straight out of this method because the method declares
        // throws Exception and has no catch.
        JSONObject object = new JSONObject(json);
        // optJSONObject returns null when "response" is an array as well as when it is missing. A
        // null result selects the flat-array branch, and a real object selects the
        // card_list/post_list branch below.
        if (object.optJSONObject("response") == null) {
            JSONArray postArray = object.optJSONArray("response");
            // Each element becomes at most one ThreadListResponse. Items are dropped when they are
            // not objects or when their id is still being held back (see the time check below).
            for (int i = 0; i < postArray.length(); i++) {
                JSONObject subObject = postArray.optJSONObject(i);
                // Non-object elements are skipped without adding anything to the result.
                if (subObject == null) continue;
                ThreadListResponse threadListResponse = new ThreadListResponse();
                // optString yields "" for absent keys, so every setter below gets a non-null
                // string, even for sparse items.
                String type_id = subObject.optString("type_id");
                String button_message = subObject.optString("button_message");
                String url = subObject.optString("url");
                String adduser = subObject.optString("adduser");
                String feed_sort = subObject.optString("feed_sort");
                String sort = subObject.optString("sort");
                String is_show = subObject.optString("is_show");
                String showImageUrl = subObject.optString("images_thumb");
                String split_time = subObject.optString("split_time");
                threadListResponse.setType_id(type_id);
                threadListResponse.setButton_message(button_message);
                threadListResponse.setUrl(url);
                threadListResponse.setAdduser(adduser);
                threadListResponse.setFeed_sort(feed_sort);
                threadListResponse.setSort(sort);
                threadListResponse.setIs_show(is_show);
                threadListResponse.setShowImageUrl(showImageUrl);
                threadListResponse.setSplit_time(split_time);
                // "1" marks a post entry. The card-group entry built in the object branch gets
                // "0", so whatever consumes the result can tell the two apart.
                threadListResponse.setCard_type("1");

                // The post id doubles as the key into DefalutDataUtil for the hold-back check that
                // follows.
                String id = subObject.optString("id");
                // Looks up a stored timestamp for this id, with 0 as the default when none is set.
                // The value is cast to long, so the stored entry is expected to be a Long.
                long timeGone = (long) DefalutDataUtil.get(id,0L);
                // System time in milliseconds is compared against the stored value. With now =
                // 5000 and a stored 8000, 5000 < 8000 and the post is skipped. At now = 9000 the
                // test fails and the post is kept. With no entry, the default of 0 means it is
                // always kept.
                if(System.currentTimeMillis() < timeGone) continue;
                // Reached only once the stored time has passed or no entry exists. The entry is
                // removed so the id needs no further lookup on later parses.
                DefalutDataUtil.remove(id);
                String author_id = subObject.optString("author_id");
                String author_name = subObject.optString("author_name");
                String aspect_ratio = subObject.optString("aspect_ratio");
                String comment_count = subObject.optString("comment_count");
                String message = subObject.optString("message");
                String addtime = subObject.optString("addtime");
                String sharepic = subObject.optString("sharepic");
                String favorite_count = subObject.optString("favorite_count");
                String favorite_status = subObject.optString("favorite_status");

                String headIcon = subObject.optString("head_ico");
                String adorn_badge = subObject.optString("adorn_badge");
                String threadName = subObject.optString("thread_name");
                String follow_status = subObject.optString("follow_status");
                String at_friend_list = subObject.optString("at_friend_list");
                String verified_status = subObject.optString("verified_status");
                String admin_level = subObject.optString("admin_level");
                String is_expert = subObject.optString("is_expert");
                String digest = subObject.optString("digest");
                String share_desc = subObject.optString("share_desc");
                String share_url = subObject.optString("share_url");

                String first_img_ratio = subObject.optString("first_img_ratio");
                String limit_ratio = subObject.optString("limit_ratio");//图片裁剪的状态  1.大图 显示成半缩略图裁剪，0 ，半缩略图裁
                //the location
                String practice_hospital = subObject.optString("practice_hospital");
                /*open 专用*/
                JSONArray all_invitedArr = subObject.optJSONArray("all_invited");
                // Stays empty when "all_invited" is absent, and then the author is not added
                // either.
                ArrayList<String> allInvitedList = new ArrayList<>();
                if (all_invitedArr != null) {
                    for (int j = 0; j < all_invitedArr.length(); j++) {
                        allInvitedList.add(all_invitedArr.optString(j));
                    }
                    // The author id is appended after the invited ids, but only when the array
                    // exists. For example ["7","9"] with author "3" gives [7, 9, 3], while an
                    // empty array gives just [3].
                    allInvitedList.add(author_id);
                }
                //add the post_imgs
                JSONArray imagesArray = subObject.optJSONArray("post_imgs");
                ArrayList<String> post_imgs = new ArrayList<>();
                // The length check only spares an empty loop. An empty or missing array leaves
                // post_imgs as an empty list, never null.
                if (imagesArray != null && imagesArray.length() > 0) {
                    for (int k = 0; k < imagesArray.length(); k++) {
                        post_imgs.add(imagesArray.optString(k));
                    }
                }
                //add the add_content1~4
                String addContent1 = subObject.optString("add_content1");
                String addContent2 = subObject.optString("add_content2");
                String addContent3 = subObject.optString("add_content3");
                String addContent4 = subObject.optString("add_content4");

                String add_img_index_1 = subObject.optString("add_img_index_1");
                String add_img_index_2 = subObject.optString("add_img_index_2");
                String add_img_index_3 = subObject.optString("add_img_index_3");
                String add_img_index_4 = subObject.optString("add_img_index_4");
                // optInt returns 0 when the key is missing or the value is not numeric, so 0 here
                // cannot be told apart from an absent field.
                int have_answer = subObject.optInt("have_answer");
                int post_type = subObject.optInt("post_type");
                int paid_success = subObject.optInt("paid_success");

                threadListResponse.setId(id);
                threadListResponse.setAuthor_id(author_id);
                threadListResponse.setAuthor_name(author_name);
                threadListResponse.setAspect_ratio(aspect_ratio);
                threadListResponse.setComment_count(comment_count);
                threadListResponse.setMessage(message);
                threadListResponse.setAddtime(addtime);
                threadListResponse.setPost_imgs(post_imgs);
                threadListResponse.setSharepic(sharepic);
                threadListResponse.setFavorite_count(favorite_count);
                threadListResponse.setFavorite_status(favorite_status);
                threadListResponse.setFollow_status(follow_status);
                threadListResponse.setHead_icon(headIcon);
                threadListResponse.setAdorn_badge(adorn_badge);
                threadListResponse.setThread_name(threadName);
                threadListResponse.setAt_friend_list(at_friend_list);
                threadListResponse.setVerified_status(verified_status);//verified  0  认证不显示   1,个人认证 显示认证  2，企业认证  显示认证
                threadListResponse.setAdmin_level(admin_level);
                threadListResponse.setIs_expert(is_expert);
                threadListResponse.setAdd_content1(addContent1);
                threadListResponse.setAdd_content2(addContent2);
                threadListResponse.setAdd_content3(addContent3);
                threadListResponse.setAdd_content4(addContent4);
                threadListResponse.setAdd_img_index_1(add_img_index_1);
                threadListResponse.setAdd_img_index_2(add_img_index_2);
                threadListResponse.setAdd_img_index_3(add_img_index_3);
                threadListResponse.setAdd_img_index_4(add_img_index_4);
                threadListResponse.setHave_answer(have_answer);
                threadListResponse.setPost_type(post_type);
                threadListResponse.setPaid_success(paid_success);
                threadListResponse.setDigest(digest);
                threadListResponse.setShare_desc(share_desc);
                threadListResponse.setShare_url(share_url);

                // In this branch the list is always set, even when it is empty. parsePostFeed
                // never sets all_invited at all.
                threadListResponse.setAll_invited(allInvitedList);

                /* open专用*/
                threadListResponse.setFirst_img_ratio(first_img_ratio);
                threadListResponse.setLimit_ratio(limit_ratio);
                // Feed entries are tagged 0, while parsePostDataObject tags its detail result with
                // 1.
                threadListResponse.setFromType(0);
                threadListResponse.setPractice_hospital(practice_hospital);
                threadListResponse.setPost_type_extend(subObject.optString("post_type_extend")); // hot为热议，//new:new
                threadListResponse.setIsPingPai(subObject.optString("is_pinpai"));//1 为品牌 0 为非品牌
                threadListResponse.setAnswer_index(subObject.optInt("answer_index"));//答主索引
                threadListResponse.setModerator_reward(subObject.optInt("moderator_reward"));//1 版标  0 非板标帖子
                threadListResponse.setReward_type(subObject.optString("reward_type"));//reward_type 0，未设置, 1，轮询； 2，抽奖
                threadListResponse.setReward_amount(subObject.optString("reward_amount"));
                threadListResponse.setReward_endtime(subObject.optString("reward_endtime"));
                threadListResponse.setSubject(subObject.optString("subject"));

                threadListResponse.setIsinside(subObject.optInt("isinside"));
                threadListResponse.setSex(subObject.optString("sex"));
                threadListResponse.setVisit_number(subObject.optString("visit_number"));
                threadListResponse.setLevel(subObject.optInt("level"));

                // Adding happens only after every field is set. A skipped post never reaches this
                // line because of the continue statements above.
                threadListResponses.add(threadListResponse);
            }

        } else {
            // This branch is taken only when "response" is a real object, so object1 is non-null
            // here.
            JSONObject object1 = object.optJSONObject("response");
            JSONArray cardArray = object1.optJSONArray("card_list");
            // One shared entry carries all cards. It is added to the result only when card_list
            // has at least one element, and then it comes before any post.
            ThreadListResponse response = new ThreadListResponse();
            if (cardArray != null && cardArray.length() > 0) {
                // "0" flags this entry as the card holder rather than a post.
                response.setCard_type("0");
                for (int i = 0; i < cardArray.length(); i++) {
                    JSONObject cardObject = cardArray.optJSONObject(i);
                    if (cardObject == null) continue;
                    // Card is an inner class, so it needs an enclosing instance. A fresh
                    // ThreadListResponse is created just for that, separate from the response
                    // entry the card is later attached to.
                    ThreadListResponse.Card card = new ThreadListResponse().new Card();
                    //id
                    card.setId(cardObject.optString("id"));//当card为邀请好友时，此id作为邀请接口的参数
                    //message
                    card.setMessage(cardObject.optString("message"));
                    //type_id
                    card.setType_id(cardObject.optString("type_id"));
                    //button_message
                    card.setButton_message(cardObject.optString("button_message"));
                    //url
                    card.setUrl(cardObject.optString("url"));
                    //adduser
                    card.setAdduser(cardObject.optString("adduser"));
                    //addtime
                    card.setAddtime(cardObject.optString("addtime"));
                    //feed_sort
                    card.setFeed_sort(cardObject.optString("feed_sort"));
                    //sort
                    card.setSort(cardObject.optString("sort"));
                    //is_show
                    card.setIs_show(cardObject.optString("is_show"));
                    //edittime
                    card.setEdittime(cardObject.optString("edittime"));
                    //images_thumb 背景图
                    card.setImages_thumb(cardObject.optString("images_thumb"));//当card为邀请好友时，此地址为头像地址
                    //split_time
                    card.setSplit_time(cardObject.optString("split_time"));
                    //invite_code
                    card.setInvite_code(cardObject.optString("invite_code"));
                    //post_id
                    card.setPost_id(cardObject.optString("post_id"));
                    card.setPost_type_extend(cardObject.optString("post_type_extend"));
                    card.setGid(cardObject.optString("gid"));
                    card.setWhetherIntoGroup(cardObject.optString("whether_into_group"));
                    card.setGroupName(cardObject.optString("group_name"));
                    //item_type item_type:0标准item  item_type:1车祸现场只有一个文字列表item  item_type:2圆形头像  item_type:3置顶
                    card.setItem_type(cardObject.optString("item_type"));
                    // The cards keep card_list order. Non-object elements were skipped above, so
                    // the count can be smaller.
                    cardList.add(card);
                }
                // The whole card list is attached to the single holder entry, not spread across
                // post entries.
                response.setCardList(cardList);
                // At this point the holder is the first element, because nothing has been added to
                // threadListResponses yet in this branch.
                threadListResponses.add(response);
            }

            // Posts from post_list follow the card holder and keep their order from the array.
            JSONArray postArray = object1.optJSONArray("post_list");
            for (int i = 0; i < postArray.length(); i++) {
                JSONObject subObject = postArray.optJSONObject(i);
                if (subObject == null) continue;
                // A null result means the post id is still held back by its stored time, and the
                // item is dropped.
                ThreadListResponse listResponse = parsePostFeed(subObject);
                if (listResponse != null) {
                    threadListResponses.add(listResponse);
                }
            }
        }
        // In the array form the result holds only posts. In the object form it holds an optional
        // card holder followed by posts.
        return threadListResponses;
    }

    /**
     * Builds one feed post from an object, or returns null while its id is held back in
     * DefalutDataUtil. Compared with the inline array branch, it also reads set_brand_time,
     * set_digest_time and share_title, and it sets neither all_invited nor moderator_reward.
     */
    private static ThreadListResponse parsePostFeed(JSONObject subObject) {
        ThreadListResponse threadListResponse = new ThreadListResponse();
        String type_id = subObject.optString("type_id");
        String button_message = subObject.optString("button_message");
        String url = subObject.optString("url");
        String adduser = subObject.optString("adduser");
        String feed_sort = subObject.optString("feed_sort");
        String sort = subObject.optString("sort");
        String is_show = subObject.optString("is_show");
        String showImageUrl = subObject.optString("images_thumb");
        String split_time = subObject.optString("split_time");
        // These two timestamps are read only on this path. The flat-array branch above leaves them
        // unset.
        String set_brand_time = subObject.optString("set_brand_time");
        String set_digest_time = subObject.optString("set_digest_time");
        threadListResponse.setType_id(type_id);
        threadListResponse.setButton_message(button_message);
        threadListResponse.setUrl(url);
        threadListResponse.setAdduser(adduser);
        threadListResponse.setFeed_sort(feed_sort);
        threadListResponse.setSort(sort);
        threadListResponse.setIs_show(is_show);
        threadListResponse.setShowImageUrl(showImageUrl);
        threadListResponse.setSplit_time(split_time);
        threadListResponse.setSet_brand_time(set_brand_time);
        threadListResponse.setSet_digest_time(set_digest_time);
        // Marked as a post entry, matching the array branch.
        threadListResponse.setCard_type("1");

        // Same hold-back key as the array branch, so an id suppressed there is also suppressed
        // here.
        String id = subObject.optString("id");
        long timeGone = (long) DefalutDataUtil.get(id,0L);
        // Returning null before reading the remaining fields tells parsePostData to drop this
        // item.
        if(System.currentTimeMillis() < timeGone) return null;
        // Clearing the entry here behaves the same as in the array branch: it is removed once the
        // stored time has passed or no entry exists.
        DefalutDataUtil.remove(id);
        String author_id = subObject.optString("author_id");
        String author_name = subObject.optString("author_name");
        String aspect_ratio = subObject.optString("aspect_ratio");
        String comment_count = subObject.optString("comment_count");
        String message = subObject.optString("message");
        String addtime = subObject.optString("addtime");
        String sharepic = subObject.optString("sharepic");
        String favorite_count = subObject.optString("favorite_count");
        String favorite_status = subObject.optString("favorite_status");

        String headIcon = subObject.optString("head_ico");
        String adorn_badge = subObject.optString("adorn_badge");
        String threadName = subObject.optString("thread_name");
        String follow_status = subObject.optString("follow_status");
        String at_friend_list = subObject.optString("at_friend_list");
        String verified_status = subObject.optString("verified_status");
        String admin_level = subObject.optString("admin_level");
        String is_expert = subObject.optString("is_expert");
        String digest = subObject.optString("digest");
        String share_desc = subObject.optString("share_desc");
        String share_url = subObject.optString("share_url");
        // share_title is read here and in the detail parser, but not in the flat-array branch.
        String share_title = subObject.optString("share_title");

        String first_img_ratio = subObject.optString("first_img_ratio");
        String limit_ratio = subObject.optString("limit_ratio");//图片裁剪的状态  1.大图 显示成半缩略图裁剪，0 ，半缩略图裁
        //the location
        String practice_hospital = subObject.optString("practice_hospital");
        //add the post_imgs
        JSONArray imagesArray = subObject.optJSONArray("post_imgs");
        // Always a non-null list; it stays empty when "post_imgs" is absent or has no elements.
        ArrayList<String> post_imgs = new ArrayList<>();
        if (imagesArray != null && imagesArray.length() > 0) {
            for (int k = 0; k < imagesArray.length(); k++) {
                post_imgs.add(imagesArray.optString(k));
            }
        }
        //add the add_content1~4
        String addContent1 = subObject.optString("add_content1");
        String addContent2 = subObject.optString("add_content2");
        String addContent3 = subObject.optString("add_content3");
        String addContent4 = subObject.optString("add_content4");

        String add_img_index_1 = subObject.optString("add_img_index_1");
        String add_img_index_2 = subObject.optString("add_img_index_2");
        String add_img_index_3 = subObject.optString("add_img_index_3");
        String add_img_index_4 = subObject.optString("add_img_index_4");
        int have_answer = subObject.optInt("have_answer");
        int post_type = subObject.optInt("post_type");
        int paid_success = subObject.optInt("paid_success");

        threadListResponse.setId(id);
        threadListResponse.setAuthor_id(author_id);
        threadListResponse.setAuthor_name(author_name);
        threadListResponse.setAspect_ratio(aspect_ratio);
        threadListResponse.setComment_count(comment_count);
        threadListResponse.setMessage(message);
        threadListResponse.setAddtime(addtime);
        threadListResponse.setPost_imgs(post_imgs);
        threadListResponse.setSharepic(sharepic);
        threadListResponse.setShare_title(share_title);
        threadListResponse.setFavorite_count(favorite_count);
        threadListResponse.setFavorite_status(favorite_status);
        threadListResponse.setFollow_status(follow_status);
        threadListResponse.setHead_icon(headIcon);
        threadListResponse.setAdorn_badge(adorn_badge);
        threadListResponse.setThread_name(threadName);
        threadListResponse.setAt_friend_list(at_friend_list);
        threadListResponse.setVerified_status(verified_status);//verified  0  认证不显示   1,个人认证 显示认证  2，企业认证  显示认证
        threadListResponse.setAdmin_level(admin_level);
        threadListResponse.setIs_expert(is_expert);
        threadListResponse.setAdd_content1(addContent1);
        threadListResponse.setAdd_content2(addContent2);
        threadListResponse.setAdd_content3(addContent3);
        threadListResponse.setAdd_content4(addContent4);
        threadListResponse.setAdd_img_index_1(add_img_index_1);
        threadListResponse.setAdd_img_index_2(add_img_index_2);
        threadListResponse.setAdd_img_index_3(add_img_index_3);
        threadListResponse.setAdd_img_index_4(add_img_index_4);
        threadListResponse.setHave_answer(have_answer);
        threadListResponse.setPost_type(post_type);
        threadListResponse.setPaid_success(paid_success);
        threadListResponse.setDigest(digest);
        threadListResponse.setShare_desc(share_desc);
        threadListResponse.setShare_url(share_url);

        /* open专用*/
        threadListResponse.setFirst_img_ratio(first_img_ratio);
        threadListResponse.setLimit_ratio(limit_ratio);
        // Feed origin marker, the same as the array branch. The detail parser uses 1.
        threadListResponse.setFromType(0);
        threadListResponse.setPractice_hospital(practice_hospital);
        threadListResponse.setPost_type_extend(subObject.optString("post_type_extend")); // hot为热议，//new:new
        threadListResponse.setIsPingPai(subObject.optString("is_pinpai"));//1 为品牌 0 为非品牌
        threadListResponse.setAnswer_index(subObject.optInt("answer_index"));//答主索引
        threadListResponse.setSubject(subObject.optString("subject"));
        threadListResponse.setReward_type(subObject.optString("reward_type"));//reward_type 0，未设置, 1，轮询； 2，抽奖
        threadListResponse.setReward_amount(subObject.optString("reward_amount"));
        threadListResponse.setReward_endtime(subObject.optString("reward_endtime"));
        threadListResponse.setIsinside(subObject.optInt("isinside"));
        threadListResponse.setSex(subObject.optString("sex"));
        threadListResponse.setVisit_number(subObject.optString("visit_number"));
        threadListResponse.setLevel(subObject.optInt("level"));
        // Reached only when the hold-back check passed, so a non-null return always means a post
        // to show.
        return threadListResponse;
    }


    // 解析具体的动态的数据
    public static ThreadListResponse parsePostDataObject(String json) throws Exception {
        // Parses the detail of a single post. The response object is read as the post itself, with
        // no list wrapper. It returns null when "response" is missing or not an object, and
        // malformed JSON throws to the caller.
        ThreadListResponse threadListResponse;
        // Unlike the tag parsers, nothing is caught here, so a parse error propagates out through
        // the throws clause.
        JSONObject object = new JSONObject(json);
        JSONObject subObject = object.optJSONObject("response");
        // A null return here is the caller's signal that the body lacked a post object. It is
        // distinct from an exception.
        if (subObject == null) return null;
        threadListResponse = new ThreadListResponse();
        String id = subObject.optString("id");
        String sum_point = subObject.optString("sum_point");
        String zan_count = subObject.optString("zan_count");
        // optBoolean gives false when the key is absent, so a missing is_zan reads as not liked.
        boolean is_zan = subObject.optBoolean("is_zan");
        String author_id = subObject.optString("author_id");
        String author_name = subObject.optString("author_name");
        String aspect_ratio = subObject.optString("aspect_ratio");
        String comment_count = subObject.optString("comment_count");
        String message = subObject.optString("message");
        String can_edit = subObject.optString("can_edit");
        String html_message = subObject.optString("html_message");
        String follower_count = subObject.optString("follower_count");
        String addtime = subObject.optString("addtime");
        String sharepic = subObject.optString("sharepic");
        String share_title = subObject.optString("share_title");
        String follow_status = subObject.optString("follow_status");
        String favorite_count = subObject.optString("favorite_count");
        String favorite_status = subObject.optString("favorite_status");

        String headIcon = subObject.optString("head_ico");
        String adorn_badge = subObject.optString("adorn_badge");
        String threadName = subObject.optString("thread_name");
        String typeid = subObject.optString("typeid");
        String addtime_cmdate = subObject.optString("addtime_cmdate");
        String comment_addtime = subObject.optString("comment_addtime");
        String at_friend_list = subObject.optString("at_friend_list");
        String verified_status = subObject.optString("verified_status");
        String admin_level = subObject.optString("admin_level");
        String is_expert = subObject.optString("is_expert");
        String digest = subObject.optString("digest");
        String share_desc = subObject.optString("share_desc");
        String share_url = subObject.optString("share_url");
        String practice_hospital = subObject.optString("practice_hospital");
        /*open 专用*/
        JSONArray all_invitedArr = subObject.optJSONArray("all_invited");
        // Stays empty when "all_invited" is missing. In that case the author id below is not
        // appended.
        ArrayList<String> allInvitedList = new ArrayList<>();
        if (all_invitedArr != null) {
            for (int j = 0; j < all_invitedArr.length(); j++) {
                allInvitedList.add(all_invitedArr.optString(j));
            }
            // Same rule as the feed branch: the author id goes last and only when the array
            // exists. For example ["5"] with author "2" gives [5, 2].
            allInvitedList.add(author_id);
        }

        //add the post_imgs
        JSONArray subArray = subObject.optJSONArray("post_imgs");
        ArrayList<String> post_imgs = new ArrayList<>();
        if (subArray != null) {
            for (int j = 0; j < subArray.length(); j++) {
                post_imgs.add(subArray.optString(j));
            }
        }

        //add the videos
        JSONArray videosArray = subObject.optJSONArray("videos");
        // One VideoBean per element, holding only the cover and video URLs, in array order. The
        // list is empty when "videos" is absent or has no elements.
        ArrayList<ThreadListResponse.VideoBean> videos =new ArrayList<>();
        if (videosArray != null&&videosArray.length()>0){
            for (int k = 0; k < videosArray.length(); k++) {
                // A new bean is made for each element, so the beans in the list share no state.
                ThreadListResponse.VideoBean videoBean =new ThreadListResponse.VideoBean();
                JSONObject jsonObject = videosArray.optJSONObject(k);
                videoBean.setCover_url(jsonObject.optString("cover_url"));
                videoBean.setVideo_url(jsonObject.optString("video_url"));
                videos.add(videoBean);
            }
        }

        //add the 后面追加的内容
        JSONArray addContentArray = subObject.optJSONArray("add_contents");
        // The appended content blocks are kept in server order. This list form is set alongside
        // the four fixed add_content fields read below.
        ArrayList<String> add_contents = new ArrayList<>();
        if (addContentArray != null) {
            for (int j = 0; j < addContentArray.length(); j++) {
                add_contents.add(addContentArray.optString(j));
            }
        }

        //add the 上传的图片的索引
        JSONArray addImageIndexsArray = subObject.optJSONArray("add_img_indexs");
        // Index tokens are copied as plain strings with no parsing; their format is left to
        // whoever reads the list.
        ArrayList<String> add_img_index = new ArrayList<>();
        if (addImageIndexsArray != null) {
            for (int j = 0; j < addImageIndexsArray.length(); j++) {
                add_img_index.add(addImageIndexsArray.optString(j));
            }
        }
        //add the add_content1~4
        String addContent1 = subObject.optString("add_content1");
        String addContent2 = subObject.optString("add_content2");
        String addContent3 = subObject.optString("add_content3");
        String addContent4 = subObject.optString("add_content4");

        // The four fixed index fields are still read here, in addition to the add_img_indexs list
        // above.
        String add_img_index_1 = subObject.optString("add_img_index_1");
        String add_img_index_2 = subObject.optString("add_img_index_2");
        String add_img_index_3 = subObject.optString("add_img_index_3");
        String add_img_index_4 = subObject.optString("add_img_index_4");
        int have_answer = subObject.optInt("have_answer");
        int post_type = subObject.optInt("post_type");
        int paid_success = subObject.optInt("paid_success");//paid_success = 1 ,已经打赏过

        threadListResponse.setId(id);
        threadListResponse.setSum_point(sum_point);
        threadListResponse.setZan_count(zan_count);
        threadListResponse.setIs_zan(is_zan);
        threadListResponse.setAuthor_id(author_id);
        threadListResponse.setAuthor_name(author_name);
        threadListResponse.setAspect_ratio(aspect_ratio);
        threadListResponse.setComment_count(comment_count);
        threadListResponse.setMessage(message);
        threadListResponse.setCan_edit(can_edit);
        threadListResponse.setHtml_message(html_message);
        threadListResponse.setFollower_count(follower_count);
        threadListResponse.setAddtime(addtime);
        threadListResponse.setPost_imgs(post_imgs);
        threadListResponse.setVideos(videos);
        threadListResponse.setSharepic(sharepic);
        threadListResponse.setShare_title(share_title);
        threadListResponse.setFavorite_count(favorite_count);
        threadListResponse.setFavorite_status(favorite_status);
        threadListResponse.setTypeid(typeid);
        threadListResponse.setAt_friend_list(at_friend_list);
        threadListResponse.setAddtime_cmdate(addtime_cmdate);
        threadListResponse.setComment_addtime(comment_addtime);
        threadListResponse.setVerified_status(verified_status);//verified  0  认证不显示   1,个人认证 显示认证  2，企业认证  显示认证
        threadListResponse.setAdmin_level(admin_level);
        threadListResponse.setIs_expert(is_expert);
        threadListResponse.setFollow_status(follow_status);
        threadListResponse.setHead_icon(headIcon);
        threadListResponse.setAdorn_badge(adorn_badge);
        threadListResponse.setThread_name(threadName);
        threadListResponse.setAdd_content1(addContent1);
        threadListResponse.setAdd_content2(addContent2);
        threadListResponse.setAdd_content3(addContent3);
        threadListResponse.setAdd_content4(addContent4);
        threadListResponse.setAdd_img_index_1(add_img_index_1);
        threadListResponse.setAdd_img_index_2(add_img_index_2);
        threadListResponse.setAdd_img_index_3(add_img_index_3);
        threadListResponse.setAdd_img_index_4(add_img_index_4);
        threadListResponse.setHave_answer(have_answer);
        threadListResponse.setPost_type(post_type);
        threadListResponse.setDigest(digest);
        threadListResponse.setShare_desc(share_desc);
        threadListResponse.setShare_url(share_url);

        threadListResponse.setAll_invited(allInvitedList);
        threadListResponse.setPaid_success(paid_success);
        /* open专用*/
        threadListResponse.setFromType(1);
        threadListResponse.setPractice_hospital(practice_hospital);//the location
        // Both counts are kept as strings exactly as the server sends them.
        threadListResponse.setAttachment(subObject.optString("attachment")); //文件的大小
        threadListResponse.setTotal_count(subObject.optString("total_count")); //文件的下载次数

        threadListResponse.setClickId(subObject.optString("click_num"));       //文件的查看次数
        threadListResponse.setSubject(subObject.optString("subject"));
        threadListResponse.setPost_type_extend(subObject.optString("post_type_extend")); // hot为热议，//new:new

        threadListResponse.setIs_security(subObject.optString("is_security")); // is_security 文件是否具有保密性，为1时触发相应的逻辑
        threadListResponse.setIsPingPai(subObject.optString("is_pinpai"));//1 为品牌 0 为非品牌
        threadListResponse.setAnswer_index(subObject.optInt("answer_index"));//答主索引
        threadListResponse.setAdd_contents(add_contents);//add_contents 标识后面追加的内容
        threadListResponse.setAdd_img_indexs(add_img_index);//上传的图片标识   3-1(第三个编辑器内容中的第1张图)
        threadListResponse.setRewardMoney(subObject.optString("money"));//打赏金额

        threadListResponse.setModerator_reward(subObject.optInt("moderator_reward"));//1 板标  0 非板标
        threadListResponse.setEducation(subObject.optString("education"));//学位
        threadListResponse.setReward_type(subObject.optString("reward_type"));//reward_type 0，未设置, 1，轮询； 2，抽奖
        threadListResponse.setReward_amount(subObject.optString("reward_amount"));
        threadListResponse.setReward_endtime(subObject.optString("reward_endtime"));
        threadListResponse.setIsinside(subObject.optInt("isinside"));
        threadListResponse.setSex(subObject.optString("sex"));
        threadListResponse.setVisit_number(subObject.optString("visit_number"));
        threadListResponse.setLevel(subObject.optInt("level"));

        JSONArray array = subObject.optJSONArray("option");
        // Stays an empty list when "option" is absent or has no elements, so setVoteOptionList
        // always receives a non-null list.
        List<VoteOption> optionList = new ArrayList<>();
        if(array != null && array.length() > 0){
            for(int j = 0; j < array.length(); j ++){
                JSONObject optionObjet = array.optJSONObject(j);
                VoteOption option =new VoteOption();
                // Each option's fields are copied as strings, and the option order from the array
                // is kept.
                option.setId(optionObjet.optString("id"));
                option.setOption(optionObjet.optString("option"));
                option.setCount(optionObjet.optString("count"));
                option.setTitle(optionObjet.optString("title"));
                option.setSort(optionObjet.optString("sort"));
                optionList.add(option);
            }
        }
        threadListResponse.setVoteOptionList(optionList); // 保存接口返回带过来的投票的数据集合

        /*相关资料的解析*/
        JSONArray relateSourceArray = subObject.optJSONArray("post_relate_source");
        // Filled from "post_relate_source" in array order, with one RelateSource per element.
        List<ThreadListResponse.RelateSource> relateSourceList = new ArrayList<>();
        if(relateSourceArray != null && relateSourceArray.length() > 0){
            for(int i = 0; i < relateSourceArray.length(); i ++){
				JSONObject relateObject = relateSourceArray.optJSONObject(i);
				ThreadListResponse.RelateSource relateSource =new ThreadListResponse.RelateSource();
				relateSource.setPrid(relateObject.optString("prid"));
				relateSource.setPost_id(relateObject.optString("post_id"));
				relateSource.setRelate_type(relateObject.optString("relate_type"));
				relateSource.setRelate_title(relateObject.optString("relate_title"));
				relateSource.setRelate_link_id(relateObject.optString("relate_link_id"));
				relateSource.setAddtional_id(relateObject.optString("addtional_id"));
				relateSource.setRelate_type_name(relateObject.optString("relate_type_name"));
				relateSource.setImg_url(relateObject.optString("img_url"));
				relateSourceList.add(relateSource);
            }
        }
        // Always set, even when empty, so the result never carries a null list here.
        threadListResponse.setPost_relate_source(relateSourceList);


        // The result comes from the single response object. There is no DefalutDataUtil hold-back
        // check on this path, unlike the feed parsers.
        return threadListResponse;

    }

}
