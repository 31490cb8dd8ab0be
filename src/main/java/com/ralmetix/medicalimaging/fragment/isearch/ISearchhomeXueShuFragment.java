/*
 * Runs a keyword search and shows the combined results in one list. search() only sends a request
 * when the word differs from the last one. requestAllDiseaseRecentlyViewedData() posts the word to
 * "/Isearch/newMainSearch" and drops any reply for a word that is no longer current. A successful
 * reply is split into three lists, which decide whether the empty view is shown and are then
 * merged in order into the adapter.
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
import com.ralmetix.medicalimaging.adapter.isearch.ISearchCommonHomeSearchAdapter;
import com.ralmetix.medicalimaging.bean.isearch.NewMainSearchResponseData;
import com.ralmetix.medicalimaging.bean.isearch.XueShuResponseVo;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchhomeXueShuFragment extends BaseFragment {
    /**
     * Last word passed to search(). It starts as null, so a first search(null) sends nothing,
     * because TextUtils.equals(null, null) is true.
     */
    private String mSearchWord;
    private ISearchCommonHomeSearchAdapter mISearchCommonHomeSearchAdapter;
    private ProgressBar mPbLoadingBar;
    private LinearLayout mEmptyView;
    private ListView lv_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_isearch_xueshu, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        mPbLoadingBar = (ProgressBar) root.findViewById(R.id.pb_loading_bar);
        mPbLoadingBar.setVisibility(View.GONE);
        mEmptyView = (LinearLayout) root.findViewById(R.id.empty_view);
        lv_list = (ListView) root.findViewById(R.id.lv_list);
        mISearchCommonHomeSearchAdapter = new ISearchCommonHomeSearchAdapter(getActivity());
        lv_list.setAdapter(mISearchCommonHomeSearchAdapter);
    }

    public void search(String searchWord) {
        // Skips repeat searches: calling search("abc") twice sends one request. Use
        // requestAllDiseaseRecentlyViewedData() directly to force a reload.
        if (!TextUtils.equals(searchWord, mSearchWord)) {
            mSearchWord = searchWord;
            requestAllDiseaseRecentlyViewedData();
        }
    }

    /**
     * Must run after onCreateView, since it touches mPbLoadingBar straight away. The spinner stays
     * visible until the reply for the current word arrives.
     */
    public void requestAllDiseaseRecentlyViewedData() {
        mPbLoadingBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("module", "11");
            jsonObject.put("keyword", mSearchWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Captures the word this request was sent for. If "a" is searched and then "ab", the reply
        // for "a" sees requestWord "a" but mSearchWord "ab", so it returns early and cannot
        // overwrite newer results.
        final String requestWord = mSearchWord;
        SimpleRequest request = new SimpleRequest("/Isearch/newMainSearch", jsonObject, new BaseParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        if (!TextUtils.equals(requestWord, mSearchWord)) {
                            return;
                        }
                        // Only code "0" goes on to parsing; any other code hides the spinner and
                        // shows the empty view.
                        if (TextUtils.equals("0", parser.getCode())) {
                            mPbLoadingBar.setVisibility(View.GONE);
                            // The empty view is shown first so it stays visible when the body is
                            // empty or fails to parse. The checks below hide it again only when a
                            // list is accepted.
                            mEmptyView.setVisibility(View.VISIBLE);
                            String responseString = parser.getString();
                            if (!TextUtils.isEmpty(responseString)) {
                                XueShuResponseVo xueShuResponseVo = Json_U.json2Obj(responseString, XueShuResponseVo.class);
                                if (xueShuResponseVo != null) {
                                    XueShuResponseVo.ResponseBean response = xueShuResponseVo.getResponse();
                                    if (response != null) {
                                        mPbLoadingBar.setVisibility(View.GONE);
                                        List<NewMainSearchResponseData> Guide = response.getGuide();
                                        List<NewMainSearchResponseData> Literature = response.getLiterature();
                                        List<NewMainSearchResponseData> Measure = response.getMeasure();
                                        // The empty view is hidden if checkList accepts any one of
                                        // the three lists.
                                        if (checkList(Guide) || checkList(Literature) || checkList(Measure)) {
                                            mEmptyView.setVisibility(View.GONE);
                                        } else {
                                            mEmptyView.setVisibility(View.VISIBLE);
                                        }
                                        // Runs in both branches, so the adapter always receives
                                        // this word's results, even when there are none.
                                        applyData(Guide, Literature, Measure);
                                    }
                                }
                            }
                        } else {
                            mPbLoadingBar.setVisibility(View.GONE);
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
        HttpUtil.addRequest(request);
    }

    /**
     * Concatenates in a fixed order (guide, then literature, then measure) and skips null lists.
     * For example, 2 guide items, null literature and 1 measure item give 3 rows: the two guide
     * rows, then the measure row.
     */
    private void applyData(List<NewMainSearchResponseData> guide, List<NewMainSearchResponseData> literature, List<NewMainSearchResponseData> measure) {
        ArrayList<NewMainSearchResponseData> arrayList = new ArrayList<>();
        if (guide != null) {
            arrayList.addAll(guide);
        }
        if (literature != null) {
            arrayList.addAll(literature);
        }
        if (measure != null) {
            arrayList.addAll(measure);
        }

        // The current word goes to the adapter along with the rows.
        mISearchCommonHomeSearchAdapter.setData(arrayList, mSearchWord);
    }
}
