/*
 * Deserializes the base parser's response array with Gson into a list of SubscribeProfess, going
 * through its string form.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.chat.SubscribeProfess;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

import java.util.List;

public class SubscribeProfressParser extends BaseParser {
    @Override
    public List<SubscribeProfess> dealWithData(String json) {
        // The anonymous TypeToken keeps the List element type, which a plain class literal would
        // lose to erasure.
        return GsonUtils.getInstance().fromJson(getResponseArray().toString(), new TypeToken<List<SubscribeProfess>>() {
        }.getType());
    }
}
