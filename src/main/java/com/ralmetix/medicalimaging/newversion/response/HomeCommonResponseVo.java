/*
 * Wraps a ResponseVo payload in a serializable nested ResponseBean holding homeCardList of
 * HomeListResponseData and dynamic_list of RecommendFeeds.DynamicFeed. The getters return the
 * stored lists directly, so a list never set comes back null.
 */
package com.ralmetix.medicalimaging.newversion.response;

import com.ralmetix.medicalimaging.bean.forum.RecommendFeeds;
import com.ralmetix.medicalimaging.net.parent.ResponseVo;

import java.io.Serializable;
import java.util.List;

public class HomeCommonResponseVo extends ResponseVo {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    public static class ResponseBean implements Serializable {
        private List<HomeListResponseData> homeCardList;
        /**
         * Uses the nested DynamicFeed type of RecommendFeeds. Serializing this bean needs
         * DynamicFeed, like HomeListResponseData, to be serializable.
         */
        private List<RecommendFeeds.DynamicFeed> dynamic_list;

        public List<HomeListResponseData> getHomeCardList() {
            return homeCardList;
        }

        public void setHomeCardList(List<HomeListResponseData> homeCardList) {
            this.homeCardList = homeCardList;
        }

        public List<RecommendFeeds.DynamicFeed> getDynamic_list() {
            return dynamic_list;
        }

        public void setDynamic_list(List<RecommendFeeds.DynamicFeed> dynamic_list) {
            this.dynamic_list = dynamic_list;
        }
    }
}
