/*
 * Base fragment that loads thread items page by page into a pull-to-refresh list with a load-more
 * footer, and opens a detail screen on tap for a user who is logged in and verified. requestData
 * cancels any pending request, resets mPage on a refresh and runs createRequest to send the
 * request from getRequest. refreshData takes the response parser, clears the adapter on page 1,
 * passes the list to loadAdapter, advances mPage for non-cached, non-empty pages and updates the
 * footer and empty view. The loaded-end flag is cleared when a request is sent and set at the end
 * of refreshData, which is what lets the next load-more through. A local broadcast receiver,
 * registered in onActivityCreated and unregistered in onDestroyView, applies favorite and delete
 * changes and post-type refreshes.
 */
package com.ralmetix.medicalimaging.fragment.base;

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
import com.ralmetix.medicalimaging.inter.ShowProgressListener;
import com.ralmetix.medicalimaging.parse.ParserAnswerVoteCommit;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.MedicalRequest;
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
import java.util.List;

public class BaseFragmentAnswersVoteCommit extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener{

    /**
     * Next page to ask for, starting at 1. A refresh resets it, and refreshData increments it only
     * for a non-empty page that did not come from cache.
     */
    protected int                           mPage     = 1;

    /**
     * The last request sent, kept so that a new requestData call can cancel it first.
     */
    protected MedicalRequest                medicalRequest;
    protected ParserAnswerVoteCommit parser;
    View                                    mView;

    /**
     * Set by getRequest to true only for page 1 requests.
     */
    protected boolean                       isShouldCache;
    protected MyPtrFrameLayout              myPtrFrameLayout;

    /**
     * Snapshot of mPage taken when a request is sent; here it appears only in the log line.
     */
    private int mCurrentPage;

    /**
     * Given to the adapter when loadAdapter first creates it. Its callbacks check getActivity, so
     * a detached fragment shows and dismisses nothing.
     */
    private ShowProgressListener progressListener;

    /**
     * Run on the caller's thread, so a later refresh can cancel the stored request.
     * setLoadedEnd(false) blocks further load-more calls until refreshData finishes.
     */
    Runnable createRequest = new Runnable() {
        @Override
        public void run() {
            medicalRequest = getRequest();
            setLoadedEnd(false);
            HttpUtil.addRequest(medicalRequest);
        }
    };
    /**
     * Built by loadAdapter from the first result; later results go through setList on the same
     * instance.
     */
    private SubScribeAnswersVoteListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_category_details, container, false);
        mListView = (ListView) mView.findViewById(android.R.id.list);
        myPtrFrameLayout = (MyPtrFrameLayout) mView.findViewById(R.id.community_ptr_frame);
        // The footer is added before any adapter is set, because ListView on older Android
        // versions rejects addFooterView after setAdapter.
        mListView.addFooterView(onCreateFooterView(inflater));
        mListView.setOnItemClickListener(BaseFragmentAnswersVoteCommit.this);
        // Image loads pause only while the list is flinging, and scroll events are passed on to
        // mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        return createView(mView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressListener = new ShowProgressListener() {
            @Override
            public void showProgressBar() {
                if (getActivity() != null) {
                    showProgress();
                }
            }

            @Override
            public void dismissProgess() {
                if (getActivity() != null) {
                    dismissPD();
                }
            }
        };
        // Pulling the list down always reloads from page 1.
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(false);
            }
        });
        myPtrFrameLayout.disableWhenHorizontalMove(true);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("delete_forum_refresh");
        intentFilter.addAction("forum_update_fav_answer_vote");
        intentFilter.addAction("post_forum_refresh");
        
        // This registration on the application context is undone in onDestroyView; without that
        // pairing, the receiver would keep getting broadcasts after the view is gone.
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, intentFilter);
    }
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The login check comes first; only a logged-in user reaches the verification check and
		// then the detail screen.
		if(UserUtil.checkLogin(getActivity())){
			if (!UserBusinessUtils.isVerifyedPost()) {
				JumpUtil.intentVerifyInfoFragment(getActivity());
			} else {
				// A tap on the footer yields a null item from the list's wrapping adapter, and the
				// null check skips it.
				ThreadListResponse item = (ThreadListResponse) parent.getAdapter().getItem(position);
				if(item != null){
					Intent intent = new Intent(getActivity(), AnswersVoteDetailActivity.class);
					intent.putExtra("forum_item", item);
					intent.putExtra("position", position);
					getActivity().startActivity(intent);
				}
			}
		}
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
		progressListener = null;
        LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
    }

    /**
     * 贴子类别
     */
    protected byte getPostType(){
        // The default 0 matches no case in switchSpecialTab, so post-type broadcasts trigger
        // nothing unless this is overridden.
        return 0;
    }
    
    /**
     * <p>查询网络请求Feeds</p><br>
     * [isLoadMore]<br>
     * 
     */
    public void requestData(final boolean isLoadMore) {
        // A load-more passes only when the previous load has ended; a refresh always passes.
        // Example: during a page 3 load, a footer call is ignored, while a pull-to-refresh cancels
        // it, sets mPage to 1 and sends page 1.
        if (isLoadedEnd()||!isLoadMore){
            if (medicalRequest != null) {
                medicalRequest.cancel();
            }
            if (!isLoadMore)
                mPage = 1;
            L.e("requestPinglunData "+mPage+" isLoadMore "+isLoadMore+" mCurrentPage "+mCurrentPage+" isLoadingMore() "+isLoadingMore());
            mCurrentPage = mPage;
            createRequest.run();
        }
    }
    
    protected MedicalRequest getRequest() {
        // Records whether this is a page 1 request and returns null; the request that is sent
        // comes from an override.
        isShouldCache = (mPage == 1);
        return null;
    }

    private BroadcastReceiver receiver    = new BroadcastReceiver() {
                                      @Override
                                      public void onReceive(Context context, Intent intent) {
                                          String action = intent.getAction();
                                          if(TextUtils.equals(action, "forum_update_fav_answer_vote")){
                                            int pos = intent.getIntExtra("pos", -1);
                                            String state = intent.getStringExtra("state");
                                            String count = intent.getStringExtra("count");
                                            String postId = intent.getStringExtra("post_id");
                                            // The favorite state is copied only when the position
                                            // is not negative and the row there has the broadcast
                                            // post id.
                                            if (mAdapter != null && pos >=0) {
                                                ThreadListResponse item = mAdapter.getItem(pos);
                                                if(item!=null && TextUtils.equals(item.getId(), postId)){
                                                    item.setFavorite_count(count);
                                                    item.setFavorite_status(state);
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }else if(TextUtils.equals(action, "delete_forum_refresh")){
                                            int pos = intent.getIntExtra("pos", -1);
                                            String postId = intent.getStringExtra("post_id");
                                            if(mAdapter!=null&&pos>=0){
                                                List<ThreadListResponse> list = mAdapter.getData();
                                                // The row is removed only if the position is in
                                                // range and still holds the same post id, so a stale
                                                // broadcast cannot drop a different row.
                                                if(list!=null&&pos<list.size()){
                                                    ThreadListResponse deleteItem = list.get(pos);
                                                    if(deleteItem!=null){
                                                        if(TextUtils.equals(postId, deleteItem.getId())){
                                                            list.remove(pos);
                                                            mAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                }
                                            }
                                        }else if(TextUtils.equals(action, "post_forum_refresh")){
                                            // Without the extra, the type is 0, and
                                            // switchSpecialTab does nothing for it.
                                            int postType = intent.getIntExtra("posttype", 0);
                                            switchSpecialTab(postType);
                                        }
                                      }
                                  };

    /**
     * <p>刷新集合,通知界面更新</p><br>
     * 
     * @param parser
     */
    @SuppressWarnings("unchecked")
    protected void refreshData(final BaseParser parser) {
        dismissPD();
        // The pull-to-refresh header is closed only for a page 1 response.
        if (mPage == 1) {
            myPtrFrameLayout.refreshComplete();
        }

        ParserAnswerVoteCommit answerVoteParserParser = (ParserAnswerVoteCommit) parser;
        // Any code other than "0" sets footer state -1 and leads to the empty view with a retry
        // action when the adapter has no rows.
        if (TextUtils.equals(parser.getCode(), "0")) {
            String strJson = parser.getString();
            // A success code with an empty body sets footer state -1 and shows the parser's tips
            // in a toast.
            if (!TextUtils.isEmpty(strJson)) {
                // The parser's list is used as given. An empty list sets footer state -3, while a
                // non-empty one sets state 0.
                ArrayList<ThreadListResponse> list = (ArrayList<ThreadListResponse>) answerVoteParserParser.getAnswerVoteParserList();
                // Page 1 results replace the old rows, so the adapter is cleared before the new
                // list arrives.
                if (mPage == 1 && mAdapter!= null) {
                    mAdapter.clear();
                }

                if (list.size() == 0) {
                    setLoadMoreState(true, Integer.parseInt("-3"));
                } else {
                    setLoadMoreState(true, Integer.parseInt("0"));
                }
                loadAdapter(list);
                // Cached pages leave mPage unchanged. Example: with mPage at 2, a cached non-empty
                // page keeps it at 2, and a network page moves it to 3.
                if (list.size() > 0) {
                    if (!parser.isCache())
                        mPage++;
                }
            } else {
                setLoadMoreState(true, Integer.parseInt("-1"));
                ToastView toast = new ToastView(parser.getTips());
                toast.showCenter();
            }
        } else {
            setLoadMoreState(true, Integer.parseInt("-1"));

        }
        emptyView(parser);
        // Cleared when the request was sent; setting it here, after the list and views are
        // updated, lets the next load-more in.
        setLoadedEnd(true);
    }

    private void emptyView(BaseParser parser){
        // The list stays visible while the adapter has rows. With no adapter or no rows, the empty
        // view appears: a plain subscribe tip for code "0", and a generic tip plus a retry action
        // otherwise.
        if (mAdapter != null && !(mAdapter == null || mAdapter.isEmpty())) {
            hideEmptyView();
        } else {
            initEmptyView(mView, mListView);
            showEmptyView();
            if(TextUtils.equals(parser.getCode(), "0")){
                setTipsText(R.string.subscribe_answer_empty_tip);
            }else{
                showActionView();
                setTipsText(R.string.empty_tip);
                setActionText(R.string.empty_tip_retry);
            }
        }
    }
    /**
     * 点击空视图跳转回调
     */
    @Override
    protected void clickToReload() {
        // Retry from the empty view shows progress and reloads page 1; refreshData later calls
        // dismissPD.
        super.clickToReload();
        showProgress();
        requestData(false);
    }


    /**
     * <p>刷新adapter</p><br>
     */
    @SuppressWarnings("unchecked")
    private void loadAdapter(ArrayList<ThreadListResponse> list) {
        // Results are dropped once the fragment has no activity. The first result creates the
        // adapter and attaches it to the list, and later results use setList.
        if(getActivity()!=null){
            if (mAdapter == null) {
                mAdapter = new SubScribeAnswersVoteListAdapter(list, getActivity());
                mAdapter.setProgressListener(progressListener);
                mAdapter.setParentView(mView);
                mListView.setAdapter(mAdapter);
            } else {
                // 通知数据变更
                mAdapter.setList(list);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * <p>请求更多数据</p><br>
     */
    @Override
    public void requestMoreData() {
        // Footer load-more; requestData ignores it until the current load has ended.
        requestData(true);
    }
    
    private void switchSpecialTab(int type){
        // Reloads page 1 and scrolls to the top only when the broadcast type matches a case whose
        // getPostType check passes; any other type is ignored.
        switch (type) {
        case 4:
            if(getPostType()==4){
                requestData(false);
                if(mListView!=null){
                    mListView.setSelection(0);
                }
            }
            break;
        case 5:
            if(getPostType()==5){
                requestData(false);
                if(mListView!=null){
                    mListView.setSelection(0);
                }
            }
            break;
        case 6:
            if(getPostType()==5){
                requestData(false);
                if(mListView!=null){
                    mListView.setSelection(0);
                }
            }
            break;
        default:
            break;
        }
    }
}
