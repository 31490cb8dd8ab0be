/*
 * Base fragment that loads thread items page by page into a list with a pull-to-refresh header and
 * a load-more footer, and opens a detail screen when an item is tapped. requestData cancels any
 * pending request, resets mPage on a refresh and runs createRequest, which sends whatever
 * getRequest builds. refreshData takes the response parser. It drops items with an empty message,
 * clears the adapter on page 1, hands the rest to loadAdapter, advances mPage and updates the
 * footer and empty view. The loaded-end flag is cleared before a request is sent and set again at
 * the end of refreshData, so load-more calls wait for the previous load. A local broadcast
 * receiver, registered in onActivityCreated and unregistered in onDestroyView, applies favorite
 * changes, deletions and post-type refreshes coming from other screens.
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
import com.ralmetix.medicalimaging.parse.AnswerVoteParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseFragmentAnswersVote extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener{

    /**
     * Next page to ask for, where 1 is the first page. A refresh resets it to 1, and refreshData
     * increments it only after a non-empty, non-cached page.
     */
    protected int                           mPage     = 1;

    /**
     * The last request sent, kept so requestData can cancel it before sending another.
     */
    protected MedicalRequest                medicalRequest;
    protected AnswerVoteParser              parser;
    View                                    mView;

    /**
     * Set by getRequest to true only when page 1 is being requested.
     */
    protected boolean                       isShouldCache;
    protected MyPtrFrameLayout              myPtrFrameLayout;

    /**
     * Copy of mPage taken when a request is sent; here it is only written to the log.
     */
    private int mCurrentPage;

    /**
     * Built in onActivityCreated and given to the adapter. Both callbacks do nothing once the
     * fragment has no activity, and onDestroyView nulls it.
     */
    private ShowProgressListener progressListener;

    /**
     * Runs on the caller's thread, so a later refresh can cancel the stored request.
     * setLoadedEnd(false) marks a load in progress until refreshData sets it back to true.
     */
    Runnable          createRequest  = new Runnable() {
                                         @Override
                                         public void run() {
                                             setLoadedEnd(false);
                                             medicalRequest = getRequest();
                                             HttpUtil.addRequest(medicalRequest);
                                         }
                                     };
    /**
     * Created by loadAdapter on the first result and kept in the fragment, so onActivityCreated
     * can attach it again to a recreated list view.
     */
    private SubScribeAnswersVoteListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_category_details, container, false);
        mListView = (ListView) mView.findViewById(android.R.id.list);
        myPtrFrameLayout = (MyPtrFrameLayout) mView.findViewById(R.id.community_ptr_frame);
        // The footer is added here, before any adapter is set in onActivityCreated or loadAdapter,
        // because ListView on older Android versions rejects addFooterView after setAdapter.
        mListView.addFooterView(onCreateFooterView(inflater));
        mListView.setOnItemClickListener(BaseFragmentAnswersVote.this);
        // Image loading pauses only during a fling, not during a touch scroll, and every scroll
        // event is still passed on to mOnScrollListener.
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
        // On a recreated view, the adapter filled by earlier loads is attached again with the new
        // listener and parent view, so old rows show without a new request.
        if (mAdapter != null) {
            mAdapter.setProgressListener(progressListener);
            mAdapter.setParentView(mView);
            mListView.setAdapter(mAdapter);
        }
        // Pull-to-refresh always reloads from page 1 through requestData(false).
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
        
        // Registered on the application context; onDestroyView unregisters the same receiver from
        // the same manager, so the two calls must stay paired.
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, intentFilter);
    }
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A user who is not verified is sent to verification instead of the detail screen.
			if (!UserBusinessUtils.isVerifyedPost()) {
				JumpUtil.intentVerifyInfoFragment(getActivity());
			} else {
				// The item comes from the list's own adapter, which wraps mAdapter. Tapping the
				// footer gives a null item, and the null check ignores it.
				ThreadListResponse item = (ThreadListResponse) parent.getAdapter().getItem(position);
				if(item != null){
					Intent intent = new Intent(getActivity(), AnswersVoteDetailActivity.class);
					intent.putExtra("forum_item", item);
					intent.putExtra("position", position);
					getActivity().startActivity(intent);
				}
			}
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
		// The adapter outlives the view, so its listener is cleared to stop it from calling into
		// the destroyed view.
		if (mAdapter != null) {
			mAdapter.setProgressListener(null);
		}
		progressListener = null;
        LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
    }

    /**
     * 贴子类别
     */
    protected byte getPostType(){
        // Returns 0, which matches neither type that switchSpecialTab handles, so post-type
        // broadcasts refresh nothing unless an override returns 4 or 5.
        return 0;
    }
    
    /**
     * <p>查询网络请求Feeds</p><br>
     * [isLoadMore]<br>
     * 
     */
    public void requestData(final boolean isLoadMore) {
        // A load-more goes ahead only after the previous load has finished; a refresh always goes
        // ahead. Example: while page 2 is loading, requestMoreData is ignored. A pull-to-refresh
        // instead cancels page 2, sets mPage to 1 and sends page 1.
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
        // Only records whether page 1 is being requested and returns null; createRequest sends
        // whatever an override returns.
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
                                            // The item is changed in place only if the position is
                                            // not negative and the item there still has the same
                                            // post id, so rows that moved since the broadcast was
                                            // sent are left alone.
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
                                                // Both the bounds and the post id are checked before
                                                // removing, so a stale position or a list reloaded
                                                // in the meantime does not remove a different post.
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
                                            // A missing extra gives 0, which switchSpecialTab
                                            // ignores.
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
        // Only a page-1 response ends the pull-to-refresh header; later pages are requested
        // through the footer.
        if (mPage == 1) {
            myPtrFrameLayout.refreshComplete();
        }

        AnswerVoteParser answerVoteParserParser = (AnswerVoteParser) parser;
        // Code "0" takes the success branch. Any other code puts the footer into the -1 state and
        // falls through to an empty view that offers a retry.
        if (TextUtils.equals(parser.getCode(), "0")) {
            String strJson = parser.getString();
            // An empty body with code "0" is handled like a failure: the footer goes to the -1
            // state and the parser's tips appear in a toast.
            if (!TextUtils.isEmpty(strJson)) {
                ArrayList<ThreadListResponse> list = (ArrayList<ThreadListResponse>) answerVoteParserParser.getAnswerVoteParserList();
                // Items with an empty message are removed before the size checks. A page made only
                // of such items therefore counts as empty, sets footer state -3 and leaves mPage
                // unchanged.
                Iterator<ThreadListResponse> iter = list.iterator();
                while (iter.hasNext()) {
                    ThreadListResponse answerVote = iter.next();
                    if (TextUtils.isEmpty(answerVote.getMessage())) {
                        iter.remove();
                    }
                }
                // Page 1 replaces what was shown before, so the adapter is cleared before
                // loadAdapter receives the new list.
                if (mPage == 1 && mAdapter!= null) {
                    mAdapter.clear();
                }

                if (list.size() == 0) {
                    setLoadMoreState(true, Integer.parseInt("-3"));
                } else {
                    setLoadMoreState(true, Integer.parseInt("0"));
                }
                loadAdapter(list);
                // A cached response does not advance mPage, so the next request still asks for the
                // same page. Example: with mPage at 1, a cached non-empty page leaves it at 1,
                // while a network page moves it to 2.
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
        // Set last, so a load-more is accepted only after this response has been fully applied.
        setLoadedEnd(true);
    }

    private void emptyView(BaseParser parser){
        // Hides the empty view while the adapter has rows. Otherwise it shows the empty view: a
        // success code shows the subscribe tip, and a failure code shows a generic tip with a
        // retry action.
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
        // Retry from the empty view shows the progress dialog and reloads from page 1; refreshData
        // dismisses the dialog through dismissPD.
        super.clickToReload();
        showProgress();
        requestData(false);
    }


    /**
     * <p>刷新adapter</p><br>
     */
    @SuppressWarnings("unchecked")
    private void loadAdapter(ArrayList<ThreadListResponse> list) {
        // Results that arrive after the fragment has left its activity are dropped. The adapter is
        // built once, with the listener and parent view, and later results go through setList.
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
        // Load-more entry point; requestData ignores it while a load is still in progress.
        requestData(true);
    }
    
    private void switchSpecialTab(int type){
        // Reloads from page 1 and scrolls to the top only when the broadcast type is 4 or 5 and
        // equals getPostType; any other type is ignored.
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
        default:
            break;
        }
    }
}
