/*
 * Serializable, read-only description of one special column. It holds the title, background,
 * course_introduction, purchase state and prices, the ScfInfoListBean entries the column contains,
 * and an AuthorInfoBean for its author.
 */
package com.ralmetix.medicalimaging.newversion.entity;

import java.io.Serializable;
import java.util.List;

public class SpecialColumnInfoBean implements Serializable {
    private String id;
    private String title;
    private String background;
    private String course_introduction;
    /**
     * isBuy is an int, while price, showPrice and price_type are strings; no field is checked or
     * converted here.
     */
    private int isBuy;
    private String price;
    private String showPrice;
    private String price_type;
    /**
     * May be null when unset, so check it before iterating.
     */
    private List<ScfInfoListBean> scfInfoList;
    private AuthorInfoBean authorInfo;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBackground() {
        return background;
    }

    public String getCourse_introduction() {
        return course_introduction;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public String getPrice() {
        return price;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public String getPrice_type() {
        return price_type;
    }

    public List<ScfInfoListBean> getScfInfoList() {
        return scfInfoList;
    }

    public AuthorInfoBean getAuthorInfo() {
        return authorInfo;
    }

    /**
     * Static nested class, so it serializes on its own without an outer instance; is_expert is an
     * int and the other four fields are strings.
     */
    public static class AuthorInfoBean implements Serializable {
        private String username;
        private String head_ico;
        private String hospital;
        private String major;
        private int is_expert;

        public String getUsername() {
            return username;
        }

        public String getHead_ico() {
            return head_ico;
        }

        public String getHospital() {
            return hospital;
        }

        public String getMajor() {
            return major;
        }

        public int getIs_expert() {
            return is_expert;
        }
    }
}
