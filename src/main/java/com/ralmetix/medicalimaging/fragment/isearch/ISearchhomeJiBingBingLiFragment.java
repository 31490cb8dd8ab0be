/*
 * Shows a two-part search result for one keyword: a disease list and a posts card, both filled
 * from a single "/Isearch/newMainSearch" request with module "13". search stores the word and
 * fires the request only when it differs from the last one, and the callback drops any reply whose
 * word is no longer current. A successful reply first clears both lists and shows the empty view.
 * It then parses the body into JiBingBingLiResponseVo and hands the disease and posts lists to
 * applyData, hiding the empty view when either list passes checkList. An error code only hides the
 * progress bar and shows the empty view.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.forum.ISearchHomeSearchBingLiAdapter;
import com.ralmetix.medicalimaging.adapter.isearch.ISearchCommonHomeSearchAdapter;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.isearch.JiBingBingLiResponseVo;
import com.ralmetix.medicalimaging.bean.isearch.NewMainSearchResponseData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchhomeJiBingBingLiFragment extends BaseFragment {

    private LinearLayout mEmptyView;
    private ProgressBar mPbLoadingBar;
    private ListViewForScrollView disease;
    private ISearchCommonHomeSearchAdapter mDiseaseAdapter;
    private CardView mCvPosts;
    private ListViewForScrollView posts;
    private ISearchHomeSearchBingLiAdapter mPostsAdapter;
    /**
     * Word of the current search. It stays null until search is called with a non-null word,
     * because TextUtils.equals(null, null) is true.
     */
    private String mSearchWord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_isearch_jibingbingli, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        mPbLoadingBar = (ProgressBar) root.findViewById(R.id.pb_loading_bar);
        // Stays hidden until a request starts.
        mPbLoadingBar.setVisibility(View.GONE);
        mEmptyView = (LinearLayout) root.findViewById(R.id.empty_view);
        //病例列表
        disease = (ListViewForScrollView) root.findViewById(R.id.lv_user_list);
        mDiseaseAdapter = new ISearchCommonHomeSearchAdapter(getActivity());
        disease.setAdapter(mDiseaseAdapter);
        //帖子
        posts = (ListViewForScrollView) root.findViewById(R.id.lv_group_list);
        mPostsAdapter = new ISearchHomeSearchBingLiAdapter(getActivity());
        posts.setAdapter(mPostsAdapter);
        mCvPosts = (CardView) root.findViewById(R.id.cv_group);
    }

    /**
     * 查询
     */
    public void search(String searchWord) {
        // An unchanged word, including a repeated null, sends no request.
        if (!TextUtils.equals(searchWord, mSearchWord)) {
            mSearchWord = searchWord;
            requestAllDiseaseRecentlyViewedData();
        }
    }

    /**
     * 网络请求
     */
    public void requestAllDiseaseRecentlyViewedData() {
        // The bar is hidden again once a response arrives.
        mPbLoadingBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("module", "13");
            jsonObject.put("keyword", mSearchWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Captured so the callback can tell whether its word is still the current one.
        final String requestWord = mSearchWord;
        SimpleRequest request = new SimpleRequest(
                "/Isearch/newMainSearch", jsonObject, new BaseParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        // Example: search("a") is followed by search("b") before the first reply
                        // arrives. The reply for "a" sees requestWord "a" against mSearchWord "b"
                        // and returns, leaving the progress bar to the reply for "b".
                        if (!TextUtils.equals(requestWord, mSearchWord)) {
                            return;
                        }
                        String code = parser.getCode();
                        if (TextUtils.equals("0", code)) {
                            mPbLoadingBar.setVisibility(View.GONE);
                            // Clearing first means an empty or unparseable body leaves no results
                            // from the previous word, and the empty view stays shown.
                            mEmptyView.setVisibility(View.VISIBLE);
                            applyData(null, null);
                            String obj = parser.getString();
                            if (!TextUtils.isEmpty(obj)) {
                                JiBingBingLiResponseVo jiBingBingLiResponseVo =   Json_U.json2Obj(obj, JiBingBingLiResponseVo.class);
                                if(jiBingBingLiResponseVo!=null){
                                    JiBingBingLiResponseVo.ResponseBean response = jiBingBingLiResponseVo.getResponse();
                                    if (response != null) {
                                        mPbLoadingBar.setVisibility(View.GONE);
                                        //病例
                                        List<NewMainSearchResponseData> disease = response.getDisease();
                                        //帖子
                                        List<ThreadListResponse> posts = response.getPosts();
                                        // The empty view is hidden as soon as at least one of the
                                        // two lists passes checkList.
                                        if(checkList(disease)||checkList(posts)){
                                            mEmptyView.setVisibility(View.GONE);
                                        }else{
                                            mEmptyView.setVisibility(View.VISIBLE);
                                        }

                                        applyData(disease, posts);
                                    }
                                }
                            }
                        } else {
                            //请求出错
                            mPbLoadingBar.setVisibility(View.GONE);
                            // applyData is not called on this path, so both adapters keep whatever
                            // an earlier search gave them.
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
        HttpUtil.addRequest(request);
    }

    /**
     * The posts card is hidden when posts fail checkList. The disease adapter is cleared when that
     * list fails.
     */
    private void applyData(List<NewMainSearchResponseData> disease, List<ThreadListResponse> posts) {
        if (checkList(posts)) {
            //帖子
            mCvPosts.setVisibility(View.VISIBLE);
            // The posts adapter is only updated when its list passes; otherwise the adapter keeps
            // its old rows, but the card is hidden.
            mPostsAdapter.setData(posts);
        }else{
            mCvPosts.setVisibility(View.GONE);
        }
        if (checkList(disease)) {
            // 病例
            mDiseaseAdapter.setData(disease, mSearchWord);
        } else {
            // Passes an empty list rather than null, so the disease adapter is cleared with a
            // non-null list.
            mDiseaseAdapter.setData(new ArrayList<NewMainSearchResponseData>(), mSearchWord);
        }
    }
}
