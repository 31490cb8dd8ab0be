/*
 * Shows the signed-in user's content summary: two grids of lesion-case posts and replies, plus
 * counts of vote/Q&A posts and replies, with each section hidden when its count is zero. After the
 * view is built, onActivityCreated shows progress and starts a chain of three requests: the post
 * list, then (from its callback) the reply list, then (from that callback) the count info. Each
 * step moves on to the next even when its response code is not "0", and only shows the server
 * tips, but the first two stop the chain once the fragment has no activity. The last step decides
 * the combined empty view from all four counts held in fields and dismisses the progress. Tapping
 * a grid item opens a detail screen for verified users, and tapping a section header opens the
 * full list for that kind of content.
 */
package com.ralmetix.medicalimaging.fragment.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.usercenter.UserCommentsActivity;
import com.ralmetix.medicalimaging.activity.usercenter.UserThreadsActivity;
import com.ralmetix.medicalimaging.adapter.usercenter.UserThreadAdapter;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoCount;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.model.UserPostModel;
import com.ralmetix.medicalimaging.parse.UserCountInfoParser;
import com.ralmetix.medicalimaging.parse.UserPostParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.MyGridView;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserContentFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    private MyGridView mMyGv_FaTie;
    private MyGridView mMyGv_Comment;
    private LinearLayout ll_main;
    private LinearLayout mLl_FaTie;
    private LinearLayout mLl_Comment;
    private LinearLayout mLl_QA_post;
    private LinearLayout mLl_QA_comment;

    private TextView tv_post;
    private TextView tv_comment;
    private TextView tv_QA_post;
    private TextView tv_QA_comment;

    /**
     * Filled by the three response callbacks and read together at the end of getUserCount; all
     * start at 0, so a count whose request did not succeed keeps its last value and counts as
     * empty on the first load.
     */
    private int mCasePostCount;
    private int mCaseCommentCount;
    private int mQAVPostCount;
    private int mQAVCommitCount;

    /**
     * Each list backs one grid through its adapter, and the item click listeners index these lists
     * by position, so they are only refilled in place (clear then addAll) and never reassigned,
     * which the final modifier enforces.
     */
    private final List<UserPostModel> mUserComments = new ArrayList<>();
    private final List<UserPostModel> mUserFaties = new ArrayList<>();

    private UserThreadAdapter mCommentAdapter;
    private UserThreadAdapter mFatieAdapter;
    /**
     * The only request kept in a field, so onDestroyView can cancel it; the two list requests are
     * not held.
     */
    SimpleRequest requestCount;


    public UserContentFragment() {
    }


    public static UserContentFragment newInstance() {
        UserContentFragment fragment = new UserContentFragment();
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_usercenter_content, container, false);
        // Views are looked up in initView before initEmptyView runs, because initEmptyView is
        // given ll_main, which is null until initView sets it.
        initView();
        initEmptyView(mView, ll_main);
        return mView;
    }

    private void initView() {
        ll_main = (LinearLayout) mView.findViewById(R.id.ll_content_total);
        mLl_FaTie = (LinearLayout) mView.findViewById(R.id.ll_lesion_case_send_posts);
        mLl_Comment = (LinearLayout) mView.findViewById(R.id.ll_lesion_case_reply_posts);
        mLl_QA_post = (LinearLayout) mView.findViewById(R.id.ll_vote_qa_send);
        mLl_QA_comment = (LinearLayout) mView.findViewById(R.id.ll_vote_qa_reply);

        tv_post = (TextView) mView.findViewById(R.id.tv_lesion_case_send_posts);
        tv_comment = (TextView) mView.findViewById(R.id.tv_lesion_case_reply_posts);
        tv_QA_post = (TextView) mView.findViewById(R.id.tv_vote_qa_send);
        tv_QA_comment = (TextView) mView.findViewById(R.id.tv_vote_qa_reply);

        mMyGv_FaTie = (MyGridView) mView.findViewById(R.id.gv_lesion_case_send_posts);
        mMyGv_Comment = (MyGridView) mView.findViewById(R.id.gv_lesion_case_reply_posts);
        // The click position maps straight into mUserFaties, which the adapter was built from, so
        // the grid and the list hold the same items in the same order.
        mMyGv_FaTie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                forwardToForumDetail(getActivity(), mUserFaties.get(position));
            }
        });

        mMyGv_Comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                forwardToForumDetail(getActivity(), mUserComments.get(position));
            }
        });

        mLl_FaTie.setOnClickListener(this);
        mLl_Comment.setOnClickListener(this);

         mLl_QA_post.setOnClickListener(this);
        mLl_QA_comment.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Progress is shown here and dismissed only in the count callback at the end of the
        // request chain.
        showProgress();
        requestPostForum();
    }


    /**
     * 跳到帖子详情
     *
     * @param mContext
     * @param aUserComment
     */
    public void forwardToForumDetail(Activity mContext, UserPostModel aUserComment) {
        // Unverified users are sent to the verification screen instead of any detail page.
        if (!UserBusinessUtils.isVerifyedPost()) {
            JumpUtil.intentVerifyInfoFragment(getActivity());
        } else {
            String post_type = aUserComment.getPost_type_extend();
            Intent aIntent = new Intent();
            // A post_type_extend of "4" or "5" opens the vote/answer detail screen; any other
            // value, including null or empty, opens the normal forum detail. For example, "5" goes
            // to AnswersVoteDetailActivity and "1" goes to ForumDetailActivity.
            if (!TextUtils.isEmpty(post_type) && (TextUtils.equals(post_type, "4") || TextUtils.equals(post_type, "5"))) {
                aIntent.setClass(mContext, AnswersVoteDetailActivity.class);
            } else {
                aIntent.setClass(mContext, ForumDetailActivity.class);
            }
            // Both detail screens get the post under the "forum_item" extra as a
            // ThreadListResponse, so the user post is converted first.
            aIntent.putExtra("forum_item", getThreadListResponse(aUserComment));
            mContext.startActivity(aIntent);
        }
    }

    /**
     * Builds the thread object by carrying over nine fields of the user post: time, aspect ratio,
     * author id and name, comment count, id, message, images and post type; anything not set here
     * keeps the value of a new ThreadListResponse.
     */
    private ThreadListResponse getThreadListResponse(UserPostModel aUserComment) {
        ThreadListResponse aThreadListResponse = new ThreadListResponse();
        aThreadListResponse.setAddtime(aUserComment.getAddtime());
        aThreadListResponse.setAspect_ratio(aUserComment.getAspect_ratio());
        aThreadListResponse.setAuthor_id(aUserComment.getAuthor_id());
        aThreadListResponse.setAuthor_name(aUserComment.getAuthor_name());
        aThreadListResponse.setComment_count(aUserComment.getComment_count());
        aThreadListResponse.setId(aUserComment.getId());
        aThreadListResponse.setMessage(aUserComment.getMessage());
        aThreadListResponse.setPost_imgs(aUserComment.getPost_imgs());
        aThreadListResponse.setPost_type(aUserComment.getPost_type());
        return aThreadListResponse;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both lesion-case headers open a full list activity for the current uid, passing the
            // screen title as an extra.
            case R.id.ll_lesion_case_send_posts:  //病例发帖
                Intent userThreadIntent = new Intent(getActivity(), UserThreadsActivity.class);
                userThreadIntent.putExtra("uid", UserData.getUid(getActivity()));
                userThreadIntent.putExtra("title", "病例发帖");
                startActivity(userThreadIntent);
                break;
            case R.id.ll_lesion_case_reply_posts:  //病例回复
                Intent usersCommentIntent = new Intent(getActivity(), UserCommentsActivity.class);
                usersCommentIntent.putExtra("uid", UserData.getUid(getActivity()));
                usersCommentIntent.putExtra("title", "病例回帖");
                startActivity(usersCommentIntent);
                break;

            case R.id.ll_vote_qa_send:  //投票问答发布
                JumpUtil.intentToUserAnswerOrVoteAct(getActivity(), UserData.getUid(getActivity()), 4, "问答投票发布");
                break;

            case R.id.ll_vote_qa_reply:  //投票问答回复
                JumpUtil.intentToUserQACommits(getActivity(), UserData.getUid(getActivity()), "问答投票回帖");
                break;
        }
    }

    /**
     * 客户端发帖列表
     */
    private void requestPostForum() {
        MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.BASE_URL + "forum/post/my_post_list",
                HttpParams.getUserPostForum(UserData.getUid(getActivity()), 1, 8),
                new UserPostParser(UserPostParser.POST_TYPE.POST),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        // A callback that arrives after the fragment lost its activity is ignored
                        // and does not start the next request, so the chain ends there.
                        if (getActivity() != null) {

                            // Only code "0" replaces the list; otherwise the old items and count
                            // stay and the server tips are shown.
                            if (TextUtils.equals(parser.getCode(), "0")) {
                                mCasePostCount = ((UserPostParser) parser).getCount();
                                ArrayList<UserPostModel> userPosts = ((UserPostParser) parser).getList();
                                mUserFaties.clear();
                                mUserFaties.addAll(userPosts);
                                loadFaties();
                            } else {
                                ToastView view = new ToastView(parser.getTips());
                                view.showCenter();
                            }
                            // The reply request follows the post response whatever its code, so
                            // the order is posts, then replies, then counts.
                            requestCommentsForum();
                        }
                    }
                }
        );
        HttpUtil.addRequest(medicalRequest);
    }


    /**
     * 客户端回复
     */
    private void requestCommentsForum() {
        MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.BASE_URL + "forum/post/comment_post_list",
                HttpParams.getUserCommentsForum(UserData.getUid(getActivity()), null, 8),
                new UserPostParser(UserPostParser.POST_TYPE.REPLY_POST),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        if (getActivity() != null) {
                            // Same handling as the post list: code "0" replaces mUserComments and
                            // redraws, otherwise the tips are shown, and either way the count
                            // request follows.
                            if (TextUtils.equals(parser.getCode(), "0")) {
                                ArrayList<UserPostModel> userComments = ((UserPostParser) parser).getList();
                                mCaseCommentCount = ((UserPostParser) parser).getCount();
                                mUserComments.clear();
                                mUserComments.addAll(userComments);
                                loadComments();
                            } else {
                                ToastView view = new ToastView(parser.getTips());
                                view.showCenter();
                            }
                            getUserCount();
                        }
                    }
                }
        );
        HttpUtil.addRequest(medicalRequest);
    }

    private void loadFaties() {
        // A zero count hides the whole section; otherwise the title shows the count, so 12 posts
        // gives "病例发帖(12)".
        if (mCasePostCount == 0) {
            mLl_FaTie.setVisibility(View.GONE);
        } else {
            tv_post.setText("病例发帖(" + mCasePostCount + ")");
            mLl_FaTie.setVisibility(View.VISIBLE);
        }
        // The adapter is created on the first load and reused after that. It is set on the grid
        // on every load, because the grid is a new one after the view is recreated.
        if (mFatieAdapter == null) {
            mFatieAdapter = new UserThreadAdapter(getActivity(),mUserFaties);
            mMyGv_FaTie.setAdapter(mFatieAdapter);
        } else {
            mFatieAdapter.setList(mUserFaties);
            mFatieAdapter.notifyDataSetChanged();
            mMyGv_FaTie.setAdapter(mFatieAdapter);
        }
    }

    private void loadComments() {
        // Mirrors loadFaties for replies: the section hides at a zero count and otherwise its
        // title shows the count, and the adapter is created once and reattached on later loads.
        if (mCaseCommentCount == 0) {
            mLl_Comment.setVisibility(View.GONE);
        } else {
            tv_comment.setText("病例回帖(" + mCaseCommentCount + ")");
            mLl_Comment.setVisibility(View.VISIBLE);
        }
        if (mCommentAdapter == null) {
            mCommentAdapter = new UserThreadAdapter(getActivity(),mUserComments);
            mMyGv_Comment.setAdapter(mCommentAdapter);
        } else {
            mCommentAdapter.setList(mUserComments);

            mCommentAdapter.notifyDataSetChanged();
            mMyGv_Comment.setAdapter(mCommentAdapter);
        }
    }

    /**
     * 获取用户问答投票统计信息
     */
    private void getUserCount() {
        // The request body carries only observer_id, set to the current uid.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("observer_id", UserData.getUid(getActivity()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestCount = new SimpleRequest("forum/post/user_count_info", jsonObject,
                new UserCountInfoParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Both vote/Q&A counts come from one UserInfoCount. Each label is set first, then
                // its section is hidden when the count is 0, so 3 published and 0 replies shows
                // "问答投票发布(3)" and hides the reply section.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    UserCountInfoParser userCountInfoParser = (UserCountInfoParser) parser;
                    UserInfoCount userInfoCount = userCountInfoParser.getUserInfoCount();
                    mQAVPostCount = userInfoCount.getPublish_qv_count();
                    tv_QA_post.setText("问答投票发布(" + mQAVPostCount + ")");
                    if (mQAVPostCount == 0) {
                        mLl_QA_post.setVisibility(View.GONE);
                    } else {
                        mLl_QA_post.setVisibility(View.VISIBLE);
                    }
                    mQAVCommitCount = userInfoCount.getUser_qv_count();
                    tv_QA_comment.setText("问答投票回帖(" + mQAVCommitCount + ")");
                    if (mQAVCommitCount == 0) {
                        mLl_QA_comment.setVisibility(View.GONE);
                    } else {
                        mLl_QA_comment.setVisibility(View.VISIBLE);
                    }
                }
                // The empty view appears only when all four counts are 0, including the two case
                // counts from earlier steps; when the count response is not "0", the vote/Q&A
                // counts keep their previous values for this check.
                if (mCasePostCount == 0 && mCaseCommentCount == 0 && mQAVPostCount == 0 &&
                        mQAVCommitCount == 0) {
                    setTipsText("还没有任何内容，快去发帖吧~");
                    showEmptyView(false);
                } else {
                    hideEmptyView();
                }
                // Ends the progress shown in onActivityCreated, whatever the response code.
                dismissPD();
            }
        });
        HttpUtil.addRequest(requestCount);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(requestCount != null) {
            // Only the count request is cancelled; requestCount stays null if the chain never
            // reached getUserCount.
            requestCount.cancel();
        }
    }
}
