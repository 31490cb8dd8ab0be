package com.ralmetix.medicalimaging.fragment.community;

import android.content.Intent;

import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.parse.CommunityTotalDataParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.BroadCastManagerUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.SubscribeTipsUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;

import java.util.List;

public class FragmentCommunityHelp extends BaseFragmentCommunity{
	
	public static FragmentCommunityHelp newInstance() {
		FragmentCommunityHelp subscribe = new FragmentCommunityHelp();
		return subscribe;
	}

	@Override
	protected MedicalRequest getRequest() {
		super.getRequest();
		medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/post/huzu?from=help" + "&current_page=" + mPage,
				HttpParams.getCommunityHelpParams(String.valueOf(mPage)),
				new CommunityTotalDataParser(),
				new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						L.e("getHelp " + parser.getString());
						refreshData(parser);
					}
				}, isShouldCache);
		return medicalRequest;
	}
	

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		postType = 3;
		tabType = 3;
		requestData(false);
		showProgress();
	}



	@Override
	protected void refreshData(BaseParser parser) {
		super.refreshData(parser);
		SubscribeTipsUtil.showSubscribeTips();
		getMaxFeedId(parser);
	}


	@Override
	protected byte getPostType() {
		return 3;
	}
	
	public void pullToRefreshData() {
		if (mListView != null) {
			mListView.setSelection(0);
			myPtrFrameLayout.autoRefresh(true);
		}
	}

	@Override
	protected void loadWhenVisible() {
		super.loadWhenVisible();
		UMUtil.onPageStart("help_view");
		isFragmentVisiable = true;
		setBannerEnable();
	}

	@Override
	protected void loadWhenInvisible() {
		super.loadWhenInvisible();
		UMUtil.onPageEnd("help_view");
		isFragmentVisiable = false;
		setBannerDisable();

	}
	
	@Override
	public void onStop() {
		super.onStop();
		isFragmentVisiable = false;
		setBannerDisable();
	}

	@Override
	public void onResume() {
		super.onResume();
		isFragmentVisiable = true;
		setBannerEnable();
	}

	@Override
	protected boolean isShowCreateTime() {
		return true;
	}

	private void getMaxFeedId(BaseParser parser) {
		if (mPage != 1 || mAdapter == null || mAdapter.getData() == null || mAdapter.getData().size() == 0) {
			return;
		}
		List<ThreadListResponse> datas = mAdapter.getData();
		int maxShId = 0;
		for (ThreadListResponse threadListResponse : datas) {
			try {
				maxShId = Math.max(Integer.parseInt(threadListResponse.getId()), maxShId);
			} catch (Exception e) {
			}
		}
		L.e("maxShId " + maxShId);
		SpDefaultUtil.put(Constants.MAX_HELP_ID, maxShId);
		Intent intent = new Intent(Constants.COMMUNITY_BAGEVIEW_GONE);
		intent.putExtra("type", "help_unread_status");
		BroadCastManagerUtil.sendBroadCast(intent);
	}


}
