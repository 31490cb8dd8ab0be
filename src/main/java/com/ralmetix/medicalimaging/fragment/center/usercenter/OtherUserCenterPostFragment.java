/*
 * Shows a paged list of posts written by the user whose id arrives in the fragment arguments, and
 * opens a post's detail screen when a row is tapped. onActivityCreated builds the list and asks
 * for page one. Each pull-up asks for the next page until an empty page sets the end flag. The
 * response callback keeps the page counter, the end flag, mUserPost and the adapter in step, then
 * chooses between the empty view and the list from mUserPost. A tap copies the row into a
 * ThreadListResponse and starts ForumDetailActivity only after the login and verification checks
 * pass.
 */
package com.ralmetix.medicalimaging.fragment.center.usercenter;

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
import com.ralmetix.medicalimaging.adapter.usercenter.OtherUserCenterPostAdapter;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.model.UserPostModel;
import com.ralmetix.medicalimaging.parse.UserPostParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshBase;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class OtherUserCenterPostFragment extends BaseFragment{

    /**
     * Holds the rows on screen; it is filled alongside mUserPost, but the empty-view choice reads
     * mUserPost, so the two must be cleared and appended together.
     */
    private OtherUserCenterPostAdapter adapter;

    /**
     * 全部动态
     */
    private PullToRefreshListView mPostListView;
    /**
     * 是否是最后一页数据标示
     */
    private boolean isLastPostPage;
    /**
     * 全部动态请求页码数
     */
    private int mPagePost = 1;
    /**
     * 用户动态主题对象集合
     */
    private List<UserPostModel> mUserPost = new ArrayList<>();

    private View rootView;

    private String otherId;

    /**
     * The id is stored under "key_id", the key onCreate reads back. Creating the fragment without
     * this factory leaves getArguments() null, and onCreate would throw.
     */
    public static OtherUserCenterPostFragment newInstance(String uid) {
        OtherUserCenterPostFragment fragment = new OtherUserCenterPostFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_id", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        otherId = getArguments().getString("key_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dynamic_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUserVisibleHint(true);
        initView();
        // Mode 0 resets the counter to page 1. It must run after initView because the response
        // callback uses mPostListView and adapter.
        requestPostForum(0);
    }

    private void initView() {
        mPostListView = (PullToRefreshListView) rootView.findViewById(R.id.list_dynamic);
        initEmptyView(rootView, mPostListView);
        adapter = new OtherUserCenterPostAdapter(getActivity());
        // Only pull-up is enabled, so onPullDownToRefresh is left empty and page one is loaded
        // only from onActivityCreated.
        mPostListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mPostListView.getRefreshableView().setAdapter(adapter);
        mPostListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
            }

            @Override
            public void onPullUpToRefresh() {
                // After an empty page has been seen, pull-ups only close the spinner without a
                // request; the flag is cleared again only by a first-page response that has rows.
                if (!isLastPostPage) {
                    requestPostForum(mPagePost);
                } else {
                    mPostListView.onRefreshComplete();
                }
            }
        });
        mPostListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read through the list's own adapter, and the null check skips any row
                // for which that adapter returns no item.
                UserPostModel model = (UserPostModel) parent.getAdapter().getItem(position);
                if (model != null) {
                    forwardToForumDetail(model);
                }
            }
        });
    }

    /**
     * 获取全部发帖信息
     *
     */
    private void requestPostForum(final int mode) {
        // The progress shown here is closed by dismissPD at the top of the response callback, on
        // success and failure alike.
        showProgress();
        // The page counter moves before the request is sent. For example, after pages 1 and 2 have
        // loaded, a pull-up asks for page 3. A failed next-page response moves it back; an empty
        // one does not.
        if (mode == 0) {
            mPagePost = 1;
        } else {
            mPagePost++;
        }
        // Asks for otherId's posts, 20 per page, using the page number just set above; the parser
        // is built for the POST type.
        MedicalRequest medicalRequest = new MedicalRequest<UserPostParser>(ConstantsNew.BASE_URL + "forum/post/my_post_list",
                HttpParams.getUserPostForum(otherId, mPagePost, 20),
                new UserPostParser(UserPostParser.POST_TYPE.POST),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        dismissPD();
                        mPostListView.onRefreshComplete();
                        // Only code "0" counts as success; any other code goes to the toast branch
                        // with the server's tips text.
                        if (TextUtils.equals(parser.getCode(), "0") ) {
                            ArrayList<UserPostModel> list = ((UserPostParser) parser).getList();
                            // An empty list marks the last page whatever the mode, and because
                            // clearing happens only inside this branch, a first-page reload that
                            // returns nothing leaves the rows already shown in place.
                            if (list != null && list.size() > 0) {
                                if (mode == 0) {
                                    isLastPostPage = false;
                                    adapter.clear();
                                    mUserPost.clear();
                                }
                                mUserPost.addAll(list);
                                adapter.addList(list);
                            } else {
                                isLastPostPage = true;
                            }
                        } else {
                            // For mode 0 the counter stays at 1, since the first page is always
                            // requested as page 1.
                            if (mode != 0) {
                                mPagePost--;
                            }
                            ToastView view = new ToastView(parser.getTips());
                            view.showCenter();
                        }
                        // Decided after every response, failures included, so a failed first load
                        // with no earlier rows still shows the empty view.
                        if (mUserPost.size() == 0) {
                            showEmptyView();
                        } else {
                            hideEmptyView();
                        }
                    }
                });
        HttpUtil.addRequest(medicalRequest);
    }

    /**
     * 前往帖子详情页
     */
    private void forwardToForumDetail(UserPostModel aUserComment) {
        // When checkLogin returns false, this method does nothing more; a logged-in user who fails
        // the post verification check is sent to the verification screen instead.
        if (UserUtil.checkLogin(getActivity())) {
            if (UserBusinessUtils.isVerifyedPost()) {
                String post_type_extend = aUserComment.getPost_type_extend();
                Intent aIntent = new Intent();
                aIntent.setClass(getActivity(), ForumDetailActivity.class);
                // The detail screen receives the post under the "forum_item" extra, in the
                // thread-list shape built below.
                aIntent.putExtra("forum_item", getThreadListResponse(aUserComment));
                startActivity(aIntent);
            } else {
                JumpUtil.intentVerifyInfoFragment(getActivity());
            }
        }
    }

    /**
     * Copies nine fields from the post; every other field of the new ThreadListResponse keeps its
     * default value.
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
        aThreadListResponse.setPost_type_extend(aUserComment.getPost_type_extend());
        return aThreadListResponse;
    }
}
