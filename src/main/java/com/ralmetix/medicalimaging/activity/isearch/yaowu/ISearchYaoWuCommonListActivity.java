/*
 * Shows one level of the drug classification tree, or a related index, as a pinned-section list.
 * getIntents reads the node passed under ISearchUtil.BUNDLE_KEY, keeps its class type, pipe id and
 * first-level pipe id, sets the title, and calls initRequestData, which picks the endpoint from
 * the class type. onResponse fills the shared adapter, passing along the class-type code for the
 * rows' next level, and applyData reshapes the grouped medicine payload for codes 27 and 28.
 * Errors and missing payloads show the empty view.
 */
package com.ralmetix.medicalimaging.activity.isearch.yaowu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.isearch.yaowu.ISearchYaoWuCommonAdapter;
import com.ralmetix.medicalimaging.bean.isearch.GetMedicineSecondClassifyResponseData;
import com.ralmetix.medicalimaging.bean.isearch.GetMedicineThirdClassifyResponseData;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchYaoWuCommonListActivity extends BaseActivity implements ISearchUtil.CommonResponseListener {

    private ProgressBar mPbLoadingBar;

    private LinearLayout mEmptyView;

    private ISearchYaoWuCommonAdapter mISearchYaoWuCommonAdapter;

    /**
     * Class-type code of the node being shown; it selects both the endpoint and the response
     * handling, so it must be set before initRequestData runs.
     */
    private String mClassType;

    private String mPipeId;

    /**
     * Pipe id of the first-level node; at level 27 applyData copies the current pipe id onto each
     * row, so level 28 can send it as first_classify.
     */
    private String mFirstPipeId;

    /**
     * list_type from the last response; "0" selects the alphabetical layouts in applyData.
     */
    private String mListType;

    private PinnedSectionListView mLvContentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_yaowu_common_list);
        // initView must run before getIntents, which sets the title and fires the request whose
        // callback writes to the adapter, the bar and the empty view.
        initView();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        dismissPd();
        getIntents();
    }

    private void getIntents() {

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            ISearchCommonResponseData iSearchCommonResponseData = (ISearchCommonResponseData) bundle.getSerializable(ISearchUtil.BUNDLE_KEY);
            mClassType = iSearchCommonResponseData.getClass_type();
            mPipeId = iSearchCommonResponseData.getPipe_id();

            mFirstPipeId = iSearchCommonResponseData.getFirstPipeID();
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(iSearchCommonResponseData.getName());
        }
        initRequestData();
    }

    private void initView() {
        findViewById(R.id.iv_finish).setOnClickListener(this);

        mPbLoadingBar = (ProgressBar) findViewById(R.id.pb_loading_bar);

        mLvContentList = (PinnedSectionListView) findViewById(R.id.lv_content_list);

        mISearchYaoWuCommonAdapter = new ISearchYaoWuCommonAdapter(this);
        mLvContentList.setAdapter(mISearchYaoWuCommonAdapter);

        mEmptyView = (LinearLayout) findViewById(R.id.empty_view);
    }

    public void initRequestData() {

        JSONObject jsonObject = new JSONObject();

        String URL = "";
        String param_1= "";
        String param_2= "";

        // Each code maps to one endpoint and the body keys it needs; for example, code 28 with
        // pipe id P and first-level id F posts {"pipe_id": P, "first_classify": F} to the
        // third-classify endpoint.
        switch (mClassType) {
            case "40":
                param_1 = "pipe_id";
                URL = "/Isearch/getMedicineFirstClassify";
                break;
            case "27":
                param_1 = "pipe_id";
                URL = "/Isearch/getMedicineSecondClassify";
                break;
            case "28":
                param_1 = "pipe_id";
                param_2 = "first_classify";
                URL = "/Isearch/getMedicineThirdClassify";
                break;
            case "31":
                param_1 = "pipe_id";
                URL = "/Isearch/getAllCheckoutIndex";
                break;
            default:
                break;
        }

        try {

            jsonObject.put(param_1, mPipeId);
            jsonObject.put(param_2, mFirstPipeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ISearchUtil.commonRequest(jsonObject, URL, this);
    }

    @Override
    public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
        mPbLoadingBar.setVisibility(View.GONE);

        // Code 40 reads the flat data_list and tags its rows with 27, the code of the level below;
        // every other code reads medicine_data_list instead.
        if (TextUtils.equals(mClassType, "40")) {
            List<ISearchCommonResponseData> dataList = iSearchCommonResponse.getData_list();
            mISearchYaoWuCommonAdapter.openShowRightArrow(true).setData(dataList, "27");
        } else {
            GetMedicineSecondClassifyResponseData medicine_data_list = iSearchCommonResponse.getMedicine_data_list();
            if (medicine_data_list == null) {
                // Without medicine_data_list the empty view is shown and the adapter is left as it
                // was.
                mEmptyView.setVisibility(View.VISIBLE);
            } else {

                mEmptyView.setVisibility(View.GONE);
                // list_type is stored before applyData because applyData branches on it.
                mListType = medicine_data_list.getList_type();

                applyData(medicine_data_list);
            }
        }
    }

    /**
     * Fills the adapter for codes 27 and 28 only; for any other code the response changes nothing
     * but the empty view.
     */
    private void applyData(GetMedicineSecondClassifyResponseData medicine_data_list) {
        switch (mClassType) {
            case "27":
                List<ISearchCommonResponseData> data = medicine_data_list.getData();
                // Each row is stamped with this node's pipe id, so when opened as a code-28 node
                // it can send that id as first_classify.
                for (ISearchCommonResponseData iSearchCommonResponseData : data) {
                    iSearchCommonResponseData.setFirstPipeID(mPipeId);
                }

                // List type "0" is an alphabetical list
                if (TextUtils.equals("0", mListType)) {
                    // The next-level code depends on the list type: with list type "0" rows are
                    // tagged 26, otherwise 28, the third-classify level.
                    mISearchYaoWuCommonAdapter.openShowRightArrow(true).setData(data, "26");
                } else {
                    mISearchYaoWuCommonAdapter.openShowRightArrow(true).setData(data, "28");
                }

                break;
            case "28":

                if (TextUtils.equals("0", mListType)) {
                    List<ISearchCommonResponseData> sortByABCData = medicine_data_list.getData();
                    // Alphabetical case: SortByAbc orders the rows, then addCategoryTitle inserts
                    // the section headers the pinned list shows.
                    List<ISearchCommonResponseData> iSearchCommonResponseDatas = ISearchUtil.addCategoryTitle(ISearchUtil.SortByAbc(sortByABCData));
                    mISearchYaoWuCommonAdapter.setData(iSearchCommonResponseDatas, "26");
                } else {
                    // Grouped case: each non-null group becomes a header row with item type 0
                    // followed by its entries, so group A with two entries and group B with none
                    // give four rows: header A, its two entries, header B.
                    List<GetMedicineThirdClassifyResponseData> data_list = medicine_data_list.getData_list();
                    ArrayList<ISearchCommonResponseData> arrayList = new ArrayList<ISearchCommonResponseData>();
                    for (GetMedicineThirdClassifyResponseData getMedicineThirdClassifyResponseData : data_list) {
                        if (getMedicineThirdClassifyResponseData != null) {
                            // Section header item followed by its entries
                            ISearchCommonResponseData iSearchCommonResponseData = new ISearchCommonResponseData();
                            iSearchCommonResponseData.setName(getMedicineThirdClassifyResponseData.getTitle());
                            iSearchCommonResponseData.setItemType(0);
                            arrayList.add(iSearchCommonResponseData);

                            List<ISearchCommonResponseData> commonResponseDatas = getMedicineThirdClassifyResponseData.getData_list();
                            if (commonResponseDatas != null && commonResponseDatas.size() > 0) {
                                arrayList.addAll(commonResponseDatas);
                            }

                        }
                    }
                    mISearchYaoWuCommonAdapter.setData(arrayList, "26");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(String tips) {
        // On error the empty view is shown and the adapter keeps whatever rows it already held.
        mPbLoadingBar.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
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
}
