/*
 * Searches by keyword against "Isearch/baikeSearch" and shows the matching case list one page at a
 * time, loading more as the user scrolls. The fragment arguments supply the module type and an
 * optional first keyword; search() starts over whenever the keyword changes. Each request captures
 * mRequestSerial, and search() bumps that counter, so replies for an older keyword are dropped.
 * Each reply is parsed from JSON into NewMainSearchResponseVo, and its case list is appended while
 * mPage advances, until an empty page or a non-zero code ends paging.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.isearch.ISearchBaiKeSearchAdapter;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.isearch.NewMainSearchResponseVo;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchBarKeSearchFragment extends BaseFragmentHasFooter {

    private ProgressBar mPbLoadingBar;
    private ISearchBaiKeSearchAdapter mISearchBaiKeSearchAdapter;
    /**
     * Next page to request; it is reset to 1 for each new keyword and advances only after a
     * non-empty page.
     */
    private int mPage = 1;
    private boolean isLoading = false;
    private List<ISearchCommonResponseData> mSearchData = new ArrayList<ISearchCommonResponseData>();//病例数据集合
    private String mSearchWord;
    /**
     * Generation counter for the keyword; search() increments it, and callbacks carrying an older
     * value are ignored.
     */
    private int mRequestSerial = 0;
    private LinearLayout mEmptyView;//空列表背景

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_search, container, false);
        mListView = (ListView) root.findViewById(R.id.lv_content_list);//ListView列表
        mListView.addFooterView(onCreateFooterView(inflater));//列表底部加载View
        initViews(root);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getString returns null for a missing key, which replaces the default "0".
            mModuleType = arguments.getString(ISearchUtil.REQUEST_MODULE_TYPE);
            mSearchWord = arguments.getString("mSearchWord");
            // Without a keyword nothing is requested, and the list stays empty until search() is
            // called.
            if (!TextUtils.isEmpty(mSearchWord)) {
                isLoading = true;
                requestAllDiseaseRecentlyViewedData();
            }
        }
        return root;
    }


    private void initViews(View root) {
        mPbLoadingBar = (ProgressBar) root.findViewById(R.id.pb_loading_bar);//加载进度条
        // Hidden at first because a request may never start if there is no keyword.
        mPbLoadingBar.setVisibility(View.GONE);
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        mISearchBaiKeSearchAdapter = new ISearchBaiKeSearchAdapter(getActivity());
        mListView.setAdapter(mISearchBaiKeSearchAdapter);
        setLoadedEnd(false);
        mEmptyView = (LinearLayout) root.findViewById(R.id.empty_view);

    }

    /**
     * 加载更多
     */
    @Override
    public void requestMoreData() {
        if (!isLoadedEnd() && !isLoading) {
            isLoading = true;
            requestAllDiseaseRecentlyViewedData();
        }
    }

    public void search(String searchWord) {
        // Repeating the current keyword does nothing. A different one, null included, clears the
        // results, resets paging and starts again from page 1.
        if (!TextUtils.equals(searchWord, mSearchWord)) {
            mSearchData.clear();
            mSearchWord = searchWord;
            mPage = 1;
            // Example: a request for "a" runs with serial 0; search("b") raises the serial to 1,
            // so the late "a" reply sees 0 != 1 and is dropped.
            mRequestSerial++;
            setLoadedEnd(false);
            isLoading = true;
            requestAllDiseaseRecentlyViewedData();
        }
    }

    /**
     * Sent as the "type" field of every request.
     */
    public String mModuleType = "0";

    /**
     * 网络请求
     */
    public void requestAllDiseaseRecentlyViewedData() {
        mPbLoadingBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", mPage);
            jsonObject.put("type", mModuleType);
            // With org.json, putting a null keyword removes the key, so no keyword field is sent.
            jsonObject.put("keyword", mSearchWord);

        } catch (JSONException e) {
            e.printStackTrace();

        }
        // The serial is captured now so the callback can tell whether the keyword changed while
        // the request was in flight.
        final int requestSerial = mRequestSerial;
        SimpleRequest request = new SimpleRequest<>("Isearch/baikeSearch", jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // A stale reply is dropped; the newer request has already set isLoading and will
                // clear it itself.
                if (requestSerial != mRequestSerial) {
                    return;
                }
                // Code "0" is the success path. Every response for the current keyword clears
                // isLoading and hides the progress bar.
                isLoading = false;
                mPbLoadingBar.setVisibility(View.GONE);
                if (TextUtils.equals("0", parser.getCode())) {
                    String string = parser.getString();
                    // An empty body, a failed parse or a missing response object leaves mPage and
                    // the loaded-end flag unchanged, so a later requestMoreData asks for the same
                    // page again.
                    if (!TextUtils.isEmpty(string)) {
                        NewMainSearchResponseVo newMainSearchResponseVo = Json_U.json2Obj(string, NewMainSearchResponseVo.class);
                        if (newMainSearchResponseVo != null) {
                            NewMainSearchResponseVo.DataBean response = newMainSearchResponseVo.getResponse();
                            if (response != null) {
                                isLoading = false;
                                mPbLoadingBar.setVisibility(View.GONE);
                                List<ISearchCommonResponseData> userRecentlyViewed = response.getCaseList();
                                // Example: page 1 returns 10 cases and mPage becomes 2; an empty
                                // page 2 keeps the background hidden, because results are already
                                // shown, and stops paging.
                                if (userRecentlyViewed != null && userRecentlyViewed.size() >= 1) {
                                    mEmptyView.setVisibility(View.GONE);//隐藏空列表背景
                                    mPage++;//下一页
                                    mSearchData.addAll(userRecentlyViewed);//集合添加数据
                                    mISearchBaiKeSearchAdapter.setData(mSearchData, mSearchWord);//搜索结果数据给列表
                                } else {
                                    if (mPage == 1) {
                                        mEmptyView.setVisibility(View.VISIBLE);//显示空列表背景
                                    } else {
                                        mEmptyView.setVisibility(View.GONE);//隐藏空列表背景
                                    }
                                    setLoadedEnd(true);
                                }
                            }
                        }
                    }
                } else {
                    // A non-zero code stops paging and shows the empty background even if earlier
                    // pages are listed.
                    mPbLoadingBar.setVisibility(View.GONE);
                    setLoadedEnd(true);
                    mEmptyView.setVisibility(View.VISIBLE);//显示空列表背景
                }
            }
        });
        // The request is queued, and the callback above runs when it completes.
        HttpUtil.addRequest(request);
    }

}
