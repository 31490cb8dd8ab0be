/*
 * Response subclass whose payload is a DataBean wrapping one list of RecommendFeeds.DynamicFeed
 * items in its dynamic_list field.
 */
package com.ralmetix.medicalimaging.net.response;

import com.ralmetix.medicalimaging.bean.forum.RecommendFeeds;
import com.ralmetix.medicalimaging.net.parent.ResponseVo;

import java.util.List;

public class ELianTiUserResponse extends ResponseVo {

    private DataBean response;

    public DataBean getResponse() {
        return response;
    }

    public void setResponse(DataBean response) {
        this.response = response;
    }

    public static class DataBean {
        private List<RecommendFeeds.DynamicFeed> dynamic_list;

        /**
         * Returns the held list itself, not a copy, or null when setDynamic_list was never called.
         */
        public List<RecommendFeeds.DynamicFeed> getDynamic_list() {
            return dynamic_list;
        }

        public void setDynamic_list(List<RecommendFeeds.DynamicFeed> dynamic_list) {
            this.dynamic_list = dynamic_list;
        }

    }
}
