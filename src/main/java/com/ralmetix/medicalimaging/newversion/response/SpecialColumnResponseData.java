/*
 * One special-column entry: id, navigation id, content type and content, a list of
 * ContentInfoListBean items with display and count fields, and myDataList, a nested list of
 * entries of this same type. myDataList is the only field with a setter, so it can be filled or
 * replaced after the rest of the entry is read; every other field is read-only through this API.
 */
package com.ralmetix.medicalimaging.newversion.response;

import java.io.Serializable;
import java.util.List;

public class SpecialColumnResponseData implements Serializable {
    private String id;
    private String navigationId;
    private String contentType;
    private String content;
    private List<ContentInfoListBean> contentInfoList;
    /**
     * The list holds entries of this same type, so entries can nest to any depth; code that walks
     * it recursively must stop at null or empty lists.
     */
    private List<SpecialColumnResponseData> myDataList;

    public String getId() {
        return id;
    }

    public String getNavigationId() {
        return navigationId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    public List<ContentInfoListBean> getContentInfoList() {
        return contentInfoList;
    }

    public List<SpecialColumnResponseData> getMyDataList() {
        return myDataList;
    }

    /**
     * Stores the given list reference as is; passing null clears it.
     */
    public void setMyDataList(List<SpecialColumnResponseData> myDataList) {
        this.myDataList = myDataList;
    }

    public static class ContentInfoListBean implements Serializable {
        private String id;
        private String level;
        private String mainTitle;
        private String secondaryTitle;
        private String backgroundImg;
        /**
         * duration, showPrice, isBuy and the count fields are all strings; numeric use needs
         * parsing, and the caller must handle a missing or non-numeric value.
         */
        private String duration;
        private String showPrice;
        private String isBuy;
        private String visit_number;
        private String comment_count;
        private String favorite_count;
        private String top_id;
        private String url;

        public String getId() {
            return id;
        }

        public String getLevel() {
            return level;
        }

        public String getMainTitle() {
            return mainTitle;
        }

        public String getSecondaryTitle() {
            return secondaryTitle;
        }

        public String getBackgroundImg() {
            return backgroundImg;
        }

        public String getDuration() {
            return duration;
        }

        public String getShowPrice() {
            return showPrice;
        }

        public String getIsBuy() {
            return isBuy;
        }

        public String getVisit_number() {
            return visit_number;
        }

        public String getComment_count() {
            return comment_count;
        }

        public String getFavorite_count() {
            return favorite_count;
        }

        public String getTop_id() {
            return top_id;
        }

        public String getUrl() {
            return url;
        }
    }
}
