/*
 * Shows a lettered list of guides in one of three modes, chosen by the class type of the item in
 * the fragment's arguments. Types "32" and "33" first show a sorted list from the local cache if
 * one exists, then request fresh data. Fresh data that arrives after a cached list has been shown
 * is only sorted and saved for the next visit. Fresh data with no cache behind it is sorted, given
 * category titles, saved and shown. Type "36.1" lists downloaded guide files instead and makes no
 * request. A side bar jumps to the first row for a touched letter, and select mode sends the
 * chosen rows to the home screen.
 */
package com.ralmetix.medicalimaging.fragment.isearch.zhinan;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.isearch.zhinan.ISearchZhiNanCommonAdapter;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchCommonCacheModule;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchCommonSouSuoHeadView;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchSideBar;
import com.ralmetix.medicalimaging.db.model.LocalFile;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.MoveFileUtil;
import com.ralmetix.medicalimaging.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ISearchZhiNanCommonFragment extends BaseFragment implements
		View.OnClickListener, ISearchUtil.CommonResponseListener, ISearchSideBar.OnTouchingLetterChangedListener {

	private Activity mContext;
	private PinnedSectionListView mLvContentList;
	private ISearchZhiNanCommonAdapter mISearchZhiNanCommonAdapter;
	private String mName;
	private ImageView mIvFinish;
	private TextView mTvSelect;
	private TextView mTvAddToHome;
	private boolean isSelecting = false;
	private ISearchSideBar mIsbSlideBar;
	private String mClassType;
	/**
	 * Limits the network request to one per fragment instance; the "36.1" branch returns before
	 * clearing it.
	 */
	private boolean firstRequest = true;
	private ProgressBar mPbLoadingBar;
	/**
	 * Set true when a list reaches applySuoYinData or applyZhiDingData from onResponse, and false
	 * when it comes from the cache.
	 */
	private boolean mIsNetworkData = false;
	/**
	 * Set once a non-empty cached list has been shown. Combined with mIsNetworkData, it makes
	 * fresh network data update only the cache.
	 */
	private boolean mHasCacheData = false;
	/**
	 * The list currently in the adapter, which the side bar searches. It is assigned on a worker
	 * thread before the UI-thread setData call.
	 */
	private List<ISearchCommonResponseData> mCommonResponseDatas;
	private LinearLayout mEmptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View rootView = inflater.inflate(R.layout.fragment_isearch_zhinan, container, false);
		// Must run before initViews, which puts mName in the title, and before requestData, which
		// switches on mClassType.
		getIntents();
		initViews(rootView);
		requestData();
		return rootView;
	}

	private void getIntents() {
		Bundle bundle = getArguments();
		ISearchCommonResponseData mISearchCommonResponseData = (ISearchCommonResponseData) bundle.getSerializable("ISearchCommonResponseData");
		if(mISearchCommonResponseData != null){
			mClassType = mISearchCommonResponseData.getClass_type();
			mName = mISearchCommonResponseData.getName();
		}
	}
	
	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		mContext = context;
	}
	
	// 设置adapter
	private void initViews(View rootView) {
		mEmptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
		mIsbSlideBar = (ISearchSideBar) rootView.findViewById(R.id.isb_slide_bar);
		mIsbSlideBar.setOnTouchingLetterChangedListener(this);
		mIvFinish = (ImageView) rootView.findViewById(R.id.iv_finish);
		mIvFinish.setOnClickListener(this);
		mTvSelect = (TextView) rootView.findViewById(R.id.tv_select);
		mTvSelect.setOnClickListener(this);
		mTvAddToHome = (TextView) rootView.findViewById(R.id.tv_add_to_home);
		mTvAddToHome.setOnClickListener(this);
		mLvContentList = (PinnedSectionListView) rootView.findViewById(R.id.lv_content_list);
		mISearchZhiNanCommonAdapter = new ISearchZhiNanCommonAdapter(mContext);
		mLvContentList.setAdapter(mISearchZhiNanCommonAdapter);
		((TextView) rootView.findViewById(R.id.tv_title)).setText(mName);
		mPbLoadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading_bar);
	}

	public void requestData() {
		if(firstRequest){
			String requestURL = "";
			switch (mClassType) {
			case "32":
				mIsbSlideBar.setVisibility(View.VISIBLE);
				mTvSelect.setVisibility(View.GONE);
				// Cache key that must match the one saveCommonSuoYinCache uses in
				// applyZhiDingData.
				ISearchCommonCacheModule ISearchZhiding = ISearchUtil.getCommonSuoYinCache(mContext,"ISearchZhiDing");
				if (ISearchZhiding != null) {
					List<ISearchCommonResponseData> iSearchCommonResponseDatas = ISearchZhiding.getISearchCommonResponseDatas();
					if (iSearchCommonResponseDatas != null && iSearchCommonResponseDatas.size() > 0) {
						mIsNetworkData = false;
						mHasCacheData = true;
						// The cached list is shown before the request below is sent, so the screen
						// is filled while the network call is pending.
						applyZhiDingData(iSearchCommonResponseDatas);
					}
				}
				requestURL = "/Isearch/getGuideConstitutor";
				break;
			case "33":
				mTvSelect.setVisibility(View.GONE);
				mIsbSlideBar.setVisibility(View.VISIBLE);
				ISearchCommonCacheModule ISearchJianYanSuoYin = ISearchUtil.getCommonSuoYinCache(mContext,"ISearchZhiNanYin");
				if (ISearchJianYanSuoYin != null) {
					List<ISearchCommonResponseData> iSearchCommonResponseDatas = ISearchJianYanSuoYin.getISearchCommonResponseDatas();
					if (iSearchCommonResponseDatas != null && iSearchCommonResponseDatas.size() > 0) {
						mIsNetworkData = false;
						mHasCacheData = true;
						applySuoYinData(iSearchCommonResponseDatas);
					}
				}
				requestURL = "/Isearch/getGuideIndex";
				break;
			case "36.1":
				// 下载的指南列表
				ArrayList<LocalFile> localFiles = MoveFileUtil.getFile("指南");
				ArrayList<ISearchCommonResponseData> downloadFileList = new ArrayList<ISearchCommonResponseData>();
				for (LocalFile localFile : localFiles) {
					ISearchCommonResponseData iSearchCommonResponseData = new ISearchCommonResponseData();
					iSearchCommonResponseData.setClass_type("33");
					iSearchCommonResponseData.setName(localFile.getName());
					iSearchCommonResponseData.setUrl(localFile.getDownload_url());
					iSearchCommonResponseData.setInfo(localFile.getDownload_url());
					downloadFileList.add(iSearchCommonResponseData);
				}

				if (downloadFileList != null && downloadFileList.size() > 0) {
					mEmptyView.setVisibility(View.GONE);
					mISearchZhiNanCommonAdapter.setSubTitleShowStyle(2).showDownLoadButton(true).setData(downloadFileList, "33");
				} else {
					mEmptyView.setVisibility(View.VISIBLE);
				}
				mPbLoadingBar.setVisibility(View.GONE);
				// Returning here skips the request and leaves firstRequest true, so a later
				// requestData call rebuilds this list from the files on disk.
				return;
			}
			ISearchUtil.commonRequest(new JSONObject(), requestURL, this);
			firstRequest = false;
		}
	}
	
	@Override
	public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
		// Type "33" reads data_list; every other requested type reads guide_constitutor. A null or
		// empty list leaves whatever is shown untouched.
		if(TextUtils.equals("33", mClassType)){
			final List<ISearchCommonResponseData> checkoutList = iSearchCommonResponse.getData_list();
			if(checkoutList != null && checkoutList.size()>0){
				mIsNetworkData = true;
				applySuoYinData(checkoutList);
			}
		}else{
			final List<ISearchCommonResponseData> data_list = iSearchCommonResponse.getGuide_constitutor();
			if(data_list != null && data_list.size()>0){
				mIsNetworkData = true;
				applyZhiDingData(data_list);
			}
		}
	}

	private void applySuoYinData(final List<ISearchCommonResponseData> checkoutList) {
		
		// The cache is already on screen, so the fresh list is only sorted, given titles and saved
		// off the main thread; it appears on the next visit.
		if (mIsNetworkData && mHasCacheData)
		{
			new Thread() {
	
				@Override
				public void run() {
					List<ISearchCommonResponseData> commonResponseDatas = ISearchUtil.addCategoryTitle(ISearchUtil.SortByAbc(checkoutList));
					ISearchUtil.saveCommonSuoYinCache(mContext, commonResponseDatas, "ISearchZhiNanYin");
					
				}
				
			}.start();
		} else {
			ISearchUtil.sZhiNanSuoYinNoSortData = checkoutList;
			ISearchCommonSouSuoHeadView iSearchCommonSouSuoHeadView = new ISearchCommonSouSuoHeadView(mContext);
			iSearchCommonSouSuoHeadView.setData(mContext, "33");
			// The search header is added in this branch only, which runs once when data first
			// reaches the screen from either cache or network.
			mLvContentList.addHeaderView(iSearchCommonSouSuoHeadView);

			new Thread() {
				@Override
				public void run() {
					// A cached list was saved already sorted and titled, so it is used as is.
					if (mHasCacheData) {
						mCommonResponseDatas = checkoutList;
					}
					else
					{
						// Sorts alphabetically, then inserts category title rows, and saves the
						// result under the same key requestData reads.
						mCommonResponseDatas = ISearchUtil.addCategoryTitle(ISearchUtil.SortByAbc(checkoutList));
						ISearchUtil.saveCommonSuoYinCache(mContext, mCommonResponseDatas, "ISearchZhiNanYin");
					}
					// The view updates go back to the UI thread because this work runs on a
					// background thread.
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mPbLoadingBar.setVisibility(View.GONE);
							// Unlike the "32" list, the index list also turns on highlighted text.
							mISearchZhiNanCommonAdapter.openShowRightArrow(true).openLightText(true).setData(mCommonResponseDatas, mClassType);
						}
					});
				}
			}.start();
		}
	}

	private void applyZhiDingData(final List<ISearchCommonResponseData> checkoutList) {

		// Same cache and network rule as applySuoYinData, but with the "ISearchZhiDing" key, no
		// search header and no highlighted text.
		if (mIsNetworkData && mHasCacheData){
			new Thread() {
				
				@Override
				public void run() {
					List<ISearchCommonResponseData> commonResponseDatas = ISearchUtil.addCategoryTitle(ISearchUtil.SortByAbc(checkoutList));
					ISearchUtil.saveCommonSuoYinCache(mContext, commonResponseDatas, "ISearchZhiDing");
					
				}
			}.start();
		} else {
			new Thread() {
				@Override
				public void run() {
					if (mHasCacheData) {
						mCommonResponseDatas = checkoutList;
					}
					else 
					{
						mCommonResponseDatas = ISearchUtil.addCategoryTitle(ISearchUtil.SortByAbc(checkoutList));
						ISearchUtil.saveCommonSuoYinCache(mContext, mCommonResponseDatas, "ISearchZhiDing");
					}
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mPbLoadingBar.setVisibility(View.GONE);
							mISearchZhiNanCommonAdapter.openShowRightArrow(true).setData(mCommonResponseDatas, mClassType);
						}
					});
				}
			}.start();
		}
	}

	@Override
	public void onError(String tips) {
		// Only hides the loading bar, so a cached list already on screen stays.
		mPbLoadingBar.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_finish:
			getActivity().finish();
			break;
		case R.id.tv_select:
			// The same control switches between entering and leaving select mode, and its label
			// changes with the mode.
			if (isSelecting) {
				showDefaultStyle();
				isSelecting = false;
			} else {
				showSelectStyle();
				isSelecting = true;
			}
			break;
		case R.id.tv_add_to_home:
			// Leaves select mode before sending, so the screen is back in its default style
			// whatever the request does.
			showDefaultStyle();
			isSelecting = false;
			requestAddToHome();
			break;
		}
	}

	private void showSelectStyle() {
		mTvAddToHome.setVisibility(View.VISIBLE);
		mIvFinish.setVisibility(View.GONE);
		mISearchZhiNanCommonAdapter.openSelect(true);
		mTvSelect.setText("完成");
	}

	private void showDefaultStyle() {
		mTvAddToHome.setVisibility(View.GONE);
		mIvFinish.setVisibility(View.VISIBLE);
		mISearchZhiNanCommonAdapter.openSelect(false);
		mTvSelect.setText("选择");
	}

	private void requestAddToHome() {
		List<ISearchCommonResponseData> selectedDataList = mISearchZhiNanCommonAdapter.getSelectedDataList();
		for (ISearchCommonResponseData iSearchCommonResponseData : selectedDataList) {
			// Downloaded guides are sent as type "33", the same type given to their rows in
			// requestData.
			if(TextUtils.equals("36.1", mClassType)){
				iSearchCommonResponseData.setClass_type("33");
			}else{
				iSearchCommonResponseData.setClass_type(mClassType);
			}
		}
		ISearchUtil.requestAddToHome((ArrayList<ISearchCommonResponseData>) selectedDataList);
		// Selection is cleared after the request call, so the next select mode starts empty.
		mISearchZhiNanCommonAdapter.clearSelected();
	}
	
	@Override
	public void onTouchingLetterChanged(String s) {
		// Ignores touches before any list is loaded.
		if(TextUtils.isEmpty(s) || mCommonResponseDatas == null || mCommonResponseDatas.size() <= 0){
			return;
		}
		for(int i = 0; i < mCommonResponseDatas.size(); i++){
			ISearchCommonResponseData iSearchCommonResponseData = mCommonResponseDatas.get(i);
			// Linear scan for the first row whose first letter equals the touched letter; rows
			// with no match leave the list where it is.
			if(iSearchCommonResponseData != null && TextUtils.equals(s, iSearchCommonResponseData.getFistletter())){
				// ListView positions count header views, so with the one search header the row at
				// index 5 is selected at position 6.
				mLvContentList.setSelection(i + mLvContentList.getHeaderViewsCount());
				return;
			}
		}
	}
}
