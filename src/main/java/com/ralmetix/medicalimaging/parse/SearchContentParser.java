/*
 * Reads a mixed search reply into a SearchContent through SearchMixResponseVo, then copies its
 * users, groups, posts and videos into four lists held on the parser. The getters and isEmpty
 * report on those held lists, which stay empty until dealWithData has filled them.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.forum.SearchContent;
import com.ralmetix.medicalimaging.net.response.SearchMixResponseVo;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.Json_U;

import java.util.ArrayList;
import java.util.List;

public final class SearchContentParser extends BaseParser<SearchContent> {
    private SearchContent mSearchContent;
    private final List<SearchContent.UsersBean> users = new ArrayList<>();
    private final List<SearchContent.PostsBean> posts = new ArrayList<>();
    private final List<SearchContent.GroupsBean> groups = new ArrayList<>();
    private final List<SearchContent.VideosBean> videos = new ArrayList<>();

    @Override
    public SearchContent dealWithData(String json) {
        SearchMixResponseVo searchMixResponseVo = Json_U.json2Obj(json, SearchMixResponseVo.class);
        if (searchMixResponseVo != null) {
            mSearchContent = searchMixResponseVo.getResponse();
            // Each list is replaced only when its category is present in the reply; a missing
            // category keeps the entries from the previous call.
            if (mSearchContent != null &&mSearchContent.getUsers()!=null) {
                users.clear();
                users.addAll(mSearchContent.getUsers());
            }
            if (mSearchContent != null &&mSearchContent.getGroups()!=null) {
                groups.clear();
                groups.addAll(mSearchContent.getGroups());
            }
            if (mSearchContent != null &&mSearchContent.getPosts()!=null) {
                posts.clear();
                posts.addAll(mSearchContent.getPosts());
            }
            if (mSearchContent != null &&mSearchContent.getVideos()!=null) {
                videos.clear();
                videos.addAll(mSearchContent.getVideos());
            }
        }
        // If the reply did not parse into a SearchMixResponseVo, this returns the value left by
        // the previous call, or null on the first.
        return mSearchContent;
    }

    public List<SearchContent.UsersBean> getUsers() {
        return users;
    }

    public List<SearchContent.PostsBean> getPosts() {
        return posts;
    }

    public List<SearchContent.GroupsBean> getGroups() {
        return groups;
    }

    public List<SearchContent.VideosBean> getVideos() {
        return videos;
    }

    /**
     * True only when all four held lists are empty, so a reply with at least one user, post, group
     * or video counts as not empty.
     */
    public boolean isEmpty() {
        return users.size()==0&&posts.size()==0&&groups.size()==0&&videos.size()==0;
    }
}
