/*
 * Shows one of three drug list screens, chosen by the class type in the fragment arguments, and
 * lets the user pick rows to add to the home page. onCreateView reads the arguments, binds the
 * views, then sends a request whose path depends on the type, with the pipe id as the body; the
 * callback fills the adapter and hides the loading bar. For type 96 a cached index is shown first,
 * and the network list is sorted, given section title rows and written back to the cache on a
 * worker thread in applySuoYinData. The side bar scrolls to the first row with the touched letter,
 * and the select button toggles a selection mode whose add button sends the picked rows on.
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
import com.ralmetix.medicalimaging.adapter.isearch.yaowu.ISearchYaoPinCommonAdapter;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.isearch.ISearchGetDrugListResponseVo;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchCommonCacheModule;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchSideBar;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchYaoPinCommonFragment extends BaseFragment implements View.OnClickListener, ISearchSideBar.OnTouchingLetterChangedListener {

    /**
     * Host activity, set in onAttach, which runs before onCreateView; the adapter, colours, cache
     * calls and runOnUiThread all go through it.
     */
    private Activity mAtivity;
    private ImageView mIvFinish;
    private TextView mTvSelect;
    private TextView mTvAddToHome;
    private PinnedSectionListView mLvContentList;
    private ISearchYaoPinCommonAdapter mISearchYaoPinCommonAdapter;
    private ProgressBar mPbLoadingBar;
    private ISearchSideBar mIsbSlideBar;
    /**
     * Sorted, sectioned index rows scanned by the side bar; assigned on a worker thread in
     * applySuoYinData and never set for types 97 and 98, so the side bar does nothing there.
     */
    private List<ISearchCommonResponseData> mCommonResponseDatas;

    /**
     * True while selection mode is shown; flipped only in onClick, always next to a call to
     * showSelectStyle or showDefaultStyle.
     */
    private boolean isSelecting = false;
    /**
     * Set only when a non-empty network index arrives for type 96; together with mHasCacheData it
     * picks the branch taken in applySuoYinData.
     */
    private boolean mIsNetworkData = false; // 是否有网络数据
    /**
     * Set when a non-empty cached index was shown at start, so a later network list only refreshes
     * the cache and an empty network list leaves the screen as it is.
     */
    private boolean mHasCacheData = false; // 是否有缓存数据
    private String mClassType; // 类型
    private String mName; // 名称
    private String mPipeId; // Id

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the arguments come first so the title and request can use mName and
        // mClassType, then the views, because requestData and applySuoYinData touch the adapter,
        // side bar and loading bar.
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
        // getArguments must be non-null; when this entry is missing the three fields stay null,
        // and the switch on a null mClassType in requestData throws NullPointerException.
        ISearchCommonResponseData iSearchCommonResponseData =
                (ISearchCommonResponseData) getArguments().getSerializable("ISearchCommonResponseData");
        if(iSearchCommonResponseData != null){
            mClassType = iSearchCommonResponseData.getClass_type();
            mName = iSearchCommonResponseData.getName();
            mPipeId = iSearchCommonResponseData.getPipe_id();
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
        mISearchYaoPinCommonAdapter = new ISearchYaoPinCommonAdapter(mAtivity);
        mLvContentList.setAdapter(mISearchYaoPinCommonAdapter);
        // Registered so that the add button colour follows the adapter's selection.
        mISearchYaoPinCommonAdapter.setOnCommonKeshiItemSelectStatusChangeListener(new ISearchUtil.OnCommonKeshiItemSelectStatusChangeListener() {
            @Override
            public void onCommonKeshiItemSelectStatusChange() {
                // Recolors the add button on every selection change, according to whether any
                // items remain selected.
                if (mISearchYaoPinCommonAdapter.getSelectedDataList().size() > 0) {
                    mTvAddToHome.setTextColor(mAtivity.getResources().getColor(R.color.theme));
                } else {
                    mTvAddToHome.setTextColor(mAtivity.getResources().getColor(R.color._999999));
                }
            }
        });

        ((TextView) rootView.findViewById(R.id.tv_title)).setText(mName);
        mPbLoadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading_bar);
        mIsbSlideBar = (ISearchSideBar) rootView.findViewById(R.id.isb_slide_bar);
        mIsbSlideBar.setOnTouchingLetterChangedListener(this);
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        // Linear scan for the first row whose first letter equals the touched letter. No header
        // views are added to this list, so row index i is the list position directly; with no
        // match, or before the index has loaded, the list does not move.
        if(!TextUtils.isEmpty(letter) && mCommonResponseDatas != null && mCommonResponseDatas.size() > 0){
            for (int i = 0; i < mCommonResponseDatas.size(); i++) {
                ISearchCommonResponseData data = mCommonResponseDatas.get(i);
                if(data != null){
                    String abc = data.getFistletter();
                    if(TextUtils.equals(letter, abc)){
                        mLvContentList.setSelection(i);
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
        // For any type other than 96, 97 or 98 the path stays empty and the request is still built
        // and queued.
        String requestURL = "";
        switch (mClassType) {
            // 药品索引二级课目
            case "97":
                requestURL = "Isearch/getDrugFirstChapter";
                break;

            // 药品索引三级课目
            case "98":
                requestURL = "Isearch/getDrugList";
                break;

            // 药品索引首页
            case "96":
                // A non-empty cache is displayed at once, before the network answers, and is
                // marked as cache-only so that applySuoYinData shows it without sorting it again.
                ISearchCommonCacheModule iSearchCommonResponseCache =
                        ISearchUtil.getCommonSuoYinCache(mAtivity, "ISearchYaoPinSuoYin");
                if (iSearchCommonResponseCache != null) {
                    List<ISearchCommonResponseData> datas = iSearchCommonResponseCache.getISearchCommonResponseDatas();
                    if (datas != null && datas.size() > 0) {
                        mIsNetworkData = false;
                        mHasCacheData = true;
                        applySuoYinData(datas);
                    }
                }
                // Only the index page shows the letter side bar, and it hides the select button
                // there, so selection mode cannot be entered on that page.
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
            // The pipe id from the arguments is the only body field.
            jsonObject.put("pipe_id", mPipeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest<BaseParser> request = new SimpleRequest<>(
                requestURL, jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser response) {
                // "0" is the only success code; any other code just hides the loading bar. An
                // empty body also hides it; a null object leaves the bar visible.
                if(TextUtils.equals("0", response.getCode())){
                    String responseString = response.getString();
                    if(!TextUtils.isEmpty(responseString)){
                        ISearchGetDrugListResponseVo iSearchCommonResponseVo =
                                Json_U.json2Obj(responseString, ISearchGetDrugListResponseVo.class);
                        if(iSearchCommonResponseVo != null){
                            ISearchGetDrugListResponseVo.DataBean iSearchCommonResponse = iSearchCommonResponseVo.getResponse();
                            if(iSearchCommonResponse != null){
                                // Type 96 reads medicine_data_list and goes through
                                // applySuoYinData; 97 reads data_list and 98 reads
                                // medicine_data_list, and both are handed to the adapter directly
                                // with openShowRightArrow enabled.
                                if(TextUtils.equals("96", mClassType)){
                                    List<ISearchCommonResponseData> checkoutList = iSearchCommonResponse.getMedicine_data_list();
                                    // If the network list is empty nothing is applied, and without
                                    // a cache the loading bar is hidden.
                                    if(checkoutList != null && checkoutList.size() > 0){
                                        mIsNetworkData= true;
                                        applySuoYinData(checkoutList);
                                    }else if(!mHasCacheData){
                                        mPbLoadingBar.setVisibility(View.GONE);
                                    }
                                }else if(TextUtils.equals("97", mClassType)){
                                    List<ISearchCommonResponseData> data_list = iSearchCommonResponse.getData_list();
                                    mISearchYaoPinCommonAdapter.openShowRightArrow(true).setData(data_list, mClassType);
                                    mPbLoadingBar.setVisibility(View.GONE);
                                }else if(TextUtils.equals("98", mClassType)){
                                    List<ISearchCommonResponseData> data_list = iSearchCommonResponse.getMedicine_data_list();
                                    mISearchYaoPinCommonAdapter.openShowRightArrow(true).setData(data_list, mClassType);
                                    mPbLoadingBar.setVisibility(View.GONE);
                                }
                            }
                        }
                    }else{
                        mPbLoadingBar.setVisibility(View.GONE);
                    }
                }else{
                    mPbLoadingBar.setVisibility(View.GONE);
                }
            }
        });
        // HttpUtil takes the request from here; results reach the screen only through the callback
        // above.
        HttpUtil.addRequest(request);
    }

    /**
     * 承载索引数据
     *
     * @param checkoutList
     */
    private void applySuoYinData(final List<ISearchCommonResponseData> checkoutList) {
        // Three cases: the cache shown at start (network false, cache true) is displayed as it is;
        // a network list after a cache (both true) is only sorted, sectioned and saved, so the
        // screen keeps the cached rows; a network list with no cache (network true, cache false)
        // is sorted, sectioned, saved and displayed.
        if (mIsNetworkData && mHasCacheData) {
            new Thread() {
                @Override
                public void run() {
                    List<ISearchCommonResponseData> data = ISearchUtil.addCategoryTitle(ISearchUtil.SortByAbc(checkoutList));
                    ISearchUtil.saveCommonSuoYinCache(mAtivity, data, "ISearchYaoPinSuoYin");
                }
            }.start();
        } else {
            // The list passed in, cached or unsorted, is published in the shared static
            // ISearchUtil.sYaoWuSuoYinData before display.
            ISearchUtil.sYaoWuSuoYinData = checkoutList;
            new Thread() {
                @Override
                public void run() {
                    if (mHasCacheData) {
                        mCommonResponseDatas = checkoutList;
                    } else {
                        // Sorting by letter and inserting category title rows run off the UI
                        // thread; the result is the list the side bar scans.
                        mCommonResponseDatas = ISearchUtil.addCategoryTitle(ISearchUtil.SortByAbc(checkoutList));
                        ISearchUtil.saveCommonSuoYinCache(mAtivity, mCommonResponseDatas, "ISearchYaoPinSuoYin");
                    }
                    // The adapter and progress bar are touched back on the UI thread, after the
                    // worker has set mCommonResponseDatas.
                    mAtivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mISearchYaoPinCommonAdapter.openLightText(true).setData(mCommonResponseDatas, mClassType);
                            mPbLoadingBar.setVisibility(View.GONE);
                        }
                    });
                }
            }.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                getActivity().finish();
                break;
            case R.id.tv_select:
                // Each tap on the select button switches between the two styles and keeps
                // isSelecting in step with what is shown.
                if (isSelecting) {
                    showDefaultStyle();
                    isSelecting = false;
                } else {
                    showSelectStyle();
                    isSelecting = true;
                }
                break;
            case R.id.tv_add_to_home:
                // Selection mode is left before sending, so the add button hides and the select
                // button reads 选择 again.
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
        mISearchYaoPinCommonAdapter.openSelect(true);
        mTvSelect.setText("完成");

        // Colours the add button right away, because the listener only fires when a selection
        // changes, not when the mode is entered.
        List<ISearchCommonResponseData> selectedDataList = mISearchYaoPinCommonAdapter.getSelectedDataList();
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
        mISearchYaoPinCommonAdapter.openSelect(false);
        mTvSelect.setText("选择");
    }

    /**
     * 请求添加到首页
     */
    private void requestAddToHome() {
        // Each picked row is stamped with this screen's class type before the list is sent, and
        // the adapter's selection is cleared afterwards. The cast needs getSelectedDataList to
        // return an ArrayList at run time, or a ClassCastException is thrown.
        List<ISearchCommonResponseData> selectedDataList = mISearchYaoPinCommonAdapter.getSelectedDataList();
        for (ISearchCommonResponseData iSearchCommonResponseData : selectedDataList) {
            iSearchCommonResponseData.setClass_type(mClassType);
        }
        ISearchUtil.requestAddToHome((ArrayList<ISearchCommonResponseData>) selectedDataList);
        mISearchYaoPinCommonAdapter.clearSelected();
    }
}
