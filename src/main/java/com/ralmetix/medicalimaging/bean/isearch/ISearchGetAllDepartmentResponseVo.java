/*
 * Response for a department listing. response holds a list of departments, and each DepartmentBean
 * pairs a title with the ISearchCommonResponseData entries under it, giving a two-level
 * title-to-entries structure.
 */
package com.ralmetix.medicalimaging.bean.isearch;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import java.io.Serializable;
import java.util.List;

public class ISearchGetAllDepartmentResponseVo extends ResponseVo {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        private List<DepartmentBean> department;

        public List<DepartmentBean> getDepartment() {
            return department;
        }

        /**
         * Each department is one section whose title heads the entries in data_list.
         */
        public static class DepartmentBean implements Serializable {
            private String title;
            private List<ISearchCommonResponseData> data_list;

            public String getTitle() {
                return title;
            }

            public List<ISearchCommonResponseData> getData_list() {
                return data_list;
            }
        }
    }
}
