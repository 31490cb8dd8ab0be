/*
 * Shows the user's favourite special topics as a paged list with pull-to-refresh and footer
 * paging, and opens a topic in a web view on click. initView only builds the list; the first fetch
 * comes from lazyLoad and later ones from the pull handler or requestMoreData, all through
 * requestData and createRequest. The response is handled inside the callback built by getRequest,
 * which fills the adapter, sets the footer state from the page size, advances mPage and toggles
 * the empty view. mPage and medicalRequest are shared across these calls.
 */
package com.ralmetix.medicalimaging.fragment.center.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.CommonWebViewActivity;
import com.ralmetix.medicalimaging.adapter.usercenter.SpecialTopicFavAdapter;
import com.ralmetix.medicalimaging.bean.SubRecommend;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.parse.SpecialTopicFavParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class UserSpecialTopicFavoriteFragment extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener {
	private SpecialTopicFavAdapter adapter;
	private LayoutInflater layoutInflater;
	protected int mPage = 1;
	protected int mShadowPage = 1;
	/**
	 * Assigned by createRequest; getRequest declares a local of the same name, so only
	 * createRequest updates this field.
	 */
	protected MedicalRequest medicalRequest;
	private MyPtrFrameLayout myPtrFrameLayout;
	private View rootView;

	public static UserSpecialTopicFavoriteFragment newInstance() {
		UserSpecialTopicFavoriteFragment subscribe = new UserSpecialTopicFavoriteFragment();
		return subscribe;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_subscribe, container, false);
		layoutInflater = inflater;
		return createView(rootView);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestData(false);
			}
		});
	}

	private void initView() {
		// Unlike the video list, no request is made here; lazyLoad makes the first one.
		mListView = (ListView) rootView.findViewById(android.R.id.list);
		mListView.setDividerHeight(0);
		myPtrFrameLayout = (MyPtrFrameLayout) rootView.findViewById(R.id.community_ptr_frame);
		mListView.addFooterView(onCreateFooterView(layoutInflater));
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
		adapter = new SpecialTopicFavAdapter(getActivity());
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}


	/**
	 * Runs on the caller's thread, so a later refresh can cancel the stored request. Clearing the
	 * loaded-end flag blocks further footer loads until the next response arrives.
	 */
	Runnable createRequest = new Runnable() {
		@Override
		public void run() {
			medicalRequest = getRequest();
			setLoadedEnd(false);
			HttpUtil.addRequest(medicalRequest);
		}
	};

	/**
	 * @param loadFoot
	 *            滚动到底部调用true，刷新调 false
	 */
	private void requestData(boolean loadFoot) {
		// A footer load is dropped while the loaded-end flag is false; a refresh always proceeds
		// and cancels the pending request first.
		if (!isLoadedEnd() && loadFoot) {
			return;
		}
		if (medicalRequest != null) {
			medicalRequest.cancel();
		}
		mShadowPage = mPage;
		if (!loadFoot) { // 如果是刷新，请求第一页
			mPage = 1;
		}
		createRequest.run();
	}

	protected MedicalRequest getRequest() {
		// Posts to the base address plus the favourite-topic path, with parameters built from the
		// current mPage.
		MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "disubject/get_my_favorite_disubject", HttpParams.specialTopicFav(mPage), new SpecialTopicFavParser(),
				new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						dismissPD();
						if (TextUtils.equals(parser.getCode(), "0")) {
							myPtrFrameLayout.refreshComplete();
							final SpecialTopicFavParser tempParser = (SpecialTopicFavParser) parser;
							List<SubRecommend> mDataList = tempParser.getData();
							// A null list returns at once: footer state -3, the adapter kept as
							// is, mPage unchanged and the empty-view check below skipped.
							if (mDataList == null) {
								setLoadMoreState(true, Integer.parseInt("-3"));
								return;
							}
							if(mPage == 1 && adapter != null){
								adapter.clear();
							}
							// The page size is treated as 20: 20 items give footer state 0, while
							// 7 give -3.
							if (mDataList.size() < 20) {
								setLoadMoreState(true, Integer.parseInt("-3"));
							} else {
								setLoadMoreState(true, Integer.parseInt("0"));
							}
							adapter.setData(mDataList);
							// Raised on every non-null successful response, cached or not.
							mPage++;
						} else {
							// A failed response ends the pull and shows the server's tip; mPage
							// stays put.
							myPtrFrameLayout.refreshComplete();
							ToastView toast = new ToastView(getActivity(), parser.getTips());
							toast.showCenter();
						}
						// Runs after success and after failure, so the empty view follows whatever
						// the adapter now holds.
						if (adapter == null || (adapter != null && adapter.isEmpty())) {
							initEmptyView(rootView, mListView);
							showEmptyView();
							setTipsText("暂没有收藏任何专题");
						} else {
							hideEmptyView();
						}

					}
				});
		return medicalRequest;
	}

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		showProgress();
		requestData(false);
	}

	public void pullToRefreshData() {
		// Does nothing before initView; autoRefresh starts the pull handler, which reloads page 1.
		if (mListView != null) {
			mListView.setSelection(0);
			myPtrFrameLayout.autoRefresh(true);
		}
	}

	@Override
	public void requestMoreData() {
		requestData(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SubRecommend data = (SubRecommend) parent.getAdapter().getItem(position);
		// Opens the web view with the topic's url and id, a fixed title, share type "1" and the
		// source tag "special_subject".
		Intent i = new Intent(getActivity(), CommonWebViewActivity.class);
		i.putExtra("url", data.getUrl());
		i.putExtra("title", "专题详情");
		i.putExtra("share_integration_id", data.getId());
		i.putExtra("share_integration_type", "1");
		i.putExtra("from", "special_subject");
		startActivity(i);
	}
}
