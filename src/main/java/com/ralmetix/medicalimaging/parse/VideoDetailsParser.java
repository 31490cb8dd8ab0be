/*
 * Deserializes the base parser's response object with Gson into one VideoDetailBean, going through
 * its string form.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.video.VideoDetailBean;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

public class VideoDetailsParser extends BaseParser {

    @Override
    public VideoDetailBean dealWithData(String json) {
        return GsonUtils.getInstance().fromJson(getResponseObject().toString(), new TypeToken<VideoDetailBean>() {
        }.getType());
    }
}
