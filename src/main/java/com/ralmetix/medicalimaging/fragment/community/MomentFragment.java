/*
 * Shows a paged, pull-to-refresh list of community activity items for the feed type given in the
 * "type" argument. Every load goes through requestData, which cancels any request still pending,
 * builds the URL and params from the type and mPage, and passes the response to refreshData; that
 * method fills the adapter, advances mPage and sets the footer state. Reloads from page one come
 * from the lazy first load, the pull gesture, the retry action, three local broadcasts, and
 * setMenuVisibility when the page is shown again after more than five minutes. Tapping a comment
 * opens a comment screen, and its result replaces the comment list of the matching row.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.other.DynamicCommentActivity;
import com.ralmetix.medicalimaging.adapter.forum.CommunityDynamicAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.CommunityDynamicBean;
import com.ralmetix.medicalimaging.bean.forum.DynamicFeed;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.parse.CommunityDynamicParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DefalutDataUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class MomentFragment extends BaseFragmentHasFooter implements CommunityDynamicAdapter.OnCommentJumpListener {

	/**
	 * The request sent last, kept so that a new load can cancel it before it answers.
	 */
	protected MedicalRequest medicalRequest;

	private CommunityDynamicAdapter mAdapter;
	private MyPtrFrameLayout myPtrFrameLayout;
	/**
	 * Next page to ask for, starting at 1; reset to 1 on every full reload and raised only after a
	 * successful, non-empty, non-cached response.
	 */
	protected int mPage = 1;
	private String mType;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the arguments set by newInstance; a fragment created without them gets null from
		// getArguments() and throws here.
		mType = getArguments().getString("type");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_dynamic, container,false);
		mListView = (ListView) mView.findViewById(android.R.id.list);
		myPtrFrameLayout = (MyPtrFrameLayout) mView.findViewById(R.id.community_ptr_frame);
		// The footer is added here, while the adapter is set later in onActivityCreated, so it
		// goes in before setAdapter.
		mListView.addFooterView(onCreateFooterView(inflater));
		mListView.setDividerHeight(0);
		//清除mListView系统自带的分割线
		mListView.setDivider(null);
		// Pauses image loading while the list scrolls or flings, and still forwards scroll events
		// to the inherited mOnScrollListener.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, mOnScrollListener));
		initEmptyView(mView,mListView);
		return createView(mView);
	}

	public static MomentFragment newInstance(String type) {
		MomentFragment fragment = new MomentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		removeFooterView();
		myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull always reloads from page one, never the next page.
				requestData(false);
			}
		});
		// Lets horizontal swipes pass through without starting a pull, which matters when this
		// list sits inside a ViewPager.
		myPtrFrameLayout.disableWhenHorizontalMove(true);
		mAdapter = new CommunityDynamicAdapter(getActivity(), this);
		mListView.setAdapter(mAdapter);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.LOGIN_SUCESS);
		filter.addAction("publish_movment_suc");
		filter.addAction(Constants.COMMUNITY_CLICK_REFRESH);
		// Registered once per view and unregistered in onDestroyView, so broadcasts stop reaching
		// a destroyed view.
		LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
	}

	@Override
	protected void loadWhenVisible() {
		super.loadWhenVisible();
		// The "question_vote" type is reported under its own page name, and any other type, null
		// included, falls back to the patient name; loadWhenInvisible ends the same name.
		if (TextUtils.equals(mType, "question_vote")) {
			UMUtil.onPageStart("ask_vote_dynamic_view");
		}else {
			UMUtil.onPageStart("patient_dynamic_view");
		}  
	}

	@Override
	protected void loadWhenInvisible() {
		super.loadWhenInvisible();
		if (TextUtils.equals(mType, "question_vote")) {
			UMUtil.onPageEnd("ask_vote_dynamic_view");
		}else {
			UMUtil.onPageEnd("patient_dynamic_view");
		}   
	}

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		// The progress shown here is dismissed by dismissPD when refreshData runs.
		showProgress();
		requestData(false);
	}

	@Override
	public void requestMoreData() {
		requestData(true);
	}

	@Override
	protected void clickToReload() {
		requestData(false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
	}

	private boolean isCurrentFlag = false;
	/**
	 * Records whether this page is current. The first time it becomes visible, lastUpdateTime is
	 * 0, so the method only stamps the time. Example: shown at t, hidden, then shown at t + 6 min
	 * gives a delta of 360000 > 300000, so the list reloads. The stamp is renewed on every show,
	 * not on every load.
	 */
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		isCurrentFlag = menuVisible;

		if(isCurrentFlag){
			long deltaTime = System.currentTimeMillis() - lastUpdateTime;
			if(lastUpdateTime > 0 && deltaTime > INTERVAL) {
				pullToRefreshData();
			}
			lastUpdateTime = System.currentTimeMillis();
		}
	}

	long lastUpdateTime = 0;
	/**
	 * 1000 * 60 * 5 = 300000 ms, that is five minutes.
	 */
	private final long INTERVAL = 1000 * 60 * 5;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(TextUtils.equals(action, Constants.LOGIN_SUCESS)){
				requestData(false);
			}else if(TextUtils.equals(action, "publish_movment_suc")){
				requestData(false);
			}else if(TextUtils.equals(action, Constants.COMMUNITY_CLICK_REFRESH)){
				// A click-refresh only acts while this page is the current one, and it also
				// scrolls to the top.
				if(isCurrentFlag)
					pullToRefreshData();
			}
		}
	};

	private void requestData(boolean isLoadMore) {
		// Full reloads always go ahead. A load-more goes ahead only once the last response has
		// been handled, because setLoadedEnd(false) is set after sending and setLoadedEnd(true) at
		// the end of refreshData; this stops a scroll from asking for the same page twice.
		if(isLoadedEnd() || !isLoadMore){
			if(medicalRequest != null){
				// Cancelling first keeps a late answer from an older request from being applied on
				// top of the new one.
				medicalRequest.cancel();
			}
			if (!isLoadMore) {
				mPage = 1;
			}
			boolean isShouldCache;
			// Only page one may be cached. A cached answer clears and fills the list but leaves
			// mPage at 1, so a later live answer for page one replaces it and only then moves
			// mPage to 2.
			if (mPage == 1) {
				isShouldCache = true;
			} else {
				isShouldCache = false;
			}
			medicalRequest = new MedicalRequest<CommunityDynamicParser>(ConstantsNew.BASE_URL+"usereventlog/get_user_event_list"+"?from="+mType+"&current_page="+mPage, HttpParams.getCommunityDynamicParams(String.valueOf(mPage), mType),
					new CommunityDynamicParser(), new ICallBack() {
				@Override
				public void onRespose(BaseParser parser) {
					refreshData(parser);
				}
			}, isShouldCache);
			HttpUtil.addRequest(medicalRequest);
			setLoadedEnd(false);
		}
	}
	
	private void refreshData(BaseParser parser) {
		dismissPD();
		if (mPage == 1) {
			// Only a page-one load can come from the pull header, so only then is the header
			// closed.
			myPtrFrameLayout.refreshComplete();
		}
		CommunityDynamicParser communityDynamicParser = (CommunityDynamicParser) parser;
		if(TextUtils.equals(parser.getCode(), "0")){
			List<CommunityDynamicBean> list = communityDynamicParser.getmCommunityDynamicBeans();
			if(mPage == 1 && mAdapter != null){
				mAdapter.clear();
			}
			// The empty check runs before recommendation filtering: an empty page shows a toast
			// and footer state -3, a non-empty one state 0, and a failed response state -1.
			if(list.size() == 0){
                ToastView toastView = new ToastView("数据已加载完毕");
                toastView.showCenter();
                setLoadMoreState(true, Integer.parseInt("-3"));
			}else{
				setLoadMoreState(true, Integer.parseInt("0"));
			}
			//推荐处于隐藏期内时不显示
			for(int i = 0; i < list.size(); i++){
				// After a removal the index steps back, so the item that moved into slot i is
				// checked too. With the default gone time of 0, no item is hidden.
				if(list.get(i).getAction_type() == 5){
					long goneTime = (Long) DefalutDataUtil.get("recommend_gone_time", 0L);
					if(System.currentTimeMillis() < goneTime){
						list.remove(i);
						i--;
					}
				}
			}
			mAdapter.addList(list);
			mAdapter.notifyDataSetChanged();
			// This check runs after filtering, so a page whose items were all hidden does not
			// advance mPage.
			if(list.size() > 0) {
				//缓存不加1，直接请求才加1
				if(!parser.isCache()){
					mPage++;
				}
			}
		}else{
			setLoadMoreState(true, Integer.parseInt("-1"));
		}
		emptyView(parser);
		// Opens the way for the next load-more; see requestData.
		setLoadedEnd(true);
	}

	private void emptyView(BaseParser parser){
		// The empty view shows only when the adapter holds no rows. A success code gives the plain
		// empty tip, while a failure also shows a retry action.
		if(mAdapter != null && (mAdapter == null || !mAdapter.isEmpty())){
			hideEmptyView();
		}else{
			showEmptyView();
			if(TextUtils.equals(parser.getCode(), "0")){  
				setTipsText(R.string.subscribe_answer_empty_tip);
			}else{  
				showActionView();
				setTipsText(R.string.empty_tip);
				setActionText(R.string.empty_tip_retry);
			}
		}
	}	

	/**
	 * Does nothing before the view exists; otherwise jumps to the first row and reloads page one.
	 */
	public void pullToRefreshData(){
		if(mListView != null){
			mListView.setSelection(0);
			requestData(false);
		}
	}

	@Override
	public void OnCommentJump(String feedId, String reply_name, String reply_id, int position) {
		Intent intent = new Intent(getActivity(), DynamicCommentActivity.class);
		intent.putExtra("feed_id", feedId);
		intent.putExtra("position", position);
		if(!TextUtils.isEmpty(reply_id)){
			intent.putExtra("reply_id", reply_id);
		}
		if(!TextUtils.isEmpty(reply_name)){
			intent.putExtra("reply_name", reply_name);
		}
		//通过root fragment启动，以便结果回到这里
		getRootFragment().startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 0) {
			if(resultCode == Activity.RESULT_OK){
				// -1 marks a missing position. Together with the upper bound, this keeps getItem
				// within the adapter's rows.
				int position = data.getIntExtra("position", -1);
				List<DynamicFeed.CommentInfo> list = (List<DynamicFeed.CommentInfo>) data.getSerializableExtra("comment_list");
				if(position < mAdapter.getCount() && position != -1){
					CommunityDynamicBean responses = mAdapter.getItem(position);
					// Items with action type 6 keep their comments on the first of several feeds;
					// all other items keep them on their single feed.
					if(responses.getAction_type() == 6){
						responses.getDynamicFeeds().get(0).setEvent_comment_lst(list);
					}else {
						responses.getDynamicFeed().setEvent_comment_lst(list);
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
