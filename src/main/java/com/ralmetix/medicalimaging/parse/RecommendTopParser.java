/*
 * Decodes the response object, turned back into a string, into a single RecommendFeeds.DynamicFeed
 * with Gson and returns it; the response argument is not read.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.forum.RecommendFeeds;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

public class RecommendTopParser extends BaseParser {
    @Override
    public RecommendFeeds.DynamicFeed dealWithData(String response) {
        return GsonUtils.getInstance().fromJson(getResponseObject().toString(), new TypeToken<RecommendFeeds.DynamicFeed>() {
        }.getType());
    }
}
