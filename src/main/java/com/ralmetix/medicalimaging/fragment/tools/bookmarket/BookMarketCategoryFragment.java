/*
 * Shows a two-pane book category browser: the left list holds categories and the right list holds
 * the sub-items of whichever category is chosen. On start it reads a cached file on a pool thread
 * and parses its "response" array. If that gives categories, they are shown on the UI thread and a
 * network request is then made anyway. If the cache is missing or unreadable, it goes straight to
 * the network. A successful reply fills both panes. Clicking a category swaps the right pane, and
 * clicking a sub-item opens a book list for that sub-type.
 */
package com.ralmetix.medicalimaging.fragment.tools.bookmarket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chen.lib.threadpool.CommonThreadPoolFactory;
import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.book.BookLeftCategoryAdapter;
import com.ralmetix.medicalimaging.adapter.book.BookRightCategoryAdapter;
import com.ralmetix.medicalimaging.bean.bookmarket.BookCategory;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.inter.OnItemClickListener;
import com.ralmetix.medicalimaging.parse.BookCategoryParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.BookMarketParams;
import com.ralmetix.medicalimaging.utils.FileUtil;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.recyclerview.DividerItemDecoration;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookMarketCategoryFragment extends BaseFragment {
    View view;

    private RecyclerView mLeftRecyclerView;
    private RecyclerView mRightRecyclerView;

    /**
     * The left adapter holds the full category list and its selection. The right adapter shows the
     * item list of one category at a time, swapped in from the left.
     */
    private BookLeftCategoryAdapter mBookLeftCategoryAdapter;
    private BookRightCategoryAdapter mBookRightCategoryAdapter;

    public BookMarketCategoryFragment() {

    }

    /**
     * Needs no arguments, so the fragment carries no Bundle state.
     */
    public static BookMarketCategoryFragment newInstance() {
        BookMarketCategoryFragment fragment = new BookMarketCategoryFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bookmarket_category, container, false);

        // Both panes are built the same way, as vertical lists with dividers. The adapters must
        // exist before onViewCreated, because requestData and setListener use them.
        mLeftRecyclerView = (RecyclerView) view.findViewById(R.id.rv_left);
        mLeftRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLeftRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mBookLeftCategoryAdapter = new BookLeftCategoryAdapter(getActivity());
        mLeftRecyclerView.setAdapter(mBookLeftCategoryAdapter);

        mRightRecyclerView = (RecyclerView) view.findViewById(R.id.rv_right);
        mRightRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRightRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mBookRightCategoryAdapter = new BookRightCategoryAdapter(getActivity());
        mRightRecyclerView.setAdapter(mBookRightCategoryAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both calls rely on the adapters built in onCreateView, which runs before this method.
        requestData();
        setListener();
    }

    private void requestData() {
        showProgress();
        readCacheData();
    }

    /**
     * Fetches the category list from the server and replaces both panes with it.
     */
    private void requestNetData() {
        BookMarketParams.getBookCategoryList(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                // Code "0" marks success. The cast only succeeds if this request hands back a
                // BookCategoryParser.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    BookCategoryParser bookCategoryParser = (BookCategoryParser) parser;
                    List<BookCategory> list = bookCategoryParser.getList();
                    // On a null or empty list the progress dialog is already closed, and the panes
                    // keep whatever was shown before, such as cached data.
                    if (list == null || list.isEmpty()) return;
                    mBookLeftCategoryAdapter.setData(list);
                    // Selects the first category and shows its items on the right. For example,
                    // with [A, B], A is selected and A's item list fills the right pane.
                    mBookLeftCategoryAdapter.initSelectedPosition();
                    mBookRightCategoryAdapter.swapData(list.get(0).getItem_list());
                    mBookRightCategoryAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Loads cached categories off the UI thread, then chooses between showing them first and going
     * straight to the network.
     */
    private void readCacheData() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final String data = FileUtil.readFile("store_books_typeList");
                if (TextUtils.isEmpty(data)) {//表示缓存不存在，走网络请求
                    requestNetData();
                } else {
                    List<BookCategory> list = null;
                    try {
                        // The cached text must be a JSON object whose "response" array holds the
                        // categories. A JSONException leaves list null, so the code falls through
                        // to the network request.
                        list = GsonUtils.toList(new JSONObject(data).getJSONArray("response").toString(), new TypeToken<List<BookCategory>>() {
                        }.getType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (list != null && list.size() != 0) {//缓存的数据
                        final List<BookCategory> temp = list;
                        // Posting to the view moves the adapter updates onto the UI thread, since
                        // this code runs on a pool thread.
                        mLeftRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissPD();
                                mBookLeftCategoryAdapter.setData(temp);
                                mBookLeftCategoryAdapter.notifyDataSetChanged();
                                mBookLeftCategoryAdapter.initSelectedPosition();
                                mBookRightCategoryAdapter.swapData(temp.get(0).getItem_list());
                                mBookRightCategoryAdapter.notifyDataSetChanged();
                                // The network is still asked after the cache is shown, so a
                                // successful server reply replaces the cached list.
                                requestNetData();
                            }
                        });
                    } else {//没有缓存数据
                        requestNetData();
                    }
                }
            }
        };
        CommonThreadPoolFactory.getDefaultExecutor().execute(runnable);
    }

    /**
     * Wires the two panes together and links sub-items to the book list screen.
     */
    private void setListener() {
        mBookLeftCategoryAdapter.setOnItemClickListener(new OnItemClickListener<BookCategory>() {
            @Override
            public void onItemClickListener(BookCategory bookCategory, View view, int pos) {
                mBookRightCategoryAdapter.swapData(bookCategory.getItem_list());
            }
        });
        mBookRightCategoryAdapter.setOnItemClickListener(new OnItemClickListener<BookCategory.ItemListBean>() {
            @Override
            public void onItemClickListener(BookCategory.ItemListBean itemListBean, View view, int pos) {
                // Opens the book list for the clicked sub-type, passing its type name, a fixed
                // request path and its id.
                JumpUtil.intentBooksCategoryFragment(getActivity(),itemListBean.getType_name(),"store/books/booksByTyp",itemListBean.getBtid());
            }
        });
    }
}
