/*
 * Shows one category's video list in the community section, loading pages from a url and a JSON
 * parameter string passed in through newInstance. The first load (lazyLoad) and pull-to-refresh
 * ask for page 1, and the list footer asks for the next page. requestData moves the page counters,
 * and createRequest builds a SimpleRequest whose callback appends results, replaces the list on
 * page 1, rolls the page back on empty or failed replies and toggles an empty-state view.
 * Page-view statistics are recorded between onResume and onPause.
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

/**
 * 描述：社区动态视频分类列表
 */
public class FragmentCommunityVideoList extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener {
    private CommunityVideoListAdapter mAdapter;
    private MyPtrFrameLayout myPtrFrameLayout;
    private SimpleRequest mRequest;
    private View mView;
    /**
     * Page that was current before the latest load-more; the callback rolls mRequestPage back to
     * it when a request yields nothing.
     */
    private int mCurrentPage;
    private String param; //请求参数
    private String url;//请求地址
    private boolean isFirstFragment = true;//是否是第一个Fragment
    /**
     * Page sent in the latest request; it is 1 after a refresh.
     */
    private int mRequestPage = 1;

    /**
     * Because the values go through setArguments, they survive fragment recreation, and onCreate
     * reads them back under the same keys.
     */
    public static FragmentCommunityVideoList newInstance(String param, String url, boolean isFirstFragment) {
        FragmentCommunityVideoList fragment = new FragmentCommunityVideoList();
        Bundle bundle = new Bundle();
        bundle.putString("key_content", param);
        bundle.putString("key_url", url);
        bundle.putBoolean("key_type", isFirstFragment);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        param = getArguments().getString("key_content");
        url = getArguments().getString("key_url");
        // Defaults to true when the key is absent.
        isFirstFragment = getArguments().getBoolean("key_type",true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_subscribe, container, false);
        initView(inflater);
        // initView must run first, since it assigns the myPtrFrameLayout that initEmptyView
        // receives.
        initEmptyView(mView, myPtrFrameLayout);
        return createView(mView);
    }

    private void initView(LayoutInflater inflater) {
        myPtrFrameLayout = (MyPtrFrameLayout) mView.findViewById(R.id.community_ptr_frame);
        mListView = (ListView) mView.findViewById(android.R.id.list);
        mListView.setDividerHeight(0);
        // The footer is added here, before any adapter is set; the adapter itself is created in
        // onActivityCreated.
        mListView.addFooterView(onCreateFooterView(inflater));
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a fragment created with isFirstFragment true sets its own visible hint in this
        // method.
        if (isFirstFragment)
            setUserVisibleHint(true);
        // Without an activity no adapter is created and mAdapter stays null; emptyView treats that
        // as an empty list.
        if (getActivity() != null) {
            mAdapter = new CommunityVideoListAdapter(getActivity());
            mListView.setAdapter(mAdapter);
            // Initial footer state before any reply; every reply then sets it to (true, -3).
            setLoadMoreState(false, -3);
            myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Pulling down always reloads from page 1.
                    requestData(false);
                }
            });
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        showProgress();
        requestData(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMUtil.onPageEnd("video_list_view");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause, so the statistics span for this page matches the time
        // the fragment is resumed.
        UMUtil.onPageStart("video_list_view");
    }

    @Override
    public void requestMoreData() {
        // Puts the footer into state 0 before the next page is requested.
        setLoadMoreState(true, 0);
        requestData(true);
    }

    protected void requestData(boolean isLoadMore) {
        // Example: with mRequestPage at 2, a load-more sets mCurrentPage to 2 and asks for page 3.
        // If page 3 comes back empty or fails, mRequestPage returns to 2, so the next load-more
        // asks for page 3 again. A refresh sets both counters to 1.
        if (isLoadMore) {
            mCurrentPage = mRequestPage;
            mRequestPage += 1;
        } else {
            mCurrentPage = 1;
            mRequestPage = 1;
        }
        if (isLoadingMore() && mCurrentPage == mRequestPage && isLoadMore) {
            setLoadMoreState(true, -3);
        } else {
            // Without a url nothing is requested.
            if (TextUtils.isEmpty(url))
                return;
            createRequest(mRequestPage);
            // createRequest stores the new request in mRequest, and that stored request is what
            // gets queued here.
            HttpUtil.addRequest(mRequest);
        }
    }

    /**
     * 创建Request
     */
    protected SimpleRequest createRequest(int page) {
        // Each call parses param into a fresh JSONObject and adds the page number, so param itself
        // never changes. If param is not valid JSON, the exception is printed and null is passed
        // to SimpleRequest in its place.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(param);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRequest = new SimpleRequest<>(url, jsonObject, new CommunityVideoParser(),new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // These run for every reply, so the progress dialog and refresh indicator close,
                // and the footer returns to state -3 even on failure.
                dismissPD();
                setLoadMoreState(true, -3);
                myPtrFrameLayout.refreshComplete();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    // A page-1 reply replaces the current items, while later pages append.
                    if (mRequestPage == 1 && mAdapter != null && !mAdapter.isEmpty()) {
                        mAdapter.clear();
                    }
                    CommunityVideo communityVideo = (CommunityVideo) parser.getTargetObject();
                    List<VideoDetailBean> responseList = communityVideo.getVideo_list();
                    // An empty or missing list rolls mRequestPage back, so the same page is asked
                    // for next time.
                    if (responseList != null && responseList.size() != 0) {
                        mAdapter.updateAdapter(responseList);
                    } else {
                        mRequestPage = mCurrentPage;
                    }
                    // Shows the empty-state tip if the list is still empty after this reply;
                    // otherwise it hides it.
                    emptyView();
                } else {
                    // A failure also rolls the page back and shows the server's tip text.
                    mRequestPage = mCurrentPage;
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
        return mRequest;
    }

    private void emptyView() {
        // A null adapter counts as empty.
        if (mAdapter == null || mAdapter.isEmpty()) {
            showEmptyView();
            setTipsText("暂时没有相关内容");
        } else {
            hideEmptyView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the most recent request is held, so that is the one cancelled.
        if (mRequest != null)
            mRequest.cancel();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row gets null from the wrapping adapter's getItem, so taps on it are skipped.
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
