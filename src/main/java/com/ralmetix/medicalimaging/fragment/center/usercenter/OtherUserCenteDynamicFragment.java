/*
 * Shows another user's activity feed as a list that grows a page at a time when the user pulls up
 * at the bottom. The user id comes from the "key_id" argument set by newInstance, and
 * requestPostForum sends it with a page number to the event-list endpoint. Its callback appends
 * each non-empty page to mDynamicList, passes that list to the adapter, and shows or hides the
 * empty view based on the list's size. mPagePost and isLastPostPage are shared by the pull
 * listener and the callback, and together they decide which page is asked for next.
 */
package com.ralmetix.medicalimaging.fragment.center.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.forum.CommunityDynamicAdapter;
import com.ralmetix.medicalimaging.bean.forum.CommunityDynamicBean;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.CommunityDynamicParser;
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
import java.util.List;

public class OtherUserCenteDynamicFragment extends BaseFragment implements CommunityDynamicAdapter.OnCommentJumpListener {

    private View rootView;
    private PullToRefreshListView mPostListView;
    private CommunityDynamicAdapter mDynamicAdapter;
    private boolean isLastPostPage;
    private List<CommunityDynamicBean> mDynamicList = new ArrayList<>();
    private int mPagePost = 1;
    private String otherId;

    /**
     * The user id is stored under "key_id", the key that onCreate and onActivityCreated read; a
     * fragment built without arguments makes those reads throw NullPointerException.
     */
    public static OtherUserCenteDynamicFragment newInstance(String uid) {
        OtherUserCenteDynamicFragment fragment = new OtherUserCenteDynamicFragment();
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
        // initView must run first, because the request callback uses the list view, adapter and
        // empty view that it sets up.
        initView();
        requestPostForum(0);
    }


    private void initView() {
        mPostListView = (PullToRefreshListView) rootView.findViewById(R.id.list_dynamic);
        initEmptyView(rootView, mPostListView);
        mDynamicAdapter = new CommunityDynamicAdapter(getActivity(), this);
        // Only pull-up is enabled, so the pull-down callback stays empty and page 1 is requested
        // only from onActivityCreated.
        mPostListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mPostListView.getRefreshableView().setAdapter(mDynamicAdapter);
        mPostListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
            }

            @Override
            public void onPullUpToRefresh() {
                // After a response with no items, a pull just ends the refresh animation instead
                // of sending another request.
                if (!isLastPostPage) {
                    requestPostForum(mPagePost);
                } else {
                    mPostListView.onRefreshComplete();
                }
            }
        });

    }

    /**
     * mode is only compared with 0: 0 reloads page 1, and any other value asks for the next page.
     * After the first load mPagePost is 1; a pull passes 1, the page becomes 2 and is sent, and if
     * the code is not "0" it drops back to 1, so the next pull asks for 2 again.
     */
    private void requestPostForum(final int mode) {
        showProgress();
        // The page number changes before the request is sent; the callback moves it back only
        // when a next-page request returns an error code.
        if (mode == 0) {
            mPagePost = 1;
        } else {
            mPagePost += 1;
        }
        MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.BASE_URL + "usereventlog/get_user_event_list",
                HttpParams.getOtherDynamicParams(otherId, String.valueOf(mPagePost)),
                new CommunityDynamicParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser response) {
                dismissPD();
                mPostListView.onRefreshComplete();
                // TextUtils.equals treats a null code as a failure instead of throwing.
                if (TextUtils.equals(response.getCode(), "0")) {
                    CommunityDynamicParser parser = (CommunityDynamicParser) response;
                    List<CommunityDynamicBean> list = parser.getmCommunityDynamicBeans();
                    if (list != null && list.size() > 0) {
                        // Only a page-1 load that brings items clears the old rows and lifts the
                        // end-of-list flag.
                        if (mode == 0) {
                            isLastPostPage = false;
                            mDynamicList.clear();
                        }
                        mDynamicList.addAll(list);
                        mDynamicAdapter.setList(mDynamicList);
                        mDynamicAdapter.notifyDataSetChanged();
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
                // The check uses the accumulated list, so a failed or empty next page keeps the
                // earlier rows and keeps the empty view hidden.
                if (mDynamicList.size() == 0) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }


    @Override
    public void OnCommentJump(String feedId, String reply_name, String reply_id, int position) {
    }


}
