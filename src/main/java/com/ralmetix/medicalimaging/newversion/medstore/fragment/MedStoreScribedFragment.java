/*
 * Shows the user's subscriptions in one list split into two sections. loadDatas posts an empty
 * body to the subscribed-list endpoint and parses MedStoreScribedBeanVo on a "0" code.
 * handlerDatas then flattens the response's current and old lists into results, inserting a
 * synthetic header item before each. results is given to MSScribedAdapter, so a tapped position
 * maps straight into it. Taps on regular items (group_type 0) open
 * MedStoreSubscribedDetailActivity with the item's id and title. Header taps do nothing.
 */
package com.ralmetix.medicalimaging.newversion.medstore.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedStoreSubscribedDetailActivity;
import com.ralmetix.medicalimaging.newversion.medstore.adapter.MSScribedAdapter;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreScribedBeanVo;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MedStoreScribedFragment extends BaseFragment {


    private ListView listView;

    private MSScribedAdapter scribedAdapter;

    /**
     * Flattened rows in display order: header, current items, header, old items. It is null until
     * the first successful response.
     */
    private List<MedStoreItemModel> results;

    public MedStoreScribedFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the bought-list layout, so it relies on the same listView and backImageView ids.
        View v = inflater.inflate(R.layout.fragment_medstore_buyed, container, false);

        ImageView backImageView = v.findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClick(v);
            }
        });


        listView = v.findViewById(R.id.listView);
        scribedAdapter = new MSScribedAdapter(getActivity());
        listView.setAdapter(scribedAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (results == null || results.size() > 0) {
                    // results and the adapter hold the same rows in the same order, so position
                    // selects the tapped row, header rows included.
                    MedStoreItemModel model = results.get(position);
                    // group_type 1 marks a section header
                    if (model.getGroup_type() == 0)
                    {
                        startActivity(MedStoreSubscribedDetailActivity.newIntent(getActivity(), model.getId(), model.getTitle() ));
                    }
                }
            }
        });

        loadDatas();


        return v;
    }

    void backClick(View view) {
        getActivity().finish();
    }


    void loadDatas() {

        // Cleared by dismissPD at the start of the callback, before the code check.
        showProgress();

        SimpleRequest request = new SimpleRequest("atlas/atlas/getIsBuyList", new JSONObject(),
                new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                if (TextUtils.equals("0", parser.getCode()) && !TextUtils.isEmpty(parser.getString())) {
                    String responseString = parser.getString();
                    MedStoreScribedBeanVo responseVo = Json_U.json2Obj(responseString, MedStoreScribedBeanVo.class);
                    if (responseVo != null) {
                        MedStoreScribedBeanVo.ResponseBean response = responseVo.getResponse();
                        if (response != null)
                        {
                            handlerDatas(response);
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);

    }


    /**
     * Builds the row list. Example: two current items and one old item give five rows: header at
     * 0, current items at 1 and 2, header at 3, old item at 4. With both lists null, only the two
     * headers remain, at 0 and 1.
     */
    private void handlerDatas(MedStoreScribedBeanVo.ResponseBean response) {

        // A new list is built on every response, so a reload replaces the rows rather than
        // appending to them.
        results = new ArrayList<>();
        MedStoreItemModel section1 = new MedStoreItemModel();
        // Header rows carry only a group type and a title, no id.
        section1.setGroup_type( 1);
        section1.setTitle("订阅中");

        List<MedStoreItemModel> dataList = response.getData_list();

        results.add(section1);
        // A null list adds nothing, but its header has already been added, so the section heading
        // shows even when the section is empty.
        if (dataList != null) results.addAll(dataList);

        MedStoreItemModel section2 = new MedStoreItemModel();
        section2.setGroup_type( 1);
        section2.setTitle("已过期");

        List<MedStoreItemModel> oldDataList = response.getOld_data_list();

        results.add(section2);
        if (oldDataList != null) results.addAll(oldDataList);
        // The adapter receives both sections together, in one call, after both are assembled.
        scribedAdapter.setDatas(results);
    }

}
