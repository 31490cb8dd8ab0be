/*
 * Wraps a ResponseVo payload in a serializable nested ResponseBean holding two lists of the same
 * element type, homeIndexList and homeCardList. The getters return the stored lists directly, so a
 * list never set comes back null.
 */
package com.ralmetix.medicalimaging.newversion.response;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;

import java.io.Serializable;
import java.util.List;

public class HomeListResponseVo extends ResponseVo {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    public static class ResponseBean implements Serializable {
        /**
         * Both lists share HomeListResponseData as element type, so passing one list where the
         * other belongs is not caught at compile time.
         */
        private List<HomeListResponseData> homeIndexList;
        private List<HomeListResponseData> homeCardList;

        public List<HomeListResponseData> getHomeIndexList() {
            return homeIndexList;
        }

        public void setHomeIndexList(List<HomeListResponseData> homeIndexList) {
            this.homeIndexList = homeIndexList;
        }

        public List<HomeListResponseData> getHomeCardList() {
            return homeCardList;
        }

        public void setHomeCardList(List<HomeListResponseData> homeCardList) {
            this.homeCardList = homeCardList;
        }
    }
}
