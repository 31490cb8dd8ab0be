/*
 * Shows a paged list of special-subject entries whose thread can change at run time, with
 * pull-to-refresh and a load-more footer. It runs the same request loop as the report list: the
 * fragment asks its SpecialDiseasesPresenter for a page, and the presenter answers through
 * dismissProgress, resetPtrState, setLoadState, resetListData and showList. threadId starts empty,
 * each response overwrites it with the type carried in the response, and refreshWithThreadId lets
 * callers switch it and reload from page 1. Later refreshes and load-more requests send whatever
 * threadId holds at that moment.
 */
package com.ralmetix.medicalimaging.fragment.disease;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.usercenter.LesSpecialSubAdapter;
import com.ralmetix.medicalimaging.bean.SpecialSubjectData;
import com.ralmetix.medicalimaging.bean.SubjectBean;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.parse.SubjectParser;
import com.ralmetix.medicalimaging.utils.BroadCastManagerUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class LesionSubjectFragment extends BaseFragmentHasFooter
        implements SpecialDiseasesContract.View{
    /**
     * Next page to request; reset to 1 before first-page loads and raised by showList after
     * non-empty network pages.
     */
    private int mRequestPage = 1;
    /**
     * Page last requested by load-more, checked against mRequestPage in requestMoreData.
     */
    private int mCurrentPage;
    private LesSpecialSubAdapter mSubjectAdapter;

    private SpecialDiseasesContract.Presenter mPresenter;
    private MyPtrFrameLayout myPtrFrameLayout;
    private LesionFragment parentFragment;
    /**
     * Empty until a response or refreshWithThreadId sets it, so the first lazy load sends the
     * empty value.
     */
    private String threadId = "";
    public static final String SPECIAL_SUBJECT = "special_subject";

    public LesionSubjectFragment(){}

    public static LesionSubjectFragment newInstance(){
        LesionSubjectFragment fragment = new LesionSubjectFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new SpecialDiseasesPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.lesion_right_fragment, container, false);
        initViews(mView, inflater);
        initEmptyView(mView, mListView);
        return createView(mView);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        showProgress();
        resetPage();
        mPresenter.requestData(mRequestPage, threadId);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a new instance threadId is still empty here, so the fragment marks itself visible to
        // the user; once a response or refreshWithThreadId has filled threadId, this step is
        // skipped.
        if(TextUtils.isEmpty(threadId)){
            setUserVisibleHint (true);
        }
        // A refresh asks again for page 1 with the current threadId, which may be the one the last
        // response supplied.
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                resetPage();
                mPresenter.requestData(mRequestPage, threadId);
            }
        });
    }

    private void  initViews(View mainView, LayoutInflater inflater){
        mListView = ((ListView)mainView.findViewById(R.id.les_lv));
        myPtrFrameLayout = ((MyPtrFrameLayout)mainView.findViewById(R.id.community_ptr_frame));
        mListView.addFooterView(onCreateFooterView(inflater));
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));

    }

    @Override
    public void onResume() {
        super.onResume();
        BroadCastManagerUtil.sendBroadCast(new Intent(Constants.LESSION_UNREAD_TIPS));
    }

    @Override
    public void requestMoreData() {
        // Skips the request only when the end was reached, mCurrentPage already equals
        // mRequestPage and a load-more is running; if any one of these fails, the request goes
        // out. Example: after a network page 1, mRequestPage is 2 and mCurrentPage is 0, so the
        // call records 2 and asks for page 2.
        if (!isLoadedEnd() || mCurrentPage != mRequestPage || !isLoadingMore()) {
            setLoadMoreState(true, 0);
            mCurrentPage = mRequestPage;
            mPresenter.requestData(mRequestPage, threadId);
        }
    }


    @Override
    protected void loadWhenVisible() {
        super.loadWhenVisible();
        UMUtil.onPageStart("disease_special_view");

    }

    @Override
    protected void loadWhenInvisible() {
        super.loadWhenInvisible();
        UMUtil.onPageEnd("disease_special_view");

    }

    @Override
    public void dismissProgress() {
        dismissPD();
    }

    @Override
    public void setLoadState(boolean isLoadMore, int code) {
        setLoadMoreState(isLoadMore,code);
    }

    @Override
    public void resetPtrState() {
        myPtrFrameLayout.refreshComplete();
    }

    @Override
    public void resetListData() {
        // Clears only for a first-page response; the presenter calls this right before showList.
        if (mRequestPage == 1) {
            if(mSubjectAdapter != null){
                mSubjectAdapter.clear();
            }
        }
    }

    @Override
    public void showList(SubjectParser parser) {
        SubjectBean bean = parser.getSubjectBean();
        // The response decides the thread for all later requests, so after this a refresh uses the
        // returned type rather than the value last passed to refreshWithThreadId.
        threadId = bean.getType();
        List<SpecialSubjectData> specialSubjectDataList = parser.getSubJectList();
        // The first response creates and attaches the adapter; later ones hand their list to
        // setDataList.
        if (mSubjectAdapter == null) {
            mSubjectAdapter = new LesSpecialSubAdapter(getActivity(), specialSubjectDataList);
            mListView.setAdapter(mSubjectAdapter);
        } else {
            mSubjectAdapter.setDataList(specialSubjectDataList);

            // First pages invalidate the list, later pages only signal a change.
            if (mRequestPage == 1) {
                mSubjectAdapter.notifyDataSetInvalidated();
            } else {
                mSubjectAdapter.notifyDataSetChanged();
            }
        }
        // A cached or empty page keeps the page number, so the next load-more asks for the same
        // page.
        if (specialSubjectDataList.size() > 0 && !parser.isCache()) {
            mRequestPage++;
        }

        // Tested against the adapter's total contents.
        if( mSubjectAdapter!= null && mSubjectAdapter.isEmpty()){
            showEmptyView();
            setTipsText(R.string.lesion_specialsubject_empty_tip);
        }else{
            hideEmptyView();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the presenter's latest request before the views go away.
        mPresenter.cancelRequest();
        super.onDestroyView();
    }

    private void resetPage(){
        mRequestPage = 1;
    }

    /**
     * Switches the list to another thread: progress is shown, page 1 is requested, and
     * resetListData clears the old entries when a non-null list comes back.
     */
    public void refreshWithThreadId(String tId) {
        threadId = tId;
        resetPage();
        showProgress();
        mPresenter.requestData(mRequestPage, threadId);
    }

    /**
     * Returns the thread in use, which may already be the one a response supplied.
     */
    public String getThreadId(){
        return threadId;
    }
}
