/*
 * Holds a search reply as one DataBean with three separate lists: case entries as
 * ISearchCommonResponseData, posts as RecommendFeeds.DynamicFeed, and main results as
 * NewMainSearchResponseData.
 */
package com.ralmetix.medicalimaging.bean.isearch;

import com.ralmetix.medicalimaging.bean.forum.RecommendFeeds;

import java.io.Serializable;
import java.util.List;

/**
 * Description：新的搜索接口
 */

public class NewMainSearchResponseVo implements Serializable{
    /**
     * Public as well as having accessors, so code may read or assign it directly without the
     * setter; both paths reach the same field.
     */
    public DataBean response;


    public DataBean getResponse() {
        return response;
    }

    public void setResponse(DataBean response) {
        this.response = response;
    }

    /**
     * Each list is null until set and is handed back by reference, not copied, so changes through
     * a getter alter this bean.
     */
    public static class DataBean {
        public List<ISearchCommonResponseData> getCaseList() {
            return caseList;
        }

        public void setCaseList(List<ISearchCommonResponseData> caseList) {
            this.caseList = caseList;
        }

        public List<RecommendFeeds.DynamicFeed> getPosts() {
            return posts;
        }

        public void setPosts(List<RecommendFeeds.DynamicFeed> posts) {
            this.posts = posts;
        }

        private List<ISearchCommonResponseData> caseList;//病例数据
        private List<RecommendFeeds.DynamicFeed> posts;//贴子数据

        public List<NewMainSearchResponseData> getData_list() {
            return data_list;
        }

        public void setData_list(List<NewMainSearchResponseData> data_list) {
            this.data_list = data_list;
        }

        private List<NewMainSearchResponseData> data_list;
    }
}
