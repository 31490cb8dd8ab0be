/*
 * Shows the classify list of the medical store for a given class type. newInstance stores the type
 * under "classType", and onCreateView reads it back and passes it to the adapter's constructor
 * before calling requestData. requestData posts an empty JSON body to the medStore search
 * endpoint. On code "0" with a parsed response bean, applyData hands the classify list to the
 * adapter when checkList accepts it.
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
import com.ralmetix.medicalimaging.bean.isearch.HomePageResponseData;
import com.ralmetix.medicalimaging.bean.isearch.HomePageResponseVo;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.newversion.adapter.MedStoreAdapter;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;

import java.util.List;

import org.json.JSONObject;

public class MedStoreFragment extends BaseFragment {

    /**
     * Per instance. newInstance stores it in the arguments, and onCreateView reads it back from
     * there.
     */
    private String classType;
    private ListView mListView;
    private MedStoreAdapter mStoreAdapter;
    private View mView;

    /**
     * The type is kept in the arguments, not in a field, so it is still there after the fragment
     * is recreated.
     */
    public static MedStoreFragment newInstance(String type) {
        MedStoreFragment fragment=new MedStoreFragment();
        Bundle args = new Bundle();
        args.putString("classType", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_tools_atlas, container, false);
        mListView = (ListView) mView.findViewById(R.id.atlas_listview);
        // Without arguments classType stays null, and the adapter is built with null as its type.
        if (getArguments() != null) {
            classType = getArguments().getString("classType");
        }
        // The type is fixed when the adapter is constructed, so changing classType afterwards does
        // not reach the adapter.
        mStoreAdapter = new MedStoreAdapter(getActivity(),R.layout.item_med_store,classType);
        mListView.setAdapter(mStoreAdapter);
        requestData();
        return mView;
    }


    /**
     * Public, so it can be called again from outside. Each call opens the progress dialog, and the
     * callback closes it on any reply.
     */
    public void requestData() {
        showProgress();
        JSONObject jsonObject = new JSONObject();

        SimpleRequest request = new SimpleRequest<>("isearch/medStore", jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                if (TextUtils.equals("0", parser.getCode())) {
                    if (TextUtils.equals(parser.getCode(), "0")) {
                        String responseString = parser.getString();
                        if (!TextUtils.isEmpty(responseString)) {
                            HomePageResponseVo homePageResponseVo = Json_U.json2Obj(responseString, HomePageResponseVo.class);
                            if (homePageResponseVo != null) {
                                HomePageResponseVo.ResponseBean response = homePageResponseVo.getResponse();
                                if (response != null) {
                                    applyData(response);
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
     * Only the classify part of the response is used here. When checkList rejects the list, the
     * adapter keeps whatever data it already had.
     */
    private void applyData(HomePageResponseVo.ResponseBean response) {
        List<HomePageResponseData> classify = response.getClassify();
        if (checkList(classify)) {
            mStoreAdapter.setData(classify);
        }
    }
}
