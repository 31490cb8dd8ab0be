/*
 * Reads the users who liked a feed item into ZanInfo objects holding a user id and name. The
 * praise_lst array is taken from the top level of the document, not from under "response". parse
 * runs the base parser first, then parseData.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.forum.DynamicFeed;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicZanParser extends BaseParser {

    /**
     * Null until a non-empty praise_lst is read; a later non-empty parse replaces it with a new
     * list.
     */
    private List<DynamicFeed.ZanInfo> mZanList;

    @Override
    public void parse(String jsonString) {
        super.parse(jsonString);
        parseData();
    }

    private void parseData() {
        if (getJsonObject() == null) {
            return;
        }

        JSONObject responseObject = getJsonObject();
        // optJSONArray gives null when the key is missing or holds a non-array value.
        JSONArray responseArray = responseObject.optJSONArray("praise_lst");
        if (responseArray == null || responseArray.length() == 0) {
            return;
        }
        if (responseArray != null && responseArray.length() > 0) {
            mZanList = new ArrayList<>();

            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject zanObj = responseArray.optJSONObject(i);
                // Null entries are skipped.
                if (zanObj != null) {
                    DynamicFeed.ZanInfo info = new DynamicFeed.ZanInfo();
                    info.setUser_id(zanObj.optString("user_id"));
                    info.setUsername(zanObj.optString("username"));
                    mZanList.add(info);
                }
            }
        }
    }

    public List<DynamicFeed.ZanInfo> getmZanList() {
        return mZanList;
    }
}
