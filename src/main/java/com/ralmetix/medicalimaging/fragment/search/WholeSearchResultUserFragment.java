/*
 * Shows people-search results in an expandable list, with one group per result entry and that
 * entry's users as its children. The first page and refreshes call search/query_user, whose
 * response replaces the shared beanList, titleList and countList and then expands every group.
 * Load-more calls search/more_user and appends users through the adapter. getRequest picks between
 * the two by reading isLoadmore, which requestMoreData sets just before calling the inherited
 * requestData(true) and which loadMoreReqeust clears. mPage advances after each successful page,
 * and isAll blocks further load-more once an empty page arrives.
 */
package com.ralmetix.medicalimaging.fragment.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.forum.SearchUserResultAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.SearchUser;
import com.ralmetix.medicalimaging.bean.usercenter.SearchUserResultList;
import com.ralmetix.medicalimaging.bean.usercenter.ThreadInfo;
import com.ralmetix.medicalimaging.fragment.base.BaseExpendFragmentHasFooter;
import com.ralmetix.medicalimaging.parse.ParseSearchUserMore;
import com.ralmetix.medicalimaging.parse.SearchUsrResultParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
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

public class WholeSearchResultUserFragment extends BaseExpendFragmentHasFooter {
    private MyPtrFrameLayout myPtrFrameLayout;
    /**
     * search_query is the only search text sent, as q. thread_name and typeId are never sent; they
     * only decide whether the fragment loads on its own when shown and whether the soft keyboard
     * is hidden.
     */
    private String search_query, thread_name;
    private String typeId;
    /**
     * Group data reused across responses. beanList gets each entry's users and countList its user
     * count for every entry, while titleList gets a name only for entries that carry thread info.
     * All three are cleared and refilled, not replaced, on each first-page response.
     */
    private List<List<SearchUser>> beanList;
    private List<String> titleList;
    private List<Integer> countList;
    public SearchUserResultAdapter mAdapter;
    private View mView;
    public final String TAG = "WholeSearchResultCaseFragment";
    /**
     * Set once the view is inflated, so setUserVisibleHint only starts a request after initUI has
     * found the list and refresh frame.
     */
    private boolean isCreateView = false;
    /**
     * True after load-more returns an empty page; requestMoreData then does nothing until
     * refreshData or a new query resets it.
     */
    private boolean isAll;
    /**
     * Read by getRequest to choose the load-more endpoint; it must be reset after use, which
     * loadMoreReqeust does.
     */
    private boolean isLoadmore = false ;
    public static WholeSearchResultUserFragment newInstance() {
        return new WholeSearchResultUserFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            search_query = bundle.getString("search_query");
            thread_name = bundle.getString("thread_name");
            typeId = bundle.getString("type_id");
        }
        // A scoped search (thread name or type id given) opens with the soft keyboard kept hidden.
        if (!TextUtils.isEmpty(thread_name) || !TextUtils.isEmpty(typeId)) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_whole_search_user, container, false);
        initUI();
        // The footer is added after initUI because mListView is only assigned there.
        mListView.addFooterView(onCreateFooterView(inflater));
        isCreateView = true;
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideFooter();
        // Pull-to-refresh restarts from page 1 through refreshData.
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
        // Loads immediately only when the page is already visible and the search is scoped.
        // Otherwise setUserVisibleHint starts the load later.
        if (getUserVisibleHint() && (!TextUtils.isEmpty(thread_name) || !TextUtils.isEmpty(typeId))) {
            showProgress();
            requestData(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each visible period is
        // tracked once.
        UMUtil.onPageStart("community_search_user_view");
    }

    @Override
    public void onPause() {
        super.onPause();
        UMUtil.onPageEnd("community_search_user_view");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both first-page and load-more requests are stored in medicalRequest, so this cancels
        // whichever one was built last.
        if (medicalRequest != null) {
            medicalRequest.cancel();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // setUserVisibleHint can run before onCreateView. Without this check, a request would
            // reach views that are not inflated yet.
            if (isCreateView) {
                if (!TextUtils.isEmpty(thread_name) || !TextUtils.isEmpty(typeId)) {
                    showProgress();
                    requestData(false);
                }
            }
        }
    }


    protected void initUI() {
        myPtrFrameLayout = (MyPtrFrameLayout) mView.findViewById(R.id.community_ptr_frame);
        myPtrFrameLayout.setEnabled(false);
        myPtrFrameLayout.disableWhenHorizontalMove(true);
        mListView = (ExpandableListView) mView.findViewById(android.R.id.list);
        // Pauses image loading only while flinging, not during a normal scroll, and still forwards
        // scroll events to the inherited mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group taps, so groups cannot be collapsed. They are
                // expanded after each first-page response.
                return true;
            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Opens the tapped user's page only after the login check passes. Returning false
                // leaves the click unconsumed.
                if (UserUtil.checkLogin(getActivity())) {
                    SearchUser info = mAdapter.getChild(groupPosition, childPosition);
                    JumpUtil.startOtherUserCenterActivity(getActivity(), info.getId());
                }
                return false;
            }
        });
    }

    @Override
    protected MedicalRequest getRequest() {
        // The body carries only q and page, for example {"q":"ct","page":1} on a first search.
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("q", search_query);
            requestParam.put("page", mPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Load-more builds its own request in loadMoreReqeust. Every other call builds the
        // first-page search below.
        if(isLoadmore){
            medicalRequest = loadMoreReqeust();
        }else{
        medicalRequest = new MedicalRequest<>(ConstantsNew.getUrl("search/query_user"),
                HttpParams.getRequestJsonString("search/query_user", requestParam),
                new SearchUsrResultParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        dismissPD();
                        hideFooter();
                        myPtrFrameLayout.refreshComplete();

                        // On a non-"0" code the server's tips are shown and the current lists,
                        // page and adapter stay unchanged.
                        if (!TextUtils.equals(parser.getCode(), "0")) {
                            ToastView toast = new ToastView(App.getContext(), parser.getTips());
                            toast.showCenter();
                        } else {
                            SearchUsrResultParser usrParser = (SearchUsrResultParser) parser;
                            List<SearchUserResultList> resultList = usrParser.getSearchUserResultLists();
                            // Lists are cleared in place because the adapter may still hold these
                            // same references.
                            if (beanList != null) {
                                beanList.clear();
                            } else {
                                beanList = new ArrayList<>();
                            }
                            if (titleList != null) {
                                titleList.clear();
                            } else {
                                titleList = new ArrayList<>();
                            }
                            if (countList != null) {
                                countList.clear();
                            } else {
                                countList = new ArrayList<>();
                            }
                            if (resultList != null && resultList.size() > 0) {
                                for (int i = 0; i < resultList.size(); i++) {
                                    ThreadInfo threadInfo = resultList.get(i).getThreadInfo();
                                    // A title is added only when the entry has thread info, while
                                    // users and count are added for every entry.
                                    if (threadInfo != null) {
                                        titleList.add(threadInfo.getThread_name());
                                    }
                                    beanList.add(resultList.get(i).getUserLists());
                                    countList.add(resultList.get(i).getUserCount());
                                }
                            }
                            // For example, after refreshData sets mPage to 1, page 1 is requested
                            // and mPage becomes 2, so the next load-more asks for page 2.
                            mPage++;
                            // The adapter is created once on the first success; later responses
                            // hand it the refilled lists through setList.
                            if (mAdapter == null) {
                                mAdapter = new SearchUserResultAdapter(getActivity(), WholeSearchResultUserFragment.this, beanList, titleList, countList, search_query);
                                mListView.setAdapter(mAdapter);
                            } else {
                                mAdapter.setList(beanList, titleList, countList, search_query);
                            }
                            // The empty view is set up lazily, only the first time a response
                            // leaves the adapter empty.
                            if (mAdapter != null && !mAdapter.isEmpty()) {
                                hideEmptyView();
                            } else {
                                initEmptyView(mView, mListView);
                                showEmptyView();
                                setTipsText(R.string.search_user_empty_tip);
                            }
                            // Expands every group, since group taps are blocked and groups could
                            // not be opened otherwise.
                            if (beanList != null && beanList.size() > 0) {
                                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                                    mListView.expandGroup(i);
                                }
                            }
                        }
                    }
                });
            }
        return medicalRequest;
    }

    /**
     * 加载更多
     */
    private MedicalRequest loadMoreReqeust() {
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("q", search_query);
            requestParam.put("page", mPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the same q and current mPage as the first-page search but calls the more_user
        // endpoint with its own parser.
        medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "search/more_user", HttpParams.getRequestJsonString("search/more_user", requestParam), new ParseSearchUserMore(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        dismissPD();
                        // On success the returned list decides the footer state. Null passes -3.
                        // An empty list also passes -3, shows a toast and sets isAll. A non-empty
                        // list passes 0, appends to the adapter and advances mPage.
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            hideFooter();
                            myPtrFrameLayout.refreshComplete();
                            List<SearchUser> mSearchList = ((ParseSearchUserMore) parser).getList();
                            if (mSearchList == null) {
                                setLoadMoreState(true, Integer.parseInt("-3"));
                            } else if (mSearchList.size() == 0) {
                                ToastView toastView = new ToastView("数据已加载完毕");
                                toastView.showCenter();
                                isAll = true;
                                setLoadMoreState(true, Integer.parseInt("-3"));
                            } else {
                                setLoadMoreState(true, Integer.parseInt("0"));
                                if (mAdapter != null)
                                    mAdapter.addList(mSearchList, search_query);
                                mPage++;
                            }
                        }else{
                            // On a failed code the state is set to -1 and the tips are shown,
                            // leaving mPage unchanged so the same page can be requested again.
                            setLoadMoreState(true, Integer.parseInt("-1"));
                            ToastView toast = new ToastView(getActivity(), parser.getTips());
                            toast.showCenter();
                        }
                    }
                });
        // Cleared right after building. Otherwise every later refresh or new query would also go
        // to more_user.
        isLoadmore = false ;
        return medicalRequest;
    }

    public void refreshData() {
        // Resets paging and isAll, then scrolls to the top before asking for page 1 again.
        mPage = 1;
        isAll = false;
        showProgress(R.string.hold_on, true);
        mListView.requestFocusFromTouch();
        mListView.setSelectionFromTop(0, 0);
        requestData(false);
    }

    public void requestQuery(String query) {
        // A repeated identical query is ignored. A different one clears the adapter and restarts
        // from page 1 with load-more unblocked.
        if (!TextUtils.equals(query, search_query)) {
            if (mAdapter != null) {
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
            }
            showProgress();
            search_query = query;
            mPage = 1;
            isAll = false;
            requestData(false);
        }
    }

    public void clearQueryData() {
        // With the query set to null, the next requestQuery differs from it and always runs. For
        // example, requesting "ct" again after clearing reloads it.
        search_query = null;
    }

    @Override
    public void requestMoreData() {
        // Once isAll is set, scrolling to the footer triggers no request.
        if(!isAll){
            isLoadmore = true;
            showFooter();
            requestData(true);
        }

    }






}
