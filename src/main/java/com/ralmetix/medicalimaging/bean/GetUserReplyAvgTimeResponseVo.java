/*
 * A ResponseVo whose response is an ArrayList of entries, each with a name, a count, a can_click
 * value and a list_type, all read-only strings.
 */
package com.ralmetix.medicalimaging.bean;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import java.io.Serializable;
import java.util.ArrayList;

public class GetUserReplyAvgTimeResponseVo extends ResponseVo {
    private ArrayList<ResponseBean> response;

    public ArrayList<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        private String name;
        private String count;
        /**
         * Text rather than a boolean, so the caller decides which values mean clickable.
         */
        private String can_click;
        private String list_type;

        public String getName() {
            return name;
        }

        public String getCount() {
            return count;
        }

        public String getCan_click() {
            return can_click;
        }

        public String getList_type() {
            return list_type;
        }
    }
}
