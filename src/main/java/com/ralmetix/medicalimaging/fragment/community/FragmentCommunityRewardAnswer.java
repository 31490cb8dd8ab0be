/*
 * Shows a paged, pull-to-refresh list of reward answers from the forum rewardAVList endpoint, and
 * opens an answer's detail screen when a row is tapped. Loading can start from lazyLoad, the
 * pull-to-refresh handler, clickToReload or requestMoreData, and each of these goes through
 * requestData. requestData cancels any pending request and sends a new one for mPage. The response
 * callback runs refreshData, which fills the adapter, advances mPage, saves the newest reward time
 * and switches the empty view. mPage and the loaded-end flag are shared between these steps, so a
 * load-more call is ignored while a request is still pending.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.adapter.forum.RewardAnswerListAdapter;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.parse.AnswerRewardParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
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

public class FragmentCommunityRewardAnswer extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener{

    /**
     * Page to request next. It starts at 1, every refresh resets it to 1, and refreshData advances
     * it only after a non-empty, non-cached page, so after page 1 arrives the next load asks for
     * page 2.
     */
    private int mPage = 1;
    /**
     * Request currently in flight, kept so requestData can cancel it before sending another.
     */
    private MedicalRequest medicalRequest;
    private RewardAnswerListAdapter mAdapter;
    private MyPtrFrameLayout myPtrFrameLayout;
    /**
     * Root layout, reused by emptyView to build the empty-state view.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_reward_answer,container,false);
        mListView = (ListView) view.findViewById(android.R.id.list);
        myPtrFrameLayout = (MyPtrFrameLayout) view.findViewById(R.id.community_ptr_frame);
        mListView.addFooterView(onCreateFooterView(inflater));

        mListView.setOnItemClickListener(this);
        // Image loading pauses during flings but not during slow scrolls, and scroll events still
        // reach the base class's mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        return createView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pulling down always reloads from the first page.
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler()
        {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                requestData(false);
            }
        });
        // A horizontal swipe does not start a pull-to-refresh.
        myPtrFrameLayout.disableWhenHorizontalMove(true);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        showProgress();
        requestData(false);
    }


    private void requestData(boolean isLoadMore){
        // A refresh always proceeds. A load-more proceeds only after the previous response has
        // been handled, because loaded-end is cleared here and set again at the end of
        // refreshData.
        if (isLoadedEnd() || !isLoadMore) {
            if (!isLoadMore){
                mPage = 1;
            }
            if (medicalRequest != null) {
                medicalRequest.cancel();
            }
            // The progress dialog is shown only for the first page, not for load-more.
            boolean showProgress = mPage == 1;
            setLoadedEnd(false);
            // The page number goes into both the URL query and the request params.
            medicalRequest = new MedicalRequest(ConstantsNew.BASE_URL + "forum/post/rewardAVList?from=answer&current_page=" + mPage, HttpParams.getRewardAnswerlistParams(mPage), new AnswerRewardParser(), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    L.e("getAnswerParams " + parser.getString());
                    refreshData(parser);
                }
            },showProgress);
            HttpUtil.addRequest(medicalRequest);
        }
    }

    protected void refreshData(BaseParser parser){
        dismissPD();
        // Only a first-page load can come from pull-to-refresh, so only then is the refresh header
        // closed.
        if (mPage == 1){
            myPtrFrameLayout.refreshComplete();
        }
        if(TextUtils.equals(parser.getCode(), "0")){
            String res = parser.getString();
            if(!TextUtils.isEmpty(res)){
                ArrayList<ThreadListResponse> threadListResponses = (ArrayList<ThreadListResponse>) parser.getTargetObject();
                // A first-page response clears the old rows before the new ones are loaded.
                if (mPage == 1 && mAdapter!= null){
                    mAdapter.clear();
                }
                // 空数据
                if(threadListResponses.size() == 0){
                    // An empty page and a filled page set different footer states, and the number
                    // passed selects which one.
                    setLoadMoreState(true,Integer.parseInt("-3"));
                }else{
                    setLoadMoreState(true, Integer.parseInt("0"));
                }
                loadAdapter(threadListResponses);
                setMaxUpdateTime(parser.getJsonObject().optString("max_reward_time_av"));
                // Cached responses and empty pages leave mPage as it is, so the next load asks for
                // the same page again; for example, after a cached page 1, load-more requests page
                // 1.
                if (threadListResponses.size() > 0 && (!parser.isCache())) {
                    mPage++;
                }
            } else {
                // A success code with an empty body is treated as a failure and shows the server's
                // tip as a toast.
                setLoadMoreState(true,Integer.parseInt("-1"));
                ToastView toast = new ToastView(parser.getTips());
                toast.showCenter();
            }
        }else{
            setLoadMoreState(true,Integer.parseInt("-1"));
        }
        // Runs for every outcome. Setting loaded-end last is what lets the next load-more pass
        // requestData.
        emptyView(parser);
        setLoadedEnd(true);
    }

    private void setMaxUpdateTime(String max_reward_time_av){
        if (!TextUtils.isEmpty(max_reward_time_av)) {
            // Stored as an int under the answer key; an empty value leaves the saved time
            // unchanged.
            SpDefaultUtil.put(Constants.MAX_REWARD_TIME_ANSWER, Integer.parseInt(max_reward_time_av));
        }
    }


    private void loadAdapter(ArrayList<ThreadListResponse> list) {
        // A response that arrives after the fragment is detached is dropped, since the adapter
        // needs the activity.
        if (getActivity() != null){
            // The first list creates and binds the adapter; later lists go to the same adapter and
            // the ListView is told to redraw.
            if (mAdapter == null) {
                mAdapter = new RewardAnswerListAdapter(getActivity(),list);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.setList(list);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void emptyView(BaseParser parser) {
        // The empty state is judged from the adapter after loading, so a failed load-more over
        // existing rows keeps the list visible.
        if (mAdapter == null || mAdapter.isEmpty()) {
            initEmptyView(view, mListView);
            showEmptyView();
            if (TextUtils.equals(parser.getCode(), "0")) { // 请求成功但无数据
                setTipsText(R.string.subscribe_answer_empty_tip);
            } else {
                // Only a failure shows the action, and it is labelled as a retry.
                showActionView();
                setTipsText(R.string.empty_tip);
                setActionText(R.string.empty_tip_retry);
            }
        } else {
            hideEmptyView();
        }
    }

    @Override
    protected void clickToReload() {
        super.clickToReload();
        showProgress();
        // Retry reloads from the first page.
        requestData(false);
    }

    /**
     * 加载更多.
     */
    @Override
    public void requestMoreData() {
        // Ignored by requestData while the previous request is still pending.
        requestData(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (UserUtil.checkLogin(getActivity())){
            // Logged-in users who are not verified are sent to verification instead of the detail
            // screen.
            if (!UserBusinessUtils.isVerifyedPost()) {
                JumpUtil.intentVerifyInfoFragment(getActivity());
                return;
            }else{
                // The item is read through the parent's adapter because the ListView wraps
                // mAdapter together with the footer; tapping the footer gives null here, and that
                // tap is ignored.
                ThreadListResponse response = (ThreadListResponse) parent.getAdapter().getItem(position);
                if (response != null) {
                    Intent intent = new Intent(getActivity(), AnswersVoteDetailActivity.class);
                    intent.putExtra("forum_item",response);
                    // The tapped row and its list position go to AnswersVoteDetailActivity as
                    // extras.
                    intent.putExtra("position",position);
                    getActivity().startActivity(intent);
                }
            }
        }
    }
}
