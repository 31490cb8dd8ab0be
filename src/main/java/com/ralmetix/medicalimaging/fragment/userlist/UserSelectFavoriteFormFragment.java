/*
 * Lists the user's favorited threads page by page and lets the user pick one to send back to the
 * calling activity. onActivityCreated builds the list and fires the first request. Each pull-up
 * asks for the next page through requestData, whose callback hands the parsed rows to
 * handleRespose. The page counter, the end-of-list flag and dataList are shared between the
 * request and response paths. Tapping a row opens a confirm dialog, and confirming packs the
 * thread into a RESULT_OK intent and finishes the host activity.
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
import com.ralmetix.medicalimaging.adapter.chat.SharePostAnswerVoteAdapter;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.ShareAvListParser;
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
 * 我收藏的贴子
 */
public class UserSelectFavoriteFormFragment extends BaseFragment {

    private PullToRefreshListView mPostListView;
    private SharePostAnswerVoteAdapter adapter;
    /**
     * Set by a successful reply with no rows. While set, a pull-up sends no request, and only a
     * first load that returns rows clears it.
     */
    private boolean isLastPostPage;
    /**
     * One-based page number sent with each request. It moves up before a load-more and back down
     * if that load fails.
     */
    private int mPagePost = 1;
    private String uid;
    protected boolean isLoading = false;
    /**
     * Mirrors the rows given to the adapter and is read only to choose between the empty view and
     * the list.
     */
    private List<ThreadListResponse> dataList = new ArrayList<>();
    private View rootView;
    /**
     * Optional prompt from the arguments. When it is non-empty it replaces the built-in dialog
     * message.
     */
    private String msg;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an arguments Bundle, since getArguments() returning null would throw here. uid is
        // sent as user_id in every request.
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
        // initView must run first because the response callback uses mPostListView and the adapter
        // it creates. showProgress is closed by dismissPD in that callback.
        initView();
        showProgress();
        requestData(false);
    }

    private void requestData(final boolean isLoadMore){
        // A first load resets to page 1, and a load-more steps forward, for example from 2 to 3,
        // before the body is built so that the new number is sent.
        if(!isLoadMore){
            mPagePost=1;
        }else{
            mPagePost++;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id",uid);
            jsonObject.put("type","0");
            jsonObject.put("page", mPagePost);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint path is both appended to BASE_URL and passed to HttpParams to build the
        // body. ShareAvListParser turns the reply into a List<ThreadListResponse>.
        MedicalRequest<List<ThreadListResponse>> medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/favorite/favorite_list",
                HttpParams.getRequestJsonString("forum/favorite/favorite_list", jsonObject), new ShareAvListParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser baseParser) {
                // The progress and the pull-up spinner are closed before the rows are merged, on
                // success and failure alike.
                dismissPD();
                mPostListView.onRefreshComplete();
                handleRespose(baseParser, isLoadMore);
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }

    private void initView() {
        mPostListView = (PullToRefreshListView) rootView.findViewById(R.id.list_dynamic);
        initEmptyView(rootView, mPostListView);
        // Only pull-up is enabled, so the pull-down handler stays empty.
        mPostListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        adapter = new SharePostAnswerVoteAdapter(getActivity());
        mPostListView.getRefreshableView().setAdapter(adapter);
        mPostListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh() {
            }

            @Override
            public void onPullUpToRefresh() {
                // Past the last page no request is sent, so the spinner has to be stopped here.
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

    /**
     * Only the positive button goes on to setResultData. The negative one just closes the dialog.
     */
    public void sharePostDialog(final ThreadListResponse model) {
        String title="提示";
        String msg="您确定发送该帖到当前聊天吗?";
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
        // post_type_extend "4" or "5" sends custom_type "5" with the subject and one of two fixed
        // drawable URIs. Any other value, null included, sends custom_type "1" with the body and
        // the first image or "". For example, "4" gives custom_type "5", the first URI and the
        // subject.
        String custom_type="1";
        String url="";
        String postTypeExtend=model.getPost_type_extend();
        String message="";
        if(TextUtils.equals(postTypeExtend,"5") || TextUtils.equals(postTypeExtend,"4")){
            custom_type="5";
            if(TextUtils.equals("4",postTypeExtend)){
                url="drawable://2130838177";
            }else{
                url="drawable://2130838309";
            }
            message=model.getSubject();
        }else{
            url=model.getPost_imgs().isEmpty() ? "" : model.getPost_imgs().get(0);
            message=model.getMessage();
        }
        Intent intent = new Intent();
        intent.putExtra("post_id", model.getId());
        intent.putExtra("url", url);
        intent.putExtra("message", message);
        intent.putExtra("custom_type", custom_type);
        // The extras reach the caller through setResult, and finish closes the host activity so
        // that the result is delivered.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * 处理结果
     */
    private void handleRespose(BaseParser baseParser, boolean isLoadMore) {
        // A successful first load with rows clears both lists before appending, so it replaces
        // what was shown, while a load-more appends. A successful empty reply only marks the end
        // and leaves the existing rows in place, even on a first load.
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
            // On failure the server tip is shown, and the rows and isLastPostPage stay unchanged.
            // A failed load-more steps the page back so it is asked for again.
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
