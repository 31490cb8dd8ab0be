/*
 * Response wrapper whose nested response holds video_list, a list of VideoDetailBean items, so
 * each entry uses the video package's detail bean.
 */
package com.ralmetix.medicalimaging.bean.isearch;

import com.ralmetix.medicalimaging.bean.video.VideoDetailBean;
import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import java.io.Serializable;
import java.util.List;

public class IsearchGetDiseaseVideoResponseVo extends ResponseVo {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        private List<VideoDetailBean> video_list;

        public List<VideoDetailBean> getVideo_list() {
            return video_list;
        }
    }
}
