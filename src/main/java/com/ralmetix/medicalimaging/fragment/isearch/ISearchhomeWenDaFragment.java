/*
 * Searches posts by keyword page by page, using module "16" on /Isearch/newMainSearch, and appends
 * each page to one list shown by RecommendFeedAdapter. search resets the paging state and loads
 * page 1. Later pages come from requestMoreData, the base class hook, guarded by isLoading and the
 * loaded-end flag. Tapping a row opens a video or a post detail. A row's action button leads
 * through a popup and a confirm dialog to a delete request, and on success that row is removed
 * from the adapter's data.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.forum.RecommendFeedAdapter;
import com.ralmetix.medicalimaging.bean.forum.RecommendFeeds;
import com.ralmetix.medicalimaging.bean.isearch.NewMainSearchResponseVo;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.CommunityRequestParams;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.AuthorityPopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchhomeWenDaFragment extends BaseFragmentHasFooter implements RecommendFeedAdapter.ActionFeedListener, AdapterView.OnItemClickListener {
    private RecommendFeedAdapter mAdapter;
    /**
     * Next page to request, starting at 1. It advances only after a page returns posts.
     */
    private int mPage = 1;
    /**
     * True while a page request is out; stops a second request for the same page.
     */
    private boolean isLoading = false;
    /**
     * Every post received for the current keyword, in page order; search clears it.
     */
    private List<RecommendFeeds.DynamicFeed> mSearchData = new ArrayList<>();
    private LinearLayout mEmptyView;
    private ProgressBar mPbLoadingBar;
    private String mSearchWord;
    /**
     * Defaults to "0" and is replaced by the argument under ISearchUtil.REQUEST_MODULE_TYPE.
     * Bundle.getString gives null when that key is absent.
     */
    public String mModuleType = "0";
    private boolean mIsShowYinYong;

    public ISearchhomeWenDaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_search, container, false);
        // Assigned before initViews, which binds the scroll listener and adapter to it.
        mListView = (ListView) view.findViewById(R.id.lv_content_list);
        initViews(view);
        Bundle args = getArguments();
        if (args != null) {
            mModuleType = args.getString(ISearchUtil.REQUEST_MODULE_TYPE);
            mIsShowYinYong = args.getBoolean(ISearchUtil.ISSHOWYINYONG, false);
        }
        return view;
    }

    private void initViews(View view) {
        mPbLoadingBar = (ProgressBar) view.findViewById(R.id.pb_loading_bar);
        mPbLoadingBar.setVisibility(View.GONE);
        // With false and true, image loading pauses only during a fling. Scroll events are still
        // forwarded to the base class mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        mAdapter = new RecommendFeedAdapter(getActivity());
        mAdapter.setActivity(getActivity());
        mAdapter.setActionFeedListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Allows paging from the start; a reply with no posts or a failing code sets the end flag.
        setLoadedEnd(false);
        mEmptyView=(LinearLayout) view.findViewById(R.id.empty_view);
    }

    @Override
    public void requestMoreData() {
        // Does nothing after the last page or while a request is out. For example, two quick
        // scroll callbacks produce one request.
        if (!isLoadedEnd()) {
            if (!isLoading) {
                isLoading = true;
                requestAllDiseaseRecentlyViewedData();
            }
        }
    }

    public void search(String searchWord) {
        if (!TextUtils.equals(searchWord, mSearchWord)) {
            // A new keyword restarts from page 1 with an empty list and paging re-enabled.
            // isLoading is set here so a scroll callback cannot send a duplicate page 1.
            mSearchData.clear();
            this.mSearchWord = searchWord;
            mPage = 1;
            setLoadedEnd(false);
            isLoading = true;
            requestAllDiseaseRecentlyViewedData();
        }

    }

    public void requestAllDiseaseRecentlyViewedData() {
        mPbLoadingBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            // The current mPage goes in the body; the callback increments it only after posts
            // arrive.
            jsonObject.put("page", mPage);
            jsonObject.put("module", "16");
            jsonObject.put("keyword", mSearchWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest<BaseParser>("/Isearch/newMainSearch",
                jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                String result_code = parser.getCode();
                if (TextUtils.equals("0", result_code)) {
                    String response = parser.getString();
                    if (!TextUtils.isEmpty(response)) {
                        NewMainSearchResponseVo responesVo = Json_U.json2Obj(response, NewMainSearchResponseVo.class);
                        if (responesVo != null) {
                            NewMainSearchResponseVo.DataBean responseBean = responesVo.getResponse();
                            if (responseBean != null) {
                                // isLoading is cleared only once a parsed response body is
                                // present.
                                isLoading = false;
                                mPbLoadingBar.setVisibility(View.GONE);
                                List<RecommendFeeds.DynamicFeed> userRecentlyViewed = responseBean.getPosts();
                                // An empty page ends paging. On page 1 it means no results, so the
                                // empty view shows. On a later page, for example page 3 after two
                                // full pages, the list stays and the empty view stays hidden.
                                if (userRecentlyViewed == null || userRecentlyViewed.size() < 1) {
                                    if (mPage == 1) {
                                        mEmptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        mEmptyView.setVisibility(View.GONE);
                                    }
                                    setLoadedEnd(true);
                                } else {
                                    mEmptyView.setVisibility(View.GONE);
                                    // Example: page 1 returns 10 posts, so mPage becomes 2 and the
                                    // adapter gets all 10. Page 2 returns 10 more, so mPage
                                    // becomes 3 and the adapter gets 20.
                                    mPage++;
                                    mSearchData.addAll(userRecentlyViewed);
                                    // The whole accumulated list is passed each time, not just the
                                    // new page.
                                    mAdapter.setList(mSearchData);
                                }
                            }
                        }
                    }
                } else {
                    // A failing code stops paging and shows the empty view even if earlier pages
                    // are listed.
                    mPbLoadingBar.setVisibility(View.GONE);
                    setLoadedEnd(true);
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the adapter's count open nothing, and neither do rows whose view
        // type is 0.
        if (mAdapter != null && position < parent.getAdapter().getCount()) {
            if (parent.getAdapter().getItemViewType(position) == 0)
                return;
            RecommendFeeds.DynamicFeed feeds = (RecommendFeeds.DynamicFeed) parent.getAdapter().getItem(position);
            if (feeds != null) {
                //如果是视频
                if (19 == feeds.getAction_type()) {
                    String vid = feeds.getVideo_detail().getVid();
                    JumpUtil.intentVideoStudyFragmnet(getActivity(), vid);
                } else {
                    JumpUtil.intentForumDetailsActivity(getActivity(), feeds.getId(), feeds.getPost_type_extend(), position);
                }

            }
        }
    }


    @Override
    public void actionClick(RecommendFeeds.DynamicFeed feeds, int postion, View view) {
        if (feeds != null) {
            showActionDialog(feeds, postion, view);
        }
    }

    /**
     * A popup is anchored to the tapped view with its other layout shown and its type set to
     * DELETE. Only a DELETE click leads on to the confirm dialog.
     */
    private void showActionDialog (final RecommendFeeds.DynamicFeed feeds, final int postion, View view){
        AuthorityPopupWindow popupwindow = new AuthorityPopupWindow(getActivity(), view);
        final AuthorityPopupWindow.ActionType actionType = AuthorityPopupWindow.ActionType.DELETE;
        popupwindow.setSureLayGone();
        popupwindow.setOtherLayVisible();
        popupwindow.setmSureClickListener(new AuthorityPopupWindow.AuthorityClickListener() {
            @Override
            public void onAuthorityClick(AuthorityPopupWindow.ActionType type) {
                switch (type) {
                    case DELETE:
                        showDeleteDialog(feeds, postion);
                        break;
                    default:
                        break;
                }
            }
        }).setmType(actionType);
        popupwindow.show();
    }

    /**
     * Cancel only dismisses. Confirm dismisses and sends the delete using the feed's event id, not
     * the id that item clicks use.
     */
    private void showDeleteDialog(final RecommendFeeds.DynamicFeed feeds, final int postion) {
        final MyDialog dialog = new MyDialog(getActivity(), "提示", "确定删除当前帖子吗?");
        dialog.setNoTitle();
        dialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                delePostRequest(feeds.getEvent_id(), postion);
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

    /**
     * showProgress is paired with dismissPD in the callback. On code "0" the row at postion is
     * removed; otherwise the server's tips text appears in a centred toast.
     */
    private void delePostRequest(String post_id, final int postion) {
        showProgress();
        CommunityRequestParams.delePostRequest(post_id, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                if ("0".equals(parser.getCode())) {
                    deleAction(postion);
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    /**
     * postion is the index passed to actionClick, applied to the adapter's own data list before
     * the list view is told to redraw.
     */
    private void deleAction(int postion) {
        if (mAdapter != null) {
            mAdapter.getData().remove(postion);
            mAdapter.notifyDataSetChanged();
        }
    }
}
