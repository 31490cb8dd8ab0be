/*
 * Shows a home feed list fetched from the server, with an optional sideways strip of cards as the
 * list header and a row of shortcut links as the footer. The "fragment_name" argument picks one of
 * two endpoints. requestData runs when the view is created, on pull-to-refresh and on a broadcast
 * action. Each successful reply with a non-empty index list goes through applyData, which passes
 * filtered items to the list adapter and rebuilds the header and footer. filterData keeps only
 * items of show types "1" to "4", for both the list and the cards.
 */
package com.ralmetix.medicalimaging.newversion.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.customerview.FullyLinearLayoutManager;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.newversion.adapter.HomeTuiJianCardAdapter;
import com.ralmetix.medicalimaging.newversion.adapter.HomeTuiJianListAdapter;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.newversion.response.HomeListResponseData;
import com.ralmetix.medicalimaging.newversion.response.HomeListResponseVo;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeTuiJianFragment extends BaseFragment {

    /**
     * Only pull-to-refresh is used; initList turns load-more off.
     */
    public RefreshLayout mRefreshLayout;
    private ListView mLvConntainer;
    private HomeTuiJianListAdapter mHomeTuiJianListAdapter;
    /**
     * Taken from the "fragment_name" argument; it stays null when no arguments were passed, and
     * requestData then uses the offline endpoint.
     */
    private String mFragmentName;
    /**
     * Created in initList but attached to a RecyclerView only when a reply carries cards.
     */
    private HomeTuiJianCardAdapter mHomeTuiJianCardAdapter;
    /**
     * The card header now attached to the list, or null until a reply with cards arrives;
     * applyData removes it before adding a new one.
     */
    private RecyclerView mCardRecyclerView;
    /**
     * The footer now attached; applyData uses the same remove-then-add pattern for it.
     */
    private View mBottomView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mFragmentName = arguments.getString("fragment_name");
        }
        View view = inflater.inflate(R.layout.fragment_home_tuijian, container, false);
        // initViews also sends the first request, so the request is queued before the view is
        // returned.
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // The list and both adapters must exist before requestData, because the reply callback
        // writes into them.
        initList(view);
        requestData();
    }

    private void initList(View view) {
        mLvConntainer = view.findViewById(R.id.lv_conntainer);
        mHomeTuiJianListAdapter = new HomeTuiJianListAdapter(getActivity(), R.layout.item_home_tuijian);
        mHomeTuiJianCardAdapter = new HomeTuiJianCardAdapter(getActivity(), R.layout.item_home_tuijian_card);
        mLvConntainer.setAdapter(mHomeTuiJianListAdapter);

        mRefreshLayout = ((RefreshLayout) view.findViewById(R.id.refreshLayout));
        mRefreshLayout.setEnableLoadMore(false);
        // 刷新控件
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestData();
                // finishRefresh is called as soon as requestData returns, not from the reply
                // callback.
                mRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected boolean isRegisterBroadcastReceiver() {
        // Returning true opts into the base class's broadcast receiver; the action handled below
        // reloads the feed.
        return true;
    }

    @Override
    protected void onBroadcastAction_01() {
        requestData();
    }

    public void requestData() {
        showProgress();
        // The request body is an empty JSON object; only the endpoint decides which list comes
        // back.
        JSONObject jsonObject = new JSONObject();
        String url = "";
        // Comparing on the literal avoids a null dereference: "推荐" selects homeList, and any other
        // name, including null, selects getOffLineHomeList.
        if ("推荐".equals(mFragmentName)) {
            url = "home/Recommend/homeList";
        } else {
            url = "home/Recommend/getOffLineHomeList";
        }

        SimpleRequest request = new SimpleRequest(url, jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // The progress dialog is closed before any check, so it closes on error replies
                // too.
                dismissPD();
                // Only code "0" counts as success; any other code, an empty body, a failed parse,
                // a missing response or an empty index list leaves the shown list, header and
                // footer as they are.
                if (TextUtils.equals("0", parser.getCode())) {
                    String string = parser.getString();
                    if (!TextUtils.isEmpty(string)) {
                        HomeListResponseVo listResponseVo = Json_U.json2Obj(string, HomeListResponseVo.class);
                        if (listResponseVo != null) {
                            HomeListResponseVo.ResponseBean response = listResponseVo.getResponse();
                            if (response != null) {
                                List<HomeListResponseData> homeLists = response.getHomeIndexList();
                                if (homeLists != null && homeLists.size() > 0) {
                                    // The card list may be null or empty; addHeadView then adds no
                                    // header.
                                    applyData(homeLists, response.getHomeCardList());
                                }
                            }
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    private void applyData(List<HomeListResponseData> homeLists, List<HomeListResponseData> homeCardList) {
        mHomeTuiJianListAdapter.setData(filterData(homeLists));
        // The old header is removed first so that repeated replies do not stack card strips; if
        // the new reply has no cards, none is shown afterwards.
        if (mCardRecyclerView != null) {
            mLvConntainer.removeHeaderView(mCardRecyclerView);
        }
        addHeadView(homeCardList);
        if (mBottomView != null) {
            mLvConntainer.removeFooterView(mBottomView);
        }
        addBottomView();
    }

    private void addBottomView() {
        // A fresh footer is inflated on every reply, so its click listeners are set again each
        // time.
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
        // This screen shows the third link and its divider; HomeWenDaFragment hides that link.
        mBottomView.findViewById(R.id.tv_wangqihuigu).setVisibility(View.VISIBLE);
        mBottomView.findViewById(R.id.first_divider).setVisibility(View.VISIBLE);
        mBottomView.findViewById(R.id.tv_wangqihuigu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtilNew.intentWangQiHuiGuActivity(getActivity());
            }
        });
        mLvConntainer.addFooterView(mBottomView);
    }

    private void addHeadView(List<HomeListResponseData> homeCardList) {
        if (homeCardList != null && homeCardList.size() > 0) {
            View headView = View.inflate(getActivity(), R.layout.view_home_recycler, null);
            mCardRecyclerView = headView.findViewById(R.id.rv_conntainer);
            mHomeTuiJianCardAdapter.setData(filterData(homeCardList));

            // A horizontal layout manager lets the cards scroll sideways inside the vertical
            // list's header.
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
        // Always returns a new list, empty for null or empty input, so callers never get null; the
        // elements are the same objects as in the input.
        List list = new ArrayList();
        if (homeIndexList != null && homeIndexList.size() > 0) {
            for (HomeListResponseData homeListResponseData : homeIndexList) {
                String feed_show_type = homeListResponseData.getFeedShowType();
                // Each element must be non-null; an item without a feed show type is skipped.
                if (feed_show_type == null) {
                    continue;
                }
                // Matching is exact on strings: for types "1", "3", "7" and "01", only the first
                // two items are kept.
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

}
