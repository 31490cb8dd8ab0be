/*
 * Shows a paged list of forum threads inside a pull-to-refresh frame, with a footer row for
 * loading more pages. A pull, a retry tap or a scroll near the end calls requestData, which
 * cancels any pending request and sends the one built by getRequest, a protected hook that
 * subclasses can override. refreshData handles a parsed response: it fills the adapter, sets the
 * footer state and advances mPage. The inherited loaded-end flag gates load-more calls; it is
 * cleared when a request is sent and set once refreshData finishes. A local broadcast receiver,
 * registered in onActivityCreated and unregistered in onDestroyView, edits or removes rows in
 * place when a thread is favorited, deleted or exchanged elsewhere.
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
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.adapter.forum.UserForumListAdapterV2;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.parse.CommunityTotalDataParser;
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

public class BaseFragmentCommunitySubscribe extends BaseFragmentHasFooter implements
        AdapterView.OnItemClickListener {
    /**
     * Created on the first loadAdapter call that has an activity, so it stays null until then; the
     * receiver and emptyView check for that.
     */
    private UserForumListAdapterV2 mAdapter;
    protected MedicalRequest medicalRequest;
    View mView;
    /**
     * Page number of the next page to request, starting at 1. A refresh resets it to 1, and it is
     * incremented only after a non-empty page that did not come from cache.
     */
    protected int mPage = 1;
    /**
     * Defaults to -1; when a subclass sets it to 100, the exchanged-post broadcast is ignored.
     */
    protected byte postType = -1;
    /**
     * getRequest sets this to true only when the first page is being requested.
     */
    protected boolean isShouldCache;
    protected MyPtrFrameLayout myPtrFrameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_category_details, container, false);
        mListView = (ListView) mView.findViewById(android.R.id.list);
        myPtrFrameLayout = (MyPtrFrameLayout) mView.findViewById(R.id.community_ptr_frame);
        // The footer is added before any adapter is set. onActivityCreated removes it again, and
        // setLoadingMore adds it back when a loading state is shown.
        mListView.addFooterView(onCreateFooterView(inflater));
        mListView.setOnItemClickListener(this);
        // The listener leaves image loading running during a normal scroll but pauses it during a
        // fling. It forwards every scroll event to mOnScrollListener, which triggers load-more.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        return createView(mView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        removeFooterView();
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh always reloads from page 1.
                requestData(false);
            }
        });
        myPtrFrameLayout.disableWhenHorizontalMove(true);//禁止水平滑动
        IntentFilter filter = new IntentFilter();
        filter.addAction("delete_forum_refresh");
        filter.addAction("forum_update_fav");
        filter.addAction("com.medicallighter.postexchanged");
        // Registered with the LocalBroadcastManager of the application context. It is paired with
        // the unregister call in onDestroyView.
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver,
                filter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only logged-in users get past this check; the login check runs before the verification
        // check.
        if (UserUtil.checkLogin(getActivity())) {
            if (!UserBusinessUtils.isVerifyedPost())//这里对是否认证，进行了判断
            {
                //未认证时，跳转到认证界面
                JumpUtil.intentVerifyInfoFragment(getActivity());
            } else {
                ThreadListResponse response = (ThreadListResponse) parent.getAdapter().getItem(
                        position);
                // Only threads with an empty type_id open a detail screen; a tap on any other row,
                // or on a null item, does nothing.
                if (response != null && TextUtils.isEmpty(response.getType_id())) {
                    String post_type = response.getPost_type_extend();
                    Intent intent = new Intent();
                    // A post_type_extend of "4" or "5" opens the answer/vote detail screen. Any
                    // other value, including an empty one, opens the forum detail screen.
                    if (!TextUtils.isEmpty(post_type) && (TextUtils.equals(post_type, "4") || TextUtils.equals(post_type, "5"))) {
                        intent.setClass(getActivity(), AnswersVoteDetailActivity.class);
                    } else {
                        intent.setClass(getActivity(), ForumDetailActivity.class);
                    }
                    intent.putExtra("forum_item", response);
                    // The favorite and delete broadcasts look rows up by a "pos" extra and check
                    // the post id before acting on that row.
                    intent.putExtra("position", position);
                    getActivity().startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);

    }

    /**
     * A load-more call runs only when the previous request has finished. A refresh always runs:
     * for example, while on page 3, a pull cancels the pending request and resets mPage to 1.
     */
    protected void requestData(boolean isLoadMore) {
        if (isLoadedEnd() || !isLoadMore) {
            if (medicalRequest != null) {
                medicalRequest.cancel();
            }
            if (!isLoadMore) {
                mPage = 1;
            }
            L.e("requestPinglunData " + mPage);

            // getRequest() runs on this thread, so a later refresh can cancel the stored request.
            createRequest.run();
        }
    }

    /**
     * Clearing the loaded-end flag drops any further load-more calls until refreshData sets the
     * flag again.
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
     * Only the first page is marked for caching; this base version builds no request.
     */
    protected MedicalRequest getRequest() {
        isShouldCache = mPage == 1;
        return null;
    }

    /**
     * For example, a first page with 20 threads clears the old rows, sets the footer to loading,
     * loads the list and moves mPage to 2. An empty page ends the footer and leaves mPage
     * unchanged. A code other than "0" puts the footer into the error state.
     */
    protected void refreshData(BaseParser parser) {
        dismissPD();
        // The refresh indicator is closed only for the first page, which covers both a pull and
        // the first load.
        if (mPage == 1) {
            myPtrFrameLayout.refreshComplete();
        }
        CommunityTotalDataParser communityTotalDataParser = (CommunityTotalDataParser) parser;
        if (TextUtils.equals(parser.getCode(), "0")) {
            String res = parser.getString();
            if (!TextUtils.isEmpty(res)) {
                ArrayList<ThreadListResponse> threadListResponses = (ArrayList<ThreadListResponse>)
                        communityTotalDataParser.getThreadListResponses();
                // The old rows are cleared only when the new first page has items, so an empty
                // refresh keeps what is already shown.
                if (mPage == 1 && mAdapter != null && threadListResponses.size() != 0) {
                    mAdapter.clear();
                }

                // An empty page maps to the footer's end state (-3); a page with items maps to its
                // loading state (0).
                if (threadListResponses.size() == 0) {
                    setLoadMoreState(true, Integer.parseInt("-3"));

                } else {
                    setLoadMoreState(true, Integer.parseInt("0"));
                }
                loadAdapter(threadListResponses);
                // A cached page does not advance mPage, so a following network result is handled
                // as the same page.
                if (threadListResponses.size() > 0 && !parser.isCache()) { //当服务器返回的数据为空时，就没必要进行累加了。
                    mPage++;
                }

            } else {
                // A "0" code with an empty body is handled as an error: the footer shows its error
                // state and the server's tips appear in a toast.
                setLoadMoreState(true, Integer.parseInt("-1"));
                ToastView toast = new ToastView(parser.getTips());
                toast.showCenter();
            }
        } else {
            setLoadMoreState(true, Integer.parseInt("-1"));
        }
        emptyView(parser);
        // Setting this last lets the next load-more call through only after the list and the empty
        // view are up to date.
        setLoadedEnd(true);
    }

    /**
     * With no rows, a "0" code shows the subscribe-specific empty tip. Any other code shows the
     * generic tip together with a retry action.
     */
    private void emptyView(BaseParser parser) {
        if (mAdapter != null && !mAdapter.isEmpty()) {
            hideEmptyView();
        } else {
            initEmptyView(mView, mListView);
            showEmptyView();
            if (TextUtils.equals(parser.getCode(), "0")) {
                setTipsText(R.string.subscribe_answer_empty_tip);
            } else {
                showActionView();
                setTipsText(R.string.empty_tip);
                setActionText(R.string.empty_tip_retry);
            }
        }
    }

    /**
     * Shows progress and reloads from page 1.
     */
    @Override
    protected void clickToReload() {
        super.clickToReload();
        showProgress();
        requestData(false);
    }

    /**
     * Does nothing while the fragment is detached. The first call creates the adapter and attaches
     * it; later calls pass the list to the existing adapter.
     */
    private void loadAdapter(ArrayList<ThreadListResponse> list) {
        if (getActivity() == null) {
            return;
        }
        if (mAdapter == null) {
            mAdapter = new UserForumListAdapterV2(list, getActivity());
            mAdapter.setParentView(mView);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setList(list);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Called by the footer's tap handler and by the scroll listener.
     */
    @Override
    public void requestMoreData() {
        requestData(true);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "forum_update_fav")) {
                int pos = intent.getIntExtra("pos", -1);
                String state = intent.getStringExtra("state");
                String count = intent.getStringExtra("count");
                String postId = intent.getStringExtra("post_id");

                // -1 is the default when no "pos" extra is sent, and such intents are skipped.
                if (mAdapter == null || pos < 0) return;
                ThreadListResponse response = mAdapter.getItem(pos);
                // Matching the id guards against the row at pos having changed since the position
                // was recorded.
                if (response != null && TextUtils.equals(response.getId(), postId)) {

                    response.setFavorite_count(count);
                    response.setFavorite_status(state);

                    mAdapter.notifyDataSetChanged();
                }
            } else if (TextUtils.equals(action, "delete_forum_refresh")) {
                int pos = intent.getIntExtra("pos", -1);
                String postId = intent.getStringExtra("post_id");

                if (mAdapter == null || pos < 0) return;
                List<ThreadListResponse> responses = mAdapter.getData();
                // The bounds check keeps get(pos) from throwing when the list has shrunk.
                if (responses == null || pos >= responses.size()) return;
                ThreadListResponse pendingDeleteResponse = responses.get(pos);
                if (pendingDeleteResponse != null && TextUtils.equals(postId, pendingDeleteResponse.getId())) {
                    responses.remove(pos);
                    mAdapter.notifyDataSetChanged();
                }
            } else if (TextUtils.equals(action, "com.medicallighter.postexchanged")) {
                ThreadListResponse threadListResponse = (ThreadListResponse) intent.getSerializableExtra("content");
                if (mAdapter != null && threadListResponse != null) {
                    if (postType == 100) return;
                    List<ThreadListResponse> responses = mAdapter.getData();
                    if (responses == null) return;
                    int size = responses.size();
                    for (int i = 0; i < size; i++) {
                        ThreadListResponse bean = responses.get(i);
                        // A row matches only when both the id and post_type_extend match. Only the
                        // first match is removed, and the break stops the loop before it reads
                        // past the shortened list.
                        if (TextUtils.equals(threadListResponse.getId(), bean.getId()) && TextUtils.equals(threadListResponse.getPost_type_extend(), bean.getPost_type_extend())) {
                            responses.remove(i);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    };

}
