/*
 * Shows a paged community feed in a pull-to-refresh list, with optional header views for picture
 * cards, an organisation banner and navigation tags. onActivityCreated installs the pull handler
 * and loads page 1. requestMoreData, called through the footer base class, loads the following
 * pages. Every response goes through refreshData, which fills the adapter, rebuilds the headers on
 * page 1 and advances mPage. Becoming the visible menu page again after more than five minutes
 * forces a refresh. Item clicks open a video or post screen, and the adapter's action callback
 * leads through a popup and a confirm dialog to a delete request that removes the row locally when
 * it succeeds.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.forum.RecommendFeedAdapter;
import com.ralmetix.medicalimaging.bean.CommunityTag;
import com.ralmetix.medicalimaging.bean.forum.RecommendFeeds;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.customerview.HomeHeadPicView;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.parse.RecommendFeedsParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.CommunityRequestParams;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.ConvertDataUtil;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.AuthorityPopupWindow;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.ralmetix.medicalimaging.widget.tag.LabelFlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class FragmentCommunityHome extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener, RecommendFeedAdapter.ActionFeedListener {
    private MyPtrFrameLayout myPtrFrameLayout;
    private Context mContext;
    private RecommendFeedAdapter mAdapter;
    private MedicalRequest medicalRequest;
    /**
     * Next page to request. Any refresh resets it to 1, and it goes up by one after each
     * non-empty, non-cached response.
     */
    protected int mPage = 1;
    private View mView;
    /**
     * Holds the newest event time stored by the previous page-1 load, read just before the stored
     * value is overwritten.
     */
    private int mLastFeedTime;
    private HomeHeadPicView mHomeHeadPicView;
    private LayoutInflater layoutInflater;
    protected View headerView;
    protected LabelFlowLayout lfl_tag;
    protected View EheaderView;
    private ImageView iv_photo;
    private TextView tv_name;
    private boolean isCurrentFlag = false;
    /**
     * Time in milliseconds of the last call to setMenuVisibility(true). Zero means the page has
     * never been shown, which suppresses the timed refresh on the first showing.
     */
    long lastUpdateTime = 0;
    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    private final long INTERVAL = 5*60*1000;

    protected boolean isFragmentVisiable=false;
    public FragmentCommunityHome() {
        // Required empty public constructor
    }

    public static FragmentCommunityHome newInstance(){
        FragmentCommunityHome fragment = new FragmentCommunityHome();
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // onCreateView and initAdapter later use this context for inflation and adapter creation,
        // so they rely on onAttach having run first.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutInflater = LayoutInflater.from(mContext);
        initListView(inflater, container);
        return mView;
    }

    private void initListView(LayoutInflater inflater, @Nullable ViewGroup container) {
        mView = inflater.inflate(R.layout.fragment_recommend, container, false);
        mListView = (ListView) mView.findViewById(R.id.listView);
        myPtrFrameLayout = (MyPtrFrameLayout) mView.findViewById(R.id.ptr_frame);
        // Keeps the pull gesture from starting when the touch moves sideways, leaving horizontal
        // swipes to other views.
        myPtrFrameLayout.disableWhenHorizontalMove(true);
        mListView.addFooterView(onCreateFooterView(inflater));
        // Pauses image loading while scrolling and flinging, and passes scroll events on to the
        // base class's mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, mOnScrollListener));
        mListView.setOnItemClickListener(this);
        initAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        removeFooterView();
        // Pulling down always reloads from page 1.
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(false);
            }
        });
        showProgress();
        // Initial load. The progress shown above is dismissed in refreshData when the response
        // arrives.
        requestData(false);
    }

    /**
     * Scrolls to the top and triggers the pull animation. This reaches onRefreshBegin and so
     * requestData(false). It does nothing before the list view exists.
     */
    public void pullToRefreshData(){
        if (mListView != null){
            mListView.setSelection(0);
            myPtrFrameLayout.autoRefresh(true);
        }
    }

    private void requestData(boolean isLoadMore) {
        // A refresh always proceeds and cancels any request in flight. A load-more proceeds only
        // once the previous response has been handled, because setLoadedEnd(false) below marks a
        // request as pending until refreshData sets it back to true.
        if (isLoadedEnd() || !isLoadMore) {
            if (medicalRequest != null){
                medicalRequest.cancel();
            }
            if (!isLoadMore)
                mPage = 1;
            boolean isShouldCache;
            // Only page 1 asks for caching.
            if (mPage == 1 ){
                isShouldCache = true;
            }else{
                isShouldCache = false;
            }
            // The fragment's arguments must carry a "url" string. It forms the address, for
            // example BASE_URL + url + "?page=2", and is also passed into the request parameters.
            medicalRequest = new MedicalRequest<RecommendFeedsParser>(ConstantsNew.BASE_URL +  getArguments().getString("url") + "?page=" + mPage,
                    HttpParams.getCommunityRecommendParams(String.valueOf(mPage), getArguments().getString("url")),
                    new RecommendFeedsParser(), new ICallBack() {

                @Override
                public void onRespose(BaseParser parser) {
                    refreshData(parser);
                }
            }, isShouldCache);
            HttpUtil.addRequest(medicalRequest);
            // Marks a request as pending, which blocks further load-more calls.
            setLoadedEnd(false);
        }
    }

    private void refreshData(BaseParser parser) {
        dismissPD();
        if (mPage == 1) {
            // Only a page-1 response ends the pull-to-refresh animation.
            myPtrFrameLayout.refreshComplete();
        }
        RecommendFeedsParser feedsParser = (RecommendFeedsParser) parser;
        // A code of "0" means success. Otherwise the load-more state is set with -1, and the list
        // and page stay unchanged.
        if (TextUtils.equals(parser.getCode(), "0")) {
            List<RecommendFeeds.DynamicFeed> list = feedsParser.getDynamic_list();
            // Page 1 replaces the list contents instead of appending.
            if (mPage == 1 && mAdapter != null) {
                mAdapter.clear();
            }
            // An empty list shows a toast and sets state -3. mPage is not advanced, so the next
            // load-more asks for the same page again.
            if (list.size() == 0) {
                new ToastView("数据已加载完毕").showCenter();
                setLoadMoreState(true, Integer.parseInt("-3"));
            } else {
                setLoadMoreState(true, Integer.parseInt("0"));
            }
            if (mPage == 1) {
                // Reads the previously stored newest event time before replacing it with this
                // response's max_eventtime. convertToInt falls back to 0 when that value cannot be
                // converted.
                mLastFeedTime = (Integer) SpDefaultUtil.get("rec_update_tips", 0);
                SpDefaultUtil.put("rec_update_tips", ConvertDataUtil.convertToInt(feedsParser.getMax_eventtime(), 0));
                applyHeadPics(feedsParser.getCard_list());
                eHeadView(feedsParser.getEorg_thread_info(),feedsParser.getEorg_name());
                List<CommunityTag> nav_list = feedsParser.getNav_list();
                if (nav_list.size() > 0){
                    createTagView(nav_list);
                }
            }
            if (mAdapter == null) {
                initAdapter();
                mAdapter.addList(list);
            } else {
                mAdapter.addList(list);
            }
            // A cached page-1 response does not advance mPage. The next response is therefore
            // still handled as page 1 and replaces the cached rows instead of appending after
            // them.
            if (list.size() > 0 && !parser.isCache())
                mPage++;
        } else {
            setLoadMoreState(true, Integer.parseInt("-1"));
        }
        // Marks the request as handled, which allows the next load-more.
        setLoadedEnd(true);//是否加载完成
    }

    private void eHeadView(RecommendFeeds.EorgThreadInfo eorg_thread_info ,String eorg_name ) {
        // A null info object leaves any existing banner header in place.
        if(eorg_thread_info!=null){
            // The banner view is inflated once and reused. On later refreshes it is removed and
            // re-added, so it is not added to the list twice.
            if (EheaderView  == null) {
                EheaderView = layoutInflater.inflate(R.layout.elianti_item_head, null);
                iv_photo = (ImageView) EheaderView.findViewById(R.id.iv_photo);
                tv_name = (TextView) EheaderView.findViewById(R.id.tv_name);
            }else {
                mListView.removeHeaderView(EheaderView);
            }
            String logo_url = eorg_thread_info.getLogo_url();
            if (!TextUtils.isEmpty(logo_url)){
                ImageLoader.getInstance().displayImage(logo_url,iv_photo, AppUtils.avatorCircleOptions);
            }
            mListView.addHeaderView(EheaderView);
            // For an organisation name "A" and a show name "B", the text becomes "A-B".
            tv_name.setText(eorg_name+"-"+eorg_thread_info.getShow_name());
        }
    }

    private void createTagView(List<CommunityTag> tagList) {
        // Same reuse pattern as the banner. Because each header is removed and re-added in turn,
        // the tag header ends up after the picture and banner headers.
        if (headerView == null) {
            headerView = layoutInflater.inflate(R.layout.header_community_tag, null);
            lfl_tag = (LabelFlowLayout) headerView.findViewById(R.id.lfl_tag);
            lfl_tag.setVisibility(View.VISIBLE);
        }else {
            mListView.removeHeaderView(headerView);
        }
        bindTagList(tagList);
        mListView.addHeaderView(headerView);
    }

    private void bindTagList(List<CommunityTag> tagList) {
        // Clears the old tags first so repeated refreshes do not pile up duplicates.
        lfl_tag.removeAllViews();
        for (final CommunityTag tag : tagList) {
            TextView tvTag = (TextView) layoutInflater.inflate(R.layout.item_community_tag, null);
            tvTag.setText(tag.getName());
            tvTag.setTag(tag);
            setTagListener(tvTag,tag);
            lfl_tag.addView(tvTag);
        }
    }

    private void setTagListener(TextView tvTag, final CommunityTag tag) {
        tvTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless checkLogin returns true.
                if (UserUtil.checkLogin(getActivity())) {
                    // A tag with no sub-list opens a category list using its url, param and name.
                    // A tag with entries opens the post tab screen with the fixed "huzu" key.
                    if (tag.getList() == null || tag.getList().size() == 0){
                        JumpUtil.intentFragmentELianTiCategoryList(getActivity(),tag.getUrl(),String.valueOf(tag.getParam()),tag.getName());
                    }else {
                        JumpUtil.intentFragmentCommunityPostTabTag(getActivity(),"huzu",tag.getName());
                    }
                }
            }
        });
    }

    private void applyHeadPics(List<ThreadListResponse.Card> feedsParser) {
        // A null or empty card list keeps the previous picture header. Otherwise a fresh view
        // replaces it.
        if (feedsParser != null && feedsParser.size() > 0) {
            if (mHomeHeadPicView != null)
                mListView.removeHeaderView(mHomeHeadPicView);
            mHomeHeadPicView = new HomeHeadPicView(mContext);
            mHomeHeadPicView.setData(feedsParser);
            mListView.addHeaderView(mHomeHeadPicView);
        }
    }

    private void initAdapter() {
        // Each call creates a new adapter and installs it on the list. It is called from
        // initListView, and from refreshData only if mAdapter is still null.
        mAdapter = new RecommendFeedAdapter(mContext);
        mAdapter.setActivity(getActivity());
        mListView.setAdapter(mAdapter);
        mAdapter.setActionFeedListener(this);
    }

    @Override
    protected void loadWhenVisible() {
        super.loadWhenVisible();
        //当Fragment可见时设置可见标志位
        isFragmentVisiable=true;
    }

    @Override
    protected void loadWhenInvisible() {
        super.loadWhenInvisible();
        //当Fragment不可见时设置可见标志位
        isFragmentVisiable=false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isFragmentVisiable = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isFragmentVisiable=true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void requestMoreData() {
        requestData(true);
    }


    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        isCurrentFlag = menuVisible;
        if(isCurrentFlag){
            long deltaTime = System.currentTimeMillis() - lastUpdateTime;
            //设置5分钟刷新一次
            if((lastUpdateTime > 0) && (deltaTime > INTERVAL)){
                pullToRefreshData();
            }
            // Updated on every showing, so the five minutes count from the last time the page was
            // shown, not from the last refresh.
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes from the list's own adapter, which counts header views. The same
        // index is used for getItem and passed on to the post screen. Rows of view type 0 and
        // positions past the count are ignored.
        if (mAdapter != null && position < parent.getAdapter().getCount() && parent.getAdapter().getItemViewType(position) != 0) {
            RecommendFeeds.DynamicFeed feed = (RecommendFeeds.DynamicFeed) parent.getAdapter().getItem(position);
            if (feed != null) {
                // Action type 19 opens the video study screen with the video detail's vid. Any
                // other type opens forum details with the post id, extended post type and
                // position.
                if (19 == feed.getAction_type()){
                    JumpUtil.intentVideoStudyFragmnet(mContext,feed.getVideo_detail().getVid());
                }else {
                    JumpUtil.intentForumDetailsActivity(getActivity(), feed.getPost_id(), feed.getPost_type_extend(), position);
                }
            }
        }
    }

    @Override
    public void actionClick(RecommendFeeds.DynamicFeed feeds, int position, View view) {
        if (feeds != null) {
            showActionDialog(feeds, position, view);
        }
    }

    private void showActionDialog(final RecommendFeeds.DynamicFeed feeds, final int position, View view) {
        AuthorityPopupWindow authorityPopupWindow = new AuthorityPopupWindow(mContext, view);
        // Only the DELETE action is configured. The popup's sure area is hidden and its other area
        // is shown.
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
                }
            }
        }).setmType(actionType);
        authorityPopupWindow.show();
    }

    private void showDeleteDialog(final RecommendFeeds.DynamicFeed feeds, final int position) {
        final MyDialog dialog = new MyDialog(mContext, "提示", "确定删除当前帖子吗?");
        dialog.setNoTitle();
        dialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Deletion sends the feed's event id, not its post id.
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

    private void delePostRequest(String post_id, final int position) {
        showProgress();
        CommunityRequestParams.delePostRequest(post_id, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                // On "0" the row is removed locally without reloading. Otherwise the server's tips
                // text is shown.
                if ("0".equals(parser.getCode())) {
                    deleAction(position);
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    private void deleAction(int position) {
        if (mAdapter != null) {
            // Removes the entry at the adapter-reported position from the adapter's backing list
            // and redraws the list.
            mAdapter.getData().remove(position);
            mAdapter.notifyDataSetChanged();
        }
    }
}
