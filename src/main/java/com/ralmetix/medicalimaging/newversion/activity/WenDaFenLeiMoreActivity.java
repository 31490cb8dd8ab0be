/*
 * Shows every category card in a pull-to-refresh list. onCreate builds the list and refresh
 * layout, then asks the server for page mPage of type "1". The callback parses the JSON body into
 * SpecialColumnListResponseVo and hands the card list to applyZhuanLanFenLeiData. Items accumulate
 * in mDataList, which is cleared only when page 1 arrives. Load more is disabled, so mPage stays 1
 * and each refresh replaces the whole list.
 */
package com.ralmetix.medicalimaging.newversion.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.adapter.WenDaFenLeiMoreAdapter;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;
import com.ralmetix.medicalimaging.newversion.response.SpecialColumnListResponseVo;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WenDaFenLeiMoreActivity extends BaseActivityNew {

    private ListView mLvConntainer;
    private WenDaFenLeiMoreAdapter mAdapter;
    public RefreshLayout mRefreshLayout;
    /**
     * Page number sent with each request; only the refresh handler writes it, always setting it to
     * 1.
     */
    private int mPage = 1;
    /**
     * Raw list shared with the adapter; it holds all rows shown.
     */
    private ArrayList mDataList = new ArrayList();

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wenda_fenlei_more);
        initView();
    }

    private void initView () {
        initList();
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        setText(tvTitle, "全部分类");
        //请求数据
        requestData();
        showProgress();

    }

    /**
     * 初始化listview
     */
    private void initList () {
        mAdapter = new WenDaFenLeiMoreAdapter(this, R.layout.item_zhuanlan_fenlei);
        if (checkObject(mAdapter)) {
            mLvConntainer = (ListView) findViewById(R.id.lv_conntainer);
            mLvConntainer.setAdapter(mAdapter);

            mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
            // A pull resets to page 1 so the next response replaces the list instead of appending
            // to it.
            mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh (@NonNull RefreshLayout refreshLayout) {
                    mPage = 1;
                    requestData();
                    // Ends the refresh animation right after queuing the request, before the
                    // response arrives.
                    mRefreshLayout.finishRefresh();
                }
            });
            // With load more off, nothing asks for page 2.
            mRefreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * Request body is {"type":"1","page":mPage}, for example {"type":"1","page":1} on first load.
     */
    public void requestData () {
        JSONObject object = new JSONObject();

        try {
            object.put("type", "1");
            object.put("page", mPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SimpleRequest<BaseParser> request = new SimpleRequest<>("home/Recommend/getMoreCardList", object, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose (BaseParser response) {
                dismissPd();
                // Any failure along this chain, such as a non-"0" code, empty text, failed parsing
                // or a missing list, leaves the shown rows unchanged.
                if (TextUtils.equals("0", response.getCode())) {
                    String responseString = response.getString();
                    if (TextUtils.isEmpty(responseString)) {
                        return;
                    }
                    SpecialColumnListResponseVo vo = Json_U.json2Obj(responseString, SpecialColumnListResponseVo.class);
                    if (vo != null) {
                        SpecialColumnListResponseVo.ResponseBean body = vo.getResponse();
                        if (body != null) {
                            List<SpecialColumnListResponseVo.ResponseBean.HomeIndexListBean> listBeen = body.getHomeIndexList();
                            if (listBeen != null && listBeen.size() > 0) {
                                applyZhuanLanFenLeiData(listBeen);
                            }
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);

    }

    /**
     * 填充数据
     * @param lists
     */
    private void applyZhuanLanFenLeiData(List<SpecialColumnListResponseVo.ResponseBean.HomeIndexListBean> lists) {
        // Page 1 replaces the rows; a higher page would be appended to them.
        if (mPage == 1) {
            mDataList.clear();
        }
        mDataList.addAll(lists);

        mAdapter.setData(mDataList);
    }
}
