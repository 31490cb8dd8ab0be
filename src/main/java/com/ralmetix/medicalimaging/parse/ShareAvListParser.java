/*
 * Logs the raw reply, pulls the value under post_list through getSpecifiedValueByKey and converts
 * it with Gson into a list of ThreadListResponse, which is returned without being stored on the
 * parser.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.L;

import java.util.List;

public class ShareAvListParser extends BaseParser {

    @Override
    public List<ThreadListResponse> dealWithData(String json) {
        L.i(json);
        String res = getSpecifiedValueByKey(json, "post_list");
        return GsonUtils.getInstance().fromJson(res, new TypeToken<List<ThreadListResponse>>() {
        }.getType());
    }
}
