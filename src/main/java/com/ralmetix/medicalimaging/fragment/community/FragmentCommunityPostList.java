/*
 * Shows one paged list of community threads fetched from a URL, with pull-to-refresh, a load-more
 * footer and an optional header of tag chips. The URL, a JSON parameter string and a first-tab
 * flag arrive through newInstance's arguments and are read back in onCreate. onCreateView keeps
 * the inflater, which initView and the header code reuse later. Loading starts from lazyLoad, from
 * a pull gesture or from requestMoreData, and each goes through requestData, which sets the page
 * counters, builds mRequest with createRequest and queues it. The response callback fills the
 * adapter, clears it and rebuilds the tag header on page 1, updates the footer and empty states,
 * and steps the page back on failure.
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
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.adapter.forum.UserForumListAdapterV2;
import com.ralmetix.medicalimaging.bean.CommunityTag;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.parse.CommunityTotalDataParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.ralmetix.medicalimaging.widget.tag.LabelFlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCommunityPostList extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener {
    /**
     * Page the next request asks for: requestData sets or advances it, and a failed response
     * lowers it by one so the same page is asked for again.
     */
    private int mRequestPage = 1;
    /**
     * Set by requestData and raised by one after a non-empty, non-cached response; requestData
     * compares it with mRequestPage before sending a load-more.
     */
    private int mCurrentPage;
    private SimpleRequest mRequest;
    private UserForumListAdapterV2 mAdapter;
    protected MyPtrFrameLayout myPtrFrameLayout;
    private View rootView;
    /**
     * JSON object text used as the request body; createRequest adds "page" to it.
     */
    private String param;//传递过来的参数
    private String url;
    /**
     * Defaults to true, and onCreate also falls back to true when the argument is absent.
     */
    private boolean isFirstFragment = true;

    public FragmentCommunityPostList() {
    }

    /**
     * The three values go into the arguments Bundle under "key_content", "key_url" and "key_type",
     * which onCreate reads back, so they survive the fragment being recreated from its arguments.
     */
    public static FragmentCommunityPostList newInstance(String param, String url, boolean isFirstFragment) {
        FragmentCommunityPostList subscribe = new FragmentCommunityPostList();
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
        // getArguments() must not be null, so the fragment has to be built through newInstance
        // rather than the bare constructor.
        param = getArguments().getString("key_content");
        url = getArguments().getString("key_url");
        isFirstFragment = getArguments().getBoolean("key_type", true);
    }

    private LayoutInflater layoutInflater;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscribe, container, false);
        // Kept for initView's footer and for the header and chips inflated later in createTagView
        // and bindTagList.
        layoutInflater = inflater;
        return createView(rootView);
    }

    /**
     * Needs rootView and layoutInflater from onCreateView. The footer is added before setAdapter,
     * an order older ListView versions require.
     */
    private void initView() {
        mListView = (ListView) rootView.findViewById(android.R.id.list);
        myPtrFrameLayout = (MyPtrFrameLayout) rootView.findViewById(R.id.community_ptr_frame);
        mListView.addFooterView(onCreateFooterView(layoutInflater));
        mListView.setOnItemClickListener(this);
        // Image loading pauses during a fling but not during a touch scroll, and scroll events are
        // still forwarded to mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        mAdapter = new UserForumListAdapterV2(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        initEmptyView(rootView, myPtrFrameLayout);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isFirstFragment) setUserVisibleHint(true);

        initView();
        // Set after initView because myPtrFrameLayout is only looked up there; a pull always
        // reloads from page 1.
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(false);
            }
        });

    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        showProgress();
        requestData(false);
    }

    private void requestData(boolean isLoadMore) {
        // With no URL nothing is requested, so the progress and the refresh indicator are left as
        // they are.
        if (!TextUtils.isEmpty(url)) {
            if (isLoadMore) {
                // Load-more makes the old request page current and asks for the next, e.g.
                // mRequestPage 2 gives mCurrentPage 2 and a request for page 3; a refresh resets
                // both counters to 1.
                mCurrentPage = mRequestPage;
                mRequestPage += 1;
            } else {
                mCurrentPage = 1;
                mRequestPage = 1;
            }
            if (isLoadingMore() && mCurrentPage == mRequestPage && isLoadMore) {
                setLoadMoreState(true, -3);
            } else {
                // createRequest stores the new request in mRequest, which addRequest then queues,
                // so these two calls must stay in this order.
                createRequest(mRequestPage);
                HttpUtil.addRequest(mRequest);
            }
        }
    }

    /**
     * Body is param parsed as JSON, or an empty object if parsing fails, plus "page": param
     * {"a":1} with page 2 sends {"a":1,"page":2}. The request is both stored in mRequest and
     * returned.
     */
    protected SimpleRequest createRequest(int page) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs for success and failure alike; progress, footer and refresh state are reset before
        // the result code is looked at.
        mRequest = new SimpleRequest<>(url, jsonObject, new CommunityTotalDataParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                setLoadMoreState(true, -3);
                myPtrFrameLayout.refreshComplete();
                CommunityTotalDataParser communityTotalDataParser = ((CommunityTotalDataParser) parser);
                if (TextUtils.equals(parser.getCode(), "0")) {
                    List<ThreadListResponse> threadListResponses = communityTotalDataParser.getThreadListResponses();
                    // Reads mRequestPage as it is when the response arrives, not the page this
                    // request was built for.
                    if (mRequestPage == 1) {
                        mAdapter.clear();
                        List<CommunityTag> tagList = communityTotalDataParser.getCommunityTagList();
                        // The header is only rebuilt when page 1 brings tags; an empty or missing
                        // tag list leaves any earlier header in place.
                        if (tagList != null && tagList.size() > 0) {
                            createTagView(tagList);
                        }
                    }
                    // The footer state is chosen from the size before the card group is dropped
                    // below. A page holding only the card group therefore gets state 0 but adds no rows.
                    if (threadListResponses.size() == 0) {
                        ToastView toastView = new ToastView("数据已加载完毕 ");
                        toastView.showCenter();
                        setLoadMoreState(true, Integer.parseInt("-3"));
                    } else {
                        setLoadMoreState(true, Integer.parseInt("0"));
                    }
                    // The card group (card_type "0"), which the parser puts first when the page has
                    // cards, is not shown here.
                    if (threadListResponses.size() > 0 && TextUtils.equals(threadListResponses.get(0).getCard_type(), "0"))
                        threadListResponses.remove(0);
                    mAdapter.setList(threadListResponses);
                    // Cached responses do not advance mCurrentPage.
                    if (threadListResponses.size() > 0 && !parser.isCache()) {
                        mCurrentPage++;
                    }
                } else {
                    setLoadMoreState(true, Integer.parseInt("-1"));
                    // Steps back a failed load-more, e.g. page 3 failing leaves mRequestPage at 2,
                    // so the next load-more asks for 3 again; page 1 is never lowered.
                    if (mRequestPage > 1) {
                        mRequestPage -= 1;
                    }
                    new ToastView(parser.getTips()).showCenter();
                }

                // Runs on both outcomes so the empty view matches the adapter after this response.
                emptyView();
            }
        });
        return mRequest;
    }

    /**
     * 数据加载完成后的逻辑处理
     */
    private void emptyView() {
        // Shows the empty tip when there is no adapter or it has no rows, and hides it otherwise.
        if ((mAdapter == null || mAdapter.isEmpty())) {  //数据为空
            showEmptyView();
            setTipsText("暂时没有相关内容");
        } else {
            hideEmptyView();
        }

    }

    private View headerView;
    private LabelFlowLayout lfl_tag;

    /**
     * 创建头部的TAG列表
     *
     * @param tagList
     */
    private void createTagView(List<CommunityTag> tagList) {

        // The header is inflated once and kept; on later page-1 loads it is removed and added
        // again so the list never holds it twice, and bindTagList replaces its chips.
        if (headerView == null) {
            headerView = layoutInflater.inflate(R.layout.header_community_tag, null);
            lfl_tag = (LabelFlowLayout) headerView.findViewById(R.id.lfl_tag);
        } else {
            mListView.removeHeaderView(headerView);
        }
        mListView.addHeaderView(headerView);
        //绑定标签列表
        bindTagList(tagList);
    }

    /**
     * 绑定标签列表
     *
     * @param tagList
     */
    private void bindTagList(List<CommunityTag> tagList) {

        // Old chips are cleared first, then one TextView per tag is added, each carrying its tag
        // through setTag.
        lfl_tag.removeAllViews();

        for (final CommunityTag tag : tagList) {
            TextView tvTag = (TextView) layoutInflater.inflate(R.layout.item_community_tag, null);
            tvTag.setText(tag.getName());
            tvTag.setTag(tag);
            setTagListener(tvTag, tag);
            lfl_tag.addView(tvTag);
        }
    }

    /**
     * 设置TAG监听
     * 没有子标签时才能跳转
     *
     * @param tvTag
     * @param tag
     */
    private void setTagListener(TextView tvTag, final CommunityTag tag) {

        tvTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only tags without sub-tags navigate. The (Object) cast makes a null param arrive
                // as the text "null".
                if (tag.getList() == null || tag.getList().size() == 0) {
                    JumpUtil.intentFragmentCommunityPostList(getActivity(), tag.getUrl(), String.valueOf((Object) tag.getParam()), tag.getName());
                }
            }
        });
    }

    @Override
    public void requestMoreData() {
        // Footer goes to state 0 before the next page is requested.
        setLoadMoreState(true, 0);
        requestData(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A logged-in user who is not verified for posting is sent to the verification screen
        // instead of the detail.
        if (UserUtil.checkLogin(getActivity())) {
            if (!UserBusinessUtils.isVerifyedPost()) {
                JumpUtil.intentVerifyInfoFragment(getActivity());
            } else {
                // parent.getAdapter() is the list's wrapping adapter, so position counts header
                // and footer rows; those rows give a null item and are ignored.
                ThreadListResponse response = (ThreadListResponse) parent.getAdapter().getItem(position);
                if (response != null) {
                    // Only rows with an empty type_id open a detail screen; other rows do nothing
                    // here.
                    if (TextUtils.isEmpty(response.getType_id())) {
                        // Passes the row id, not the list position, as the "position" extra.
                        jumpToDetails((int) id, response);
                    }
                }
            }
        }
    }

    private void jumpToDetails(int position, ThreadListResponse response) {
        String post_type = response.getPost_type_extend();
        Intent intent = new Intent();
        // post_type_extend "4" or "5" opens AnswersVoteDetailActivity; any other value, including
        // empty, opens ForumDetailActivity.
        if (!TextUtils.isEmpty(post_type) && (TextUtils.equals(post_type, "4") || TextUtils.equals(post_type, "5"))) {
            intent.setClass(getActivity(), AnswersVoteDetailActivity.class);
        } else {
            intent.setClass(getActivity(), ForumDetailActivity.class);
        }

        intent.putExtra("forum_item", response);
        intent.putExtra("position", position);
        getActivity().startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels only the last request made, since mRequest holds just that one.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }
}
