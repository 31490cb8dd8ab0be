/*
 * Lists periodical entries in one of three modes, chosen by the class type from the arguments.
 * Type "37" shows an alphabetical index, filled from a cache first and then from the server, with
 * a letter sidebar. Type "44" shows the latest entries, and any other type shows a guide list.
 * requestData picks the endpoint and, for "37", fills the list from the cache first; onResponse
 * routes the reply by the same type. For "37", applySuoYinData sorts and caches on a worker thread
 * and then posts to the UI thread. A select button toggles a selection mode in the adapter, and an
 * add button sends the selected entries on through ISearchUtil.
 */
package com.ralmetix.medicalimaging.fragment.isearch.qikan;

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
import com.ralmetix.medicalimaging.adapter.isearch.qikan.ISearchQiKanCommonAdapter;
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

import org.json.JSONObject;

public class ISearchQiKanCommonFragment extends BaseFragment implements View.OnClickListener,
        ISearchUtil.CommonResponseListener, ISearchSideBar.OnTouchingLetterChangedListener {

    /**
     * Flips on each tap of the select view. The add button always sets it back to false after
     * restoring the default style.
     */
    private boolean isSelecting = false;// 是否在选择,true:转换效果为：选择|完成, false:效果：完成|选择
    private PinnedSectionListView mLvContentList;
    private ISearchQiKanCommonAdapter mISearchQiKanCommonAdapter;
    private ImageView mIvFinish;
    private TextView mTvSelect;
    private TextView mTvAddToHome;

    private String mName;// 页面名称
    private String mClassType;
    private Activity mAtivity;
    private Context mContext;
    /**
     * mDataList holds the unsorted list for "44" and for the guide list. mSortedData is filled
     * only for "37", and it is the only list the sidebar searches.
     */
    private List<ISearchCommonResponseData> mDataList;
    private List<ISearchCommonResponseData> mSortedData;// 排序后的索引数据
    /**
     * Together with mHasCacheData, this chooses the branch in applySuoYinData: it is true only for
     * server lists, and mHasCacheData is true once a non-empty cache was shown.
     */
    private boolean mIsNetworkData = false;// 网络数据？还是老数据？
    private boolean mHasCacheData = false;
    private ISearchSideBar mIsbSlideBar;
    private ProgressBar mPbLoadingBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_isearch_qikan, container, false);
        getIntents();
        initViews(root);
        requestData();
        return root;
    }

    private void getIntents() {
        ISearchCommonResponseData iSearchCommonResponseData = (ISearchCommonResponseData) getArguments().getSerializable("ISearchCommonResponseData");
        if (iSearchCommonResponseData != null) {
            mClassType = iSearchCommonResponseData.getClass_type();
            mName = iSearchCommonResponseData.getName();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Here mContext is the context passed to onAttach, not the application context. It is used
        // for the adapter, the header and the cache calls.
        mContext = context;
    }

    private void initViews(View rootView) {
        mIsbSlideBar = (ISearchSideBar) rootView.findViewById(R.id.isb_slide_bar);
        mIsbSlideBar.setOnTouchingLetterChangedListener(this);

        mIvFinish = (ImageView) rootView.findViewById(R.id.iv_finish);
        mIvFinish.setOnClickListener(this);
        mTvSelect = (TextView) rootView.findViewById(R.id.tv_select);
        mTvSelect.setOnClickListener(this);
        mTvAddToHome = (TextView) rootView.findViewById(R.id.tv_add_to_home);
        mTvAddToHome.setOnClickListener(this);
        mLvContentList = (PinnedSectionListView) rootView.findViewById(R.id.lv_content_list);
        mISearchQiKanCommonAdapter = new ISearchQiKanCommonAdapter(mContext);
        mLvContentList.setAdapter(mISearchQiKanCommonAdapter);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setText(mName);

        mPbLoadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading_bar);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAtivity = activity;
    }

    public void requestData() {
        String requestURL = "";
        // A switch on a String throws NullPointerException when mClassType is null, so the
        // arguments must carry a class type.
        switch (mClassType) {
            case "37":
                // 首先从缓存中读取数据来填充adapter(首次加载，读取缓存数据来填充)
                mTvSelect.setVisibility(View.GONE);
                // One fixed cache key is shared by every "37" screen, whatever its name.
                ISearchCommonCacheModule ISearchJianYanSuoYin = ISearchUtil.getCommonSuoYinCache(mContext, "ISearchQiKan");
                if (ISearchJianYanSuoYin != null) {
                    List<ISearchCommonResponseData> iSearchCommonResponseDatas = ISearchJianYanSuoYin.getISearchCommonResponseDatas();
                    if (iSearchCommonResponseDatas != null && iSearchCommonResponseDatas.size() > 0) {
                        mIsNetworkData = false;
                        mHasCacheData = true;
                        applySuoYinData(iSearchCommonResponseDatas);
                    }
                }
                requestURL = "/Isearch/getPeriodicalIndex";
                // Only the "37" case makes the sidebar visible here, because it is the only mode
                // that fills mSortedData.
                mIsbSlideBar.setVisibility(View.VISIBLE);
                break;
            case "44":
                mTvSelect.setVisibility(View.GONE);
                requestURL = "/Isearch/getLatestPeriodical";
                break;
            default:
                // The guide list that onResponse reads from guide_constitutor.
                requestURL = "/Isearch/getGuideConstitutor";
                break;
        }

        ISearchUtil.commonRequest(new JSONObject(), requestURL, this);

    }

    @Override
    public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
        // For "37", an empty reply is ignored, and the progress bar stays visible unless the
        // cached list already hid it.
        if (TextUtils.equals("37", mClassType)) {
            List<ISearchCommonResponseData> checkoutList = iSearchCommonResponse.getData_list();
            if (checkoutList != null && checkoutList.size() > 0) {
                mIsNetworkData = true;
                applySuoYinData(checkoutList);
            }
        } else if (TextUtils.equals("44", mClassType)) {
            mDataList = iSearchCommonResponse.getData_list();
            // The "44" and guide lists go straight to the adapter without sorting or caching, and
            // a null list is passed on to setData as it is.
            mISearchQiKanCommonAdapter.openLightText(true).setData(mDataList, mClassType);
            mPbLoadingBar.setVisibility(View.GONE);
        } else {
            mDataList = iSearchCommonResponse.getGuide_constitutor();
            mISearchQiKanCommonAdapter.openShowRightArrow(true).setData(mDataList, mClassType);
            mPbLoadingBar.setVisibility(View.GONE);
        }
    }

    private void applySuoYinData(final List<ISearchCommonResponseData> checkoutList) {
        if (mIsNetworkData && mHasCacheData) {// 如果是网络数据&&之前还加载过缓存数据，即表示之前已经展示过数据，这里存储当前数据为缓存，以备下次展示
            new Thread() {
                @Override
                public void run() {
                    // Only refreshes the cache: a sorted copy with category titles is saved for
                    // the next visit, and the visible list is not updated.
                    List<ISearchCommonResponseData> data =
                            ISearchUtil.addCategoryTitle(ISearchUtil.SortByAbc(checkoutList));
                    ISearchUtil.saveCommonSuoYinCache(mContext, data, "ISearchQiKan");
                }
            }.start();
        } else {
            // The static field gets the list as received, before any sorting.
            ISearchUtil.sQiKanSuoYinData = checkoutList;

            // 保存后直接填入到当前adapter中来显示
            ISearchCommonSouSuoHeadView iSearchCommonSouSuoHeadView = new ISearchCommonSouSuoHeadView(mContext);
            // The header gets the fixed type "37", since only that type reaches this path.
            iSearchCommonSouSuoHeadView.setData(getActivity(), "37");
            mLvContentList.addHeaderView(iSearchCommonSouSuoHeadView);

            new Thread() {
                @Override
                public void run() {
                    // A cached list is already sorted and titled, so only a fresh server list is
                    // sorted and then saved, and the next visit starts from the cache.
                    if (mHasCacheData) {
                        mSortedData = checkoutList;
                    } else {
                        mSortedData = ISearchUtil.
                                addCategoryTitle(ISearchUtil.SortByAbc(checkoutList));
                        ISearchUtil.saveCommonSuoYinCache(mContext, mSortedData, "ISearchQiKan");
                    }

                    // The adapter and the progress bar are views, so the worker thread posts back
                    // to the main thread to update them.
                    mAtivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mISearchQiKanCommonAdapter.openLightText(true).setData(mSortedData, mClassType);
                            mPbLoadingBar.setVisibility(View.GONE);
                        }
                    });

                }
            }.start();
        }
    }

    @Override
    public void onError(String tips) {
        mPbLoadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                getActivity().finish();
                break;
            case R.id.tv_select:
                // Each tap switches between selection mode and the default style, and the flag
                // always ends up matching the style shown.
                if (isSelecting) {
                    showDefaultStyle();
                    isSelecting = false;
                } else {
                    showSelectStyle();
                    isSelecting = true;
                }
                break;
            case R.id.tv_add_to_home:
                // Leaves selection mode before sending. requestAddToHome then reads the adapter's
                // selected list and clears it afterwards.
                showDefaultStyle();
                isSelecting = false;
                requestAddToHome();
                break;
        }
    }

    private void showSelectStyle() {
        mTvAddToHome.setVisibility(View.VISIBLE);
        mIvFinish.setVisibility(View.GONE);
        mISearchQiKanCommonAdapter.openSelect(true);
        mTvSelect.setText("完成");
    }

    private void showDefaultStyle() {
        mTvAddToHome.setVisibility(View.GONE);
        mIvFinish.setVisibility(View.VISIBLE);
        mISearchQiKanCommonAdapter.openSelect(false);
        mTvSelect.setText("选择");
    }

    // 选中项添加到首页
    private void requestAddToHome() {
        // The class type is written into each bean that the adapter returns, so those objects
        // themselves are changed before they are sent.
        List<ISearchCommonResponseData> selectedDataList = mISearchQiKanCommonAdapter.getSelectedDataList();
        for (ISearchCommonResponseData iSearchCommonResponseData : selectedDataList) {
            if (TextUtils.equals("36.1", mClassType)) {// 当是36.1时，需手动重置为33
                iSearchCommonResponseData.setClass_type("33");
            } else {
                iSearchCommonResponseData.setClass_type(mClassType);
            }
        }
        // The cast requires getSelectedDataList to return an ArrayList.
        ISearchUtil.requestAddToHome((ArrayList<ISearchCommonResponseData>) selectedDataList);
        mISearchQiKanCommonAdapter.clearSelected();
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only mSortedData is searched, and it is filled only for "37"; for other types every
        // touch returns here.
        if (mSortedData == null || mSortedData.size() <= 0) {
            return;
        }
        for (int i = 0; i < mSortedData.size(); i++) {
            if (TextUtils.equals(s, mSortedData.get(i).getFistletter())) {
                // Takes the first entry whose first letter matches and adds the header count. For
                // example, a match at index 5 with one header selects row 6. If nothing matches,
                // the scroll position stays as it is.
                mLvContentList.setSelection(i + mLvContentList.getHeaderViewsCount());
                return;
            }
        }
    }
}
