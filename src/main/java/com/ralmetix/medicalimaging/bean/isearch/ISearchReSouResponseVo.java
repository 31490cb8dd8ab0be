/*
 * Response wrapper whose nested response holds wordsList, an ArrayList of DataBean entries that
 * each carry one words string. DataBean is nested in the outer class, not inside ResponseBean.
 */
package com.ralmetix.medicalimaging.bean.isearch;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import java.io.Serializable;
import java.util.ArrayList;

public class ISearchReSouResponseVo extends ResponseVo {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        /**
         * Declared as ArrayList rather than List, so callers get the concrete type directly.
         */
        private ArrayList<DataBean> wordsList;

        public ArrayList<DataBean> getWordsList() {
            return wordsList;
        }
    }

    public static class DataBean implements Serializable {
        private String words;

        public String getWords() {
            return words;
        }
    }
}
