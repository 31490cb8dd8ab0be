/*
 * Lists another user's answers and votes, loading more pages as the user pulls up, and opens
 * AnswersVoteDetailActivity for a tapped row. The user id comes from the "key_id" argument;
 * requestPostForum sends it with a page number to the vote-option endpoint and passes each
 * non-empty page both to the adapter and to answerList. The adapter holds the rows the list draws,
 * while answerList is read only to decide whether the empty view shows. mPagePost and
 * isLastPostPage link the pull listener to the callback so that each pull asks for the right page.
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
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.adapter.usercenter.OtherUserCenterAnswerVoteAdapter;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.AnswerVoteParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshBase;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Show answer or vote of users
 */

public class OtherUserCenterAnswerVoteFragment extends BaseFragment {
    private View rootView;
    private PullToRefreshListView mPostListView;
    private OtherUserCenterAnswerVoteAdapter centerAnswerVoteAdapter;
    private ArrayList<ThreadListResponse> answerList = new ArrayList<>();
    private boolean isLastPostPage;
    private int mPagePost = 1;
    private String otherId;

    public static OtherUserCenterAnswerVoteFragment newInstance(String uid) {
        OtherUserCenterAnswerVoteFragment fragment = new OtherUserCenterAnswerVoteFragment();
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

        this.rootView = inflater.inflate(R.layout.dynamic_layout, container, false);
        return createView(rootView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        otherId = getArguments().getString("key_id");
        // The view is set up here, but the first request waits for lazyLoad, so the list stays
        // empty until the base class calls that method.
        initView();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Each call reloads from page 1; the adapter and answerList are cleared only once the new
        // page turns out to have items.
        requestPostForum(0);
    }

    private void initView() {
        mPostListView = (PullToRefreshListView) rootView.findViewById(R.id.list_dynamic);
        initEmptyView(rootView, mPostListView);
        centerAnswerVoteAdapter = new OtherUserCenterAnswerVoteAdapter(getActivity());
        // Pull-down is not enabled, so its callback stays empty and page 1 is requested only
        // through lazyLoad.
        mPostListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mPostListView.getRefreshableView().setAdapter(centerAnswerVoteAdapter);
        mPostListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
            }

            @Override
            public void onPullUpToRefresh() {
                // After an empty page, a pull only ends the refresh animation until a page-1
                // reload brings items again.
                if (!isLastPostPage) {
                    requestPostForum(mPagePost);
                } else {
                    mPostListView.onRefreshComplete();
                }
            }
        });
        mPostListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The item is read through the parent's adapter rather than
                // centerAnswerVoteAdapter, so if the ListView wraps it to add header or footer
                // rows the position still maps correctly, and rows without data give null, which
                // is skipped.
                Object object = parent.getAdapter().getItem(position);
                if (object != null) {
                    ThreadListResponse forum = (ThreadListResponse) object;
                    Intent intent = new Intent(getActivity(), AnswersVoteDetailActivity.class);
                    // ThreadListResponse is sent as an extra, so it must stay Serializable or
                    // Parcelable for this putExtra to compile.
                    intent.putExtra("forum_item", forum);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * mode 0 resets to page 1, and any other value moves one page forward. For example, with
     * mPagePost at 2 a pull passes 2 and page "3" is sent; an error code brings the counter back
     * to 2, while an empty page leaves it at 3 and sets isLastPostPage.
     */
    private void requestPostForum(final int mode) {
        showProgress();
        if (mode == 0) {
            mPagePost = 1;
        } else {
            mPagePost += 1;
        }
        MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.BASE_URL + "forum/specialist_post/vote_option_by_user",
                HttpParams.getUserAnswerOrVoteParams(otherId, 4, String.valueOf(mPagePost)),
                new AnswerVoteParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser response) {
                dismissPD();
                mPostListView.onRefreshComplete();
                if (TextUtils.equals(response.getCode(), "0")) {
                    AnswerVoteParser parser = (AnswerVoteParser) response;
                    // The cast assumes the parser's list is an ArrayList; any other List type
                    // throws ClassCastException here.
                    ArrayList<ThreadListResponse> list = (ArrayList<ThreadListResponse>) parser.getAnswerVoteParserList();
                    if (list != null && list.size() > 0) {
                        if (mode == 0) {
                            isLastPostPage = false;
                            centerAnswerVoteAdapter.clear();
                            answerList.clear();
                        }
                        answerList.addAll(list);
                        // Only the new page is handed to addList, while answerList collects every
                        // page so that its size reflects what has been loaded.
                        centerAnswerVoteAdapter.addList(list);

                    } else {
                        isLastPostPage = true;
                    }
                } else {
                    if (mode != 0) {
                        mPagePost -= 1;
                    }
                    new ToastView(response.getTips())
                            .showCenter();
                }
                // This runs after success and failure alike, so a failed next page keeps the
                // earlier rows and keeps the empty view hidden.
                if (answerList.size() == 0) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }
}
