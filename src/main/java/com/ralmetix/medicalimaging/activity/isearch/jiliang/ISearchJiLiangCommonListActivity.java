/*
 * Fetches a list for one department from the getMeasureListFromDepartment endpoint and shows it in
 * a pinned-section list, while also passing it to a search header view. onCreate runs initView
 * before getIntents because getIntents ends by calling initRequestData, which uses the progress
 * bar, and the callbacks use views that initView finds. The request body carries the pipe id from
 * the passed data as department_id. This activity is its own callback: onResponse fills the
 * adapter and header or shows the empty view, and onError shows the empty view.
 */
package com.ralmetix.medicalimaging.activity.isearch.jiliang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.isearch.qikan.ISearchQiKanCommonAdapter;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchCommonSouSuoHeadView;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchJiLiangCommonListActivity extends BaseActivity implements ISearchUtil.CommonResponseListener {

  private PinnedSectionListView mLvContentList;
  private ISearchCommonSouSuoHeadView mIsjbsshvSearchView;
  private ISearchQiKanCommonAdapter mISearchQiKanCommonAdapter;
  /**
   * Taken from the intent data; it stays null without extras, and JSONObject.put with a null value
   * stores no key, so the request then carries no department_id.
   */
  private String mPipeId;
  private ProgressBar mPbLoadingBar;
  private LinearLayout mEmptyView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_isearch_jiliang_common_list);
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
      mPipeId = iSearchCommonResponseData.getPipe_id();
      TextView tv_title = (TextView) findViewById(R.id.tv_title);
      tv_title.setText(iSearchCommonResponseData.getName());
    }
    // Called outside the null check, so a request is made even when the intent had no extras.
    initRequestData();
  }

  private void initView() {
    findViewById(R.id.iv_finish).setOnClickListener(this);
    mIsjbsshvSearchView = (ISearchCommonSouSuoHeadView) findViewById(R.id.isjbsshv_search_view);
    mPbLoadingBar = (ProgressBar) findViewById(R.id.pb_loading_bar);
    mLvContentList = (PinnedSectionListView) findViewById(R.id.lv_content_list);
    mISearchQiKanCommonAdapter = new ISearchQiKanCommonAdapter(this);
    mLvContentList.setAdapter(mISearchQiKanCommonAdapter);
    mEmptyView = (LinearLayout) findViewById(R.id.empty_view);
  }

  public void initRequestData() {
    // The bar is shown before the request and hidden again in both onResponse and onError.
    mPbLoadingBar.setVisibility(View.VISIBLE);
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("department_id", mPipeId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // commonRequest reports back through this activity's onResponse or onError.
    ISearchUtil.commonRequest(jsonObject, "/Isearch/getMeasureListFromDepartment", this);
  }

  @Override
  public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
    mPbLoadingBar.setVisibility(View.GONE);
    List<ISearchCommonResponseData> dataList = iSearchCommonResponse.getData_list();
    // A null or empty list is handled like an error: the empty view is shown and the adapter is
    // left unchanged.
    if (dataList != null && dataList.size() > 0) {
      mEmptyView.setVisibility(View.GONE);
      // The adapter and the search header both get the same list and the same class type "50".
      mISearchQiKanCommonAdapter.setData(dataList, "50");
      mIsjbsshvSearchView.setData((ArrayList<ISearchCommonResponseData>) dataList, ISearchJiLiangCommonListActivity.this, "50");
    } else {
      mEmptyView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onError(String tips) {
    mPbLoadingBar.setVisibility(View.GONE);
    // The error text is not shown; the user sees only the empty view.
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
    // Closing plays the same transition animations used on opening.
    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
  }
}
