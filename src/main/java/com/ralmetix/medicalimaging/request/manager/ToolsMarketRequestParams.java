/*
 * Builds the request string for goods/books_list without sending it: the given page, a fixed page
 * size of 20, and a thread only when it is non-empty.
 */
package com.ralmetix.medicalimaging.request.manager;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.request.HttpParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolsMarketRequestParams {

    public static String getToolBooks(int page,String thread){
        JSONObject obj = new JSONObject();
        try {
            obj.put("page",page);
            obj.put("page_size",20);
            if (!TextUtils.isEmpty(thread)) {
                obj.put("thread", thread);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return HttpParams.getRequestJsonString("goods/books_list",obj);

    }



}
