/*
 * Lists the current user's favourites of type "2" (question-and-vote posts) in a pull-up-to-load
 * list, 20 items per page. initView sets up the list and adapter and then requests page 1. Each
 * pull-up asks for the next page until an empty page marks the end. The response callback appends
 * to both answerList and the adapter, and it switches the empty view on answerList's size. Tapping
 * a row opens AnswersVoteDetailActivity with that post's id.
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
import com.ralmetix.medicalimaging.adapter.usercenter.UserFavoriteAnswerVoteAdapter;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.model.UserPostModel;
import com.ralmetix.medicalimaging.parse.UserPostParser;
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

import org.json.JSONException;
import org.json.JSONObject;

public class UserFavoriteAnswerVoteFragment extends BaseFragment {

    private View rootView;
    private PullToRefreshListView mPostListView;
    private UserFavoriteAnswerVoteAdapter centerAnswerVoteAdapter;
    /**
     * Mirrors what the adapter holds; only its size is read, to choose between the empty view and
     * the list.
     */
    private ArrayList<UserPostModel> answerList = new ArrayList<>();
    /**
     * Set when a page comes back empty, which stops further pull-up requests. Only a mode-0
     * response that has items clears it.
     */
    private boolean isLastPostPage;
    /**
     * The page number of the most recent request. It starts at 1, goes up before each pull-up
     * request, and goes back down if that request fails.
     */
    private int mPagePost = 1;

    public static UserFavoriteAnswerVoteFragment newInstance() {
        UserFavoriteAnswerVoteFragment fragment = new UserFavoriteAnswerVoteFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dynamic_layout, container, false);
        return createView(rootView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        mPostListView = (PullToRefreshListView) rootView.findViewById(R.id.list_dynamic);
        initEmptyView(rootView, mPostListView);
        centerAnswerVoteAdapter = new UserFavoriteAnswerVoteAdapter(getActivity());
        // Only pull-up is enabled, so onPullDownToRefresh below is never expected to do anything.
        mPostListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mPostListView.getRefreshableView().setAdapter(centerAnswerVoteAdapter);
        mPostListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
            }

            @Override
            public void onPullUpToRefresh() {
                if (!isLastPostPage) {
                    // Passes the current page as the mode. It is at least 1 after the first load,
                    // so it is non-zero and requestPostForum moves to the next page. For example,
                    // mPagePost 1 gives a request for page 2.
                    requestPostForum(mPagePost);  //请求数据
                } else {
                    // At the end, the pull indicator is finished at once so it doesn't spin with
                    // no request behind it.
                    mPostListView.onRefreshComplete();
                }
            }
        });
        mPostListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserPostModel response = (UserPostModel) parent.getAdapter().getItem(position);
                // Rows the adapter gives back no model for are ignored.
                if (response != null) {
                    Intent intent = new Intent(getActivity(), AnswersVoteDetailActivity.class);
                    intent.putExtra("post_id", response.getId());
                    startActivity(intent);
                }
            }
        });

        showProgress();
        requestPostForum(0);
    }

    private void requestPostForum(final int mode) {
        // Mode 0 restarts at page 1; any other value is only a signal to advance by one page.
        if (mode == 0) {
            mPagePost = 1;
        } else {
            mPagePost++;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", UserData.getUid(getActivity()));
            // Type "2" selects this tab's kind of favourite on the shared favorite_list endpoint.
            jsonObject.put("type", "2");
            jsonObject.put("page_size", "20");
            jsonObject.put("page", mPagePost);
        } catch (JSONException e) {
            // A JSON error is only logged, and the request is still sent with whatever fields were
            // put before it.
            e.printStackTrace();
        }
        showProgress();
        MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/favorite/favorite_list", HttpParams.getRequestJsonString("forum/favorite/favorite_list", jsonObject), new UserPostParser(UserPostParser.POST_TYPE.FAV_POST), new ICallBack() {

            @Override
            public void onRespose(BaseParser requestBase) {
                // Progress and the pull indicator are cleared before the code is checked, so they
                // end on both success and failure.
                dismissPD();
                mPostListView.onRefreshComplete();
                if (TextUtils.equals(requestBase.getCode(), "0")) {
                    ArrayList<UserPostModel> list = ((UserPostParser)requestBase).getList();
                    // An empty page marks the end but leaves mPagePost advanced and existing rows
                    // in place, even on a mode-0 reload.
                    if (list == null || list.size() <= 0) {
                        isLastPostPage = true;
                    } else {
                        // A first-page load replaces the old rows: both lists are cleared before
                        // the new items are added, so rows are not duplicated.
                        if (mode == 0) {
                            isLastPostPage = false;
                            centerAnswerVoteAdapter.clear();
                            answerList.clear();
                        }
                        answerList.addAll(list);
                        centerAnswerVoteAdapter.addList(list);
                    }
                } else {
                    // A code other than "0" leaves the list untouched, steps a pull-up page back
                    // so it is requested again, and shows the server tip.
                    if (mode != 0) {
                        mPagePost--;
                    }
                    new ToastView(requestBase.getTips()).showCenter();
                }
                // Runs after both outcomes, so a failed first load with nothing cached still shows
                // the empty view.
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
