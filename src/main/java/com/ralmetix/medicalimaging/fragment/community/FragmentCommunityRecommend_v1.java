/*
 * Shows a paged feed of recommended posts in a pull-to-refresh list with a footer for loading
 * more. onActivityCreated installs the refresh handler, requests page 1 and registers a broadcast
 * receiver, which onDestroyView unregisters. requestData sends one request at a time for page
 * mPage, and its callback refreshData applies the result: page 1 replaces the rows and rebuilds
 * the banner and top headers, while later pages append. The receiver reloads, removes or patches
 * rows when posts change elsewhere. mPage, the adapter and the base class's loaded-end flag are
 * shared between the request path, the list callbacks and the receiver.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.forum.RecommendFeedAdapter;
import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.bean.forum.RecommendFeeds;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.customerview.HomeHeadPicView;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.parse.RecommendFeedsParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.CommunityRequestParams;
import com.ralmetix.medicalimaging.utils.BroadCastManagerUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.ConvertDataUtil;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.GuideArrowComponent;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.AuthorityPopupWindow;
import com.ralmetix.medicalimaging.widget.guideview.Guide;
import com.ralmetix.medicalimaging.widget.guideview.GuideBuilder;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class FragmentCommunityRecommend_v1 extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener ,RecommendFeedAdapter.ActionFeedListener{
	private View mView;
	/**
	 * Next page to request, starting at 1; refreshData raises it only after a non-empty network
	 * page, and a refresh resets it to 1.
	 */
	protected int mPage = 1;
	private RecommendFeedAdapter mAdapter;
	private Context mContext;
	/**
	 * Tracks the last value passed to setMenuVisibility; the tab-click refresh broadcast is acted
	 * on only while this is true.
	 */
	private boolean isCurrentFlag = false;
	/**
	 * Time in milliseconds when the fragment last became visible; 0 until the first time, so that
	 * first showing never triggers a refresh.
	 */
	long lastUpdateTime = 0;
	/**
	 * 5 * 60 * 1000 = 300000 ms, the gap after which becoming visible again forces a refresh.
	 */
	private final long INTERVAL = 5 * 60 * 1000;
	protected boolean isFragmentVisiable = false;
	private HomeHeadPicView mHomeHeadPicView;
	/**
	 * In-flight feed request, kept so that a new request can cancel it before starting.
	 */
	private MedicalRequest medicalRequest;
	/**
	 * Newest feed event time seen on an earlier page-1 load, read back from preferences before
	 * each comparison.
	 */
	private int mLastFeedTime;

	private LayoutInflater layoutInflater;
	private View headerView;
	private View brandUpdateView;
	private View essenceUpdateView;
	private ImageView videoUpdateView;
	private View topView;
	private View dynamicView;
	private FragmentRecommendTopView recommendTopViewFragment;
	private Guide guide;
	/**
	 * First feed of the latest page 1, shown in the top header view.
	 */
	private RecommendFeeds.DynamicFeed topFeed;

	private MyPtrFrameLayout myPtrFrameLayout;

    public static FragmentCommunityRecommend_v1 newInstance() {
        FragmentCommunityRecommend_v1 fragment = new FragmentCommunityRecommend_v1();
        return fragment;
    }

	/**
	 * Keeps the activity as the context that later builds the inflater, adapter, headers and
	 * dialogs, so it must run before onCreateView.
	 */
	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		mContext =  context;
	}

	/**
	 * The top-view helper is created before the list because initRecommendView later asks it for
	 * the header view, and createHeadView needs mListView to exist.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		this.layoutInflater = LayoutInflater.from(mContext);

		this.recommendTopViewFragment = new FragmentRecommendTopView(mContext, layoutInflater);
		initListView(inflater, container);
		createHeadView();

		return mView;
	}

	private void initListView(LayoutInflater inflater, @Nullable ViewGroup container) {
		mView = inflater.inflate(R.layout.fragment_recommend, container, false);
		mListView = (ListView)mView.findViewById(R.id.listView);
		myPtrFrameLayout = (MyPtrFrameLayout) mView.findViewById(R.id.ptr_frame);
		this.myPtrFrameLayout.disableWhenHorizontalMove(true);
		// The footer is added before initAdapter calls setAdapter, an order older ListView
		// versions require for header and footer views.
		mListView.addFooterView(onCreateFooterView(inflater));
		// Pauses image loading while the list scrolls or flings and still forwards scroll events
		// to the base class's listener, which drives load-more.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, mOnScrollListener));
		mListView.setOnItemClickListener(this);
		initAdapter();
	}

	/**
	 * Pulling down and the first load both call requestData(false), which cancels any running
	 * request and restarts at page 1.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		removeFooterView();
		this.myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestData(false);
				CommunityRequestParams.getMaxFeedsId();
			}
		});
		showProgress();
		requestData(false);
        IntentFilter filter = new IntentFilter();
		filter.addAction("commuity_discussion_unread");
		filter .addAction("post_forum_refresh");
		filter .addAction("delete_forum_refresh");
		filter.addAction(Constants.LOGIN_SUCESS);
		filter.addAction(Constants.LOGOUT);
		filter.addAction("show_focus_guide");
		filter.addAction("publish_movment_suc");
		filter.addAction(Constants.COMMUNITY_CLICK_REFRESH);
		filter.addAction("post_forum_refresh_reward");
		BroadCastManagerUtil.registerBroadCast(receiver, filter );
	}

	/**
	 * 下拉刷新
	 */
	public void pullToRefreshData() {
		// The list is null until onCreateView runs, so a refresh asked for earlier is ignored;
		// autoRefresh then triggers onRefreshBegin and so the page-1 request.
		if(mListView != null) {
			mListView.setSelection(0);
			this.myPtrFrameLayout.autoRefresh(true);
		}
	}

	/**
	 * A refresh (isLoadMore false) always goes ahead. A load-more goes ahead only when the
	 * previous response has set the loaded-end flag. For example, scrolling to the bottom while
	 * page 2 is loading skips the call.
	 */
	private void requestData(boolean isLoadMore){
		if (isLoadedEnd() || !isLoadMore) {
			if (medicalRequest != null) {
				medicalRequest.cancel();
			}
			if(!isLoadMore){
				mPage = 1;
			}
			// Only page 1 may be served from the cache; later pages always go to the network.
			boolean isShouldCache = false;
			if(mPage==1){
				isShouldCache = true;
			}
			medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "indexnav/recommend" + "?page=" + mPage , HttpParams.getCommunityRecommendParams(String.valueOf(mPage)), new RecommendFeedsParser(), new ICallBack() {
				@Override
				public void onRespose(BaseParser baseParser) {
					refreshData(baseParser);
				}
			},isShouldCache);
			HttpUtil.addRequest(medicalRequest);
			// Marks a request as in flight so that requestMoreData is ignored until refreshData
			// sets the flag back.
			setLoadedEnd(false);
		}
	}

	/**
	 * Tells other screens to hide the recommend unread badge, but only once page 1 has rows in the
	 * adapter.
	 */
	private void clearRedDotTips() {
		if(mPage == 1 && mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size() != 0) {
			Intent intent = new Intent(Constants.COMMUNITY_BAGEVIEW_GONE);
			intent.putExtra("type", "recommand_unread_status");
			BroadCastManagerUtil.sendBroadCast(intent);
		}
	}

	/**
	 * Handles every feed response, whether from the network or the cache. The response is read as
	 * a RecommendFeedsParser, and code "0" means success. Any other code sets the footer to a
	 * failure state. On every path the loaded-end flag is set again, so more pages can be
	 * requested.
	 */
	private void refreshData(BaseParser baseParser) {
		dismissPD();
		// Only a page-1 load starts from pull-to-refresh, so only then is the pull animation
		// stopped.
		if(mPage == 1) {
			this.myPtrFrameLayout.refreshComplete();
		}
		RecommendFeedsParser responseFeeds = (RecommendFeedsParser) baseParser;
		if (TextUtils.equals(baseParser.getCode(), "0")) {
			List<RecommendFeeds.DynamicFeed> list = responseFeeds.getDynamic_list();
			// A null list returns early, leaving the current rows and mPage as they are and
			// skipping the badge broadcast.
			if (list == null) {
				setLoadedEnd(true);
				return;
			}
			// Page 1 replaces the rows, so the old rows are cleared before the new list is added.
			if (mPage == 1 && mAdapter != null) {
				mAdapter.clear();
			}
			// An empty page shows a finished toast and gives the footer a different state code
			// from a page with rows.
			if (list.size() == 0) {
				new ToastView("数据已加载完毕").showCenter();
				setLoadMoreState(true, Integer.parseInt("-3"));
			} else {
				setLoadMoreState(true, Integer.parseInt("0"));
			}
			if (mPage == 1) {
				applyHeadPics(responseFeeds.getCard_list());
				initRecommendView(list);
			}
			// On page 1, initRecommendView has already shown the first feed as a header, so a
			// first entry flagged as top is dropped from the rows to avoid listing it twice. The
			// same check runs on later pages.
			if(list.size() >0) {
				RecommendFeeds.DynamicFeed dynamicFeed = list.get(0);
				if (dynamicFeed != null && TextUtils.equals("1", dynamicFeed.getIs_top())) {
					list.remove(0);
				}
			}
			if (mAdapter == null) {
				 initAdapter();
				mAdapter.addList(list);
			} else {
				mAdapter.addList(list);
			}
			// Compares the page's newest event time with the stored one. For example, stored 100
			// and received 150 sends the update-tips broadcast and stores 150, so the next load
			// with 150 sends nothing. An unparsable value counts as 0 and is stored as well.
			if (mPage == 1) {
				mLastFeedTime = (int) SpDefaultUtil.get("rec_update_tips", 0);
				int currentTime = ConvertDataUtil.convertToInt(responseFeeds.getMax_eventtime(),0);
				if (currentTime > mLastFeedTime) {
					BroadCastManagerUtil.sendBroadCast(new Intent("rec_update_tips"));
				}
				SpDefaultUtil.put("rec_update_tips", currentTime);
			}
			// A response flagged as cached leaves mPage at 1, so a network response that follows
			// for the same page is still handled as page 1 and replaces the rows.
			if ((list != null && list.size() > 0 && !baseParser.isCache())) {
				clearRedDotTips();
				mPage++;
			}
		} else {
			setLoadMoreState(true, Integer.parseInt("-1"));
		}
		setLoadedEnd(true);
		// A network page clears the badge just before mPage advances. This call covers the cases
		// where the counter is still 1, for example after a cached first page with rows.
		clearRedDotTips();
	}

	/**
	 * Swaps in a new banner header only when cards arrive; an empty or null card list keeps the
	 * previous banner.
	 */
	private void applyHeadPics(List<ThreadListResponse.Card> card_list) {
		if (card_list != null && card_list.size() > 0) {
			if (mHomeHeadPicView != null) {
				mListView.removeHeaderView(mHomeHeadPicView);
			}
			mHomeHeadPicView = new HomeHeadPicView(mContext);
			mHomeHeadPicView.setData(card_list);
			mListView.addHeaderView(mHomeHeadPicView);
		}
	}

	private void createTopView(List<RecommendFeeds.DynamicFeed> dynamic_list) {
	}

	private void initAdapter() {
		mAdapter = new RecommendFeedAdapter(mContext);
		mAdapter.setActivity(getActivity());
		mListView.setAdapter(mAdapter);
		mAdapter.setActionFeedListener(this);
	}

	/**
	 * Any earlier top header is removed before a new one is added, so repeated refreshes do not
	 * stack headers above the list.
	 */
	private void initRecommendView(final List<RecommendFeeds.DynamicFeed> dynamic_list) {
		if(dynamic_list.size() > 0 && dynamic_list !=null && dynamic_list.size() != 0){

			this.topFeed = dynamic_list.get(0);
			if(this.topView == null){
				topView = this.recommendTopViewFragment.createView();
			} else{
				mListView.removeHeaderView(topView);
			}

			this.topView = this.recommendTopViewFragment.createView();

			if(topView !=null && topFeed !=null){
				mListView.addHeaderView(topView);
				recommendTopViewFragment.updateView(topFeed);
			}
		}

	}

	/**
	 * Starts the analytics page timer and marks the fragment visible; loadWhenInvisible below ends
	 * the timer.
	 */
	@Override
	protected void loadWhenVisible(){
		super.loadWhenVisible();
		UMUtil.onPageStart("patient_dynamic_view");
		isFragmentVisiable = true;
	}

	@Override
	protected void loadWhenInvisible(){
		super.loadWhenInvisible();
		UMUtil.onPageEnd("patient_dynamic_view");
		isFragmentVisiable = false;
	}

    @Override
    public void onStop() {
        super.onStop();
        isFragmentVisiable = false;
    }

	@Override
	public void onResume() {
		super.onResume();
		isFragmentVisiable = true;
	}

	/**
	 * Builds the header views once and keeps references to their update indicators; a later call
	 * only detaches the existing header from the list.
	 */
	protected void createHeadView() {
		if(this.headerView== null){
			this.headerView = createView();
		} else{
			mListView.removeHeaderView(this.headerView);
		}
	}

	private View createView() {
		View view = layoutInflater.inflate(R.layout.header_recommend_layout, mListView,false);
		this.brandUpdateView = view.findViewById(R.id.iv_brandUpdate);
		this.essenceUpdateView = view.findViewById(R.id.iv_essenceUpdate);
		this.videoUpdateView = (ImageView) view.findViewById(R.id.iv_videoUpdate);
		return view;
	}

	/**
	 * Unregisters the receiver that onActivityCreated registered, so each created view keeps
	 * exactly one registration.
	 */
	@Override
	public void onDestroyView() {
        BroadCastManagerUtil.unRegisterBroadCast(receiver);
		super.onDestroyView();
	}

	@Override
	public void requestMoreData() {
		requestData(true);
	}

	/**
	 * Refreshes when the fragment becomes visible again more than INTERVAL after it was last
	 * shown. For example, shown at t and shown again at t + 6 min gives a delta of 360000 >
	 * 300000, which pulls to refresh. Hiding does not update lastUpdateTime.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		this.isCurrentFlag = menuVisible;
		if(isCurrentFlag) {
			long deltaTime = System.currentTimeMillis()-lastUpdateTime;
			if (lastUpdateTime > 0 && deltaTime > INTERVAL) {
				pullToRefreshData();
			}
			lastUpdateTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads through the list's wrapping adapter, so position counts header rows too and the
		// bound check also covers footer taps.
		if(mAdapter != null && position < parent.getAdapter().getCount()) {
			int itemViewType = parent.getAdapter().getItemViewType(position);
			// Rows whose view type is 0 open nothing.
			if (itemViewType == 0) {
				return;
			}
			RecommendFeeds.DynamicFeed feed = (RecommendFeeds.DynamicFeed) parent.getAdapter().getItem(position);
			if (feed != null) {
				if(TextUtils.equals("1", feed.getIs_top()) && position == 0 && feed.getAction_type() != 18) {
					UMUtil.onEvent("CommuMainTopCaseDeta");
				}
				if(TextUtils.equals(feed.getAuthor_id(), UserData.getUid())) {
					UMUtil.onEvent("CommuMainMyCaseDeta");
				}
				if(TextUtils.equals(feed.getFollow_status(), "3")&& feed.getAction_type()==18) {
					UMUtil.onEvent("CommuMainFrieSharCaseDeta");
				}
				if(TextUtils.equals(feed.getFollow_status(), "3")) {
					UMUtil.onEvent("CommuMainFrieCaseDeta");
				}
				if(TextUtils.equals(feed.getFollow_status(), "1")&& feed.getAction_type()==18) {
					UMUtil.onEvent("CommuMainFollSharCaseDeta");
				} else if(TextUtils.equals(feed.getFollow_status(), "1")){
					UMUtil.onEvent("CommuMainFollCaseDeta");
				}
				if(feed.getAction_type() == 15){
					UMUtil.onEvent("CommuMainSubfCaseDeta");
				}
				// Action type 19 opens the video screen using the feed's video id. Every other
				// type opens the post details with the list position, which the details screen can
				// send back in the delete broadcast.
				if(19 == feed.getAction_type()){
					JumpUtil.intentVideoStudyFragmnet(mContext,feed.getVideo_detail().getVid());
				} else {
					JumpUtil.intentForumDetailsActivity(getActivity(), feed.getPost_id(), feed.getPost_type_extend(), position);
				}
			}
		}
	}

	/**
	 * Opens the row's action menu only for a logged-in user and a non-null feed.
	 */
	@Override
	public void actionClick(RecommendFeeds.DynamicFeed feeds, int position, View view) {
		if (UserUtil.checkLogin(mContext) && feeds != null) {
			showActionDialog(feeds, position, view);
		}
	}

	private void showActionDialog(final RecommendFeeds.DynamicFeed feeds, final int position, View view) {
		AuthorityPopupWindow authorityPopupWindow = new AuthorityPopupWindow(mContext, view);
		AuthorityPopupWindow.ActionType actionType = AuthorityPopupWindow.ActionType.DELETE;
		authorityPopupWindow.setSureLayGone();
		authorityPopupWindow.setOtherLayVisible();
		authorityPopupWindow.setmSureClickListener(new AuthorityPopupWindow.AuthorityClickListener() {

			@Override
			public void onAuthorityClick(AuthorityPopupWindow.ActionType actionType) {
				switch (actionType) {

					case DELETE://删除
						showDeleteDialog(feeds, position);
						break;
					default:

						break;
				}
			}
		}).setmType(actionType);
		authorityPopupWindow.show();

	}

	private void showDeleteDialog(final RecommendFeeds.DynamicFeed feeds, final int position ) {
		final MyDialog dialog = new MyDialog(mContext, "提示", "确定删除当前帖子吗?");
		dialog.setNoTitle();
		dialog.positive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				delePostRequest(feeds.getEvent_id(), position);
			}
		});
		dialog.negative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Deletes the post on the server, then removes the row only when the response code is "0"; any
	 * other code shows the server's tip text.
	 */
	private void delePostRequest(String post_id, final int position) {
		showProgress();
		CommunityRequestParams.delePostRequest(post_id, new ICallBack() {
			@Override
			public void onRespose(BaseParser baseParser) {
				dismissPD();
				if("0".equals(baseParser.getCode())){
					deleAction(position);
				}else{
					new ToastView(baseParser.getTips()).showCenter();
				}
			}
		});
	}

	/**
	 * Removes the row at the adapter index given by actionClick and redraws the list.
	 */
	private void deleAction(int position) {
		if (mAdapter != null) {
			mAdapter.getData().remove(position);
			mAdapter.notifyDataSetChanged();
		}
	}

    /**
     * 创建Guide
     */
    private void buildGuideView(View view) {

        if (guide == null) {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(view)
                    .setAlpha(150)
                    .setOverlayTarget(false)
                    .setOutsideTouchable(false);
            	builder.addComponent(new GuideArrowComponent());

        }

    }


	/**
	 * Login, logout, new-post and publish broadcasts all reload page 1. The others either trigger
	 * a refresh, remove a deleted row, update reward fields or show the focus guide.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Constants.LOGIN_SUCESS)) {
                requestData(false);
            } else if (TextUtils.equals(action, Constants.LOGOUT)) {
                requestData(false);
            } else if (TextUtils.equals(action, "post_forum_refresh")) {
                requestData(false);
            } else if (TextUtils.equals("publish_movment_suc",action)) {
				requestData(false);
			} else if (TextUtils.equals(action, Constants.COMMUNITY_CLICK_REFRESH)) {
				if (isCurrentFlag) {
					pullToRefreshData();
				}
			} else if (TextUtils.equals(action, "commuity_discussion_unread")) {
				if(brandUpdateView == null){
				}
            } else if (TextUtils.equals(action, "delete_forum_refresh")) {
				int pos = intent.getIntExtra("pos", 0);
				String postId = intent.getStringExtra("post_id");
				// The broadcast position counts two rows ahead of the adapter's data. For example,
				// pos 5 maps to row 3, and any pos below 2, including a missing extra, is ignored.
				pos -= 2;
				if (mAdapter != null && pos >= 0) {
					List<RecommendFeeds.DynamicFeed> responses = mAdapter.getData();
					if (responses != null && pos < responses.size()) {
						RecommendFeeds.DynamicFeed pendingDeleteResponse = responses.get(pos);
						// The row is removed only if its post id still matches, so a position that
						// no longer lines up never deletes a different post.
						if (pendingDeleteResponse != null && TextUtils.equals(postId, pendingDeleteResponse.getPost_id())) {
							responses.remove(pos);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
            }  else if (TextUtils.equals(action, "post_forum_refresh_reward")) {
				IntentReward reward = (IntentReward) intent.getSerializableExtra("key_content");
				if (reward != null) {
					int position = reward.getPostion();
					// The reward position is used directly as an index into the adapter's data. A
					// matching id updates the reward type, amount and end time in place.
					if (mAdapter != null && position >= 0 && position < mAdapter.getCount()){
						List<RecommendFeeds.DynamicFeed> responsesList = mAdapter.getData();
						if (responsesList != null && TextUtils.equals(responsesList.get(position).getId(), reward.getPostId())) {
							RecommendFeeds.DynamicFeed response = responsesList.get(position);
							response.setReward_type(reward.getReward_type());
							response.setReward_amount(reward.getReward_amount());
							response.setReward_endtime(reward.getReward_endtime());
							mAdapter.getData().set(position, response);
							mAdapter.notifyDataSetChanged();
						}
					}else{
						// An out-of-range position or a missing adapter reloads page 1 instead.
						requestData(false);
					}
				}
            }else if(TextUtils.equals(action, "show_focus_guide")) {
				// The guide is anchored to the recommend header view.
				buildGuideView(headerView);
			}
        }
    };
}
