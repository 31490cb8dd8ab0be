/*
 * A ResponseVo carrying msgList, a list of messages each with apptype, authorid, the message text
 * and isread. The list sits directly on this object rather than under a response field as in the
 * other response types here.
 */
package com.ralmetix.medicalimaging.bean;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import java.io.Serializable;
import java.util.List;

public class NewAttentionListResponseVo extends ResponseVo {
    private List<MsgListBean> msgList;

    public List<MsgListBean> getMsgList() {
        return msgList;
    }

    public static class MsgListBean implements Serializable {
        private String apptype;
        private String authorid;
        /**
         * isread is an int, unlike the string fields beside it.
         */
        private int isread;
        private String message;

        public String getApptype() {
            return apptype;
        }

        public String getAuthorid() {
            return authorid;
        }

        public int getIsread() {
            return isread;
        }

        public String getMessage() {
            return message;
        }
    }
}
