/*
 * Shows one paged, pull-to-refresh list of community videos fetched from a URL with a JSON
 * parameter string, plus a horizontal header of recommended experts taken from the first page.
 * Both a refresh (pull-down or lazyLoad) and the footer's load-more go through requestData, which
 * sets the page counters and sends a request built by createRequest. That request's callback
 * clears the list on page 1, appends results, and rolls the page counter back when a page fails or
 * comes back empty. Arguments from newInstance are read in onCreate, before onActivityCreated
 * creates the adapter and pull handler that the callback uses.
 */
package com.ralmetix.medicalimaging.fragment.community;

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
import com.ralmetix.medicalimaging.adapter.CommunityVideoListAdapter;
import com.ralmetix.medicalimaging.adapter.ExpertRecommendAdapter;
import com.ralmetix.medicalimaging.bean.CommunityExpert;
import com.ralmetix.medicalimaging.bean.CommunityVideo;
import com.ralmetix.medicalimaging.bean.video.VideoDetailBean;
import com.ralmetix.medicalimaging.bean.video.VideoInfo;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.parse.CommunityVideoParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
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

public class FragmentCommunityVideoPublicList extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener, ExpertRecommendAdapter.OnItemClickListener {

    /**
     * JSON text sent as the request body; createRequest adds the page number to a copy of it.
     */
    private String param;
    private String url;
    /**
     * mRequestPage is the page being requested and mCurrentPage the last page known to be loaded;
     * the callback copies mCurrentPage back into mRequestPage to undo a step that brought nothing.
     */
    private int mRequestPage = 1;
    private int mCurrentPage;
    private CommunityVideoListAdapter mAdapter;
    private boolean isFirstFragment = true;
    private SimpleRequest mRequest;
    private MyPtrFrameLayout myPtrFrameLayout;
    private View mView;

    private View expertView;
    private RecylerViewInViewPager recyler;
    private ExpertRecommendAdapter expertAdapter;
    /**
     * The same list the expert adapter was last given, so onItemClick(View, int) can index it by
     * the clicked position.
     */
    private List<CommunityExpert> expertsList = new ArrayList<>();

    /**
     * The values go into the arguments Bundle, so they are restored when the system recreates the
     * fragment; onCreate reads them back under the same three keys.
     */
    public static FragmentCommunityVideoPublicList newInstance(String param,String url,boolean isFirstFragment) {
        FragmentCommunityVideoPublicList subscribe = new FragmentCommunityVideoPublicList();
        Bundle bundle = new Bundle();
        bundle.putString("key_content",param);
        bundle.putString("key_url",url);
        bundle.putBoolean("key_type",isFirstFragment);
        subscribe.setArguments(bundle);
        return subscribe;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        param = getArguments().getString("key_content");
        url = getArguments().getString("key_url");
        // A missing key counts as the first tab.
        isFirstFragment = getArguments().getBoolean("key_type",true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_subscribe, container, false);
        initView(inflater);
        // initView must run first, because it looks up the pull-to-refresh layout that
        // initEmptyView receives.
        initEmptyView(mView, myPtrFrameLayout);
        return createView(mView);
    }

    private void initView(LayoutInflater inflater) {
        myPtrFrameLayout = (MyPtrFrameLayout) mView.findViewById(R.id.community_ptr_frame);
        mListView = (ListView) mView.findViewById(android.R.id.list);
        mListView.setDividerHeight(0);
        mListView.addFooterView(onCreateFooterView(inflater));
        mListView.setOnItemClickListener(this);
        // Image loading pauses only during flings (pauseOnScroll false, pauseOnFling true), and
        // every scroll event is still forwarded to mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the first tab sets its own visible hint; the other tabs leave it to the pager.
        if(isFirstFragment){
            setUserVisibleHint(true);
        }
        if(getActivity() != null){
            mAdapter = new CommunityVideoListAdapter(getActivity());
            mListView.setAdapter(mAdapter);
            setLoadMoreState(false, -3);
            // Pulling down requests page 1, and the callback then replaces the current rows.
            myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    requestData(false);
                }
            });

        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The progress shown here is dismissed by dismissPD at the start of the response callback.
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
        setLoadMoreState(true, 0);
        requestData(true);
    }


    /**
     * With isLoadMore, mCurrentPage keeps the last loaded page and mRequestPage advances: after
     * page 2 has loaded, a load-more sends page 3 with mCurrentPage 2. A refresh resets both
     * counters to 1.
     */
    protected void requestData(boolean isLoadMore) {
        if (isLoadMore) {
            //如果是加载更多
            mCurrentPage = mRequestPage;
            mRequestPage++;
        } else {
            mCurrentPage = 1;
            mRequestPage = 1;
        }
        if (isLoadingMore() && mCurrentPage == mRequestPage && isLoadMore) {
            //如果是加载更多）&& （加载更多的页 == 上一次加载更多的请求页）&& （isLoadingMore正在加载更多）
            setLoadMoreState(true, -3);
        } else if (!TextUtils.isEmpty(url)) {
           // Reached only when url is non-empty. The request is kept in mRequest so that
           // onDestroyView can cancel it.
           mRequest = createRequest(mRequestPage);
            HttpUtil.addRequest(mRequest);
        }
    }

    /**
     * Copies param into a new JSON object and sets its page key, replacing any page value param
     * already holds. If param is not valid JSON, the constructor throws, jsonObject stays null,
     * and the request is built with null.
     */
    protected SimpleRequest createRequest(int page) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(param);
            jsonObject.put("page",page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRequest = new SimpleRequest(url, jsonObject, new CommunityVideoParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Runs for success and failure alike: it dismisses progress, resets the footer
                // state and ends any pull-to-refresh animation before the result is inspected.
                dismissPD();
                setLoadMoreState(true, -3);
                myPtrFrameLayout.refreshComplete();
                // Code "0" is success; any other code restores the previous page number and shows
                // the server's tips.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    // The page is read from mRequestPage as it stands when the response arrives.
                    // On page 1 the old rows are dropped, so a refresh replaces the list rather
                    // than appending to it.
                    if (mRequestPage == 1 && mAdapter != null && !mAdapter.isEmpty() ) {
                        mAdapter.clear();
                    }
                    CommunityVideo communityVideo = (CommunityVideo) parser.getTargetObject();
                    // Experts come only from page 1 and replace the current ones only when the
                    // list is non-empty; otherwise the existing header keeps its data.
                    if(mRequestPage == 1){
                        List<CommunityExpert> specialists = communityVideo.getSpecialist_list();
                        if( specialists != null && specialists.size()>0){
                            expertsList = specialists;
                            addHeaderView(expertsList);
                        }
                    }
                    List<VideoDetailBean> responseList = communityVideo.getVideo_list();
                    if (responseList != null && responseList.size() != 0) {
                        mAdapter.updateAdapter(responseList);
                        // Stores the newest add_time on the first page under MAX_VIDEO_TIME. Rows
                        // with no info or an empty time are skipped, and -1 is stored when no row
                        // has a time. For example, times "100", "" and "250" store 250. A
                        // non-numeric time makes Long.valueOf throw NumberFormatException, which
                        // is not caught here.
                        if(mRequestPage == 1){
                            long maxAddTime = -1;
                            for(int i = 0 ; i < responseList.size() ; i++) {
                                VideoDetailBean videoDetailBean = responseList.get(i);
                                if (videoDetailBean != null) {
                                    VideoInfo videoInfo = videoDetailBean.getVideoInfo();
                                    if (videoInfo != null) {
                                        String add_time = videoInfo.getAdd_time();
                                        if (!TextUtils.isEmpty(add_time)) {
                                            Long tmpAddTime = Long.valueOf(add_time);
                                            if (tmpAddTime > maxAddTime) {
                                                maxAddTime = tmpAddTime;
                                            }
                                        }
                                    }
                                }
                            }
                            SpDefaultUtil.put(Constants.MAX_VIDEO_TIME, maxAddTime);
                        }
                    } else {
                        // An empty page undoes the increment, so the next load-more asks for the
                        // same page again. For example, after page 2, a load-more for page 3 that
                        // returns nothing sets mRequestPage back to 2.
                        mRequestPage = mCurrentPage;
                    }
                    // Decided only from the adapter's rows, so a successful page 1 with no videos
                    // still shows the empty view and its tip.
                    emptyView();
                } else {
                    mRequestPage = mCurrentPage;
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
        return mRequest;
    }

    /**
     * The header is built only once: the first call inflates it, sets up a horizontal RecyclerView
     * with this fragment as click listener, hands the RecyclerView to touchViewPagerListener and
     * adds the header above the list. Later calls only swap the data.
     */
    private void addHeaderView(List<CommunityExpert> expertsList) {
        if(expertView == null){
            expertView = LayoutInflater.from(getActivity()).inflate(R.layout.header_video_expert,null);
            recyler = (RecylerViewInViewPager) expertView.findViewById(R.id.recycler);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyler.setLayoutManager(layoutManager);
            recyler.setHasFixedSize(true);
            expertAdapter = new ExpertRecommendAdapter();
            expertAdapter.setOnItemClickListener(this);
            recyler.setAdapter(expertAdapter);
            // The listener is consulted only here, so it must be set before the first page-1
            // response that carries experts; a listener set later never receives this
            // RecyclerView.
            if(touchViewPagerListener != null){
                touchViewPagerListener.setViewPager(recyler);
            }
            mListView.addHeaderView(expertView);
            mListView.smoothScrollBy(ScreenUtils.dp2px(getActivity(),25),1);
        }
        if(expertAdapter != null){
            expertAdapter.updateAdapter(expertsList);
        }
    }

    private void emptyView() {
        if (mAdapter == null || mAdapter.isEmpty()) {
            showEmptyView();
            setTipsText("暂时没有相关内容");
        }else{
            hideEmptyView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending request so its callback does not update views that were torn down.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView wraps the adapter with its header and footer, so position counts them too.
        // Header and footer rows yield a null item, which the check below ignores.
        VideoDetailBean info = (VideoDetailBean) parent.getAdapter().getItem(position);
        if(info != null){
            VideoInfo videoInfo = info.getVideoInfo();
            if(videoInfo != null){
                    UMUtil.onEvent("CommuMainVideClasDeta");
                    JumpUtil.intentVideoStudyFragmnet(getActivity(),videoInfo.getVid());
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the expert's user center only when the login check passes. position indexes
        // expertsList, the list the header adapter last received.
        if(UserUtil.checkLogin(getActivity())){
            CommunityExpert expert = expertsList.get(position);
            if(expert != null){
                JumpUtil.startOtherUserCenterActivity(getActivity(),expert.getId());
            }
        }
    }

    /**
     * Set by the host pager adapter, so that the expert RecyclerView can be linked to the outer
     * ViewPager.
     */
    private OnTouchViewPagerListener touchViewPagerListener;

    public interface OnTouchViewPagerListener{
        void setViewPager(RecylerViewInViewPager recylerView);
    }

    public void setTouchViewPagerListener(OnTouchViewPagerListener touchViewPagerListener) {
        this.touchViewPagerListener = touchViewPagerListener;
    }
}
