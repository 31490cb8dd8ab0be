/*
 * Shows the store's category list. onCreateView builds a ListView backed by a
 * MedMSAllCategoryAdaper and then calls loadDatas. loadDatas posts an empty JSON body to the
 * category-type endpoint through HttpUtil. Its callback parses the body into MedStoreItemBeanVo
 * and stores the data list in datas, then hands that same list to the adapter, so adapter rows and
 * datas share positions. Tapping a row looks up that position in datas and opens
 * MedStoreCatetoryToListActivity with the item's id and title.
 */
package com.ralmetix.medicalimaging.newversion.medstore.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedStoreCatetoryToListActivity;
import com.ralmetix.medicalimaging.newversion.medstore.adapter.MedMSAllCategoryAdaper;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemBeanVo;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;

import java.util.List;

import org.json.JSONObject;

public class MedStoreAllCategoryFragment extends BaseFragment {

    /**
     * Category items from the last successful response. It is null until then, and row taps are
     * ignored while it stays null.
     */
    private List<MedStoreItemModel> datas;

    private MedMSAllCategoryAdaper categoryAdaper;

    public MedStoreAllCategoryFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_medstore_allcategory, container, false);

        // Rows are inflated from the category item layout. The adapter starts empty and is filled
        // only from the loadDatas callback.
        categoryAdaper = new MedMSAllCategoryAdaper(getActivity(), R.layout.ms_tupu_categoryitem);

        ListView listView = v.findViewById(R.id.listView);
        listView.setAdapter(categoryAdaper);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (datas != null)
                {
                    // Position indexes datas directly, because the adapter was given this same
                    // list in loadDatas.
                    MedStoreItemModel itemModel = datas.get(position);
                    getActivity().startActivity(MedStoreCatetoryToListActivity.newIntent(getActivity(), itemModel.getId(), itemModel.getTitle()));
                }
            }
        });

        loadDatas();

        return v;
    }

    void backClick(View view) {
        getActivity().finish();
    }

    private void loadDatas() {
        SimpleRequest request = new SimpleRequest("atlas/Atlas/atlasType", new JSONObject(),
                new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                // Only a code of "0" with a non-empty body is parsed. Any other response leaves
                // datas and the adapter as they were.
                if (TextUtils.equals("0", parser.getCode()) && !TextUtils.isEmpty(parser.getString())) {
                    String responseString = parser.getString();
                    MedStoreItemBeanVo homePageResponseVo = Json_U.json2Obj(responseString, MedStoreItemBeanVo.class);
                    if (homePageResponseVo != null) {
                        MedStoreItemBeanVo.ResponseBean response = homePageResponseVo.getResponse();
                        if (response != null) {
                            // datas is replaced as a whole rather than appended to, so a repeated
                            // load shows only the newest list.
                            datas = response.getData_list();
                            categoryAdaper.setData(datas);
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }

}
