/*
 * Stores search words as SearchHistory rows through ActiveAndroid, trimmed toward
 * MAX_HISTORY_RECORD entries. saveHistory and clearSearchHistory run on the shared pool thread,
 * while getAllHistoryList does its database work on the caller's thread. Reads trim first and then
 * return the rows newest first by id.
 */
package com.ralmetix.medicalimaging.db.dao;

import android.text.TextUtils;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.chen.lib.threadpool.CommonThreadPoolFactory;
import com.ralmetix.medicalimaging.db.search.SearchHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchHistoryDao {
    public static final int MAX_HISTORY_RECORD = 10;

    public interface SearchHistoryCallBack{
        void response(List<SearchHistory> searchHistories);
    }

    public static void getSearchHistory(SearchHistoryCallBack callBack){

    }

    public static void saveHistory(final String query){
        // The trim, the duplicate removal and the insert run in that order on a pool thread, so
        // the call returns before anything is written.
        CommonThreadPoolFactory.getDefaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Trimming happens before the insert. With 12 stored rows, two are deleted and the
                // new word makes 11, which the next trim brings back to 10.
                delSurplusData();
                // Removes any earlier row with the same text, so each word is stored only once.
                delRepeatData(query);
                SearchHistory data=new SearchHistory();
                data.setQueryWord(query);
                data.save();
            }
        });
    }

    // Deletes the oldest records beyond MAX_HISTORY_RECORD
    private static void delSurplusData() {
        List<SearchHistory> searchHistories;
        From from = new Select().from(SearchHistory.class);
        if(from != null){
            searchHistories = from.execute();
        }else {
            searchHistories = new ArrayList<>();
        }

        if (searchHistories != null && searchHistories.size() > MAX_HISTORY_RECORD) {
            // Deletes the first size−10 rows in the order the query returns them. For 13 rows that
            // means the first 3.
            int neededDelNum = searchHistories.size() - MAX_HISTORY_RECORD;
            if (neededDelNum > 0) {
                for (int i = 0; i < neededDelNum; i++) {
                    SearchHistory searchHistory = searchHistories.get(i);
                    searchHistory.delete();
                }
            }
        }
    }

    private static void delRepeatData(String query) {
        List<SearchHistory> dupList = new Select().from(SearchHistory.class).execute();
        if(dupList != null && dupList.size() > 0) {
            for(SearchHistory searchHistory : dupList) {
                // TextUtils.equals matches exact, case-sensitive text and treats two nulls as
                // equal.
                if(TextUtils.equals(query,searchHistory.getQueryWord())) {
                    searchHistory.delete();
                }
            }
        }
    }

    public static List<SearchHistory> getAllHistoryList(){
        delSurplusData();
        List<SearchHistory> histories = new Select().from(SearchHistory.class).execute();
        if(histories != null && histories.size() != 0){
            Collections.sort(histories, new IdComparator());
        }else {
            // An empty result becomes an immutable empty list, so callers must not add to it.
            histories = Collections.emptyList();
        }

        return histories;
    }

    public static class IdComparator implements Comparator<SearchHistory>{

        @Override
        public int compare(SearchHistory lhs, SearchHistory rhs) {
            // Orders by descending id, so ids 3, 7 and 5 come back as 7, 5, 3.
            return (int) (rhs.getId() - lhs.getId());
        }
    }

    public static void clearSearchHistory(){
        CommonThreadPoolFactory.getDefaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Reading through getAllHistoryList trims the table before the remaining rows are
                // deleted one by one.
                List<SearchHistory> searchHistories = SearchHistoryDao.getAllHistoryList();
                if (searchHistories != null && searchHistories.size() > 0) {
                    for (SearchHistory data : searchHistories) {
                        data.delete();
                    }
                }
            }
        });

    }
}
