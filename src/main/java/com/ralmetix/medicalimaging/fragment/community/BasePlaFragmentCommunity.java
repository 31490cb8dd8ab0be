/*
 * Backs a pull-to-refresh, multi-column feed of threads with a load-more footer and an optional
 * auto-rotating card banner as a list header. requestData sets the page and runs createRequest on
 * a pool thread, which sends whatever getRequest builds to HttpUtil. The parsed response then
 * comes back through refreshData, which fills the adapter, advances mPage and sets the footer and
 * empty view. Local broadcasts refresh the feed, delete a row, or start and stop the banner. The
 * banner turns pages through MSG_CHANGE_PHOTO messages on mHandler every TIME milliseconds, and
 * each handled message schedules the next.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chen.lib.threadpool.CommonThreadPoolFactory;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.adapter.forum.PLACommunityAdapter;
import com.ralmetix.medicalimaging.adapter.forum.SubscribeBannerAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.inter.PauseOnScrollListenerForPLA;
import com.ralmetix.medicalimaging.parse.CommunityTotalDataParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.DefalutDataUtil;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.wdiget.InnerViewPager;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pla.MultiColumnListView;
import com.ralmetix.medicalimaging.widget.pla.internal.PLA_AbsListView;
import com.ralmetix.medicalimaging.widget.pla.internal.PLA_AdapterView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 瀑布流
 *
 */
public class BasePlaFragmentCommunity extends BaseFragment implements PLA_AdapterView.OnItemClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * Message code for advancing the banner; setBanner and setBannerEnable post it and
     * setBannerDisable and onDestroyView remove it.
     */
    protected static final int MSG_CHANGE_PHOTO = 1;

    protected InnerViewPager viewPager;
    protected LinearLayout ll_dot;
    protected ImageView iv_close;
    protected RelativeLayout rl_vp;

    /**
     * 间隔时间
     */
    protected static final int TIME = 3000;


    private TextView tv_search;
    /**
     * One dot per banner card, rebuilt by setBanner; index i marks ViewPager page i.
     */
    protected ImageView mIndicators[];
    protected MultiColumnListView multiColumnListView;
    protected MedicalRequest medicalRequest;
    /**
     * Next page to request: reset to 1 on refresh and incremented only after a successful,
     * non-empty page, so an error retries the same page.
     */
    protected int mPage = 1;
    /**
     * Page number of the last dispatched request; together with isLoadingMore it blocks a second
     * load-more for a page still in flight.
     */
    private int mCurrentPage;
    private View mFootLoadView;
    private TextView mFootLoadMsg;
    private ProgressBar mFootLoadProgress;
    private final int LOADING = 1;
    private final int LOADEND = 2;
    private final int LOADERROR = 3;
    /**
     * Footer state, one of LOADING, LOADEND or LOADERROR; only LOADING makes requestData drop a
     * duplicate load-more.
     */
    private int mLoadMoreState = LOADING;
    /**
     * Set by getRequest, true only when the first page is being requested.
     */
    protected boolean isShouldCache;
    protected MyPtrFrameLayout myPtrFrameLayout;
    private PLACommunityAdapter mPlaCommunityAdapter;
    protected List<ThreadListResponse.Card> cardList;
    protected View bannerView;
    /**
     * Flipped by the BANNER_VISIABLE and BANNER_GONE broadcasts; setBannerEnable will not start
     * the rotation while it is false.
     */
    protected boolean isFragmentVisiable = false;
    protected View mHeaderView;
    View mView;
    /**
     * Moves the banner one page forward, wrapping to the first page, then re-posts itself so the
     * loop runs until the message is removed; with 3 cards at index 2, 2 + 1 >= 3 so it goes to 0.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHANGE_PHOTO:
                    L.i("BaseFragmentCommunity: Banner is running……");
                    int nowIndex = viewPager.getCurrentItem();
                    int count = viewPager.getAdapter().getCount();

                    if (nowIndex + 1 >= count) {
                        viewPager.setCurrentItem(0);
                    } else {
                        viewPager.setCurrentItem(nowIndex + 1);
                    }

                    mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, TIME);
                    break;
            }
        }
    };
    /**
     * Keeps a reference to the original handler because onDestroyView sets mHandler to null;
     * onCreateView puts it back from here.
     */
    private final Handler mBannerHandler = mHandler;

    /**
     * Runs on the shared pool thread; getRequest reads mPage, so requestData must set mPage before
     * submitting this.
     */
    Runnable createRequest = new Runnable() {
        @Override
        public void run() {
            medicalRequest = getRequest();
            HttpUtil.addRequest(medicalRequest);
        }
    };
    protected PLA_AbsListView.OnScrollListener mOnScrollListener = new PLA_AbsListView.OnScrollListener() {
        /**是否滑动至最底部，用来决定加载更多**/
        private boolean isScollToFoot;

        @Override
        public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
            // 0: 停止滑动
            if (scrollState == 0 && isScollToFoot) {
                // Loads the next page only once scrolling has stopped (state 0) with the last item
                // in view, not on every scroll event.
                requestMoreData();
            }
        }

        @Override
        public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True when the last item is on screen, e.g. first 10 + visible 5 == total 15; the
            // value is then used by onScrollStateChanged.
            isScollToFoot = (firstVisibleItem + visibleItemCount == totalItemCount);
            onScrollEx(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };
    /**
     * Handles the local broadcasts registered in onActivityCreated; each action maps to a refresh,
     * a single-row delete, or a banner start or stop.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "post_forum_refresh") || TextUtils.equals(action, "buchong_forum_refresh")) {
                // A missing extra gives 0, which matches no case in refreshSpecificTab, so nothing
                // refreshes.
                int postType = intent.getIntExtra("posttype", 0);
                refreshSpecificTab(postType);
            } else if (TextUtils.equals(action, "delete_forum_refresh")) {
                int pos = intent.getIntExtra("pos", 0);
                String postId = intent.getStringExtra("post_id");
                // The row is removed only if the item at pos still carries the broadcast's post
                // id, so a position that no longer fits the list removes nothing.
                if (mPlaCommunityAdapter != null && pos >= 0) {
                    List<ThreadListResponse> responses = mPlaCommunityAdapter.getData();
                    ThreadListResponse pendingDeleteResponse;
                    if (responses != null && pos < responses.size()) {
                        pendingDeleteResponse = responses.get(pos);
                        if (pendingDeleteResponse != null && TextUtils.equals(postId, pendingDeleteResponse.getId())) {
                            responses.remove(pos);
                            mPlaCommunityAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (TextUtils.equals(action, Constants.LOGIN_SUCESS)) {
                // A login success reloads from the first page.
                requestData(false);
            } else if (TextUtils.equals(action, Constants.BANNER_VISIABLE)) {
                isFragmentVisiable = true;
                setBannerEnable();
            } else if (TextUtils.equals(action, Constants.BANNER_GONE)) {
                isFragmentVisiable = false;
                setBannerDisable();
            }
        }
    };

    public BasePlaFragmentCommunity() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the handler that onDestroyView cleared when the view is rebuilt.
        mHandler = mBannerHandler;
        mView = inflater.inflate(R.layout.base_fragment_pla_community, container, false);
        multiColumnListView = (MultiColumnListView) mView.findViewById(R.id.pla_list);
        myPtrFrameLayout = (MyPtrFrameLayout) mView.findViewById(R.id.community_ptr_frame);
        // Horizontal drags, such as banner swipes, are not taken as pull-to-refresh.
        myPtrFrameLayout.disableWhenHorizontalMove(true);
        // The list's scroll events reach mOnScrollListener through this wrapper built with the
        // shared ImageLoader.
        multiColumnListView.setOnScrollListener(new PauseOnScrollListenerForPLA(ImageLoader.getInstance(), false, true, mOnScrollListener));
        multiColumnListView.setOnItemClickListener(this);
        // The footer is attached while the list is built; onActivityCreated takes it off again
        // until setLoadingMore needs it.
        multiColumnListView.addFooterView(onCreateFooterView(inflater));
        return createView(mView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        removeFooterView();
        // Pulling down reloads the first page.
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(false);
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("delete_forum_refresh");
        filter.addAction("post_forum_refresh");
        filter.addAction("buchong_forum_refresh");
        filter.addAction(Constants.LOGIN_SUCESS);
        filter.addAction(Constants.BANNER_VISIABLE);
        filter.addAction(Constants.BANNER_GONE);
        // Registered on the application context; both onDetach and onDestroyView unregister it.
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // A user who is not logged in or not verified never reaches the detail screens; the
        // unverified case is sent to verification instead.
        if (!UserUtil.checkLogin(getActivity())) {
            return;
        }
        if (!UserBusinessUtils.isVerifyedPost()) {
            JumpUtil.intentVerifyInfoFragment(getActivity());
        } else {
            ThreadListResponse response = (ThreadListResponse) parent.getAdapter().getItem(position);
            // Only items with an empty type_id open a detail screen; others are ignored on click.
            if (response != null && TextUtils.isEmpty(response.getType_id())) {
                String post_type = response.getPost_type_extend();
                Intent intent = new Intent();
                // post_type_extend "4" or "5" opens AnswersVoteDetailActivity; any other value,
                // including empty, opens ForumDetailActivity.
                if (!TextUtils.isEmpty(post_type) && (TextUtils.equals(post_type, "4") || TextUtils.equals(post_type, "5"))) {
                    intent.setClass(getActivity(), AnswersVoteDetailActivity.class);
                } else {
                    intent.setClass(getActivity(), ForumDetailActivity.class);
                }
                intent.putExtra("forum_item", response);
                intent.putExtra("position", position);
                getActivity().startActivity(intent);
            }
        }
    }

    protected View onCreateFooterView(final LayoutInflater inflater) {
        mFootLoadView = inflater.inflate(R.layout.foot_load, multiColumnListView, false);
        mFootLoadProgress = (ProgressBar) mFootLoadView.findViewById(R.id.foot_progressbar);
        mFootLoadMsg = (TextView) mFootLoadView.findViewById(R.id.foot_message);
        // Tapping the footer retries loading; requestMoreData runs before setLoadingMore, so after
        // an error the state is not yet LOADING and requestData does not drop the request.
        mFootLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMoreData();
                setLoadingMore();
            }
        });
        return mFootLoadView;
    }

    /**
     * 判断是否正在加载更多
     *
     * @return
     */
    protected boolean isLoadingMore() {
        return mLoadMoreState == LOADING;
    }

    /**
     * 设置上拉布局状态
     */
    protected void setLoadMoreState(boolean isLoadMore, int code) {
        switch (code) {
            case -1:
                setLoadMoreError(isLoadMore);
                break;
            case 0:
                setLoadingMore();
                break;
            case -3:
                setLoadMoreEnd();
                break;


        }
    }

    /**
     * 设置为正在加载更多状态
     */
    private void setLoadingMore() {
        // Re-adds the footer when setLoadMoreEnd or onActivityCreated has removed it.
        addFooterView();
        mLoadMoreState = LOADING;
        if (mFootLoadView != null) {
            mFootLoadView.setVisibility(View.VISIBLE);
        }
        if (mFootLoadProgress != null) {
            mFootLoadProgress.setVisibility(View.VISIBLE);
        }
        if (mFootLoadMsg != null) {
            mFootLoadMsg.setText(R.string.loadingZn);
        }
    }

    /**
     * 设置为加载更多出错状态
     */
    private void setLoadMoreError(boolean isLoadMore) {
        // The error state only shows when the failure came from a load-more; refreshData always
        // passes true.
        if (isLoadMore) {
            mLoadMoreState = LOADERROR;
            mFootLoadMsg.setText("点击加载更多...");
            mFootLoadProgress.setVisibility(View.GONE);
        }

    }

    /**
     * 设置加载更多完毕状态
     */
    protected void setLoadMoreEnd() {
        // The footer is removed, and because the state is no longer LOADING a later scroll to the
        // bottom still reaches a request.
        mLoadMoreState = LOADEND;
        removeFooterView();
        mFootLoadMsg.setText("加载完毕");
        mFootLoadProgress.setVisibility(View.GONE);
    }

    private void addFooterView() {
        // Adds only when the list has no footer at all, so repeated calls never stack copies of
        // mFootLoadView.
        if (multiColumnListView.getFooterViewsCount() == 0) {
            multiColumnListView.addFooterView(mFootLoadView);
        }
    }

    /**
     * 移除底部加载视图
     */
    public void removeFooterView() {
        if (multiColumnListView.getFooterViewsCount() > 0) {
            multiColumnListView.removeFooterView(mFootLoadView);
        }
    }

    /**
     * A refresh always goes ahead and resets mPage to 1. A load-more is dropped if the same page
     * is still loading: after page 1 arrives mPage is 2 and mCurrentPage 1, so it proceeds; a
     * second scroll before the reply finds 2 == 2 in LOADING and returns.
     */
    protected void requestData(boolean isLoadMore) {
        if (!isLoadMore) {
            //不是加载更多，本来就是第一页，不属于刷新
        } else if (mCurrentPage == mPage && isLoadingMore()) {
            //正在请求数据 不重复请求
            return;
        }
        if (!isLoadMore) {//刷新
            mPage = 1;
        }
        L.e("requestPinglunData " + mPage);
        mCurrentPage = mPage;
        // The request is built and queued off the UI thread.
        CommonThreadPoolFactory.getDefaultExecutor().execute(createRequest);
    }

    /**
     * Marks page-one requests for caching and returns null; the request queued by createRequest is
     * whatever this returns.
     */
    protected MedicalRequest getRequest() {
        isShouldCache = mPage == 1;

        return null;
    }

    /**
     * Handles one page of results: a code other than "0" or an empty body sets the error footer,
     * an empty or null list sets the end footer, and anything else fills the adapter and moves to
     * the next page.
     */
    protected void refreshData(BaseParser parser) {

        dismissPD();
        // The pull-to-refresh indicator stops for a first-page reply whatever its result.
        if (mPage == 1) {
            myPtrFrameLayout.refreshComplete(); // 刷新完成
        }
        // The parser must be a CommunityTotalDataParser, or this cast throws.
        CommunityTotalDataParser communityTotalDataParser = (CommunityTotalDataParser) parser;
        if (TextUtils.equals(parser.getCode(), "0")) {
            String res = parser.getString();
            if (!TextUtils.isEmpty(res)) {
                ArrayList<ThreadListResponse> threadListResponses = (ArrayList<ThreadListResponse>) communityTotalDataParser.getThreadListResponses();
                // A null list is treated like the end of the data.
                if (threadListResponses == null) {
                    ToastView toastView = new ToastView("数据已加载完毕");
                    toastView.showCenter();
                    setLoadMoreState(true, Integer.parseInt("-3"));
                    return;
                }

                // On a refresh the old rows are cleared before the new page goes into the adapter.
                if (mPage == 1 && mPlaCommunityAdapter != null) { //刷新
                    mPlaCommunityAdapter.clear();
                    myPtrFrameLayout.refreshComplete(); // 刷新完成

                }

                // An empty page ends loading and may show the empty view if nothing was loaded
                // before.
                if (threadListResponses.size() == 0) {
                    ToastView toastView = new ToastView("数据已加载完毕");
                    toastView.showCenter();
                    setLoadMoreState(true, Integer.parseInt("-3"));
                    updateEmptyView();
                    return;
                } else {
                    setLoadMoreState(true, Integer.parseInt("0"));
                }

                // The banner card row is taken out of the list here before the adapter gets it.
                setBannerDisplayable(threadListResponses);
                loadAdapter(threadListResponses);


                // Only reached after a page with items, so errors and empty pages leave mPage
                // unchanged.
                mPage++;
            } else {
                // Code "0" with an empty body is shown as a network error.
                setLoadMoreState(true, Integer.parseInt("-1"));
                ToastView toast = new ToastView("网络不给力");
                toast.showCenter();
            }
        } else {
            // Non-zero codes show the server's tip text.
            new ToastView(parser.getTips()).showCenter();
            setLoadMoreState(true, Integer.parseInt("-1"));
        }

        updateEmptyView();
    }

    /**
     * The empty view shows while no adapter exists yet or it holds no rows, with a retry action
     * that leads to clickToReload.
     */
    private void updateEmptyView() {
        if (mPlaCommunityAdapter == null || mPlaCommunityAdapter.isEmpty()) {
            initEmptyView(mView, multiColumnListView);
            showEmptyView();
            showActionView();
            setTipsText(R.string.empty_tip);
            setActionText(R.string.empty_tip_retry);
        } else {
            hideEmptyView();

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 注销广播
        LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
        // Stops the banner loop; later calls to setBannerEnable and setBannerDisable check for
        // null and do nothing.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_CHANGE_PHOTO);
            mHandler = null;
        }
    }

    @Override
    protected void clickToReload() {
        super.clickToReload();
        // Reloads from the first page with a progress indicator.
        showProgress();
        requestData(false);
    }

    /**
     * 100 matches no case in refreshSpecificTab, so a post broadcast never refreshes this class
     * unless the value is changed.
     */
    protected byte getPostType() {
        return 100;
    }

    /**
     * The first page creates the adapter and attaches it; later pages go through setList and
     * notifyDataSetChanged on the same adapter.
     */
    private void loadAdapter(ArrayList<ThreadListResponse> list) {
        if (mPlaCommunityAdapter == null) {
            mPlaCommunityAdapter = new PLACommunityAdapter(getActivity());
            mPlaCommunityAdapter.setList(list);
            multiColumnListView.setAdapter(mPlaCommunityAdapter);
        } else {
            mPlaCommunityAdapter.setList(list);
            mPlaCommunityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called from onScroll on every scroll event; empty here.
     */
    protected void onScrollEx(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public void requestMoreData() {
        requestData(true);
    }


    /**
     * Builds the header with two entries; after a login check each opens the user subscribe
     * screen, with 0 for the first entry and 1 for the second.
     */
    protected View createSearchView() {
        LayoutInflater inflater = LayoutInflater.from(multiColumnListView.getContext());
        mHeaderView = inflater.inflate(R.layout.community_header_layout, multiColumnListView, false);
        View mSubscribeThreadView = mHeaderView.findViewById(R.id.ll_search);// 我的订阅
        View allSubscribeThreadView = mHeaderView.findViewById(R.id.ll_subscribe);// 所有订阅
        mSubscribeThreadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity() == null) return;
                if (UserUtil.checkLogin(v.getContext()))
                    JumpUtil.gotoUserSubscribe(getActivity(), 0);
            }
        });
        allSubscribeThreadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (UserUtil.checkLogin(v.getContext()))
                    JumpUtil.gotoUserSubscribe(getActivity(), 1);
            }
        });

        return mHeaderView;
    }

    // 判断刷新哪一个板块
    private void refreshSpecificTab(int postType) {
        // Refreshes only when the broadcast's post type matches getPostType, with 2 and 3 treated
        // as one group, then scrolls the list to the top.
        boolean fromMyFragement = false;
        switch (postType) {
            case 1:
                if (getPostType() == 1) {
                    fromMyFragement = false;
                    requestData(fromMyFragement);
                    if (multiColumnListView != null) {
                        multiColumnListView.setSelectionFromTop(0, 0);
                    }
                    L.e("refreshSpecificTab postType " + postType + "  getPostType() " + getPostType() + " 刷新分享 ");
                }
                break;
            case 2:
            case 3:
                if (getPostType() == 3 || getPostType() == 2) {
                    fromMyFragement = false;
                    requestData(fromMyFragement);
                    if (multiColumnListView != null) {
                        multiColumnListView.setSelectionFromTop(0, 0);
                    }
                    L.e("refreshSpecificTab postType " + postType + "  getPostType() " + getPostType() + " 刷新求助 ");

                }
                break;
        }

    }

    /**
     * Starts the rotation only if the banner exists, the fragment is visible and no advance is
     * pending, so the timer is never scheduled twice.
     */
    protected void setBannerEnable() {
        if (mHandler != null && viewPager != null && isFragmentVisiable && !mHandler.hasMessages(MSG_CHANGE_PHOTO))
            mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, TIME);

    }

    protected void setBannerDisable() {
        if (mHandler != null && mHandler.hasMessages(MSG_CHANGE_PHOTO))
            mHandler.removeMessages(MSG_CHANGE_PHOTO);
    }

    /*设置选中的tip的背景*/
    private void setImageBackground(int selectItemsIndex) {
        // Marks the dot at selectItemsIndex as selected and every other dot as released.
        for (int i = 0; i < mIndicators.length; i++) {
            if (i == selectItemsIndex) {
                mIndicators[i].setImageResource(R.drawable.dot_select);
            } else {
                mIndicators[i].setImageResource(R.drawable.dot_relese);
            }
        }
    }

    /**
     * Inflates the banner header and wires its pager and close button; setBanner must run
     * afterwards to give the pager an adapter and cards.
     */
    protected View createBannerView() {
        LayoutInflater inflater = LayoutInflater.from(multiColumnListView.getContext());
        bannerView = inflater.inflate(R.layout.community_banner, multiColumnListView, false);
        rl_vp = (RelativeLayout) bannerView.findViewById(R.id.rl_vp);
        ll_dot = (LinearLayout) bannerView.findViewById(R.id.ll_dot);
        iv_close = (ImageView) bannerView.findViewById(R.id.iv_close);
        viewPager = (InnerViewPager) bannerView.findViewById(R.id.ralmetix_forum_detail_imgviewpager);
        viewPager.setOnPageChangeListener(this);
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        // Banner height is a quarter of the width from AppUtils.getWidth, e.g. 1080 px gives 270
        // px.
        ll.height = AppUtils.getWidth(App.getContext()) / 4;
        viewPager.setLayoutParams(ll);
        viewPager.setOnSingleTouchListener(new InnerViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                // Opens the card of the page on screen, after a login check.
                ThreadListResponse.Card card = cardList.get(viewPager.getCurrentItem());
                if (UserUtil.checkLogin(getActivity())) UserBusinessUtils.jumpCardV1(getActivity(), card);
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*设置自动消失锁定时间*/
                DefalutDataUtil.put("gone_time", System.currentTimeMillis() + 60 * 60 * 24 * 1000);
                multiColumnListView.removeHeaderView(bannerView);
                rl_vp.setVisibility(View.GONE);
                bannerView = null;
            }
        });

        return bannerView;
    }

    /**
     * Rebuilds the dots with the first one selected, gives the pager a new adapter for cardList,
     * and restarts the rotation timer from zero.
     */
    protected void setBanner(final List<ThreadListResponse.Card> cardList) {
        if (getActivity() == null) return;
        ll_dot.removeAllViews();
        this.cardList = cardList;
        mIndicators = new ImageView[cardList.size()];
        for (int i = 0; i < cardList.size(); i++) {
            ImageView dotView = new ImageView(getActivity());
            // Dots are 6 dp square, and every dot after the first has an 8 dp left margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(App.getContext(), 6), DensityUtil.dip2px(App.getContext(), 6));
            if (i != 0)
                params.setMargins(DensityUtil.dip2px(App.getContext(), 8), 0, 0, 0);
            dotView.setLayoutParams(params);
            mIndicators[i] = dotView;
            if (i == 0) {
                mIndicators[i].setImageResource(R.drawable.dot_select);
            } else {
                mIndicators[i].setImageResource(R.drawable.dot_relese);
            }
            ll_dot.addView(dotView);
        }

        /*只有一个轮播图时缩略图不显示*/
        if (cardList.size() <= 1) {
            ll_dot.setVisibility(View.GONE);
        } else {
            ll_dot.setVisibility(View.VISIBLE);
        }
        SubscribeBannerAdapter bannerAdapter = new SubscribeBannerAdapter(cardList);
        viewPager.setAdapter(bannerAdapter);

        // Removing first keeps a single pending advance when the banner is set again.
        mHandler.removeMessages(MSG_CHANGE_PHOTO);
        mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, TIME);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dots in step with the page on screen.
        setImageBackground(position);
    }

    boolean isScrolled = false;

    /**
     * isScrolled is true only when a drag settled into a page change. If the pager goes idle
     * without settling on the last page it jumps to the first, and on the first page it jumps to
     * the last, so dragging past either end wraps around.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                isScrolled = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                isScrolled = true;
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                if (viewPager != null) {
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isScrolled) {
                        viewPager.setCurrentItem(0);
                    } else if (viewPager.getCurrentItem() == 0 && !isScrolled) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                }
                break;
            default:

                break;
        }
    }

    /**
     * Runs the banner only while the first visible item index is 0 or 1 and pauses it further
     * down.
     */
    public void onScrollEx(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem <= 1)
            setBannerEnable();
        else
            setBannerDisable();
    }

    /**
     * Finds the first item whose card_type is "0", removes it from the list and returns, so at
     * most one banner card is used per page. The banner shows unless the close button's hide time
     * is still ahead; with the default 0 it always shows.
     */
    protected void setBannerDisplayable(ArrayList<ThreadListResponse> threadListResponses) {
        if (threadListResponses.size() > 0) {
            for (int i = 0; i < threadListResponses.size(); i++) {

                ThreadListResponse response = threadListResponses.get(i);
                if (response.getCard_type().equals("0")) {
                    threadListResponses.remove(i);
                    long goneTime = (Long) DefalutDataUtil.get("gone_time", 0L);
                    if (System.currentTimeMillis() > goneTime) {
                        // The header is created and added once; later pages reuse bannerView and
                        // only reset its cards.
                        if (bannerView == null)
                            multiColumnListView.addHeaderView(createBannerView());
                        rl_vp.setVisibility(View.VISIBLE);
                        setBanner(response.getCardList());
                    } else {
                        // During the hide period any banner already attached is taken off.
                        if (bannerView != null)
                            multiColumnListView.removeHeaderView(bannerView);
                    }
                    return;
                }
            }
        }
    }

}
