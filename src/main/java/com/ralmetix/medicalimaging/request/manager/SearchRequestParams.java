/*
 * Builds the search screen's three server calls: mixed search, hot keywords and related
 * disease-name keywords. Each sends its single parameter, or no body, with a matching parser,
 * hands the request to HttpUtil.addRequest, and returns it so callers keep a reference.
 */
package com.ralmetix.medicalimaging.request.manager;

import com.core.android.volley.Request;
import com.ralmetix.medicalimaging.parse.RelativeKeyWordsParser;
import com.ralmetix.medicalimaging.parse.SearchContentParser;
import com.ralmetix.medicalimaging.parse.SearchHotWordsParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequestParams {

    /**
     * Sends the query under q as given. SearchContentParser reads the mixed results.
     */
    public static SimpleRequest searchMix(String query,  ICallBack callBack){
        JSONObject parmasObj = new JSONObject();
        try {
            parmasObj.put("q",query);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest("search/mix", parmasObj,
                new SearchContentParser(), callBack);
        HttpUtil.addRequest(request);
        return request;
    }

    /**
     * 请求热门搜索词汇
     * @param callBack
     */
    public static Request getHotSearchWords(ICallBack callBack){
        // No body is sent. The SimpleRequest is returned as a volley Request, which it is
        // assignable to.
        SimpleRequest request = new SimpleRequest("forum/hotkeyword/getHotkeyword",
                null, new SearchHotWordsParser(), callBack);
        HttpUtil.addRequest(request);
        return request;
    }

    /**
     * 请求相关词汇
     * @param keyword
     * @param callBack
     */
    public static Request getRelativeWords(String keyword, ICallBack callBack){
        JSONObject parmasObj = new JSONObject();
        try {
            // The keyword goes under keyword, and RelativeKeyWordsParser reads the related terms.
            parmasObj.put("keyword", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest("search/disease_name_relate",
                parmasObj, new RelativeKeyWordsParser(), callBack);
        HttpUtil.addRequest(request);
        return request;
    }

}
