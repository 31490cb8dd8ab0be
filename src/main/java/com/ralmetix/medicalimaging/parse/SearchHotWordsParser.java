/*
 * Maps the reply's response array to HotWordsSearch items with Gson and holds them in one list
 * that both dealWithData and the getter return.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.search.HotWordsSearch;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHotWordsParser extends BaseParser<List<HotWordsSearch>> {
    private final List<HotWordsSearch> mHotWordsSearchList = new ArrayList<>();

    @Override
    public List<HotWordsSearch> dealWithData(String json) {
        List<HotWordsSearch> data = GsonUtils.toList(getResponseArray().toString(), new TypeToken<List<HotWordsSearch>>() {
        }.getType());
        mHotWordsSearchList.clear();
        mHotWordsSearchList.addAll(data);
        // Returns the held list rather than the fresh one, so the caller and getHotWordsSearchList
        // share a single instance that the next parse clears and refills.
        return mHotWordsSearchList;
    }

    public List<HotWordsSearch> getHotWordsSearchList() {
        return mHotWordsSearchList;
    }
}
