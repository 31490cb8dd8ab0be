/*
 * Response shape for grouped special columns: a ResponseVo whose response holds a List of
 * SpecialColumnBean groups, each with its own nested entries.
 */
package com.ralmetix.medicalimaging.newversion.response;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import java.io.Serializable;
import java.util.List;

public class GetSpecialColumnResponseVo extends ResponseVo {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        private List<SpecialColumnBean> specialColumn;

        public List<SpecialColumnBean> getSpecialColumn() {
            return specialColumn;
        }
    }
}
