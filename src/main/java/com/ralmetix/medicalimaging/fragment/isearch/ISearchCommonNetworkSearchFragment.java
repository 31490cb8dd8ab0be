/*
 * Runs a keyword search against the server for one module and shows the results as a paged list.
 * Pressing search or making any non-empty edit in the box resets the page, rows and end flag, then
 * requests page 1. Further pages come through requestMoreData. Every request takes a new sequence
 * number, and its answer is handled only if no newer request has started since. onResponse appends
 * rows and advances the page until an empty page or an error marks the end, and the empty view
 * appears when nothing has been loaded.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.isearch.yaowu.ISearchYaoWuCommonAdapter;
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

public class ISearchCommonNetworkSearchFragment extends BaseFragmentHasFooter implements ISearchUtil.CommonResponseListener {
    private ProgressBar mPbLoadingBar;
    private LinearLayout mEmptyView;
    private ISearchYaoWuCommonAdapter mISearchYaoWuCommonAdapter;
    /**
     * Number of the next page to request; it starts at 1 and advances only after a non-empty page.
     */
    private int mPage = 1;
    /**
     * True while a request is outstanding, so requestMoreData cannot start a second one.
     */
    private boolean isLoading = false;
    /**
     * Static, so one value is shared by every instance, and each onCreateView overwrites it.
     * Requests read the module from the arguments instead.
     */
    public static String mModuleType;
    private Context mContext;
    /**
     * All rows loaded for the current keyword across pages; the adapter is given this list after
     * every change.
     */
    private List<ISearchCommonResponseData> mSearchData = new ArrayList<>();
    private String mSearchWord;
    /**
     * Bumped by each request; a callback whose captured number no longer equals it is ignored.
     */
    private int mRequestSeq = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_common_network_search, container, false);
        // mListView is inherited and is assigned here because initViews sets its scroll listener
        // and adapter. The footer is added first because older Android versions require footers
        // before setAdapter.
        mListView = (ListView) inflate.findViewById(R.id.lv_content_list);
        mListView.addFooterView(onCreateFooterView(inflater));
        initViews(inflate);

        mModuleType = getArguments().getString(ISearchUtil.REQUEST_MODULE_TYPE);

        dismissPD();
        return inflate;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity.getApplicationContext();
    }

    private void initViews(View root) {
        final EditText et_search = (EditText) root.findViewById(R.id.et_search);
        final ImageView ivDeleteText = (ImageView) root.findViewById(R.id.ivDeleteText);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing search starts over: rows are cleared, the page goes back to 1, the
                // loading flag is set, the end flag is reset, the trimmed text becomes the
                // keyword, the adapter is emptied and page 1 is requested.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchData.clear();
                    mPage = 1;
                    isLoading = true;
                    setLoadedEnd(false);
                    mSearchWord = et_search.getText().toString().trim();
                    mISearchYaoWuCommonAdapter.setData(mSearchData, "");
                    requestAllDiseaseRecentlyViewedData();
                }
                // Returns true for every editor action, so the action is consumed whether or not
                // it was search.
                return true;
            }

        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // 判断是否有输入
                if (TextUtils.isEmpty(s)) {
                    ivDeleteText.setVisibility(View.GONE);
                } else {
                    // Any non-empty edit runs the same reset and request as the search key, so
                    // typing "ab" sends one request per letter, and the sequence check keeps only
                    // the latest answer.
                    ivDeleteText.setVisibility(View.VISIBLE);
                    mSearchData.clear();
                    mPage = 1;
                    isLoading = true;
                    setLoadedEnd(false);
                    mSearchWord = et_search.getText().toString().trim();
                    mISearchYaoWuCommonAdapter.setData(mSearchData, "");
                    requestAllDiseaseRecentlyViewedData();
                }
            }
        });

        ivDeleteText.setOnClickListener(new View.OnClickListener() {

            // Emptying the text triggers afterTextChanged, which hides this icon.
            @Override
            public void onClick(View v) {
                // 点击清空输入框中的内容
                et_search.setText("");

            }
        });
        root.findViewById(R.id.backImageView).setVisibility(View.GONE);
        root.findViewById(R.id.iv_back_arrow).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mPbLoadingBar = (ProgressBar) root.findViewById(R.id.pb_loading_bar);

        // Wraps the base class's mOnScrollListener so it still receives scroll events, while
        // Universal Image Loader pauses image loading during flings but not during ordinary
        // scrolling.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));

        mISearchYaoWuCommonAdapter = new ISearchYaoWuCommonAdapter(getActivity());


        mListView.setAdapter(mISearchYaoWuCommonAdapter);
        setLoadedEnd(false);
        mEmptyView = (LinearLayout) root.findViewById(R.id.empty_view);
    }

    @Override
    public void requestMoreData() {
        // Runs only when more pages may exist and no request is outstanding; a new search resets
        // the end flag.
        if (!isLoadedEnd() && !isLoading) {
            isLoading = true;
            requestAllDiseaseRecentlyViewedData();
        }
    }

    /**
     * 按关键词搜索
     *
     */
    public void requestAllDiseaseRecentlyViewedData() {
        mPbLoadingBar.setVisibility(View.VISIBLE);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", mPage);
            // The module is read from the arguments on each request, not from the static field.
            jsonObject.put("module", getArguments().getString(ISearchUtil.REQUEST_MODULE_TYPE));
            jsonObject.put("keyword", mSearchWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Example: typing "a" sends request 1 and "ab" sends request 2. If the answer to 1 arrives
        // later, 1 no longer equals mRequestSeq (2), so it is dropped and isLoading stays set
        // until answer 2 arrives. A new search also discards any page request still pending.
        final int requestSeq = ++mRequestSeq;
        ISearchUtil.commonRequest(jsonObject, "/Isearch/es_esearch", new ISearchUtil.CommonResponseListener() {
            @Override
            public void onResponse(ISearchCommonResponse response) {
                if (requestSeq == mRequestSeq) {
                    ISearchCommonNetworkSearchFragment.this.onResponse(response);
                }
            }

            @Override
            public void onError(String tips) {
                if (requestSeq == mRequestSeq) {
                    ISearchCommonNetworkSearchFragment.this.onError(tips);
                }
            }
        });
    }

    @Override
    public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
        isLoading = false;
        mPbLoadingBar.setVisibility(View.GONE);

        List<ISearchCommonResponseData> userRecentlyViewed = iSearchCommonResponse.getData_list();

        // A non-empty page shows the list, and an empty page ends paging. Example: page 1 returns
        // 20 rows, so mPage becomes 2; page 2 returns none, so paging ends with mPage still 2 and
        // the 20 rows still shown. An empty first page shows the empty view instead.
        if (userRecentlyViewed != null && userRecentlyViewed.size() >= 1) {
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            if (mPage == 1) {
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            setLoadedEnd(true);
            return;
        }

        mPage++;

        // New rows are appended to those of earlier pages, and the whole list is passed to the
        // adapter again.
        mSearchData.addAll(userRecentlyViewed);
        mISearchYaoWuCommonAdapter.setData(mSearchData, "");

    }

    /**
     * Paging stays stopped until a new search calls setLoadedEnd(false), and the list's visibility
     * is left as it was.
     */
    @Override
    public void onError(String tips) {
        isLoading = false;
        mPbLoadingBar.setVisibility(View.GONE);
        // An error ends paging. The empty view is shown only when no rows are loaded.
        setLoadedEnd(true);
        if (mSearchData.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

}
