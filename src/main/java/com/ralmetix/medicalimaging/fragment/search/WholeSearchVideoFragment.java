/*
 * Shows video search results for searchKey in a paged list with pull-to-refresh and a load-more
 * footer, and opens the tapped video's study screen. requestQuery starts a new search from page 1,
 * and the footer's requestMoreData asks for the next page through the same requestData. Each
 * request is tagged with a sequence number so only the newest callback updates the list.
 * parserData clears the adapter on page 1, appends the page, sets the load-more state from the
 * page size and advances mPage.
 */
package com.ralmetix.medicalimaging.fragment.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.CommunityVideoListAdapterV4;
import com.ralmetix.medicalimaging.bean.video.VideoDetailBean;
import com.ralmetix.medicalimaging.bean.video.VideoInfo;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.CommunityRequestParams;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class WholeSearchVideoFragment extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener{
    private View rooView;
    private MyPtrFrameLayout myPtrFrameLayout;
    private LayoutInflater layoutInflater;
    protected int mPage = 1;
    /**
     * Page size sent with each request. It is also the threshold for deciding whether more pages
     * remain.
     */
    private int pageNum = 20;
    /**
     * Page of the request most recently sent, used to drop a duplicate load-more for that page.
     */
    private int mCurrentPage;
    private String searchKey;
    private CommunityVideoListAdapterV4 mAdapter;
    private boolean mYinYong;
    /**
     * Incremented for every request sent. A callback carrying an older number is ignored.
     */
    private int mRequestSeq;

    public static WholeSearchVideoFragment newInstance() {
        return new WholeSearchVideoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rooView = inflater.inflate(R.layout.fragment_show_all_video, container, false);
        // Kept because initView runs later, in onActivityCreated, and needs it to build the
        // footer.
        layoutInflater = inflater;
        return rooView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, since initEmptyView needs mListView.
        initView();
        initEmptyView(rooView, mListView);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Passed unchanged to the video screen when an item is tapped.
            mYinYong = arguments.getBoolean(ISearchUtil.ISSHOWYINYONG);
        }
    }

    private void requestSearch() {
        // Clears the old results before asking for page 1 of the new key.
        if(mAdapter != null){
            mAdapter.clear() ;
        }
        showProgress();
        requestData(false);
    }

    private void initView() {
        myPtrFrameLayout = (MyPtrFrameLayout) rooView.findViewById(R.id.videos_ptr_frame);
        mListView = (ListView) rooView.findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        mAdapter = new CommunityVideoListAdapterV4(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.addFooterView(onCreateFooterView(layoutInflater));
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull refresh requests page 1, and parserData replaces the list once it
                // arrives.
                requestData(false);
            }
        });
        myPtrFrameLayout.disableWhenHorizontalMove(true);
    }


    protected void requestData(boolean isLoadMore) {
        // skip when the same page is already being loaded
        if (!(isLoadMore && mCurrentPage == mPage && isLoadingMore())){
            if (!isLoadMore) {
                mPage = 1;
            }
            mCurrentPage = mPage;
            // For example, searching "a" sends sequence 1 and then searching "b" sends 2. If the
            // reply for "a" arrives last, 1 differs from 2 and it is dropped.
            final int requestSeq = ++mRequestSeq;
            CommunityRequestParams.searchVideo(searchKey, mPage, pageNum, new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    if (requestSeq != mRequestSeq) {
                        return;
                    }
                    dismissPD();
                    // Checked before parserData increments mPage, so only a first-page reply ends
                    // the refresh.
                    if (mPage == 1) {
                        myPtrFrameLayout.refreshComplete();
                    }
                    if (TextUtils.equals("0", parser.getCode())) {
                        parserData(parser);
                    } else {
                        ToastView toast = new ToastView(parser.getTips());
                        toast.showCenter();
                        // On a failed code the state is set to -1 and mPage is not advanced.
                        setLoadMoreState(true, Integer.parseInt("-1"));
                    }
                    // The empty view is re-evaluated after every current reply, including
                    // failures.
                    if (mAdapter == null || mAdapter.isEmpty()) {
                        showEmptyView();
                        setTipsText(R.string.search_video_empty_tip);
                    } else {
                        hideEmptyView();
                    }
                }
            });
        }

    }

    private void parserData(BaseParser parser) {
        List<VideoDetailBean> list = (List<VideoDetailBean>) parser.getTargetObject();
        if (list == null) {
            setLoadMoreState(true, Integer.parseInt("-3"));
        } else {
            // On page 1 the old items are removed first, so a refresh or new search replaces the
            // list instead of appending to it.
            if (mPage == 1 && mAdapter != null) {
                mAdapter.clear();
                myPtrFrameLayout.refreshComplete();
            }
            // For example, a page of 7 videos, fewer than 20, passes -3. A full page of 20 passes
            // 0, leaving load-more open.
            if (list.size() < pageNum) {
                setLoadMoreState(true, Integer.parseInt("-3"));
            } else {
                setLoadMoreState(true, Integer.parseInt("0"));
            }
            loadAdapter(list);
            mPage++;
        }
    }

    private void loadAdapter(List<VideoDetailBean> list) {
        // Skipped once the fragment is detached. The adapter also receives the key for each
        // update.
        if (getActivity() != null && mAdapter != null) {
            mAdapter.setSearchWord(searchKey);
            mAdapter.updateAdapter(list);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item through the list's own adapter so the position matches it even with the
        // footer added. A null item is ignored.
        VideoDetailBean info = (VideoDetailBean) parent.getAdapter().getItem(position);
        if (info != null) {
            VideoInfo videoInfo = info.getVideoInfo();
            if (videoInfo != null) {
                JumpUtil.intentVideoStudyFragmnet(getActivity(), videoInfo.getVid(), mYinYong);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void requestQuery(String query) {
        // Only a changed key starts a new search.
        if (!TextUtils.equals(query, searchKey)) {
            showProgress();
            searchKey = query;
            requestSearch();
        }
    }

    public void clearQueryData() {
        // Lets the next requestQuery run even with the same text, since it now differs from null.
        searchKey = null;
    }

    @Override
    public void requestMoreData() {
        // Asks for the current mPage. requestData drops the call if that page is already loading.
        requestData(true);
    }

}
