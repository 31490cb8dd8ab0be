/*
 * Shows an atlas list with a horizontal card strip as its header, and fills both from one request.
 * onCreateView attaches the list adapter, adds the header with its own adapter and only then calls
 * loadDatas. This order matters because the callback writes to both adapters. When the reply code
 * is "0" and a response bean parses, data_list goes to the list and card_list goes to the header.
 */
package com.ralmetix.medicalimaging.newversion.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.newversion.adapter.MSTupuAdapter;
import com.ralmetix.medicalimaging.newversion.adapter.MSTupuHeaderAdaper;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreSectionBeanVo;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;

import org.json.JSONObject;

public class MSTupuFragment extends BaseFragment {
    private ListView mListView;
    private MSTupuAdapter tupuAdaper;
    private View mView;
    /**
     * Created in addHeaderView and filled only by the loadDatas callback, so it must exist before
     * any reply arrives.
     */
    private MSTupuHeaderAdaper headerAdaper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ms_list_layout, container, false);
        mListView = (ListView) mView.findViewById(R.id.ms_listview);
        tupuAdaper = new MSTupuAdapter(getActivity(), R.layout.ms_tupu_layout);
        mListView.setAdapter(tupuAdaper);
        addHeaderView();
        loadDatas();
        return mView;
    }

    /**
     * Called once per view creation. The header is attached with an empty adapter and gets its
     * cards later, when the reply comes in.
     */
    void addHeaderView(){
        RecyclerView recyclerView = (RecyclerView) View.inflate(getActivity(), R.layout.ms_tupu_headerview, null).findViewById(R.id.ms_tupu_header);
        // A horizontal, non-reversed layout makes the header a strip that scrolls sideways inside
        // the vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false));
        headerAdaper = new MSTupuHeaderAdaper(getActivity(), R.layout.ms_tupu_header_item);
        recyclerView.setAdapter(headerAdaper);
        mListView.addHeaderView(recyclerView);
    }


    void loadDatas() {
        showProgress();
        JSONObject jsonObject = new JSONObject();

        SimpleRequest request = new SimpleRequest<>("atlas/Atlas/atlaslist", jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // The progress dialog closes on every reply, before the code is checked.
                dismissPD();
                if (TextUtils.equals("0", parser.getCode())) {
                    String responseString = parser.getString();
                    if (!TextUtils.isEmpty(responseString)) {
                        MedStoreSectionBeanVo homePageResponseVo = Json_U.json2Obj(responseString, MedStoreSectionBeanVo.class);
                        if (homePageResponseVo != null) {
                            MedStoreSectionBeanVo.ResponseBean response = homePageResponseVo.getResponse();
                            if (response != null) {
                                // Both adapters are updated from the same response bean, so the
                                // list and the header always come from one reply.
                                tupuAdaper.setData(response.getData_list());
                                headerAdaper.setData(response.getCard_list());
                            }
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }
}
