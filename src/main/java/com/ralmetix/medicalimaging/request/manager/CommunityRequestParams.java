package com.ralmetix.medicalimaging.request.manager;

import android.content.Intent;

import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.SubscribeCatetory;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.AllSubscribeParser;
import com.ralmetix.medicalimaging.parse.CommunityTabTagParser;
import com.ralmetix.medicalimaging.parse.UserThreadStatusParser;
import com.ralmetix.medicalimaging.parse.VideoSearchParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.utils.BroadCastManagerUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Community calls: posts (delete, retweet), subscriptions to categories and tags, the tag lists
 * of the community tabs, video search and the unread state of the discussion tab.
 */
public class CommunityRequestParams {

    private static JSONObject userParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", UserData.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /** Deletes the user's post. */
    public static void delePostRequest(String post_id, ICallBack callBack) {
        JSONObject jsonObject = userParams();
        try {
            jsonObject.put("post_id", post_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.addRequest(new SimpleRequest(ConstantsNew.FORUM_POST_DEL_POST, jsonObject, new BaseParser(), callBack));
    }

    /** Retweets the post with the user's comment. */
    public static void retweet(String post_id, String content, ICallBack callBack) {
        JSONObject jsonObject = userParams();
        try {
            jsonObject.put("post_id", post_id);
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.addRequest(new SimpleRequest(ConstantsNew.ADD_RETWEET, jsonObject, new BaseParser(), callBack));
    }

    /** Subscribes the user to the category (thread). */
    public static void addSubscribe(String typeId, ICallBack callBack) {
        JSONObject jsonObject = userParams();
        try {
            jsonObject.put("type_id", typeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.addRequest(new SimpleRequest(ConstantsNew.FORUM_RSS_UPDATE, jsonObject, new BaseParser(), callBack));
    }

    /** Unsubscribes the user from the category (thread). */
    public static void removeSubscribe(String typeId, ICallBack callBack) {
        JSONObject jsonObject = userParams();
        try {
            jsonObject.put("type_id", typeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.addRequest(new SimpleRequest(ConstantsNew.FORUM_RSS_REMOVE, jsonObject, new BaseParser(), callBack));
    }

    /** Subscribes to ("add") or unsubscribes from ("remove") a tag. */
    public static void tagSubscribe(String action, String typeId, ICallBack callBack) {
        JSONObject jsonObject = userParams();
        try {
            jsonObject.put("logo", "tag");
            jsonObject.put("type_id", typeId);
            jsonObject.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.addRequest(new SimpleRequest(ConstantsNew.SUBCRIBE_TAG, jsonObject, new BaseParser(), callBack));
    }

    /** Whether the user subscribes to the category; UserThreadStatusParser.getStatus() "0" = no. */
    public static void getSubscribeStatus(SubscribeCatetory category, ICallBack callBack) {
        JSONObject jsonObject = userParams();
        try {
            jsonObject.put("type_id", category.getTypeId());
            jsonObject.put("dis_cate_flag", category.getDisCate());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.addRequest(new SimpleRequest(ConstantsNew.USER_THREAD_STATUS, jsonObject, new UserThreadStatusParser(), callBack));
    }

    /** All categories (threads) one can subscribe to, as List&lt;SubscribeType&gt;. */
    public static void getAllThreadList(ICallBack callBack) {
        HttpUtil.addRequest(new SimpleRequest(ConstantsNew.GET_TYPE_WEIGHT_V18, userParams(), new AllSubscribeParser(), callBack));
    }

    private static void tagList(String type, ICallBack callBack) {
        JSONObject jsonObject = userParams();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.addRequest(new SimpleRequest(ConstantsNew.THREAD_TAG_LIST, jsonObject, new CommunityTabTagParser(), callBack));
    }

    /** The tags of a community tab (the tab's type, e.g. "video"), as List&lt;CommunityTag&gt;. */
    public static void getTabTagList(String type, ICallBack callBack) {
        tagList(type, callBack);
    }

    /** The tags of the public video tab. */
    public static void getVideoTabTagList(ICallBack callBack) {
        tagList("video_public", callBack);
    }

    /** The tags of the best-cases (荟萃) tab. */
    public static void getHuicuiTabTagList(ICallBack callBack) {
        tagList("huicui", callBack);
    }

    /** The categories (threads) of the thread tab, as List&lt;CommunityTag&gt;. */
    public static void getThread(ICallBack callBack) {
        tagList("thread", callBack);
    }

    /** Searches videos by the word, page by page, as List&lt;VideoDetailBean&gt;. */
    public static void searchVideo(String searchKey, int page, int pageNum, ICallBack callBack) {
        JSONObject jsonObject = userParams();
        try {
            jsonObject.put("q", searchKey);
            jsonObject.put("page", page);
            jsonObject.put("page_size", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.addRequest(new SimpleRequest(ConstantsNew.SEARCH_VIDEO, jsonObject, new VideoSearchParser(), callBack));
    }

    /**
     * Asks whether the discussion tab has news and tells the community screens
     * (Constants.COMMUITY_DISCUSSION_UNREAD with "help_unread_status" and "follow").
     */
    public static void getMaxFeedsId() {
        if (!UserData.isLogged(App.getContext())) {
            return;
        }
        HttpUtil.addRequest(new SimpleRequest(ConstantsNew.FORUM_UNREAD_GET_MAX_UNREAD, userParams(), new BaseParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        if (parser.isSuccess() && parser.getJsonObject() != null) {
                            JSONObject response = parser.getResponseObject();
                            if (response != null) {
                                Intent intent = new Intent(Constants.COMMUITY_DISCUSSION_UNREAD);
                                intent.putExtra(Constants.HELP_UNREAD_STATUS, response.optString(Constants.HELP_UNREAD_STATUS));
                                intent.putExtra(Constants.HELP_UNREAD_FOLLOW, response.optString(Constants.HELP_UNREAD_FOLLOW));
                                BroadCastManagerUtil.sendBroadCast(intent);
                            }
                        }
                    }
                }));
    }
}
