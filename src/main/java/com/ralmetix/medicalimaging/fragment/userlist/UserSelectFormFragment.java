/*
 * Lists one user's threads, replies or ealliance posts, and either sends a chosen one back to the
 * calling activity or opens it. A non-empty list_type sends the first load to requestEPostForum.
 * Otherwise requestData dispatches on type to the page-numbered requestPostForum or the
 * cursor-based requestCommentsForum. All three share one callback path into handleRespose, which
 * merges the rows, keeps the end-of-list flag and, for replies, moves the add_time cursor to the
 * last row. A row tap either opens ForumDetailActivity or asks to confirm and returns a RESULT_OK
 * intent.
 */
package com.ralmetix.medicalimaging.fragment.userlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.adapter.chat.SharePostAdapter;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.SharePostListParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshBase;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的贴子
 */
public class UserSelectFormFragment extends BaseFragment {

    private PullToRefreshListView mPostListView; // 我发表的贴子(包含评论)
    private SharePostAdapter adapter;
    /**
     * Set by a successful reply with no rows. It stops pull-up requests until a first load returns
     * rows again.
     */
    private boolean isLastPostPage;
    /**
     * Page number for the post and ealliance requests. It moves before each request and steps back
     * when a load-more fails.
     */
    private int mPagePost = 1;
    private String uid;
    /**
     * "1" loads posts by page number. "2" loads replies by add_time cursor. Any other value makes
     * requestData send nothing and end a pull-up; the ealliance list comes whole in one answer.
     */
    private String type;    //列表类型
    private static final String TYPE_POST = "1";    //帖子列表
    private static final String TYPE_REPLAY = "2";  //我发表的回复
    /**
     * Reply cursor. Null asks for the first block, and after a response it holds the
     * comment_addtime of the last row shown.
     */
    private String add_time = null;
    /**
     * Set only by a reply load-more and cleared after each response. Together with current_addtime
     * it blocks a second load-more for the same cursor.
     */
    protected boolean isLoading = false;
    private List<ThreadListResponse> dataList = new ArrayList<>();
    private View rootView;
    private String msg;
    /**
     * When non-empty, the first load uses the ealliance endpoint instead of type.
     */
    private String list_type;
    /**
     * The value "openForm" makes a row tap open the thread instead of the send dialog.
     */
    private String openForm;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an arguments Bundle. Any of these five values may be absent and stays null.
        type=getArguments().getString("type");
        uid=getArguments().getString("uid");
        msg=getArguments().getString("msg");
        list_type=getArguments().getString("list_type");
        openForm=getArguments().getString("openForm");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.dynamic_layout,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        showProgress();
        // list_type wins over type for the first load, but later pull-ups still go through
        // requestData.
        if(!TextUtils.isEmpty(list_type)){
            requestEPostForum(false);
        }else{
            requestData(false);
        }
    }

    private void requestData(boolean isLoadMore){
        if(TYPE_POST.equals(type)){
            requestPostForum(isLoadMore);
        }else if(TYPE_REPLAY.equals(type)){
            requestCommentsForum(isLoadMore);
        }else {
            mPostListView.onRefreshComplete();
        }
    }

    private void initView() {
        mPostListView = (PullToRefreshListView) rootView.findViewById(R.id.list_dynamic);
        initEmptyView(rootView, mPostListView);
        // Only pull-up is enabled, so pull-down does nothing.
        mPostListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        adapter = new SharePostAdapter(getActivity());
        mPostListView.getRefreshableView().setAdapter(adapter);
        mPostListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh() {
            }

            @Override
            public void onPullUpToRefresh() {
                // Past the last page the spinner is stopped without a request.
                if(!isLastPostPage){
                    requestData(true);
                }else {
                    mPostListView.onRefreshComplete();
                }
            }
        });

        mPostListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ThreadListResponse model = (ThreadListResponse) parent.getAdapter().getItem(position);
                if(model != null){
                    // The row itself goes in as the forum_item extra, which putExtra accepts only
                    // because ThreadListResponse is Parcelable or Serializable.
                    if(TextUtils.equals("openForm",openForm)){
                        Intent intent = new Intent(getActivity(), ForumDetailActivity.class);
                        intent.putExtra("forum_item", model);
                        getActivity().startActivity(intent);
                    }else{
                        sharePostDialog(model);
                    }
                }
            }
        });
    }

    public void sharePostDialog(final ThreadListResponse model) {
        String title="提示";
        String msg="您确定发送该帖到当前聊天吗?";
        // The argument msg, when non-empty, replaces the built-in prompt. Only the positive button
        // returns a result.
        if(!TextUtils.isEmpty(this.msg)){
            msg=this.msg;
        }
        final MyDialog dialog = new MyDialog(getActivity(),title,msg);
        dialog.setNoTitle();
        dialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setResultData(model);
            }
        });
        dialog.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void setResultData(ThreadListResponse model) {
        Intent intent = new Intent();
        // Every pick here is returned as custom_type "1", with the body text and the first image
        // URL, or "" when the thread has none.
        intent.putExtra("post_id", model.getId());
        intent.putExtra("url", model.getPost_imgs().isEmpty() ? "" : model.getPost_imgs().get(0));
        intent.putExtra("message", model.getMessage());
        intent.putExtra("custom_type", "1");
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * 获取某人的评论的贴子列表
     */
    private void requestCommentsForum(final boolean isLoadMore ){
        // A first load drops the cursor. A load-more returns early while a request for the same
        // cursor is still in flight. For example, with add_time X already sent and isLoading true,
        // a second pull-up sends nothing until the response clears isLoading.
        if(!isLoadMore){
            add_time = null;
        }else{
            if(isLoading && TextUtils.equals(current_addtime,add_time)){
                return;
            }
            L.e("requestCommentsForum "+add_time);
            current_addtime=add_time;
            isLoading = true;
        }
        // Asks for 20 replies from the add_time cursor, which is null on a first load.
        MedicalRequest<List<ThreadListResponse>> medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/post/comment_post_list",
                HttpParams.getUserCommentsForum(uid, add_time,20), new SharePostListParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser baseParser) {
                dismissPD();
                mPostListView.onRefreshComplete();
                handleRespose(baseParser, isLoadMore);
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }

    /**
     * Cursor of the reply load-more last sent, compared against add_time to spot repeats.
     */
    private String current_addtime;
    /**
     * 获取某人贴子列表
     */
    private void requestPostForum(final boolean isLoadMore ){
        // Page 1 on a first load, otherwise the next page, at 20 rows per page.
        if(!isLoadMore){
            mPagePost = 1;
        }else{
            mPagePost++;
        }
        MedicalRequest<List<ThreadListResponse>> medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/post/my_post_list",
                HttpParams.getUserPostForum(uid, mPagePost,20), new SharePostListParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser baseParser) {
                dismissPD();
                mPostListView.onRefreshComplete();
                handleRespose(baseParser, isLoadMore);
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }

    /**
     * E联盟获取贴子列表
     */
    private void requestEPostForum(final boolean isLoadMore ){
        // The page number moves as in the other requests, but the ealliance body is built from
        // list_type alone.
        if(!isLoadMore){
            mPagePost = 1;
        }else{
            mPagePost++;
        }
        MedicalRequest<List<ThreadListResponse>> medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "ealliance/EAlliance/getUserPostList",
                HttpParams.getUserPostForum(list_type), new SharePostListParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser baseParser) {
                dismissPD();
                mPostListView.onRefreshComplete();
                handleRespose(baseParser, isLoadMore);
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }

    /**
     * 处理结果
     */
    private void handleRespose(BaseParser baseParser, boolean isLoadMore) {
        // A successful reply with rows replaces the list on a first load and appends on a
        // load-more. A successful empty reply only sets the end flag and leaves the old rows, even
        // on a first load.
        if(baseParser.isSuccess()){
            List<ThreadListResponse> list = (List<ThreadListResponse>) baseParser.getTargetObject();
            if(list != null && list.size() > 0){
                if(!isLoadMore){
                    isLastPostPage = false;
                    dataList.clear();
                    adapter.clear();
                }
                dataList.addAll(list);
                adapter.addList(list);
            }else {
                isLastPostPage = true;
            }
        }else{
            // On failure the tip is shown. The rows and cursor flags are left as they were, and a
            // failed load-more steps the page back so it is asked for again.
            if(isLoadMore){
                mPagePost--;
            }
            new ToastView(baseParser.getTips()).showCenter();
        }
        isLoading = false;

        if(dataList.size() == 0){
            showEmptyView();
        }else{
            hideEmptyView();
        }
        // In reply mode the next cursor is the last row's comment_addtime, so rows ending at time
        // T make the next load-more send T. With no rows the cursor goes back to null.
        if (dataList != null && dataList.size() != 0) {
            if(TYPE_REPLAY.equals(type)){
                String currnent_comment_addtime = dataList.get(dataList.size()-1).getComment_addtime();
                add_time = currnent_comment_addtime;
            }

        } else {
            add_time = null;
        }
    }
}
