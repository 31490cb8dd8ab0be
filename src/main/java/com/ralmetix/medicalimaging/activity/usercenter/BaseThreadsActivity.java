/*
 * Base screen for a four-column grid of a user's posts loaded page by page from
 * "forum/post/my_post_list", with pull-to-refresh and a load-more that fires when the grid is
 * scrolled to the bottom. requestPostForum sends one page request and handleRespose merges the
 * result into mUserComments, advancing page only when items arrive. bindAdapterData,
 * setLoadSuccess and onItemClick do nothing here, so showing the data and reacting to taps is left
 * to overrides. hideFooterView, run after every response, and showFooterView use mFootLoadView,
 * which only createFooterView sets, so addFooterView has to run before any load.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.model.UserPostModel;
import com.ralmetix.medicalimaging.parse.UserPostParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.shareperf.UserTipsShow;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.widget.GridViewWithHeaderAndFooter;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class BaseThreadsActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    protected static final int REQUEST_MODE_REFRESH = 0;
    protected static final int REQUEST_MODE_MORE = 1;

    /**
     * Both the refresh page and the load-more page ask for 24 posts; handleRespose treats a
     * shorter load-more page as the last.
     */
    protected static final int PAGE_SIZE = 24;
    protected static final int PAGE_SIZE_MORE = 24;

    protected GridViewWithHeaderAndFooter mGridView;
    protected MyPtrFrameLayout myPtrFrameLayout;

    private View mFootLoadView;
    private ProgressBar mFootLoadProgress;
    private TextView mFootLoadMsg;
    protected UserTipsShow userTipsShow;
    /**
     * page is the next page to ask for, starting at 1; mCurrentPage is the page last requested,
     * and together with isLoading it blocks a second load-more for that page.
     */
    protected int page = 1;
    protected int mCurrentPage;
    protected boolean isLoading = false;
    protected boolean isLastPage;//是否是最后一页,即没有更多
    protected ArrayList<UserPostModel> mUserComments = new ArrayList<>();

    protected TextView mTitleView;
    protected ImageView mBackView;
    private LayoutInflater mInflater;
    protected String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ralmetix_userthreads_layout);

        uid = getIntent().getStringExtra("uid");

        initUI();
    }

    protected void initUI() {
        mInflater = LayoutInflater.from(this);

        myPtrFrameLayout = (MyPtrFrameLayout) this.findViewById(R.id.community_ptr_frame);
        myPtrFrameLayout.setEnabled(false);
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.image_gridview);
        mGridView.setNumColumns(4);
        mGridView.setOnItemClickListener(this);
        mGridView.setHorizontalSpacing(AppUtils.dip2px(this, 4));
        mGridView.setVerticalSpacing(AppUtils.dip2px(this, 4));
        initEmptyView(myPtrFrameLayout);
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mBackView = (ImageView) findViewById(R.id.iv_title_left);
        mBackView.setOnClickListener(this);

        userTipsShow = new UserTipsShow(this);

        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean isScollToFoot;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if(isScollToFoot) {
                        showFooterView();
                        requestMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last item is on screen, for example items 20 to 23 visible out of
                // 24 gives 20 + 4 == 24; the request itself fires only once scrolling stops.
                isScollToFoot = firstVisibleItem  + visibleItemCount == totalItemCount;
            }
        });

    }

    protected void requestPostForum(final int mode, final int pageSize) {
        // Only a duplicate load-more is dropped: with page 3 still loading, another scroll to the
        // bottom asking for page 3 returns here, while a refresh always goes through and resets
        // page to 1.
        if (mode == REQUEST_MODE_MORE && mCurrentPage == page && isLoading) {
            return;
        }
        if (mode == REQUEST_MODE_REFRESH) {
            page = 1;
        }
        mCurrentPage = page;
        isLoading = true;

        L.e("requestPostForum " + page);
        // The request always uses a UserPostParser of type POST, and getParseResponse casts the
        // parser back to that class.
        MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.BASE_URL + "forum/post/my_post_list", HttpParams.getUserPostForum(uid, page, pageSize), new UserPostParser(UserPostParser.POST_TYPE.POST), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                handleRespose(parser, mode, pageSize);
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }

    protected void handleRespose(BaseParser parser, int mode, int pageSise) {
        dismissPd();
        // Ends the pull-to-refresh animation for every response, whichever mode asked.
        myPtrFrameLayout.refreshComplete();
        if (TextUtils.equals(parser.getCode(), "0")) {
            ArrayList<UserPostModel> datas = null;
            try{
               datas = getParseResponse(parser);
            } catch(Exception e) {
                e.printStackTrace();
            }
            // A refresh empties the list and clears isLastPage before the new page is added, so
            // the first page replaces old content instead of being appended to it.
            if (mode == REQUEST_MODE_REFRESH) {
                mUserComments.clear();
                isLastPage = false;
            } else {
                if (mUserComments != null) {
                    // This compares the size of the page just received with pageSise. For example, 20
                    // posts returned against a page size of 24 marks the last page.
                    if (datas != null && datas.size() < pageSise) {
                        isLastPage = true;
                    }
                }
                if (datas == null || datas.size() == 0) {
                    isLastPage = true;
                }
            }
            // An empty or unparseable page stops here without advancing page, so the next
            // load-more asks for the same page; after a refresh that returned nothing the list was
            // just cleared, so showEmptyView is called.
            if (datas == null || datas.size() < 1) {
                ToastView toast = new ToastView(this, "没有更多内容了~");
                toast.show();
                isLoading = false;
                hideFooterView();
                if (mUserComments.size() == 0) {
                    showEmptyView();
                }
                return;
            }
            mUserComments.addAll(datas);
            bindAdapterData();
            // The pull-up hint appears only once: after the first successful load the "thread"
            // flag is saved as false.
            if (userTipsShow.read("thread")) {
                ToastView toast = new ToastView(this, "上拉可加载更多数据哦~");
                toast.show();
                userTipsShow.save("thread", false);
            }
            // page advances only after a non-empty page was stored, so a failed or empty response
            // leaves the next request on the same page.
            page ++;
            setLoadSuccess();

        } else {
            ToastView toast = new ToastView(parser.getTips());
            toast.showCenter();
        }
        isLoading = false;
        hideFooterView();
    }

    protected void setLoadSuccess() {

    }

    /**
     * Any exception from the cast or from getList is printed and turns into null, which
     * handleRespose treats as an empty page.
     */
    protected ArrayList<UserPostModel> getParseResponse(BaseParser parser) {
        ArrayList<UserPostModel> datas = null;
        try{
            datas = ((UserPostParser) parser).getList();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return datas;
    }
    protected void bindAdapterData() {
    }

    protected void refresh() {
        requestPostForum(REQUEST_MODE_REFRESH, PAGE_SIZE);
    }

    protected void requestMore() {
        requestPostForum(REQUEST_MODE_MORE, PAGE_SIZE_MORE);
    }

    protected void addFooterView() {
        if (mGridView != null)
            mGridView.addFooterView(createFooterView());
    }

    protected void removeFooterView() {
        // createFooterView returns the cached footer, so this removes the same view that
        // addFooterView added.
        if (mGridView != null)
            mGridView.removeFooterView(createFooterView());
    }

    protected void hideFooterView() {
        mFootLoadView.setVisibility(View.GONE);
    }

    private void showFooterView() {
        mFootLoadView.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the footer once and caches it in mFootLoadView; every later call returns that same
     * view.
     */
    private View createFooterView() {
        if (mFootLoadView != null) {
            return mFootLoadView;
        }
        mFootLoadView = mInflater.inflate(R.layout.foot_load_more, mGridView, false);
        mFootLoadProgress = (ProgressBar) mFootLoadView.findViewById(R.id.foot_progressbar);
        mFootLoadMsg = (TextView) mFootLoadView.findViewById(R.id.foot_message);
        mFootLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the footer asks for the next page directly, under the same
                // duplicate-load guard as a scroll.
                requestPostForum(REQUEST_MODE_MORE, PAGE_SIZE_MORE);
            }
        });
        return mFootLoadView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_title_left: //back
                finish();
                break;
        }
    }
}
