/*
 * Lists the user's own activity feed ("my" events) page by page, with pull-to-refresh and a
 * load-more footer. onActivityCreated creates the adapter and loads page 1, pull-to-refresh and
 * clickToReload reload page 1, and requestMoreData asks for the next page; all of them go through
 * requestData. mRequestPage and mCurrentPage track the page being asked for and the one to fall
 * back to; a refresh clears the adapter, while a load-more appends to it. The empty view is
 * updated after each successful response.
 */
package com.ralmetix.medicalimaging.fragment.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.other.DynamicCommentActivity;
import com.ralmetix.medicalimaging.adapter.forum.CommunityDynamicAdapter;
import com.ralmetix.medicalimaging.bean.forum.CommunityDynamicBean;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.parse.CommunityDynamicParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UserDynamicFragment extends BaseFragmentHasFooter implements CommunityDynamicAdapter.OnCommentJumpListener, AdapterView.OnItemClickListener {

    private View mView;
    /**
     * The page last asked for: a refresh resets it to 1 and each load-more raises it by one. It is
     * rolled back to mCurrentPage when a page comes back empty, or when a load-more does not
     * succeed.
     */
    private int mRequestPage = 1;
    private int mCurrentPage;
    private CommunityDynamicAdapter mDynamicAdapter;
    private List<CommunityDynamicBean> mDynamicList = new ArrayList<>();
    /**
     * Holds only the latest request, since each requestData call replaces it, so onDestroyView
     * cancels just that one.
     */
    private MedicalRequest medicalRequest;
    private MyPtrFrameLayout myPtrFrameLayout;

    public UserDynamicFragment() {
    }


    public static UserDynamicFragment newInstance() {
        UserDynamicFragment fragment = new UserDynamicFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_sayhellolist, container, false);
        myPtrFrameLayout = (MyPtrFrameLayout) mView.findViewById(R.id.sayhello_ptr_frame_layout);
        mListView = (ListView) mView.findViewById(android.R.id.list);
        // The footer is added here, before onActivityCreated sets the adapter.
        mListView.addFooterView(onCreateFooterView(inflater));
        mListView.setOnItemClickListener(UserDynamicFragment.this);
        // Image loading keeps going while scrolling and pauses during a fling, and scroll events
        // are still passed on to mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        initEmptyView(mView, mListView);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup and the first load run only while the fragment has an activity.
        if (getActivity() != null) {
            mDynamicAdapter = new CommunityDynamicAdapter(getActivity(), this);
            mListView.setAdapter(mDynamicAdapter);
            setLoadMoreState(false, -3);
            myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // A pull-to-refresh reloads from page 1, replacing the list.
                    requestData(false);
                }
            });
            requestData(false);
        }
    }

    @Override
    public void requestMoreData() {
        setLoadMoreState(true, 0);
        requestData(true);
    }

    @Override
    public void OnCommentJump(String feedId, String reply_name, String reply_id, int position) {
        Intent intent = new Intent(getActivity(), DynamicCommentActivity.class);
        intent.putExtra("feed_id", feedId);
        intent.putExtra("position", position);
        // Reply id and name are added only when non-empty, and the comment screen is started with
        // request code 100.
        if (!TextUtils.isEmpty(reply_id))
            intent.putExtra("reply_id", reply_id);
        if (!TextUtils.isEmpty(reply_name))
            intent.putExtra("reply_name", reply_name);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(medicalRequest != null) {
            medicalRequest.cancel();
        }
    }

    /**
     * 获取动态列表
     *
     * @param isLoadMore
     */
    private void requestData(final boolean isLoadMore) {
        showProgress();
        // Load-more example: with mRequestPage at 2, mCurrentPage becomes 2 and page 3 is
        // requested; a refresh sets both to 1 and requests page 1.
        if (isLoadMore) {
            mCurrentPage = mRequestPage;
            mRequestPage++;
        } else {
            mCurrentPage = 1;
            mRequestPage = 1;
        }
        if (isLoadingMore() && mCurrentPage == mRequestPage && isLoadMore) {
            setLoadMoreState(true, -3);
        } else {
            // The requested page is captured so the callback can tell a refresh result from a
            // load-more result, even if mRequestPage changes before the response.
            final int requestedPage = mRequestPage;
            medicalRequest = new MedicalRequest(ConstantsNew.BASE_URL + "usereventlog/get_user_event_list",
                    HttpParams.getCommunityDynamicParams(String.valueOf(mRequestPage), "my"), new CommunityDynamicParser(), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    // Progress, the footer state and the pull-to-refresh header are reset before
                    // any early return, so none stays active for a dropped or unsuccessful
                    // response.
                    dismissPD();
                    setLoadMoreState(true, -3);
                    myPtrFrameLayout.refreshComplete();
                    // A load-more answered after a refresh began is dropped.
                    if (isLoadMore && requestedPage != mRequestPage) {
                        return;
                    }
                    if (TextUtils.equals(parser.getCode(), "0")) {
                        // The page is captured when the request is issued, so only a refresh (page
                        // 1) clears the existing items. A load-more result is appended.
                        if (requestedPage == 1 && mDynamicAdapter != null) {
                            mDynamicAdapter.clear();
                        }
                        List<CommunityDynamicBean> detailsDataList = ((CommunityDynamicParser) parser).getmCommunityDynamicBeans();
                        if (detailsDataList != null && detailsDataList.size() != 0) {
                            // Non-empty results are appended. An empty page rolls mRequestPage
                            // back so the next load-more asks for the same page again; for
                            // example, an empty page 3 leaves mRequestPage at 2.
                            mDynamicAdapter.updateAdapter(detailsDataList);

                        } else {
                            mRequestPage = mCurrentPage;
                        }
                        setEmptyViewStatus();
                    } else {
                        // Only a load-more rolls the page back here; a refresh keeps page 1.
                        if (isLoadMore) {
                            mRequestPage = mCurrentPage;
                        }
                        new ToastView(parser.getTips()).showCenter();
                    }
                }
            });
            HttpUtil.addRequest(medicalRequest);
        }
    }

    private void setEmptyViewStatus() {
        // A missing or empty adapter shows the empty view with its tip; any item hides it.
        if (mDynamicAdapter == null || mDynamicAdapter.isEmpty()) {
            showEmptyView(false);
            setTipsText("您还没有任何动态~");
        } else {
            hideEmptyView();
        }
    }

    @Override
    protected void clickToReload() {
        super.clickToReload();
        // Reloading from the empty view starts again from page 1.
        requestData(false);
    }
}
