/*
 * Paged list of wallet detail entries, the second of the two lists that UserWalletFragment
 * switches between, with pull-to-refresh and a footer that loads more. It runs the same paging
 * steps as UserWalletPayDeatilsFragment and differs only in passing "2" as the last argument of
 * userWalletDetails. mPage holds the page last requested and mCurrentPage the page to fall back
 * to. The response callback uses the page captured at request time to decide whether to replace
 * the list, append to it or drop the response.
 */
package com.ralmetix.medicalimaging.fragment.payment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.UserWalletDetailsAdapter;
import com.ralmetix.medicalimaging.bean.usercenter.WalletDetailsData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.PayRequestParams;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * @Package: com.ralmetix.medicalimaging.fragment.payment
 * @Description: 钱包支付明细
 */
public class UserWalletPayDeatilsFragmentChild extends BaseFragmentHasFooter {

    private UserWalletDetailsAdapter adapter;
    private MyPtrFrameLayout myPtrFrameLayout;
    private View view;
    /**
     * Set before each request and restored into mPage when a later page comes back empty.
     */
    private int mCurrentPage;
    /**
     * The page most recently requested, counted from 1; a refresh resets it to 1.
     */
    private int mPage = 1;
    private int pageSize = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wallet_details, container, false);
        myPtrFrameLayout = (MyPtrFrameLayout) view.findViewById(R.id.ptr_frame);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mListView.addFooterView(onCreateFooterView(inflater));
        // Image loading pauses only during a fling, and scroll events still reach the inherited
        // mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initEmptyView(view, mListView);
        adapter = new UserWalletDetailsAdapter(getActivity());
        mListView.setAdapter(adapter);
        setLoadMoreState(false, -3);
        showProgress();
        // The first response closes the progress dialog opened just above through dismissPD.
        requestData(false);
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(false);
            }
        });
    }

    private void requestData(boolean isLoadMore) {
        if (isLoadMore) {
            // Example: with mPage 1, a load-more keeps 1 in mCurrentPage and requests page 2.
            mCurrentPage = mPage;
            mPage++;
        } else {
            mCurrentPage = 1;
            mPage = 1;
        }
        if (isLoadingMore() && mCurrentPage == mPage && isLoadMore) {
            setLoadMoreState(true, -3);
            return;
        } else {
            // Kept with the request because mPage may change before the response arrives.
            final int requestPage = mPage;
            PayRequestParams.userWalletDetails(mPage, pageSize, new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    dismissPD();
                    // The footer and the pull-to-refresh header are reset before the code check,
                    // so a failed request does not leave either one showing progress.
                    setLoadMoreState(true, -3);
                    myPtrFrameLayout.refreshComplete();
                    if (TextUtils.equals(parser.getCode(), "0")) {
                        // Example: a load-more requests page 2, then a refresh sets mPage back to
                        // 1. The page-2 response arrives with requestPage 2 and mPage 1, and it is
                        // discarded.
                        if (requestPage != 1 && requestPage != mPage) {
                            return;
                        }
                        // Checked against the page this request asked for, so only a page-1
                        // response replaces the list and later pages append.
                        if (requestPage == 1 && adapter != null) {
                            adapter.clear();
                        }
                        List<WalletDetailsData> detailsDataList = (List<WalletDetailsData>) parser.getTargetObject();
                        if (detailsDataList == null || detailsDataList.size() == 0) {
                            // Rolls back the advance from the load-more, so the same page is asked
                            // for again next time.
                            mPage = mCurrentPage;
                        } else {
                            adapter.updateAdapter(detailsDataList);
                        }
                        setEmptyViewStatus();
                    } else {
                        new ToastView(parser.getTips()).showCenter();
                    }
                }
            }, "2");
        }
    }

    /**
     * Toggles the shared empty view from the adapter's row count after each successful response.
     */
    private void setEmptyViewStatus() {
        if (adapter == null || adapter.isEmpty()) {
            setEmptyImage(R.drawable.ic_wallet_empty);
            setTipsText("暂时没有钱包变动");
            showEmptyView(false);
        } else {
            hideEmptyView();
        }
    }

    @Override
    public void requestMoreData() {
        // Base-class hook for loading more; it updates the footer state, then requests the page
        // after mPage.
        setLoadMoreState(true, 0);
        requestData(true);
    }
}
