/*
 * Shows the community share feed as a paged list backed by a per-user cache file on disk. On the
 * first lazy load, a pool thread reads the cached JSON and posts it to the UI thread through
 * refreshData. That thread then always issues the network request for the current page, and each
 * network reply also passes through refreshData. refreshData hands the reply to shareRefreshData,
 * which clears and fills the adapter via loadAdapter and advances mPage and mShadowPage. It then
 * records the highest post id and writes successful replies back to the cache file, while page-1
 * replies also rebuild the banner and a tag header above the list.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chen.lib.threadpool.CommonThreadPoolFactory;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.forum.UserForumListAdapterV2;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.CommunityTag;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.CommunityTotalDataParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.BroadCastManagerUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.SubscribeTipsUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.tag.LabelFlowLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FragmentCommunityShare extends BaseFragmentCommunity {

    /**
     * Counts network replies received by the callback in getRequest. Cache replies never increment
     * it, so it reaches 1 on the first network reply.
     */
    private int mRequestCount;

    public static FragmentCommunityShare newInstance() {
        FragmentCommunityShare subscribe = new FragmentCommunityShare();
        return subscribe;
    }

    @Override
    protected MedicalRequest getRequest() {
        L.e("share request page " + mPage);
        super.getRequest();
        // The page number goes into both the query string and the request params. The callback
        // bumps mRequestCount before calling refreshData, so canRefresh already sees the new count
        // inside loadAdapter.
        medicalRequest = new MedicalRequest<CommunityTotalDataParser>(
                ConstantsNew.BASE_URL + "forum/share_post/sharelist?from=share&current_page=" + mPage,
                HttpParams.getCommunityShareParams(String.valueOf(mPage)), new CommunityTotalDataParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser response) {
                mRequestCount++;
                L.e("分享 " + response.getString());
                refreshData(response);
            }
        }, false);
        return medicalRequest;
    }

    @Override
    protected boolean canRefresh(CommunityTotalDataParser data) {
        // True for the first network reply even when the base rule says no, so that reply takes
        // the setList path in loadAdapter rather than addHeadList.
        return mRequestCount == 1 || super.canRefresh(data);
    }
    @Override
    protected void lazyLoad() {
        super.lazyLoad();

        // postType 1 matches getPostType. The cache read runs off the UI thread, and the progress
        // shown here is dismissed at the start of shareRefreshData.
        postType = 1;
        CommonThreadPoolFactory.getDefaultExecutor().execute(new ReadCacheDataRunnable());
        showProgress();
    }

    @Override
    protected void refreshData(BaseParser response) {
        SpDefaultUtil.put(Constants.REGISTER_SUC_FIRST,false);
        myPtrFrameLayout.setLoadingMinTime(1500);
        shareRefreshData(response);
        SubscribeTipsUtil.showSubscribeTips();
        // getMaxFeedId runs after shareRefreshData, so it sees mPage after any advance; a
        // first-page network reply that moved mPage to 2 skips it.
        getMaxFeedId();
        if (response.isSuccess()) {
            // Only successful replies are cached, as their raw string, so ReadCacheDataRunnable
            // can parse them back with a fresh CommunityTotalDataParser.
            CommonThreadPoolFactory.getDefaultExecutor().execute(new CacheDataRunnable(response.getString()));
        }
    }


    private void shareRefreshData(BaseParser response) {

        dismissPD();
        if (mPage == 1) myPtrFrameLayout.refreshComplete();
        CommunityTotalDataParser data = (CommunityTotalDataParser) response;
        // A code other than "0", or an empty body, ends in load-more state -1 and a toast with the
        // server tips, leaving the list untouched.
        if (TextUtils.equals(response.getCode(), "0")) {
            String redata = response.getString();
            if (!TextUtils.isEmpty(redata)) {
                ArrayList<ThreadListResponse> threadListResponses = (ArrayList<ThreadListResponse>) data.getThreadListResponses();
                // Clearing happens before the empty check, so a real first page with no posts
                // leaves the list empty.
                if (realFirstPageData(data)) {
                    mAdapter.clear();
                }
                // An empty list sets load-more state -3 and shows a completion toast; any posts
                // set state 0.
                if (threadListResponses.size() == 0) {
                    ToastView toast = new ToastView("数据已加载完毕 ");
                    toast.showCenter();
                    setLoadMoreState(true, Integer.parseInt("-3"));
                }else
                    setLoadMoreState(true, Integer.parseInt("0"));

                if(mPage == 1){
                    setBannerDisplayable(threadListResponses);
                    //显示标签数据
                    List<CommunityTag> list = data.getCommunityTagList();
                    if(list != null && list.size() > 0){
                        createTagView(list);
                    }
                }
                loadAdapter(threadListResponses, data);

                // Cache replies never advance mPage, so the following network request still asks
                // for the same page. For example, a non-cached real first page moves mPage from 1
                // to 2 and mShadowPage follows, while a cached page 1 resets mPage to mShadowPage.
                if (mPage == 1 ) {

                    if (realFirstPageData(data) && !response.isCache()) {
                        mPage++;
                        mShadowPage = mPage;
                    }
                    else {
                        mPage = mShadowPage;
                    }
                } else if (threadListResponses.size()>0 && !response.isCache()) {
                    mPage++;
                    mShadowPage = mPage;
                }
            } else {
                setLoadMoreState(true, Integer.parseInt("-1"));
                ToastView toast = new ToastView(response.getTips());
                toast.showCenter();
            }
        } else {
            setLoadMoreState(true, Integer.parseInt("-1"));
            ToastView toast = new ToastView(response.getTips());
            toast.showCenter();
        }
        // These two calls run on every path, success or failure.
        emptyView(response);//显示空数据布局
        setLoadedEnd(true);
    }

    @Override
    protected void loadAdapter(ArrayList<ThreadListResponse> threadListResponses, CommunityTotalDataParser data) {
        if (getActivity() != null) {
            // The first reply creates the adapter directly with its list, so neither addHeadList
            // nor setList applies to it.
            if (mAdapter == null) {
                mAdapter = new UserForumListAdapterV2(threadListResponses, getActivity());
                mAdapter.isShowCreateTime(isShowCreateTime());
                mAdapter.setParentView(mView);
                mAdapter.setTabType(1);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.isShowCreateTime(isShowCreateTime());
                // This runs before shareRefreshData advances mPage, so mPage is still 1 here for a
                // first-page reply. A page-1 reply that cannot refresh is prepended; every other
                // reply is appended to the list.
                if (mPage == 1 && !canRefresh(data)) {
                    mAdapter.addHeadList(threadListResponses);
                } else {
                    mAdapter.setList(threadListResponses);
                    // After setList, mPage is resynced with mShadowPage, dropping any page change
                    // not yet recorded there.
                    mPage = mShadowPage;
                }
                mAdapter.notifyDataSetChanged();
            }
            L.e("loadAdapter page " + mPage + " shodowPage " + mShadowPage + " count " + mAdapter.getCount());
        }
    }

    @Override
    protected byte getPostType() {
        // Matches the postType set in lazyLoad.
        return 1;
    }

    public void pullToRefreshData() {
        // Does nothing before the list view exists.
        if (mListView != null) {
            mListView.setSelection(0);
            myPtrFrameLayout.autoRefresh(true);
        }

    }

    private void getMaxFeedId() {
        // Ids that fail to parse as int are skipped. For example, ids "12", "x" and "40" give 40,
        // and a list with no numeric ids stores 0. The stored maximum and the broadcast with type
        // share_unread_status are sent together on each page-1 pass.
        if (mPage == 1 && mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size() != 0) {
            List<ThreadListResponse> list = mAdapter.getData();
            int maxShareId = 0;
            for (ThreadListResponse item : list) {
                try {
                    int id = Integer.parseInt(item.getId());
                    maxShareId = Math.max(id, maxShareId);
                } catch (Exception ex) {
                }
            }
            L.e("maxShareId " + maxShareId);
            SpDefaultUtil.put(Constants.MAX_SHARE_ID, maxShareId);
            Intent intent = new Intent(Constants.COMMUNITY_BAGEVIEW_GONE);
            intent.putExtra("type", "share_unread_status");
            BroadCastManagerUtil.sendBroadCast(intent);
        }
    }


    @Override
    protected void loadWhenVisible() {
        // Both visibility callbacks and lifecycle callbacks toggle isFragmentVisiable and the
        // banner. Hiding by tab switch or by onStop stops the banner, and either way of coming
        // back restarts it.
        super.loadWhenVisible();
        UMUtil.onPageStart("share_view");
        isFragmentVisiable = true;
        setBannerEnable();
    }

    @Override
    protected void loadWhenInvisible() {
        super.loadWhenInvisible();

        UMUtil.onPageEnd("share_view");
        isFragmentVisiable = false;
        setBannerDisable();
    }
    @Override
    public void onStop() {
        super.onStop();
        isFragmentVisiable = false;
        setBannerDisable();
    }

    @Override
    public void onResume() {
        super.onResume();
        isFragmentVisiable = true;
        setBannerEnable();
    }

    private void createTagView(List<CommunityTag> list){
        // The header is inflated once and reused. Removing it before re-adding keeps the list from
        // holding it twice when page 1 loads again.
        if(headerView == null){
            //如果当前头部无数据
            headerView = layoutInflater.inflate(R.layout.header_community_tag,null);
            lfl_tag = (LabelFlowLayout) headerView.findViewById(R.id.lfl_tag);
        }else {
           mListView.removeHeaderView(headerView);
        }
        mListView.addHeaderView(headerView);
        bindTagList(list);
    }



    private void bindTagList(List<CommunityTag> list){
        // Clearing first means each call shows exactly the given tags, one TextView each, with the
        // tag object stored on its view.
        lfl_tag.removeAllViews();
            for (CommunityTag tag : list) {
                TextView v = (TextView) layoutInflater.inflate(R.layout.item_community_tag,null);
                v.setText(tag.getName());
                v.setTag(tag);
                setTagListener(v, tag);
                lfl_tag.addView(v);
        }
    }

    /*
    *  实现标签点击跳转
    *
    * */
    private void setTagListener(TextView v ,final CommunityTag tag){
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tag with a non-empty sub-list opens the share tab page by name. A jingxuan tag
                // opens the selected-cases feed only after the login check passes. Any other tag
                // opens a post list built from its url, param and name.
                if (tag.getList() != null && tag.getList().size() != 0) {
                    JumpUtil.intentFragmentCommunityPostTabTag(getActivity(), "share", tag.getName());
                } else {
                    if (TextUtils.equals(tag.getType(), "jingxuan")) {
                        if (UserUtil.checkLogin(getActivity())) {
                            JumpUtil.jumpToBrandEsstenceFeed(getActivity(), getResources().getString(R.string.selectedCase));
                        }
                    } else {
                        JumpUtil.intentFragmentCommunityPostList(getActivity(), tag.getUrl(), String.valueOf(tag.getParam()), tag.getName());
                    }
                }
            }
        });

    }
    /**
     * Runs on a pool thread. The cache file name joins listByFeedLevel with the user id, the same
     * path CacheDataRunnable writes, so each user reads only their own cache. Without a user id it
     * skips the cache and only requests data.
     */
    private class ReadCacheDataRunnable implements Runnable{

        @Override
        public void run() {
            if (TextUtils.isEmpty(UserData.getUid())) {
                requestData(false);
                return;
            }
            File file = new File(App.getContext().getCacheDir().toString() + "/listByFeedLevel" + UserData.getUid());
            ObjectInputStream ois = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                ois = new ObjectInputStream(fis);
                String json = (String) ois.readObject();
                final CommunityTotalDataParser parser = new CommunityTotalDataParser();
                parser.parse(json);
                // An empty cached list is not shown. The UI work is posted through mListView so
                // refreshData runs on the main thread.
                if (!parser.getThreadListResponses().isEmpty()) {
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshData(parser);
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                // Runs whether the cache read succeeded, failed or found no file, so the network
                // request always follows the cache attempt. The empty-uid return above issues
                // the same request before skipping the cache read.
                requestData(false);
                // Closing the ObjectInputStream also closes the underlying file stream, so the
                // file stream is closed on its own only when the object stream was never built.
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Static, so it holds no reference to the fragment while writing. It overwrites the per-user
     * cache file with the latest successful reply and does nothing without a user id.
     */
    private static class CacheDataRunnable implements Runnable {
        private String json;
        public CacheDataRunnable(String json) {
            this.json = json;
        }
        @Override
        public void run() {
            if (TextUtils.isEmpty(UserData.getUid())) {
                return;
            }
            File file = new File(App.getContext().getCacheDir().toString() + "/listByFeedLevel" + UserData.getUid());
            ObjectOutputStream oos = null;
            try {
                oos = new ObjectOutputStream(new FileOutputStream(file));
                // The JSON is stored as one serialized String, which ReadCacheDataRunnable reads
                // back with readObject and casts to String.
                oos.writeObject(json);
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if (null != oos){
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


}
