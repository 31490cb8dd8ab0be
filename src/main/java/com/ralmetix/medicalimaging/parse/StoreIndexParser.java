/*
 * Converts the reply's response object into a BookRecommend with Gson, using a TypeToken for the
 * target type, and returns it without keeping a copy.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.bookmarket.BookRecommend;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

public class StoreIndexParser extends BaseParser {

    @Override
    public BookRecommend dealWithData(String json) {
        return GsonUtils.getInstance().fromJson(getResponseObject().toString(), new TypeToken<BookRecommend>() {
        }.getType());
    }
}
