/*
 * Pairs a SearchTag with a SearchItemView created once in the constructor. The tag stays null
 * until setSearchTag, and setting it does not change the chip's text.
 */
package com.ralmetix.medicalimaging.widget.tag;

import android.content.Context;

import com.ralmetix.medicalimaging.bean.forum.SearchTag;

/**
 * A chosen tag together with the chip that shows it.
 */
public class SearchTagItem {

	private final SearchItemView mSearchItemView;
	private SearchTag mSearchTag;

	public SearchTagItem(Context context) {
		mSearchItemView = new SearchItemView(context);
	}

	public SearchItemView getSearchItemView() {
		return mSearchItemView;
	}

	public SearchTag getSearchTag() {
		return mSearchTag;
	}

	public void setSearchTag(SearchTag searchTag) {
		this.mSearchTag = searchTag;
	}
}
