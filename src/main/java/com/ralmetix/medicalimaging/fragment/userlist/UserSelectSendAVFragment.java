/*
 * Lists items a user has created, from one of two endpoints chosen by the type argument, and lets
 * the user send one back to the calling activity. requestData moves the shared page counter and
 * then calls requestPostForum for type "1" or requestCommentsForum for type "2". Both callbacks
 * feed handleRespose, which merges the rows into the adapter and dataList and tracks the end of
 * the list. Tapping a row opens a confirm dialog, and confirming returns a RESULT_OK intent and
 * finishes the host activity.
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
import com.ralmetix.medicalimaging.adapter.chat.ShareAnswerVoteAdapter;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.ShareAvListParser;
import com.ralmetix.medicalimaging.parse.SharePostListParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshBase;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我发起的投票、问答
 */
public class UserSelectSendAVFragment extends BaseFragment {

    private PullToRefreshListView mPostListView;
    private ShareAnswerVoteAdapter adapter;
    /**
     * Set by a successful reply with no rows. It stops pull-up requests until a first load returns
     * rows again.
     */
    private boolean isLastPostPage;
    /**
     * Shared page number, moved in requestData before either request reads it and stepped back
     * when a load-more fails.
     */
    private int mPagePost = 1;
    private String uid;
    /**
     * "1" picks the vote_option_by_user endpoint and "2" the user_qv_list endpoint. Any other
     * value sends no request.
     */
    private String type;    //列表类型
    private static final String TYPE_POST = "1";
    private static final String TYPE_REPLAY = "2";
    protected boolean isLoading = false;
    /**
     * Mirrors the adapter's rows and is read only to choose between the empty view and the list.
     */
    private List<ThreadListResponse> dataList = new ArrayList<>();
    private View rootView;
    private String msg;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an arguments Bundle, since getArguments() returning null would throw here.
        type=getArguments().getString("type");
        uid=getArguments().getString("uid");
        msg=getArguments().getString("msg");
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
        // initView runs before the first request because the callback uses mPostListView and the
        // adapter.
        initView();
        showProgress();
        requestData(false);
    }

    private void requestData(final boolean isLoadMore){
        // The page moves here once for both endpoints. After pages 1 and 2, for example, the next
        // pull-up sends page 3.
        if(!isLoadMore){
            mPagePost=1;
        }else{
            mPagePost++;
        }
        if(TYPE_POST.equals(type)){
            requestPostForum(isLoadMore);
        }else if(TYPE_REPLAY.equals(type)){
            requestCommentsForum(isLoadMore);
        }
    }

    private void initView() {
        mPostListView = (PullToRefreshListView) rootView.findViewById(R.id.list_dynamic);
        initEmptyView(rootView, mPostListView);
        // Only pull-up is enabled, so the pull-down handler stays empty.
        mPostListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        adapter = new ShareAnswerVoteAdapter(getActivity());
        mPostListView.getRefreshableView().setAdapter(adapter);
        mPostListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh() {
            }

            @Override
            public void onPullUpToRefresh() {
                // Past the last page no request is sent, and the spinner is stopped directly.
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
                // Positions with no model are ignored.
                if(model != null){
                    sharePostDialog(model);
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
        // Every pick returns custom_type "5" with the subject as the message. post_type_extend "4"
        // picks the first fixed drawable URI, and any other value, null included, picks the
        // second.
        String postTypeExtend=model.getPost_type_extend();
        String url="";
        if(TextUtils.equals("4",postTypeExtend)){
            url="drawable://2130838177";
        }else{
            url="drawable://2130838309";
        }
        Intent intent = new Intent();
        intent.putExtra("post_id", model.getId());
        intent.putExtra("url", url);
        intent.putExtra("message", model.getSubject());
        intent.putExtra("custom_type", "5");
        getActivity().setResult(Activity.RESULT_OK, intent);
        // The extras reach the caller through setResult, and finish closes the host activity so
        // that the result is delivered.
        getActivity().finish();
    }

    private void requestCommentsForum( final boolean isLoadMore ){
        JSONObject jsonObject = new JSONObject();
        try {
            // observer_id and page go into a JSON object that HttpParams wraps with the same path.
            // A failed put is only logged.
            jsonObject.put("observer_id",uid);
            jsonObject.put("page", mPagePost);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest<List<ThreadListResponse>> medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/post/user_qv_list",
                HttpParams.getRequestJsonString("forum/post/user_qv_list", jsonObject), new SharePostListParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser baseParser) {
                dismissPD();
                mPostListView.onRefreshComplete();
                handleRespose(baseParser, isLoadMore);
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }

    private void requestPostForum( final boolean isLoadMore ){
        // The page goes out as a string. The reply is read by ShareAvListParser here and by
        // SharePostListParser in the other request.
        MedicalRequest<List<ThreadListResponse>> medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/specialist_post/vote_option_by_user"
                , HttpParams.getUserAnswerOrVoteParams(uid,5,mPagePost+""), new ShareAvListParser(), new ICallBack() {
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
        // A successful first load with rows clears both lists before appending, and a load-more
        // appends. A successful empty reply only sets the end flag and leaves existing rows, even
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
            // On failure the server tip is shown, and the rows and the end-of-list flag stay
            // unchanged. A failed load-more steps the page back so it is asked for again.
            if(isLoadMore){
                mPagePost--;
            }
            new ToastView(baseParser.getTips()).showCenter();
        }
        isLoading = false;
        // The empty view follows dataList after every response, so a failed first load shows it.
        if(dataList.size() == 0){
            showEmptyView();
        }else{
            hideEmptyView();
        }
    }
}
