/*
 * Maps the response object from the base parser into one CommunityVideo with Gson, writing it back
 * to JSON text and reading it again.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.CommunityVideo;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

public class CommunityVideoParser extends BaseParser {

    @Override
    public CommunityVideo dealWithData(String jsonString) {

        CommunityVideo communityVideo = GsonUtils.getInstance().fromJson(getResponseObject().toString(), new TypeToken<CommunityVideo>() {}.getType());
        return communityVideo;
    }
}
