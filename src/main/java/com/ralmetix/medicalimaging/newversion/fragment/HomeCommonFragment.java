package com.ralmetix.medicalimaging.newversion.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.forum.RecommendFeedAdapter;
import com.ralmetix.medicalimaging.bean.NewAttentionListResponseVo;
import com.ralmetix.medicalimaging.bean.forum.RecommendFeeds;
import com.ralmetix.medicalimaging.customerview.FullyLinearLayoutManager;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.newversion.adapter.HomeTuiJianCardAdapter;
import com.ralmetix.medicalimaging.newversion.entity.HomeMessageBean;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.newversion.response.HomeCommonResponseVo;
import com.ralmetix.medicalimaging.newversion.response.HomeListResponseData;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.CommunityRequestParams;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.AuthorityPopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed list for one home tab. The fragment arguments "url" and "fragment_name" supply the request
 * address and the tab name. Only the "关注" tab gets load-more and the unread message header. Other
 * tabs get a quick-link footer instead.
 */
public class HomeCommonFragment extends BaseFragment implements RecommendFeedAdapter.ActionFeedListener, AdapterView.OnItemClickListener {

    private ListView mLvConntainer;
    public RefreshLayout mRefreshLayout;
    private RecommendFeedAdapter mAdapter;
    private ArrayList mDataList = new ArrayList();
    private int mPage = 1;
    private RecyclerView mCardRecyclerView;

    private HomeTuiJianCardAdapter mHomeTuiJianCardAdapter;
    private String mFragmentName;
    private View mBottomView;
    private View messageNoticeView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view_home_common = inflater.inflate(R.layout.fragment_home_common, container, false);
        View view = view_home_common;
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        initList(view);
        requestData();
    }

    private void initList(View view) {
        mLvConntainer = (ListView) view.findViewById(R.id.lv_conntainer);
        mAdapter = new RecommendFeedAdapter(getActivity());
        mHomeTuiJianCardAdapter = new HomeTuiJianCardAdapter(getActivity(), R.layout.item_home_tuijian_card_bg_gray);
        mAdapter.setActivity(getActivity());
        mLvConntainer.setAdapter(mAdapter);
        mLvConntainer.setOnItemClickListener(this);
        mAdapter.setActionFeedListener(this);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Going back to page 1 makes applyData clear the list instead of appending.
                // finishRefresh runs right after the request is queued, so the spinner stops
                // before any response arrives.
                HomeCommonFragment.this.mPage = 1;
                HomeCommonFragment.this.requestData();
                HomeCommonFragment.this.mRefreshLayout.finishRefresh();
            }
        });
        // getArguments() must hold "fragment_name". It decides load-more here and the unread
        // header in refreshUnReadUI.
        mFragmentName = getArguments().getString("fragment_name");
        if ("关注".equals(mFragmentName)) {
            mRefreshLayout.setEnableLoadMore(true);
            mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    // The page is advanced before requesting, and applyData appends whenever mPage
                    // is above 1. An empty or failed response does not roll mPage back, so the
                    // next load-more asks for the page after it.
                    HomeCommonFragment.this.mPage = HomeCommonFragment.this.mPage + 1;
                    HomeCommonFragment.this.requestData();
                    HomeCommonFragment.this.mRefreshLayout.finishLoadMore();
                }
            });
        } else {
            mRefreshLayout.setEnableLoadMore(false);
        }
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (mAdapter != null) {
            // Once headers are added, the ListView wraps its adapter, so position also counts
            // header and footer rows. Those rows carry no data object, so getItem returns null and
            // the null check below skips them. View type 0 rows are never treated as feeds.
            if (position < adapterView.getAdapter().getCount() && adapterView.getAdapter().getItemViewType(position) != 0) {
                RecommendFeeds.DynamicFeed dynamicFeed = (RecommendFeeds.DynamicFeed) adapterView.getAdapter().getItem(position);
                if (dynamicFeed != null) {
                    // Action type 19 opens the video study page by video id. Every other feed
                    // opens post details, with the list position passed along.
                    if (19 == dynamicFeed.getAction_type()) {
                        JumpUtil.intentVideoStudyFragmnet(getActivity(), dynamicFeed.getVideo_detail().getVid());
                    } else {
                        JumpUtil.intentForumDetailsActivity(getActivity(), dynamicFeed.getPost_id(), dynamicFeed.getPost_type_extend(), position);
                    }
                }
            }
        }
    }

    protected boolean isRegisterBroadcastReceiver() {
        return true;
    }

    /**
     * Reloads with the current mPage. Only page 1 replaces the list; any later page is appended
     * again.
     */
    protected void onBroadcastAction_01() {
        requestData();
    }


    public void requestData() {
        // The unread header is refreshed on every load, load-more included, but only for the "关注"
        // tab.
        refreshUnReadUI();
        showProgress();
        //获取请求的参数
        JSONObject jsonObject = new JSONObject();
        try {
            //设置页数
            jsonObject.put("page", mPage);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        SimpleRequest request = new SimpleRequest(getArguments().getString("url"),
                jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser baseParser) {
                dismissPD();
                // Any code other than "0", an empty body, or an empty dynamic_list leaves the
                // rows, the footer and the card header untouched. Cards are only shown when the
                // dynamic list has entries.
                if (TextUtils.equals("0", baseParser.getCode())) {
                    String str = baseParser.getString();
                    if (!TextUtils.isEmpty(str)) {
                        HomeCommonResponseVo vo = Json_U.json2Obj(str, HomeCommonResponseVo.class);
                        if (vo != null) {
                            HomeCommonResponseVo.ResponseBean responseBean = vo.getResponse();
                            if (responseBean != null) {
                                List<RecommendFeeds.DynamicFeed> homeIndexList = responseBean.getDynamic_list();
                                if (homeIndexList != null && homeIndexList.size() > 0) {
                                    List<HomeListResponseData> homeCardList = responseBean.getHomeCardList();//卡片list-type不符合要求的数据不显示
                                    applyData(homeIndexList, homeCardList);
                                }
                            }
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    private void applyData(List<RecommendFeeds.DynamicFeed> homeIndexList, List<HomeListResponseData> homeCardList) {
        // The card header is rebuilt on every successful response, later pages included, before
        // the feed rows change.
        addHeadView(homeCardList);
        // Page 1 replaces the list and later pages append. The adapter is handed the same list
        // instance each time.
        if (mPage == 1) {
            mDataList.clear();
        }
        mDataList.addAll(homeIndexList);
        mAdapter.setList(mDataList);

        // The previous footer is removed before a new one is added, so only one quick-link footer
        // stays attached.
        if (!"关注".equals(mFragmentName)) {
            if (mBottomView != null) {
                mLvConntainer.removeFooterView(mBottomView);
            }
            addBottomView();
        }
    }

    private void addBottomView() {
        mBottomView = View.inflate(getActivity(), R.layout.view_home_zhuanlan_kuaijielianjie, null);
        mBottomView.findViewById(R.id.tv_guanzhukeshi).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CommonExtraData commonExtraData = new CommonExtraData();
                commonExtraData.setFromClass("From_MainActivity");
                JumpUtilNew.startGuanZhuKeShiActivity(HomeCommonFragment.this.getActivity(), commonExtraData);
            }
        });
        mBottomView.findViewById(R.id.tv_guanzhulingyu).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CommonExtraData commonExtraData = new CommonExtraData();
                commonExtraData.setFromClass("From_MainActivity");
                JumpUtilNew.startGanXingQuZhuanLanActivity(HomeCommonFragment.this.getActivity(), commonExtraData);
            }
        });
        // The tv_wangqihuigu link in the shared footer layout is hidden on this screen.
        mBottomView.findViewById(R.id.tv_wangqihuigu).setVisibility(View.GONE);
        mLvConntainer.addFooterView(mBottomView);
    }

    private void addHeadView(List<HomeListResponseData> datas) {
        // A null or empty card list leaves any existing card header in place. Otherwise the old
        // strip is removed and a new one inflated, so at most one card header is attached.
        if (datas != null && datas.size() >= 1) {
            if (mCardRecyclerView != null) {
                mLvConntainer.removeHeaderView(mCardRecyclerView);

            }
            View view = View.inflate(getActivity(), R.layout.view_home_recycler, null);
            mCardRecyclerView = (RecyclerView) view.findViewById(R.id.rv_conntainer);
            mHomeTuiJianCardAdapter.setData(filterData(datas));//需要做type过滤
            FullyLinearLayoutManager linearLayoutManagerNassery = new FullyLinearLayoutManager(getActivity());
            linearLayoutManagerNassery.setOrientation(LinearLayoutManager.HORIZONTAL);
            mCardRecyclerView.setLayoutManager(linearLayoutManagerNassery);
            mCardRecyclerView.setAdapter(mHomeTuiJianCardAdapter);
            mLvConntainer.addHeaderView(mCardRecyclerView);
        }
    }

    /**
     * Keeps only cards whose feedShowType is "1" to "4", in their original order. Null or empty
     * input gives an empty list. A card without a feedShowType is skipped.
     */
    public static List filterData(List<HomeListResponseData> datas) {
        ArrayList arrayList = new ArrayList();
        if (datas != null && datas.size() > 0) {
            for (HomeListResponseData d : datas) {
                String feedShowType = d.getFeedShowType();
                if (feedShowType == null) {
                    continue;
                }
                switch (feedShowType) {
                    case "1":
                    case "2":
                    case "3":
                    case "4":
                        arrayList.add(d);
                        continue;
                    default:
                        continue;
                }

            }
        }
        return arrayList;
    }

    public void actionClick(RecommendFeeds.DynamicFeed dynamicFeed, int position, View view) {
        if (dynamicFeed != null) {
            showActionDialog(dynamicFeed, position, view);
        }
    }

    private void showActionDialog(RecommendFeeds.DynamicFeed feeds, int position, View anchorView) {
        AuthorityPopupWindow popupWindow = new AuthorityPopupWindow(getActivity(), anchorView);
        // The popup is set to DELETE with the confirm row hidden. Only a DELETE click opens the
        // delete dialog; other types do nothing.
        AuthorityPopupWindow.ActionType type = AuthorityPopupWindow.ActionType.DELETE;
        popupWindow.setSureLayGone();
        popupWindow.setOtherLayVisible();
        popupWindow.setmSureClickListener(new AuthorityPopupWindow.AuthorityClickListener() {
            public void onAuthorityClick(AuthorityPopupWindow.ActionType type) {
                switch (type) {
                    case DELETE:
                        showDeleteDialog(feeds, position);
                        return;
                    default:
                        return;
                }
            }
        }).setmType(type);
        popupWindow.show();
    }

    private void showDeleteDialog(RecommendFeeds.DynamicFeed feeds, int position) {
        final MyDialog dialog = new MyDialog(getActivity(), "提示", "确定删除当前帖子吗?");
        dialog.setNoTitle();
        dialog.positive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed first, then deletion is requested by event id. The
                // position is carried through so the row can be removed once the server confirms.
                HomeCommonFragment.this.delePostRequest(feeds.getEvent_id(), position);
            }
        });
        dialog.negative.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void delePostRequest(String event_id, final int postion) {
        showProgress();
        CommunityRequestParams.delePostRequest(event_id, new ICallBack() {
            public void onRespose(BaseParser response) {
                HomeCommonFragment.this.dismissPD();
                // On code "0" the row is removed locally without refetching. Any other code shows
                // the server tips as a toast.
                if ("0".equals(response.getCode())) {
                    HomeCommonFragment.this.deleAction(postion);
                } else {
                    new ToastView(response.getTips()).showCenter();
                }
            }
        });
    }

    private void deleAction(int position) {
        if (mAdapter != null) {
            // The index is the position handed to actionClick. The adapter's list is edited in
            // place and then redrawn.
            mAdapter.getData().remove(position);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Safe to call repeatedly. Clearing the field lets refreshUnReadUI inflate and add a fresh
     * header next time.
     */
    public void removeHeadView() {
        if (messageNoticeView != null) {
            mLvConntainer.removeHeaderView(messageNoticeView);
            messageNoticeView = null;
        }
    }

    public void refreshUnReadUI() {
        // The tab name is read from the arguments again, so this check does not depend on initList
        // having run.
        mFragmentName = getArguments().getString("fragment_name");
        if ("关注".equals(mFragmentName)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("notisread", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SimpleRequest request = new SimpleRequest("Message/newAttentionList",
                    jsonObject, new BaseParser(), new ICallBack() {
                @Override
                public void onRespose(BaseParser baseParser) {
                    if (TextUtils.equals("0", baseParser.getCode())) {
                        String str = baseParser.getString();
                        if (!TextUtils.isEmpty(str)) {
                            NewAttentionListResponseVo vo = Json_U.json2Obj(str, NewAttentionListResponseVo.class);
                            if (vo != null) {
                                List<NewAttentionListResponseVo.MsgListBean> msgList = vo.getMsgList();
                                if (msgList != null && msgList.size() > 0) {
                                    // Only the first message decides the header: isread 1 removes
                                    // it, otherwise its message JSON supplies the avatar and short
                                    // text. An empty msgList also removes the header; other
                                    // failures leave it as it is.
                                    NewAttentionListResponseVo.MsgListBean msgListBean = msgList.get(0);
                                    if (msgListBean != null) {
                                        int isread = msgListBean.getIsread();
                                        if (1 == isread) {
                                            removeHeadView();
                                        } else {
                                            String message = msgListBean.getMessage();
                                            if (!TextUtils.isEmpty(message)) {
                                                HomeMessageBean homeMessageBean = (HomeMessageBean) Json_U.json2bean(message, HomeMessageBean.class);
                                                if (homeMessageBean != null) {
                                                    // The header is inflated and added once. Later calls
                                                    // only rebind its avatar, text and click target.
                                                    if (messageNoticeView == null) {
                                                        messageNoticeView = View.inflate(getActivity(), R.layout.view_home_message_notice, null);
                                                        mLvConntainer.addHeaderView(messageNoticeView);
                                                    }
                                                    ImageView user_icon = (ImageView) messageNoticeView.findViewById(R.id.user_icon);
                                                    ImageLoader.getInstance().displayImage(homeMessageBean.getHead_ico(), user_icon, AppUtils.avatorCircleOptions);
                                                    TextView tv_short_message = (TextView) messageNoticeView.findViewById(R.id.tv_short_message);
                                                    tv_short_message.setText(homeMessageBean.getShort_message());
                                                    messageNoticeView.findViewById(R.id.ll_message_root).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            JumpUtilNew.intentHomeMessageFragmentActivity(getActivity());
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    removeHeadView();
                                }
                            }
                        }
                    }
                }
            });
            HttpUtil.addRequest(request);
        }
    }

}
