/*
 * Shows the full category list in a pull-to-refresh ListView. On open it requests page 1 of
 * home/Recommend/getMoreCardList with type "2" and shows a progress dialog. Each response that
 * parses to a non-empty HomeIndexList is merged into mDataList and handed to the adapter.
 * Pull-to-refresh resets mPage to 1 and repeats the request. Load-more is disabled, so mPage never
 * moves past 1 in this code.
 */
package com.ralmetix.medicalimaging.newversion.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.adapter.BingLiFenLeiLVMoreAdapter;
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

public class BingliFenLeiMoreActivity extends BaseActivityNew {
    private BingLiFenLeiLVMoreAdapter mAdapter;
    private ListView mLvConntainer;
    /**
     * mPage decides in applyZhuanLanFenLeiData whether old rows are cleared (page 1) or new ones
     * appended.
     */
    private int mPage = 1;
    /**
     * A raw list of HomeIndexListBean items; the same instance is passed to the adapter on every
     * update.
     */
    private ArrayList mDataList = new ArrayList();
    public RefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bingli_fen_lei_more);
        initView();
    }

    private void initView() {
        initList();
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        setText(tvTitle, "全部分类");
        requestData();
        // The response callback calls dismissPd whatever the result code, so this dialog closes on
        // any answer.
        showProgress();
    }

    private void initList() {
        mAdapter = new BingLiFenLeiLVMoreAdapter(this, R.layout.item_zhuanlan_fenlei);
        if (checkObject(mAdapter)) {
            mLvConntainer = (ListView) findViewById(R.id.lv_conntainer);
            mLvConntainer.setAdapter(mAdapter);

            mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
            mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    mPage = 1;
                    requestData();
                    // finishRefresh is called right after requestData returns, not from the
                    // response callback, so the indicator stops without waiting for the new data.
                    mRefreshLayout.finishRefresh();
                }
            });
            mRefreshLayout.setEnableLoadMore(false);
        }
    }

    public void requestData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "2");
            jsonObject.put("page", mPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest mRequest = new SimpleRequest<>("home/Recommend/getMoreCardList", jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser result) {
                // Error codes, empty bodies, unparseable JSON and empty lists all leave the
                // current rows as they are, with no message to the user.
                dismissPd();
                if (TextUtils.equals("0", result.getCode())) {
                    String response = result.getString();
                    if (!TextUtils.isEmpty(response)) {
                        SpecialColumnListResponseVo test = Json_U.json2Obj(response, SpecialColumnListResponseVo.class);
                        if (test != null) {
                            SpecialColumnListResponseVo.ResponseBean test2 = test.getResponse();
                            if (test2 != null) {
                                List<SpecialColumnListResponseVo.ResponseBean.HomeIndexListBean> homeIndexList = test2.getHomeIndexList();
                                // An empty list skips applyZhuanLanFenLeiData entirely, so a
                                // refresh that returns nothing keeps the old rows instead of
                                // clearing them.
                                if (homeIndexList != null && homeIndexList.size() > 0) {
                                    applyZhuanLanFenLeiData(homeIndexList);
                                }
                            }
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(mRequest);
    }

    private void applyZhuanLanFenLeiData(List<SpecialColumnListResponseVo.ResponseBean.HomeIndexListBean> homeIndexList) {
        // On page 1 the old rows are dropped first, so a refresh replaces rather than duplicates.
        // For example, 10 rows followed by a refresh that returns 8 leaves 8.
        if(mPage==1){
            mDataList.clear();
        }
        mDataList.addAll(homeIndexList);
        mAdapter.setData(mDataList);
    }
}
