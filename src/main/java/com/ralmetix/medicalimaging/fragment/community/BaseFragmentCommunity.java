/*
 * Shows a paged community feed in a pull-to-refresh list, with an optional auto-rotating banner
 * header and a tag header above the rows. A refresh (pull, login, retry or a matching tab
 * broadcast) calls requestData(false), which resets paging, while load-more calls
 * requestData(true), which only goes ahead once the previous response has finished. Parsed
 * responses go through refreshData, which takes the banner entry out of the first page, builds the
 * tag header, fills the adapter and advances mPage. Local broadcasts registered in
 * onActivityCreated patch or remove single rows in place. A handler message loop moves the banner
 * every TIME milliseconds until it is cancelled.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.adapter.forum.SubscribeBannerAdapter;
import com.ralmetix.medicalimaging.adapter.forum.UserForumListAdapterV2;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.CommunityTag;
import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.inter.ShowProgressListener;
import com.ralmetix.medicalimaging.parse.CommunityTotalDataParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.wdiget.InnerViewPager;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.ralmetix.medicalimaging.widget.tag.LabelFlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens both to list row clicks and to page changes of the banner pager created in
 * createBannerView.
 */
public class BaseFragmentCommunity extends BaseFragmentHasFooter implements
        AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

    /**
     * Next page number; 1 means the first page. refreshData raises it only after a non-empty page
     * that was not marked as cache, and a refresh puts it back to 1.
     */
    protected int mPage = 1;
    /**
     * Copy of mPage taken in requestData before a refresh resets it; in this class it is only read
     * in the loadAdapter log line.
     */
    protected int mShadowPage = 1;// 中间临时变量
    /**
     * The last queued request, kept so requestData can cancel it before queuing a new one.
     */
    protected MedicalRequest medicalRequest;
    /**
     * Set from the BANNER_VISIABLE and BANNER_GONE broadcasts.
     */
    protected boolean isFragmentVisiable = false;// 本页面是否可见

    protected MyPtrFrameLayout myPtrFrameLayout;
    /**
     * Returns 1 here; refreshSpecificTab compares it with the post type in a refresh broadcast to
     * decide whether this list reloads.
     */
    protected byte getPostType() {
        return (byte) 1;
    }

    protected UserForumListAdapterV2 mAdapter;
    /**
     * Banner cards currently in the pager; onSingleTouch indexes it by the pager's current item,
     * so it must match the pager adapter, and setBanner sets both from the same list.
     */
    protected List<ThreadListResponse.Card> cardList;
    protected View headerView;// 头部视图
    protected LabelFlowLayout lfl_tag;
    protected LayoutInflater layoutInflater;
    private ShowProgressListener progressListener;

    protected InnerViewPager viewPager;// 自定义焦点viewpager
    protected ImageView iv_close;//广告轮播关闭按钮
    protected RelativeLayout rl_vp;// ViewPager的父框架,用于广告页的显示与隐藏控制
    protected LinearLayout ll_dot;// 点容器
    /**
     * One dot per banner card; setImageBackground highlights the one at the selected page.
     */
    protected ImageView[] mIndicators;// 点指示器数组
    View mView;

    protected static final int MSG_CHANGE_PHOTO = 1;
    /**
     * Delay in milliseconds between two automatic banner moves.
     */
    protected static final int TIME = 3000;
    protected View bannerView;
    /**
     * Drives the banner auto-advance: each MSG_CHANGE_PHOTO moves one page forward, wrapping to 0
     * at the end, then posts the next message, so the loop runs until removeMessages cancels it.
     * With 3 cards at item 2, 2 + 1 >= 3 selects item 0.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHANGE_PHOTO:
                    int nowIndex = viewPager.getCurrentItem();
                    int count = viewPager.getAdapter().getCount();
                    if (nowIndex + 1 >= count) {
                        viewPager.setCurrentItem(0);
                    } else {
                        viewPager.setCurrentItem(nowIndex + 1);
                    }
                    // Reposting keeps the loop alive; setBanner removes any pending message before
                    // posting, so one message is pending at most.
                    mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, TIME);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * True only when getRequest was asked for page 1.
     */
    protected boolean isShouldCache ;
    protected int tabType;
    /**
     * Starts at -1; onItemClick picks an analytics event from the values 99, 100, 98, 1 and 3, and
     * the post-exchanged broadcast removes no row when it is 100. It is separate from getPostType.
     */
    protected byte postType = (byte) -1;

    protected boolean showCreateTime = false;

    /**
     * Builds the list view tree; no adapter is set here, it arrives with the first page in
     * loadAdapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layoutInflater = inflater;
        mView = inflater.inflate(R.layout.fragment_subscribe, container, false);
        mListView = (ListView) mView.findViewById(android.R.id.list);
        myPtrFrameLayout = (MyPtrFrameLayout) mView.findViewById(R.id.community_ptr_frame);


        // The footer is added before any adapter is set, which older ListView versions require for
        // footers.
        mListView.addFooterView(onCreateFooterView(inflater));
        mListView.setOnItemClickListener(this);
        // Wraps the base class scroll listener so image loading pauses during a fling but not
        // during a normal scroll, and mOnScrollListener still gets every scroll event.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        return createView(mView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each callback checks getActivity first, so no progress UI is touched once the fragment
        // has lost its activity.
        progressListener = new ShowProgressListener() {
            @Override
            public void showProgressBar() {
                if (getActivity() != null) {
                    showProgress();
                }
            }

            @Override
            public void dismissProgess() {
                if (getActivity() != null) {
                    dismissPD();
                }
            }
        };
        removeFooterView();
        // A pull refresh always reloads from page 1.
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(false);
            }
        });

        // Horizontal drags do not start a pull refresh, so swiping the banner pager does not
        // trigger one.
        myPtrFrameLayout.disableWhenHorizontalMove(true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("delete_forum_refresh");
        filter.addAction("post_forum_refresh");
        filter.addAction("buchong_forum_refresh");
        filter.addAction("forum_update_fav");
        filter.addAction(Constants.LOGIN_SUCESS);
        filter.addAction(Constants.BANNER_VISIABLE);
        filter.addAction(Constants.BANNER_GONE);
        filter.addAction("com.medicallighter.postexchanged");
        filter.addAction("post_forum_refresh_reward");
        // Uses the application context; the receiver stays registered until onDestroyView
        // unregisters it.
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
    }


    protected void createHeadView(){

    }
    /**
     * Requires login, then a verified account; unverified users are sent to the verify screen.
     * Header rows added with addHeaderView(View) carry null data, so the null check skips them,
     * and only rows with an empty type_id open a detail screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (UserUtil.checkLogin(getActivity())) {
            if (!UserBusinessUtils.isVerifyedPost()) {
                JumpUtil.intentVerifyInfoFragment(getActivity());
            } else {
                ThreadListResponse response = (ThreadListResponse) parent.getAdapter().getItem(position);
                if (response != null) {
                    if (TextUtils.isEmpty(response.getType_id())) {
                        if (postType == 99) {
                            UMUtil.onEvent( "CommuMainChooCaseGoodCaseDeta");
                        } else if (postType == 100) {
                            UMUtil.onEvent( "CommuMainChooCaseBranCaseDeta");
                        } else if (postType == 98) {
                            UMUtil.onEvent( "CommuMainChalRewaCaseDeta");
                        } else if (postType == 1) {
                            UMUtil.onEvent( "CommuSharCaseDeta");
                        } else if (postType == 3) {
                            UMUtil.onEvent("CommuHelpCaseDeta");
                        }
                        // The row id is passed on as the position extra for the detail screen.
                        jumpToDetails((int) id, response);
                    }
                }
            }
        }
    }

    /**
     * Posts whose post_type_extend is "4" or "5" open AnswersVoteDetailActivity, any other value,
     * empty included, opens ForumDetailActivity; the row itself goes along as the forum_item
     * extra.
     */
    private void jumpToDetails(int position, ThreadListResponse response) {
        String post_type = response.getPost_type_extend();
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(post_type) && (TextUtils.equals(post_type, "4") || TextUtils.equals(post_type, "5"))) {
            intent.setClass(getActivity(), AnswersVoteDetailActivity.class);
        }else {
            intent.setClass(getActivity(), ForumDetailActivity.class);
        }
        intent.putExtra("forum_item", response);
        intent.putExtra("position", position);
        getActivity().startActivity(intent);
    }
    @Override
    public void onDestroyView() {
        progressListener = null;
        // Pairs with the registration in onActivityCreated, so a recreated view registers a fresh
        // receiver without doubling it.
        LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);

        // Stops the banner loop before the views go away. mHandler itself is kept, so a new view's
        // first page can start the loop again in setBanner.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_CHANGE_PHOTO);
        }
        // A new view gets its own list adapter and banner header with its first page.
        mAdapter = null;
        bannerView = null;
        super.onDestroyView();
    }

    /**
     * Dispatches local broadcasts by action; each row-level branch checks that the post id at the
     * given position matches before changing anything.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "post_forum_refresh")
                    || TextUtils.equals(action,"buchong_forum_refresh")) {

                // A missing posttype extra gives 0, which refreshSpecificTab ignores.
                int postType = intent.getIntExtra("posttype", 0);
                refreshSpecificTab(postType);
            } else if (TextUtils.equals(action, "delete_forum_refresh")) {


                // Removes the row only if the one at pos still has the broadcast post_id. If the
                // list has changed since, for example after a refresh, the ids differ and nothing
                // is removed.
                int pos = intent.getIntExtra("pos", 0);
                String id = intent.getStringExtra("post_id");
                if (mAdapter != null && pos >= 0) {
                    List<ThreadListResponse> list = mAdapter.getData();
                    if (list != null && pos < list.size()) {
                        ThreadListResponse p = list.get(pos);
                        if (p != null && TextUtils.equals(id, p.getId())) {
                            list.remove(pos);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (TextUtils.equals(action, "forum_update_fav")) {
                // Updates favourite count and state in place on the row at pos, only when its id
                // equals the broadcast post_id.
                int pos = intent.getIntExtra("pos", 0);
                String state = intent.getStringExtra("state");
                String count = intent.getStringExtra("count");
                String id = intent.getStringExtra("post_id");
                if (mAdapter != null) {
                    ThreadListResponse bean = mAdapter
                            .getItem(pos);
                    if (bean != null && TextUtils.equals(bean.getId(), id)) {
                        bean.setFavorite_count(count);
                        bean.setFavorite_status(state);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else if (TextUtils.equals(action, Constants.LOGIN_SUCESS)) {
                // After a login the first page is reloaded with the progress indicator showing.
                showProgress();
                requestData(false);
            } else if (TextUtils.equals(action, Constants.BANNER_VISIABLE)) {
                isFragmentVisiable = true;
                setBannerEnable();
            } else if (TextUtils.equals(action, Constants.BANNER_GONE)) {
                isFragmentVisiable = false;
                setBannerDisable();
            } else if (TextUtils.equals(action, "com.medicallighter.postexchanged")) {
                // Removes the first row whose id and post_type_extend both match the broadcast
                // content. The return right after remove stops the loop before it reads past the
                // shrunken list with the old size.
                ThreadListResponse threadListResponse = (ThreadListResponse) intent.getSerializableExtra("content");
                if (mAdapter == null || threadListResponse == null)
                    return;
                if (postType != 100){
                    List<ThreadListResponse> list = mAdapter.getData();
                    if (list != null) {
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            ThreadListResponse bean = list.get(i);
                            if (TextUtils.equals(threadListResponse.getId(), bean.getId()) && TextUtils.equals(threadListResponse.getPost_type_extend(), bean.getPost_type_extend())) {
                                list.remove(i);
                                mAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }


            }
            else if (TextUtils.equals(action, "post_forum_refresh_reward")) {
                // Copies reward type, amount and end time onto the row at the given position, only
                // when the position is inside the adapter count and the row's id equals the
                // broadcast post id.
                IntentReward intentReward = (IntentReward) intent.getSerializableExtra("key_content");
                if (intentReward != null) {
                    int position = intentReward.getPostion();
                    if (mAdapter != null
                            && position < mAdapter.getCount()
                            && position >= 0) {
                        List<ThreadListResponse> list = mAdapter.getData();
                        if (list != null
                                && TextUtils.equals(list.get(position).getId(), intentReward.getPostId())
                                ) {
                            ThreadListResponse threadListResponse = list.get(position);
                            threadListResponse.setReward_type(intentReward.getReward_type());
                            threadListResponse.setReward_amount(intentReward.getReward_amount());
                            threadListResponse.setReward_endtime(intentReward.getReward_endtime());
                            // Puts the same, now updated, object back at its position.
                            mAdapter.getData().set(position, threadListResponse);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    };


    /**
     * Clears the loaded-end flag, asks getRequest for a request and hands it to HttpUtil.
     */
    Runnable createRequest = new Runnable() {

        @Override
        public void run() {
            setLoadedEnd(false);
            medicalRequest = getRequest();
            HttpUtil.addRequest(medicalRequest);
        }
    };

    /**
     * A refresh always goes ahead, while load-more runs only when the last response has finished
     * (isLoadedEnd). Any queued request is cancelled first. Example: after page 3 loads mPage is
     * 4; a refresh stores 4 in mShadowPage and sets mPage to 1, while load-more keeps 4.
     */
    protected void requestData(boolean isLoadMore) {
        if (isLoadedEnd() || !isLoadMore) {
            if (medicalRequest != null) {
                medicalRequest.cancel();
            }
            mShadowPage = mPage;
            if (!isLoadMore) {
                mPage = 1;
            }
            // The request is built and queued on this thread, so a later refresh can cancel it.
            // setLoadedEnd(false) then blocks further load-more calls until refreshData sets it
            // back to true.
            createRequest.run();
        }

    }

    /**
     * Records whether the request is for page 1 and returns null in this class.
     */
    protected MedicalRequest getRequest() {
        isShouldCache = mPage == 1;
        return null;
    }

    /**
     * Handles one parsed page: it ends the progress and pull indicators, then on success fills
     * banner, tags and rows and moves paging forward, on failure shows the server tips. In both
     * cases it updates the empty view and reopens load-more through setLoadedEnd(true).
     */
    protected void refreshData(BaseParser basePaser) {
        dismissPD();

        if (mPage == 1) {
            myPtrFrameLayout.refreshComplete();
        }
        // The cast assumes every parser passed in is a CommunityTotalDataParser; any other type
        // throws ClassCastException here, before the code check.
        CommunityTotalDataParser parser = (CommunityTotalDataParser) basePaser;
        if (TextUtils.equals(basePaser.getCode(), "0")) {
            String value = basePaser.getString();
            if (!TextUtils.isEmpty(value)) {

                ArrayList<ThreadListResponse> threadListResponses = (ArrayList<ThreadListResponse>) parser.getThreadListResponses();
                // When the parser allows a refresh, the old rows are cleared before page 1 is
                // loaded; when it does not, loadAdapter passes page 1 to addHeadList instead of
                // setList.
                if (mPage == 1 && mAdapter != null && canRefresh(parser)) {
                    mAdapter.clear();
                }
                // An empty page gives load-more state -3 with a toast, a page with rows gives 0,
                // and both failure branches below give -1.
                if (threadListResponses.size() == 0) {
                    ToastView toastView = new ToastView("数据已加载完毕 ");
                    toastView.showCenter();
                    setLoadMoreState(true, Integer.parseInt("-3"));
                } else {
                    setLoadMoreState(true, Integer.parseInt("0"));
                }

                if (mPage == 1){
                    // Runs before loadAdapter, so the banner entry is taken out of the list before
                    // the adapter sees it.
                    setBannerDisplayable( threadListResponses);
                    List<CommunityTag> tags = parser.getCommunityTagList();
                    if (tags != null && tags.size() > 0){
                        createTagView( tags);
                    }
                    setMaxUpdateTime(basePaser.getJsonObject().optString("max_reward_time_post"));
                }
                loadAdapter(threadListResponses, parser);
                // A page marked as cache, or an empty page, leaves mPage unchanged. Example: a
                // cached page 1 with 20 rows keeps mPage at 1; the same page from a non-cache
                // response moves it to 2.
                if (threadListResponses.size() > 0 && !basePaser.isCache()) {
                    mPage++;
                }
            } else {
                setLoadMoreState(true, Integer.parseInt("-1"));
                ToastView toast = new ToastView(basePaser.getTips());
                toast.showCenter();
            }
        } else {
            setLoadMoreState(true, Integer.parseInt("-1"));
            new ToastView(basePaser.getTips()).showCenter();
        }
        emptyView(basePaser);
        // Runs on every path, so a failed or empty response still lets the next load-more go
        // ahead.
        setLoadedEnd(true);
    }
    protected void setMaxUpdateTime(String max_reward_time_post){

    }

    /**
     * Same test refreshData uses before clearing the adapter on page 1.
     */
    protected boolean realFirstPageData(CommunityTotalDataParser parser) {
        return mPage == 1 && mAdapter != null && canRefresh(parser);
    }


    /**
     * Shows the empty view when there is no adapter or it has no rows: a success code gives the
     * empty-content tip, any other code gives the error tip with a retry action.
     */
    protected void emptyView(BaseParser basePaser) {
        if (mAdapter == null || (mAdapter != null && mAdapter.isEmpty())) {
            initEmptyView(mView, mListView);
            showEmptyView();
            if (TextUtils.equals(basePaser.getCode(), "0")) {
                setTipsText(R.string.subscribe_answer_empty_tip);
            } else {
                showActionView();
                setTipsText(R.string.empty_tip);
                setActionText(R.string.empty_tip_retry);
            }
        } else {
            hideEmptyView();
        }
    }

    /**
     * Delegates to the parser's own canRefresh.
     */
    protected boolean canRefresh(CommunityTotalDataParser parser) {
        return parser.canRefresh();
    }

    /**
     * 设置广告的状态
     */
    protected void setBannerDisplayable( ArrayList<ThreadListResponse> threadListResponses) {
          // Only the first entry with card_type "0" is removed, and shown as the banner. The break
          // stops the loop right after remove(), so the shifted indexes are never walked.
          for (int i = 0;i<threadListResponses.size();i++){
              ThreadListResponse response = threadListResponses.get(i);
              // Example: for rows [A type "1", B type "0", C type "0"], B becomes the banner and
              // is removed, and C stays in the list.
              if (TextUtils.equals(response.getCard_type(),"0")){
                  showBannerView(response);
                  threadListResponses.remove(i);
                  break;
              }
          }
    }
    /**
     * Returns early when the banner entry has no cards, leaving any earlier banner as it was. On
     * the first call rl_vp exists only after createBannerView has run.
     */
    private void showBannerView(ThreadListResponse card){

        List<ThreadListResponse.Card> lists = card.getCardList();
        if (lists == null || lists.size() == 0){
            return ;
        }


        // The banner header is created and attached once per view, and later calls just refill its
        // cards.
        if (bannerView == null){
            bannerView = createBannerView();
            mListView.addHeaderView(bannerView);
        }
        rl_vp.setVisibility(View.VISIBLE);
        setBanner(card.getCardList());
    }



    /**
     * Retry reloads from page 1 with the progress indicator showing.
     */
    @Override
    protected void clickToReload() {
        super.clickToReload();
        showProgress();
        requestData(false);
    }

    /**
     * The first page that arrives while the fragment has an activity creates the adapter and
     * attaches it; later pages update that adapter. With no activity the page is not shown.
     */
    protected void loadAdapter(ArrayList<ThreadListResponse> list, CommunityTotalDataParser parser) {

        if (getActivity() != null) {
            if (mAdapter == null) {
                mAdapter = new UserForumListAdapterV2(list, getActivity());
                mAdapter.isShowCreateTime(isShowCreateTime());
                mAdapter.setParentView(mView);
                mAdapter.setTabType(tabType);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.isShowCreateTime(isShowCreateTime());
                // A first page that the parser does not allow to replace the rows goes to
                // addHeadList; every other page goes to setList.
                if (mPage == 1 && !canRefresh(parser)){
                    mAdapter.addHeadList(list);
                }else{
                    mAdapter.setList(list);
                }
                mAdapter.notifyDataSetChanged();
            }
            L.e("loadAdapter page " + mPage + " shodowPage " + mShadowPage + " count " + mAdapter.getCount());
        }
    }

    protected boolean isShowCreateTime() {
        return showCreateTime;
    }

    /**
     * Load-more path; requestData ignores it while a request is still running.
     */
    @Override
    public void requestMoreData() {
        requestData(true);
    }

    /**
     * A broadcast type 1 reloads tabs whose getPostType is 1; type 2 or 3 reloads tabs whose type
     * is 2 or 3; any other type is ignored. A reload also scrolls the list back to its first row.
     */
    private void refreshSpecificTab(int postType) {

        switch (postType) {
            case 1:
                if (getPostType() == 1) {
                    requestData(false);
                    if (mListView != null) {
                        mListView.setSelection(0);
                    }
                    L.e("refreshSpecificTab postType " + postType + "  getPostType() " + getPostType() + " 刷新分享 ");
                }
                break;
            case 2:
            case 3:
                if (getPostType() == 3
                        || getPostType() == 2) {
                    requestData(false);
                    if (mListView != null) {
                        mListView.setSelection(0);
                    }
                    L.e("refreshSpecificTab postType " + postType + "  getPostType() " + getPostType() + " 刷新探讨 ");
                }
                break;
            default:
                break;

        }
    }



    /**
     * Set when the pager starts settling (state 2) and cleared when a drag begins (state 1).
     */
    boolean isScrolled = false;//判断广告页滑动是否到头
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setImageBackground(position);
    }

    /**
     * States 0, 1 and 2 are the ViewPager idle, dragging and settling states. When the pager goes
     * idle with no settle since the last drag began, the last page wraps to the first and the
     * first page wraps to the last.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case 0:
                if (viewPager != null) {
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isScrolled) {
                        viewPager.setCurrentItem(0);
                    } else if ((viewPager.getCurrentItem() == 0) && !isScrolled) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                }
                break;
            case 1:
                isScrolled = false;
                break;
            case 2:
                isScrolled = true;
                break;
            default:
                break;

        }
    }
    /**
     * Restarts or stops the banner depending on whether the top two list rows, where the banner
     * sits, are in view. Example: firstVisibleItem 2 calls setBannerDisable and cancels the
     * pending move.
     */
    @Override
    protected void onScrollEx(AbsListView view, int firstVisibleItem,
                              int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem <= 1){
            setBannerEnable();
        }else{
            setBannerDisable();
        }

    }

    /**
     * 设置选中的tip的背景
     *
     * @param selectItemsIndex
     */
    private void setImageBackground(int selectItemsIndex) {
        // An index outside the array highlights no dot; mIndicators is set in setBanner before the
        // pager gets its adapter, so page changes find it filled.
        for (int i = 0; i < mIndicators.length; i++) {
            if (i == selectItemsIndex) {
                mIndicators[i].setImageResource(R.drawable.dot_select);
            } else {
                mIndicators[i].setImageResource(R.drawable.dot_relese);
            }
        }
    }


    /**
     * Inflates the banner with the list as layout parent without attaching it, since
     * showBannerView adds it as a list header. The close button is hidden, and a tap opens the
     * current card for a logged-in user.
     */
    protected View createBannerView(){
        LayoutInflater inflater = LayoutInflater.from(mListView.getContext());
        bannerView = inflater.inflate(R.layout.community_banner, mListView, false);
        rl_vp = (RelativeLayout) bannerView.findViewById(R.id.rl_vp);
        ll_dot = (LinearLayout) bannerView.findViewById(R.id.ll_dot);
        iv_close = (ImageView) bannerView.findViewById(R.id.iv_close);
        iv_close.setVisibility(View.GONE);
        viewPager = (InnerViewPager) bannerView.findViewById(R.id.ralmetix_forum_detail_imgviewpager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setOnSingleTouchListener(new InnerViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                if (UserUtil.checkLogin(getActivity())){
                    // The pager's current item indexes cardList, which setBanner keeps the same
                    // length as the pager adapter.
                    ThreadListResponse.Card card = cardList.get(viewPager.getCurrentItem());
                    UserBusinessUtils.jumpCardV1(getActivity(),card);
                }
            }
        });
        return bannerView;
    }
    /**
     * 设置广告banner
     *
     * @param cardList
     */
    protected void setBanner(List<ThreadListResponse.Card> cardList) {

        // Without an activity the dots cannot be created, so nothing is changed.
        if(getActivity()==null)
            return;
        ll_dot.removeAllViews();
        this.cardList = cardList;
        // One 6dp dot per card, each after the first with an 8dp left gap; dot 0 starts selected.
        // Example: 3 cards give 3 dots with dot 0 highlighted.
        mIndicators = new ImageView[cardList.size()];
        for (int i = 0; i < cardList.size(); i++) {
            ImageView image = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(App.getContext(),6), DensityUtil.dip2px(App.getContext(),6));
            if (i != 0) {
                params.setMargins(DensityUtil.dip2px(App.getContext(),8), 0, 0, 0);
            }
            image.setLayoutParams(params);
            mIndicators[i] = image;

            if (i == 0) {
                mIndicators[i].setImageResource(R.drawable.dot_select);
            } else {
                mIndicators[i].setImageResource(R.drawable.dot_relese);
            }
            ll_dot.addView(image);
        }
        // With zero or one card the dot row is hidden.
        if (cardList.size() <= 1) {
            ll_dot.setVisibility(View.GONE);
        } else {
            ll_dot.setVisibility(View.VISIBLE);
        }

        SubscribeBannerAdapter adapter = new SubscribeBannerAdapter(cardList);
        viewPager.setAdapter(adapter);

        // Removing first keeps a single pending move, so calling setBanner again does not speed up
        // the rotation.
        mHandler.removeMessages(MSG_CHANGE_PHOTO);
        mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, TIME);

    }
    /**
     * Called when the banner is near the top of the list or the tab is shown; it does nothing in
     * this class.
     */
    protected void setBannerEnable() {
    }

    /**
     * Cancels the pending move, which stops the loop because the handler only reposts while it
     * runs.
     */
    protected void setBannerDisable() {
        if (mHandler != null && mHandler.hasMessages(MSG_CHANGE_PHOTO)){
            mHandler.removeMessages(MSG_CHANGE_PHOTO);
        }
    }
    protected void createBrandHeaderView(List<ThreadListResponse> list) {
    }

    protected void createEssenceHeaderView() {
    }

    /**
     * The tag header is inflated once per fragment. Later calls remove and re-add it, so it moves
     * after any header added in between, such as the banner.
     */
    private void createTagView(List<CommunityTag> tags){
        if (headerView == null){
            headerView = layoutInflater.inflate(R.layout.header_community_tag,null);
            lfl_tag = (LabelFlowLayout) headerView.findViewById(R.id.lfl_tag);
        }else{
            mListView.removeHeaderView(headerView);
        }
        mListView.addHeaderView(headerView);
        bindTagList(tags);
    }

    /**
     * Clears the old tags, then adds one text view per tag, each keeping its tag object and a
     * click listener.
     */
    private void bindTagList(List<CommunityTag> tags) {
        lfl_tag.removeAllViews();
        for (CommunityTag tag : tags){
           TextView tvTag = (TextView) layoutInflater.inflate(R.layout.item_community_tag,null);
            tvTag.setText(tag.getName());
            tvTag.setTag(tag);
            setTagListener(tvTag,tag);
            lfl_tag.addView(tvTag);
        }

    }
    /**
     * Requires login; a tag with no sub-list opens a post list with its url, param and name, and a
     * tag with a sub-list opens the tabbed tag screen with the fixed key "huzu".
     */
    private void setTagListener(TextView tvTag,  final CommunityTag tag) {
        tvTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserUtil.checkLogin(getActivity())){
                    if (tag.getList() == null || tag.getList().size() ==0){
                        JumpUtil.intentFragmentCommunityPostList(getActivity(),tag.getUrl(),tag.getParam() + "",tag.getName());
                    }else{
                        JumpUtil.intentFragmentCommunityPostTabTag(getActivity(), "huzu",tag.getName());
                    }
                }
            }
        });
    }
}
