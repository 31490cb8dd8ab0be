/*
 * Shows one tab of book orders, chosen by a type string from the arguments, as a paged
 * pull-to-refresh list. lazyLoad, pull-to-refresh and three local broadcasts all call
 * requestData(false) to restart at page 1. The footer's load-more path calls requestData(true) to
 * fetch the next page. Each response passes a staleness check in createRequest. filterData then
 * sets the load-more state, and loadAdapter flattens every order into header, item and footer rows
 * in objectList, which adapterData hands to the adapter.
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
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.book.BookOrderAdapter;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.bookmarket.BookOrderBean;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.inter.ShowProgressListener;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.BookMarketParams;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BookOrderStatusFragment extends BaseFragmentHasFooter {

    /**
     * Order type read from the arguments under "key_type". It is sent with every request, stamped
     * on every row, and chooses both the empty tip and which broadcasts reload this tab.
     */
    private String viewType;
    /**
     * Next page to fetch. It is reset to 1 on every full reload and advanced only after a
     * non-empty page has been added.
     */
    protected int mPage = 1;
    /**
     * Page of the latest request. Responses for any other page are dropped, and it equals mPage
     * while a load-more is pending.
     */
    private int mCurrentPage;

    private LayoutInflater layoutInflater;
    private MyPtrFrameLayout myPtrFrameLayout;
    private ListView mListView;
    private BookOrderAdapter adapter;
    /**
     * Page size threshold: a page with fewer than 20 orders is treated as the last one.
     */
    private int total = 20;
    /**
     * Flattened rows for the adapter; every order contributes a header, its item rows and a
     * footer.
     */
    private List<ObjectBean> objectList = new ArrayList<ObjectBean>();
    private ShowProgressListener progressListener;
    private View view;

    /**
     * Stores the type in the arguments so that onCreate can read it back, including after the
     * fragment is recreated.
     */
    public static BookOrderStatusFragment newInstance(String viewType) {
        BookOrderStatusFragment statusFragment = new BookOrderStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_type", viewType);
        statusFragment.setArguments(bundle);
        return statusFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            viewType = bundle.getString("key_type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutInflater = inflater;
        view = inflater.inflate(R.layout.fragment_book_order_status, container, false);
        return createView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // Only type "1" marks itself visible at creation; the other types wait for their visible
        // hint to be set elsewhere.
        if (TextUtils.equals(viewType, "1")) {
            setUserVisibleHint(true);
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        showProgress();
        requestData(false);
    }

    private void initView() {
        // Lets the adapter show and hide this fragment's progress indicator. It is attached when
        // the adapter is first created in adapterData.
        progressListener = new ShowProgressListener() {
            @Override
            public void showProgressBar() {
                showProgress();
            }

            @Override
            public void dismissProgess() {
                dismissPD();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.medicallighter.book_order_complete_refresh");
        filter.addAction("com.medicallighter.book_order_cancel_refresh");
        filter.addAction("com.medicallighter.book_pay_success");
        // Registered here and unregistered in onDestroy. The receiver field is already set,
        // because field initializers run at construction.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        myPtrFrameLayout = (MyPtrFrameLayout) view.findViewById(R.id.ptr_frame_layout);
        mListView = (ListView) view.findViewById(android.R.id.list);
        // The footer is added here, before adapterData first sets the adapter, which older
        // ListView versions require.
        mListView.addFooterView(onCreateFooterView(layoutInflater));
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        initEmptyView(view, myPtrFrameLayout);
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(false);
            }
        });
    }

    private void requestData(boolean isloadmore) {
        // A load-more is skipped while the page it would fetch is already the one requested and
        // the base reports loading. After a page arrives, mPage moves past mCurrentPage, so the
        // next load-more goes through.
        if (isloadmore && mCurrentPage == mPage && isLoadingMore()) {
            return;
        } else {
            if (!isloadmore) {
                mPage = 1;
            }
            mCurrentPage = mPage;
            HttpUtil.addRequest(createRequest());
        }
    }

    private SimpleRequest createRequest() {
        // Captures the page this request is for, e.g. 2 for a load-more. If a pull-to-refresh
        // resets mCurrentPage to 1 before this returns, the page-2 response is ignored.
        final int requestPage = mPage;
        SimpleRequest request = BookMarketParams.getBookOrderList(viewType, mPage, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // A response for a page other than the latest requested one is outdated.
                if (requestPage != mCurrentPage) {
                    return;
                }
                dismissPD();
                // mPage has not been advanced yet at this point, so 1 means this response belongs
                // to a full reload from pull-to-refresh, lazyLoad or a broadcast.
                if (mPage == 1) {
                    myPtrFrameLayout.refreshComplete();
                }
                // Unchecked cast. The list may be null, and filterData treats that the same as an
                // empty page.
                List<BookOrderBean> orderBeanList = (List<BookOrderBean>) parser.getTargetObject();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    filterData(orderBeanList);
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
        return request;
    }

    //filter data
    private void filterData(List<BookOrderBean> orderBeanList) {
        // An empty page ends paging. On page 1 it also clears the old rows and shows the empty
        // tip; on later pages the rows stay and mPage is not advanced.
        if (orderBeanList == null || orderBeanList.size() == 0) {
            setLoadMoreState(true, Integer.parseInt("-3"));
            if (mPage == 1) {
                objectList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                showEmptyViewStatus();
            }
            return;
        }
        // A non-empty first page replaces whatever the adapter held before.
        if (mPage == 1 && adapter != null) {
            adapter.clear();
            myPtrFrameLayout.refreshComplete();
        }
        // E.g. 20 orders sets state 0 so that more can be requested, while 12 orders sets -3.
        if (orderBeanList.size() < total) {
            setLoadMoreState(true, Integer.parseInt("-3"));
        } else {
            setLoadMoreState(true, Integer.parseInt("0"));
        }
        loadAdapter(orderBeanList);
        adapterData();
        // Advanced only after rows are added, so the next load-more asks for the following page.
        mPage++;
    }

    /**
     * Turns each order into rows typed 0, 1 and 2: a header, one row per non-null item, and a
     * footer. An order with two items yields four rows. Each order and item is stamped with
     * viewType before it is stored.
     */
    private void loadAdapter(List<BookOrderBean> orderBeanList) {
        for (int i = 0; i < orderBeanList.size(); i++) {
            //order header
            BookOrderBean orderBean = orderBeanList.get(i);
            ObjectBean object = new ObjectBean();
            object.setType(0);
            orderBean.setOrderStatus(viewType);
            object.setObj(orderBean);
            objectList.add(object);
            //order goods list
            List<BookOrderBean.OrderItem> itemList = orderBean.getItem_list();
            if (itemList != null && itemList.size() > 0) {
                for (int j = 0; j < itemList.size(); j++) {
                    BookOrderBean.OrderItem item = itemList.get(j);
                    if (item != null) {
                        ObjectBean object1 = new ObjectBean();
                        object1.setType(1);
                        item.setOrderStatus(viewType);
                        object1.setObj(item);
                        objectList.add(object1);
                    }
                }
            }
            //order footer
            ObjectBean objectBean2 = new ObjectBean();
            objectBean2.setType(2);
            orderBean.setOrderStatus(viewType);
            objectBean2.setObj(orderBean);
            objectList.add(objectBean2);
        }
    }

    private void adapterData() {
        // Skipped once the fragment is detached, since the adapter is built from the activity.
        if (getActivity() != null) {
            // The first call creates the adapter over objectList and attaches the progress
            // listener; later calls pass the list to updateAdatper.
            if (adapter == null) {
                adapter = new BookOrderAdapter(getActivity(), objectList);
                mListView.setAdapter(adapter);
                adapter.setProgressListener(progressListener);
            } else {
                adapter.updateAdatper(objectList);
            }
            if (adapter != null && !adapter.isEmpty()) {
                hideEmptyView();
            } else {
                showEmptyViewStatus();
            }
        }
    }


    private void showEmptyViewStatus() {
        showEmptyView();
        // viewType must be non-null here, since a switch on a null String throws
        // NullPointerException. Types other than "1" to "3" keep the current tip text.
        switch (viewType) {
            case "1":
                setTipsText("暂无需要付款的商品");
                break;
            case "2":
                setTipsText("暂无需要收货的商品");
                break;
            case "3":
                setTipsText("还没有收到任何商品");
                break;
        }
    }

    @Override
    public void requestMoreData() {
        requestData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * Reloads page 1 on local order events. A completed order reloads every type, a cancel reloads
     * only type "1", and a payment reloads types "1" and "2".
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.medicallighter.book_order_complete_refresh")) {
                requestData(false);
            } else if (TextUtils.equals(action, "com.medicallighter.book_order_cancel_refresh")) {
                if (TextUtils.equals(viewType, "1")) {
                    requestData(false);
                }
            } else if (TextUtils.equals(action, "com.medicallighter.book_pay_success")) {
                if (TextUtils.equals(viewType, "1") || TextUtils.equals(viewType, "2")) {
                    requestData(false);
                }
            }
        }
    };

}
