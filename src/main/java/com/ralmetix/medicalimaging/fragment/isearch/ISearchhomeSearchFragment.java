/*
 * Runs the general search for one module type. It posts page, module and keyword to
 * "/Isearch/newMainSearch" and shows the returned sections in an ISearchCommonHomeSearchAdapter.
 * The module type, the mIsShowYinYong flag and an initial word come from the arguments, and a
 * non-empty initial word triggers the first request at once. Each successful non-empty page is
 * filtered by section title, some sections are reshaped for their rows, and the kept ones are
 * appended to mSearchData, which is passed whole to the adapter. search resets mSearchData and the
 * page for a new word, and replies for an older word are dropped.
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
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.isearch.NewMainSearchResponseData;
import com.ralmetix.medicalimaging.bean.isearch.NewMainSearchResponseVo;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedPeriodicalInfoModel;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.Json_U;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchhomeSearchFragment extends BaseFragment {

    private LinearLayout mEmptyView;
    private ProgressBar mPbLoadingBar;
    /**
     * Next page to ask for. It starts at 1, is reset by search, and is incremented after each
     * reply that has at least one section.
     */
    private int mPage = 1;
    private ListView mListView;
    private boolean isLoading = false;
    private ISearchCommonHomeSearchAdapter mISearchCommonHomeSearchAdapter;

    private String mSearchWord;
    private boolean mIsShowYinYong;

    /**
     * All kept sections for the current word, across pages. Only search clears it, so a later page
     * is appended after the earlier ones.
     */
    private List<NewMainSearchResponseData> mSearchData = new ArrayList<NewMainSearchResponseData>();
    /**
     * Module sent with each request; the measure/medicine check below treats only "0" differently.
     * onCreateView replaces it with the argument value, which is null when the argument is absent.
     */
    public String mModuleType = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_search, container, false);
        // Looked up before initViews, because initViews sets the adapter on this list.
        mListView = (ListView) root.findViewById(R.id.lv_content_list);
        initViews(root);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mModuleType = arguments.getString(ISearchUtil.REQUEST_MODULE_TYPE);
            mIsShowYinYong = arguments.getBoolean(ISearchUtil.ISSHOWYINYONG,false);
            mSearchWord = arguments.getString("mSearchWord");
            // A null or empty initial word leaves the list idle until search is called.
            if(!TextUtils.isEmpty(mSearchWord))
                requestAllDiseaseRecentlyViewedData();
        }
        return root;
    }

    private void initViews(View root) {
        mPbLoadingBar = (ProgressBar) root.findViewById(R.id.pb_loading_bar);
        mPbLoadingBar.setVisibility(View.GONE);
        mISearchCommonHomeSearchAdapter = new ISearchCommonHomeSearchAdapter(getActivity());
        mISearchCommonHomeSearchAdapter.setMoreResultClickListenser(new ISearchCommonHomeSearchAdapter.MoreResultListenser() {
            @Override
            public void jibinMoreClick(String searchText) {
                // The adapter's more-results link opens the more-results screen for the text the
                // adapter reports.
                JumpUtilNew.startMoreYaoWu(getActivity(),searchText);
            }
        });
        mListView.setAdapter(mISearchCommonHomeSearchAdapter);
        mEmptyView = (LinearLayout) root.findViewById(R.id.empty_view);
    }





    /**
     * 查询
     */
    public void search(String searchWord) {
        if (!TextUtils.equals(searchWord, mSearchWord)) {
            // Old sections are dropped and paging restarts, so the new word's first page replaces
            // the list instead of joining it.
            mSearchData.clear();
            mSearchWord = searchWord;
            mPage = 1;
            requestAllDiseaseRecentlyViewedData();
        }
    }

    /**
     * 网络请求
     */
    public void requestAllDiseaseRecentlyViewedData() {
        // Shown for every request. A reply dropped as stale does not hide it.
        mPbLoadingBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", mPage);
            jsonObject.put("module", mModuleType);
            jsonObject.put("keyword", mSearchWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Captured so that a reply is dropped once search has switched to another word.
        final String requestWord = mSearchWord;
        SimpleRequest request = new SimpleRequest(
                "/Isearch/newMainSearch", jsonObject, new BaseParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        // Example: search("a") is followed by search("b"). The reply for "a"
                        // returns here, so its sections never join mSearchData, which now belongs
                        // to "b".
                        if (!TextUtils.equals(requestWord, mSearchWord)) {
                            return;
                        }
                        String code = parser.getCode();
                        if (TextUtils.equals("0", code)) {
                            // Hidden for any accepted success code, even when the body turns out
                            // to be empty or unparseable.
                            mPbLoadingBar.setVisibility(View.GONE);
                            String obj = parser.getString();
                            if (!TextUtils.isEmpty(obj)) {
                                NewMainSearchResponseVo newMainSearchResponseVo =   Json_U.json2Obj(obj, NewMainSearchResponseVo.class);
                                if(newMainSearchResponseVo!=null){
                                    NewMainSearchResponseVo.DataBean response = newMainSearchResponseVo.getResponse();
                                    if (response != null) {
                                        isLoading = false;
                                        mPbLoadingBar.setVisibility(View.GONE);
                                        List<NewMainSearchResponseData> userRecentlyViewed = response.getData_list();
                                        // A null or empty section list is handled in the else
                                        // branch below.
                                        if (userRecentlyViewed != null && userRecentlyViewed.size()>=1) {
                                            mEmptyView.setVisibility(View.GONE);
                                            // Incremented before filtering, so a page whose
                                            // sections are all dropped still counts as loaded.
                                            mPage++;
                                            List<ISearchCommonResponseData> dataList;
                                            for (NewMainSearchResponseData mainSearchResponseData : userRecentlyViewed) {
                                                if (mainSearchResponseData != null) {
                                                    ISearchCommonResponseData content = mainSearchResponseData.getContent();
                                                    if(content!=null){
                                                        // The flag is set on every content, including
                                                        // sections the filter below drops, and on the
                                                        // rows of its list, which open on their own.
                                                        content.setShowYinYong(mIsShowYinYong);
                                                        // A null row list is replaced by an empty one, so
                                                        // this loop then runs zero times.
                                                        for (ISearchCommonResponseData row : content.getDataList() != null ? content.getDataList() : new ArrayList<ISearchCommonResponseData>()) {
                                                            row.setShowYinYong(mIsShowYinYong);
                                                        }
                                                    }
                                                    // Sections with one of these titles are kept as
                                                    // sent, and a title matched by none of the checks in
                                                    // this loop is dropped. The four title checks share
                                                    // no title, so a section is added at most once.
                                                    if (TextUtils.equals(mainSearchResponseData.getTitle(), "exactInfo")
                                                            ||TextUtils.equals(mainSearchResponseData.getTitle(), "caseArr")
                                                            ||TextUtils.equals(mainSearchResponseData.getTitle(), "videoArr")
                                                            ||TextUtils.equals(mainSearchResponseData.getTitle(), "diseaseArr")
                                                            ||TextUtils.equals(mainSearchResponseData.getTitle(), "guideArr")
                                                            ||TextUtils.equals(mainSearchResponseData.getTitle(), "measureArr")
                                                            ||TextUtils.equals(mainSearchResponseData.getTitle(), "medicineArr")
                                                            ||TextUtils.equals(mainSearchResponseData.getTitle(), "checkoutArr")
                                                            ||TextUtils.equals(mainSearchResponseData.getTitle(), "drugArr")
                                                            ||TextUtils.equals(mainSearchResponseData.getTitle(), "weixin")
                                                            ||TextUtils.equals(mainSearchResponseData.getTitle(), "qita")
                                                            ||TextUtils.equals(mainSearchResponseData.getTitle(), "webSearch")
                                                            ||TextUtils.equals(mainSearchResponseData.getTitle(), "tab")
                                                            ||TextUtils.equals(mainSearchResponseData.getTitle(), "users")
                                                            ) {
                                                        mSearchData.add(mainSearchResponseData);
                                                      }
                                                        // Example: with mModuleType "0", sections "caseArr",
                                                        // "measure" and "atlasArr" keep only caseArr and
                                                        // atlasArr. With any other non-null type, measure is
                                                        // kept as well.
                                                        if(mModuleType!=null && !TextUtils.equals(mModuleType,"0")) {//非全部模块
                                                            if(TextUtils.equals(mainSearchResponseData.getTitle(), "measure")//治疗
                                                                    ||TextUtils.equals(mainSearchResponseData.getTitle(), "medicine")//用药
                                                            ){
                                                                mSearchData.add(mainSearchResponseData);
                                                            }
                                                        }
                                                        // Atlas sections are reshaped: each row's atlas info
                                                        // is collected into a list that is set on the
                                                        // section's content before the section is kept.
                                                        if (TextUtils.equals(mainSearchResponseData.getTitle(), "atlasArr")){
                                                          dataList=  content.getDataList();
                                                            ArrayList<MedStoreItemModel> list = new ArrayList<MedStoreItemModel>();
                                                          for(ISearchCommonResponseData model: dataList){
                                                              list.add(model.getAtlas_info());
                                                          }
                                                            content.setAtlasList(list);
                                                            mSearchData.add(mainSearchResponseData);
                                                        }
                                                    // Periodical sections are reshaped the same way,
                                                    // collecting each row's MedPeriodicalInfoModel into
                                                    // the content's periodical list.
                                                    if (TextUtils.equals(mainSearchResponseData.getTitle(), "periodicalArr")){
                                                        dataList=  content.getDataList();
                                                        ArrayList<MedPeriodicalInfoModel> list = new ArrayList<MedPeriodicalInfoModel>();
                                                        for(ISearchCommonResponseData model: dataList){
                                                            // The row's pipe id and class type are copied onto
                                                            // its periodical info, so each collected
                                                            // MedPeriodicalInfoModel carries them.
                                                            model.getPeriodical_info().setPipe_id(model.getPipe_id());
                                                            model.getPeriodical_info().setClass_type(model.getClass_type());
                                                            list.add(model.getPeriodical_info());
                                                        }
                                                        content.setPeriodicalList(list);
                                                        mSearchData.add(mainSearchResponseData);
                                                    }
                                                }
                                            }
                                            // The whole accumulated list goes to the adapter each
                                            // time, together with the word that produced it.
                                            mISearchCommonHomeSearchAdapter.setData(mSearchData, mSearchWord);
                                        } else {
                                            // An empty reply shows the empty view only while no
                                            // page of this word has loaded yet. On a later page
                                            // the empty view is hidden, so the earlier results
                                            // stay visible.
                                            if(mPage==1){
                                                mEmptyView.setVisibility(View.VISIBLE);
                                            }else{
                                                mEmptyView.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            //请求出错
                            mPbLoadingBar.setVisibility(View.GONE);
                            // An error code shows the empty view but leaves mSearchData, mPage and
                            // the adapter unchanged.
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
        HttpUtil.addRequest(request);
    }
}
