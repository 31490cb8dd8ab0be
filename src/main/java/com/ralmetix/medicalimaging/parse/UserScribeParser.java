/*
 * Deserializes the base parser's response object with Gson into a UserSrcibeResponse, going
 * through its string form.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.usercenter.UserSrcibeResponse;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

public class UserScribeParser extends BaseParser {
    @Override
    public UserSrcibeResponse dealWithData(String json) {
        return GsonUtils.getInstance().fromJson(getResponseObject().toString(), new TypeToken<UserSrcibeResponse>() {
        }.getType());
    }
}
