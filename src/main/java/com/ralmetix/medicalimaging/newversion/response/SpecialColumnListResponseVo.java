/*
 * Response shape for a special-column page: a ResponseVo whose ResponseBean carries two
 * independent lists, homeCardList of HomeListResponseData cards and homeIndexList of
 * HomeIndexListBean sections. Each section owns a contentList of SpecialColumnResponseData, the
 * same entry type that GetSpecialColumnListResponseVo returns.
 */
package com.ralmetix.medicalimaging.newversion.response;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import java.io.Serializable;
import java.util.List;

public class SpecialColumnListResponseVo extends ResponseVo {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        private List<HomeListResponseData> homeCardList;
        /**
         * The two lists are not linked to each other; either may be null or empty without
         * affecting the other.
         */
        private List<HomeIndexListBean> homeIndexList;

        public List<HomeListResponseData> getHomeCardList() {
            return homeCardList;
        }

        public List<HomeIndexListBean> getHomeIndexList() {
            return homeIndexList;
        }

        public static class HomeIndexListBean implements Serializable {
            private String id;
            /**
             * level and top_id are strings even where they look numeric, so parse them before
             * doing arithmetic.
             */
            private String level;
            private String mainTitle;
            private String show_name;
            private String show_type;
            private String top_id;
            private String url;
            private List<SpecialColumnResponseData> contentList;

            public String getId() {
                return id;
            }

            public String getLevel() {
                return level;
            }

            public String getMainTitle() {
                return mainTitle;
            }

            public String getShow_name() {
                return show_name;
            }

            public String getShow_type() {
                return show_type;
            }

            public String getTop_id() {
                return top_id;
            }

            public String getUrl() {
                return url;
            }

            public List<SpecialColumnResponseData> getContentList() {
                return contentList;
            }
        }
    }
}
