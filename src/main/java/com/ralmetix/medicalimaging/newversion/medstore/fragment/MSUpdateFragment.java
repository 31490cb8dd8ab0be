/*
 * Shows the atlases already on the device, split by whether their local version matches the
 * server's. It fetches the type "0" list from atlas/Atlas/atlaslistFromType, then handlerDatas
 * keeps only items with both a local data file and a recorded local version. It places them under
 * two header rows, where group_type 0 marks item rows and 1 marks headers for MSUpdateAdapter.
 */
package com.ralmetix.medicalimaging.newversion.medstore.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.newversion.medstore.adapter.MSUpdateAdapter;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemBeanVo;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.newversion.util.MedStoreUtil;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.TuPuResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MSUpdateFragment extends BaseFragment {

    private ListView listView;

    private MSUpdateAdapter updateAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ms_update_fragment, container, false);

        listView = (ListView) v.findViewById(R.id.listView);
        updateAdapter = new MSUpdateAdapter(getActivity());
        listView.setAdapter(updateAdapter);

        loadDatas();
        return v;
    }

    private void loadDatas() {
        showProgress();
        JSONObject object = new JSONObject();
        try {
            object.put("type", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest<BaseParser>("atlas/Atlas/atlaslistFromType", object, new BaseParser(), new ICallBack<BaseParser>() {
            @Override
            public void onRespose(BaseParser t) {
                // The dialog is dismissed before any checks, so it closes even when the reply is
                // rejected.
                dismissPD();
                if (TextUtils.equals("0", t.getCode())) {
                    if (!TextUtils.isEmpty(t.getString())) {
                        String responseString = t.getString();
                        MedStoreItemBeanVo homePageResponseVo = Json_U.json2Obj(responseString, MedStoreItemBeanVo.class);
                        if (homePageResponseVo != null) {
                            MedStoreItemBeanVo.ResponseBean response = homePageResponseVo.getResponse();
                            if (response != null) {
                                handlerDatas(response.getData_list());
                            }
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    private void handlerDatas(List<MedStoreItemModel> data_list) {

        List<MedStoreItemModel> waitingUpdates = new ArrayList<>();//等待更新
        List<MedStoreItemModel> updateds = new ArrayList<>();//已更新

        for (MedStoreItemModel model : data_list) {
            // The local data file is named by the hex form of the item's keyword, under
            // MedStoreUtil.DATA_PATH.
            String key = MedStoreUtil.toHexString(model.getKeyword());
            File file = new File(MedStoreUtil.DATA_PATH + key);
            // "0" is the value returned when no version is recorded for this id.
            String localVersion = (String) TuPuResourceUtil.get(model.getId(), "0");
            // An item needs both the file and a recorded version. An item missing either one is
            // left out entirely.
            if (!file.exists() || TextUtils.equals(localVersion, "0")) {//没有下载的不展示
            } else {//已下载的
                model.setGroup_type(0);
                // This is plain string equality, so any difference counts as waiting. Example:
                // local "2" with server "3" is waiting, and so is local "3" with server "2".
                if (TextUtils.equals(localVersion, model.getVersion())) {//已更新
                    updateds.add(model);
                } else {//等待更新
                    waitingUpdates.add(model);
                }
            }
        }

        // Both headers are always added, even for an empty group. Example: 1 waiting item and 0
        // updated items give [waiting header, item, updated header].
        List<MedStoreItemModel> results = new ArrayList<>();

        // A header row carries only a title and group_type 1.
        MedStoreItemModel model1 = new MedStoreItemModel();
        model1.setGroup_type(1);
        model1.setTitle("等待更新");
        results.add(model1);
        results.addAll(waitingUpdates);

        MedStoreItemModel model2 = new MedStoreItemModel();
        model2.setGroup_type(1);
        model2.setTitle("已更新");
        results.add(model2);
        results.addAll(updateds);

        updateAdapter.setDatas(results);
    }
}
