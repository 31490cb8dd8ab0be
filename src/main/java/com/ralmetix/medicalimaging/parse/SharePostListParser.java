/*
 * Converts the reply's response array straight into a list of ThreadListResponse with Gson; the
 * result is only returned, and the json argument itself is not read.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

import java.util.List;

public class SharePostListParser extends BaseParser {

    @Override
    public List<ThreadListResponse> dealWithData(String json) {
        return GsonUtils.getInstance().fromJson(getResponseArray().toString(), new TypeToken<List<ThreadListResponse>>() {
        }.getType());
    }
}
