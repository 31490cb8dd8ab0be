/*
 * Shows a paged, pull-to-refresh list of special-column items whose adapter and request depend on
 * the extras in mCommonExtraData. initList picks the adapter by show_type and wires refresh and
 * load-more to requestData. requestData chooses one of three endpoints, sends the id and current
 * page, and parses the reply into one of two models. The parsed page goes to
 * applyZhuanLanFenLeiData or applyNormalData, which replace mDataList on page 1 and append
 * otherwise, then hand the whole list to the adapter. mPage is the state shared between the
 * refresh handlers and these apply methods.
 */
package com.ralmetix.medicalimaging.newversion.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.customerview.FullyLinearLayoutManager;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;
import com.ralmetix.medicalimaging.newversion.base.recyclerview.BaseRecyclerViewAdapter;
import com.ralmetix.medicalimaging.newversion.response.GetSpecialColumnListResponseVo;
import com.ralmetix.medicalimaging.newversion.response.SpecialColumnListResponseVo;
import com.ralmetix.medicalimaging.newversion.response.SpecialColumnResponseData;
import com.ralmetix.medicalimaging.newversion.util.AdapterUtil;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanLanMoreActivity extends BaseActivityNew {
    private RecyclerView mLvConntainer;
    private BaseRecyclerViewAdapter mAdapter;
    public RefreshLayout mRefreshLayout;
    /**
     * Page to request next; at 1 the reply replaces the list, larger values append to it.
     */
    private int mPage = 1;
    /**
     * Raw list holding items of whichever model the current show_type parses; the same instance is
     * handed to the adapter on every update.
     */
    private ArrayList mDataList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuan_lan_more);
        initView();
    }

    private void initView() {
        initList();
        setText((TextView) findViewById(R.id.tv_title), mCommonExtraData.getTitle());
        // 请求数据
        requestData();
        // The dialog is shown after the request is queued; the response callback dismisses it.
        showProgress();
    }

    private void initList() {
        // The adapter type depends on show_type; the list and the refresh layout are wired only
        // when checkObject accepts the adapter.
        mAdapter = AdapterUtil.getZhuanLanAdapter(this, mCommonExtraData.getShow_type());
        if (checkObject(mAdapter)) {
            mLvConntainer = findViewById(R.id.lv_conntainer);
            FullyLinearLayoutManager linearLayoutManagerNassery = new FullyLinearLayoutManager(this);
            linearLayoutManagerNassery.setOrientation(LinearLayoutManager.VERTICAL);
            mLvConntainer.setLayoutManager(linearLayoutManagerNassery);
            mLvConntainer.setAdapter(mAdapter);

            mRefreshLayout = findViewById(R.id.refreshLayout);
            mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    // Reset to 1 so the reply clears the old rows instead of appending.
                    mPage = 1;
                    // 请求数据
                    requestData();
                    // finishRefresh runs right after the request is queued, so the indicator stops
                    // before the data arrives.
                    mRefreshLayout.finishRefresh();
                }
            });
            mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    // For example, after page 1 has loaded 10 rows, this asks for page 2 and its
                    // rows are appended, giving 20.
                    mPage++;
                    requestData();
                    mRefreshLayout.finishLoadMore();
                }
            });
        }
    }

    public void requestData() {
        String requestApi;
        // A fromClass of "From_MainActivity" takes priority over show_type; after that, show_type
        // "7" selects getMoreSpecialColumn and any other value getSpecialColumnList. Parsing below
        // depends only on show_type, so a "7" request from the main activity still uses the
        // SpecialColumnListResponseVo model.
        if (TextUtils.equals("From_MainActivity", mCommonExtraData.getFromClass())) {
            requestApi = "home/SpecialColumn/getItemListFromType";
        } else if (TextUtils.equals("7", mCommonExtraData.getShow_type())) {
            requestApi = "home/SpecialColumn/getMoreSpecialColumn";
        } else {
            requestApi = "home/SpecialColumn/getSpecialColumnList";
        }
        JSONObject params = new JSONObject();
        try {
            params.put("id", mCommonExtraData.getId());
            params.put("page", mPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest(requestApi, params, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Dismissed before the code check, so failures also close the dialog. Non-"0"
                // codes, an empty body, a null model or an empty list leave the current rows
                // unchanged and show nothing.
                dismissPd();
                if (TextUtils.equals("0", parser.getCode())) {
                    String responseString = parser.getString();
                    if (!TextUtils.isEmpty(responseString)) {
                        if (TextUtils.equals("7", mCommonExtraData.getShow_type())) {
                            SpecialColumnListResponseVo specialColumnListResponseVo = Json_U.json2Obj(responseString, SpecialColumnListResponseVo.class);
                            if (specialColumnListResponseVo != null) {
                                SpecialColumnListResponseVo.ResponseBean response = specialColumnListResponseVo.getResponse();
                                if (response != null) {
                                    List<SpecialColumnListResponseVo.ResponseBean.HomeIndexListBean> homeIndexList = response.getHomeIndexList();
                                    if (homeIndexList != null && homeIndexList.size() > 0) {
                                        applyZhuanLanFenLeiData(homeIndexList);
                                    }
                                }
                            }
                        } else {
                            GetSpecialColumnListResponseVo getSpecialColumnListResponseVo = Json_U.json2Obj(responseString, GetSpecialColumnListResponseVo.class);
                            if (getSpecialColumnListResponseVo != null) {
                                GetSpecialColumnListResponseVo.ResponseBean response = getSpecialColumnListResponseVo.getResponse();
                                if (response != null) {
                                    List<SpecialColumnResponseData> homeIndexList = response.getHomeIndexList();
                                    if (homeIndexList != null && homeIndexList.size() > 0) {
                                        applyNormalData(homeIndexList);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }


    private void applyZhuanLanFenLeiData(List<SpecialColumnListResponseVo.ResponseBean.HomeIndexListBean> homeIndexList) {
        // Page 1 replaces the rows, later pages append.
        if (mPage == 1) {
            mDataList.clear();
        }
        mDataList.addAll(homeIndexList);
        mAdapter.setData(mDataList);
    }

    /**
     * Same replace-or-append rule as applyZhuanLanFenLeiData, for the SpecialColumnResponseData
     * model.
     */
    private void applyNormalData(List<SpecialColumnResponseData> homeIndexList) {
        if (mPage == 1) {
            mDataList.clear();
        }
        mDataList.addAll(homeIndexList);
        mAdapter.setData(mDataList);
    }
}
