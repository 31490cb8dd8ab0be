/*
 * Wraps a ResponseVo payload in a serializable nested ResponseBean holding two lists: homeCardList
 * of HomeListResponseData and post_list of ThreadListResponse. The getters return the stored lists
 * directly, so a list never set comes back null.
 */
package com.ralmetix.medicalimaging.newversion.response;

import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.net.parent.ResponseVo;

import java.io.Serializable;
import java.util.List;

public class AnswerReportListResponseVo extends ResponseVo {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    /**
     * Serializing a ResponseBean also requires HomeListResponseData and ThreadListResponse to be
     * serializable, since both lists are ordinary fields.
     */
    public static class ResponseBean implements Serializable {
        private List<HomeListResponseData> homeCardList;
        private List<ThreadListResponse> post_list;

        public List<HomeListResponseData> getHomeCardList() {
            return homeCardList;
        }

        public void setHomeCardList(List<HomeListResponseData> homeCardList) {
            this.homeCardList = homeCardList;
        }

        public List<ThreadListResponse> getPost_list() {
            return post_list;
        }

        public void setPost_list(List<ThreadListResponse> post_list) {
            this.post_list = post_list;
        }
    }
}
