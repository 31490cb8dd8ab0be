/*
 * Shows a list of recommended atlas items. onCreateView inflates the layout, attaches the adapter
 * and then calls loadDatas, which posts an empty JSON body to the atlas recommend endpoint. When
 * the reply code is "0", the body is non-empty and it parses into a response bean, that bean's
 * data_list replaces the adapter's data. Any other outcome leaves the list unchanged.
 */
package com.ralmetix.medicalimaging.newversion.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.newversion.adapter.MsRecommendAdapter;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemBeanVo;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;

import org.json.JSONObject;

public class MSRecommendFragment extends BaseFragment {
    private ListView mListView;
    private MsRecommendAdapter recommendAdaper;
    /**
     * Root of the inflated layout, kept from onCreateView.
     */
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_tools_atlas, container, false);
        mListView = (ListView) mView.findViewById(R.id.atlas_listview);
        recommendAdaper = new MsRecommendAdapter(getActivity(), R.layout.ms_recommend_item);
        mListView.setAdapter(recommendAdaper);
        loadDatas();
        return mView;
    }

    /**
     * Package-private, so other classes in this package can trigger a reload. Each call opens the
     * progress dialog again.
     */
    void loadDatas() {
        showProgress();
        JSONObject jsonObject = new JSONObject();

        SimpleRequest request = new SimpleRequest<>("atlas/atlas/recommend", jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Closed before any checks, so the dialog goes away whatever the reply holds.
                dismissPD();
                if (TextUtils.equals("0", parser.getCode())) {
                    String responseString = parser.getString();
                    if (!TextUtils.isEmpty(responseString)) {
                        MedStoreItemBeanVo homePageResponseVo = Json_U.json2Obj(responseString, MedStoreItemBeanVo.class);
                        if (homePageResponseVo != null) {
                            MedStoreItemBeanVo.ResponseBean response = homePageResponseVo.getResponse();
                            if (response != null) {
                                // Replaces the adapter's data only when the response bean exists;
                                // a null bean keeps the old rows.
                                recommendAdaper.setData(response.getData_list());
                            }
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }
}
