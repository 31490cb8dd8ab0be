/*
 * Full-screen list of the atlases of one type, created through newInstance with a type id and a
 * title stored in the arguments. onCreate reads them back, and onCreateView sets the title and
 * wires the back button to finish the host activity. It then requests
 * atlas/Atlas/atlaslistFromType with that id as "type", and a successful reply fills the
 * MSAllAtlasAdapter.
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

public class MedStoreAllAtlasFragment extends BaseFragment {

    private static final String ARGS_ID = "id";
    private static final String ARGS_TITLE = "title";

    private RecyclerView tupuItemsView;
    private MSAllAtlasAdapter tupuItemsAdapter;

    private String id;
    private String title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set in newInstance. A fragment built any other way has no
        // arguments bundle here.
        this.id = (String) getArguments().getSerializable(ARGS_ID);
        this.title = (String) getArguments().getSerializable(ARGS_TITLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_medstore_allatlas, container, false);

        ImageView backImageView = (ImageView) v.findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClick(v);
            }
        });
        TextView textView = (TextView) v.findViewById(R.id.title);
        textView.setText(title);

        tupuItemsView = (RecyclerView) v.findViewById(R.id.med_atlas_list);
        tupuItemsView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        tupuItemsAdapter = new MSAllAtlasAdapter(getActivity(), R.layout.ms_tupu_item);
        tupuItemsView.setAdapter(tupuItemsAdapter);

        loadDatas();

        return v;
    }

    /**
     * Back finishes the whole host activity rather than popping only this fragment.
     */
    void backClick(View view) {
        getActivity().finish();
    }

    /**
     * The type parameter is stored under the "id" key and is later sent as the request's "type"
     * value.
     */
    public static MedStoreAllAtlasFragment newInstance(String type, String title) {
        Bundle args = new Bundle();
        args.putSerializable(ARGS_ID, type);
        args.putSerializable(ARGS_TITLE, title);

        MedStoreAllAtlasFragment fragment = new MedStoreAllAtlasFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadDatas() {
        // Paired with dismissPD at the start of the callback, so the dialog closes on any reply.
        showProgress();
        JSONObject object = new JSONObject();
        try {
            // Same key and endpoint as MSUpdateFragment, which sends the fixed type "0" instead of
            // an argument.
            object.put("type", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest<BaseParser>("atlas/Atlas/atlaslistFromType", object, new BaseParser(), new ICallBack<BaseParser>() {
            @Override
            public void onRespose(BaseParser t) {
                dismissPD();
                // A non-zero code, an empty body or a failed parse leaves the list unfilled.
                if (TextUtils.equals("0", t.getCode())) {
                    if (!TextUtils.isEmpty(t.getString())) {
                        String responseString = t.getString();
                        MedStoreItemBeanVo homePageResponseVo = Json_U.json2Obj(responseString, MedStoreItemBeanVo.class);
                        if (homePageResponseVo != null) {
                            MedStoreItemBeanVo.ResponseBean response = homePageResponseVo.getResponse();
                            if (response != null) {
                                tupuItemsAdapter.setData(response.getData_list());
                            }
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }

}
