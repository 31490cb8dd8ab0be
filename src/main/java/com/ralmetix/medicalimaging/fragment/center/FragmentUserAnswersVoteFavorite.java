/*
 * Shows the current user's favorited Q&A and vote threads, paged by a cursor. favorite_addtime
 * holds the favorite time of the last loaded row, is sent with each request, and is null for the
 * first page. requestUserFavorite builds and queues the request, and the response goes to
 * loadAdapter, which calls setLoadSuccess to move the cursor forward. A local broadcast
 * "com.medicallighter.vote" clears the list and reloads the first page. The receiver is registered
 * in onCreateView and unregistered in onDestroyView. The pull gesture is disabled, so more data
 * comes through the footer's requestMoreData. Tapping a row requires login and a verified account
 * before the detail screen opens.
 */
package com.ralmetix.medicalimaging.fragment.center;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.adapter.forum.SubScribeAnswersVoteListAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.parse.AnswerVoteParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * 订阅--问答投票
 */
public class FragmentUserAnswersVoteFavorite extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener {

    //for volley request
    protected MedicalRequest medicalRequest;
    protected AnswerVoteParser parser;
    //for pull to refresh
    protected MyPtrFrameLayout myPtrFrameLayout;
    protected static final int REQUEST_MODE_REFRESH=0;
    protected static final int REQUEST_MODE_MORE=1;
    /**
     * Both page sizes are 24, so refresh and load-more ask for the same number of rows.
     */
    protected static final int PAGE_SIZE_MORE=24;//二级页（类目详情页）的列表请求页面条数
    protected static final int PAGE_SIZE=24;//二级页（类目详情页）的列表请求页面条数
    protected int page=1;
    protected int mCurrentPage;
    protected boolean isLastPage;
    /**
     * Set when a load-more starts; together with current_addtime it blocks a second load-more for
     * the same cursor.
     */
    protected boolean isLoading=false;
    /**
     * 列表最后一条收藏的时间，用于分页请求
     */
    private String favorite_addtime;
    private SubScribeAnswersVoteListAdapter mAdapter;
    /**
     * Cursor of the load-more last sent, compared with favorite_addtime to spot a repeat request.
     */
    private String current_addtime;
    private View mView;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the host activity is finishing are ignored.
            if (getActivity().isFinishing())
                return;
            if(TextUtils.equals(intent.getAction(),"com.medicallighter.vote")){
                // 清空数据
                if (mAdapter != null) {
                    // Rows are cleared right away, so the list is empty until the first page comes
                    // back.
                    mAdapter.clear();
                }
                requestUserFavorite(REQUEST_MODE_REFRESH,PAGE_SIZE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView=inflater.inflate(R.layout.fragment_category_details, container, false);
        mListView = (ListView)mView.findViewById(android.R.id.list);
        myPtrFrameLayout = (MyPtrFrameLayout) mView.findViewById(R.id.community_ptr_frame);
        // 添加footerview
        mListView.addFooterView(onCreateFooterView(inflater));
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), false, true, mOnScrollListener));

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.medicallighter.vote");
        // Registered on each onCreateView and unregistered on each onDestroyView, so a recreated
        // view does not add a second registration.
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);

        return createView(mView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showProgress();
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            // 下拉刷新
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestUserFavorite(REQUEST_MODE_REFRESH,PAGE_SIZE);
            }
        });
        // Sideways swipes do not start a refresh.
        myPtrFrameLayout.disableWhenHorizontalMove(true);
        setUserVisibleHint(true);
        // 禁用刷新
        myPtrFrameLayout.setEnabled(false);
        requestUserFavorite(REQUEST_MODE_REFRESH,PAGE_SIZE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Logged-out users stop here; checkLogin handles them. Logged-in users who are not
        // verified are sent to the verification screen instead.
        if (UserUtil.checkLogin(getActivity())) {
            if (UserBusinessUtils.isVerifyedPost()) {
                // Taken from parent.getAdapter so the footer is counted; a tap on the footer
                // yields null and is skipped.
                ThreadListResponse response = (ThreadListResponse) parent.getAdapter().getItem(position);
                if (response != null) {
                    Intent intent = new Intent(getActivity(), AnswersVoteDetailActivity.class);
                    intent.putExtra("forum_item", response);
                    intent.putExtra("position", position);//记录帖子在列表中的坐标
                    getActivity().startActivity(intent);
                }
            } else {
                JumpUtil.intentVerifyInfoFragment(getActivity());
            }
        }
    }

    /**
     *
     * @param mode  请求的方式，即刷新或更多
     * @param pagSize 每页个数
     */
    private void requestUserFavorite(final int mode , final int pagSize) {

        if (mode== REQUEST_MODE_REFRESH){
            // Dropping the cursor makes the server return the newest page; refresh skips the
            // isLoading guard, so it always goes out.
            favorite_addtime=null;
        }else {
            // Example: a load-more sent with cursor T sets isLoading and current_addtime to T; a
            // second call while the cursor is still T returns here. After a non-empty page,
            // setLoadSuccess moves the cursor to a new value T2, so the next call passes even
            // though isLoading is still true.
            if (isLoading && TextUtils.equals(favorite_addtime, current_addtime)) {
                return;
            }
            L.e("requestUserFavorite "+favorite_addtime);
            isLoading=true;
            current_addtime=favorite_addtime;
        }

        // The refresh indicator is stopped as soon as the request is built, not when the response
        // arrives.
        myPtrFrameLayout.refreshComplete();

        MedicalRequest request = new MedicalRequest<>(ConstantsNew.BASE_URL+"forum/favorite/favorite_list",
                HttpParams.getUserFavoriteForum(UserData.getUid(getActivity()), favorite_addtime, pagSize,"2"),
                new AnswerVoteParser(),new ICallBack() {
            @Override
            public void onRespose(BaseParser pather) {
                dismissPD();
                AnswerVoteParser parser =(AnswerVoteParser) pather;
                if (TextUtils.equals(pather.getCode(), "0")) {
                    String res = pather.getString();
                    if (!TextUtils.isEmpty(res)) {
                        ArrayList<ThreadListResponse> threadListResponses = (ArrayList<ThreadListResponse>) parser.getAnswerVoteParserList();
                        if (threadListResponses == null) {
                            // A missing list sets the footer to its end state (-3) and stops
                            // paging.
                            setLoadMoreState(true, Integer.parseInt("-3"));
                            isLastPage=true;

                        }else {
                            // A load-more page shorter than pagSize, for example 10 of 24 rows,
                            // marks the end of the list.
                            if (mode==REQUEST_MODE_MORE && threadListResponses.size() < pagSize){
                                isLastPage=true;
                            }
                            //list有效不为空
                            if (threadListResponses.size() == 0 ) {
                                // isLoading is cleared here when a page comes back empty, and in
                                // the empty-body and error branches below. A non-empty page leaves it set.
                                isLoading=false;
                                setLoadMoreState(true, Integer.parseInt("-3"));
                            } else {
                                setLoadMoreState(true, Integer.parseInt("0"));
                            }
                            //加载数据
                            loadAdapter(threadListResponses);
                        }
                    } else {
                        // Code "0" with an empty body shows the footer error state (-1) and the
                        // server tips.
                        setLoadMoreState(true, Integer.parseInt("-1"));
                        isLoading=false;
                        ToastView toast = new ToastView(pather.getTips());
                        toast.showCenter();
                    }
                } else {
                    // Any code other than "0" shows the footer error state (-1) without a toast.
                    setLoadMoreState(true, Integer.parseInt("-1"));
                    isLoading=false;
                }
            }
        });
        // Queued through HttpUtil; onRespose runs when the response comes back.
        HttpUtil.addRequest(request);
    }

    protected void setLoadSuccess(){
       if (mAdapter!=null && mAdapter.getCount()>0) {
           // The next cursor is the favorite time of the adapter's last row; with rows ending at
           // time X, the next load-more sends X.
           String current_favorite_addtime = mAdapter.getItem(mAdapter.getCount() - 1).getFavorite_addtime();
           favorite_addtime=current_favorite_addtime;
       }
    }



    private void loadAdapter(ArrayList<ThreadListResponse> list) {
        // The adapter is made on the first response; later responses hand their list to setList on
        // the same adapter.
        if(mAdapter ==null){
            mAdapter = new SubScribeAnswersVoteListAdapter(list , getActivity());
            mAdapter.setParentView(mView);
            mListView.setAdapter(mAdapter);
        }else{
            mAdapter.setList(list);
            mAdapter.notifyDataSetChanged();
        }

        if (mAdapter ==null || (mAdapter !=null && mAdapter.isEmpty())){
            // The empty view is set up on the list only once the adapter turns out to be empty.
            initEmptyView(mView,mListView);
            showEmptyView();
            setTipsText(R.string.empty_tip);
        }else {
            hideEmptyView();
        }
        // 更新数据成功
        setLoadSuccess();
    }



    @Override
    public void requestMoreData() {
        // Sends the current favorite_addtime cursor, so the page that comes back starts after the
        // last loaded row.
        requestUserFavorite(REQUEST_MODE_MORE,PAGE_SIZE_MORE);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(receiver != null){
            // Unregisters the receiver registered in onCreateView, which stays registered until
            // this point.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }
}
