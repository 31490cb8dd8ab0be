/*
 * Response wrapper whose nested response holds a classify list; each ClassifyBean pairs a display
 * name with its class_type, both strings and read-only here.
 */
package com.ralmetix.medicalimaging.bean.isearch;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import java.io.Serializable;
import java.util.List;

public class IsearchGetAllClassifyResponseVo extends ResponseVo {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        private List<ClassifyBean> classify;

        public List<ClassifyBean> getClassify() {
            return classify;
        }

        public static class ClassifyBean implements Serializable {
            private String name;
            /**
             * A string here, while HomePageResponseData keeps class_type as an int, so comparing
             * the two needs a conversion.
             */
            private String class_type;

            public String getName() {
                return name;
            }

            public String getClass_type() {
                return class_type;
            }
        }
    }
}
