/*
 * Shows one contribution ranking list for a user, set up by three arguments: the user id sent as
 * "uid", the endpoint url, and a first-tab flag. Data is loaded when the base class calls
 * lazyLoad, when the user pulls down, and when the footer calls requestMoreData. All three go
 * through requestData, which updates the page counters and mIsRequesting and sends the request
 * built by createRequest. The response callback clears mIsRequesting, fills the adapter, sets the
 * footer state and chooses the empty view. Tapping a row opens that contributor's user center.
 */
package com.ralmetix.medicalimaging.fragment.center.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.usercenter.ContibuteAdapter;
import com.ralmetix.medicalimaging.bean.usercenter.ContributeBean;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.parse.ContibuteListsParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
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

public class UserCenterContibuteListFragment extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener  {

    /**
     * The page number sent with the next request. A refresh resets it to 1, and each load-more
     * raises it by one.
     */
    private int mRequestPage = 1;
    private int mCurrentPage;

    private String param;// 参数
    private String url;
    private SimpleRequest mRequest;
    /**
     * Set when a request is sent and cleared in its callback. Only load-more calls check it, so a
     * refresh can still start while another request is in flight.
     */
    private boolean mIsRequesting;
    private ContibuteAdapter mAdapter;
    protected MyPtrFrameLayout myPtrFrameLayout;
    private View rootView;
    private LayoutInflater inflater;

    /**
     * Also picks the "type" value sent to the points endpoint and decides whether
     * onActivityCreated forces the visible hint.
     */
    private boolean isFirstFragment = true;

    public static UserCenterContibuteListFragment newInstance(String param, String url, boolean isFirstFragment) {
        UserCenterContibuteListFragment fragment = new UserCenterContibuteListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_content", param);
        bundle.putString("key_url", url);
        bundle.putBoolean("key_type", isFirstFragment);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        param = getArguments().getString("key_content");
        url = getArguments().getString("key_url");
        // When the key is missing, the flag falls back to true, the same as the field's initial
        // value.
        isFirstFragment = getArguments().getBoolean("key_type",true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_subscribe, container, false);
        return createView(rootView);
    }

    private void initView() {
        mListView = (ListView) rootView.findViewById(android.R.id.list);
        myPtrFrameLayout = (MyPtrFrameLayout) rootView.findViewById(R.id.community_ptr_frame);
        mListView.setOnItemClickListener(this);
        // Image loading keeps running while scrolling, pauses during flings, and the base class
        // scroll listener still receives every scroll event.
        PauseOnScrollListener mPauseListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener);
        mListView.setOnScrollListener(mPauseListener);
        // The footer is added before setAdapter, the order that older ListView versions require.
        mListView.addFooterView(onCreateFooterView(inflater));
        mAdapter = new ContibuteAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        initEmptyView(rootView, myPtrFrameLayout);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the first tab marks itself visible here; the other tabs are left to the visibility
        // the pager gives them.
        if (isFirstFragment) {setUserVisibleHint(true); }
        initView();
        // Set after initView because myPtrFrameLayout is assigned there. A pull-down reloads page
        // 1 as a refresh.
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

    /**
     * Example: after page 1 has loaded, a load-more sets mCurrentPage to 1 and mRequestPage to 2,
     * and page 2 is sent; a refresh sets both counters back to 1.
     */
    private void requestData(boolean isLoadMore) {
        // With no url, nothing is sent and no callback runs.
        if (TextUtils.isEmpty(url))
            return;
        if (isLoadMore && mIsRequesting)
            return;
        if (isLoadMore) {
            mCurrentPage = mRequestPage;
            mRequestPage++;
        } else {
            mCurrentPage = 1;
            mRequestPage = 1;
        }

        if (!isLoadingMore() || mCurrentPage != mRequestPage || !isLoadMore) {
            createRequest(mRequestPage);
            mIsRequesting = true;
            HttpUtil.addRequest(mRequest);
        } else {
            setLoadMoreState(true, -3);
        }
    }

    /**
     * 创建贡献榜数据请求
     */
    protected SimpleRequest createRequest(final int page) {
        // The body always carries "uid" and "page"; "type" is added only for the points endpoint.
        JSONObject jsonObject = new JSONObject();
        try {
            // The first tab sends "0" and any other instance sends "1".
            if (TextUtils.equals(url, "usercb/usercbjfpoints"))// 积分使用特殊参数
                jsonObject.put("type", isFirstFragment ? "0" : "1");// 积分类型1为总积分 0为日积分
            jsonObject.put("uid", param);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRequest = new SimpleRequest<ContibuteListsParser>(
                url,
                jsonObject,
                new ContibuteListsParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        mIsRequesting = false;
                        dismissPD();
                        setLoadMoreState(true, -3);
                        myPtrFrameLayout.refreshComplete();
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            // The parsed result is cast straight to a ContributeBean list, so a
                            // success response is expected to carry one.
                            List<ContributeBean> threadListResponses = (List<ContributeBean>) parser.getTargetObject();

                            // Read from the field when the response arrives, so a response while
                            // mRequestPage is 1 empties the adapter before the new rows go to
                            // setDataList.
                            if (mRequestPage == 1)
                                mAdapter.clear();

                            // An empty page shows a toast and sets the same footer state as the
                            // default set above; a page with rows sets state 0.
                            if (threadListResponses.size() == 0) {
                                ToastView toastView = new ToastView("数据已加载完毕 ");
                                toastView.showCenter();
                                setLoadMoreState(true, Integer.parseInt("-3"));
                            } else {
                                setLoadMoreState(true, Integer.parseInt("0"));
                            }


                            mAdapter.setDataList(threadListResponses);
                            // The counter moves only for a page with rows that did not come from
                            // the cache.
                            if (threadListResponses.size() > 0 && !parser.isCache())
                                mCurrentPage++;
                        } else {
                            setLoadMoreState(true, Integer.parseInt("-1"));
                            ToastView toastView = new ToastView(parser.getTips());
                            toastView.showCenter();
                        }

                        // Run after every response, success or failure, so the empty view always
                        // reflects the adapter's contents.
                        emptyView();
                    }
                });
        return mRequest;
    }

    private void emptyView() {
        if (mAdapter == null || mAdapter.isEmpty()) {
            showEmptyView();
            setTipsText("暂时没有相关内容");
        } else {
            hideEmptyView();
        }
    }

    @Override
    public void requestMoreData() {
        // Called through the footer logic of the base class; the mIsRequesting guard in
        // requestData drops it while a request is in flight.
        requestData(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns early when the fragment is detached or initView has not yet created the adapter.
        if (getActivity() == null)
            return;
        if (null == mAdapter)
            return;
        ContributeBean tag = mAdapter.getItem(position);
        if (null != tag) {
            JumpUtil.startOtherUserCenterActivity(getActivity(),tag.getId());
        }
    }
}
