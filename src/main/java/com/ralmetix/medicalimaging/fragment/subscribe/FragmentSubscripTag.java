/*
 * Builds a two-column list of subscription tags grouped by section, with pinned headers, and lets
 * the user open a tag, expand or collapse long groups, and subscribe or unsubscribe. The caller
 * feeds groups in through updateFragment. filterData flattens them into the data list of header,
 * tag and footer entries that the adapter shows, keeping only groups whose id is in threadList
 * when that list is non-empty. A footer click toggles the group's name in expendList, rebuilds the
 * list and scrolls back to the group's header. A subscription toggle goes through a network
 * request, updates the tag's rss_status on success and announces the change with a local
 * broadcast.
 */
package com.ralmetix.medicalimaging.fragment.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.SubscribTagAdapter;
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
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.GridSpacingItemDecoration;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pinnedrecyclerview.BaseQuickAdapter;
import com.ralmetix.medicalimaging.widget.pinnedrecyclerview.PinnedHeaderItemDecoration;
import com.ralmetix.medicalimaging.widget.pinnedrecyclerview.listener.OnItemChildClickListener;
import com.ralmetix.medicalimaging.widget.pinnedrecyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FragmentSubscripTag extends BaseFragment  {

    private View rootView;
    private RecyclerView recyclerView;
    private SubscribTagAdapter mAdapter;
    /**
     * A collapsed group shows at most this many tags, and a group with more tags gets a footer
     * entry for expanding it.
     */
    private static final int DEFAULT_COUNT = 10;
    /**
     * The flat list the adapter is built with and that click handlers index by position. Each
     * entry has view type 1 for a group header, 2 for a tag, or 3 for the expand/collapse footer.
     */
    private List<PinnedHeaderEntity<SubscribePart>> data = new ArrayList<>();
    /**
     * Holds the groups last passed to updateFragment; filterData rebuilds data from it and does
     * nothing while it is null.
     */
    private List<SubscribeContent> contentList = new ArrayList<>();
    /**
     * Holds the thread names of the groups that are currently expanded, so groups are matched by
     * name, not by id.
     */
    private List<String> expendList = new ArrayList<>();
    /**
     * Holds the group ids to keep; when it is null or empty, every group is shown.
     */
    private List<String> threadList=new ArrayList<>();
    /**
     * Adapter position to scroll back to after a toggle. It starts at 0 and restorePosition
     * updates it.
     */
    private int lastClickPosition ;
    /**
     * Thread name of the group whose footer was clicked last.
     */
    private String lastClickId;

    public static FragmentSubscripTag newInstance(){
        FragmentSubscripTag fragment = new FragmentSubscripTag();
        return fragment;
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
        // initView looks views up in rootView, so onCreateView must already have set it.
        initView();
    }
    //筛选科室
    public void updateFragment(List<SubscribeContent> contentList,List<String> threadList) {
        // Replaces both the groups and the id filter, then rebuilds the visible list.
        this.contentList = contentList;
        this.threadList=threadList;
        filterData();
    }
    public void updateFragment( List<String> threadList) {
        // Keeps the current groups and changes only which group ids are shown.
        this.threadList=threadList;
        filterData();
    }
    private void filterData() {
        if (contentList != null) {
            // The list is rebuilt from scratch each time, so filter changes and expand/collapse
            // both go through this path.
            data.clear();
            for (int i = 0; i < contentList.size(); i++) {
                SubscribeContent bean = contentList.get(i);
                if (bean != null) {
                    // With threadList ["a"], only the group whose id is "a" is added; with an
                    // empty list, every non-null group is added.
                    if(threadList!=null&&threadList.size()>0){
                        if(threadList.contains(bean.getId())){
                            addData(bean);
                        }
                    }else{
                        addData(bean);
                    }
                    // This runs once per non-null group. The first call creates and attaches the
                    // adapter, and later calls only notify it.
                    setAdapter();
                }
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    //添加一组数据
    private void addData(SubscribeContent bean) {
        // The header entry holds an empty SubscribePart and carries the group name as its header
        // text.
        data.add(new PinnedHeaderEntity<>(new SubscribePart(), 1, bean.getThread_name()));
        List<SubscribePart> part = bean.getContent();
        if (part != null && part.size() != 0) {
            for(int i=0;i<part.size();i++){
                // For a collapsed group of 14 tags, indexes 0 to 9 are added; once the group name
                // is in expendList, all 14 are added.
                if (i <= DEFAULT_COUNT - 1 || (contentKey(bean.getThread_name()))) {
                    data.add(new PinnedHeaderEntity<>(part.get(i), 2, ""));
                }
            }
            //展开/收起条目点击事件所需的条目信息
            if (part.size() > DEFAULT_COUNT) {
                SubscribePart subBean=new SubscribePart();
                // The footer copies the group id and name so that a click can identify its group.
                // With 14 tags, a collapsed group yields 12 entries (header, 10 tags, footer) and
                // an expanded group yields 16.
                subBean.setId(bean.getId());
                subBean.setThread_name(bean.getThread_name());
                if (contentKey(bean.getThread_name())) {
                    // An expanded group shows the collapse label, and a collapsed group offers to
                    // show all tags of the named group.
                    data.add(new PinnedHeaderEntity<>(subBean, 3, "收起"));
                } else {
                    data.add(new PinnedHeaderEntity<>(subBean, 3, "所有" + bean.getThread_name() + "疾病"));
                }
            }
        }
    }
    //控制展开还是收起
    private boolean contentKey(String key){
        return expendList.contains(key);
    }
    //设置添加adapter
    private void setAdapter() {
        if (mAdapter == null) {
            mAdapter = new SubscribTagAdapter(data,getActivity());
            recyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }
    private void initView(){
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // Two columns laid out in a vertical grid.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),2, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Built with 1, the same view type that addData gives group headers.
        PinnedHeaderItemDecoration pinnedHeaderItemDecoration=new PinnedHeaderItemDecoration.Builder(1).create();
        recyclerView.addItemDecoration(pinnedHeaderItemDecoration);
        // Adds 8dp of spacing, converted to pixels for the screen density.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dip2px(8f)));



    ///点击事件为全标签条目
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter was built from data, so the click position is used to index that
                // list directly.
                SubscribePart subBean =  (SubscribePart) data.get(position).getData();
                if(subBean!=null){
                    // Headers (type 1) fall to the default case and do nothing.
                    switch (mAdapter.getItemViewType(position)){
                        case 2:
                            // A tag click opens that tag's discussion screen, passing the tag's
                            // id, name and type as the category.
                            SubscribeCatetory sc = new SubscribeCatetory();
                            sc.setTypeId(subBean.getId());
                            sc.setTypeName(subBean.getThread_name());
                            sc.setDisCate(subBean.getType());
                            JumpUtil.intentFragmentTabSubscribeCaseDiscussion(getActivity(),sc,sc.getTypeName());
                            break;
                        case 3:
                            // A footer click toggles its group between collapsed and expanded.
                            updateExpendStatus(subBean);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        //订阅标签点击事件
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SubscribePart subBean =  (SubscribePart) data.get(position).getData();
                if(subBean==null){
                    return;
                }
                // rss_status "1" marks a subscribed tag, so the click unsubscribes it; any other
                // value, including null, subscribes it.
                boolean isChecked =   TextUtils.equals(subBean.getRss_status(),"1");
                if(isChecked){
                    removeSubscribe(subBean,position);
                }else{
                    addSubscribe(subBean, position);
                }
            }

        });

    }
    //刷新展开状态
    private void updateExpendStatus(SubscribePart item) {
        // Expansion state is stored under the group's name, which is the key that addData checks.
        lastClickId=item.getThread_name();
        if(expendList.contains(lastClickId)){
            expendList.remove(lastClickId);
        }else{
            expendList.add(lastClickId);
        }
        // The list is rebuilt before scrolling so that the positions restorePosition searches
        // reflect the new group sizes.
        filterData();
        mAdapter.notifyDataSetChanged();
        restorePosition();
    }
//滚动条位置条目可见
    private void restorePosition(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Falls back to the previous position when no group name has been recorded.
                int firstpostion=lastClickPosition;
                L.e("lastClickId: "+lastClickId);
                if(!TextUtils.isEmpty(lastClickId)){
                    // Looks for the first entry whose part carries the clicked group's name; the
                    // group's footer carries that name.
                    for(int i=0;i<mAdapter.getItemCount();i++){
                        SubscribePart subBean= (SubscribePart) mAdapter.getItem(i).getData();
                        if(TextUtils.equals(subBean.getThread_name(),lastClickId)){
                            firstpostion=i;
                            lastClickPosition=firstpostion;
                            break;
                        }
                    }
                }
                L.e("firstpostion: "+firstpostion);
                //向上查找该组的标题条目
                if(firstpostion>0){
                    // Walks back to the nearest header so that the group title, not the middle of
                    // its tags, ends up in view. If the footer at 31 matched, with the header at
                    // 20 and tags at 21 to 30, the walk stops at 20.
                    for(int j=firstpostion;j>=0;j--){
                        int itemType=mAdapter.getItemViewType(j);
                        if(itemType==1){
                            firstpostion=j;
                            lastClickPosition=firstpostion;
                            break;
                        }
                    }
                }
                L.e("lastpostion: "+lastClickPosition);
                recyclerView.scrollToPosition(lastClickPosition);
            }
        });
    }
    //取消订阅
    private void removeSubscribe(final SubscribePart subBean, final int position) {
        // The progress indicator stays up until the request callback runs; the callback dismisses
        // it and then applies the result.
        showProgress();
        // Sends the tag's id with the action "remove"; removeRefreshData applies the reply.
        CommunityRequestParams.tagSubscribe("remove",subBean.getId(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                removeRefreshData(parser, subBean, position);
            }
        });
    }
    //添加订阅
    private void addSubscribe(final SubscribePart subBean, final int position) {
        showProgress();
        // Sends the same request with the action "add"; addRefreshData applies the reply.
        CommunityRequestParams.tagSubscribe("add",subBean.getId(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                addRefreshData(parser, subBean, position);
            }
        });
    }
    //判断是否添加成功
    private void addRefreshData(BaseParser parser, SubscribePart subBean, int position) {
        // Code "0" means the request went through; the parsed body then says whether the
        // subscription itself succeeded.
        if (TextUtils.equals(parser.getCode(), "0")) {
            SubscribeBean bean= GsonUtils.getInstance().fromJson(parser.getString(),SubscribeBean.class);
            if(bean.isSuccess()){
                // The entry is changed in place, so the redraw below shows it as subscribed, and
                // the broadcast tells listeners about the change.
                subBean.setRss_status("1");
                sendSubScribeData(subBean.getId(),subBean.getThread_name(),Constants.SUBSCRIBE_ADD_ACTION);
            }else{
                // When the server refuses, the entry keeps its old status and the reply's tips are
                // shown.
                ToastView toast = new ToastView(bean.getResult().getTips());
                toast.showCenter();
            }
            // Redraws only the clicked cell, in both outcomes of a code "0" reply.
            mAdapter.notifyItemChanged(position);
        } else {
            // Any other code shows the reply's tips and leaves the cell unchanged.
            ToastView toast = new ToastView(parser.getTips());
            toast.showCenter();
        }
    }
    //判断是否取消订阅成功
    private void removeRefreshData(BaseParser parser, SubscribePart subBean, int position) {
        if (TextUtils.equals(parser.getCode(), "0")) {
            // The remove reply is parsed as SubscribeTypeBean; only isSuccess and the result tips
            // are read from it.
            SubscribeTypeBean bean= GsonUtils.getInstance().fromJson(parser.getString(),SubscribeTypeBean.class);
            if(bean.isSuccess()){
                // Marks the tag as unsubscribed, so the next click subscribes it again.
                subBean.setRss_status("0");
                sendSubScribeData(subBean.getId(),subBean.getThread_name(),Constants.SUBSCRIBE_REMOVE_ACTION);
            }else{
                ToastView toast = new ToastView(bean.getResult().getTips());
                toast.showCenter();
            }
            mAdapter.notifyItemChanged(position);
        } else {
            ToastView toast = new ToastView(parser.getTips());
            toast.showCenter();
        }
    }
    //发广播通知订阅首页改变状态
    private void sendSubScribeData(String id,String name,String action){
        // Receivers tell tags apart by the "id" and "name" extras, and tell add from remove by the
        // action.
        Intent intent = new Intent();
        intent.putExtra("id",id);
        intent.putExtra("name",name);
        intent.setAction(action);
        // The broadcast goes out through LocalBroadcastManager, so it stays within this app's
        // process.
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
    }
}
