/*
 * Lists entries for the item passed in the launching intent. getIntents reads that item's class
 * type and pipe id, then initRequestData picks an endpoint and parameter name from the class type
 * and sends the request, with this activity as the listener. onResponse gives the returned list to
 * both the pinned-section adapter and the search header view, tagged "37". An empty list or an
 * error shows mEmptyView instead.
 */
package com.ralmetix.medicalimaging.activity.isearch.qikan;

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

public class ISearchQiKanCommonListActivity extends BaseActivity implements ISearchUtil.CommonResponseListener
{
	private ISearchCommonSouSuoHeadView mIsjbsshvSearchView;
	private ProgressBar mPbLoadingBar;
	private PinnedSectionListView mLvContentList;
	private ISearchQiKanCommonAdapter mISearchQiKanCommonAdapter;
	private String mPipeId;
	private String mClassType;
	private LinearLayout mEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_isearch_qikan_common_list);
		initView();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		dismissPd();
		// Comes after initView because it ends in initRequestData, which uses mPbLoadingBar and
		// the adapter bound there.
		getIntents();
	}

	private void getIntents()
	{
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			ISearchCommonResponseData iSearchCommonResponseData = (ISearchCommonResponseData) bundle.getSerializable(ISearchUtil.BUNDLE_KEY);
			mClassType = iSearchCommonResponseData.getClass_type();
			mPipeId = iSearchCommonResponseData.getPipe_id();

			TextView tv_title = (TextView) findViewById(R.id.tv_title);
			tv_title.setText(iSearchCommonResponseData.getName());
		}
		initRequestData();
	}

	private void initView()
	{
		findViewById(R.id.iv_finish).setOnClickListener(this);
		mIsjbsshvSearchView = (ISearchCommonSouSuoHeadView) findViewById(R.id.isjbsshv_search_view);

		mPbLoadingBar = (ProgressBar) findViewById(R.id.pb_loading_bar);
		mLvContentList = (PinnedSectionListView) findViewById(R.id.lv_content_list);
		mISearchQiKanCommonAdapter = new ISearchQiKanCommonAdapter(this);
		mLvContentList.setAdapter(mISearchQiKanCommonAdapter);
		mEmptyView = (LinearLayout) findViewById(R.id.empty_view);
	}

	public void initRequestData()
	{
		mPbLoadingBar.setVisibility(View.VISIBLE);
		JSONObject jsonObject = new JSONObject();
		String URL = "";
		String param_1 = "";
		// Only "39" maps to a parameter name and endpoint. Any other class type keeps the empty
		// defaults for both.
		switch (mClassType)
		{
		case "39":
			param_1 = "department_id";
			URL = "/Isearch/getPeriodicalListFromDepartment";
			break;
		}
		try
		{
			jsonObject.put(param_1, mPipeId);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		ISearchUtil.commonRequest(jsonObject, URL, this);
	}

	@Override public void onResponse(ISearchCommonResponse iSearchCommonResponse)
	{
		mPbLoadingBar.setVisibility(View.GONE);
		// Class types other than "39" only hide the progress bar here.
		switch (mClassType)
		{
		case "39":
			// The same list feeds the adapter and the search header, so rows and search results
			// come from one source.
			List<ISearchCommonResponseData> guideList = iSearchCommonResponse.getData_list();
			if (guideList != null && guideList.size() > 0)
			{
				mEmptyView.setVisibility(View.GONE);
				mISearchQiKanCommonAdapter.setData(guideList, "37");
				mIsjbsshvSearchView.setData((ArrayList<ISearchCommonResponseData>) guideList, this, "37");
			} else
				mEmptyView.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override public void onError(String tips)
	{
		mPbLoadingBar.setVisibility(View.GONE);
		// An error is shown the same way as an empty result.
		mEmptyView.setVisibility(View.VISIBLE);
	}

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_finish:
			finish();
			break;
		default:
			break;
		}
	}

	@Override public void finish()
	{
		super.finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
	}
}
