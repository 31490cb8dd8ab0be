/*
 * Shows a paged list of book goods from "goods/books_list", with pull-to-refresh and a load-more
 * footer supplied by BaseFragmentHasFooter. mPage is the next page to request: a refresh resets it
 * to 1, and it advances only after a non-empty page has been shown. mThread comes back from every
 * response and is sent with the next request; it can also be replaced through onActivityResult,
 * which reloads from page 1. Tapping a book opens CommonWebViewActivity with the goods URL, the
 * points needed and the order URL.
 */
package com.ralmetix.medicalimaging.fragment.tools;

import android.app.Activity;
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
import com.ralmetix.medicalimaging.activity.CommonWebViewActivity;
import com.ralmetix.medicalimaging.adapter.MarketGoodsAdapter;
import com.ralmetix.medicalimaging.bean.MarketGoods;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.parse.ToolsBooksParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.ToolsMarketRequestParams;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class ToolsBooksFragment extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener {

    /**
     * Echoed from each response by ToolsBooksParser and sent with the next request;
     * onActivityResult can overwrite it with a "specialty_id".
     */
    private String mThread;
    private MarketGoodsAdapter mBooksAdapter;
    /**
     * Page of the request in flight, compared with mPage to drop a repeated load-more for the same
     * page.
     */
    private int mCurrentPage;
    protected int mPage = 1;
    private MyPtrFrameLayout myPtrFrameLayout;

    public static ToolsBooksFragment newInstance() {
        ToolsBooksFragment fragment = new ToolsBooksFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sayhellolist, container, false);
        mListView = (ListView) view.findViewById(android.R.id.list);
        // The footer is added before any adapter is set; its position equals the data size, which
        // onItemClick has to filter out.
        mListView.addFooterView(onCreateFooterView(inflater));
        mListView.setOnItemClickListener(this);
        // Image loading is paused while flinging but not during normal scrolling, and scroll
        // events are passed on to the base class's mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true,
                mOnScrollListener));
        initEmptyView(view, mListView);
        myPtrFrameLayout = (MyPtrFrameLayout)view.findViewById(R.id.sayhello_ptr_frame_layout);
        return createView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showProgress();
        // First load of page 1; the pull-to-refresh handler below also reloads from page 1.
        requestData(false);
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                requestData(false);

            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        UMUtil.onPageStart("tool_book_list_view");
    }

    @Override
    public void onPause() {
        super.onPause();
        UMUtil.onPageEnd("tool_book_list_view");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击底部加载视图时不在列表范围内
        if (mBooksAdapter == null || mBooksAdapter.getList() == null || position >= mBooksAdapter.getList().size()) {
            return;
        }
        MarketGoods mGoods = mBooksAdapter.getList().get(position);
        if(mGoods != null && getActivity() != null) {
            Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
            intent.putExtra("url", mGoods.getGoods_info_usrl());
            intent.putExtra("point", mGoods.getJfpoints());// 兑换当前商品所需要的积分
            intent.putExtra("orderUrl", mGoods.getStart_order_usrl());
            intent.putExtra("from", "share_item__market");
            intent.putExtra("title","商品详情");
            startActivity(intent);
        }
    }

    @Override
    public void requestMoreData() {
        requestData(true);
    }

    private void requestData(boolean isloadmore) {
        // Example: with mPage 3 and a page-3 load still running (mCurrentPage 3, isLoadingMore
        // true), a second load-more call returns here.
        if(isloadmore && (mCurrentPage == mPage && isLoadingMore())) {
            return ;
        }
        if( !isloadmore) {
            // A refresh restarts at page 1, which makes refreshData clear the old rows instead of
            // appending.
            mPage = 1;
        }
        mCurrentPage = mPage;
        // Sets footer state 0 while loading; refreshData sets -3 once no further pages exist.
        setLoadMoreState(true, 0);
        requestData();
    }

    /**
     * 请求数据
     */
    private void requestData() {
        MedicalRequest request = new MedicalRequest<>(ConstantsNew.BASE_URL + "goods/books_list",
                ToolsMarketRequestParams.getToolBooks(mPage, mThread), new ToolsBooksParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                // mThread is updated from every response before refreshData runs, including
                // responses that carry no list.
                mThread = ((ToolsBooksParser)parser).getThread();
                // Called for every response, load-more included, so a pull-to-refresh header
                // always finishes.
                myPtrFrameLayout.refreshComplete();
                refreshData(parser);
            }
        });
        HttpUtil.addRequest(request);
    }

    public String getThreadId() {
        return mThread;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 with RESULT_OK is handled, and the list reloads only when the
        // returned id is non-empty and differs from the current mThread.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String thread = data.getStringExtra("specialty_id");
                if (!TextUtils.isEmpty(thread) && !thread.equals(mThread)) {
                    mThread = thread;
                    showProgress();
                    requestData(false);
                }
            }
        }
    }

    /**
     * 刷新数据列表
     */
    public void refreshData(BaseParser parser) {
        // A null list means the response could not be used; mPage is left unchanged, so the next
        // attempt asks for the same page.
        List<MarketGoods> list=(List<MarketGoods>) parser.getTargetObject();
        // 显示数据异常的tips
        if(list==null) {
            new ToastView(parser.getTips()).show();
        } else if(mPage == 1 && list.size() == 0) {
            showEmptyView(false);
            setTipsText("暂无相关书籍");
        } else if(mPage != 1 && list.size() == 0) {
            ToastView toastView = new ToastView("没有更多数据了~");
            toastView.show();
            setLoadMoreState(true, -3);
        } else {
            // A first page shorter than 20 rows is treated as the only page: for example, 12 rows
            // sets state -3 and mPage becomes 2.
            if(mPage == 1 && list.size() < 20) {
                setLoadMoreState(true, -3);
            }

            if(getActivity() != null) {
                // The adapter is created once; after that, page 1 replaces its list contents and
                // later pages are appended to them.
                if(mBooksAdapter == null) {
                    mBooksAdapter = new MarketGoodsAdapter(getActivity(), 1);
                    mBooksAdapter.setList(list, false);
                    mListView.setAdapter(mBooksAdapter);
                }else {
                    if(mPage==1){
                        mBooksAdapter.getList().clear();
                    }
                    mBooksAdapter.getList().addAll(list);
                    mBooksAdapter.notifyDataSetChanged();
                }
                // mPage advances only inside this branch, so without an attached activity the same
                // page is requested again.
                mPage++;
                hideEmptyView();
            }
        }
    }
}
