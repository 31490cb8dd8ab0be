/*
 * Holds a reply that carries video entries and special column entries in one ResponseBean, each
 * kept in its own list.
 */
package com.ralmetix.medicalimaging.bean.isearch;

import com.ralmetix.medicalimaging.bean.video.VideoDetailBean;
import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import com.ralmetix.medicalimaging.newversion.response.SpecialColumnResponseData;

import java.util.List;

public class VideoZhuanLanResponseVo extends ResponseVo{

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    /**
     * videos holds VideoDetailBean items and special_column holds SpecialColumnResponseData items.
     * The two lists are independent and either may be null. The getters return the stored lists
     * themselves, so changes made through them alter this bean.
     */
    public static class ResponseBean {
        private List<VideoDetailBean> videos;
        private List<SpecialColumnResponseData> special_column;

        public List<VideoDetailBean> getVideos() {
            return videos;
        }

        public void setVideos(List<VideoDetailBean> videos) {
            this.videos = videos;
        }

        public List<SpecialColumnResponseData> getSpecial_column() {
            return special_column;
        }

        public void setSpecial_column(List<SpecialColumnResponseData> special_column) {
            this.special_column = special_column;
        }


    }
}
