/*
 * Shows paged video search results for a key set from outside through requestQuery. Pages of 20
 * are loaded from CommunityRequestParams.searchVideo into a CommunityVideoListAdapterV4 list, with
 * pull-to-refresh and a footer for loading more. A new key, a pull and the inherited load-more
 * hook all go through requestData, which sets the page to ask for and tags the call with a
 * sequence number. Only the newest response may update the list, the footer state and the empty
 * layout. Page 1 replaces the list, later pages are appended by parserData, which also advances
 * mPage, and tapping a row opens that video with the mYinYong flag read from the arguments.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.CommunityVideoListAdapterV4;
import com.ralmetix.medicalimaging.bean.video.VideoDetailBean;
import com.ralmetix.medicalimaging.bean.video.VideoInfo;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.CommunityRequestParams;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class ISearchVideoFragment extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener{


    /**
     * Next page to request. It is reset to 1 for a fresh search or refresh, and incremented once
     * for each page that arrives with a non-null list.
     */
    protected int mPage = 1;
    private int pageNum = 20;
    private String searchKey;
    /**
     * Page sent by the latest request. It is compared with mPage so that a repeated load-more for
     * the same page can be dropped.
     */
    private int mCurrentPage;
    /**
     * Counter bumped on every request. A response carrying an older number is ignored, so a slow
     * reply for an earlier key cannot overwrite newer results.
     */
    private int mRequestSeq;
    private View rooView;
    private LayoutInflater layoutInflater;
    private CommunityVideoListAdapterV4 mAdapter;
    private boolean mYinYong;
    private LinearLayout mLlEmptLayout;

    public static ISearchVideoFragment  newInstance(){
        return new ISearchVideoFragment ();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rooView = inflater.inflate(R.layout.fragment_isearch_video,container,false);
        layoutInflater=inflater;
        return rooView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are built before the arguments are read. mYinYong is only used later, when a row
        // is tapped.
        initView();

        Bundle arguments = getArguments();
        if (arguments != null) {
            mYinYong = arguments.getBoolean(ISearchUtil.ISSHOWYINYONG);
        }
    }

    private void requestSearch(){
        // Empties the list before page 1 is loaded, so results of the previous key are not shown
        // while the new key loads.
        if(mAdapter!=null){
            mAdapter.clear();
        }
        showProgress();
        requestData(false);
    }
    private MyPtrFrameLayout myPtrFrameLayout;
    private void initView(){
        myPtrFrameLayout= (MyPtrFrameLayout) rooView.findViewById(R.id.videos_ptr_frame);

        mListView= (ListView) rooView.findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);
        // Image loading pauses on fling but not on a plain scroll. Scroll events are still
        // forwarded to the inherited mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                false, true, mOnScrollListener));
        mAdapter=new CommunityVideoListAdapterV4(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.addFooterView(onCreateFooterView(layoutInflater));

        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh reloads page 1 of the current key without clearing the list
                // first; parserData clears it when the reply arrives.
                requestData(false);
            }
        });
        myPtrFrameLayout.disableWhenHorizontalMove(true);

        mLlEmptLayout = (LinearLayout)rooView.findViewById(R.id.ll_empt_layout);
        rooView.findViewById(R.id.tv_wanshan_citiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in user who passes isRenZheng triggers the request and sees the
                // notice dialog, whose button only dismisses it.
                if(UserUtil.checkLogin(getActivity()) && UserUtil.isRenZheng(getActivity())){
                    ISearchUtil.requestFinishCiTiao(ISearchUtil.TCITIAO_YPE_SHIPIN);
                    DialogUtil.showConfirmDialog(getActivity(), getString(R.string.shangchuanshipin_notice), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        TextView tv_notice = (TextView) rooView.findViewById(R.id.tv_notice);
        ISearchUtil.initHighLightNotBg(tv_notice, "6轻银币", getResources().getString(R.string.shipinjiangli));
    }

    protected void requestData(final boolean isLoadMore) {
        // A load-more is skipped when the page it would fetch is the one already requested and
        // isLoadingMore() reports true, so repeated scroll events do not request the same page
        // twice.
        if (isLoadMore && mCurrentPage == mPage && isLoadingMore()) {
            return;
        }
        if (!isLoadMore) {
            mPage = 1;
        }
        mCurrentPage=mPage;
        // Example: key "a" sends seq 1, then key "b" sends seq 2. When the reply for seq 1
        // arrives, requestSeq 1 differs from mRequestSeq 2, so the callback returns without
        // touching anything.
        final int requestSeq = ++mRequestSeq;
        CommunityRequestParams.searchVideo(this.searchKey, mPage, pageNum, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (requestSeq != mRequestSeq) {
                    return;
                }
                dismissPD();
                // mPage is still the page just requested at this point, because parserData
                // increments it only afterwards.
                if (mPage == 1) {
                    myPtrFrameLayout.refreshComplete();
                }

                if (TextUtils.equals("0", parser.getCode()))
                    parserData(parser);
                else {
                    new ToastView(parser.getTips()).showCenter();
                    // A failed code leaves the list as it was and puts the footer into state -1.
                    setLoadMoreState(true, Integer.parseInt("-1"));
                }

                // This runs after every accepted response, so the empty layout follows the adapter
                // content whether the call succeeded or failed.
                if (mAdapter == null || mAdapter.isEmpty()) {
                    mLlEmptLayout.setVisibility(View.VISIBLE);
                } else {
                    mLlEmptLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void parserData(BaseParser parser) {
        List<VideoDetailBean> dataList=(List<VideoDetailBean>)parser.getTargetObject();
        if(dataList==null){
            // A null list stops load-more with state -3 and leaves mPage unchanged.
            setLoadMoreState(true, Integer.parseInt("-3"));
        }else{
            if (mPage == 1 && mAdapter != null) {
                mAdapter.clear();
                //清除上次下拉刷新时的缓存
                myPtrFrameLayout.refreshComplete();
            }
            // Fewer than 20 items, the same as pageNum, marks the last page. For example, 7 items
            // give state -3, while a full 20 give state 0 and mPage moves from 1 to 2.
            if (dataList.size()< 20) {
                setLoadMoreState(true,Integer.parseInt("-3"));
            }else{
                setLoadMoreState(true,Integer.parseInt("0"));
            }

            loadAdapter(dataList);
            mPage++;

        }
    }

    private void loadAdapter(List<VideoDetailBean> dataList){
        // Skipped once the fragment is detached from its activity.
        if (getActivity() == null||mAdapter==null) {
            return;
        }
        mAdapter.setSearchWord(searchKey);
        mAdapter.updateAdapter(dataList);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through parent.getAdapter() so that positions include the footer row.
        // The footer's item is null, and the check below skips it.
        VideoDetailBean info = (VideoDetailBean) parent.getAdapter().getItem(position);

        if (info != null) {
            VideoInfo videoInfo = info.getVideoInfo();//视频比较特殊，多挂载一层
            // A row without a VideoInfo opens nothing.
            if (videoInfo != null) {
                JumpUtil.intentVideoStudyFragmnet(getActivity(), videoInfo.getVid(),mYinYong);
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Runs only when the key changes, so repeating the same key does nothing.
     */
    public void requestQuery(String key){
        if(!TextUtils.equals(key,this.searchKey)){
            showProgress();
            this.searchKey=key;
            requestSearch();
        }
    }

    public void clearQueryData(){
        // After this, requestQuery with any non-null key starts a new search, even the same key as
        // before.
        this.searchKey=null;
    }

    @Override
    public void requestMoreData() {
        // Called by the footer base class for the next page, using the current searchKey and
        // mPage.
        requestData(true);
    }
}
