/*
 * Maps a recommended-feeds response into a RecommendFeeds object with Gson and caches its parts on
 * the parser. The cached parts are the card list, dynamic list, navigation tags, organisation
 * thread info and name, and the max event time. dealWithData returns the whole object, while the
 * getters return the cached pieces. The three lists keep their previous contents when a response
 * brings none, whereas the thread info and name are overwritten on every non-null result.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.CommunityTag;
import com.ralmetix.medicalimaging.bean.forum.RecommendFeeds;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendFeedsParser extends BaseParser {
    /**
     * Final and returned directly by its getter, so callers holding it see later refreshes in the
     * same list object.
     */
    private final List<ThreadListResponse.Card> card_list = new ArrayList<ThreadListResponse.Card>();
    private final List<RecommendFeeds.DynamicFeed> dynamic_list = new ArrayList<RecommendFeeds.DynamicFeed>();
    private List<CommunityTag> nav_list = new ArrayList<CommunityTag>();
    private RecommendFeeds.EorgThreadInfo eorg_thread_info;
    private String eorg_name;
    private String max_eventtime;
    @Override
    public RecommendFeeds dealWithData(String response) {
        // The whole response object is turned back into text and decoded by Gson into
        // RecommendFeeds; the response argument itself is not read.
        RecommendFeeds feeds = GsonUtils.getInstance().fromJson(getResponseObject().toString(), new TypeToken<RecommendFeeds>() {
        }.getType());

        if (feeds != null) {
            // Replaced only when the new list is non-empty; a null or empty card list keeps the
            // cards from the previous call.
            if (feeds.getCard_list() != null && feeds.getCard_list().size() > 0) {
                card_list.clear();
                card_list.addAll(feeds.getCard_list());
            }
            if (feeds.getDynamic_list() != null && feeds.getDynamic_list().size() > 0) {
                dynamic_list.clear();
                dynamic_list.addAll(feeds.getDynamic_list());
            }
            if (feeds.getNav_list() !=null && feeds.getNav_list().size() > 0) {
                nav_list.clear();
                nav_list.addAll(feeds.getNav_list());
            }
            if (feeds != null){
                // Unlike the lists, these are assigned whenever feeds is non-null, so a value
                // missing from the response becomes null here.
                eorg_thread_info = feeds.getEorg_thread_info();
                eorg_name = feeds.getEorg_name();
            }

        }
        // Read straight from the response object even when Gson gave null, and a missing key
        // yields "".
        max_eventtime = getResponseObject().optString("max_eventtime");
        return feeds;
    }

    public RecommendFeeds.EorgThreadInfo getEorg_thread_info() {
        return eorg_thread_info;
    }

    public void setEorg_thread_info(RecommendFeeds.EorgThreadInfo eorg_thread_info) {
        this.eorg_thread_info = eorg_thread_info;
    }

    public String getEorg_name() {
        return eorg_name;
    }

    public void setEorg_name(String eorg_name) {
        this.eorg_name = eorg_name;
    }

    public String getMax_eventtime() {
        return max_eventtime;
    }

    public List<ThreadListResponse.Card> getCard_list() {
        return card_list;
    }

    public List<RecommendFeeds.DynamicFeed> getDynamic_list() {
        return dynamic_list;
    }

    public List<CommunityTag> getNav_list() {
        return nav_list;
    }
}
