/*
 * Lists wallet transaction history page by page, with pull-to-refresh and a footer that loads
 * more. Loading first and refreshing both request page 1, which replaces the list; requestMoreData
 * requests the next page, which is appended. mPage holds the page last requested and falls back to
 * the previous page when a response is empty or fails. A response for a later page that arrives
 * after a refresh has reset mPage is ignored.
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
 * 全部账户变动
 */
public class UserWalletAllDeatilsFragment extends BaseFragmentHasFooter {

    private View view;
    private MyPtrFrameLayout myPtrFrameLayout;
    /**
     * Page number of the latest request, counted from 1.
     */
    private int mPage = 1;
    private int pageSize = 20;
    private UserWalletDetailsAdapter adapter;
    /**
     * The page before the latest advance, kept so that mPage can be rolled back.
     */
    private int mCurrentPage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wallet_details, container, false);
        myPtrFrameLayout = (MyPtrFrameLayout) view.findViewById(R.id.ptr_frame);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mListView.addFooterView(onCreateFooterView(inflater));
        // Image loading pauses during flings only, and scroll events are also passed to the
        // inherited footer scroll listener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initEmptyView(view,mListView);
        adapter = new UserWalletDetailsAdapter(getActivity());
        mListView.setAdapter(adapter);
        setLoadMoreState(false, -3);
        showProgress();
        requestData(false);
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(false);
            }
        });
    }

    /**
     * 请求页面数据
     *
     * @param isLoadMore true:加载更多
     */
    private void requestData(boolean isLoadMore) {
        // Example: with mPage at 2, loading more sets mCurrentPage to 2 and requests page 3. A
        // refresh sets both back to 1.
        if (isLoadMore) {
            mCurrentPage = mPage;
            mPage++;
        } else {
            mCurrentPage = 1;
            mPage = 1;
        }
        if(isLoadingMore() && mCurrentPage == mPage && isLoadMore) {
            setLoadMoreState(true, -3);
            return;
        }
        // Captured so that the callback can tell whether the response still matches the current
        // mPage.
        final int page = mPage;
        PayRequestParams.userWalletDetails(mPage, pageSize, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Progress, footer state and the refresh indicator are reset before the code is
                // checked, so they stop on failure too.
                dismissPD();
                setLoadMoreState(true, -3);
                myPtrFrameLayout.refreshComplete();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    // A later page that a refresh has overtaken is dropped. Page 1 replaces the
                    // list, so a refresh does not append duplicates.
                    if (page != 1 && page != mPage) {
                        return;
                    }
                    if (page == 1 && adapter != null) {
                        adapter.clear();
                    }
                    List<WalletDetailsData> detailsDataList = (List<WalletDetailsData>) parser.getTargetObject();
                    // An empty page rolls mPage back, so the next load-more asks for the same page
                    // again, and the list is left as it was.
                    if (null == detailsDataList || detailsDataList.size() == 0) {
                        mPage = mCurrentPage;
                    } else {
                        adapter.updateAdapter(detailsDataList);
                    }
                    setEmptyViewStatus();
                } else {
                    // On failure the page is rolled back in the same way and the server tip is
                    // shown.
                    mPage = mCurrentPage;
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        },"");
    }

    /**
     * Shows the empty image and tip when the adapter is missing or has no rows, and hides them
     * otherwise.
     */
    private void setEmptyViewStatus() {
        if(adapter==null || adapter.isEmpty()){
            setEmptyImage(R.drawable.ic_wallet_empty);
            setTipsText("暂时没有钱包变动");
            showEmptyView(false);
        }else{
            hideEmptyView();
        }
    }

    @Override
    public void requestMoreData() {
        // Called by the footer logic of the base class to put the footer in its loading state and
        // request the next page.
        setLoadMoreState(true, 0);
        requestData(true);
    }
}
