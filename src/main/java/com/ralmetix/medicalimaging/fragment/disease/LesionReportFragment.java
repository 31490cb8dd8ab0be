/*
 * Shows one paged list of special-subject entries for a fixed thread value, with pull-to-refresh
 * at the top and a load-more footer at the bottom. The fragment asks a SpecialDiseasesPresenter
 * for pages. The presenter answers through the SpecialDiseasesContract.View methods:
 * dismissProgress, resetPtrState, setLoadState, resetListData and then showList. mRequestPage
 * drives that loop: lazy loading and pull-to-refresh set it back to 1 before asking, and showList
 * moves it on after each non-empty network page. The views found in onCreateView must exist before
 * onActivityCreated installs the refresh handler.
 */
package com.ralmetix.medicalimaging.fragment.disease;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.usercenter.LesSpecialSubAdapter;
import com.ralmetix.medicalimaging.bean.SpecialSubjectData;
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

public class LesionReportFragment extends BaseFragmentHasFooter
        implements SpecialDiseasesContract.View{
    /**
     * Page last handed out by requestMoreData, checked there against mRequestPage.
     */
    private int mCurrentPage;
    /**
     * Next page to request, starting at 1; showList raises it by one after each non-empty page
     * that did not come from cache.
     */
    private int mRequestPage = 1;


    private SpecialDiseasesContract.Presenter mPresenter;

    private MyPtrFrameLayout myPtrFrameLayout;
    private LesionFragment parentFragment;

    /**
     * Thread value sent with every request from this fragment; nothing in this class changes it.
     */
    private String threadId ="2000";

    public LesionReportFragment(){}

    public static LesionReportFragment newInstance(){
        LesionReportFragment fragment = new LesionReportFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before onCreateView, so it exists for every later lazy load,
        // refresh or load-more call.
        mPresenter = new SpecialDiseasesPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.lesion_right_fragment, container, false);
        initViews(mView, inflater);
        // Runs after initViews because it needs mListView, which initViews assigns.
        initEmptyView(mView, mListView);
        return createView(mView);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        showProgress();
        // Starting from page 1 makes resetListData clear the adapter when the first response
        // arrives.
        resetPage();
        mPresenter.requestData(mRequestPage, threadId);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pull-to-refresh restarts from page 1 like lazyLoad but without the progress dialog; the
        // presenter ends the refresh animation through resetPtrState once a response comes back.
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
        // Image loading keeps going while scrolling and pauses while flinging, and the scroll
        // events are still passed on to mOnScrollListener from the base class.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, including each return from another screen.
        BroadCastManagerUtil.sendBroadCast(new Intent(Constants.LESSION_UNREAD_TIPS));
    }

    @Override
    public void requestMoreData() {
        // The request is skipped only when all three hold: the end was reached, mCurrentPage
        // already equals mRequestPage, and a load-more is in progress. Example: after page 1
        // arrives from the network mRequestPage is 2 while mCurrentPage is 0, so the first call
        // records 2 and asks for page 2.
        if (!isLoadedEnd() || mCurrentPage != mRequestPage || !isLoadingMore()) {
            setLoadMoreState(true, 0);
            mCurrentPage = mRequestPage;
            mPresenter.requestData(mRequestPage, threadId);
        }
    }


    @Override
    protected void loadWhenVisible() {
        super.loadWhenVisible();
        // Paired with onPageEnd below under the same tag, so each stretch on screen is timed.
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
        // Only a first-page response clears the adapter; the presenter calls this just before
        // showList.
        if (mRequestPage == 1) {
            if(mSubjectAdapter != null){
                mSubjectAdapter.clear();
            }
        }
    }

    private LesSpecialSubAdapter mSubjectAdapter;
    @Override
    public void showList(SubjectParser parser) {
        List<SpecialSubjectData> specialSubjectDataList = parser.getSubJectList();
        // The first response creates and attaches the adapter; later ones pass their list to
        // setDataList.
        if (mSubjectAdapter == null) {
            mSubjectAdapter = new LesSpecialSubAdapter(getActivity(), specialSubjectDataList);
            mListView.setAdapter(mSubjectAdapter);
        } else {
            mSubjectAdapter.setDataList(specialSubjectDataList);
            // A first page, from lazy load or refresh, invalidates the list, while later pages
            // only signal a change.
            if (mRequestPage == 1) {
                mSubjectAdapter.notifyDataSetInvalidated();
            } else {
                mSubjectAdapter.notifyDataSetChanged();
            }
        }
        // Cached and empty pages leave the page number unchanged, so the next request asks for the
        // same page again.
        if (specialSubjectDataList.size() > 0 && !parser.isCache()) {
            mRequestPage++;
        }

        // The empty view follows the adapter's whole contents, not only this response.
        if( mSubjectAdapter!= null && mSubjectAdapter.isEmpty()){
            showEmptyView();
            setTipsText(R.string.lesion_specialsubject_empty_tip);
        }else{
            hideEmptyView();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the presenter's most recent request before the base class destroys the views.
        mPresenter.cancelRequest();
        super.onDestroyView();
    }

    private void resetPage(){
        mRequestPage = 1;
    }

}
