/*
 * Carries one hot-search entry: a word to display and a separate word to search with, plus a
 * relate_type string. Each value has a plain getter and setter with no checks.
 */
package com.ralmetix.medicalimaging.bean.search;

public class HotWordsSearch {

    private String show_word;//服务器返回，显示关键词
    private String search_word;//服务器返回，搜索关键词
    private String relate_type;//服务器返回，

    public String getShow_word() {
        return show_word;
    }

    public void setShow_word(String show_word) {
        this.show_word = show_word;
    }

    public String getSearch_word() {
        return search_word;
    }

    public void setSearch_word(String search_word) {
        this.search_word = search_word;
    }

    public String getRelate_type() {
        return relate_type;
    }

    public void setRelate_type(String relate_type) {
        this.relate_type = relate_type;
    }
}
