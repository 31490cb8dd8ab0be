/*
 * Holds a search reply whose response body is split into three category lists, each a list of
 * NewMainSearchResponseData. The class carries data only, and every field starts as null until a
 * setter or a JSON mapper fills it.
 */
package com.ralmetix.medicalimaging.bean.isearch;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;

import java.util.List;

public class XueShuResponseVo extends ResponseVo {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    /**
     * Any of the three lists stays null when its key is missing, so callers must check each one
     * before iterating.
     */
    public static class ResponseBean {

        private List<NewMainSearchResponseData> measure;//检验与量表
        private List<NewMainSearchResponseData> guide;//指南与共识
        private List<NewMainSearchResponseData> literature;//文献

        public List<NewMainSearchResponseData> getMeasure() {
            return measure;
        }

        public void setMeasure(List<NewMainSearchResponseData> measure) {
            this.measure = measure;
        }

        public List<NewMainSearchResponseData> getGuide() {
            return guide;
        }

        public void setGuide(List<NewMainSearchResponseData> guide) {
            this.guide = guide;
        }

        public List<NewMainSearchResponseData> getLiterature() {
            return literature;
        }

        public void setLiterature(List<NewMainSearchResponseData> literature) {
            this.literature = literature;
        }
    }
}
