/*
 * Shows an alphabetical disease index that can be jumped through by letter from a side bar. A
 * cached copy is shown at once if one exists, and the full index is then fetched from
 * /Isearch/getAllIndexes either way. The two flags decide what applyData does with a list. When
 * cached data is already on screen, a fresh server list is only sorted, given category titles and
 * written back to the cache on a worker thread, so it appears on the next visit. Otherwise the
 * list is prepared on a worker thread and bound to the adapter on the UI thread.
 */
package com.ralmetix.medicalimaging.fragment.isearch.jibing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.isearch.jibing.ISearchJiBingChineseEnglistSortAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.isearch.ISearchGetAllIndexesResponseVo;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchCommonCacheModule;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchCommonSouSuoHeadView;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchSideBar;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.List;

import org.json.JSONObject;

public class ISearchJiBingSuoYinFragment extends BaseFragment implements View.OnClickListener, ISearchSideBar.OnTouchingLetterChangedListener {

    /**
     * Kept apart from mContext because only the activity can post work to the UI thread and it is
     * passed to the search header.
     */
    private Activity mAtivity;
    private Context mContext;
    private ProgressBar mPbLoadingBar;
    private ListView mLvContentList;
    private ImageView mIvFinish;
    private ISearchJiBingChineseEnglistSortAdapter mISearchJiBingChineseEnglistSortAdapter;
    /**
     * Set on a worker thread just before the adapter is filled. It stays null until the first
     * bind, so letter touches before then do nothing.
     */
    private List<ISearchCommonResponseData> mDatas;
    /**
     * True once a non-empty server list has arrived; together with mHasCacheData it picks the
     * branch in applyData.
     */
    private boolean mIsNetworkData = false;
    /**
     * True when a non-empty cached list was found at creation; such lists are already sorted and
     * titled.
     */
    private boolean mHasCacheData = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_isearch_suoyin, container, false);
        initViews(root);
        // Runs after initViews because a cache hit goes straight to applyData, which needs the
        // list, adapter and progress bar.
        initCache();
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAtivity = activity;
        // The application context builds the adapter and header and reads and writes the cache.
        mContext = activity.getApplicationContext();
    }

    private void initViews(View rootView) {
        mPbLoadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading_bar);
        mIvFinish = (ImageView) rootView.findViewById(R.id.iv_finish);
        mIvFinish.setOnClickListener(this);

        mLvContentList = (ListView) rootView.findViewById(R.id.lv_content_list);
        mISearchJiBingChineseEnglistSortAdapter = new ISearchJiBingChineseEnglistSortAdapter(mContext);
        mLvContentList.setAdapter(mISearchJiBingChineseEnglistSortAdapter);

        ISearchSideBar isb_slide_bar = (ISearchSideBar) rootView.findViewById(R.id.isb_slide_bar);
        isb_slide_bar.setOnTouchingLetterChangedListener(this);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        if (TextUtils.isEmpty(s) || mDatas == null || mDatas.size() <= 0) {
            return;
        }
        for (int i = 0; i < mDatas.size(); i++) {
            ISearchCommonResponseData iSearchCommonResponseData = mDatas.get(i);
            // The scan runs from the top and stops at the first entry whose first letter equals
            // the touched one.
            if (iSearchCommonResponseData != null && TextUtils.equals(s, iSearchCommonResponseData.getFistletter())) {
                // Adding the header count skips the search header so list rows line up with
                // mDatas. With one header, the match at index 4 becomes row 5.
                mLvContentList.setSelection(i + mLvContentList.getHeaderViewsCount());
                return;
            }
        }
    }

    private void initCache() {
        // The class name is the cache key, and both save calls in applyData use the same key.
        ISearchCommonCacheModule cacheModule = ISearchUtil.getCommonSuoYinCache(mContext, "ISearchJiBingSuoYinFragment");
        if (cacheModule != null) {
            List<ISearchCommonResponseData> iSearchCommonResponseDatas = cacheModule.getISearchCommonResponseDatas();
            if (iSearchCommonResponseDatas != null && iSearchCommonResponseDatas.size() > 0) {
                // The flags are set before applyData so the cached list takes the display branch
                // and is not sorted again.
                mIsNetworkData = false;
                mHasCacheData = true;
                applyData(iSearchCommonResponseDatas);
            }
        }
        // Runs whether or not the cache hit, so the cache is refreshed on every creation.
        requestData();
    }


    public void requestData() {

        SimpleRequest request = new SimpleRequest<>("/Isearch/getAllIndexes",
                new JSONObject(), new BaseParser(),
                new ICallBack() {

                    @Override
                    public void onRespose(BaseParser parser) {
                        // A code of "0" means success. Any other code shows the server's tips as a
                        // centred toast.
                        if (TextUtils.equals("0", parser.getCode())) {
                            String responseString = parser.getString();
                            if (!TextUtils.isEmpty(responseString)) {
                                ISearchGetAllIndexesResponseVo searchGetAllIndexesResponseVo = Json_U.json2Obj(responseString, ISearchGetAllIndexesResponseVo.class);
                                if (searchGetAllIndexesResponseVo != null) {
                                    ISearchGetAllIndexesResponseVo.ResponseBean response = searchGetAllIndexesResponseVo.getResponse();
                                    if (response != null) {
                                        List<ISearchCommonResponseData> indexList = response.getIndexList();
                                        // A missing or empty list changes nothing and shows no
                                        // toast.
                                        if (indexList != null && indexList.size() > 0) {
                                            // Set before applyData, so when cached data is already
                                            // shown the new list only updates the cache.
                                            mIsNetworkData = true;
                                            applyData(indexList);
                                        }
                                    }
                                }
                            }
                        } else {
                            new ToastView(App.getContext(), parser.getTips()).showCenter();
                        }

                    }
                });

        HttpUtil.addRequest(request);
    }


    private void applyData(final List<ISearchCommonResponseData> data_list) {
        // Both flags are true only when a server list arrives after cached data was displayed.
        // That list goes to the cache without touching the screen.
        if(mIsNetworkData && mHasCacheData){
            new Thread() {
                @Override
                public void run() {
                    List<ISearchCommonResponseData> data = ISearchUtil.addCategoryTitle(ISearchUtil.SortByAbc(data_list));
                    ISearchUtil.saveCommonSuoYinCache(mContext, data, "ISearchJiBingSuoYinFragment");
                }
            }.start();
        }else{
            // The list is published statically before the empty check, so an empty list is stored
            // there too.
            ISearchUtil.sJiBingSuoYinData = data_list;

            if (data_list != null && data_list.size() > 0) {
                ISearchCommonSouSuoHeadView iSearchCommonSouSuoHeadView = new ISearchCommonSouSuoHeadView(mContext);
                iSearchCommonSouSuoHeadView.setData(mAtivity, "15");
                // Each pass through this branch adds one more header.
                mLvContentList.addHeaderView(iSearchCommonSouSuoHeadView);
                new Thread() {
                    @Override
                    public void run() {
                        // Cached lists were saved already sorted with titles, so they are used as
                        // they are. Server lists are sorted, titled and cached here.
                        if (mHasCacheData) {
                            mDatas = data_list;
                        } else {
                            mDatas = ISearchUtil.addCategoryTitle(ISearchUtil.SortByAbc(data_list));
                            ISearchUtil.saveCommonSuoYinCache(mContext, mDatas, "ISearchJiBingSuoYinFragment");
                        }
                        // The progress bar and adapter are touched only on the UI thread, after
                        // mDatas has been assigned.
                        mAtivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPbLoadingBar.setVisibility(View.GONE);
                                mISearchJiBingChineseEnglistSortAdapter.setData(mDatas, "", true);
                            }
                        });
                    }
                }.start();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                // The back icon closes the host activity.
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
