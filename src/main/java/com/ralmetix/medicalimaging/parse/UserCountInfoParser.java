/*
 * Copies four user counters from response into one UserInfoCount after the base parse.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.usercenter.UserInfoCount;
import com.ralmetix.medicalimaging.request.BaseParser;

import org.json.JSONObject;

public class UserCountInfoParser extends BaseParser {
    /**
     * Created up front, so getUserInfoCount never returns null. A body without a response object
     * leaves the earlier values in place.
     */
    private UserInfoCount mUserInfoCount = new UserInfoCount();

    @Override
    public void parse(String json) {
        super.parse(json);
        parserData();
    }

    private void parserData() {
        if (getJsonObject() != null) {
            JSONObject responseObj = getJsonObject().optJSONObject("response");
            if (responseObj == null) {
                return;
            }

            // Missing counters become 0 through optInt, which overwrites any value from an earlier
            // parse.
            mUserInfoCount.setUser_qv_count(responseObj.optInt("user_qv_count"));
            mUserInfoCount.setPublish_qv_count(responseObj.optInt("publish_qv_count"));
            mUserInfoCount.setFav_qv_count(responseObj.optInt("fav_qv_count"));
            mUserInfoCount.setTopic_fav_count(responseObj.optInt("topic_fav_count"));
        }
    }

    public UserInfoCount getUserInfoCount() {
        return mUserInfoCount;
    }
}
