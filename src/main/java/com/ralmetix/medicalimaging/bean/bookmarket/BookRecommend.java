/*
 * Holds a recommendation payload as plain mutable data. It has a list of sections, each with a
 * header, a tab_id and its own item list, plus a list of banner cards whose type comes from the
 * forum thread-list classes. Nothing is computed here: callers fill the objects through the
 * setters and read them back through the getters, which hand out the stored lists themselves.
 * Books and BookItems are inner, not static, classes, so each instance is bound to an enclosing
 * BookRecommend.
 */
package com.ralmetix.medicalimaging.bean.bookmarket;

import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;

import java.util.List;

public class BookRecommend {
    /**
     * Stays null until setSection_list runs, so readers must handle null as well as an empty list.
     */
    private List<BookRecommend.Books> section_list;
    /**
     * The element type belongs to ThreadListResponse in the forum package, so a change to that
     * class changes what this list holds.
     */
    private List<ThreadListResponse.Card> banner_list;

    public BookRecommend() {
    }

    public List<BookRecommend.Books> getSection_list() {
        return this.section_list;
    }

    public void setSection_list(List<BookRecommend.Books> section_list) {
        this.section_list = section_list;
    }

    public List<ThreadListResponse.Card> getBanner_list() {
        return this.banner_list;
    }

    public void setBanner_list(List<ThreadListResponse.Card> banner_list) {
        this.banner_list = banner_list;
    }

    /**
     * Because this class is not static, code outside BookRecommend can create it only through an
     * existing instance, as in recommend.new Books(). Each Books keeps a hidden reference to that
     * instance.
     */
    public class Books {
        private String header;
        private String tab_id;
        /**
         * Null rather than empty until set; its BookItems elements are bound to an enclosing
         * BookRecommend in the same way as Books.
         */
        private List<BookRecommend.BookItems> item_list;

        public Books() {
        }

        public String getHeader() {
            return this.header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public String getTab_id() {
            return this.tab_id;
        }

        public void setTab_id(String tab_id) {
            this.tab_id = tab_id;
        }

        public List<BookRecommend.BookItems> getItem_list() {
            return this.item_list;
        }

        public void setItem_list(List<BookRecommend.BookItems> item_list) {
            this.item_list = item_list;
        }
    }

    /**
     * Every field except isShowDivider is a String, so item_num, item_cash, item_jfpoints and
     * item_addtime carry no numeric or time type here and must be parsed before any arithmetic or
     * sorting.
     */
    public class BookItems {
        private String item_type;
        private String item_id;
        private String item_name;
        private String item_img;
        private String item_desc;
        private String item_num;
        private String item_cash;
        private String item_jfpoints;
        private String item_addtime;
        private String price_str;
        /**
         * Starts false; it is read through isShowDivider() and written through setShowDivider(),
         * so bean-style tools see the property as showDivider.
         */
        private boolean isShowDivider;

        public BookItems() {
        }

        public boolean isShowDivider() {
            return this.isShowDivider;
        }

        public void setShowDivider(boolean showDivider) {
            this.isShowDivider = showDivider;
        }

        public String getItem_desc() {
            return this.item_desc;
        }

        public void setItem_desc(String item_desc) {
            this.item_desc = item_desc;
        }

        public String getItem_type() {
            return this.item_type;
        }

        public void setItem_type(String item_type) {
            this.item_type = item_type;
        }

        public String getItem_id() {
            return this.item_id;
        }

        public void setItem_id(String item_id) {
            this.item_id = item_id;
        }

        public String getItem_name() {
            return this.item_name;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public String getItem_img() {
            return this.item_img;
        }

        public void setItem_img(String item_img) {
            this.item_img = item_img;
        }

        public String getItem_num() {
            return this.item_num;
        }

        public void setItem_num(String item_num) {
            this.item_num = item_num;
        }

        public String getItem_cash() {
            return this.item_cash;
        }

        public void setItem_cash(String item_cash) {
            this.item_cash = item_cash;
        }

        public String getItem_jfpoints() {
            return this.item_jfpoints;
        }

        public void setItem_jfpoints(String item_jfpoints) {
            this.item_jfpoints = item_jfpoints;
        }

        public String getItem_addtime() {
            return this.item_addtime;
        }

        public void setItem_addtime(String item_addtime) {
            this.item_addtime = item_addtime;
        }

        public String getPrice_str() {
            return this.price_str;
        }

        public void setPrice_str(String price_str) {
            this.price_str = price_str;
        }
    }
}
