/*
 * Shows one of three medicine index screens, chosen by the class type in the fragment arguments,
 * and lets the user pick rows to add to the home page. onCreateView reads the arguments, binds the
 * views and sends the class type through ISearchUtil.commonRequest, which reports back through
 * onResponse or onError on this fragment. For type 26 a cached index is shown first under a search
 * header, and the network list is sorted, sectioned and saved on a worker thread in
 * applySuoYinData. Types 30 and 40 show their list directly, and 40 gets its own search header.
 * Header views shift list positions, so the side bar jump adds the header count to the row index.
 */
package com.ralmetix.medicalimaging.fragment.isearch.yaowu;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.isearch.yaowu.ISearchYaoWuCommonAdapter;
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

public class ISearchYaoWuCommonFragment extends BaseFragment implements View.OnClickListener,
        ISearchUtil.CommonResponseListener, ISearchSideBar.OnTouchingLetterChangedListener {

    /**
     * Host activity, set in onAttach before onCreateView runs; it is used for the adapter, the
     * header views, colours, the cache and runOnUiThread.
     */
    private Activity mAtivity;
    private ImageView mIvFinish;
    private TextView mTvSelect;
    private TextView mTvAddToHome;
    private PinnedSectionListView mLvContentList;
    private ISearchYaoWuCommonAdapter mISearchYaoWuCommonAdapter;
    private ProgressBar mPbLoadingBar;
    private ISearchSideBar mIsbSlideBar;
    /**
     * Sorted, sectioned index rows scanned by the side bar; set on a worker thread in
     * applySuoYinData and left null for types 30 and 40.
     */
    private List<ISearchCommonResponseData> mCommonResponseDatas;

    private boolean isSelecting = false;
    /**
     * Together with mHasCacheData, this flag chooses the branch taken in applySuoYinData; it is
     * set only for a non-empty type 26 network list.
     */
    private boolean mIsNetworkData = false; // 是否有网络数据
    /**
     * Set when a non-empty cached index was shown at start; a later network list then only
     * refreshes the cache.
     */
    private boolean mHasCacheData = false; // 是否有缓存数据
    private String mClassType; // 类型
    private String mName; // 名称

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments, then views, then the request: the title needs mName, and requestData touches
        // the side bar, the select button and the adapter.
        View rootView = inflater.inflate(R.layout.fragment_isearch_yaowu, container, false);
        getIntents();
        initViews(rootView);
        requestData();
        return rootView;
    }

    /**
     * 获取参数
     */
    private void getIntents() {
        // getArguments must be non-null; without this entry mClassType stays null, and the switch
        // in requestData throws NullPointerException.
        ISearchCommonResponseData iSearchCommonResponseData =
                (ISearchCommonResponseData) getArguments().getSerializable("ISearchCommonResponseData");
        if(iSearchCommonResponseData != null){
            mClassType = iSearchCommonResponseData.getClass_type();
            mName = iSearchCommonResponseData.getName();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAtivity = activity;
    }

    /**
     * 初始化View
     */
    private void initViews(View rootView) {
        mIvFinish = (ImageView) rootView.findViewById(R.id.iv_finish);
        mIvFinish.setOnClickListener(this);
        mTvSelect = (TextView) rootView.findViewById(R.id.tv_select);
        mTvSelect.setOnClickListener(this);
        mTvAddToHome = (TextView) rootView.findViewById(R.id.tv_add_to_home);
        mTvAddToHome.setOnClickListener(this);

        mLvContentList = (PinnedSectionListView) rootView.findViewById(R.id.lv_content_list);
        mISearchYaoWuCommonAdapter = new ISearchYaoWuCommonAdapter(mAtivity);
        mLvContentList.setAdapter(mISearchYaoWuCommonAdapter);
        mISearchYaoWuCommonAdapter.setOnCommonKeshiItemSelectStatusChangeListener(new ISearchUtil.OnCommonKeshiItemSelectStatusChangeListener() {
            @Override
            public void onCommonKeshiItemSelectStatusChange() {
                // Theme colour when at least one row is selected, grey otherwise.
                mTvAddToHome.setTextColor(mAtivity.getResources().getColor(mISearchYaoWuCommonAdapter.getSelectedDataList().size() > 0 ? R.color.theme : R.color._999999));
            }
        });

        ((TextView) rootView.findViewById(R.id.tv_title)).setText(mName);
        mPbLoadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading_bar);
        mIsbSlideBar = (ISearchSideBar) rootView.findViewById(R.id.isb_slide_bar);
        mIsbSlideBar.setOnTouchingLetterChangedListener(this);
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        // Jumps to the first row whose first letter equals the touched letter, offsetting the index
        // by the list's header views. With no match nothing moves.
        if(!TextUtils.isEmpty(letter) && mCommonResponseDatas != null && mCommonResponseDatas.size() > 0){
            for (int i = 0; i < mCommonResponseDatas.size(); i++) {
                ISearchCommonResponseData data = mCommonResponseDatas.get(i);
                if(data != null){
                    String abc = data.getFistletter();
                    if(TextUtils.equals(letter, abc)){
                        // Example: with one header view, a match at row 3 selects list position 4.
                        mLvContentList.setSelection(i + mLvContentList.getHeaderViewsCount());
                        break;
                    }
                }
            }
        }
    }

    /**
     * 请求数据
     */
    public void requestData() {
        // For any type other than 26, 30 or 40 the path stays empty and the request is still sent.
        String requestURL = "";
        switch (mClassType) {
            case "30":
                requestURL = "/Isearch/getAllCheckoutIndex";
                break;

            // 药品索引二级课目
            case "40":
                requestURL = "/Isearch/getMedicineFirstChapter";
                break;

            // 药品索引首页
            case "26":
                // A non-empty cache is shown before the network answers and marked cache-only, so
                // applySuoYinData displays it as it is.
                ISearchCommonCacheModule iSearchCommonResponseCache =
                        ISearchUtil.getCommonSuoYinCache(mAtivity, "ISearchYaoWuSuoYin");
                if (iSearchCommonResponseCache != null) {
                    List<ISearchCommonResponseData> datas = iSearchCommonResponseCache.getISearchCommonResponseDatas();
                    if (datas != null && datas.size() > 0) {
                        mIsNetworkData = false;
                        mHasCacheData = true;
                        applySuoYinData(datas);
                    }
                }
                // Only the index page shows the letter side bar, and it hides the select button
                // there.
                mIsbSlideBar.setVisibility(View.VISIBLE);
                mTvSelect.setVisibility(View.GONE);
                requestURL = "/Isearch/getMedicineIndex";
                break;

            default:
                break;
        }

        // 进行请求
        JSONObject jsonObject = new JSONObject();
        try {
            // The class type is the only body field; the server path alone tells the three screens
            // apart.
            jsonObject.put("class_type", mClassType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ISearchUtil.commonRequest(jsonObject, requestURL, this);
    }

    @Override
    public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
        // If the list is empty nothing is applied, and without a cache the loading bar is
        // hidden.
        if (TextUtils.equals("26", mClassType)) {
            // The index list is read from data_list, the same field the other types use.
            List<ISearchCommonResponseData> checkoutList = iSearchCommonResponse.getData_list();
            if (checkoutList != null && checkoutList.size() > 0) {
                mIsNetworkData= true;
                applySuoYinData(checkoutList);
            }else if(!mHasCacheData){
                mPbLoadingBar.setVisibility(View.GONE);
            }
        } else {
            if (TextUtils.equals("40", mClassType)) {
                // Type 40 gets a search header set up with "2", added before its rows are handed
                // to the adapter.
                ISearchCommonSouSuoHeadView iSearchCommonSouSuoHeadView = new ISearchCommonSouSuoHeadView(mAtivity);
                iSearchCommonSouSuoHeadView.setData("2");
                mLvContentList.addHeaderView(iSearchCommonSouSuoHeadView);
            }
            List<ISearchCommonResponseData> data_list = iSearchCommonResponse.getData_list();
            // Types 30 and 40 skip sorting and caching; the adapter gets the list as received,
            // with openShowRightArrow enabled.
            mISearchYaoWuCommonAdapter.openShowRightArrow(true).setData(data_list, mClassType);
            mPbLoadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * 承载索引数据
     *
     * @param checkoutList
     */
    private void applySuoYinData(final List<ISearchCommonResponseData> checkoutList) {
        // A network list that arrives after a cached one takes this branch and is only sorted,
        // sectioned and saved; the screen keeps the cached rows, and no second header is added.
        if (mIsNetworkData && mHasCacheData) {
            new Thread() {
                @Override
                public void run() {
                    List<ISearchCommonResponseData> data = ISearchUtil.addCategoryTitle(ISearchUtil.SortByAbc(checkoutList));
                    ISearchUtil.saveCommonSuoYinCache(mAtivity, data, "ISearchYaoWuSuoYin");
                }
            }.start();
        } else {
            ISearchUtil.sYaoWuSuoYinData = checkoutList;

            // The search header is added only on this path, which runs once per load: for the
            // cache at start, or for the first network list when there was no cache.
            ISearchCommonSouSuoHeadView iSearchCommonSouSuoHeadView = new ISearchCommonSouSuoHeadView(mAtivity);
            iSearchCommonSouSuoHeadView.setData(mAtivity, "26");
            mLvContentList.addHeaderView(iSearchCommonSouSuoHeadView);

            new Thread() {
                @Override
                public void run() {
                    if (mHasCacheData) {
                        mCommonResponseDatas = checkoutList;
                    } else {
                        // Sorting and inserting title rows run off the UI thread; the result is
                        // saved under this screen's own cache key.
                        mCommonResponseDatas = ISearchUtil.addCategoryTitle(ISearchUtil.SortByAbc(checkoutList));
                        ISearchUtil.saveCommonSuoYinCache(mAtivity, mCommonResponseDatas, "ISearchYaoWuSuoYin");
                    }

                    // Adapter and progress bar updates go back to the UI thread once the worker
                    // has set mCommonResponseDatas.
                    mAtivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mISearchYaoWuCommonAdapter.openLightText(true).setData(mCommonResponseDatas, mClassType);
                            mPbLoadingBar.setVisibility(View.GONE);
                        }
                    });
                }
            }.start();
        }
    }

    @Override
    public void onError(String tips) {
        // A failed request only hides the loading bar; a cached index already on screen stays.
        mPbLoadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                getActivity().finish();
                break;
            case R.id.tv_select:
                // Toggles selection mode and keeps isSelecting in step with the style shown.
                if (isSelecting) {
                    showDefaultStyle();
                    isSelecting = false;
                } else {
                    showSelectStyle();
                    isSelecting = true;
                }
                break;
            case R.id.tv_add_to_home:
                // Selection mode is left before the rows are sent, restoring the close and select
                // buttons.
                showDefaultStyle();
                isSelecting = false;
                requestAddToHome();
                break;
            default:
                break;

        }
    }

    /**
     * 显示选择样式 -- 出现添加按钮，“完成”按钮
     */
    private void showSelectStyle() {
        mTvAddToHome.setVisibility(View.VISIBLE);
        mIvFinish.setVisibility(View.GONE);
        mISearchYaoWuCommonAdapter.openSelect(true);
        mTvSelect.setText("完成");

        // Colours the add button at once, since the listener fires only on a selection change, not
        // when the mode opens.
        List<ISearchCommonResponseData> selectedDataList = mISearchYaoWuCommonAdapter.getSelectedDataList();
        if (selectedDataList.size() > 0) {
            mTvAddToHome.setTextColor(mAtivity.getResources().getColor(R.color.theme));
        } else {
            mTvAddToHome.setTextColor(mAtivity.getResources().getColor(R.color._999999));
        }
    }

    /**
     * 显示默认样式 -- 关闭按钮、“选择”按钮
     */
    private void showDefaultStyle() {
        // 隐藏添加到首页按钮，还原取消按钮，还原编辑(选择)按钮
        mTvAddToHome.setVisibility(View.GONE);
        mIvFinish.setVisibility(View.VISIBLE);
        mISearchYaoWuCommonAdapter.openSelect(false);
        mTvSelect.setText("选择");
    }

    /**
     * 请求添加到首页
     */
    private void requestAddToHome() {
        // Picked rows are stamped with this screen's class type, then sent, then cleared from the
        // adapter. The cast needs an ArrayList at run time, or a ClassCastException is thrown.
        List<ISearchCommonResponseData> selectedDataList = mISearchYaoWuCommonAdapter.getSelectedDataList();
        for (ISearchCommonResponseData iSearchCommonResponseData : selectedDataList) {
            iSearchCommonResponseData.setClass_type(mClassType);
        }
        ISearchUtil.requestAddToHome((ArrayList<ISearchCommonResponseData>) selectedDataList);
        mISearchYaoWuCommonAdapter.clearSelected();
    }
}
