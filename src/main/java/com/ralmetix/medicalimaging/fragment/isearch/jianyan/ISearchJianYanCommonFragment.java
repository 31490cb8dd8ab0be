/*
 * Shows one iSearch lab-test category as a list whose content and behaviour depend on the class
 * type passed in the fragment arguments. requestData picks an endpoint per type and sends the
 * request with this fragment as the response listener. Types 22 and 25 get a search header, an
 * alphabetically sorted list with category titles built on a background thread, and a letter side
 * bar that jumps through that list. Type 22 also shows a locally cached list first and refreshes
 * that cache from the network. Types 23 and 24 show the server list unsorted. A select mode lets
 * the user pick items and add them to the home page.
 */
package com.ralmetix.medicalimaging.fragment.isearch.jianyan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.isearch.jianyan.ISearchJianYanCommonAdapter;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchCommonCacheModule;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchCommonSouSuoHeadView;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchSideBar;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click, response and side-bar listener, so the views and ISearchUtil call
 * back into the methods below.
 */
public class ISearchJianYanCommonFragment extends BaseFragment implements View.OnClickListener, ISearchUtil.CommonResponseListener, ISearchSideBar.OnTouchingLetterChangedListener {
    private PinnedSectionListView mLvContentList;
    private ISearchJianYanCommonAdapter mISearchJianYanCommonAdapter;
    private String mName;
    private String mClassType;
    private Activity mAtivity;
    /**
     * Holds the sorted, titled list only for types 22 and 25. It is written on a worker thread and
     * then read on the UI thread, and onTouchingLetterChanged searches it.
     */
    private List<ISearchCommonResponseData> mDatas;
    private Context mContext;
    private TextView mTvSelect;
    private boolean isSelecting = false;
    private TextView mTvAddToHome;
    private ISearchSideBar mIsbSlideBar;
    private ProgressBar mPbLoadingBar;
    private ImageView mIvFinish;
    /**
     * True once a network index list has arrived for type 22. Together with mHasCacheData, it
     * decides whether applySuoYinData updates the screen or only the cache.
     */
    private boolean mIsNetworkData = false;
    /**
     * Set when a non-empty type-22 cache was shown, which also means mDatas already holds titled
     * data taken from that cache.
     */
    private boolean mHasCacheData = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_isearch_jianyan, container, false);
        // getIntents must run first: initViews reads mName for the title, and requestData switches
        // on mClassType.
        getIntents();
        initViews(rootView);
        requestData();
        return rootView;
    }

    private void getIntents() {
        // Needs arguments carrying this serialized item with a class type; requestData depends on
        // mClassType being set.
        ISearchCommonResponseData iSearchCommonResponseData = (ISearchCommonResponseData) getArguments().getSerializable("ISearchCommonResponseData");
        if (iSearchCommonResponseData != null) {
            mClassType = iSearchCommonResponseData.getClass_type();
            mName = iSearchCommonResponseData.getName();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAtivity = activity;
        mContext = activity;
    }

    private void initViews(View rootView) {
        // 初始化右侧slid
        mIsbSlideBar = (ISearchSideBar) rootView.findViewById(R.id.isb_slide_bar);
        mIsbSlideBar.setOnTouchingLetterChangedListener(this);

        // 关闭按钮
        mIvFinish = (ImageView) rootView.findViewById(R.id.iv_finish);
        mIvFinish.setOnClickListener(this);


        // 选择按钮
        mTvSelect = (TextView) rootView.findViewById(R.id.tv_select);
        mTvSelect.setOnClickListener(this);


        // 加入首页按钮
        mTvAddToHome = (TextView) rootView.findViewById(R.id.tv_add_to_home);
        mTvAddToHome.setOnClickListener(this);

        // 初始化检验报告列表
        mLvContentList = (PinnedSectionListView) rootView.findViewById(R.id.lv_content_list);
        mISearchJianYanCommonAdapter = new ISearchJianYanCommonAdapter(mContext);
        mLvContentList.setAdapter(mISearchJianYanCommonAdapter);

        // 设置监听器，监听当常用科室选中状态变化时更改加入首页的文字颜色
        mISearchJianYanCommonAdapter.setOnCommonKeshiItemSelectStatusChangeListener(new ISearchUtil.OnCommonKeshiItemSelectStatusChangeListener() {
            @Override
            public void onCommonKeshiItemSelectStatusChange() {
                // The add-to-home text is highlighted whenever at least one item is selected and
                // grey otherwise; showSelectStyle applies the same rule when select mode opens.
                mTvAddToHome.setTextColor(mContext.getResources().getColor(mISearchJianYanCommonAdapter.getSelectedDataList().size() > 0 ? R.color.theme : R.color._999999));
            }
        });

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setText(mName);

        mPbLoadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading_bar);

    }

    public void requestData() {
        String requestURL = "";
        // Types 25 and 22 hide the select button and show the letter side bar. Types 23 and 24
        // only set the endpoint.
        switch (mClassType) {
            case "23":
                requestURL = "/Isearch/getAllPanels";
                break;
            case "24":
                requestURL = "/Isearch/getAllCheckoutSystems";
                break;
            case "25":
                mTvSelect.setVisibility(View.GONE);
                mIsbSlideBar.setVisibility(View.VISIBLE);
                requestURL = "/Isearch/getAllCheckoutFactors";
                break;

            case "22":
                mTvSelect.setVisibility(View.GONE);

                // 加载缓存数据
                ISearchCommonCacheModule ISearchJianYanSuoYin = ISearchUtil.getCommonSuoYinCache(mContext, "ISearchJianYanSuoYin");
                if (ISearchJianYanSuoYin != null) {
                    List<ISearchCommonResponseData> iSearchCommonResponseDatas = ISearchJianYanSuoYin.getISearchCommonResponseDatas();
                    if (iSearchCommonResponseDatas != null && iSearchCommonResponseDatas.size() > 0) {
                        mIsNetworkData = false;
                        mHasCacheData = true;
                        applySuoYinData(iSearchCommonResponseDatas);
                    }
                }



                mIsbSlideBar.setVisibility(View.VISIBLE);
                requestURL = "/Isearch/getAllCheckoutIndex";
                break;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("class_type", mClassType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply arrives in onResponse or onError on this fragment.
        ISearchUtil.commonRequest(jsonObject, requestURL, this);
    }

    @Override
    public void onResponse(ISearchCommonResponse iSearchCommonResponse) {

        // Only a non-empty list is applied. An empty or missing one leaves the list as it is and
        // hides the loading bar.
        if (TextUtils.equals("22", mClassType)) {
            List<ISearchCommonResponseData> checkoutList = iSearchCommonResponse.getCheckoutList();
            if (checkoutList != null && checkoutList.size() > 0) {
                mIsNetworkData = true;
                // mIsNetworkData is set before the call: if the cache was already shown,
                // applySuoYinData only re-sorts and saves this list.
                applySuoYinData(checkoutList);
            } else {
                mPbLoadingBar.setVisibility(View.GONE);
            }
        } else if (TextUtils.equals("25", mClassType)) {
            List<ISearchCommonResponseData> data_list = iSearchCommonResponse.getData_list();
            if (data_list != null && data_list.size() > 0) {
                applyFactorsData(data_list);
            } else {
                mPbLoadingBar.setVisibility(View.GONE);
            }

        } else {
            // Types 23 and 24 pass the list straight to the adapter, unsorted and without titles,
            // even when it is empty or missing.
            mPbLoadingBar.setVisibility(View.GONE);
            List<ISearchCommonResponseData> data_list = iSearchCommonResponse.getData_list();
            mISearchJianYanCommonAdapter.openShowRightArrow(true).setData(data_list, mClassType);
        }
    }

    private void applyFactorsData(final List<ISearchCommonResponseData> data_list) {
        // The list is stored on the static field before the header view is built with mode "22.5".
        ISearchUtil.sJianYanFactorsData = data_list;

        ISearchCommonSouSuoHeadView iSearchCommonSouSuoHeadView = new ISearchCommonSouSuoHeadView(mContext);
        iSearchCommonSouSuoHeadView.setData(mAtivity, "22.5");

        // 将搜索模块加载进listView的头部
        mLvContentList.addHeaderView(iSearchCommonSouSuoHeadView);

        // Sorting and title insertion run off the UI thread. Only the adapter update and hiding
        // the loading bar are posted back to the activity's UI thread.
        new Thread() {
            @Override
            public void run() {
                mDatas = ISearchUtil.addCategoryTitle(ISearchUtil.SortByAbc(data_list));
                mAtivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mISearchJianYanCommonAdapter.openShowRightArrow(true).setData(mDatas, mClassType);
                        mPbLoadingBar.setVisibility(View.GONE);
                    }
                });
            }
        }.start();

    }

    private void applySuoYinData(final List<ISearchCommonResponseData> checkoutList) {
        // The cache is already on screen with its header, so the fresh network list is sorted,
        // titled and saved for the next visit without touching the displayed list.
        if (mIsNetworkData && mHasCacheData) {
            new Thread() {
                @Override
                public void run() {
                    List<ISearchCommonResponseData> data = ISearchUtil.addCategoryTitle(ISearchUtil.SortByAbc(checkoutList));
                    ISearchUtil.saveCommonSuoYinCache(mContext, data, "ISearchJianYanSuoYin");
                }
            }.start();
        } else {
                    // Reached either from the cache with no network data yet, or from the network
                    // with no cache. In both cases this first display adds the search header.
                    ISearchUtil.sJianYanSuoYinData = checkoutList;
                    ISearchCommonSouSuoHeadView iSearchCommonSouSuoHeadView = new ISearchCommonSouSuoHeadView(mContext);
                    iSearchCommonSouSuoHeadView.setData(mAtivity, "22");

                    // 将搜索模块加载进listView的头部
                    mLvContentList.addHeaderView(iSearchCommonSouSuoHeadView);
                    new Thread() {
                        @Override
                        public void run() {
                            // Cached lists were saved after addCategoryTitle, so they are shown as
                            // they are. A network list is sorted, titled and saved first.
                            if (mHasCacheData) {
                                mDatas = checkoutList;
                            } else {
                                mDatas = ISearchUtil.addCategoryTitle(ISearchUtil.SortByAbc(checkoutList));
                                ISearchUtil.saveCommonSuoYinCache(mContext, mDatas, "ISearchJianYanSuoYin");
                            }
                            mAtivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mISearchJianYanCommonAdapter.openShowRightArrow(true).openLightText(true).setData(mDatas, mClassType);
                                    mPbLoadingBar.setVisibility(View.GONE);
                                }
                            });
                        }
                    }.start();
        }
    }

    @Override
    public void onError(String tips) {
        // Only the loading bar is hidden; any list already shown, such as cached type-22 data,
        // stays.
        mPbLoadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                getActivity().finish();
                break;
            case R.id.tv_select:
                // The flag flips after the style change, so each tap alternates between select
                // mode and the default view.
                if (isSelecting) {
                    showDefaultStyle();
                    isSelecting = false;
                } else {
                    showSelectStyle();
                    isSelecting = true;
                }
                break;
            case R.id.tv_add_to_home:
                // Adding to the home page always leaves select mode before sending the selected
                // items.
                showDefaultStyle();
                isSelecting = false;
                requestAddToHome();
                break;

        }
    }

    private void showSelectStyle() {
        mTvAddToHome.setVisibility(View.VISIBLE);
        mIvFinish.setVisibility(View.GONE);
        mISearchJianYanCommonAdapter.openSelect(true);
        mTvSelect.setText("完成");
        List<ISearchCommonResponseData> selectedDataList = mISearchJianYanCommonAdapter.getSelectedDataList();
        // Opening select mode may find items still selected, so the text colour is set from the
        // current selection.
        if (selectedDataList.size() > 0) {
            mTvAddToHome.setTextColor(mContext.getResources().getColor(R.color.theme));
        } else {
            mTvAddToHome.setTextColor(mContext.getResources().getColor(R.color._999999));
        }
    }

    private void showDefaultStyle() {
        mTvAddToHome.setVisibility(View.GONE);
        mIvFinish.setVisibility(View.VISIBLE);
        mISearchJianYanCommonAdapter.openSelect(false);
        mTvSelect.setText("选择");
    }

    private void requestAddToHome() {
        List<ISearchCommonResponseData> selectedDataList = mISearchJianYanCommonAdapter.getSelectedDataList();
        for (ISearchCommonResponseData iSearchCommonResponseData : selectedDataList) {
            // Each selected item is stamped with this fragment's class type before being sent.
            iSearchCommonResponseData.setClass_type(mClassType);
        }

        // The cast requires the adapter to return its selection as an ArrayList. Selections are
        // cleared right after the request is handed over.
        ISearchUtil.requestAddToHome((ArrayList<ISearchCommonResponseData>) selectedDataList);
        mISearchJianYanCommonAdapter.clearSelected();
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        if (!TextUtils.isEmpty(s) && mDatas != null && mDatas.size() > 0) {

            for (int i = 0; i < mDatas.size(); i++) {
                ISearchCommonResponseData iSearchCommonResponseData = mDatas.get(i);
                if (iSearchCommonResponseData != null && TextUtils.equals(s, iSearchCommonResponseData.getFistletter())) {
                    // ListView positions count header views. With one search header and the first
                    // "B" item at index 5 of mDatas, the list selects position 6.
                    mLvContentList.setSelection(i + mLvContentList.getHeaderViewsCount());
                    return;
                }
            }

        }
    }
}
