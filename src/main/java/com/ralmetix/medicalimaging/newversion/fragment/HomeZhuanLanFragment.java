/*
 * Shows a pull-to-refresh list of column entries, with a horizontal strip of cards as the list
 * header and a footer of shortcut links. When the view is created, and on each pull to refresh, it
 * posts an empty JSON body to the special column list endpoint. When the reply code is "0" and the
 * reply carries a non-empty index list, applyData puts the filtered entries in the main adapter
 * and then rebuilds the header from the card list and the footer. The header and footer views are
 * kept in fields so that each rebuild can first remove the previous ones from the ListView.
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
import com.ralmetix.medicalimaging.newversion.adapter.HomeZhuanLanAdapter;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.newversion.response.HomeListResponseData;
import com.ralmetix.medicalimaging.newversion.response.SpecialColumnListResponseVo;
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

public class HomeZhuanLanFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews both finds the views and sends the first request, so data loading starts as
        // soon as the view exists.
        View view = inflater.inflate(R.layout.fragment_home_zhuanlan, container, false);
        initViews(view);
        return view;
    }

    /**
     * Hosts the filtered index entries, plus the card strip header and the shortcut footer that
     * applyData adds around them.
     */
    private ListView mLvConntainer;
    private HomeZhuanLanAdapter mHomeZhuanLanAdapter;
    /**
     * Created once here and reused by every header rebuild; only its data is replaced each time.
     */
    private HomeTuiJianCardAdapter mHomeTuiJianCardAdapter;
    public RefreshLayout mRefreshLayout;

    private void initViews(View view) {
        initList(view);
        requestData();
    }

    private void initList(View view) {
        mLvConntainer = view.findViewById(R.id.lv_conntainer);
        mHomeZhuanLanAdapter = new HomeZhuanLanAdapter(getActivity(), R.layout.view_home_recycler);
        mHomeTuiJianCardAdapter = new HomeTuiJianCardAdapter(getActivity(), R.layout.item_home_tuijian_card);
        mLvConntainer.setAdapter(mHomeZhuanLanAdapter);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // Load more is turned off, so pull to refresh is the only way this list reloads.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestData();
                // finishRefresh runs right after the request is queued, so the refresh indicator
                // closes without waiting for the reply.
                mRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected boolean isRegisterBroadcastReceiver() {
        return true;
    }

    @Override
    protected void onBroadcastAction_01() {

    }

    /**
     * The callback checks each layer in turn: code "0", a non-empty body, a parsed object, a
     * response bean and a non-empty index list. If any check fails it does nothing, and the list
     * keeps its previous content.
     */
    public void requestData() {
        JSONObject jsonObject = new JSONObject();
        SimpleRequest request = new SimpleRequest<>("home/SpecialColumn/specialColumnList", jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals("0", parser.getCode())) {
                    String responseString = parser.getString();
                    if (!TextUtils.isEmpty(responseString)) {
                        SpecialColumnListResponseVo specialColumnListResponseVo = Json_U.json2Obj(responseString, SpecialColumnListResponseVo.class);
                        if (specialColumnListResponseVo != null) {
                            SpecialColumnListResponseVo.ResponseBean response = specialColumnListResponseVo.getResponse();
                            if (response != null) {
                                List<SpecialColumnListResponseVo.ResponseBean.HomeIndexListBean> homeIndexList = response.getHomeIndexList();
                                List<HomeListResponseData> homeCardList = response.getHomeCardList();
                                // Only the index list decides whether the screen updates. A null
                                // or empty card list still goes through, and addHeadView then adds
                                // no header.
                                if (homeIndexList != null && homeIndexList.size() > 0) {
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

    /**
     * Null until the first successful reply; after that it holds the footer that is currently
     * attached.
     */
    private View mBottomView;

    /**
     * The order matters: the entries are set first, then the old header is swapped for a new one,
     * then the old footer is swapped for a new one. Removing before adding keeps repeated
     * refreshes from stacking extra strips or link rows on the ListView.
     */
    private void applyData(List<SpecialColumnListResponseVo.ResponseBean.HomeIndexListBean> homeIndexList, List<HomeListResponseData> homeCardList) {
        mHomeZhuanLanAdapter.setData(filterListData(homeIndexList));
        if (mCardRecyclerView != null) {
            mLvConntainer.removeHeaderView(mCardRecyclerView);
        }
        addHeadView(homeCardList);
        if (mBottomView != null) {
            mLvConntainer.removeFooterView(mBottomView);
        }
        addBottomView();
    }

    /**
     * Holds the last header that was added. It is not cleared when a later reply has no cards, so
     * it can still point at a view that was already removed.
     */
    private RecyclerView mCardRecyclerView;

    private void addHeadView(List<HomeListResponseData> homeCardList) {
        if (homeCardList != null && homeCardList.size() > 0) {
            // A fresh RecyclerView is inflated on every rebuild instead of reusing the previous
            // one.
            mCardRecyclerView = (RecyclerView) View.inflate(getActivity(),R.layout.view_home_recycler, null).findViewById(R.id.rv_conntainer);
            // Uses HomeTuiJianFragment's filterData on the cards before they reach the shared card
            // adapter.
            List filterData = HomeTuiJianFragment.filterData(homeCardList);
            mHomeTuiJianCardAdapter.setData(filterData);
            FullyLinearLayoutManager linearLayoutManagerNassery = new FullyLinearLayoutManager(getActivity());
            linearLayoutManagerNassery.setOrientation(LinearLayoutManager.HORIZONTAL);
            mCardRecyclerView.setLayoutManager(linearLayoutManagerNassery);
            mCardRecyclerView.setAdapter(mHomeTuiJianCardAdapter);
            mLvConntainer.addHeaderView(mCardRecyclerView);
        }

    }

    /**
     * 含几个go跳转的部分
     */
    private void addBottomView() {
        // Builds a new footer every time. Both active links pass a CommonExtraData whose
        // from-class is "From_MainActivity" to the JumpUtilNew start methods.
        mBottomView = View.inflate(getActivity(), R.layout.view_home_zhuanlan_kuaijielianjie, null);
        mBottomView.findViewById(R.id.tv_guanzhukeshi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonExtraData commonExtraData = new CommonExtraData();
                commonExtraData.setFromClass("From_MainActivity");
                JumpUtilNew.startGuanZhuKeShiActivity(getActivity(), commonExtraData);
            }
        });
        mBottomView.findViewById(R.id.tv_guanzhulingyu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonExtraData commonExtraData = new CommonExtraData();
                commonExtraData.setFromClass("From_MainActivity");
                JumpUtilNew.startGanXingQuZhuanLanActivity(getActivity(), commonExtraData);
            }
        });
        // The third shortcut stays in the layout but is hidden, so only two links show.
        mBottomView.findViewById(R.id.tv_wangqihuigu).setVisibility(View.GONE);
        mLvConntainer.addFooterView(mBottomView);
    }


    /**
     * Keeps entries whose show_type is "1" to "7" in their original order and drops all others. A
     * null or empty input gives an empty list. An entry without a show_type is dropped too.
     */
    private List filterListData(List<SpecialColumnListResponseVo.ResponseBean.HomeIndexListBean> homeIndexList) {
        List<SpecialColumnListResponseVo.ResponseBean.HomeIndexListBean> filterList = new ArrayList<>();
        if (homeIndexList != null && homeIndexList.size() > 0) {
            for (SpecialColumnListResponseVo.ResponseBean.HomeIndexListBean homeListResponseData : homeIndexList) {
                String feedShowType = homeListResponseData.getShow_type();
                if (feedShowType == null) {
                    continue;
                }
                switch (feedShowType) {
                    case "1":
                    case "2":
                    case "5":
                    case "3":
                    case "4":
                    case "6":
                    case "7":
                        filterList.add(homeListResponseData);
                        break;
                    default:
                        break;
                }
            }
        }
        return filterList;
    }


}
