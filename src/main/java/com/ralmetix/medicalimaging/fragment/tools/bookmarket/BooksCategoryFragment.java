/*
 * Shows a paged list of books for one category, fetched from the url and id given in the fragment
 * arguments. It supports pull-to-refresh and footer-driven load-more, and puts a cart icon with a
 * count badge in the activity's title bar. requestData resets or keeps mPage. The callback from
 * createRequest feeds refreshData, which fills the adapter, sets the footer state and advances
 * mPage. A local broadcast receiver, registered in initView and unregistered in onDestroy,
 * refreshes the badge when the cart count changes.
 */
package com.ralmetix.medicalimaging.fragment.tools.bookmarket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.adapter.book.BooksCategoryAdapter;
import com.ralmetix.medicalimaging.bean.bookmarket.BookByType;
import com.ralmetix.medicalimaging.bean.bookmarket.BookRecommend;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.BookMarketParams;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.BadgeView;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 点击进入的图书列表
 */

public class BooksCategoryFragment extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener,View.OnClickListener{

    private View view;
    private BooksCategoryAdapter adapter;

    private String url;      //请求的URL
    private String btid;     //请求所需的ID
    private MyPtrFrameLayout myPtrFrameLayout;
    private LayoutInflater layoutInflater;
    /**
     * Page of the request last sent, compared with mPage to skip duplicate load-more calls.
     */
    private int mCurrentPage;
    /**
     * Next page to request. It starts at 1 and advances after each successful non-null response.
     */
    protected int mPage = 1;
    /**
     * Page size sent with each request; a response shorter than this ends load-more.
     */
    private int total = 20;
    private ImageView rightView;
    private BadgeView cartBadgeView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments carrying "url" and "id" must be set before onCreate, since they are read here
        // without a null check.
        url = getArguments().getString("url");
        btid = getArguments().getString("id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutInflater = inflater;
        view = inflater.inflate(R.layout.fragment_booke_category,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // createBadgeView must follow initView, because the badge attaches to rightView, which
        // initView fetches.
        createBadgeView();
        getCartNumber();
    }

    //创建购物车图标上面小圆点
    private void createBadgeView() {
        cartBadgeView = new BadgeView(getActivity(), rightView);
        cartBadgeView.setBadgePosition(2);
        cartBadgeView.setTextSize(10.0f);
    }


    private void initView() {
        IntentFilter intentFilter = new IntentFilter("com.medicallighter.update_cart_count");
        intentFilter.addAction("com.medicallighter.shopping_refresh");
        // Registered with the same receiver instance that onDestroy unregisters.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,intentFilter);

        rightView = ((ActivityWithTitle) getActivity()).getRightView();
        if (rightView != null) {
            rightView.setVisibility(View.VISIBLE);
            rightView.setImageResource(R.drawable.ic_cateogry_cart);
            rightView.setOnClickListener(this);
        }

        myPtrFrameLayout = (MyPtrFrameLayout) view.findViewById(R.id.ptr_frame_layout);
        mListView = (ListView) view.findViewById(android.R.id.list);
        mListView.addFooterView(onCreateFooterView(layoutInflater));
        mListView.setOnItemClickListener(this);
        // Image loading pauses during flings but not during touch scrolls, and scroll events still
        // reach mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), false, true,mOnScrollListener));
        adapter = new BooksCategoryAdapter(getActivity());
        mListView.setAdapter(adapter);
        initEmptyView(view, mListView);
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //只需要加载第一页就可以了
                requestData(false);

            }
        });
        showProgress();
        requestData(false);
    }

    private void requestData(boolean isLoadMore) {
        // A load-more is skipped only when it asks for the page already requested while
        // isLoadingMore() is true; refreshes always go through. Example: after page 1 succeeds,
        // mPage is 2. A load-more sets mCurrentPage to 2, and a second trigger while loading sees
        // 2 == 2 and returns.
        if (isLoadMore && mCurrentPage == mPage && isLoadingMore()) {
            return;
        }

        if (!isLoadMore) {
            // A refresh restarts at page 1, so refreshData clears the adapter before adding rows.
            mPage = 1;
        }
        mCurrentPage = mPage;
        HttpUtil.addRequest(createRequest());
    }

    private SimpleRequest createRequest() {
        return BookMarketParams.getBookByType(url, btid, mPage, total, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // These run before the response code is checked, so the progress dialog and the
                // pull indicator also end on failures.
                dismissPD();
                if (mPage == 1) {
                    myPtrFrameLayout.refreshComplete();
                }
                refreshData(parser);
            }
        });
    }


    private void refreshData(BaseParser parser) {
        if (TextUtils.equals(parser.getCode(), "0")) {
            List<BookRecommend.BookItems> dataList;
            // The bookByTab endpoint wraps the list in a BookByType; any other url returns the
            // list itself as the target object.
            if (TextUtils.equals(url, "store/books/bookByTab")) {
                BookByType bookByType = (BookByType) parser.getTargetObject();
                dataList = bookByType.getItem_list();
            }else {
                dataList = (List<BookRecommend.BookItems>) parser.getTargetObject();
            }

            //没有数据时不再加载更多
            if (dataList == null) {
                // Uses the same -3 state as a short page below, so a null list also ends
                // load-more. The early return skips the empty-view check.
                setLoadMoreState(true, Integer.parseInt("-3"));
                return;
            }
            // Clearing only on page 1 makes a refresh replace the list, while later pages append
            // to it.
            if (mPage == 1 && adapter != null){
                adapter.clear();
                myPtrFrameLayout.refreshComplete();
            }

            // Example: with total 20, a page of 20 rows keeps load-more on (state 0), and a page
            // of 7 rows ends it (state -3).
            if (dataList.size() < total) {
                //小于一页的数量，不显示更多
                setLoadMoreState(true, Integer.parseInt("-3"));
            } else {
                setLoadMoreState(true, Integer.parseInt("0"));
            }
            loadAdapter(dataList);
            // mPage advances only here, so a failed request retries the same page next time.
            mPage++;


        } else {
            setLoadMoreState(true, Integer.parseInt("-1"));
            new ToastView(parser.getTips()).showCenter();

        }
        // Runs after both the success and error branches, so an error with no rows loaded shows
        // the empty view.
        if (adapter != null && !adapter.isEmpty()) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
    }

    private void loadAdapter(List<BookRecommend.BookItems> dataList) {
        // If the response arrives after the fragment has detached, its rows are dropped, but mPage
        // still advances.
        if (getActivity() != null) {
            adapter.updateAdapter(dataList);
        }
    }

    @Override
    public void requestMoreData() {
        requestData(true);
    }

    @Override
    protected void clickToReload() {
        showProgress();
        requestData(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads through parent.getAdapter(), the wrapper ListView creates for the footer, so
        // positions match the list as displayed.
        BookRecommend.BookItems bookItems  = (BookRecommend.BookItems) parent.getAdapter().getItem(position);
        JumpUtil.startBookDetailActivity(getActivity(),bookItems.getItem_id(),  bookItems.getItem_type());
    }

    //点击购物车,如果登录的话进入购物车页面,
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_right:
                // Opens the cart only when checkLogin returns true; otherwise nothing else happens
                // here.
                if (UserUtil.checkLogin(getActivity())){
                    JumpUtil.intentBookMarketCartFragment(getActivity());
                }
                break;
        }
    }

    private void getCartNumber() {
        BookMarketParams.getCartNumber(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")) {
                    // Reads the count from the "response" field of the raw JSON. It defaults to 0
                    // when the field is absent, which hides the badge.
                    int cartCount = parser.getJsonObject().optInt("response");
                    updateCartCount(cartCount);
                }
            }
        });
    }


    private void updateCartCount(int cartCount) {
        // Zero hides the badge, and counts above 99 are capped in the label: 150 shows as "99+"
        // and 42 as "42".
        if (cartCount == 0){
            cartBadgeView.hide();
        }else {
            //更新标题栏上的购物车图标
            cartBadgeView.setText(cartCount > 99? "99+" : String.valueOf(cartCount));
            cartBadgeView.show();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }



    //接收刷新数量的广播
    private BroadcastReceiver receiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the cart-count action is handled; the refresh action registered in initView
            // reaches this method and does nothing.
            if (TextUtils.equals(intent.getAction(),"com.medicallighter.update_cart_count")){
                int cartCount = intent.getIntExtra("key_content",0);
                // The broadcast count is shown right away, then getCartNumber fetches the count
                // from the server and its answer replaces it.
                updateCartCount(cartCount);
                getCartNumber();
            }
        }
    };
}
