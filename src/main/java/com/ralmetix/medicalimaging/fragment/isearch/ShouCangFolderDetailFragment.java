/*
 * Lists the favourites inside one folder, whose id comes from the arguments under "folder_id".
 * initViews sets up the list and pull-to-refresh and sends the first request at once. Each reply
 * is filtered to entries with a favourite_id that passes checkString, and the result replaces the
 * contents of mDataList, the list the adapter shows. Refreshing repeats the same request, and
 * load-more is turned off, so the whole folder comes from a single call.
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShouCangFolderDetailFragment extends BaseFragment {
    private Activity mContext;
    public RefreshLayout mRefreshLayout;
    public ListView mLvConntainer;
    private HomeMeShouCangAdapter mAdapter;
    /**
     * Raw list owned by the fragment and handed to the adapter. applyData clears and refills it
     * rather than swapping in a new object.
     */
    private ArrayList mDataList = new ArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_me_shoucang, container, false);
        initViews(root);
        return root;
    }

    /**
     * Keeps the host Activity for building the adapter. The lifecycle calls onAttach before
     * onCreateView, so mContext is set by the time initList runs.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    private void initViews(View root) {
        mRefreshLayout = (RefreshLayout) root.findViewById(R.id.refreshLayout);
        mLvConntainer = (ListView) root.findViewById(R.id.lv_conntainer);
        initList();
        requestData();
    }

    private void initList() {
        mAdapter = new HomeMeShouCangAdapter(mContext, R.layout.item_home_me_shoucang);
        mLvConntainer.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                ShouCangFolderDetailFragment.this.requestData();
                // Runs right after the request is queued, so the refresh indicator stops before
                // the reply arrives.
                mRefreshLayout.finishRefresh();
            }
        });
        // Load-more is disabled because the request takes no page parameter.
        mRefreshLayout.setEnableLoadMore(false);
    }

    private void requestData() {
        // Paired with dismissPD() in the callback, which runs on every reply whatever its code.
        showProgress();
        Bundle arguments = getArguments();
        // Without arguments accepted by checkObject, no request is sent.
        if (checkObject(arguments)) {
            JSONObject parmasObj = new JSONObject();
            try {
                parmasObj.put("folder_id", arguments.getString("folder_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SimpleRequest request = new SimpleRequest<>("Folder/getFolderList", parmasObj, new BaseParser(), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    dismissPD();
                    if (TextUtils.equals("0", parser.getCode())) {
                        String responseString = parser.getString();
                        if (!TextUtils.isEmpty(responseString)) {
                            AllFavouriteResponseVo allFavouriteResponseVo = Json_U.json2Obj(responseString, AllFavouriteResponseVo.class);
                            if (allFavouriteResponseVo != null) {
                                AllFavouriteResponseVo.ResponseBean response = allFavouriteResponseVo.getResponse();
                                if (response != null) {
                                    List<AllFavouriteResponseData> list = response.getList();
                                    // If checkList rejects the list, applyData is skipped and the
                                    // items shown before stay on screen.
                                    if (checkList(list)) {
                                        applyData(list);
                                    }
                                }
                            }
                        }
                    }
                }
            });
            HttpUtil.addRequest(request);
        }
    }

    /**
     * Drops entries rejected by checkObject and entries whose favourite_id fails checkString. For
     * example, of three entries where one is rejected, the adapter gets two.
     */
    private void applyData(List<AllFavouriteResponseData> list) {
        // Clearing first means a refresh replaces the shown items instead of adding to them.
        mDataList.clear();
        ArrayList arrayList = new ArrayList();
        for (AllFavouriteResponseData allFavouriteResponseData : list) {
            if (checkObject(allFavouriteResponseData)) {
                if (checkString(allFavouriteResponseData.getFavourite_id())) {
                    arrayList.add(allFavouriteResponseData);
                }
            }
        }
        mDataList.addAll(arrayList);
        mAdapter.setData(mDataList);
    }
}
