/*
 * Builds a UserLevel by serializing the base parser's response object to a string and handing it
 * to the shared Gson instance.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.usercenter.UserLevel;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

public class UserLevelParser extends BaseParser {
    @Override
    public UserLevel dealWithData(String json) {
        return GsonUtils.getInstance().fromJson(getResponseObject().toString(), new TypeToken<UserLevel>() {
        }.getType());
    }
}
