/*
 * Shows a paged feed of posts for one tag, fetched from "ealliance/EAlliance/getPostListByTagIds"
 * with the tag id and type taken from the SubscribeCatetory argument. onCreateView builds the
 * list, footer and adapter and reads the category, and then onActivityCreated requests page 1.
 * Pull-to-refresh and the load-more footer both go through requestData, and every reply ends in
 * refreshData, which fills the adapter and advances mPage. A request sequence number drops replies
 * from superseded requests. Tapping a row opens the post; the row's action button leads through a
 * popup and a confirm dialog to a delete request that removes the row locally on success.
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
import com.ralmetix.medicalimaging.bean.SubscribeCatetory;
import com.ralmetix.medicalimaging.bean.forum.RecommendFeeds;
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

public class FragmentELianTiTagList extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener,
        RecommendFeedAdapter.ActionFeedListener {
    /**
     * Next page to request; reset to 1 on every refresh and raised only after a page that returned
     * items.
     */
    protected int mPage = 1;
    /**
     * Set in onAttach, so it is ready for onCreateView and the adapter, which run later.
     */
    private Context mContext;
    private View mView;
    private LayoutInflater layoutInflater;
    private MedicalRequest medicalRequest;
    /**
     * Incremented for each request sent; a reply whose captured number no longer matches is
     * ignored, so only the latest request updates the list.
     */
    private int mRequestSeq;
    private RecommendFeedAdapter mAdapter;
    private MyPtrFrameLayout myPtrFrameLayout;
    private SubscribeCatetory category;
    private int mLastFeedTime;
    /**
     * Mirrors the last value passed to setMenuVisibility.
     */
    private boolean isCurrentFlag = false;
    /**
     * Time in milliseconds when the fragment last became the current menu page; it stays 0 until
     * that first happens, which skips the stale-data refresh on the first show.
     */
    long lastUpdateTime = 0;
    /**
     * 5 * 60 * 1000 = 300000 ms, the age after which showing the page again triggers a refresh.
     */
    private final long INTERVAL = 5 * 60 * 1000;
    /**
     * Set true in onResume and loadWhenVisible, false in onStop and loadWhenInvisible.
     */
    protected boolean isFragmentVisiable;

    public FragmentELianTiTagList() {
        isFragmentVisiable = false;
    }

    /**
     * category must not be null, since requestData calls its getters to build every request body.
     */
    public static FragmentELianTiTagList newInstance(String param, String url, boolean isFirstFragment, SubscribeCatetory category) {
        FragmentELianTiTagList subscribe = new FragmentELianTiTagList();
        Bundle bundle = new Bundle();
        bundle.putString("key_content", param);
        bundle.putString("key_url", url);
        bundle.putBoolean("key_type", isFirstFragment);
        bundle.putSerializable("category", category);
        subscribe.setArguments(bundle);
        return subscribe;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutInflater = LayoutInflater.from(mContext);
        initListView(inflater, container);
        // Read here, before onActivityCreated sends the first request that puts the category's ids
        // in the body.
        category = (SubscribeCatetory) getArguments().getSerializable("category");
        return mView;
    }

    private void initListView(LayoutInflater inflater, @Nullable ViewGroup container) {
        mView = inflater.inflate(R.layout.fragment_recommend, container, false);
        mListView = (ListView)mView.findViewById(R.id.listView);
        myPtrFrameLayout = (MyPtrFrameLayout) mView.findViewById(R.id.ptr_frame);
        myPtrFrameLayout.disableWhenHorizontalMove(true);
        // The footer is added before initAdapter sets the adapter, as ListView on older Android
        // accepts footers only before setAdapter.
        mListView.addFooterView(onCreateFooterView(inflater));
        // Pauses image loading while the list scrolls and flings, and passes scroll events on to
        // mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, mOnScrollListener));
        mListView.setOnItemClickListener(this);

        initAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Calls removeFooterView before the first load, then maps each pull gesture to a page-1
        // request and asks for page 1 right away under a progress indicator.
        removeFooterView();

        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(false);
            }
        });
        showProgress();
        requestData(false);
    }

    /**
     * Scrolls to the top and starts the pull animation; autoRefresh leads to onRefreshBegin of the
     * handler set in onActivityCreated, which requests page 1. The null check makes this a no-op
     * before the view exists, as when setMenuVisibility runs early.
     */
    public void pullToRefreshData() {
        if (mListView != null) {
            mListView.setSelection(0);
            myPtrFrameLayout.autoRefresh(true);
        }
    }

    private void requestData(final boolean isLoadMore) {
        // A refresh always goes ahead; a load-more goes ahead only once isLoadedEnd reports the
        // previous request done, which refreshData marks with setLoadedEnd(true), so repeated
        // footer triggers are dropped while a page is in flight.
        if (isLoadedEnd() || !isLoadMore) {
            if (medicalRequest != null) {
                medicalRequest.cancel();
            }
            if (!isLoadMore)   //进行刷新设置
                mPage = 1;
            // Captured by the callback: if a refresh gets seq 4 while a load-more with seq 3 is
            // pending, the reply to seq 3 returns early.
            final int seq = ++mRequestSeq;
            JSONObject jsonObject = new JSONObject();
            try {
                // The body holds page, tag_id and type; a JSONException is only logged and the
                // request is sent with whatever was put.
                jsonObject.put("page",mPage);
                jsonObject.put("tag_id",category.getTypeId());
                jsonObject.put("type",category.getDisCate());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SimpleRequest request = new SimpleRequest("ealliance/EAlliance/getPostListByTagIds", jsonObject, new BaseParser(), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    if (seq != mRequestSeq) {
                        return;
                    }
                    // Code "0" means success. Any other code shows the server tip and ends the
                    // request through refreshData with no payload.
                    if (TextUtils.equals("0", parser.getCode())) {
                        // A body that does not parse into ELianTiUserResponse is handled like a
                        // failure, ending the request with no data.
                        ELianTiUserResponse response = Json_U.json2Obj(parser.getString(), ELianTiUserResponse.class);
                        if (response!=null){
                            ELianTiUserResponse.DataBean dataBean = response.getResponse();
                            refreshData(dataBean);
                        } else {
                            refreshData(null);
                        }
                    } else {
                        new ToastView(App.getContext(), parser.getTips()).showCenter();
                        refreshData(null);
                    }
                }
            });
            HttpUtil.addRequest(request);
            // Marks a request as in flight until refreshData runs, which blocks further load-more
            // calls.
            setLoadedEnd(false);
        }
    }

    /**
     * 刷新列表
     *
     * @param parser
     */
    private void refreshData(ELianTiUserResponse.DataBean parser) {
        dismissPD();
        // Completes the pull animation only for page-1 replies, which covers every refresh.
        if (mPage == 1) {
            myPtrFrameLayout.refreshComplete();
        }
        if (parser != null) {
            List<RecommendFeeds.DynamicFeed> list = parser.getDynamic_list();
            if (mPage == 1 && mAdapter != null) {  //初始条目
                mAdapter.clear();
            }

            // An empty or missing list shows a toast that all data is loaded and passes -3 to
            // setLoadMoreState; a non-empty list passes 0, and a null payload passes -1.
            if (list == null || list.size() == 0) {
                new ToastView("数据已加载完毕").showCenter();
                setLoadMoreState(true, Integer.parseInt("-3"));
            } else {
                setLoadMoreState(true, Integer.parseInt("0"));
            }
            // mAdapter is normally created in initListView; this rebuilds it if missing before
            // appending.
            if (mAdapter == null) {
                initAdapter();
                mAdapter.addList(list);
            } else {
                mAdapter.addList(list);
            }

            // Page 1 with 10 items sets mPage to 2; an empty page 2 keeps it at 2, so the next
            // load-more asks for page 2 again.
            if (list != null && list.size() > 0) {
                mPage++;
            }
        } else {
            setLoadMoreState(true, Integer.parseInt("-1"));
        }
        // Reopens requestData for load-more whether the reply succeeded or not.
        setLoadedEnd(true);
    }

    /**
     * Creates a fresh adapter bound to the list, hands it the activity and registers this fragment
     * for actionClick callbacks.
     */
    private void initAdapter() {
        mAdapter = new RecommendFeedAdapter(mContext);
        mAdapter.setActivity(getActivity());
        mListView.setAdapter(mAdapter);
        mAdapter.setActionFeedListener(this);
    }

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

    // 切换fragment时的处理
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

    /**
     * 复写setMenuVisibility方法，在该方法中进行刷新操作
     *
     * @param menuVisible
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        isCurrentFlag = menuVisible;
        // The first show only records the time; shown again 6 minutes later, deltaTime 360000
        // exceeds 300000 and pullToRefreshData runs. The time is reset on each show, so the
        // interval counts from the last show, not the last load.
        if (isCurrentFlag) {
            long deltaTime = System.currentTimeMillis() - lastUpdateTime;
            if (lastUpdateTime > 0 && deltaTime > INTERVAL) {//5min刷新一次
                pullToRefreshData();
            }
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Bounds are checked against the adapter the AdapterView reports, and clicks before
        // mAdapter exists are ignored.
        if (mAdapter == null || position >= parent.getAdapter().getCount()) {
            return;
        }
        // Rows of view type 0 do not open a post.
        if (parent.getAdapter().getItemViewType(position) == 0)
            return;
        RecommendFeeds.DynamicFeed feed = (RecommendFeeds.DynamicFeed) parent.getAdapter().getItem(position);
        if (feed != null) {
            // Opens the post's detail screen with its id, extended post type and the clicked
            // position.
            JumpUtil.intentForumDetailsActivity(getActivity(), feed.getId(), feed.getPost_type_extend(), position);
        }
    }

    @Override
    public void actionClick(RecommendFeeds.DynamicFeed feeds, int position, View view) {
        // Called by the adapter for a row's action button; a null feed is ignored.
        if (feeds != null){
            showActionDialog(feeds,position,view);
        }
    }

    /**
     * 展示删除提示框（普通提示框）
     * @param view
     */
    private void showActionDialog(final RecommendFeeds.DynamicFeed feeds,final int position, View view) {
        // The popup hides its confirm area, shows the other area and is set to DELETE; choosing
        // DELETE moves on to the confirm dialog, and other types do nothing.
        AuthorityPopupWindow authorityPopupWindow = new AuthorityPopupWindow(mContext,view);
        final AuthorityPopupWindow.ActionType actionType = AuthorityPopupWindow.ActionType.DELETE;
        authorityPopupWindow.setSureLayGone();
        authorityPopupWindow.setOtherLayVisible();
        authorityPopupWindow.setmSureClickListener(new AuthorityPopupWindow.AuthorityClickListener() {
            @Override
            public void onAuthorityClick(AuthorityPopupWindow.ActionType type) {
                switch (type){
                    case DELETE:
                        showDeleteDialog(feeds,position);
                        break;
                    default:
                        break;
                }
            }
        }).setmType(actionType);
        authorityPopupWindow.show();
    }

    private void showDeleteDialog(final RecommendFeeds.DynamicFeed feeds, final int position) {
        final MyDialog dialog = new MyDialog(mContext, "提示", "确定删除当前帖子吗?");
        dialog.setNoTitle();
        dialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismisses first, then sends the delete with the feed's event id and the row
                // position captured when the popup opened.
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

    private void delePostRequest(String post_id,final int position) {
        // The progress indicator is dismissed on every reply; code "0" removes the row, any other
        // code shows the server's tip and leaves the list as it is.
        showProgress();
        CommunityRequestParams.delePostRequest(post_id, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                if ("0".equals(parser.getCode())) {
                    deleAction(position);
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    /**
     * 删除后的操作
     */
    private void deleAction(int position) {
        // Removes the entry at that position from the adapter's data list and redraws; with no
        // adapter nothing happens.
        if (mAdapter!=null){
            mAdapter.getData().remove(position);
            mAdapter.notifyDataSetChanged();
        }
    }
}
