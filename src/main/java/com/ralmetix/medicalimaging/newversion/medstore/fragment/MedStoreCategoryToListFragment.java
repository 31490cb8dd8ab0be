/*
 * Shows the atlas entries of one category. newInstance packs the category id and title into the
 * argument Bundle, and onCreate reads them back. onCreateView sets the title text, attaches a
 * vertical RecyclerView with an MSAllAtlasAdapter, and calls loadDatas. loadDatas sends the id as
 * "type" to the list-by-type endpoint. On a "0" code with a non-empty body, it passes the parsed
 * data list to the adapter. onCreate expects the arguments that newInstance sets.
 */
package com.ralmetix.medicalimaging.newversion.medstore.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.newversion.medstore.adapter.MSAllAtlasAdapter;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemBeanVo;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;

import org.json.JSONException;
import org.json.JSONObject;

public class MedStoreCategoryToListFragment extends BaseFragment {


    /**
     * Keys shared by newInstance and onCreate. A value round-trips only because both sides use the
     * same constant.
     */
    private static String ARGS_ID = "MedStoreCategoryToListFragment.id";
    private static String ARGS_TITLE = "MedStoreCategoryToListFragment.title";

    private String id;
    private String title;

    private RecyclerView tupuItemsView;
    private MSAllAtlasAdapter tupuItemsAdapter;

    public MedStoreCategoryToListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The values were stored with putSerializable, so they come back as Serializable and are
        // cast to String. onCreate runs before onCreateView, so id and title are set before the
        // title view and the request use them.
        id = (String) getArguments().getSerializable(ARGS_ID);
        title = (String) getArguments().getSerializable(ARGS_TITLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_medstore_allatlas, container, false);

        ImageView backImageView = v.findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClick(v);
            }
        });

        TextView textView = v.findViewById(R.id.title);
        // The title comes from the arguments, not from the server, so it shows before any data
        // arrives.
        textView.setText(title);

        tupuItemsView = v.findViewById(R.id.med_atlas_list);
        // Vertical, non-reversed layout, so entries stack top to bottom in adapter order.
        tupuItemsView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false ));
        tupuItemsAdapter = new MSAllAtlasAdapter(getActivity(), R.layout.ms_tupu_item);
        tupuItemsView.setAdapter(tupuItemsAdapter);

        loadDatas();
        return v;
    }


    void backClick(View view) {
        getActivity().finish();
    }


    /**
     * Builds the fragment with its category id and title. onCreate reads both back from this
     * Bundle.
     */
    public static MedStoreCategoryToListFragment newInstance(String id, String title) {
        Bundle args = new Bundle();
        args.putSerializable(ARGS_ID, id);
        args.putSerializable(ARGS_TITLE, title);
        MedStoreCategoryToListFragment fragment = new MedStoreCategoryToListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void loadDatas() {
        showProgress();

        JSONObject object = new JSONObject();
        // A JSONException here is only printed. The request is still sent with whatever the object
        // holds.
        try {
            object.put("type", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SimpleRequest request = new SimpleRequest("atlas/Atlas/atlaslistFromType", object,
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
                            // The list is passed to the adapter without being stored in a field.
                            tupuItemsAdapter.setData(response.getData_list());
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }
}
