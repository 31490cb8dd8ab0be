/*
 * Shows a paged list of video courses, six per page, with pull-to-refresh and a load-more footer.
 * A pull-down, the first load and the footer all go through requestData, which picks the page
 * number and queues one SimpleRequest built by createRequest. Its callback clears the adapter when
 * page 1 comes back and appends the new items. On an empty or failed reply it rolls the page
 * number back. Finally it records the newest add time and highest live id in shared preferences.
 * mRequestPage and mCurrentPage are shared by requestData and that callback, and mIsRequesting
 * holds off a second load-more while one is in flight.
 */
package com.ralmetix.medicalimaging.fragment.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.util.LogUtils;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.video.VideoListAdapter;
import com.ralmetix.medicalimaging.bean.video.VideoDetailBean;
import com.ralmetix.medicalimaging.bean.video.VideoInfo;
import com.ralmetix.medicalimaging.bean.video.VideoItemBean;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.parse.VideoListsParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 总的视频列表
 *
 */
public class AllVideoListsFragment extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener {
	private View mView;
	private MyPtrFrameLayout myPtrFrameLayout;
	private VideoListAdapter mAdapter;
	private SimpleRequest mRequest;
	/**
	 * Set when a request is queued and cleared in the response callback; only the load-more path
	 * checks it.
	 */
	private boolean mIsRequesting;
	/**
	 * Page the next or pending request asks for; starts at 1 and every refresh resets it to 1.
	 */
	private int mRequestPage = 1;
	/**
	 * Page held before the last load-more, used to undo the increment of mRequestPage when the
	 * reply is empty or fails.
	 */
	private int mCurrentPage;

	public AllVideoListsFragment() {
	}

	public static AllVideoListsFragment newInstance() {
		AllVideoListsFragment fragment = new AllVideoListsFragment();
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_show_all_video, container, false);
		myPtrFrameLayout = (MyPtrFrameLayout) mView.findViewById(R.id.videos_ptr_frame);
		mListView = (ListView) mView.findViewById(android.R.id.list);
		mListView.addFooterView(onCreateFooterView(inflater));
		mListView.setOnItemClickListener(this);
		// Universal Image Loader pauses only while the list flings (pauseOnScroll false,
		// pauseOnFling true) and forwards scroll events to mOnScrollListener, which is not
		// declared here and so comes from the base class.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),false, true,mOnScrollListener));
		initEmptyView(mView, myPtrFrameLayout);
		return mView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter needs a Context, so nothing below runs for a detached fragment.
		if (getActivity() == null) return;
		mAdapter = new VideoListAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		setLoadMoreState(false, -3);
		// A pull-down always reloads from page 1.
		myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestData(false);
			}
		});
		// The progress shown here is dismissed by dismissPD in the response callback.
		showProgress();
		requestData(false);

	}

	@Override
	public void onPause() {
		super.onPause();
		UMUtil.onPageEnd("video_list_view");
		LogUtils.d("视频列表不可见了");
	}

	@Override
	public void onResume() {
		super.onResume();
		UMUtil.onPageStart("video_list_view");
		LogUtils.d("视频列表可见了");
	}

	@Override
	public void requestMoreData() {
		setLoadMoreState(true, 0);
		requestData(true);
	}

	/**
	 * @param isLoadMore true 为加载更多数据
	 */
	protected void requestData(boolean isLoadMore) {
		// A load-more is dropped while a request is pending; a refresh is not, so it can overlap
		// an earlier request.
		if (isLoadMore && mIsRequesting) {
			return;
		}
		// Example: after page 2 has loaded, a load-more sets mCurrentPage to 2 and mRequestPage to
		// 3; if page 3 comes back empty, the callback sets mRequestPage back to 2, so the next
		// load-more asks for page 3 again.
		if (isLoadMore) {
			mCurrentPage = mRequestPage;// 缓存当前页面
			mRequestPage++;
		} else {
			mRequestPage = 1;
			mCurrentPage = 1;
		}

		if (isLoadingMore()) {
			if (mCurrentPage == mRequestPage) {
				if (isLoadMore){
					setLoadMoreState(true, -3);
					return;
				}
			}
		}
		// createRequest stores the request in mRequest, which is what gets queued here and what
		// onDestroyView cancels.
		createRequest(mRequestPage, 6);
		mIsRequesting = true;
		HttpUtil.addRequest(mRequest);
	}


	protected SimpleRequest createRequest(int page, int pageSize) {
		JSONObject params = new JSONObject();
		try {
			params.put("page", page);
			params.put("page_size", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mRequest = new SimpleRequest<VideoItemBean>("video/video_list", params, new VideoListsParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser baseparser) {
				// Runs for success and failure alike, so the busy flag, progress dialog, footer
				// and pull-to-refresh header are all reset before the reply is checked.
				mIsRequesting = false;
				dismissPD();
				setLoadMoreState(true, -3);
				myPtrFrameLayout.refreshComplete();
				if (TextUtils.equals(baseparser.getCode(), "0")) {
					// mRequestPage is 1 only after a refresh, so old rows are dropped just before
					// the first page is added, while a load-more appends.
					if (mRequestPage ==1 ) {
						if (mAdapter != null && !mAdapter.isEmpty()) {
							mAdapter.clearAdapter();
						}
					}

					VideoItemBean responseList = (VideoItemBean) baseparser.getTargetObject();
					// A reply with neither a vod nor a live list is treated as the end of the data
					// and undoes the page increment.
					if (responseList != null && (responseList.getVod() != null || responseList.getLive() !=null)) {
						mAdapter.updateAdapter(responseList);
					}else {
						mRequestPage = mCurrentPage;
					}

					emptyView();

					// Also called with a null bean, which the method ignores.
					setMaxTimeAndLivingId(responseList);
				} else {
					mRequestPage = mCurrentPage;
					new ToastView(baseparser.getTips()).showCenter();
				}
			}

		});
		return mRequest;
	}

	/**
	 * 保存列表最大视频时间和最大直播id
	 * @param bean
	 */
	private void setMaxTimeAndLivingId(VideoItemBean bean){
		if (bean == null) {
			return;
		}
		// Live and vod entries are merged by appending the vod entries onto the list returned by
		// getLive, or the vod list alone is used when there is no live list.
		List<VideoDetailBean> lives = bean.getLive();
		if (lives == null){
			lives = bean.getVod();
		}else if (bean.getVod() != null) {
			lives.addAll(bean.getVod());
		}
		if (lives == null) {
			return;
		}
		int max_living_id = 0;
		long max_video_time = 0;
		for (VideoDetailBean detailBean : lives){
			// Each entry is read on its own: a missing VideoInfo, or a vid or add_time that is not
			// a number, throws and skips only the rest of that entry; because the live check runs
			// first, a living entry with a bad vid also has its time skipped.
			try {
				if (detailBean.getVideoInfo().isLiving()) {
					int vid = Integer.parseInt(detailBean.getVideoInfo().getVid());
					// Example: living entries with vid 12 and 30 give 30; entries that are not
					// living never change the id, which stays 0 if none is living.
					max_living_id = Math.max(max_living_id, vid);
				}
				max_video_time = Math.max(max_video_time, Long.parseLong(detailBean.getVideoInfo().getAdd_time()));

			}catch(Exception e){}

		}
		// Both values are written even when no entry parsed, so an empty list stores 0 for each.
		SpDefaultUtil.put(Constants.MAX_VIDEO_TIME, max_video_time);
		SpDefaultUtil.put(Constants.MAX_LIVING_ID, max_living_id);
	}

	private void emptyView(){
		// The empty tip appears after any successful reply that leaves the adapter empty,
		// including a refresh that returned nothing.
		if (mAdapter == null || mAdapter.isEmpty()){
			showEmptyView();
			setTipsText("暂时没有视频课程");
		}else {
			hideEmptyView();
		}
	}




	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only the most recent request is held, so only that one is cancelled when the view goes
		// away.
		if (mRequest != null) {
			mRequest.cancel();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The parent's adapter wraps mAdapter once a footer is added, so positions match it; the
		// null checks cover a position without an item, such as the footer.
		VideoDetailBean info = (VideoDetailBean) parent.getAdapter().getItem(position);
		if (info == null) return;
		VideoInfo videoInfo = info.getVideoInfo();
		if (videoInfo == null) return;

		UMUtil.onEvent("CommuMainVideClasDeta");

		JumpUtil.intentVideoStudyFragmnet(getActivity(), videoInfo.getVid());
	}

}
