/*
 * Shows a pinned-section list of measure entries with a letter sidebar for jumping between
 * letters. onCreateView reads the name and class type from the arguments, builds the views, and
 * then calls requestData. requestData fills the list from a cache kept for each name when one
 * exists, and then always asks the server for the full list. applySuoYinData chooses its branch
 * from two flags. If a cache was already shown, the server reply is only sorted and saved as the
 * next cache. Otherwise the list is sorted and cached on a worker thread and handed to the adapter
 * on the UI thread.
 */
package com.ralmetix.medicalimaging.fragment.isearch.jiliang;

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
import com.ralmetix.medicalimaging.adapter.isearch.zhinan.ISearchZhiNanCommonAdapter;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchCommonCacheModule;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchCommonSouSuoHeadView;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchSideBar;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.widget.PinnedSectionListView;

import java.util.List;

import org.json.JSONObject;

public class ISearchJiLiangCommonFragment extends BaseFragment implements View.OnClickListener,
        ISearchUtil.CommonResponseListener, ISearchSideBar.OnTouchingLetterChangedListener {

    private PinnedSectionListView mLvContentList;
    private ISearchZhiNanCommonAdapter mISearchZhiNanCommonAdapter;
    private ImageView mIvFinish;
    private TextView mTvSelect;
    private TextView mTvAddToHome;
    private ISearchSideBar mIsbSlideBar;

    /**
     * mAtivity is kept for runOnUiThread and the header view. mContext is the application context
     * taken in onAttach, which runs before onCreateView, so initViews can already use it.
     */
    private Activity mAtivity;
    private Context mContext;
    private String mClassType;
    private String mName;
    /**
     * Guards requestData so the cache read and the network request happen once per fragment
     * instance, even if requestData is called again.
     */
    private boolean firstRequest = true;// 首次请求数据，标志位
    private ProgressBar mPbLoadingBar;
    /**
     * Together with mHasCacheData, this picks the branch in applySuoYinData: it is true only for
     * lists that came from onResponse, while mHasCacheData is true once a non-empty cache was
     * shown.
     */
    private boolean mIsNetworkData = false;// 网络数据？还是老数据？
    private boolean mHasCacheData = false;

    /**
     * Written on a worker thread in applySuoYinData and read on the UI thread by the adapter and
     * the sidebar. It stays null until the first list is processed, so sidebar touches before that
     * do nothing.
     */
    private List<ISearchCommonResponseData> mCommonResponseDatas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_isearch_jiliang, container, false);
        getIntents();
        initViews(root);
        requestData();
        return root;
    }

    private void getIntents() {
        // getArguments() must be non-null here. If the bean is missing, mName stays null and the
        // cache key in requestData becomes "ISearchjiliangsuoyinnull" through string
        // concatenation.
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
        mContext = activity.getApplicationContext();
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
        mISearchZhiNanCommonAdapter = new ISearchZhiNanCommonAdapter(mContext);
        mLvContentList.setAdapter(mISearchZhiNanCommonAdapter);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        // mName is already set because onCreateView calls getIntents before initViews.
        tvTitle.setText(mName);

        mPbLoadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading_bar);
    }

    public void requestData() {
        if (firstRequest) {
            mIsbSlideBar.setVisibility(View.VISIBLE);
            // 首先从缓存中读取数据来填充adapter(首次加载，读取缓存中最新的数据)
            ISearchCommonCacheModule ISearchJianYanSuoYin = ISearchUtil.getCommonSuoYinCache(mContext, "ISearchjiliangsuoyin" + mName);
            // The cache key joins a fixed prefix with mName, so each named index keeps its own
            // cache. Cached lists were saved after sorting and adding category titles, so they are
            // shown as they are.
            if (ISearchJianYanSuoYin != null) {
                List<ISearchCommonResponseData> iSearchCommonResponseDatas = ISearchJianYanSuoYin.getISearchCommonResponseDatas();
                if (iSearchCommonResponseDatas != null && iSearchCommonResponseDatas.size() > 0) {
                    mIsNetworkData = false;
                    mHasCacheData = true;
                    applySuoYinData(iSearchCommonResponseDatas);
                }
            }

            String requestURL = "/Isearch/getAllMeasures";

            // The request is sent even when a cache was shown. This fragment is the listener, so
            // the reply comes back through onResponse or onError.
            ISearchUtil.commonRequest(new JSONObject(), requestURL, this);
            firstRequest = false;

        }

    }

    @Override
    public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
        // A null or empty index list is ignored, which leaves any cached list on screen and the
        // progress bar unchanged.
        List<ISearchCommonResponseData> checkoutList = iSearchCommonResponse.getIndexList();
        if (checkoutList != null && checkoutList.size() > 0) {
            mIsNetworkData = true;
            applySuoYinData(checkoutList);
        }

    }


    private void applySuoYinData(final List<ISearchCommonResponseData> checkoutList) {
        if (mIsNetworkData && mHasCacheData) {// 如果是网络数据&&之前还加载过缓存数据，即表示之前已经展示过数据，这里存储当前数据为缓存，以备下次展示
            new Thread() {
                @Override
                public void run() {
                    // The named English index is sorted with SortByAbcEn and the true flag of
                    // addCategoryTitle, and every other name with SortByAbc. This matches the
                    // display branch, so both save the same shape. The visible list is not
                    // refreshed here; the new data shows on the next creation.
                    if (TextUtils.equals("英文索引", mName)) {
                        List<ISearchCommonResponseData> data =
                                ISearchUtil.addCategoryTitle(ISearchUtil.SortByAbcEn(checkoutList), true);
                        ISearchUtil.saveCommonSuoYinCache(mContext, data, "ISearchjiliangsuoyin" + mName);
                    } else {
                        List<ISearchCommonResponseData> data =
                                ISearchUtil.addCategoryTitle(ISearchUtil.SortByAbc(checkoutList));
                        ISearchUtil.saveCommonSuoYinCache(mContext, data, "ISearchjiliangsuoyin" + mName);

                    }

                }
            }.start();
        } else {
            // The static field receives the list before sorting: the raw server list on a first
            // load, or the already-sorted cache list.
            ISearchUtil.sJiLiangSuoYinData = checkoutList;

            // 保存后直接填入到当前adapter中来显示
            ISearchCommonSouSuoHeadView iSearchCommonSouSuoHeadView = new ISearchCommonSouSuoHeadView(mContext);
            iSearchCommonSouSuoHeadView.setData(mAtivity, mClassType);
            // The header adds to getHeaderViewsCount, which onTouchingLetterChanged adds to list
            // indexes.
            mLvContentList.addHeaderView(iSearchCommonSouSuoHeadView);

            new Thread() {
                @Override
                public void run() {
                    // A cached list is already sorted and titled, so only a fresh server list is
                    // sorted and saved. That way the next visit starts from the cache.
                    if (mHasCacheData) {
                        mCommonResponseDatas = checkoutList;
                    } else {
                        if (TextUtils.equals("英文索引", mName)) {
                            mCommonResponseDatas = ISearchUtil.addCategoryTitle(ISearchUtil.SortByAbcEn(checkoutList), true);
                        } else {
                            mCommonResponseDatas = ISearchUtil.addCategoryTitle(ISearchUtil.SortByAbc(checkoutList));
                        }
                        ISearchUtil.saveCommonSuoYinCache(mContext, mCommonResponseDatas, "ISearchjiliangsuoyin" + mName);
                    }

                    // The adapter and the progress bar are views and must be changed on the main
                    // thread, so the worker posts back through the activity.
                    mAtivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPbLoadingBar.setVisibility(View.GONE);
                            mISearchZhiNanCommonAdapter.setName(mName).openShowRightArrow(true).setData
                                    (mCommonResponseDatas, mClassType);
                        }
                    });

                }
            }.start();
        }
    }

    @Override
    public void onError(String tips) {
        // Only the spinner is hidden; the list keeps the cached data it shows, or stays empty.
        mPbLoadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the close button has a case, so clicks on the other two registered views have no
        // effect.
        switch (v.getId()) {
            case R.id.iv_finish:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        if (TextUtils.isEmpty(s) || mCommonResponseDatas == null || mCommonResponseDatas.size() <= 0) {
            return;
        }
        for (int i = 0; i < mCommonResponseDatas.size(); i++) {
            ISearchCommonResponseData iSearchCommonResponseData = mCommonResponseDatas.get(i);
            if (iSearchCommonResponseData != null) {
                if (TextUtils.equals(s, iSearchCommonResponseData.getFistletter())) {
                    // Takes the first entry whose first letter equals s and shifts its index by
                    // the header count. For example, a match at index 3 with one header selects
                    // row 4. If nothing matches, the scroll position is left as it is.
                    mLvContentList.setSelection(i + mLvContentList.getHeaderViewsCount());
                    return;
                }
            }

        }
    }
}
