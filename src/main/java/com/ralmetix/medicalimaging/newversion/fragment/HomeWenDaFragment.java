/*
 * Shows a list of question-and-answer posts for the topic ID passed in the "topID" argument, with
 * an optional sideways card strip as the header and a footer of shortcut links. requestData sends
 * the page and topic to the answer-report endpoint. On success, applyData adds the card header
 * once, clears the collected posts when the page is 1, appends the new posts and rebuilds the
 * footer. Tapping a row opens the post's detail screen. The action-feed callback leads through a
 * popup and a confirmation dialog to a delete request, and a successful delete removes the row at
 * the given position.
 */
package com.ralmetix.medicalimaging.newversion.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.adapter.forum.RecommendFeedAdapter;
import com.ralmetix.medicalimaging.bean.forum.RecommendFeeds;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.customerview.FullyLinearLayoutManager;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.newversion.adapter.HomeTuiJianCardAdapter;
import com.ralmetix.medicalimaging.newversion.adapter.HomeWenDaAdapter;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.newversion.response.AnswerReportListResponseVo;
import com.ralmetix.medicalimaging.newversion.response.HomeListResponseData;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.CommunityRequestParams;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.AuthorityPopupWindow;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeWenDaFragment extends BaseFragment implements RecommendFeedAdapter.ActionFeedListener, AdapterView.OnItemClickListener {

    public RefreshLayout mRefreshLayout;
    private ListView mLvConntainer;
    /**
     * Sent as "page" with each request and reset to 1 on pull-to-refresh; page 1 makes applyData
     * clear the collected posts before adding the new ones.
     */
    private int mPage = 1;
    /**
     * The posts shown by mAdapter; the same list instance is passed to setData on every reply.
     */
    private ArrayList mDataList = new ArrayList();
    private HomeWenDaAdapter mAdapter;
    /**
     * Uses the gray-background card layout, unlike the recommend screen.
     */
    private HomeTuiJianCardAdapter mHomeTuiJianCardAdapter;
    /**
     * Set on the first reply that carries cards; after that, addHeadView adds no further header.
     */
    private RecyclerView mCardRecyclerView;
    private View mBottomView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_common, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        initList(view);
        requestData();
    }

    private void initList(View view) {
        mLvConntainer = view.findViewById(R.id.lv_conntainer);
        mAdapter = new HomeWenDaAdapter(getActivity());
        mHomeTuiJianCardAdapter = new HomeTuiJianCardAdapter(getActivity(), R.layout.item_home_tuijian_card_bg_gray);

        mLvConntainer.setAdapter(mAdapter);
        mRefreshLayout = ((RefreshLayout) view.findViewById(R.id.refreshLayout));
        // 刷新控件
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to page 1 makes the next reply replace the list instead of appending
                // to it.
                mPage = 1;
                requestData();
                mRefreshLayout.finishRefresh();
            }
        });
        mRefreshLayout.setEnableLoadMore(false);
        // Row taps are routed to onItemClick below.
        mLvConntainer.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reading through parent.getAdapter() takes the header into account: once a header is
        // added, ListView wraps the adapter so positions count header rows, and header or footer
        // rows added without data yield null, which the check below skips.
        ThreadListResponse threadListResponse = (ThreadListResponse) parent.getAdapter().getItem(position);
        if (threadListResponse != null) {
            Intent intent = new Intent(getActivity(), AnswersVoteDetailActivity.class);
            intent.putExtra("forum_item", threadListResponse);
            // The raw list position is passed on, and it counts the header row when a card strip
            // is present.
            intent.putExtra("position", position);
            getActivity().startActivity(intent);
        }
    }

    @Override
    protected boolean isRegisterBroadcastReceiver() {
        return true;
    }

    @Override
    protected void onBroadcastAction_01() {
        // A broadcast reloads with the current page value.
        requestData();
    }

    public void requestData() {
        showProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", mPage);
            // getArguments() must not be null here; if "topID" is missing, putting a null value
            // leaves "top_id" out of the body.
            jsonObject.put("top_id", getArguments().getString("topID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SimpleRequest request = new SimpleRequest("indexnav/answerReportList", jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                // Success rules match the recommend screen: only code "0" with a non-empty post
                // list reaches applyData, and otherwise the current rows stay.
                if (TextUtils.equals("0", parser.getCode())) {
                    String string = parser.getString();
                    if (!TextUtils.isEmpty(string)) {
                        AnswerReportListResponseVo listResponseVo = Json_U.json2Obj(string, AnswerReportListResponseVo.class);
                        if (listResponseVo != null) {
                            AnswerReportListResponseVo.ResponseBean response = listResponseVo.getResponse();
                            if (response != null) {
                                List<ThreadListResponse> post_list = response.getPost_list();
                                if (post_list != null && post_list.size() > 0) {
                                    applyData(post_list, response.getHomeCardList());
                                }
                            }
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    private void applyData(List<ThreadListResponse> post_list, List<HomeListResponseData> homeCardList) {
        // The header is handled before the rows change; null or empty cards leave any existing
        // header in place.
        addHeadView(homeCardList);

        // Example: a page-1 reply with 10 posts leaves exactly those 10; a reply for any other
        // page would add them after the rows already held.
        if (mPage == 1) {
            mDataList.clear();
        }
        mDataList.addAll(post_list);
        mAdapter.setData(mDataList);
        // The footer is removed and inflated again on every successful reply, which keeps one
        // footer at the end.
        if (mBottomView != null) {
            mLvConntainer.removeFooterView(mBottomView);
        }
        addBottomView();
    }

    private void addBottomView() {
        mBottomView = View.inflate(getActivity(), R.layout.view_home_zhuanlan_kuaijielianjie, null);
        mBottomView.findViewById(R.id.tv_guanzhukeshi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonExtraData data = new CommonExtraData();
                data.setFromClass("From_MainActivity");
                JumpUtilNew.startGuanZhuKeShiActivity(getActivity(), data);
            }
        });
        mBottomView.findViewById(R.id.tv_guanzhulingyu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonExtraData data = new CommonExtraData();
                data.setFromClass("From_MainActivity");
                JumpUtilNew.startGanXingQuZhuanLanActivity(getActivity(), data);
            }
        });
        // The third shortcut is hidden on this screen, leaving the department and field links.
        mBottomView.findViewById(R.id.tv_wangqihuigu).setVisibility(View.GONE);
        mLvConntainer.addFooterView(mBottomView);
    }

    private void addHeadView(List<HomeListResponseData> homeCardList) {
        if (homeCardList == null || homeCardList.size() < 1) {
            return;
        }
        // The wrapper layout is inflated on every call, but it is used only while no card header
        // exists yet.
        View headView = View.inflate(getActivity(), R.layout.view_home_recycler, null);
        // Once a header exists, later replies keep the first card strip, and new card data is not
        // applied to it.
        if (mCardRecyclerView == null) {
            mCardRecyclerView = headView.findViewById(R.id.rv_conntainer);
            mHomeTuiJianCardAdapter.setData(filterData(homeCardList));

            FullyLinearLayoutManager linearLayoutManagerNassery = new FullyLinearLayoutManager(getActivity());
            linearLayoutManagerNassery.setOrientation(LinearLayoutManager.HORIZONTAL);
            mCardRecyclerView.setLayoutManager(linearLayoutManagerNassery);
            mCardRecyclerView.setAdapter(mHomeTuiJianCardAdapter);
            mLvConntainer.addHeaderView(mCardRecyclerView);
        }
    }

    /**
     * Keeps only the items whose feed show type is "1" to "4".
     *
     * @param homeIndexList
     * @return
     */

    public static List filterData(List<HomeListResponseData> homeIndexList) {
        // Same rule as in HomeTuiJianFragment: a new list of show types "1" to "4" in input order.
        // Every element must be non-null; an item without a show type is skipped.
        List list = new ArrayList();
        if (homeIndexList != null && homeIndexList.size() > 0) {
            for (HomeListResponseData homeListResponseData : homeIndexList) {
                String feed_show_type = homeListResponseData.getFeedShowType();
                if (feed_show_type == null) {
                    continue;
                }
                switch (feed_show_type) {
                    case "1":
                    case "2":
                    case "3":
                    case "4":
                        list.add(homeListResponseData);
                        break;
                    default:
                        break;
                }
            }
        }
        return list;

    }


    //操作
    @Override
    public void actionClick(RecommendFeeds.DynamicFeed feed, int position, final View anchor) {
        // A null feed is ignored, so no popup opens.
        if (feed != null) {
            showActionDialog(feed, position, anchor);
        }
    }

    private void showActionDialog(final RecommendFeeds.DynamicFeed feeds, final int position, View anchor) {
        // The popup is anchored to the view that was tapped and is set to the delete action.
        final AuthorityPopupWindow authorityPopupWindow = new AuthorityPopupWindow(getActivity(), anchor);
        final AuthorityPopupWindow.ActionType actionType = AuthorityPopupWindow.ActionType.DELETE;

        // The confirm area is hidden and the other area is shown, so the popup offers the delete
        // choice.
        authorityPopupWindow.setSureLayGone();
        authorityPopupWindow.setOtherLayVisible();
        authorityPopupWindow.setmSureClickListener(new AuthorityPopupWindow.AuthorityClickListener() {
            @Override
            public void onAuthorityClick(AuthorityPopupWindow.ActionType type) {
                // Only DELETE is handled; any other action type does nothing.
                switch (type) {
                    case DELETE:
                        showDeleteDialog(feeds, position);
                        break;
                }
            }
        }).setmType(actionType);
        authorityPopupWindow.show();

    }

    private void showDeleteDialog(final RecommendFeeds.DynamicFeed feeds, final int position) {
        // Asks the user to confirm deleting the current post; setNoTitle hides the "提示" title.
        final MyDialog dialog = new MyDialog(getActivity(), "提示", "确定删除当前帖子吗?");
        dialog.setNoTitle();
        dialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes before the request starts, and the feed's event id is sent as
                // the post id.
                delePostRequest(feeds.getEvent_id(), position);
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

    private void delePostRequest(String post_id, final int position) {
        showProgress();
        CommunityRequestParams.delePostRequest(post_id, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                // On code "0" the row is removed locally; otherwise the server's tip text appears
                // in a centered toast.
                if (("0").equals(parser.getCode())) {
                    deleAction(position);
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    private void deleAction(int position) {
        if (mAdapter != null) {
            // Removes the item at the position given to actionClick from the adapter's data and
            // redraws the list, so that position must index the adapter's data.
            mAdapter.getData().remove(position);
            mAdapter.notifyDataSetChanged();
        }

    }

}
