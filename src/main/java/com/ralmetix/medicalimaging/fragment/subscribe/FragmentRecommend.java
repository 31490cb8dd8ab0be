/*
 * Shows a paged, pull-to-refresh list of users recommended for one subscribed category, and
 * tapping a row opens that user's center. newInstance stores the category, and onActivityCreated
 * reads it and wires the refresh handler and adapter. Lazy loading, pull-down refresh, the reload
 * button and load-more all go through requestData, which sets the page and starts createRequest.
 * The response callback clears the list on page 1, swaps in the new rows, sets the footer state
 * and advances mPage.
 */
package com.ralmetix.medicalimaging.fragment.subscribe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.forum.SubscrbeRecommendAdapter;
import com.ralmetix.medicalimaging.bean.SubscribeCatetory;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.parse.DaRenParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRecommend extends BaseFragmentHasFooter {
    protected MyPtrFrameLayout myPtrFrameLayout;
    private SubscribeCatetory category;
    /**
     * Next page to fetch. It starts at 1, requestData resets it for a fresh load, and it is
     * incremented only after a successful page arrives.
     */
    protected int mPage = 1;
    private SubscrbeRecommendAdapter mAdapter;
    /**
     * Page of the latest request, compared with mPage so that a repeated load-more for the same
     * page can be dropped.
     */
    private int mCurrentPage;
    private View view;
    private ListView mListView;
    private MedicalRequest medicalRequest;
    private AdapterView.OnItemClickListener mOnContactItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // position indexes the adapter directly, and the row's id picks which user center
            // opens.
            JumpUtil.startOtherUserCenterActivity(getActivity(), mAdapter.getItem(position).getId());
        }
    };

    public static FragmentRecommend newInstance(SubscribeCatetory category) {
        final FragmentRecommend subscribe = new FragmentRecommend();

        Bundle bundle = new Bundle();
        bundle.putSerializable("category", category);
        subscribe.setArguments(bundle);
        return subscribe;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_subscrib_recommand, container, false);
        myPtrFrameLayout = (MyPtrFrameLayout) view.findViewById(R.id.community_ptr_frame);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(mOnContactItemClickListener);
        mListView.addFooterView(onCreateFooterView(inflater));
        // With pauseOnScroll false and pauseOnFling true, image loading pauses only during flings;
        // scroll events are still passed on to mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        initEmptyView(view, mListView);
        return createView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The category is read here, after the views exist; createRequest dereferences it, so
            // a fragment without arguments cannot build a request.
            category = (SubscribeCatetory) bundle.getSerializable("category");
        }

        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down refresh is a non-load-more request, so it starts again from page 1.
                requestData(false);
            }
        });
        mAdapter = new SubscrbeRecommendAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        setTipsText("还没有任何用户推荐给您哦～");
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        requestData(false);
    }

    private void requestData(boolean bLoadMore) {
        // Drops a duplicate load-more. For example, with mPage 3, mCurrentPage 3 and the footer
        // already loading, the method returns without a new request.
        if (bLoadMore && mCurrentPage == mPage && isLoadingMore())
            return;

        if (!bLoadMore)
            mPage = 1;
        mCurrentPage = mPage;
        showProgress(R.string.hold_on, true);
        HttpUtil.addRequest(createRequest());
    }

    private MedicalRequest createRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tag_id", category.getTypeId());
            jsonObject.put("dis_cate_flag", category.getDisCate());
            jsonObject.put("page", mPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "daren/recommend_by_tag_list", HttpParams.getRequestJsonString("daren/recommend_by_tag_list", jsonObject), new DaRenParser(), new ICallBack() {

            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                // Ends the pull animation for a first-page reply, whatever its result.
                if (mPage == 1)
                    myPtrFrameLayout.refreshComplete();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    DaRenParser daRenParser = (DaRenParser) parser;
                    List<AttentionData> list = daRenParser.getList();
                    // A null list gets the same footer state as a short page, and mPage is not
                    // advanced.
                    if (list == null)
                        setLoadMoreState(true, Integer.parseInt("-3"));
                    else {
                        if (mPage == 1 && mAdapter != null) {
                            mAdapter.clear();
                            myPtrFrameLayout.refreshComplete();
                        }
                        // A page with fewer than 20 users gets state -3 and a full page gets state
                        // 0. For example, 12 users give -3 and 20 users give 0.
                        if (list.size() < 20)
                            setLoadMoreState(true, Integer.parseInt("-3"));
                        else
                            setLoadMoreState(true, Integer.parseInt("0"));
                        loadAdapter(list);
                        // Advanced only here, so the next load-more asks for the following page.
                        mPage++;
                    }

                } else {
                    // On a non-"0" code, the footer gets state -1 and the server's tips are shown.
                    // mPage is unchanged, so a retry requests the same page.
                    setLoadMoreState(true, Integer.parseInt("-1"));
                    ToastView toast = new ToastView(parser.getTips());
                    toast.showCenter();
                }
            }
        });
        // The empty view is decided while the request is being built, from what the adapter holds
        // before the response arrives.
        if (mAdapter == null || (mAdapter != null && mAdapter.isEmpty())) {
            initEmptyView(view, mListView);
            showEmptyView();
            setTipsText(R.string.subscribe_user_empty_tip);
        } else
            hideEmptyView();
        return medicalRequest;
    }

    private void loadAdapter(List<AttentionData> list) {
        // Ignores replies that arrive after the fragment has left its activity or before the
        // adapter exists.
        if (getActivity() == null || mAdapter == null)
            return;
        mAdapter.swapData(list);
    }

    @Override
    protected void clickToReload() {
        showProgress();
        requestData(false);
    }

    @Override
    public void requestMoreData() {
        requestData(true);
    }
}
