/*
 * Deserializes the base parser's response array with Gson into a list of VideoDetailBean. The
 * anonymous TypeToken keeps the list's element type.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.video.VideoDetailBean;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

import java.util.List;

public class VideoSearchParser extends BaseParser {
    @Override
    public List<VideoDetailBean> dealWithData(String json) {
        return GsonUtils.getInstance().fromJson(getResponseArray().toString(), new TypeToken<List<VideoDetailBean>>() {
        }.getType());
    }
}
