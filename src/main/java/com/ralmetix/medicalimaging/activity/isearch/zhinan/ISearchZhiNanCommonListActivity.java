/*
 * Lists the guides for one department or constitutor item passed in through the Intent. onCreate
 * builds the views first, and then getIntents reads the item's class type and pipe id and calls
 * initRequestData. That method picks the endpoint and parameter name from the class type and sends
 * the request through ISearchUtil.commonRequest with this activity as listener. onResponse fills
 * the pinned-section list and the search header with the guide list, both tagged "33", or shows
 * the empty view. onError hides the progress bar and shows the empty view.
 */
package com.ralmetix.medicalimaging.activity.isearch.zhinan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.isearch.zhinan.ISearchZhiNanCommonAdapter;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchCommonSouSuoHeadView;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchZhiNanCommonListActivity extends BaseActivity implements ISearchUtil.CommonResponseListener {

    private ProgressBar mPbLoadingBar;
    private PinnedSectionListView mLvContentList;
    private ISearchZhiNanCommonAdapter mISearchZhiNanCommonAdapter;
    private ISearchCommonSouSuoHeadView mIsjbsshvSearchView;
    /**
     * Decides both the request built in initRequestData and the branch taken in onResponse; only
     * "36" and "32" are handled.
     */
    private String mClassType;
    private LinearLayout mEmptyView;
    /**
     * Sent as the value of the parameter whose name depends on the class type.
     */
    private String mPipeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_zhinan_common_list);
        initView();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

        dismissPd();

        // Must follow initView, because getIntents sets the title and starts the request whose
        // callbacks use the views created there.
        getIntents();

    }

    private void getIntents() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        ISearchCommonResponseData iSearchCommonResponseData = null;
        if (bundle != null) {
            iSearchCommonResponseData = (ISearchCommonResponseData) bundle.getSerializable(ISearchUtil.BUNDLE_KEY);
            mClassType = iSearchCommonResponseData.getClass_type();
            mPipeId = iSearchCommonResponseData.getPipe_id();
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(iSearchCommonResponseData.getName());
        }

        initRequestData();
    }

    @Override
    protected void onResume() {
        // Redraws the rows from the adapter's current data each time the screen comes back; the
        // adapter exists because initView runs in onCreate before any resume.
        mISearchZhiNanCommonAdapter.notifyDataSetChanged();
        super.onResume();
    }

    private void initView() {
        findViewById(R.id.iv_finish).setOnClickListener(this);

        mIsjbsshvSearchView = (ISearchCommonSouSuoHeadView) findViewById(R.id.isjbsshv_search_view);
        mPbLoadingBar = (ProgressBar) findViewById(R.id.pb_loading_bar);
        mLvContentList = (PinnedSectionListView) findViewById(R.id.lv_content_list);
        mISearchZhiNanCommonAdapter = new ISearchZhiNanCommonAdapter(this);
        mLvContentList.setAdapter(mISearchZhiNanCommonAdapter);

        mEmptyView = (LinearLayout) findViewById(R.id.empty_view);

    }

    public void initRequestData() {
        JSONObject jsonObject = new JSONObject();

        String param_1 = "";
        String URL = "";

        // For "36" the body is {"department_id": pipeId}, sent to
        // /Isearch/getGuideListFromDepartment; for "32" it is {"constitutor_id": pipeId}, sent to
        // /Isearch/getGuideListFromConstitutor. Any other type leaves both the parameter name and
        // the URL as empty strings.
        switch (mClassType) {
            case "36":
                param_1 = "department_id";
                URL = "/Isearch/getGuideListFromDepartment";
                break;
            case "32":
                param_1 = "constitutor_id";
                URL = "/Isearch/getGuideListFromConstitutor";
                break;
        }
        try {
            jsonObject.put(param_1, mPipeId);
        } catch (JSONException e) {
            // The exception is only printed; the request below is still sent with whatever the
            // object holds.
            e.printStackTrace();
        }
        ISearchUtil.commonRequest(jsonObject, URL, this);

    }

    @Override
    public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
        mPbLoadingBar.setVisibility(View.GONE);

        // Only the two guide-list class types read the response; for any other type, hiding the
        // progress bar is the only change.
        switch (mClassType) {
            case "36":
            case "32":
                List<ISearchCommonResponseData> guideList = iSearchCommonResponse.getGuideList();
                if (guideList != null && guideList.size() > 0) {
                    mEmptyView.setVisibility(View.GONE);
                    // Subtitle style 1 with download buttons; rows are tagged with class type
                    // "33", the same type the guide home screen gives its index-4 fragment.
                    mISearchZhiNanCommonAdapter.setSubTitleShowStyle(1).showDownLoadButton(true).setData(guideList, "33");
                    // The cast holds only if the response's guide list is an ArrayList.
                    mIsjbsshvSearchView.setData((ArrayList<ISearchCommonResponseData>) guideList, this, "33");
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                break;
        }


    }

    @Override
    public void onError(String tips) {
        // A failed request leaves the list as it was and shows the empty view.
        mPbLoadingBar.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
