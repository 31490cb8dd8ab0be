/*
 * Shows the community home video feed: a paged list of videos under a header of topic tags that
 * open filtered lists. The base class's lazyLoad and pull-to-refresh start from page 1, and the
 * list footer asks for the next page; both paths go through requestData, which builds a
 * MedicalRequest from mPage and queues it. The reply arrives in refreshData, which fills the
 * adapter, rebuilds the tag header on page 1 and advances mPage. The base class's loaded-end flag
 * marks whether a request is still running and holds back load-more calls until it finishes.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.CommunityVideoListAdapterV4;
import com.ralmetix.medicalimaging.bean.CommunityTag;
import com.ralmetix.medicalimaging.bean.CommunityVideo;
import com.ralmetix.medicalimaging.bean.video.VideoDetailBean;
import com.ralmetix.medicalimaging.bean.video.VideoInfo;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.parse.CommunityVideoParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.ralmetix.medicalimaging.widget.tag.LabelFlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 社区首页-》视频Fragment
 */
public class FragmentCommunityVideo extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener {
    /**
     * Only the latest request is kept here, so a new refresh can cancel it before building its
     * replacement.
     */
    protected MedicalRequest medicalRequest;
    private LayoutInflater layoutInflater;
    /**
     * True only for page-1 requests; it is passed to MedicalRequest as its cache flag.
     */
    protected boolean isShouldCache;
    /**
     * Next page to ask for; it is reset to 1 on refresh and raised only after a non-empty network
     * reply.
     */
    protected int mPage = 1;
    protected int mShadowPage = 1;
    private View rootView;
    private View headerView;
    /**
     * Flow container inside headerView that holds one TextView per tag.
     */
    private LabelFlowLayout lfl_tag;
    protected MyPtrFrameLayout myPtrFrameLayout;
    private CommunityVideoListAdapterV4 adapter;

    public static FragmentCommunityVideo newInstance() {
        FragmentCommunityVideo fragment = new FragmentCommunityVideo();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscribe, container, false);
        layoutInflater = inflater;
        return createView(rootView);
    }

    /**
     * Called from onActivityCreated, so mListView and myPtrFrameLayout stay null until then, which
     * is why pullToRefreshData checks for null. The scroll listener pauses image loading during
     * flings only and still forwards scroll events to mOnScrollListener.
     */
    private void initView() {
        mListView = (ListView) rootView.findViewById(android.R.id.list);
        mListView.setDividerHeight(0);
        myPtrFrameLayout = (MyPtrFrameLayout) rootView.findViewById(R.id.community_ptr_frame);
        mListView.addFooterView(onCreateFooterView(layoutInflater));
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        adapter = new CommunityVideoListAdapterV4(getActivity());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // Pulling down always starts over from page 1.
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(false);
            }
        });
    }
    /**
     * 请求视频列表
     */
    private void requestData(boolean loadMore) {
        // A refresh always goes ahead, but a load-more goes ahead only once refreshData has marked
        // the last request finished with setLoadedEnd(true). Any stored request is cancelled
        // before the new one is built.
        if (isLoadedEnd() || !loadMore) {
            if (medicalRequest != null) medicalRequest.cancel();
            mShadowPage = mPage;
            if (!loadMore) mPage = 1;
            // Runs on the main thread, so the request is stored before a later refresh cancels it.
            // getRequest reads mPage at that moment, so it must be reset before this call.
            createRequest.run();
        }
    }

    /**
     * 创建网络请求
     */
    Runnable createRequest = new Runnable() {
        @Override
        public void run() {
            medicalRequest = getRequest();
            // Clearing the loaded-end flag blocks further load-more calls until refreshData sets
            // it again.
            FragmentCommunityVideo.this.setLoadedEnd(false);
            HttpUtil.addRequest(medicalRequest);
        }
    };

    /**
     * 请求对象
     */
    protected MedicalRequest getRequest() {
        // Example: after a refresh mPage is 1, so the URL ends in current_page=1 and caching is
        // on; the next page is built with current_page=2 and caching off.
        isShouldCache = mPage == 1;
        medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "video/video_list_new?from=video&current_page=" + mPage, HttpParams.getCommunityVideoParams(mPage),
                new CommunityVideoParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                refreshData(parser);
            }
        }, isShouldCache);
        return medicalRequest;
    }

    /**
     * 刷新视频列表
     */
    private void refreshData(BaseParser parser) {
        // These run for both success and failure, so every reply closes the progress dialog and
        // the pull-to-refresh indicator.
        dismissPD();
        myPtrFrameLayout.refreshComplete();
        if (TextUtils.equals(parser.getCode(), "0")) {
            CommunityVideo communityVideo = (CommunityVideo) parser.getTargetObject();
            List<CommunityTag> tagList = communityVideo.getNav_list();
            // The header is rebuilt only on page 1, so load-more replies leave the tags as they
            // are.
            if (tagList != null && mPage == 1)
                createTagView(tagList);
            List<VideoDetailBean> dataList = communityVideo.getVideo_list();
            // An empty page shows a toast and puts the footer into state -3; a non-empty page puts
            // it into state 0.
            if (dataList.size() == 0) {
                ToastView toastView = new ToastView("数据已加载完毕 ");
                toastView.showCenter();
                setLoadMoreState(true, Integer.parseInt("-3"));
            } else {
                setLoadMoreState(true, Integer.parseInt("0"));
            }
            // A page-1 reply replaces the list, while later pages are appended.
            if (mPage == 1)
                adapter.clear();
            adapter.updateAdapter(dataList);
            // Only a non-empty, non-cached reply advances the page. Example: a network reply for
            // page 1 with 10 videos sets mPage to 2. A cached page-1 reply leaves mPage at 1, so
            // the next load-more asks for page 1 again.
            if (dataList.size() > 0 && !parser.isCache()) {
                mPage++;
            }
        } else {
            // A failure leaves mPage unchanged, so the next attempt asks for the same page.
            setLoadMoreState(true, Integer.parseInt("-1"));
            new ToastView(parser.getTips()).showCenter();
        }
        // Reopens requestData to load-more calls.
        setLoadedEnd(true);
    }

    /**
     * 创建头部标签
     *
     * @param tagList 标签对象集合
     */
    private void createTagView(List<CommunityTag> tagList) {
        // The header is inflated once and reused. On later page-1 replies it is removed first, so
        // the list holds it only once.
        if (headerView == null) {
            headerView = layoutInflater.inflate(R.layout.header_community_tag, null);
            lfl_tag = (LabelFlowLayout) headerView.findViewById(R.id.lfl_tag);
        } else {
            mListView.removeHeaderView(headerView);
        }
        mListView.addHeaderView(headerView);
        bindTagList(tagList);
    }

    /**
     * 绑定标签数据
     *
     * @param tagList 标签对象集合
     */
    private void bindTagList(List<CommunityTag> tagList) {
        // Old labels are cleared so that a refresh shows only the latest tag set.
        lfl_tag.removeAllViews();
        for (final CommunityTag tag : tagList) {
            TextView tvTag = (TextView) layoutInflater.inflate(R.layout.item_community_tag, null);
            tvTag.setText(tag.getName());
            tvTag.setTag(tag);
            setTagListener(tvTag, tag);
            lfl_tag.addView(tvTag);
        }
    }

    /**
     * 设置标签事件监听
     */
    private void setTagListener(final TextView tvTag, final CommunityTag tag) {
        tvTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tag with sub-tags opens a sub-tag list; any other tag opens a video list for
                // its url and param. Here param + "" turns the value into a string, so a null
                // param becomes "null".
                if (tag.getList() != null && tag.getList().size() != 0)
                    JumpUtil.intentFragmentCommunityVideoSubtagList(getActivity(), tag.getList(), tag.getName());
                else
                    JumpUtil.intentFragmentCommunityVideoList(getActivity(), tag.getUrl(), tag.getParam() + "", tag.getName());
            }
        });
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Shows the progress dialog that refreshData later dismisses.
        showProgress();
        requestData(false);
    }

    /**
     * Does nothing until onActivityCreated has run initView. It scrolls to the top and starts the
     * pull handler, which calls requestData(false).
     */
    public void pullToRefreshData() {
        if (mListView != null) {
            mListView.setSelection(0);
            myPtrFrameLayout.autoRefresh(true);
        }
    }

    @Override
    public void requestMoreData() {
        // requestData ignores this while a request is still in flight.
        requestData(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Because of the header and footer, parent.getAdapter() is the ListView's wrapping
        // adapter, so positions count the tag header. Taps on the header or footer get null from
        // getItem and are ignored.
        VideoDetailBean info = (VideoDetailBean) parent.getAdapter().getItem(position);
        if (info != null) {
            VideoInfo videoInfo = info.getVideoInfo();
            if (videoInfo != null) {
                // 仅供统计用的事件
                UMUtil.onEvent("CommuMainVideClasDeta");
                JumpUtil.intentVideoStudyFragmnet(getActivity(), videoInfo.getVid());
            }
        }
    }
}
