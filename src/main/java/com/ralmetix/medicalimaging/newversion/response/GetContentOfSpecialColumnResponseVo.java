/*
 * Response shape for a special column's content: a ResponseVo carrying one ResponseBean, which
 * holds an InfoBean and a description string. All getters return their fields unchanged, so any
 * level may be null when absent.
 */
package com.ralmetix.medicalimaging.newversion.response;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import java.io.Serializable;

public class GetContentOfSpecialColumnResponseVo extends ResponseVo {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        private InfoBean info;
        private String specialColumnCourseDesc;

        public InfoBean getInfo() {
            return info;
        }

        public String getSpecialColumnCourseDesc() {
            return specialColumnCourseDesc;
        }

        public static class InfoBean implements Serializable {
            /**
             * The audio and video documents are plain strings, not parsed or checked here.
             */
            private String audio_doc;
            private String video_doc;

            public String getAudio_doc() {
                return audio_doc;
            }

            public String getVideo_doc() {
                return video_doc;
            }
        }
    }
}
