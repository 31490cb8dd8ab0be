/*
 * Lists the checkout items for one panel, system or factor, with pinned section headers, a side
 * letter index and a search head view. onCreate sets up views, then getIntents reads an
 * ISearchCommonResponseData from the extras for the class type, pipe id and title and immediately
 * calls initRequestData. That picks the endpoint and parameter name from the class type and sends
 * the request through ISearchUtil.commonRequest with this activity as listener. onResponse sorts
 * the items, adds category titles and feeds the same list to the adapter, the search view and the
 * letter jump; onError shows the empty view.
 */
package com.ralmetix.medicalimaging.activity.isearch.jianyan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.isearch.jianyan.ISearchJianYanCommonAdapter;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchCommonSouSuoHeadView;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchSideBar;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchJianYanCommonListActivity extends BaseActivity implements ISearchSideBar.OnTouchingLetterChangedListener, ISearchUtil.CommonResponseListener {

    private PinnedSectionListView mLvContentList;
    private LinearLayout mEmptyView;
    private ProgressBar mPbLoadingBar;
    private ISearchJianYanCommonAdapter mISearchJianYanCommonAdapter;
    private ISearchCommonSouSuoHeadView mIsjbsshvSearchView;
    /**
     * Id of the selected panel, system or factor, sent as the request parameter value.
     */
    private String mPipeId;
    /**
     * Sorted list with category titles inserted, indexed the same way the adapter receives it;
     * null until a non-empty response arrives.
     */
    private List<ISearchCommonResponseData> mDatas;
    /**
     * Chooses the endpoint in initRequestData, so it must be set before that call.
     */
    private String mClassType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_jianyan_common_list);

        initView();

        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        dismissPd();

        // Runs after initView because it writes the title view, and it triggers the request, so
        // mClassType is read from the extras first.
        getIntents();
    }

    private void getIntents() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            ISearchCommonResponseData iSearchCommonResponseData = (ISearchCommonResponseData) bundle.getSerializable(ISearchUtil.BUNDLE_KEY);
            mClassType = iSearchCommonResponseData.getClass_type();
            mPipeId = iSearchCommonResponseData.getPipe_id();

            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(iSearchCommonResponseData.getName());
        }

        initRequestData();

    }

    private void initView() {
        findViewById(R.id.iv_finish).setOnClickListener(this);

        mIsjbsshvSearchView = (ISearchCommonSouSuoHeadView) findViewById(R.id.isjbsshv_search_view);
        mPbLoadingBar = (ProgressBar) findViewById(R.id.pb_loading_bar);
        // 列表项
        mLvContentList = (PinnedSectionListView) findViewById(R.id.lv_content_list);
        mISearchJianYanCommonAdapter = new ISearchJianYanCommonAdapter(this);
        mLvContentList.setAdapter(mISearchJianYanCommonAdapter);

        // 侧边字母索引
        ISearchSideBar isb_slide_bar = (ISearchSideBar) findViewById(R.id.isb_slide_bar);
        isb_slide_bar.setOnTouchingLetterChangedListener(this);

        //空列表显示
        mEmptyView = (LinearLayout) findViewById(R.id.empty_view);
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        // Scans for the first non-null entry whose first letter equals the touched letter; if the
        // first "C" entry is at index 7, the list scrolls to position 7. No match, an empty letter
        // or no data leave the list where it is.
        if (!TextUtils.isEmpty(letter) && mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                ISearchCommonResponseData iSearchCommonResponseData = mDatas.get(i);
                if (iSearchCommonResponseData == null) {
                    continue;
                }
                if (TextUtils.equals(letter, iSearchCommonResponseData.getFistletter())) {
                    mLvContentList.smoothScrollToPosition(i);
                    break;
                }
            }
        }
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
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    public void initRequestData() {
        JSONObject jsonObject = new JSONObject();
        String param = "";
        String URL = "";
        // A switch on a String needs mClassType to be non-null. Example: class type "24" with pipe
        // id p sends {"system_id": p} to "/Isearch/getCheckoutListFromCheckoutSystem".
        switch (mClassType) {
            case "23"://Panels
                param = "panel_id";
                URL = "/Isearch/getCheckoutListFromPanel";
                break;
            case "24"://系统
                param = "system_id";
                URL = "/Isearch/getCheckoutListFromCheckoutSystem";
                break;
            case "25"://疾病
                URL = "/Isearch/getCheckoutListFromCheckoutFactor";
                param = "factor_id";
                break;
            default:
                break;
        }

        try {
            jsonObject.put(param, mPipeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result arrives in this activity's onResponse or onError.
        ISearchUtil.commonRequest(jsonObject, URL, this);
    }

    @Override
    public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
        // The loading bar is hidden on every reply before the list is checked.
        mPbLoadingBar.setVisibility(View.GONE);
        List<ISearchCommonResponseData> checkoutList = iSearchCommonResponse.getCheckoutList();
        if (checkoutList != null && checkoutList.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            // SortByAbc runs first and addCategoryTitle works on its output; the result replaces
            // mDatas, which the letter jump then searches.
            mDatas = ISearchUtil.addCategoryTitle(ISearchUtil.SortByAbc(checkoutList));

            mISearchJianYanCommonAdapter.setData(mDatas, "22");

            // The search view gets the same list instance as the adapter.
            mIsjbsshvSearchView.setData((ArrayList) mDatas, this, "22");

        } else {
            // An empty or null list leaves the earlier mDatas and adapter contents as they were
            // and only shows the empty view.
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(String tips) {
        mPbLoadingBar.setVisibility(View.GONE);
        // Failures end in the same empty view as an empty list.
        mEmptyView.setVisibility(View.VISIBLE);
    }
}
