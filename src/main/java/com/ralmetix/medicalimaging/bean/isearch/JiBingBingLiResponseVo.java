/*
 * Holds a reply with two lists inside a ResponseBean: disease entries as NewMainSearchResponseData
 * and posts as ThreadListResponse.
 */
package com.ralmetix.medicalimaging.bean.isearch;

import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.net.parent.ResponseVo;

import java.util.List;

public class JiBingBingLiResponseVo extends ResponseVo {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    /**
     * The two lists are filled and read separately; nothing links an entry in disease to one in
     * posts, and either may be null. The getters return the stored lists, not copies.
     */
    public static class ResponseBean {
        private List<NewMainSearchResponseData> disease;
        private List<ThreadListResponse> posts;

        public List<ThreadListResponse> getPosts() {
            return posts;
        }

        public void setPosts(List<ThreadListResponse> posts) {
            this.posts = posts;
        }

        public List<NewMainSearchResponseData> getDisease() {
            return disease;
        }

        public void setDisease(List<NewMainSearchResponseData> disease) {
            this.disease = disease;
        }
    }
}
