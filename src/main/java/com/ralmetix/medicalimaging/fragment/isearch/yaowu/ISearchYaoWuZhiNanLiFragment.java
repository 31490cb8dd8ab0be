/*
 * Shows a paged list of search results for the keyword carried by the serialized item in the
 * fragment's arguments. If that item is present, page 1 is requested on creation. Each non-empty
 * response is appended to mSearchData and the whole list is handed to the adapter. requestMoreData
 * fetches the next page only while no request is pending and the end has not been reached. An
 * empty page ends paging, and the empty view appears only when page 1 itself was empty.
 */
package com.ralmetix.medicalimaging.fragment.isearch.yaowu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.isearch.yaowu.ISearchYaoWuCommonAdapter;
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

public class ISearchYaoWuZhiNanLiFragment extends BaseFragmentHasFooter implements ISearchUtil.CommonResponseListener {

	private Context mContext;
	private ISearchCommonResponseData mISearchCommonResponseData;
	private ISearchYaoWuCommonAdapter mISearchYaoWuCommonAdapter;
	private List<ISearchCommonResponseData> mSearchData = new ArrayList<ISearchCommonResponseData>();
	private int mPage = 1;
	private boolean isLoading = false;
	private ProgressBar mPbLoadingBar;
	private LinearLayout mEmptyView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_yaowu_zhinan, container, false);
		mListView = (ListView) root.findViewById(R.id.lv_content_list);
		// The footer is added before initViews sets the adapter, since older ListView versions
		// accept footer views only before an adapter is set.
		mListView.addFooterView(onCreateFooterView(inflater));

		initViews(root);
		// Runs after initViews because the request shows mPbLoadingBar, and the response fills the
		// adapter created there.
		getIntents();
		return root;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	
	private void initViews(View root) {
		mPbLoadingBar = (ProgressBar) root.findViewById(R.id.pb_loading_bar);
		// Image loading pauses during flings but not during slow scrolls, and every scroll event
		// is still passed on to mOnScrollListener.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
		mISearchYaoWuCommonAdapter = new ISearchYaoWuCommonAdapter(getActivity());
		mListView.setAdapter(mISearchYaoWuCommonAdapter);
		mEmptyView = (LinearLayout) root.findViewById(R.id.empty_view);
		setLoadedEnd(false);
	}

	private void getIntents() {
		Bundle bundle = getArguments();
		ISearchCommonResponseData iSearchCommonResponseData = (ISearchCommonResponseData) bundle.getSerializable(ISearchUtil.BUNDLE_KEY);
		if(iSearchCommonResponseData != null){
			mISearchCommonResponseData = iSearchCommonResponseData;
			// Marks the first page as in flight, so a footer-triggered requestMoreData cannot send
			// a duplicate page 1.
			isLoading = true;
			requestAllDiseaseRecentlyViewedData();
		}
	}
	
	/**
	 * 上拉加载更多，加载下一页
	 */
    @Override
    public void requestMoreData() {
    	if(!isLoadedEnd() && !isLoading){
        	isLoading = true;
        	requestAllDiseaseRecentlyViewedData();
    	}
    }
    
	public void requestAllDiseaseRecentlyViewedData() {
		mPbLoadingBar.setVisibility(View.VISIBLE);
		JSONObject jsonObject = new JSONObject();
		try {
			// mPage is the next page to fetch: it starts at 1 and onResponse advances it only when
			// a page brings results.
			jsonObject.put("page", mPage);
			jsonObject.put("module", "1");
			jsonObject.put("keyword", mISearchCommonResponseData.getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ISearchUtil.commonRequest(jsonObject, "Isearch/es_search_like", this);
	}

	@Override
	public void onResponse(ISearchCommonResponse iSearchCommonResponse) {	    
		isLoading = false;
	    mPbLoadingBar.setVisibility(View.GONE);
		List<ISearchCommonResponseData> userRecentlyViewed = iSearchCommonResponse.getData_list();
		if(userRecentlyViewed != null && userRecentlyViewed.size()>=1){
			mEmptyView.setVisibility(View.GONE);
			// For example, after a non-empty page 1, mPage becomes 2, so the next requestMoreData
			// asks for page 2.
			mPage++;
			mSearchData.addAll(userRecentlyViewed);
        	mISearchYaoWuCommonAdapter.setData(mSearchData,"");
		} else {
			// An empty page when mPage is still 1 means the keyword has no results at all; an
			// empty later page only ends paging.
			if(mPage == 1){
				mEmptyView.setVisibility(View.VISIBLE);
			}else{
				mEmptyView.setVisibility(View.GONE);
			}
			setLoadedEnd(true);
		}
	}

	@Override
	public void onError(String tips) {
		mPbLoadingBar.setVisibility(View.GONE);
		// Any failure stops further paging. The empty view is shown only when no page is listed.
		setLoadedEnd(true);
		if(mPage == 1){
			mEmptyView.setVisibility(View.VISIBLE);
		}
	}
}
