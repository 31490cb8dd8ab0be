/*
 * Turns one community feed response into three lists (threads, tags and experts) plus the
 * max_post_id cursor. ParsePostData helpers read each part from the same JSON after the base
 * parser has run. The lists are created once and refilled in place, so a caller holding a returned
 * list sees later parses. canRefresh reads the cursor that parse stored, so it only means
 * something after parse.
 */
package com.ralmetix.medicalimaging.parse;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.CommunityExpert;
import com.ralmetix.medicalimaging.bean.CommunityTag;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析帖子、标签和专家数据
 */

public class CommunityTotalDataParser extends BaseParser {

    private List<ThreadListResponse> threadListResponses = new ArrayList<>();

    private List<CommunityTag> communityTagList = new ArrayList<>();

    private List<CommunityExpert> communityExpertList = new ArrayList<>();

    private String maxPostId;

    @Override
    public void parse(String jsonString) {
        super.parse(jsonString);
        // Any exception ends parsing silently, and whatever was stored before it stays as it was.
        try {
            List<ThreadListResponse> tempData = ParsePostData.parsePostData(jsonString);
            // A null or empty result leaves the previous contents untouched, so on a reused
            // instance an empty page keeps the last non-empty data.
            if (tempData != null && !tempData.isEmpty()) {
                threadListResponses.clear();
                threadListResponses.addAll(tempData);
            }
            List<CommunityTag> tagList = ParsePostData.parserPostTag(jsonString);
            if (tagList != null && !tagList.isEmpty()) {
                communityTagList.clear();
                communityTagList.addAll(tagList);
            }
            List<CommunityExpert> expertList = ParsePostData.parserPostExpert(jsonString);
            if (expertList != null && !expertList.isEmpty()) {
                communityExpertList.clear();
                communityExpertList.addAll(expertList);
            }
            maxPostId = getResponseObject().optString("max_post_id");
        } catch (Exception e) {
        }
    }

    public List<ThreadListResponse> getThreadListResponses() {
        return threadListResponses;
    }

    public List<CommunityTag> getCommunityTagList() {
        return communityTagList;
    }

    public boolean canRefresh() {
        L.e("canRefresh "+maxPostId+" size "+threadListResponses.size());
        // True unless the cursor is exactly "0". "0" gives false, while "57", "" (optString on a
        // missing key) or null (parse never reached the cursor) all give true.
        return !TextUtils.equals("0", maxPostId);
    }

    public List<CommunityExpert> getCommunityExpertList() {
        return communityExpertList;
    }
}
