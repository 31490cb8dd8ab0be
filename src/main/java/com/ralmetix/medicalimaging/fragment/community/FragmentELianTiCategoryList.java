/*
 * Shows one paged feed of community posts for a single category, fetched from the URL and JSON
 * request body passed to newInstance. Page 1 loads when the activity is created, on
 * pull-to-refresh, and when the fragment becomes visible more than five minutes after it was last
 * made visible. requestMoreData asks for the next page. A sequence number drops responses from
 * superseded requests, and the loaded-end flag blocks a new load-more while one is pending. A post
 * can be opened, or deleted through a popup and a confirmation dialog; after the server confirms,
 * it is removed from the list.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.forum.RecommendFeedAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.RecommendFeeds;
import com.ralmetix.medicalimaging.customerview.HomeHeadPicView;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.net.response.ELianTiUserResponse;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.CommunityRequestParams;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.AuthorityPopupWindow;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentELianTiCategoryList extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener,RecommendFeedAdapter.ActionFeedListener {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private MedicalRequest medicalRequest;
    private int mRequestSeq;
    private RecommendFeedAdapter mAdapter;
    private View mView;
    private HomeHeadPicView mHomeHeadPicView;
    private MyPtrFrameLayout myPtrFrameLayout;
    private int mLastFeedTime;
    protected int mPage = 1;
    private String param;
    private boolean isCurrentFlag = false;
    long lastUpdateTime = 0;
    private final long INTERVAL = 1000 * 60 * 5;
    private String url;

    /**
     * param must be a JSON object string, because it becomes the request body, and url is the
     * endpoint. isFragmentList is stored under "key_type".
     */
    public static FragmentELianTiCategoryList newInstance(String param,String url,boolean isFragmentList){
        FragmentELianTiCategoryList subscribe = new FragmentELianTiCategoryList();
        Bundle bundle = new Bundle();
        bundle.putString("key_content",param);
        bundle.putString("key_url",url);
        bundle.putBoolean("key_type",isFragmentList);
        subscribe.setArguments(bundle);
        return subscribe;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The context is kept for the inflater, adapter, popup and dialog, which are all built
        // after attach.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutInflater = LayoutInflater.from(mContext);
        initListView(inflater,container);
        // The fragment must be created through newInstance, because the arguments read here are
        // needed by every request.
        param = getArguments().getString("key_content");
        url = getArguments().getString("key_url");
        return mView;
    }

    private void initListView(LayoutInflater inflater,@Nullable ViewGroup container) {
        mView = inflater.inflate(R.layout.fragment_recommend, container, false);
        mListView = (ListView) mView.findViewById(R.id.listView);
        myPtrFrameLayout = (MyPtrFrameLayout) mView.findViewById(R.id.ptr_frame);
        // Stops pull-to-refresh from taking horizontal swipes, leaving them to parent views.
        myPtrFrameLayout.disableWhenHorizontalMove(true);
        mListView.addFooterView(onCreateFooterView(inflater));
        // Pauses image loading while the list scrolls or flings, and passes scroll events on to
        // the inherited mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, mOnScrollListener));
        mListView.setOnItemClickListener(this);
        // The adapter is set before any data arrives, so refreshData normally finds mAdapter
        // already non-null.
        initAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        removeFooterView();
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always reloads from page 1.
                requestData(false);
            }
        });
        showProgress();
        requestData(false);
    }

    public void pullToRefreshData() {
        if (mListView != null) {
            mListView.setSelection(0);
            // autoRefresh triggers onRefreshBegin, which calls requestData(false). The null check
            // skips all of this before the view exists.
            myPtrFrameLayout.autoRefresh(true);
        }
    }

    private void requestData(boolean isLoadMore) {
        // Goes ahead on a refresh, or on a load-more once the previous load has finished. A
        // load-more while a load is still pending is ignored.
        if (isLoadedEnd() || isLoadMore == false) {
            if (medicalRequest != null) {
                medicalRequest.cancel();
            }
            if (isLoadMore == false) {
                // refreshData relies on mPage being 1 to clear the old items and end the refresh
                // animation.
                mPage = 1;
            }
            // Each request captures its own number. For example, if refreshes numbered 3 and 4
            // overlap, request 3's callback sees 3 != 4 and returns without touching the list.
            final int requestSeq = ++mRequestSeq;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(param);
                jsonObject.put("page", mPage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SimpleRequest request=new SimpleRequest<BaseParser>(url, jsonObject, new BaseParser(), new ICallBack<BaseParser>() {
                @Override
                public void onRespose(BaseParser parser) {
                    if (requestSeq != mRequestSeq) {
                        // A dropped response leaves the loaded-end flag false, and the newer
                        // request's response resets it.
                        return;
                    }
                    if (TextUtils.equals("0",parser.getCode())){
                        // A response that fails to parse takes the same path as a server error,
                        // refreshData(null).
                        ELianTiUserResponse response = Json_U.json2Obj(parser.getString(), ELianTiUserResponse.class);
                        if (response != null) {
                            ELianTiUserResponse.DataBean dataBean = response.getResponse();
                            refreshData(dataBean);
                        } else {
                            refreshData(null);
                        }
                    }else{
                        new ToastView(App.getContext(),parser.getTips()).showCenter();
                        refreshData(null);
                    }
                }
            });



            HttpUtil.addRequest(request);
            // Marks a load as pending until refreshData sets the flag back, which blocks further
            // load-more requests.
            setLoadedEnd(false);
        }
    }

    private void refreshData(ELianTiUserResponse.DataBean parser) {
        dismissPD();
        if (mPage == 1) {
            // The refresh animation belongs only to page-1 loads.
            myPtrFrameLayout.refreshComplete();
        }
        if (parser != null) {
            List<RecommendFeeds.DynamicFeed> list = parser.getDynamic_list();
            if (mPage == 1 && mAdapter != null) {
                // Old items are cleared before appending, so a refresh replaces the list rather
                // than extending it.
                mAdapter.clear();
            }
            if (list == null || list.size() == 0) {
                new ToastView("数据已加载完毕").showCenter();
                // An empty page shows a toast that everything is loaded and passes state -3. A
                // non-empty page passes 0, and a failure passes -1 to the inherited
                // setLoadMoreState.
                setLoadMoreState(true, Integer.parseInt("-3"));
            } else {
                setLoadMoreState(true, Integer.parseInt("0"));
            }
            if(mAdapter == null){
                initAdapter();
                mAdapter.addList(list);
            }else{
                mAdapter.addList(list);
            }
            if(list != null && list.size() > 0){
                // The page advances only when items arrived. For example, page 1 with 10 items
                // sets mPage to 2, and an empty page 2 leaves it at 2, so the next load-more asks
                // for page 2 again.
                mPage++;
            }
        } else {
            setLoadMoreState(true, Integer.parseInt("-1"));
        }
        // Reached on every path, including failures, so load-more is always enabled again.
        setLoadedEnd(true);
    }

    private void initAdapter() {
        mAdapter = new RecommendFeedAdapter(mContext);
        mAdapter.setActivity(getActivity());
        mListView.setAdapter(mAdapter);
        mAdapter.setActionFeedListener(this);
    }

    /**
     * Set true in loadWhenVisible and onResume, and false in loadWhenInvisible and onStop.
     */
    protected boolean isFragmentVisiable = false;

    @Override
    protected void loadWhenVisible() {
        super.loadWhenVisible();
        isFragmentVisiable = true;
    }
    @Override
    protected void loadWhenInvisible() {
        super.loadWhenInvisible();
        isFragmentVisiable = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isFragmentVisiable = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isFragmentVisiable = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void requestMoreData() {
        requestData(true);

    }

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        isCurrentFlag = isVisibleToUser;
        if (isCurrentFlag) {
            long deltaTime = System.currentTimeMillis() - lastUpdateTime;
            // On the first visible call, lastUpdateTime is 0 and nothing reloads, because
            // onActivityCreated already loaded. Becoming visible again 6 minutes later gives
            // 360000 > 300000 and triggers a refresh. The timestamp is reset on every visible
            // call, so the interval counts from the last time the fragment became visible, not
            // from the last load.
            if (lastUpdateTime > 0 && deltaTime > INTERVAL) {
                pullToRefreshData();
            }
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row passes this check, but as a footer added without data it yields a null
        // item, which the null check below skips. Rows whose view type is 0 are never opened.
        if (mAdapter != null && position < parent.getAdapter().getCount() && parent.getAdapter().getItemViewType(position) != 0) {
            RecommendFeeds.DynamicFeed feed = (RecommendFeeds.DynamicFeed)parent.getAdapter().getItem(position);
            if(feed != null){
                JumpUtil.intentForumDetailsActivity(getActivity(), feed.getId(), feed.getPost_type_extend(), position);
            }
        }
    }

    @Override
    public void actionClick(RecommendFeeds.DynamicFeed feeds, int position, View view) {
        if (feeds!=null) {
            showActionDialog(feeds,position,view);
        }
    }

    private void showActionDialog(final RecommendFeeds.DynamicFeed feeds, final int position, View view) {
        AuthorityPopupWindow authorityPopupWindow = new AuthorityPopupWindow(mContext,view);
        // Only DELETE is offered: the popup hides its confirm layout and shows its other layout.
        AuthorityPopupWindow.ActionType actionType = AuthorityPopupWindow.ActionType.DELETE;
        authorityPopupWindow.setSureLayGone();
        authorityPopupWindow.setOtherLayVisible();
        authorityPopupWindow.setmSureClickListener(new AuthorityPopupWindow.AuthorityClickListener() {
            @Override
            public void onAuthorityClick(AuthorityPopupWindow.ActionType actionType) {
                switch (actionType){
                    case DELETE:
                        showDeleteDialog(feeds,position);
                        break;
                }
            }
        }).setmType(actionType);
        authorityPopupWindow.show();
    }

    private void showDeleteDialog(final RecommendFeeds.DynamicFeed feeds, final int position) {
        final MyDialog dialog=new MyDialog(mContext,"提示","确定删除当前帖子吗?");
        dialog.setNoTitle();
        dialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes before the request starts, and the post is identified by its
                // event id.
                delePostRequest(feeds.getEvent_id(),position);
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

    private void delePostRequest(final String post_id, final int position) {
        // The progress indicator is closed in the callback on both success and error.
        showProgress();
        CommunityRequestParams.delePostRequest(post_id, new ICallBack<BaseParser>() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                if ("0".equals(parser.getCode())){
                    if (mAdapter != null) {
                        // The row is found by event id rather than by the tapped position, so the
                        // right row is removed even if a refresh or load-more changed the list
                        // meanwhile. Only the first match is removed.
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            Object item = mAdapter.getData().get(i);
                            if (item instanceof RecommendFeeds.DynamicFeed
                                    && TextUtils.equals(post_id, ((RecommendFeeds.DynamicFeed) item).getEvent_id())) {
                                deleAction(i);
                                break;
                            }
                        }
                    }
                }else{
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    private void deleAction(final int position) {
        if (mAdapter != null) {
            // The item is removed locally without a reload. position is the item's current index
            // in the list.
            mAdapter.getData().remove(position);
            // The data list was changed directly, so the list view must be told to redraw.
            mAdapter.notifyDataSetChanged();
        }
    }


}
