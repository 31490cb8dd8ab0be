package com.ralmetix.medicalimaging.customerview.isearch;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The medical search's recent search words, kept as JSON under "ISearchSearchHistory" in the
 * shared preferences (ISearchUtil reads and writes it).
 */
public class ISearchSearchHistoryModule implements Serializable {
    private ArrayList<String> searchHistory;

    public ArrayList<String> getSearchHistory() {
        return searchHistory;
    }

    public void setSearchHistory(ArrayList<String> searchHistory) {
        this.searchHistory = searchHistory;
    }
}
