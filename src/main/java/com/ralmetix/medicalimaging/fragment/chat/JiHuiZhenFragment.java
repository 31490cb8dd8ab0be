/*
 * Loads a grouped list for one post from the server and shows it in a list with pinned section
 * headers. newInstance stores the post id in the arguments. onCreateView sets up the list and
 * adapter, then requestData posts the id and, when the code is "0", parses the body into groups.
 * applyData flattens those groups into one list of header and content rows and hands it to the
 * adapter, together with the post id and the phone number from the response.
 */
package com.ralmetix.medicalimaging.fragment.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.JiHuiZhenAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.net.response.JiHuiZhenResponseVo;
import com.ralmetix.medicalimaging.net.response.JiHuiZhenResponseVo.ResponseBean;
import com.ralmetix.medicalimaging.net.response.JiHuiZhenResponseVo.ResponseBean.ListBean;
import com.ralmetix.medicalimaging.net.response.JiHuiZhenResponseVo.ResponseBean.ListBean.ContentBean;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.widget.PinnedSectionListView;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JiHuiZhenFragment extends BaseFragment {

    /**
     * Set in onAttach, which runs before onCreateView, so the adapter built in initViews gets a
     * non-null context.
     */
    private Context mContext;
    private String mPostId;
    private PinnedSectionListView mLvContentList;
    private JiHuiZhenAdapter mJiHuiZhenAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_isearch_keshi, container, false);
        initViews(view);
        requestData();
        return view;
    }

    public static JiHuiZhenFragment newInstance(String post_id) {
        JiHuiZhenFragment jiHuiZhenFragment = new JiHuiZhenFragment();
        Bundle bundle = new Bundle();
        bundle.putString("post_id", post_id);
        jiHuiZhenFragment.setArguments(bundle);
        return jiHuiZhenFragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    private void initViews(View view) {
        // Read here, before requestData runs, so the request carries the id passed to newInstance;
        // it is null if that argument was never set.
        mPostId = (String) getArguments().get("post_id");
        // Hides the root bar of the reused layout.
        view.findViewById(R.id.rl_root).setVisibility(View.GONE);

        mLvContentList = (PinnedSectionListView) view.findViewById(R.id.lv_content_list);
        mJiHuiZhenAdapter = new JiHuiZhenAdapter(mContext);
        mLvContentList.setAdapter(mJiHuiZhenAdapter);
    }

    public void requestData() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed, and the request is still sent.
        try {
            jsonObject.put("post_id", mPostId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest("ealliance/EAlliance/urgent_huizhen", jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser response) {
                // dismissPD runs first, so the progress indicator closes whether or not data
                // arrives.
                dismissPD();
                if (TextUtils.equals("0", response.getCode())) {
                    if (TextUtils.equals(response.getCode(), "0")) {
                        String string = response.getString();
                        if (!TextUtils.isEmpty(string)) {
                            JiHuiZhenResponseVo jiHuiZhenResponseVo = Json_U.json2Obj(string, JiHuiZhenResponseVo.class);
                            if (jiHuiZhenResponseVo != null) {
                                ResponseBean responseBean = jiHuiZhenResponseVo.getResponse();
                                if (responseBean != null) {
                                    List<ListBean> list = responseBean.getList();
                                    // A missing or empty list, or a body that fails to parse,
                                    // leaves the adapter showing whatever it had before.
                                    if (list != null && list.size() > 0) {
                                        applyData(list, responseBean.getEorg_phone());
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Any code other than "0" shows the server's tip text in a centred toast.
                    new ToastView(App.getContext(), response.getTips()).showCenter();
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * Builds one flat list. Each non-null group adds a header row of item type 0 that holds the
     * group name, then its non-null content rows retyped to 1. For example, group A with two items
     * and group B with none give [header A, a1, a2, header B]. Null groups are skipped entirely.
     */
    private void applyData(List<ListBean> data_list, String eorg_phone) {
        if (data_list != null && data_list.size() > 0) {
            List<ContentBean> datas = new ArrayList<>();
            for (ListBean listBean : data_list) {
                if (listBean != null) {
                    ContentBean contentBean = new ContentBean();
                    contentBean.setItemType(0);
                    contentBean.setShow_name(listBean.getGroup_name());
                    datas.add(contentBean);

                    List<ContentBean> content = listBean.getContent();
                    if (content != null && content.size() > 0) {
                        for (ContentBean content_bean : content) {
                            if (content_bean != null) {
                                // Sets the type on the server's own objects, so the adapter can
                                // tell content rows from headers.
                                content_bean.setItemType(1);
                                datas.add(content_bean);
                            }
                        }
                    }
                }
            }
            mJiHuiZhenAdapter.setData(datas, mPostId, eorg_phone);
        }
    }
}
