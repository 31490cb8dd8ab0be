/*
 * Shows the user's favourites in a paged list. The first page loads when the view is built,
 * pull-down reloads page 1 and pull-up asks for the next page. Each answer is filtered in
 * applyData to entries with an id, then replaces the list for page 1 or is appended for later
 * pages. mPage is shared by the listeners and the response callback, which reads it only when the
 * answer arrives. An optional "type" argument goes with every request.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.AllFavouriteResponseData;
import com.ralmetix.medicalimaging.bean.AllFavouriteResponseVo;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.newversion.adapter.HomeMeShouCangAdapter;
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

public class HomeMeShouCangFragment extends BaseFragment {

    private Activity mContext;

    private HomeMeShouCangAdapter mAdapter;

    /**
     * Current page, starting at 1; the listeners change it before each request and the callback
     * may roll it back.
     */
    private int mPage = 1;

    public RefreshLayout mRefreshLayout;

    public ListView mLvConntainer;

    /**
     * All loaded items across pages; the same list is handed to the adapter on each update.
     */
    private ArrayList mDataList = new ArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_me_shoucang, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    private void initViews(View root) {
        mRefreshLayout = (RefreshLayout) root.findViewById(R.id.refreshLayout);
        mLvConntainer = (ListView) root.findViewById(R.id.lv_conntainer);
        initList();
        // Page 1 is requested as soon as the list is set up.
        requestData();
    }

    private void initList() {
        mAdapter = new HomeMeShouCangAdapter(mContext, R.layout.item_home_me_shoucang);
        mLvConntainer.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                requestData();
                // The indicator stops right after the request is queued, not when its answer
                // arrives.
                mRefreshLayout.finishRefresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // The page is advanced before the request; a failed answer rolls it back, an
                // empty one does not.
                mPage++;
                requestData();
                mRefreshLayout.finishLoadMore();
            }
        });
    }

    public void setIsSelectStyle(boolean isSelect) {
        if (checkObject(mAdapter)) {
            mAdapter.setIsSelectStyle(isSelect);
        }
    }

    public ArrayList<AllFavouriteResponseData> getSelectedData() {
        // mAdapter is only set in initList, so this needs the view built first.
        return mAdapter.getSelectedList();
    }

    private void requestData() {
        JSONObject parmasObj = new JSONObject();
        try {
            parmasObj.put("page", mPage);
            Bundle arguments = getArguments();
            // Without arguments only the page is sent, no "type".
            if (checkObject(arguments)) {
                parmasObj.put("type", arguments.getString("type"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest simpleRequest = new SimpleRequest("forum/favorite/allFavourite", parmasObj,
                new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser result) {
                if (TextUtils.equals("0", result.getCode())) {
                    String jsonStr = result.getString();
                    if (!TextUtils.isEmpty(jsonStr)) {
                        AllFavouriteResponseVo allFavouriteResponseVo = Json_U.json2Obj(jsonStr,
                                AllFavouriteResponseVo.class);
                        if (allFavouriteResponseVo != null) {
                            AllFavouriteResponseVo.ResponseBean response = allFavouriteResponseVo.getResponse();
                            if (response != null) {
                                List<AllFavouriteResponseData> list = response.getList();
                                // An empty or missing list skips applyData and leaves the items
                                // shown, except an empty page 1, which clears them.
                                if (checkList(list) || (list != null && mPage == 1)) {
                                    applyData(list);
                                }
                            }
                        }
                    }
                } else if (mPage > 1) {
                    // The failed page is asked for again by the next pull-up, not skipped.
                    mPage--;
                }
            }
        });
        HttpUtil.addRequest(simpleRequest);
    }

    private void applyData(List<AllFavouriteResponseData> list) {
        ArrayList data = new ArrayList();
        for (AllFavouriteResponseData allFavouriteResponseData : list) {
            // Entries that are null or fail checkString on their favourite id are dropped.
            if (checkObject(allFavouriteResponseData)
                    && checkString(allFavouriteResponseData.getFavourite_id())) {
                data.add(allFavouriteResponseData);
            }
        }
        // Page 1 replaces the list; later pages add to it.
        if (mPage == 1){
            mDataList.clear();
        }
        mDataList.addAll(data);
        mAdapter.setData(mDataList);
    }

}
