/*
 * Lists the items the user has bought. onCreateView wires a ListView to an MSBuyedAdapter, hooks
 * the back image to finish the host activity, then calls loadDatas. loadDatas shows a progress
 * indicator and posts an empty JSON body to the bought-list endpoint. On a "0" code with a
 * non-empty body, it parses MedStoreItemBeanVo and passes its data list to the adapter. Rows get
 * no click listener here.
 */
package com.ralmetix.medicalimaging.newversion.medstore.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.newversion.medstore.adapter.MSBuyedAdapter;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemBeanVo;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;

import java.util.List;

import org.json.JSONObject;

//已购
public class MedStoreBuyedFragment extends BaseFragment {

    /**
     * Last list received from the server. Its only use is as the list handed to the adapter.
     */
    private List<MedStoreItemModel> datas;
    private MSBuyedAdapter buyedAdapter;
    private ListView listView;

    public MedStoreBuyedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_medstore_buyed, container, false);

        listView = v.findViewById(R.id.listView);
        // Rows come from the bought-item layout. The adapter is empty until a successful response
        // arrives.
        buyedAdapter = new MSBuyedAdapter(getActivity(), R.layout.ms_buyted_item);
        listView.setAdapter(buyedAdapter);

        ImageView backImageView = v.findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClick(v);
            }
        });

        loadDatas();

        return v;
    }

    /**
     * Closes the whole host activity, not just this fragment.
     */
    void backClick(View view) {
        getActivity().finish();
    }


    void loadDatas() {

        // dismissPD runs at the start of the callback, before the code check, so an error code
        // still clears this indicator.
        showProgress();

        SimpleRequest request = new SimpleRequest("atlas/atlas/getIsOldBuyList", new JSONObject(),
                new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                if (TextUtils.equals("0", parser.getCode()) && !TextUtils.isEmpty(parser.getString())) {
                    String responseString = parser.getString();
                    MedStoreItemBeanVo homePageResponseVo = Json_U.json2Obj(responseString, MedStoreItemBeanVo.class);
                    if (homePageResponseVo != null) {
                        MedStoreItemBeanVo.ResponseBean response = homePageResponseVo.getResponse();
                        if (response != null) {
                            // A failed code, a null parse or a null response leaves the previous
                            // list on screen. The adapter is updated only on this path.
                            datas = response.getData_list();
                            buyedAdapter.setData(datas);
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);

    }

}
