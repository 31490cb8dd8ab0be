/*
 * Shows the mixed all-type search results for the whole-search screen. requestData sends one
 * request per changed query, cancelling any earlier request still pending. Its callback rebuilds
 * llContent through the adapter, or shows the empty view when the result is empty or failed. The
 * adapter is created on the first successful response, and its forward callback switches the host
 * activity's tab. The host must be a WholeSearchActivity, because onActivityCreated casts to it.
 */
package com.ralmetix.medicalimaging.fragment.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.core.android.volley.Request;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.WholeSearchActivity;
import com.ralmetix.medicalimaging.adapter.search.SearchAllTypeAdapter;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.SearchContentParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SearchRequestParams;

public class SearchAllTypeFragment extends BaseFragment {
	private LinearLayout llContent;
	private ScrollView mScrollView;
	private SearchAllTypeAdapter mSearchAllTypeAdapter;
	private WholeSearchActivity mWholeSearchActivity;
	/**
	 * Last query sent; requestData skips a query equal to it.
	 */
	private String search_query;
	private Request mSearchMixRequest;
	/**
	 * Takes no arguments; queries arrive later through requestData.
	 */
	public static SearchAllTypeFragment newInstance() {

		SearchAllTypeFragment f = new SearchAllTypeFragment();

		return f;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_all_type, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		llContent = (LinearLayout) view.findViewById(R.id.ll_content);
		mScrollView = (ScrollView) view.findViewById(R.id.sv_searchview);
		// Hands the base class the scroll view that the empty view stands in for.
		initEmptyView(view, mScrollView);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Unchecked cast: any other host activity throws ClassCastException here.
		mWholeSearchActivity = (WholeSearchActivity) getActivity();
	}

	public void requestData(String query) {
		// TextUtils.equals treats two nulls as equal, so a null first query sends nothing.
		if (!TextUtils.equals(query, search_query)) {
			showProgress();
			hideEmptyView();

			// Returns to the top so new results are not shown part-way down the old scroll
			// position.
			mScrollView.smoothScrollTo(0, 0);

			// Cancels the earlier request so a slower response for an older query does not replace
			// the newer results.
			if (mSearchMixRequest != null) {
				mSearchMixRequest.cancel();
			}

			mSearchMixRequest = SearchRequestParams.searchMix(query, new ICallBack() {

				@Override
				public void onRespose(BaseParser parser) {
					if (getActivity() != null) {
						dismissPD();

						// Old result views are removed before either branch, so an empty or failed
						// response leaves only the empty view.
						llContent.removeAllViews();

						if (parser.isSuccess()) {
							SearchContentParser searchContentParser = (SearchContentParser) parser;
							initAdapter();
							if (!searchContentParser.isEmpty()) {
								// search_query already holds the new query here, because it is
								// assigned right after the request is queued.
								mSearchAllTypeAdapter.showItemView(searchContentParser, llContent, getActivity(), search_query);
							} else {
								showEmptyView();
							}
						} else {
							showEmptyView();
						}
					}
				}
			});

			// Set while the request is still pending, so repeating the same query during loading
			// does not send it again.
			search_query = query;
		}
	}

	private void initAdapter() {
		// Created once; later responses reuse the same adapter and forward callback.
		if (mSearchAllTypeAdapter == null) {
			mSearchAllTypeAdapter = new SearchAllTypeAdapter();
			mSearchAllTypeAdapter.setForwardSearch(new SearchAllTypeAdapter.ForwardSearch() {
				@Override
				public void forward(int which) {
					if (mWholeSearchActivity != null) {
						mWholeSearchActivity.switchSearchTab(which);
					}
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		// Cancels the pending request so its callback does not touch the removed views.
		if (mSearchMixRequest != null) {
			mSearchMixRequest.cancel();
		}
		super.onDestroyView();
	}
}
