/*
 * Lists the home-list entries for one module type, taken from the arguments, by requesting
 * "/Isearch/getAllHomeList" page by page. Each page is appended to mUserShouCang, and the whole
 * list is handed to the adapter again. Footer scrolling calls requestMoreData, which isLoading and
 * the loaded-end flag keep from overlapping requests or asking again after an empty page or an
 * error. Tapping a row passes its entry to ISearchUtil.launchActivity.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.isearch.jibing.ISearchJiBingChangYongHeadAdapter;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchCommonAllAddToHomeFragment extends BaseFragmentHasFooter implements
		AdapterView.OnItemClickListener, ISearchUtil.CommonResponseListener {

	/**
	 * The next page to request. It grows by one only when a page with data arrives.
	 */
	private int mPage = 1;
	private Context mContext;
	private ProgressBar mPbLoadingBar;
	private LinearLayout mEmptyView;
	/**
	 * Set before each request and cleared in onResponse, so requestMoreData cannot start a second
	 * request while one is running.
	 */
	private boolean isLoading = false;
	private ISearchJiBingChangYongHeadAdapter mISearchJiBingChangYongHeadAdapter;
	/**
	 * Holds every page received so far, in order. onItemClick indexes this list directly.
	 */
	private List<ISearchCommonResponseData> mUserShouCang = new ArrayList<ISearchCommonResponseData>();
	/**
	 * Because the field is static, all instances share it, and the last view created sets the
	 * module that every request sends.
	 */
	public static String mModuleType;

	public ISearchCommonAllAddToHomeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_jibing_alldiseaserecentlyviewed, container, false);
		mListView = (ListView) root.findViewById(R.id.lv_content_list);
		mListView.addFooterView(onCreateFooterView(inflater));
		initViews(root);
		// The module type must be read before the first request, which is sent right away. The
		// arguments must be present here.
		mModuleType = getArguments().getString(ISearchUtil.REQUEST_MODULE_TYPE);
		isLoading = true;
		requestAllDiseaseRecentlyViewedData();
		return root;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The application context is kept, so later launches do not depend on this activity still
		// existing.
		mContext = activity.getApplicationContext();
	}

	private void initViews(View root) {
		mPbLoadingBar = (ProgressBar) root.findViewById(R.id.pb_loading_bar);
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true,
				mOnScrollListener));
		mISearchJiBingChangYongHeadAdapter = new ISearchJiBingChangYongHeadAdapter(getActivity());
		mListView.setAdapter(mISearchJiBingChangYongHeadAdapter);
		mListView.setOnItemClickListener(this);
		// Clearing the end flag here allows requestMoreData to page until an empty response or an
		// error sets it.
		setLoadedEnd(false);

		mEmptyView = (LinearLayout) root.findViewById(R.id.empty_view);
	}

	@Override
	public void requestMoreData() {
		if (!isLoadedEnd() && !isLoading) {
			isLoading = true;
			requestAllDiseaseRecentlyViewedData();
		}
	}

	public void requestAllDiseaseRecentlyViewedData() {

		mPbLoadingBar.setVisibility(View.VISIBLE);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", mPage);
			jsonObject.put("module", mModuleType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ISearchUtil.commonRequest(jsonObject, "/Isearch/getAllHomeList", this);
	}

	@Override
	public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
		isLoading = false;
		mPbLoadingBar.setVisibility(View.GONE);
		List<ISearchCommonResponseData> userRecentlyViewed = iSearchCommonResponse.getUserHomeList();
		// An empty or missing page ends paging. The empty view shows only when that page was the
		// first, which means nothing was ever loaded.
		if (userRecentlyViewed == null || userRecentlyViewed.size() < 1) {
			if (mPage == 1) {
				mEmptyView.setVisibility(View.VISIBLE);
			} else {
				mEmptyView.setVisibility(View.GONE);
			}
			// 设置 最后一页
			setLoadedEnd(true);
			return;
		}
		mEmptyView.setVisibility(View.GONE);
		mPage++;
		mUserShouCang.addAll(userRecentlyViewed);
		// The adapter receives the whole accumulated list each time, not only the new page.
		mISearchJiBingChangYongHeadAdapter.setData(mUserShouCang, true);

	}

	@Override
	public void onError(String tips) {
		// An error ends paging for this fragment. The empty view shows only when no page was loaded.
		mPbLoadingBar.setVisibility(View.GONE);
		setLoadedEnd(true); // 最后一页
		mEmptyView.setVisibility(mUserShouCang.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer row sits at index mUserShouCang.size(), so a tap on it, or beyond it, is
		// ignored.
		if (position >= mUserShouCang.size()) {
			return;
		}
		ISearchCommonResponseData iSearchCommonResponseData = mUserShouCang.get(position);
		if(iSearchCommonResponseData !=null){
			ISearchUtil.launchActivity(mContext, iSearchCommonResponseData);
		}
	}
}
