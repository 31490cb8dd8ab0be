/*
 * Shows a paged list of entries fetched from "/Isearch/getLatestPeriodical", one page per request.
 * onCreateView builds the list and its footer, wires the adapter in initViews, then requests page
 * 1. Later pages come through requestMoreData, which the isLoading flag and the loaded-end flag
 * keep to one request at a time. onResponse appends each non-empty page to mSearchData and
 * advances mPage, while an empty page or an error ends paging and shows the empty view only when
 * nothing was loaded.
 */
package com.ralmetix.medicalimaging.fragment.isearch.qikan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.isearch.qikan.ISearchQiKanCommonAdapter;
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

public class ISearchQiKanZuiXinFragment extends BaseFragmentHasFooter implements ISearchUtil.CommonResponseListener {

    private LinearLayout mEmptyView;
    private Context mContext;
    private ISearchQiKanCommonAdapter mISearchQiKanCommonAdapter;
    private ProgressBar mPbLoadingBar;
    /**
     * Next page to request; it advances only after a page with at least one item, so onResponse
     * and onError compare it with 1 to tell an empty first page from the end of a longer list.
     */
    private int mPage = 1;
    /**
     * Set before each page request so scroll events cannot start a second page request while one is
     * in flight. The first request from onCreateView sets it as well.
     */
    private boolean isLoading = false;//正在加载
    /**
     * Every item received so far, in page order; the adapter is handed this whole list after each
     * page, not just the newest page.
     */
    private List<ISearchCommonResponseData> mSearchData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_isearch_qikan_zuixin, container, false);
        mListView = (ListView) root.findViewById(R.id.lv_content_list);
        // The footer is added before initViews sets the adapter; on older platform versions
        // ListView rejects a footer added after setAdapter.
        mListView.addFooterView(onCreateFooterView(inflater));
        initViews(root);
        isLoading = true;
        // Must follow initViews: the request shows mPbLoadingBar, and its response uses the
        // adapter and the empty view, all assigned there.
        requestAllDiseaseRecentlyViewedData();
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

    }

    private void initViews(View root) {
        root.findViewById(R.id.iv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mPbLoadingBar = (ProgressBar) root.findViewById(R.id.pb_loading_bar);
        mPbLoadingBar.setVisibility(View.GONE);
        // Universal Image Loader pauses image loading only while the list flings, not during a
        // normal scroll, and forwards every scroll event to mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        mISearchQiKanCommonAdapter = new ISearchQiKanCommonAdapter(getActivity());
        mListView.setAdapter(mISearchQiKanCommonAdapter);
        // Paging starts open; only onResponse or onError close it.
        setLoadedEnd(false);
        mEmptyView = (LinearLayout) root.findViewById(R.id.empty_view);
    }

    @Override
    public void requestMoreData() {
        // Example: while page 2 is in flight, isLoading is true and further calls do nothing; once
        // loaded end is set, no call starts a request again.
        if (!isLoadedEnd()&&!isLoading) {
            isLoading = true;
            requestAllDiseaseRecentlyViewedData();
        }
    }

    /**
     * 请求要求的数据
     */
    public void requestAllDiseaseRecentlyViewedData() {
        mPbLoadingBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", mPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The result arrives in onResponse or onError on this fragment.
        ISearchUtil.commonRequest(jsonObject, "/Isearch/getLatestPeriodical", this);
    }

    @Override
    public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
        // Cleared first so the next requestMoreData call can start another page.
        isLoading = false;
        mPbLoadingBar.setVisibility(View.GONE);
        List<ISearchCommonResponseData> userRecentlyViewed = iSearchCommonResponse.getData_list();
        if (userRecentlyViewed != null && userRecentlyViewed.size() >= 1) {
            mEmptyView.setVisibility(View.GONE);
            // Example: page 1 returns 20 items, so mPage becomes 2 and the list holds 20; if page
            // 2 then returns none, loaded end is set and the empty view stays hidden because mPage
            // is 2.
            mPage++;
            mSearchData.addAll(userRecentlyViewed);
            mISearchQiKanCommonAdapter.openLightText(true).setData(mSearchData, "44");
        } else {
            if (mPage == 1) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
            setLoadedEnd(true);
        }
    }

    @Override
    public void onError(String tips) {
        mPbLoadingBar.setVisibility(View.GONE);
        // An error ends paging for good; requestMoreData will not retry after this.
        setLoadedEnd(true);
        if (mPage == 1) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }
}
