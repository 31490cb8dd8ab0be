/*
 * Lists the videos of one user, whose id comes from the arguments, in a paged list with
 * pull-to-refresh and a load-more footer. lazyLoad and a pull both call requestData(false), which
 * restarts at page 1, while requestMoreData asks for the next page. getRequest builds the
 * user/getMyVideo call, and its callback feeds refreshData. mPage is the page to request next and
 * mShadowPage the page to fall back to, so a failed request leaves paging where it was. The base
 * class's loaded-end flag lets only one load-more run at a time, and tapping a row opens that
 * video's study screen.
 */
package com.ralmetix.medicalimaging.fragment.center.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.CommunityVideoListAdapter;
import com.ralmetix.medicalimaging.bean.CommunityVideo;
import com.ralmetix.medicalimaging.bean.video.VideoDetailBean;
import com.ralmetix.medicalimaging.bean.video.VideoInfo;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.parse.CommunityVideoParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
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

public class FragmentUserVideo extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener {

    /**
     * Kept from onCreateView so initView can inflate the footer later.
     */
    private LayoutInflater layoutInflater;
    private View rootView;
    /**
     * 数据填充
     */
    private CommunityVideoListAdapter adapter;
    /**
     * 空布局
     */
    private View mEmptyView;
    /**
     * 当前请求的页
     */
    protected int mPage = 1;
    /**
     * 创建请求前保存的当前页
     */
    protected int mShadowPage = 1;
    /**
     * 是否需要缓存这次请求的数据
     */
    protected boolean isShouldCache;
    /**
     * 用户id
     */
    private String otherId;

    /**
     * 刷新控件
     */
    protected MyPtrFrameLayout myPtrFrameLayout;

    /**
     * Holds the latest request so the next requestData can cancel it before sending another.
     */
    protected SimpleRequest medicalRequest;

    public static FragmentUserVideo newInstance() {
        FragmentUserVideo subscribe = new FragmentUserVideo();
        return subscribe;
    }

    /**
     * The uid stored under key_id becomes otherId in onCreate and is sent as resid with each page
     * request.
     */
    public static FragmentUserVideo newInstance(String uid) {
        FragmentUserVideo fragment = new FragmentUserVideo();
        Bundle bundle = new Bundle();
        bundle.putString("key_id", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        otherId = getArguments().getString("key_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscribe, container, false);
        layoutInflater = inflater;
        return createView(rootView);
    }

    /**
     * 前端界面初始化
     */
    private void initView() {
        mListView = (ListView) rootView.findViewById(android.R.id.list);
        mListView.setDividerHeight(0);
        myPtrFrameLayout = (MyPtrFrameLayout) rootView.findViewById(R.id.community_ptr_frame);
        // The footer is added before setAdapter below, which older Android list views require for
        // footers.
        mListView.addFooterView(onCreateFooterView(layoutInflater));
        mListView.setOnItemClickListener(this);
        // 快速滑动时暂停加载图片
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true,
                mOnScrollListener));
        adapter = new CommunityVideoListAdapter(getActivity());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mEmptyView = rootView.findViewById(R.id.empty_view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 前端初始化
        initView();
        // 下拉刷新
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always reloads from page 1, cancelling any request still held.
                requestData(false);
            }
        });
    }
    /**
     * @param loadMore 是否加载更多
     */
    private void requestData(boolean loadMore) {

        // A load-more proceeds only after the previous response has set the loaded-end flag; a
        // refresh goes ahead regardless. mShadowPage saves the current page so refreshData can
        // roll back to it on failure. For example, a refresh from page 4 requests page 1, and if
        // that fails mPage returns to 4.
        if (isLoadedEnd() || !loadMore) {
            if (medicalRequest != null) medicalRequest.cancel();
            mShadowPage = mPage;
            if (!loadMore) {
                mPage = 1;
            }
            final SimpleRequest request = getRequest();
            // Blocks further load-more calls until refreshData sets it back to true.
            setLoadedEnd(false);
            HttpUtil.addRequest(request);
        }

    }

    /**
     * 获取request
     */
    protected SimpleRequest getRequest() {
        // Only first-page requests are marked for caching.
        isShouldCache = (mPage == 1);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", mPage);
            jsonObject.put("resid", otherId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        medicalRequest = new SimpleRequest<>(
                "user/getMyVideo",
                jsonObject, new CommunityVideoParser(), new ICallBack<BaseParser>() {
            @Override
            public void onRespose(BaseParser parser) {
                refreshData(parser);
            }
        });
        return medicalRequest;
    }

    /**
     * 刷新数据
     */
    private void refreshData(BaseParser parser) {

        dismissPD();

        // Stops the pull-to-refresh header whether the call succeeded or not.
        myPtrFrameLayout.refreshComplete();
        if (TextUtils.equals(parser.getCode(), "0")) {// 请求数据成功已取得
            CommunityVideo communityVideo = (CommunityVideo) parser.getTargetObject();
            List<VideoDetailBean> dataList = communityVideo.getVideo_list();
            // 如果长度为0
            if (dataList.size() == 0) {
                // An empty page passes -3 to setLoadMoreState and a non-empty one passes 0; the
                // failure branch passes -1.
                setLoadMoreState(true, Integer.parseInt("-3"));
            } else {
                setLoadMoreState(true, Integer.parseInt("0"));
            }
            // 清除adapter 中所有数据
            if (mPage == 1) {
                // The list is cleared only when page 1 came back, so a refresh replaces the rows
                // and a load-more appends to them.
                adapter.clear();
            }
            // 添加数据
            adapter.updateAdapter(dataList);
            // A cached or empty result leaves mPage unchanged, so the next request asks for the
            // same page again. For example, after page 2 loads from the network, mPage becomes 3.
            if (dataList.size() > 0 && !parser.isCache()) {
                mPage++;
            }
            mShadowPage = mPage;
            if (adapter.hasData()) {
                // 隐藏无数据的图片和文字
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(View.GONE);
                }
            } else {
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // On any code other than "0", the page saved before the request is restored and the
            // server's tip is shown.
            mPage = mShadowPage;
            setLoadMoreState(true, Integer.parseInt(("-1")));
            new ToastView(parser.getTips()).showCenter();
        }
        // Set last in both branches so requestData accepts the next load-more.
        setLoadedEnd(true);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        showProgress();
        requestData(false);
    }

    /**
     * Does nothing until initView has set mListView. Otherwise it scrolls to the top, and
     * autoRefresh triggers onRefreshBegin, which reloads page 1.
     */
    public void pullToRefreshData() {
        if (mListView != null) {
            mListView.setSelection(0);
            myPtrFrameLayout.autoRefresh(true);
        }
    }

    @Override
    public void requestMoreData() {
        // Ignored while a request is still in flight, per the check in requestData.
        requestData(true);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads through the parent's adapter, which wraps the footer, rather than the adapter
        // field, so positions line up with the list. The footer was added without data, so
        // clicking it yields null and is skipped.
        VideoDetailBean info = (VideoDetailBean) parent.getAdapter().getItem(position);
        if (info != null) {
            VideoInfo videoInfo = info.getVideoInfo();
            if (videoInfo != null) {
                UMUtil.onEvent("CommuMainVideClasDeta");
                JumpUtil.intentVideoStudyFragmnet(getActivity(), videoInfo.getVid());
            }
        }
    }


}
