/*
 * Lists book search results for one search type taken from the arguments, with paging through the
 * list footer. updateSearch starts a new search when the key changes, requestSearch(false)
 * restarts at page 1, and requestMoreData asks for the next page. Each full search bumps
 * mSearchGeneration so that callbacks from earlier searches are dropped. refreshData clears the
 * adapter on page 1, sets the load-more state from the page size, and shows a tip naming the key
 * when nothing is listed. Tapping a result opens its detail screen.
 */
package com.ralmetix.medicalimaging.fragment.tools.bookmarket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.book.BooksCategoryAdapter;
import com.ralmetix.medicalimaging.bean.bookmarket.BookRecommend;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.BookMarketParams;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class BookSearchResultFragment extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener {

    private View rootView;
    /**
     * Search type read from "book_search_type" and sent with each request.
     */
    private int keyType;
    private String searchKey;
    private BooksCategoryAdapter mAdapter;
    protected int mPage = 1;
    private int mCurrentPage;
    private int total = 20;
    /**
     * Counts full searches; each callback compares it with the value captured when its request was
     * built.
     */
    private int mSearchGeneration;

    public static BookSearchResultFragment newInstance(int keyType) {
        BookSearchResultFragment searchResultFragment = new BookSearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("book_search_type", keyType);
        searchResultFragment.setArguments(bundle);
        return searchResultFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; newInstance sets it.
        keyType = getArguments().getInt("book_search_type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_result_book, container, false);
        initView(inflater);
        return rootView;
    }

    private void initView(LayoutInflater inflater) {
        mListView = (ListView) rootView.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.addFooterView(onCreateFooterView(inflater));
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        mAdapter = new BooksCategoryAdapter(getActivity());
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initEmptyView(rootView, mListView);
    }

    private void loadData() {
        showProgress();
        requestSearch(false);
    }

    private void requestSearch(boolean loadMore) {
        // A load-more is dropped while the same page is already pending and loading, and it also
        // sets the -3 state before returning.
        if (loadMore && mCurrentPage == mPage && isLoadingMore()) {
            setLoadMoreState(true, Integer.parseInt("-3"));
            return;
        }
        if (!loadMore) {
            mPage = 1;
            // E.g. a search for a new key while page 3 of the old key is loading raises the
            // generation, so the old page-3 response is ignored. A load-more keeps the generation,
            // so its own response is kept.
            mSearchGeneration++;
        }
        mCurrentPage = mPage;
        HttpUtil.addRequest(createRequest());
    }

    private SimpleRequest createRequest() {
        final int generation = mSearchGeneration;
        SimpleRequest request = BookMarketParams.getBooksSearch(searchKey, keyType, mPage, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (generation != mSearchGeneration) {
                    return;
                }
                dismissPD();
                refreshData(parser);
            }
        });
        return request;
    }

    //refresh list data
    private void refreshData(BaseParser parser) {
        // mPage is still 1 for a fresh search, so the old results are cleared before the new
        // response is checked.
        if (mAdapter != null && mPage == 1) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
        setLoadMoreState(true, Integer.parseInt("-3"));
        if (TextUtils.equals(parser.getCode(), "0")) {
            List<BookRecommend.BookItems> dataList = (List<BookRecommend.BookItems>) parser.getTargetObject();
            // A null list returns before the empty-view check, leaving the empty view as it was.
            if (dataList == null) {
                setLoadMoreState(true, Integer.parseInt("-3"));
                return;
            } else {
                // A page of fewer than 20 books sets -3; a full page of 20 sets 0 so more can be
                // loaded.
                if (dataList.size() < total) {
                    setLoadMoreState(true, Integer.parseInt("-3"));
                } else {
                    setLoadMoreState(true, Integer.parseInt("0"));
                }
            }
            loadAdapter(dataList);
            // Advanced only on success, so a failed or null page leaves the next load-more on the
            // same page.
            mPage++;
        } else {
            setLoadMoreState(true, Integer.parseInt("-3"));
        }
        if (mAdapter != null && mAdapter.getCount() != 0) {
            hideEmptyView();
        } else {
            showEmptyView();
            setTipsText("没有搜索到" + searchKey + "的相关书籍");
        }
    }

    private void loadAdapter(List<BookRecommend.BookItems> dataList) {
        // Skipped when the fragment is detached, in which case that page's rows are not shown even
        // though mPage still advances.
        if (getActivity() != null) {
            mAdapter.updateAdapter(dataList);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (getActivity() != null && mAdapter != null) {
            BookRecommend.BookItems items = mAdapter.getItem(position);
            if (items != null) {
                JumpUtil.startBookDetailActivity(getActivity(), items.getItem_id(), items.getItem_type());
            }
        }
    }

    @Override
    public void requestMoreData() {
        requestSearch(true);
    }

    public void updateSearch(String searchKey1) {
        // Empty keys and a repeat of the current key are ignored, so entering the same key again
        // does not reload.
        if (!TextUtils.isEmpty(searchKey1) && !TextUtils.equals(searchKey1, searchKey)) {
            this.searchKey = searchKey1;
            loadData();
        }
    }
}
