package com.ralmetix.medicalimaging.db.search;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A word searched in the whole-app search; SearchHistoryDao keeps the last ten.
 */
@Table(name = "search_history")
public class SearchHistory extends Model {
    @Column(name="queryWord")
    private String queryWord;

    public String getQueryWord() {
        return queryWord;
    }

    public void setQueryWord(String queryWord) {
        this.queryWord = queryWord;
    }
}
