/*
 * Shows a list of experts. onCreateView attaches an empty adapter and calls requestData.
 * requestData queues a request for forum/expert/expert_list through HttpUtil and, when the parsed
 * reply has code "0", gives its list to the adapter.
 */
package com.ralmetix.medicalimaging.newversion.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.newversion.adapter.GuanZhuHaoYouAdapter;
import com.ralmetix.medicalimaging.parse.ParserExpert;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;

/**
 * 关注医友：本科室的专家列表，每行带关注按钮。
 */
public class GuanZhuYiYouFragment extends BaseFragment {
    private ListView mLvConntainer;
    private GuanZhuHaoYouAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guan_zhu_yi_you, container, false);
        mLvConntainer = (ListView) view.findViewById(R.id.lv_conntainer);
        mAdapter = new GuanZhuHaoYouAdapter(getActivity(), R.layout.item_guan_zhu_hao_you);
        mLvConntainer.setAdapter(mAdapter);
        // Called after the adapter is set, since the callback writes into mAdapter.
        requestData();
        return view;
    }

    /**
     * Public, so the list can be reloaded; each call queues a new request.
     */
    public void requestData() {
        MedicalRequest request = new MedicalRequest(ConstantsNew.BASE_URL + "forum/expert/expert_list",
                HttpParams.getVList(null), new ParserExpert(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Any other code, or a null one, leaves the list unchanged, because
                // TextUtils.equals returns false for null.
                if (TextUtils.equals("0", parser.getCode())) {
                    mAdapter.setData(((ParserExpert) parser).getList());
                }
            }
        });
        HttpUtil.addRequest(request);
    }
}
