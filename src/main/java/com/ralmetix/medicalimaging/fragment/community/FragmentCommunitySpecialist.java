/*
 * Shows the specialist community feed as a paged list, first from a per-user cache file and then
 * from the network. lazyLoad starts ReadCacheDataRunnable on a pool thread; it posts any cached
 * page to the UI thread and then always calls requestData, whose request from getRequest returns
 * through the same refreshData path. refreshData updates the adapter, banner, tag header and page
 * counters through shareRefreshData and loadAdapter, records the highest post id, and writes
 * successful responses back to the cache. mPage is the page number sent in the next request, and
 * mShadowPage holds the last page advanced by a network response, so cached data can roll mPage
 * back.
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

/**
 * 类说明：专家模式
 */
public class FragmentCommunitySpecialist extends BaseFragmentCommunity {

    public static FragmentCommunitySpecialist newInstance() {
        FragmentCommunitySpecialist subscribe = new FragmentCommunitySpecialist();
        return subscribe;
    }


    /**
     * Builds the specialist list request for the current mPage, so mPage must already be advanced
     * before the next call; each response increments mRequestCount and then goes through
     * refreshData, the same path cached data takes.
     */
    @Override
    protected MedicalRequest getRequest() {
        L.e("share request page " + mPage);
        super.getRequest();
        medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "/indexnav/specialist?from=share&current_page=" + mPage, HttpParams.getCommunityShareParams(String.valueOf(mPage)), new CommunityTotalDataParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Counts only network responses; cached data never touches this counter, which
                // canRefresh reads.
                mRequestCount++;
                L.e("分享 " + parser.getString());
                refreshData(parser);
            }
        }, false);

        return medicalRequest;
    }

    /**
     * Forces a full refresh for the first network response (count 1), so loadAdapter replaces the
     * list through setList instead of passing it to addHeadList; later responses, and cached data
     * seen while the count is still 0, fall back to the base rule.
     */
    @Override
    protected boolean canRefresh(CommunityTotalDataParser parser) {
        return mRequestCount == 1 ? true : super.canRefresh(parser);
    }

    /**
     * Number of network responses this fragment instance has received; it is private and never
     * reset.
     */
    private int mRequestCount;


    @Override
    protected void lazyLoad() {
        // The cache read runs off the UI thread; shareRefreshData calls dismissPD for every
        // result, cached or fresh.
        super.lazyLoad();
        postType = 1;
        CommonThreadPoolFactory.getDefaultExecutor().execute(new ReadCacheDataRunnable());
        showProgress();
    }

    /**
     * Writes one response string to the current user's cache file with Java serialization,
     * replacing the previous content; nothing is written without a user id, and write errors are
     * only logged.
     */
    private static class CacheDataRunnable implements Runnable {
        private String json;

        public CacheDataRunnable(String json) {
            this.json = json;
        }

        @Override
        public void run() {

            if (!TextUtils.isEmpty(UserData.getUid())) {
                // The uid is part of the file name, so each user has a separate cache and
                // ReadCacheDataRunnable must build the identical path.
                String cacheDir = App.getContext().getCacheDir().toString()
                        + "/listByFeedLevel" + UserData.getUid();
                ObjectOutputStream oos = null;
                try {
                    oos = new ObjectOutputStream(new FileOutputStream(
                            new File(cacheDir)));
                    oos.writeObject(json);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the file even when writeObject fails part-way.
                    if (oos != null) {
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

    /**
     * Non-static because it calls refreshData and requestData on this fragment and posts through
     * mListView.
     */
    private class ReadCacheDataRunnable implements Runnable {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(UserData.getUid())) {
                String cacheDir = App.getContext().getCacheDir().toString()
                        + "/listByFeedLevel" + UserData.getUid();

                File cacheFile = new File(cacheDir);
                FileInputStream fis = null;
                ObjectInputStream ois = null;
                try {
                    fis = new FileInputStream(cacheFile);
                    ois = new ObjectInputStream(fis);
                    // The file holds one serialized String as CacheDataRunnable writes it; a
                    // missing file ends in the IOException branch.
                    String json = (String) ois.readObject();
                    final CommunityTotalDataParser parser = new CommunityTotalDataParser();
                    parser.parse(json);
                    // An empty cached list is dropped rather than used to clear the view.
                    if (!parser.getThreadListResponses().isEmpty()) {
                        // Posting moves adapter and view work onto the UI thread, since this
                        // runnable runs on a pool thread.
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
                    // In finally, so the network request is issued whether the cache was read,
                    // missing or unreadable; it can start before the posted cached refresh runs.
                    requestData(false);
                    // Closing the ObjectInputStream also closes fis, so fis is closed directly
                    // only when wrapping it failed.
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


            } else {
                // Without a uid there is no cache file, so only the network request is made.
                requestData(false);
            }
        }

    }

    @Override
    protected void refreshData(BaseParser parser) {
        // Every delivered result, cached or fresh, clears the REGISTER_SUC_FIRST flag.
        SpDefaultUtil.put(Constants.REGISTER_SUC_FIRST, false);
        myPtrFrameLayout.setLoadingMinTime(1500);
        shareRefreshData(parser);
        SubscribeTipsUtil.showSubscribeTips();
        // Runs after shareRefreshData has moved the page counters, so mPage is still 1 here only
        // when that call left it on the first page, for example cached data while mShadowPage is
        // 1.
        getMaxFeedId();
        // Only the raw response string is cached, on a pool thread; data read from the cache also
        // passes through here, so it is written back when its parser reports success.
        if (parser.isSuccess()) {
            CommonThreadPoolFactory.getDefaultExecutor().execute(new CacheDataRunnable(parser.getString()));
        }
    }


    /**
     * Applies one parsed response to the list. On page 1, fresh data that realFirstPageData
     * accepts moves mPage to 2 and copies it to mShadowPage, while cached or other first-page data
     * restores mPage from mShadowPage; on later pages mPage advances only for a fresh non-empty
     * list. For example, fetching page 3 with 10 items sets mPage and mShadowPage to 4, and an
     * empty page 3 leaves both at 3.
     */
    private void shareRefreshData(BaseParser parser) {
        dismissPD();
        if (mPage == 1) {
            // The pull-to-refresh gesture only applies to the first page, so later pages do not
            // end it.
            myPtrFrameLayout.refreshComplete();
        }

        final CommunityTotalDataParser communityTotalDataParser = (CommunityTotalDataParser) parser;

        if (TextUtils.equals(parser.getCode(), "0")) {
            String res = parser.getString();
            if (!TextUtils.isEmpty(res)) {
                //数据集合
                ArrayList<ThreadListResponse> threadListResponses = (ArrayList<ThreadListResponse>) communityTotalDataParser.getThreadListResponses();
                // Clearing before loadAdapter makes data that realFirstPageData accepts replace
                // the list instead of adding to it.
                if (realFirstPageData(communityTotalDataParser) && mAdapter != null) {
                    mAdapter.clear();
                }
                //设置加载更多标记
                if (threadListResponses.size() == 0) {
                    // An empty list is reported as the end of the data with load-more state -3; a
                    // non-empty list passes 0.
                    ToastView toastView = new ToastView("数据已加载完毕 ");
                    toastView.showCenter();
                    setLoadMoreState(true, Integer.parseInt("-3"));
                } else {
                    setLoadMoreState(true, Integer.parseInt("0"));
                }
                //如果是第一页,加载banner数据
                if (mPage == 1) {
                    //Banner栏
                    setBannerDisplayable(threadListResponses);
                    // The tag header is rebuilt only on page 1 and only when tags are present, so
                    // an empty tag list leaves any existing header unchanged.
                    List<CommunityTag> tagList = communityTotalDataParser.getCommunityTagList();
                    if (tagList != null && tagList.size() > 0) {
                        createTagView(tagList);
                    }
                }

                //加载ListView的数据
                loadAdapter(threadListResponses, communityTotalDataParser);
                if (mPage == 1) {
                    if (realFirstPageData(communityTotalDataParser) && !parser.isCache()) {
                        mPage++;
                        mShadowPage = mPage;
                    } else {
                        mPage = mShadowPage;
                    }
                } else {
                    if (threadListResponses.size() > 0 && !parser.isCache()) {
                        ++mPage;
                        mShadowPage = mPage;
                    }
                }
            } else {
                // A success code with an empty body is handled like a failure: state -1 and the
                // server's tips text.
                setLoadMoreState(true, Integer.parseInt("-1"));
                ToastView toast = new ToastView(parser.getTips());
                toast.showCenter();
            }
        } else {
            //加载失败
            setLoadMoreState(true, Integer.parseInt("-1"));
            ToastView toast = new ToastView(parser.getTips());
            toast.showCenter();
        }
        //设置是否显示空页面
        emptyView(parser);
        // Runs for every outcome, failures included, after emptyView has seen the parser.
        setLoadedEnd(true);
    }

    /**
     * Creates the adapter on the first call and binds it to mListView; after that, first-page data
     * goes to addHeadList when canRefresh is false, and otherwise replaces the list via setList.
     * The setList branch also rolls mPage back to mShadowPage, which shareRefreshData may then
     * advance. Nothing happens while the fragment has no activity.
     */
    @Override
    protected void loadAdapter(ArrayList<ThreadListResponse> list, CommunityTotalDataParser communityTotalDataParser) {
        if (getActivity() != null) {
            if (mAdapter == null) {
                mAdapter = new UserForumListAdapterV2(list, getActivity());
                mAdapter.isShowCreateTime(isShowCreateTime());
                mAdapter.setParentView(mView);
                // Same value getPostType returns and lazyLoad stores in postType.
                mAdapter.setTabType(1);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.isShowCreateTime(isShowCreateTime());
                //如果是第一页数据
                if (mPage == 1 && !canRefresh(communityTotalDataParser)) {
                    mAdapter.addHeadList(list);
                } else {
                    mAdapter.setList(list);
                    mPage = mShadowPage;
                }
                mAdapter.notifyDataSetChanged();
            }
            L.e("loadAdapter page " + mPage + " shodowPage " + mShadowPage + " count " + mAdapter.getCount());
        }
    }

    @Override
    protected byte getPostType() {
        return 1;
    }

    /**
     * Scrolls to the top and starts the pull-to-refresh; does nothing before the list view exists.
     */
    public void pullToRefreshData() {
        if (mListView != null) {
            mListView.setSelection(0);
            myPtrFrameLayout.autoRefresh(true);
        }
    }

    /**
     * Takes the largest numeric post id in the adapter, stores it as MAX_SHARE_ID and broadcasts
     * COMMUNITY_BAGEVIEW_GONE with type share_unread_status. Ids that fail to parse are skipped:
     * for ids 12, 7 and x it stores 12, and if none parse it stores 0.
     */
    private void getMaxFeedId() {
        if (mPage == 1 && mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size() != 0) {
            List<ThreadListResponse> responses = mAdapter.getData();
            int maxId = 0;
            for (ThreadListResponse response : responses) {
                try {
                    maxId = Math.max(Integer.parseInt(response.getId()), maxId);
                } catch (Exception e) {
                }
            }
            L.e("maxShareId " + maxId);
            SpDefaultUtil.put(Constants.MAX_SHARE_ID, maxId);
            Intent intent = new Intent(Constants.COMMUNITY_BAGEVIEW_GONE);
            intent.putExtra("type", "share_unread_status");
            BroadCastManagerUtil.sendBroadCast(intent);
        }
    }

    /**
     * Pairs the share_view analytics page start with enabling the banner; loadWhenInvisible ends
     * the page and disables it, while onResume and onStop repeat only the flag and banner part.
     */
    @Override
    protected void loadWhenVisible() {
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

    /**
     * Inflates the tag header once and reuses it; an existing header is removed before being added
     * again, so the list holds at most one copy.
     */
    private void createTagView(List<CommunityTag> tagList) {
        if (headerView == null) {
            headerView = layoutInflater.inflate(R.layout.header_community_tag, null);
            lfl_tag = (LabelFlowLayout) headerView.findViewById(R.id.lfl_tag);
        } else {
            mListView.removeHeaderView(headerView);
        }
        mListView.addHeaderView(headerView);
        bindTagList(tagList);
    }

    /**
     * Old tag views are removed first; each new view carries its CommunityTag in setTag and gets
     * its own click listener.
     */
    private void bindTagList(List<CommunityTag> tagList) {
        lfl_tag.removeAllViews();
        for (CommunityTag tag : tagList) {
            TextView tvTag = (TextView) layoutInflater.inflate(R.layout.item_community_tag, null);
            tvTag.setText(tag.getName());
            tvTag.setTag(tag);
            setTagListener(tvTag, tag);
            lfl_tag.addView(tvTag);
        }
    }

    /**
     * Tags without a sub-list open a screen directly: type jingxuan needs a logged-in user for the
     * selected-case feed, and any other type opens a post list from the tag's url, param and name.
     * Tags with a sub-list open the tabbed tag screen under specialist.
     */
    private void setTagListener(TextView tvTag, final CommunityTag tag) {
        tvTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tag.getList() == null || tag.getList().size() == 0) {
                    if (TextUtils.equals(tag.getType(), "jingxuan")) {
                        if (UserUtil.checkLogin(getActivity())) {
                            JumpUtil.jumpToBrandEsstenceFeed(getActivity(), getResources().getString(R.string.selectedCase));
                        }
                    } else {
                        JumpUtil.intentFragmentCommunityPostList(getActivity(), tag.getUrl(), String.valueOf(tag.getParam()), tag.getName());
                    }
                } else {
                    JumpUtil.intentFragmentCommunityPostTabTag(getActivity(), "specialist", tag.getName());
                }
            }
        });
    }
}
