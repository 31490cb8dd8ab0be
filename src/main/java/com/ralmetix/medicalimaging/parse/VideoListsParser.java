/*
 * Deserializes the base parser's response object with Gson into a VideoItemBean, going through its
 * string form.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.video.VideoItemBean;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

public class VideoListsParser extends BaseParser {

    @Override
    public VideoItemBean dealWithData(String json) {
        return GsonUtils.getInstance().fromJson(getResponseObject().toString(), new TypeToken<VideoItemBean>() {
        }.getType());
    }
}
