/*
 * Lists the diseases under one chosen item. getIntents reads class_type and an
 * ISearchCommonResponseData from the extras, and initRequestData picks the endpoint and body key
 * from class_type and posts the pipe id. The response list is sorted with ISearchUtil.SortByAbc,
 * given category title rows by addCategoryTitle, stored in mDatas and fed to both the adapter and
 * the search header. The letter side bar scrolls to the first entry in mDatas with a matching
 * first letter. onCreate runs initView before getIntents, so every view the callback touches
 * exists before the request is made.
 */
package com.ralmetix.medicalimaging.activity.isearch.jibing;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.isearch.jibing.ISearchJiBingChineseEnglistSortAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.isearch.ISearchGetDiseaseListFromDepartmentResponseVo;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchCommonSouSuoHeadView;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchSideBar;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.widget.PinnedSectionListView;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchJiBingCommonListActivity extends BaseActivity implements ISearchSideBar.OnTouchingLetterChangedListener {

    private ISearchCommonSouSuoHeadView mIsjbsshvSearchView;
    private ProgressBar mPbLoadingBar;
    private PinnedSectionListView mLvContentList;
    private LinearLayout mEmptyView;
    /**
     * Decides the endpoint and body key: "14", "18" and "21" each select one pair.
     */
    private String mClassType;
    private String mPipeId;
    private ISearchJiBingChineseEnglistSortAdapter mISearchJiBingChineseEnglistSortAdapter;
    /**
     * Stays null until a non-empty list arrives, so side-bar touches do nothing before then.
     */
    private List<ISearchCommonResponseData> mDatas;
    private String mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_jibing_common_list);
        initView();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        dismissPd();
        // Must come after initView, because getIntents starts the request whose callback uses the
        // views assigned there.
        getIntents();
    }

    private void getIntents() {
        Intent intent = getIntent();
        // Without extras the fields stay null, but initRequestData is still called below.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mClassType = bundle.getString("class_type");//获取classType
            ISearchCommonResponseData iSearchCommonResponseData = (ISearchCommonResponseData) bundle.getSerializable(ISearchUtil.BUNDLE_KEY);
            // The cast result is dereferenced right away, so a bundle must carry BUNDLE_KEY.
            mPipeId = iSearchCommonResponseData.getPipe_id();//获取pipeId
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            mName = iSearchCommonResponseData.getName();
            tv_title.setText(mName);
        }
        initRequestData();
    }

    private void initView() {
        findViewById(R.id.iv_finish).setOnClickListener(this);
        mIsjbsshvSearchView = (ISearchCommonSouSuoHeadView) findViewById(R.id.isjbsshv_search_view);
        mPbLoadingBar = (ProgressBar) findViewById(R.id.pb_loading_bar);
        mLvContentList = (PinnedSectionListView) findViewById(R.id.lv_content_list);
        mISearchJiBingChineseEnglistSortAdapter = new ISearchJiBingChineseEnglistSortAdapter(this);
        mLvContentList.setAdapter(mISearchJiBingChineseEnglistSortAdapter);
        ISearchSideBar isb_slide_bar = (ISearchSideBar) findViewById(R.id.isb_slide_bar);
        isb_slide_bar.setOnTouchingLetterChangedListener(this);
        mEmptyView = (LinearLayout) findViewById(R.id.empty_view);
    }

    //Abc侧边bar的滑动
    @Override
    public void onTouchingLetterChanged(String s) {
        // Scans mDatas from the start and stops at the first entry whose getFistletter equals the
        // touched letter. Its index in mDatas is used as the list scroll position. An empty
        // letter, or an unmatched one, leaves the list where it is.
        if (!TextUtils.isEmpty(s) && mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                ISearchCommonResponseData iSearchCommonResponseData = mDatas.get(i);
                if (iSearchCommonResponseData != null) {
                    if (TextUtils.equals(s, iSearchCommonResponseData.getFistletter())) {
                        mLvContentList.smoothScrollToPosition(i);
                        return;
                    }
                }
            }
        }
    }

    public void initRequestData() {
        JSONObject jsonObject = new JSONObject();
        String param = "";
        String URL = "";
        // Switching on a String requires mClassType to be non-null. Any value other than the three
        // cases leaves param and URL as empty strings.
        switch (mClassType) {
            case "14":
                param = "department_id";
                URL = "/Isearch/getDiseaseListFromDepartment";
                break;
            case "18":
                param = "system_id";
                URL = "/Isearch/getDiseaseListFromSystem";
                break;
            case "21":
                param = "index_id";
                URL = "/Isearch/getAllDiseaseFromIndex";
                break;
            default:
                break;
        }
        try {
            // The body has a single key, named by the chosen param, holding the pipe id.
            jsonObject.put(param, mPipeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestData(jsonObject, URL);
    }

    public void requestData(JSONObject body, String url) {
        SimpleRequest request = new SimpleRequest<BaseParser>(url,
                body, new BaseParser(), new ICallBack<BaseParser>() {
            @Override
            public void onRespose(BaseParser response) {
                // The bar is hidden for every response code.
                mPbLoadingBar.setVisibility(View.GONE);
                if (TextUtils.equals("0", response.getCode())) {
                    String responseString = response.getString();
                    if (!TextUtils.isEmpty(responseString)) {
                        ISearchGetDiseaseListFromDepartmentResponseVo getDiseaseListFromDepartmentResponseVo = Json_U.json2Obj(responseString, ISearchGetDiseaseListFromDepartmentResponseVo.class);
                        if (getDiseaseListFromDepartmentResponseVo != null) {
                            ISearchGetDiseaseListFromDepartmentResponseVo.ResponseBean response1 = getDiseaseListFromDepartmentResponseVo.getResponse();
                            if (response1 != null) {
                                List<ISearchCommonResponseData> diseaseList = response1.getDiseaseList();
                                // A null or empty list shows the empty view. A blank response
                                // string, or a null parse result, leaves the views unchanged.
                                if (diseaseList != null && diseaseList.size() > 0) {
                                    mEmptyView.setVisibility(View.GONE);
                                    // Sorting happens before the category titles are added, so the
                                    // titles are inserted into the alphabetical order. The result
                                    // replaces mDatas, which the side bar then searches.
                                    mDatas = ISearchUtil.addCategoryTitle(ISearchUtil.SortByAbc(diseaseList));
                                    // For "21" every entry, title rows included, gets the page
                                    // name as its highlight text, and the adapter gets the extra
                                    // true flag. The other types use the two-argument setData.
                                    if (TextUtils.equals("21", mClassType)) {
                                        for (ISearchCommonResponseData iSearchCommonResponseData : mDatas) {
                                            iSearchCommonResponseData.setHightText(mName);
                                        }
                                        mISearchJiBingChineseEnglistSortAdapter.setData(mDatas, "15", true);
                                    } else {
                                        mISearchJiBingChineseEnglistSortAdapter.setData(mDatas, "15");
                                    }
                                    // The header receives the same list as the adapter, cast to
                                    // ArrayList, along with this activity and the same "15"
                                    // argument.
                                    mIsjbsshvSearchView.setData((ArrayList<ISearchCommonResponseData>) mDatas, ISearchJiBingCommonListActivity.this, "15");
                                } else {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } else {
                    // A non-"0" code shows the empty view and a toast, and keeps any earlier
                    // mDatas.
                    mEmptyView.setVisibility(View.VISIBLE);
                    new ToastView(App.getContext(), response.getTips()).showCenter();
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void finish() {
        super.finish();
        // The transition is set after super.finish so it applies to this exit.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
