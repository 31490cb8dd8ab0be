/*
 * Response subclass for check-in information. Its serializable DataBean holds whether the user has
 * signed in, the consecutive and total day counts, a list of feed items and a list of gift
 * strings.
 */
package com.ralmetix.medicalimaging.net.response;

import com.ralmetix.medicalimaging.bean.forum.RecommendFeeds;
import com.ralmetix.medicalimaging.net.parent.ResponseVo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类描述：获取签到信息
 */

public class GetRegistrationInfoResponse extends ResponseVo {

    /**
     * response : {"isSignUp":"0","continuousDays":"0","news":[{"uic_type":0,"uic_title":"问答标题aaaa","uic_comment":"问答标题aaaa","uic_id":"1023","addtime":"1531732434"}],"allDays":"0"}
     */

    private DataBean response;

    public DataBean getResponse() {
        return response;
    }

    public void setResponse(DataBean response) {
        this.response = response;
    }

    /**
     * Serializable, so Java serialization of a DataBean succeeds only if every DynamicFeed in news
     * is serializable too; ArrayList and String already are.
     */
    public static class DataBean implements Serializable {
        /**
         * isSignUp : 0
         * continuousDays : 0
         * news : [{"uic_type":0,"uic_title":"问答标题aaaa","uic_comment":"问答标题aaaa","uic_id":"1023","addtime":"1531732434"}]
         * allDays : 0
         */
        private String isSignUp;
        /**
         * The day counts are int, so they read 0 before being set and an unset value looks the
         * same as zero days, while isSignUp is a String that stays null.
         */
        private int continuousDays;
        private int allDays;
        private ArrayList<RecommendFeeds.DynamicFeed> news;
        /**
         * Gifts do not appear in the sample payload above; the list stays null unless setGifts
         * assigns it.
         */
        private ArrayList<String> gifts;

        public String getIsSignUp() {
            return isSignUp;
        }

        public void setIsSignUp(String isSignUp) {
            this.isSignUp = isSignUp;
        }

        public ArrayList<RecommendFeeds.DynamicFeed> getNews() {
            return news;
        }

        public void setNews(ArrayList<RecommendFeeds.DynamicFeed> news) {
            this.news = news;
        }

        public ArrayList<String> getGifts() {
            return gifts;
        }

        public void setGifts(ArrayList<String> gifts) {
            this.gifts = gifts;
        }

        public int getContinuousDays() {
            return continuousDays;
        }

        public void setContinuousDays(int continuousDays) {
            this.continuousDays = continuousDays;
        }

        public int getAllDays() {
            return allDays;
        }

        public void setAllDays(int allDays) {
            this.allDays = allDays;
        }
    }
}
