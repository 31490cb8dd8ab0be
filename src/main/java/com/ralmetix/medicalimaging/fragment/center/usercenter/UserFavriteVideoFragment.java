/*
 * Shows the signed-in user's favourite videos as a paged list with pull-to-refresh and
 * footer-triggered paging. onCreateView inflates the layout and keeps the inflater;
 * onActivityCreated then runs initView, which builds the list and makes the first request, and
 * installs the pull handler. Every load goes through requestData, which picks the page, cancels
 * the pending request and runs createRequest to build and queue it through getRequest. The
 * response reaches refreshData, which fills the adapter, sets the footer state and advances mPage.
 * mPage, medicalRequest and the base class's loaded-end flag are shared by these steps.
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

public class UserFavriteVideoFragment extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener{
    private CommunityVideoListAdapter adapter;
    private LayoutInflater layoutInflater;

    /**
     * Next page to ask for: reset to 1 by a refresh and raised by one after each non-empty,
     * non-cached response.
     */
    protected int mPage = 1;
    protected int mShadowPage = 1;
    /**
     * Kept so the next requestData can cancel it before issuing another request.
     */
    protected SimpleRequest medicalRequest;
    protected MyPtrFrameLayout myPtrFrameLayout;
    private View rootView;


    public static UserFavriteVideoFragment newInstance(){
        UserFavriteVideoFragment subscribe = new UserFavriteVideoFragment();
        return subscribe;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscribe, container, false);
        // Kept for initView, which inflates the list footer with it.
        layoutInflater = inflater;
        return createView(rootView);
    }

    private void initView(){
        mListView = (ListView) rootView.findViewById(android.R.id.list);
        mListView.setDividerHeight(0);
        myPtrFrameLayout = (MyPtrFrameLayout) rootView.findViewById(R.id.community_ptr_frame);
        mListView.addFooterView(onCreateFooterView(layoutInflater));
        mListView.setOnItemClickListener(this);
        // Pauses image loading during a fling but not during a touch scroll, and forwards scroll
        // events to the base class listener mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        adapter = new CommunityVideoListAdapter(getActivity());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        // Initial load of page 1, shown with a progress indicator.
        showProgress();
        requestData(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // Installed after initView because myPtrFrameLayout is assigned there; each pull reloads
        // from page 1.
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(false);
            }
        });
    }

    /**
     * Runs on the caller's thread, so a later refresh can cancel the stored request. Clearing the
     * loaded-end flag makes footer loads return early until refreshData sets it again.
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
     * @param loadFoot 滚动到底部调用true，刷新调 false
     */
    private void requestData(boolean loadFoot) {
        // A footer load is dropped while the loaded-end flag is false, that is, between
        // createRequest and refreshData; a refresh always goes ahead.
        if (!isLoadedEnd() && loadFoot) {
            return;
        }
        if (medicalRequest != null) {
            medicalRequest.cancel();
        }

        mShadowPage = mPage;
        // Example: after two successful pages mPage is 3, so a footer load asks for page 3 while a
        // refresh asks for page 1 again.
        if (!loadFoot) {   // 如果是刷新，请求第一页
            mPage = 1;
        }
        createRequest.run();
    }

    /**
     * The request body is a JSON object holding only the page number; the new request is also
     * stored in medicalRequest before being returned.
     */
    protected SimpleRequest getRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", mPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Progress shows for footer loads too; refreshData dismisses it on every response.
        showProgress();
        medicalRequest = new SimpleRequest<>("video/myFavoriteVideoList", jsonObject, new CommunityVideoParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                refreshData(parser);
            }
        });
        return medicalRequest;
    }


    private void refreshData(BaseParser parser) {
        dismissPD();
        // Ends the pull animation whether or not the response succeeded.
        myPtrFrameLayout.refreshComplete();
        if (TextUtils.equals(parser.getCode(), "0")) {
            CommunityVideo communityVideo = (CommunityVideo) parser.getTargetObject();

            List<VideoDetailBean> dataList = communityVideo.getVideo_list();

            // Footer state -3 for a null or empty list, 0 otherwise; a failed response gets -1
            // below.
            if (dataList == null || dataList.size() == 0) {
                setLoadMoreState(true, Integer.parseInt("-3"));
            } else {
                setLoadMoreState(true, Integer.parseInt("0"));
            }
            // Page 1 replaces the list; an empty first page also shows the empty view with its tip
            // text.
            if (mPage == 1) {
                adapter.clear();
                if (dataList == null || dataList.size() < 1) {
                    initEmptyView(rootView, mListView);
                    showEmptyView();
                    setTipsText("暂无视频内容");
                }
            }
            adapter.updateAdapter(dataList);
            // Cached responses leave mPage unchanged, so the next load asks for the same page
            // again.
            if (dataList != null && dataList.size() > 0 && !parser.isCache())// 缓存不增加页码
                mPage++;
        } else {
            setLoadMoreState(true, Integer.parseInt("-1"));
            new ToastView(parser.getTips()).showCenter();
        }

        // Set on success and failure alike, so footer loads become possible again after any
        // response.
        setLoadedEnd(true);
    }


    /**
     * Does nothing before initView has run; autoRefresh starts the pull handler, which reloads
     * page 1.
     */
    public void pullToRefreshData() {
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
        // A click on the footer yields no item, so the null check ends the handler there.
        VideoDetailBean info = (VideoDetailBean) parent.getAdapter().getItem(position);
        if(info == null) return;
        VideoInfo videoInfo = info.getVideoInfo();
        if(videoInfo == null) return;
        // Records an analytics event, then opens the video study screen for the clicked video's
        // vid.
        UMUtil.onEvent("CommuMainVideClasDeta");
        JumpUtil.intentVideoStudyFragmnet(getActivity(), videoInfo.getVid());
    }
}
