/*
 * Groups book items under a header and a tab id; the items use the BookItems type nested in
 * BookRecommend.
 */
package com.ralmetix.medicalimaging.bean.bookmarket;

import java.util.List;

public class BookByType {
    private String header;
    private String tab_id;

    private List<BookRecommend.BookItems> item_list;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getTab_id() {
        return tab_id;
    }

    public void setTab_id(String tab_id) {
        this.tab_id = tab_id;
    }

    /**
     * Returns the field's list itself, so changes the caller makes show in this object.
     */
    public List<BookRecommend.BookItems> getItem_list() {
        return item_list;
    }

    public void setItem_list(List<BookRecommend.BookItems> item_list) {
        this.item_list = item_list;
    }
}
