/*
 * Extracts the goods_list object from a response, keeps its thread value and turns its result
 * string into MarketGoods with Gson.
 */
package com.ralmetix.medicalimaging.parse;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.MarketGoods;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolsBooksParser extends BaseParser<List<MarketGoods>> {
    private String mThread;

    @Override
    public List<MarketGoods> dealWithData(String json) {
        List<MarketGoods> list = null;
        String specifiedValueByKey = getSpecifiedValueByKey(json, "goods_list");

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(specifiedValueByKey);
            String result = jsonObject.optString("result");
            // Stored before the empty check, so getThread reflects this response even when the
            // method returns null.
            mThread = jsonObject.optString("thread");
            // An absent or empty result returns null rather than an empty list. A JSONException
            // also ends with null, since list is still unset.
            if (TextUtils.isEmpty(result)) return null;
            list = GsonUtils.toList(result, new TypeToken<List<MarketGoods>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    public String getThread() {
        return mThread;
    }
}
