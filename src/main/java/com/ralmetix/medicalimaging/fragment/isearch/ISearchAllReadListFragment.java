/*
 * Shows the user's reading history as a paged list, with the items the user selects convertible
 * into favourite records. Pages come from "/Isearch/getUserReadingList" through
 * ISearchUtil.commonRequest, and this fragment is the listener that receives the result.
 * onCreateView asks for page 1, and requestMoreData asks for each later page. onResponse appends a
 * non-empty page and advances mPage; an empty page marks the list as finished. onResume flags the
 * entry matching mISearchCommonResponseData, when that field is set, as read.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.isearch.ISearchReadListAdapter;
import com.ralmetix.medicalimaging.bean.AllFavouriteResponseData;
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

public class ISearchAllReadListFragment extends BaseFragmentHasFooter implements ISearchUtil.CommonResponseListener {

    private ProgressBar mPbLoadingBar;
    private ISearchReadListAdapter mISearchReadListAdapter;
    private Context mContext;
    /**
     * Next page to request; it starts at 1 and advances only after a non-empty page, so it is
     * still 1 while nothing has loaded.
     */
    private int mPage = 1;
    private String mFrom;
    private LinearLayout mEmptyView;//空列表背景
    /**
     * Blocks overlapping page requests; it is set before each request and cleared in onResponse.
     */
    private boolean isLoading = false;
    private ArrayList<ISearchCommonResponseData> mReadList = new ArrayList<>();//已读列表集合
    private ISearchCommonResponseData mISearchCommonResponseData;//当前阅读的数据


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_jibing_alldiseaserecentlyviewed, container, false);
        mListView = (ListView) root.findViewById(R.id.lv_content_list);//ListView列表
        // The footer is added before initViews attaches the adapter, an order older ListView
        // versions require.
        mListView.addFooterView(onCreateFooterView(inflater));//列表底部加载View
        initViews(root);
        // Marked as loading before the first request, so a scroll during that load cannot ask for
        // page 1 a second time.
        isLoading = true;
        requestAllReadListData();
        return root;
    }

    private void initViews(View root) {
        mPbLoadingBar = (ProgressBar) root.findViewById(R.id.pb_loading_bar);//加载进度条

        // Image loading pauses only while the list is flung, not during a normal scroll, and
        // scroll events are still forwarded to the base class's mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        mISearchReadListAdapter = new ISearchReadListAdapter(getActivity());
        mListView.setAdapter(mISearchReadListAdapter);
        setLoadedEnd(false);

        mEmptyView = (LinearLayout) root.findViewById(R.id.empty_view);
        mFrom = getActivity().getIntent().getStringExtra("from");

    }

    @Override
    public void onResume() {
        // TextUtils.equals treats two null ids as equal; every matching entry gets is_read "1"
        // before the whole list is handed back to the adapter.
        if (mISearchCommonResponseData != null) {
            String id = mISearchCommonResponseData.getId();
            for (ISearchCommonResponseData iSearchCommonResponseData : mReadList) {
                if (TextUtils.equals(id, iSearchCommonResponseData.getId())) { //阅读过的数据 变为已读
                    iSearchCommonResponseData.setIs_read("1");
                }
            }
            mISearchReadListAdapter.setData(mReadList);
        }
        super.onResume();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void requestMoreData() {
        // A request is allowed only when more pages may exist and none is in flight.
        if (!isLoadedEnd() && !isLoading) {
            isLoading = true;
            requestAllReadListData();
        }
    }

    /**
     * 网络请求
     */
    public void requestAllReadListData() {
        mPbLoadingBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", mPage);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        // The result arrives through this fragment's onResponse or onError.
        ISearchUtil.commonRequest(jsonObject, "/Isearch/getUserReadingList", this);
    }

    /**
     * 网络响应
     */
    @Override
    public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
        isLoading = false;
        mPbLoadingBar.setVisibility(View.GONE);
        List<ISearchCommonResponseData> readingList = iSearchCommonResponse.getReadingList();
        // Example: page 1 returns 20 items, so mPage becomes 2 and the list holds 20; if page 2
        // then returns nothing, mPage is not 1, so the empty background stays hidden and paging
        // stops.
        if (readingList != null && readingList.size() >= 1) {
            mEmptyView.setVisibility(View.GONE);//隐藏空列表背景
            mPage++;//下一页
            mReadList.addAll(readingList);//集合添加数据
            mISearchReadListAdapter.setData(mReadList);//已读列表集合数据给列表
        } else {
            if (mPage == 1) {
                mEmptyView.setVisibility(View.VISIBLE);//显示空列表背景
            } else {
                mEmptyView.setVisibility(View.GONE);//隐藏空列表背景
            }
            setLoadedEnd(true);
        }
    }

    @Override
    public void onError(String tips) {
        mPbLoadingBar.setVisibility(View.GONE);
        setLoadedEnd(true);
        // Any error stops further paging; the empty background appears only if no page has loaded
        // yet.
        mEmptyView.setVisibility(mReadList.isEmpty() ? View.VISIBLE : View.GONE);//显示空列表背景
    }

    /**
     * 选择阅读 设置选择样式
     */
    public void setIsSelectStyle(boolean isSelect) {
        if (checkObject(mISearchReadListAdapter)) {
            mISearchReadListAdapter.setIsSelectStyle(isSelect);
        }
    }

    /**
     * 获得已读对象
     */
    public ArrayList<ISearchCommonResponseData> getData() {
        // Returns the adapter's selection list as is.
        return mISearchReadListAdapter.getSelectedList();
    }

    public ArrayList<AllFavouriteResponseData> getSelectedData() {
        ArrayList<AllFavouriteResponseData> allFavouriteResponseDatas = new ArrayList<>();
        ArrayList<ISearchCommonResponseData> selectedList = mISearchReadListAdapter.getSelectedList();

        // With nothing selected, an empty list is returned.
        if (selectedList != null && selectedList.size() > 0) {
            for (ISearchCommonResponseData iSearchCommonResponseData : selectedList) {
                AllFavouriteResponseData allFavouriteResponseData = new AllFavouriteResponseData();
                allFavouriteResponseData.setFavourite_id(iSearchCommonResponseData.getId());
                // Each selected item becomes a favourite entry holding its id and the fixed type
                // "11".
                allFavouriteResponseData.setData_type("11");
                allFavouriteResponseDatas.add(allFavouriteResponseData);
            }
        }
        return allFavouriteResponseDatas;
    }
}
