/*
 * Shows a paged list of research items from UserCenterRequestParams.researchList, with
 * pull-to-refresh reloading page 1 and the footer loading the next page. onCreateView builds the
 * list with a footer and a hidden header. onActivityCreated removes the footer, sets the adapter
 * and refresh handler, and sends the first request. requestData moves two page counters forward
 * and the response handler rolls them back on an empty or failed page. It also drops responses for
 * a page that is no longer current. emptyView shows the header only when rows exist, and tapping a
 * row opens its detail page through JumpUtil.
 */
package com.ralmetix.medicalimaging.fragment.center;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.ResearchListAdapter;
import com.ralmetix.medicalimaging.bean.usercenter.ResearchResponse;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.UserCenterRequestParams;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 科研
 */
public class FragmentResearch extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener {


    private View view;
    private View headView;
    private ResearchListAdapter adapter;

    protected MyPtrFrameLayout myPtrFrameLayout;
    /**
     * Page number before the last advance; responses roll mPage back to this value when a page is
     * empty or fails.
     */
    private int mCurrentPage;
    /**
     * Page number being requested; always reset to 1 on refresh.
     */
    private int mPage = 1;
    private int pageSize = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_research, container, false);
        myPtrFrameLayout = (MyPtrFrameLayout) view.findViewById(R.id.ptr_frame);
        // mListView is an inherited field, so the base class footer and scroll logic work on this
        // same list.
        mListView = (ListView) view.findViewById(R.id.listview);
        mListView.addFooterView(onCreateFooterView(inflater));
        mListView.addHeaderView(createHeadView());
        // The scroll listener pauses image loading while flinging and forwards events to the
        // inherited mOnScrollListener, which drives load-more.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The footer added in onCreateView is removed again before the first load.
        removeFooterView();
        initView();
        initEmptyView(view, myPtrFrameLayout);
        // The progress indicator shown here is dismissed by dismissPD in the response handler.
        showProgress();
        requestData(false);
    }


    /**
     * isLoadMore true asks for the next page; false restarts from page 1. For example, with mPage
     * at 2, a load-more sets mCurrentPage to 2 and requests page 3.
     */
    private void requestData(boolean isLoadMore) {
        if (isLoadMore) {
            mCurrentPage = mPage;
            mPage++;
        } else {
            mCurrentPage = 1;
            mPage = 1;
        }
        if (!isLoadingMore() || mCurrentPage != mPage || !isLoadMore) {
            // Captured so the callback can compare it with mPage at response time. If a load-more
            // asks for page 3 and a refresh resets mPage to 1 before page 3 returns, the page 3
            // response is dropped.
            final int requestPage = mPage;
            UserCenterRequestParams.researchList(mPage, pageSize, new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    // These three calls run before the stale check, so the progress dialog, footer
                    // and refresh indicator are stopped for every response, stale ones included.
                    dismissPD();
                    setLoadMoreState(true, -3);
                    myPtrFrameLayout.refreshComplete();
                    // A response for a page that is no longer the current one is ignored.
                    if (requestPage != mPage) {
                        return;
                    }
                    if (TextUtils.equals(parser.getCode(), "0")) {
                        // Old rows are cleared only when page 1 comes back, so a refresh keeps
                        // showing the previous rows until new data arrives.
                        if (mPage == 1 && adapter != null) {
                            adapter.clearAdapter();
                        }
                        List<ResearchResponse> responseList = (List<ResearchResponse>) parser.getTargetObject();
                        if (responseList == null || responseList.size() == 0) {
                            // An empty page rolls mPage back, so the next load-more asks for the
                            // same page again: with mCurrentPage 2 and mPage 3, mPage returns to 2
                            // and the next load-more requests page 3 again.
                            mPage = mCurrentPage;
                        } else {
                            adapter.updateAdapter(responseList);
                        }
                        // Runs after every successful response, even an empty one, so the header
                        // and empty view match the adapter count.
                        emptyView();
                    } else {
                        // On any other code the list is left as it was, mPage is rolled back so
                        // the same page is asked for again, and the server tips are shown.
                        mPage = mCurrentPage;
                        new ToastView(parser.getTips()).showCenter();
                    }
                }
            });
        } else {
            setLoadMoreState(true, -3);
        }
    }


    @Override
    protected void loadWhenVisible() {
        super.loadWhenVisible();
        UMUtil.onPageStart("med_scientific_view");
    }

    @Override
    protected void loadWhenInvisible() {
        super.loadWhenInvisible();
        UMUtil.onPageEnd("med_scientific_view");
    }

    private void initView() {
        // The adapter is created here, before the first requestData, so the response handler finds
        // it non-null.
        adapter = new ResearchListAdapter(getActivity());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        setLoadMoreState(false, -3);
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull gesture always restarts from page 1.
                requestData(false);
            }
        });
    }


    private View createHeadView() {
        // Called from onCreateView, where getActivity is already attached.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.header_research_layout, null, false);
        TextView tv_intro = (TextView) headView.findViewById(R.id.tv_intro);
        TextView tv_left = (TextView) headView.findViewById(R.id.tv_left);
        TextView tv_left_tip = (TextView) headView.findViewById(R.id.tv_left_tip);
        TextView tv_middle = (TextView) headView.findViewById(R.id.tv_middle);
        TextView tv_middle_tip = (TextView) headView.findViewById(R.id.tv_middle_tip);
        TextView tv_right = (TextView) headView.findViewById(R.id.tv_right);
        TextView tv_right_tip = (TextView) headView.findViewById(R.id.tv_right_tip);
        // 科研指导流程展示：申请、确认、完成
        tv_intro.setText(getResources().getString(R.string.research_introduction));
        tv_left.setText(getResources().getString(R.string.research_apply));
        AppUtils.setViewDrawableTop(tv_left, getResources().getDrawable(R.drawable.ic_research_apply));
        tv_left_tip.setText(getResources().getString(R.string.research_apply_tip));

        tv_middle.setText(getResources().getString(R.string.research_confirm));
        AppUtils.setViewDrawableTop(tv_middle, getResources().getDrawable(R.drawable.ic_research_confirm));
        tv_middle_tip.setText(getResources().getString(R.string.research_confirm_tip));

        tv_right.setText(getResources().getString(R.string.research_complete));
        AppUtils.setViewDrawableTop(tv_right, getResources().getDrawable(R.drawable.ic_research_complete));
        tv_right_tip.setText(getResources().getString(R.string.research_complete_tip));

        // The header starts hidden and emptyView shows it only once the adapter holds rows.
        headView.setVisibility(View.GONE);
        return headView;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent.getAdapter is used instead of the adapter field because the header shifts
        // positions; a tap on the header or footer yields null, which the check below skips.
        ResearchResponse response = (ResearchResponse) parent.getAdapter().getItem(position);
        if (response != null) {
            JumpUtil.startResearch(getActivity(), "科研详情", response.getVisiteUrl(), response.getContentDesc());
        }
    }

    @Override
    public void requestMoreData() {
        // Puts the footer into its loading state before the next page is requested.
        setLoadMoreState(true, 0);
        requestData(true);
    }


    /* empty view */
    private void emptyView() {
        // A null adapter counts as empty; the header is hidden together with the empty view's
        // appearance.
        if (adapter == null || adapter.getCount() == 0) {
            setTipsText("暂时没有新的科研内容");
            headView.setVisibility(View.GONE);
            showEmptyView();
        } else {
            headView.setVisibility(View.VISIBLE);
            hideEmptyView();
        }
    }


}
