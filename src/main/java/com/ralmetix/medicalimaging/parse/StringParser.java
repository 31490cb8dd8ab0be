/*
 * Converts the reply's response array into a list of strings with Gson and returns it; nothing is
 * stored on the parser.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

import java.util.List;

public class StringParser extends BaseParser {

    @Override
    public List<String> dealWithData(String json) {
        return GsonUtils.getInstance().fromJson(getResponseArray().toString(), new TypeToken<List<String>>() {
        }.getType());
    }

}
