/*
 * Shows a paged list of recently viewed items for one module, fetched from
 * /Isearch/getAllRecentlyViewed through ISearchUtil.commonRequest with this fragment as the
 * callback. onCreateView builds the list and footer, reads the module type from the arguments and
 * requests page 1. requestMoreData asks for the next page only while no request is in flight and
 * the end has not been reached. onResponse appends each non-empty page to mUserRecentlyViewed and
 * advances mPage, while an empty page or an error marks the end. Item clicks open the entry, and
 * long clicks offer add-to-home or removal, both indexed into the same accumulated list.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.content.Context;
import android.content.DialogInterface;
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
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部最近浏览
 */
public class ISearchCommonAllRecentlyFragment extends BaseFragmentHasFooter
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,ISearchUtil.CommonResponseListener {

    private Context mContext;
    private LinearLayout mEmptyView;
    private ProgressBar  mPbLoadingBar;
    /**
     * Next page to request. It starts at 1 and is raised only after a non-empty page arrives, so
     * an empty or failed request leaves it unchanged.
     */
    private int mPage = 1;
    /**
     * Guards against overlapping requests: it is set before each request and cleared in
     * onResponse. onError does not clear it, but onError also marks the end, so requestMoreData
     * stays blocked either way.
     */
    private boolean isLoading = false;
    /**
     * Accumulates every page received. The adapter is handed this same list, and click positions
     * index into it.
     */
    private List<ISearchCommonResponseData> mUserRecentlyViewed = new ArrayList<ISearchCommonResponseData>();
    private ISearchJiBingChangYongHeadAdapter mISearchJiBingChangYongHeadAdapter;

    /**
     * Static, so the value read by the most recently created instance is the one every instance
     * sends.
     */
    public static String mModuleType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_jibing_alldiseaserecentlyviewed, container, false);
        mListView = (ListView) root.findViewById(R.id.lv_content_list);
        mListView.addFooterView(onCreateFooterView(inflater));
        initViews(root);

        // Must be read before the first request, because requestAllDiseaseRecentlyViewedData sends
        // it as the module field.
        mModuleType = getArguments().getString(ISearchUtil.REQUEST_MODULE_TYPE);

        // Set directly rather than through requestMoreData, so a scroll during the first load
        // cannot start a second request for page 1.
        isLoading = true;
        requestAllDiseaseRecentlyViewedData();
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void initViews(View root){
        mPbLoadingBar = (ProgressBar) root.findViewById(R.id.pb_loading_bar);
        // Image loading pauses only while flinging (pauseOnScroll false, pauseOnFling true), and
        // scroll events are still forwarded to the base class's mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false,
                true, mOnScrollListener));
        mISearchJiBingChangYongHeadAdapter = new ISearchJiBingChangYongHeadAdapter(getActivity());

        mListView.setAdapter(mISearchJiBingChangYongHeadAdapter);
        mListView.setOnItemLongClickListener(this);
        mListView.setOnItemClickListener(this);

        // A freshly built view starts with paging open again.
        setLoadedEnd(false);
        mEmptyView = (LinearLayout) root.findViewById(R.id.empty_view);

    }

    public void requestMoreData() {
        // Both checks are needed: isLoading blocks a second call for the same page, and
        // isLoadedEnd stops paging after an empty page or an error.
        if(!isLoadedEnd() && !isLoading){
            isLoading = true;
            requestAllDiseaseRecentlyViewedData();
        }
    }

    public void requestAllDiseaseRecentlyViewedData(){
        mPbLoadingBar.setVisibility(View.VISIBLE);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", mPage);
            jsonObject.put("module", mModuleType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ISearchUtil.commonRequest(jsonObject, "/Isearch/getAllRecentlyViewed", this);

    }

    @Override
    public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
        // Hidden on every response, even an empty first page. Only onError on page 1 shows it.
        mEmptyView.setVisibility(View.GONE);
        isLoading = false;
        mPbLoadingBar.setVisibility(View.GONE);
        List<ISearchCommonResponseData> userRecentlyViewed = iSearchCommonResponse.getUserRecentlyViewed();
        // A null or empty page stops paging without touching mPage or the list. For example, if
        // pages 1 and 2 return items and page 3 returns none, mPage stays 3 and no further request
        // is made.
        if(null == userRecentlyViewed || userRecentlyViewed.size() < 1){
            setLoadedEnd(true);
            return;
        }

        mPage++;
        mUserRecentlyViewed.addAll(userRecentlyViewed);
        // The whole accumulated list is passed each time, not just the new page.
        mISearchJiBingChangYongHeadAdapter.setData(mUserRecentlyViewed,true);
    }

    @Override
    public void onError(String tips) {
        mPbLoadingBar.setVisibility(View.GONE);
        setLoadedEnd(true);
        // mPage is still 1 only if no page has loaded yet, so the empty view appears only when
        // nothing is shown.
        if (mPage == 1) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps straight onto mUserRecentlyViewed because the list has no header view.
        final ISearchCommonResponseData iSearchCommonResponseData = mUserRecentlyViewed.get(position);
        if(null != iSearchCommonResponseData){
            ISearchUtil.launchActivity(mContext,iSearchCommonResponseData);
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // which is 0 to add this single item to home and 1 to remove it from recently viewed.
        ISearchUtil.showOnItemLongClickDialog(mContext,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        ArrayList<ISearchCommonResponseData> arrayList = new ArrayList<ISearchCommonResponseData>();
                        arrayList.add(mUserRecentlyViewed.get(position));
                        ISearchUtil.requestAddToHome(arrayList);
                        break;
                    case 1:
                        ISearchUtil.cancleRecentlyViewed(mUserRecentlyViewed.get(position), new ISearchUtil.CancleRecentlyViewedListener() {
                            @Override
                            public void cancleRecentlyViewedSucceed() {
                                // The row is dropped locally only after the server call reports
                                // success, using the position captured at the long press.
                                mUserRecentlyViewed.remove(position);
                                mISearchJiBingChangYongHeadAdapter.notifyDataSetChanged();
                                new ToastView("删除成功").show();
                            }

                            @Override
                            public void cancleRecentlyViewedError() {
                                new ToastView("删除失败").show();
                            }
                        }, mModuleType);
                        break;
                }
            }
        });

        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

}
