/*
 * Shows subscription sections as a two-column grid with pinned section headers and lets the user
 * subscribe or unsubscribe each item. The host pushes data through updateFragment. filterData
 * flattens each SubscribeContent into a type-1 header entry followed by type-2 entries for its
 * parts, and can keep only the sections listed in threadList. Tapping an item opens its
 * case-discussion page. Tapping a child view toggles the subscription through a request; on
 * success the item's rss_status is updated, a local broadcast is sent and, in "thread" mode,
 * threadList is updated and passed to the listener. initView runs in onActivityCreated and sets
 * recyclerView, which filterData needs.
 */
package com.ralmetix.medicalimaging.fragment.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.SubscribExceptTagAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.SubscribeCatetory;
import com.ralmetix.medicalimaging.bean.usercenter.SubscribeBean;
import com.ralmetix.medicalimaging.bean.usercenter.SubscribeContent;
import com.ralmetix.medicalimaging.bean.usercenter.SubscribePart;
import com.ralmetix.medicalimaging.bean.usercenter.SubscribeTypeBean;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.model.PinnedHeaderEntity;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.CommunityRequestParams;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.GridSpacingItemDecoration;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pinnedrecyclerview.BaseQuickAdapter;
import com.ralmetix.medicalimaging.widget.pinnedrecyclerview.PinnedHeaderItemDecoration;
import com.ralmetix.medicalimaging.widget.pinnedrecyclerview.listener.OnItemChildClickListener;
import com.ralmetix.medicalimaging.widget.pinnedrecyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅除标签外的所有子项
 */

public class FragmentSubscrieExceptTag extends BaseFragment {

    /**
     * A flat list of headers and items that the adapter is built over, so an adapter position is
     * also an index into this list.
     */
    private List<PinnedHeaderEntity<SubscribePart>> data = new ArrayList<>();
    private View rootView;
    private RecyclerView recyclerView;
    private SubscribExceptTagAdapter mAdapter;
    private String tag;
    /**
     * Starts empty and is replaced by the two-argument updateFragment; the one-argument overload
     * filters the last content again.
     */
    private List<SubscribeContent> contentList = new ArrayList<>();
    /**
     * Null until updateFragment is called. It holds the caller's list itself, and subscribe
     * changes add or remove ids from it in place.
     */
    private List<String> threadList;
    private SubscribeListener listener;

    public static FragmentSubscrieExceptTag newInstance(String value) {
        final FragmentSubscrieExceptTag subscribe = new FragmentSubscrieExceptTag();
        Bundle bundle = new Bundle();
        bundle.putString("key_content", value);
        subscribe.setArguments(bundle);
        return subscribe;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is not null-checked, so the fragment must be created with newInstance. An
        // empty or null value turns on id filtering in filterData.
        tag = getArguments().getString("key_content");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscrib_tag, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    public void updateFragment(List<SubscribeContent> contentList, List<String> list) {
        this.contentList = contentList;
        this.threadList = list;
        // Rebuilding reaches recyclerView through setAdapter, so this must run after
        // onActivityCreated.
        filterData();
    }

    public void updateFragment(List<String> list) {
        this.threadList = list;
        filterData();
    }

    private void filterData() {
        if (contentList != null) {
            data.clear();
            for (int i = 0; i < contentList.size(); i++) {
                SubscribeContent contentBean = contentList.get(i);
                if (contentBean != null) {
                    // Filtering applies only when tag is empty and threadList has ids. For
                    // example, threadList ["5"] keeps only content with id "5", while a null or
                    // empty threadList, or a non-empty tag, keeps every section.
                    if (TextUtils.isEmpty(tag) && threadList != null && threadList.size() != 0) {
                        if (threadList.contains(contentBean.getId()))
                            addData(contentBean);
                    } else {
                        addData(contentBean);
                    }
                }
            }
            // The adapter is set or notified even when no entries survive the filter.
            setAdapter();
        }
    }

    private void setAdapter() {
        // The adapter holds this same data list, which filterData clears and refills in place, so
        // later rebuilds only need a notify, after reattaching it to a recreated RecyclerView.
        if (mAdapter == null) {
            mAdapter = new SubscribExceptTagAdapter(data, getActivity());
            recyclerView.setAdapter(mAdapter);
        } else {
            if (recyclerView.getAdapter() != mAdapter) {
                recyclerView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private void addData(SubscribeContent contentBean) {
        // A header carries an empty SubscribePart, view type 1 and the section name; type 1 is
        // what the pinned-header decoration is built for.
        data.add(new PinnedHeaderEntity<SubscribePart>(new SubscribePart(), 1, contentBean.getThread_name()));
        List<SubscribePart> sps = contentBean.getContent();
        if (sps != null && sps.size() != 0) {
            for (int j = 0; j < sps.size(); j++) {
                // Each part becomes a type-2 grid cell with no header text.
                data.add(new PinnedHeaderEntity<SubscribePart>(sps.get(j), 2, ""));
            }
        }
    }

    private void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        // Builder(1) matches the view type given to header entries in addData.
        recyclerView.addItemDecoration(new PinnedHeaderItemDecoration.Builder(1).create());
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dip2px(8.0F)));
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                SubscribePart sp = data.get(position).getData();
                if (sp != null) {
                    int itemType = mAdapter.getItemViewType(position);
                    switch (itemType) {
                        // Only type-2 cells navigate. The part's id, name and type become the
                        // typeId, typeName and disCate of a SubscribeCatetory, the fields the
                        // category fragments read from their arguments.
                        case 2:
                            // 跳转到"病例讨论"页面
                            SubscribeCatetory sc = new SubscribeCatetory();
                            sc.setTypeId(sp.getId());
                            sc.setTypeName(sp.getThread_name());
                            sc.setDisCate(sp.getType());
                            JumpUtil.intentFragmentTabSubscribeCaseDiscussion(getActivity(), sc, sc.getTypeName());
                            break;
                    }
                }
            }
        });
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final SubscribePart sp = data.get(position).getData();
                if (sp != null) {
                    // rss_status "1" is the subscribed state that this code sets and clears; any
                    // other value, including null, is treated as not subscribed.
                    boolean isSubscribe = TextUtils.equals(sp.getRss_status(), "1");
                    if (isSubscribe) {
                        removeSubscribe(sp, position);
                    } else {
                        addSubscribe(sp, position);
                    }
                }
            }
        });
    }

    private void removeSubscribe(final SubscribePart sp, final int position) {
        // The progress dialog is dismissed in the callback before the reply is handled.
        showProgress();
        CommunityRequestParams.removeSubscribe(sp.getId(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                removeRefreshData(parser, sp, position);
            }
        });
    }

    private void addSubscribe(final SubscribePart sp, final int position) {
        showProgress();
        CommunityRequestParams.addSubscribe(sp.getId(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                addRefreshData(parser, sp, position);
            }
        });
    }

    private void addRefreshData(BaseParser parser, SubscribePart sp, int position) {
        if (TextUtils.equals(parser.getCode(), "0")) {
            // The body is parsed only for code "0". isSuccess then decides between updating state
            // and showing the result's tips, and the row is redrawn either way.
            SubscribeBean bean = GsonUtils.getInstance().fromJson(parser.getString(), SubscribeBean.class);
            if (bean.isSuccess()) {
                sp.setRss_status("1");
                sendSubScribeData(sp.getId(), sp.getThread_name(), Constants.SUBSCRIBE_ADD_ACTION);
                // In "thread" mode, contains keeps the id from being added twice, and the listener
                // receives the same list object that was changed.
                if (isThreadTag() && !threadList.contains(sp.getId())) {
                    threadList.add(sp.getId());
                    // listener is not null-checked, so setListener must be called before a
                    // subscription changes in "thread" mode.
                    listener.subScribeCallBack(threadList);
                }
            } else {
                ToastView toastView = new ToastView(bean.getResult().getTips());
                toastView.showCenter();
            }
            // Redraws only this cell so that its control reflects the new rss_status.
            mAdapter.notifyItemChanged(position);
        } else {
            ToastView toastView = new ToastView(parser.getTips());
            toastView.showCenter();
        }
    }

    private void removeRefreshData(BaseParser parser, SubscribePart sp, int position) {
        if (TextUtils.equals(parser.getCode(), "0")) {
            SubscribeTypeBean bean = GsonUtils.getInstance().fromJson(parser.getString(), SubscribeTypeBean.class);
            if (bean.isSuccess()) {
                sp.setRss_status("0");
                sendSubScribeData(sp.getId(), sp.getThread_name(), Constants.SUBSCRIBE_REMOVE_ACTION);
                if (isThreadTag() && threadList.contains(sp.getId())) {
                    // With a String argument this is remove(Object), which removes the first equal
                    // id rather than an index.
                    threadList.remove(sp.getId());
                    listener.subScribeCallBack(threadList);
                }
            } else {
                ToastView toastView = new ToastView(bean.getResult().getTips());
                toastView.showCenter();
            }
            mAdapter.notifyItemChanged(position);
        } else {
            ToastView toastView = new ToastView(parser.getTips());
            toastView.showCenter();
        }
    }

    private void sendSubScribeData(String id, String name, String action) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.setAction(action);
        // Sends a local broadcast whose action tells add from remove and whose extras carry the id
        // and name, so other screens in the app can stay in sync.
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
    }

    private boolean isThreadTag() {
        // False for a null or empty threadList, so in that case subscribe changes never touch
        // threadList or call the listener.
        return !TextUtils.isEmpty(tag)
                && TextUtils.equals(tag, "thread")
                && threadList != null && threadList.size() > 0;
    }

    public void setListener(SubscribeListener listener) {
        this.listener = listener;
    }

    public interface SubscribeListener {
        void subScribeCallBack(List<String> threadList);
    }
}
