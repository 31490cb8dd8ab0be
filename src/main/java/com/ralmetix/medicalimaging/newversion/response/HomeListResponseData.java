/*
 * One home-feed card: identity and routing strings, how it is shown, its title and subtitle with
 * their colours, a background image and a list of ContentInfoBean children. The class exposes only
 * getters, so through this API a card is read, not edited. Because both the card and its children
 * are Serializable, a whole card can be held in CommonExtraData.
 */
package com.ralmetix.medicalimaging.newversion.response;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeListResponseData implements Serializable {
    private String id;
    private String navigationId;
    private String feedShowType;
    private String contentType;
    private String content;
    private String mainTitle;
    /**
     * Colours are kept as raw strings; converting them into colour values, and coping with bad
     * ones, is left to whoever reads them.
     */
    private String mainTitleColor;
    private String secondaryTitle;
    private String secondaryColor;
    private String backgroundImg;
    /**
     * Declared as the concrete ArrayList; it may be null, since nothing here initialises it.
     */
    private ArrayList<ContentInfoBean> contentInfoList;

    public String getId() {
        return id;
    }

    public String getNavigationId() {
        return navigationId;
    }

    public String getFeedShowType() {
        return feedShowType;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public String getMainTitleColor() {
        return mainTitleColor;
    }

    public String getSecondaryTitle() {
        return secondaryTitle;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public ArrayList<ContentInfoBean> getContentInfoList() {
        return contentInfoList;
    }

    public static class ContentInfoBean implements Serializable {
        private String id;
        private String mainTitle;
        private String secondaryTitle;
        private String backgroundImg;

        public String getId() {
            return id;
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
    }
}
