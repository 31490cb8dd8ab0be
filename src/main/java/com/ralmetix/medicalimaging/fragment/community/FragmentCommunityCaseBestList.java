/*
 * Shows a paged, pull-to-refresh list of community posts, requested from the url argument with a
 * JSON object built from the param argument plus a page number. requestData tracks the page to
 * request and the page before it, so an empty or failed reply rolls the counter back. The first
 * page can also carry experts, shown in a horizontal header row above the posts. Tapping a post
 * opens a detail screen after login and verification checks, and tapping an expert opens that
 * user's page. A host can register OnTouchViewPagerListener to receive the header's recycler view.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.adapter.ExpertRecommendAdapter;
import com.ralmetix.medicalimaging.adapter.forum.UserForumListAdapterV2;
import com.ralmetix.medicalimaging.bean.CommunityExpert;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.parse.CommunityTotalDataParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.RecylerViewInViewPager;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCommunityCaseBestList extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener,
        ExpertRecommendAdapter.OnItemClickListener {

    /**
     * The page to request. It starts at 1 and goes back to 1 on each fresh load.
     */
    private int mRequestPage = 1;
    /**
     * The value of mRequestPage before the latest increment, restored when a page fails or comes
     * back empty.
     */
    private int mCurrentPage;
    private SimpleRequest mRequest;
    private String param;
    private String url;
    /**
     * Only a first fragment forces its visible hint on in onActivityCreated. It reads true when
     * the argument is absent.
     */
    private boolean isFirstFragment = true;
    private UserForumListAdapterV2 mAdapter;

    private MyPtrFrameLayout myPtrFrameLayout;
    private View mView;
    private View expertView;
    private ExpertRecommendAdapter expertAdapter;
    private RecylerViewInViewPager recyler;
    private OnTouchViewPagerListener touchViewPagerListener;

    /**
     * Replaced by the first page's expert list and indexed directly by expert item clicks.
     */
    private List<CommunityExpert> expertsList = new ArrayList<>();

    public static FragmentCommunityCaseBestList newInstance(String param, String url, boolean isFirstFragment) {
        FragmentCommunityCaseBestList subscribe = new FragmentCommunityCaseBestList();
        Bundle bundle = new Bundle();
        bundle.putString("key_content", param);
        bundle.putString("key_url", url);
        bundle.putBoolean("key_type", isFirstFragment);
        subscribe.setArguments(bundle);
        return subscribe;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced without a check, so instances are expected to come from
        // newInstance.
        param = getArguments().getString("key_content");
        url = getArguments().getString("key_url");
        isFirstFragment = getArguments().getBoolean("key_type", true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_subscribe, container, false);
        // initView must run before initEmptyView, because it looks up the pull-to-refresh frame
        // that initEmptyView is given.
        initView(inflater);
        initEmptyView(mView, myPtrFrameLayout);
        return createView(mView);
    }

    private void initView(LayoutInflater inflater) {
        myPtrFrameLayout = (MyPtrFrameLayout) mView.findViewById(R.id.community_ptr_frame);
        mListView = (ListView) mView.findViewById(android.R.id.list);
        // The footer is added here, before onActivityCreated sets the adapter.
        mListView.addFooterView(onCreateFooterView(inflater));
        mListView.setOnItemClickListener(this);
        // Image loading pauses during flings but not during touch scrolling, and mOnScrollListener
        // still receives every scroll event.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFirstFragment) {
            setUserVisibleHint(true);
        }
        // The adapter and the refresh handler are only set up while attached to an activity.
        if (getActivity() != null) {
            mAdapter = new UserForumListAdapterV2(getActivity());
            mListView.setAdapter(mAdapter);
            setLoadMoreState(false, -3);
            myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Pulling down reloads from page 1.
                    requestData(false);
                }
            });
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        showProgress();
        requestData(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMUtil.onPageEnd("video_list_view");
    }

    @Override
    public void onResume() {
        super.onResume();
        UMUtil.onPageStart("video_list_view");
    }

    @Override
    public void requestMoreData() {
        // Marks the list as loading more before asking for the next page.
        setLoadMoreState(true, 0);
        requestData(true);
    }

    protected void requestData(boolean isLoadMore) {
        if (isLoadMore) {
            // For example, after page 1 a load-more sets mCurrentPage to 1 and mRequestPage to 2,
            // then requests page 2. If page 2 is empty, mRequestPage returns to 1, so the next
            // load-more asks for page 2 again.
            mCurrentPage = mRequestPage;
            mRequestPage++;
        } else {
            mCurrentPage = 1;
            mRequestPage = 1;
            // A fresh load cancels the previous request before starting page 1.
            if (mRequest != null) {
                mRequest.cancel();
            }
        }
        if (isLoadingMore() && mCurrentPage == mRequestPage && isLoadMore) {
            setLoadMoreState(true, -3);
        } else if (!TextUtils.isEmpty(url)) {
            createRequest(mRequestPage);
            // createRequest stores the new request in mRequest, which is what gets queued here and
            // cancelled later.
            HttpUtil.addRequest(mRequest);
        }
    }

    protected SimpleRequest createRequest(final int page) {
        JSONObject jsonObject = null;
        try {
            // If param is not valid JSON object text, the exception is printed and jsonObject
            // stays null for the request.
            jsonObject = new JSONObject(param);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRequest = new SimpleRequest<CommunityTotalDataParser>(url,
                jsonObject, new CommunityTotalDataParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser baseParser) {
                // Progress, load-more state and the pull-to-refresh spinner are reset whatever the
                // result code.
                dismissPD();
                setLoadMoreState(true, -3);
                myPtrFrameLayout.refreshComplete();
                // Code "0" means success. Any other code rolls the page back and shows the reply's
                // tips text.
                if (TextUtils.equals(baseParser.getCode(), "0")) {
                    // A first page replaces the existing rows.
                    if (page == 1 && mAdapter != null && !mAdapter.isEmpty()) {
                        mAdapter.clear();
                    }
                    CommunityTotalDataParser parser = (CommunityTotalDataParser) baseParser;
                    // Experts are read only from page 1. An empty or missing list keeps the
                    // previous header and expertsList.
                    if (page == 1) {
                        List<CommunityExpert> experts = parser.getCommunityExpertList();
                        if (experts != null && experts.size() > 0) {
                            expertsList = experts;
                            addHeaderView(expertsList);
                        }
                    }
                    List<ThreadListResponse> list = parser.getThreadListResponses();
                    if (list != null && list.size() != 0) {
                        mAdapter.setList(list);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // On an empty page the counter rolls back, so the same page is asked for
                        // next time.
                        mRequestPage = mCurrentPage;
                    }
                    // Re-evaluated after each successful reply, so an empty first page shows the
                    // empty tip.
                    emptyView();
                } else {
                    mRequestPage = mCurrentPage;
                    new ToastView(baseParser.getTips()).showCenter();
                }
            }
        });
        return mRequest;
    }

    private void addHeaderView(List<CommunityExpert> expertsList) {
        // The header is built once; later calls only update its adapter.
        if (expertView == null) {
            expertView = LayoutInflater.from(getActivity()).inflate(R.layout.header_video_expert, null);
            recyler = (RecylerViewInViewPager) expertView.findViewById(R.id.recycler);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyler.setLayoutManager(layoutManager);
            recyler.setHasFixedSize(true);

            expertAdapter = new ExpertRecommendAdapter();
            expertAdapter.setOnItemClickListener(this);
            recyler.setAdapter(expertAdapter);
            if (touchViewPagerListener != null) {
                // The host receives the recycler only if it registered before the first expert
                // list arrived.
                touchViewPagerListener.setViewPager(recyler);
            }
            mListView.addHeaderView(expertView);
            // Scrolls the list by 25dp over 1 ms right after the header is added.
            mListView.smoothScrollBy(ScreenUtils.dp2px(getActivity(), 25), 1);
        }
        if (expertAdapter != null) {
            expertAdapter.updateAdapter(expertsList);
        }
    }

    private void emptyView() {
        // A null adapter also counts as empty.
        if (mAdapter == null || mAdapter.isEmpty()) {
            showEmptyView();
            setTipsText("暂时没有相关内容");
        } else {
            hideEmptyView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels whichever request was last created when the view is torn down.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A logged-out user opens nothing, and an unverified user is sent to the verification
        // screen instead.
        if (UserUtil.checkLogin(getActivity())) {
            if (!UserBusinessUtils.isVerifyedPost()) {
                JumpUtil.intentVerifyInfoFragment(getActivity());
            } else {
                // The item comes from the parent's adapter, which wraps the header and footer.
                // Those rows give null and are ignored.
                ThreadListResponse resp = (ThreadListResponse) parent.getAdapter().getItem(position);
                if (resp != null) {
                    String id_type_extend = resp.getType_id();
                    // Only posts with an empty type id open a detail screen; other posts do
                    // nothing here.
                    if (TextUtils.isEmpty(id_type_extend)) {
                        // The row id, not the position, is sent as the "position" extra.
                        jumpToDetails((int) id, resp);
                    }
                }
            }
        }
    }

    private void jumpToDetails(int position, ThreadListResponse output) {
        String post_type = output.getPost_type_extend();
        Intent intent = new Intent();
        // Extended post types "4" and "5" open the answers/vote detail; every other type,
        // including an empty one, opens the forum detail.
        if (!TextUtils.isEmpty(post_type) && (TextUtils.equals(post_type, "4") || TextUtils.equals(post_type, "5"))) {
            intent.setClass(getActivity(), AnswersVoteDetailActivity.class);
        } else {
            intent.setClass(getActivity(), ForumDetailActivity.class);
        }
        intent.putExtra("forum_item", output);
        intent.putExtra("position", position);
        getActivity().startActivity(intent);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (UserUtil.checkLogin(getActivity())) {
            // position indexes expertsList, the same list last given to the header adapter.
            CommunityExpert expert = expertsList.get(position);
            if (expert != null) {
                JumpUtil.startOtherUserCenterActivity(getActivity(), expert.getId());
            }
        }
    }

    /**
     * Must be set before the first page's experts arrive to take effect, since the header is built
     * only once.
     */
    public void setTouchViewPagerListener(OnTouchViewPagerListener touchViewPagerListener) {
        this.touchViewPagerListener = touchViewPagerListener;
    }

    /**
     * Callback through which the host receives the expert header's recycler view when it is
     * created.
     */
    public interface OnTouchViewPagerListener {
        void setViewPager(RecylerViewInViewPager recyclerView);
    }
}
