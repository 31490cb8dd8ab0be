/*
 * Loads the system entries for class_type "18" from /Isearch/getAllSystems and shows them under a
 * search header, then lets the user pick entries to add to home. The select text toggles the
 * adapter between style "2" (browsing, finish icon shown) and style "3" (selecting, add button
 * shown), and isSelecting follows that toggle. Tapping add first returns to browsing. It then tags
 * each selected item with class_type "18", passes the items to ISearchUtil.requestAddToHome and
 * clears the adapter's selection.
 */
package com.ralmetix.medicalimaging.fragment.isearch.jibing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.isearch.jibing.ISearchJiBingXiTongAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.isearch.ISearchGetAllSystemsResponseVo;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchCommonSouSuoHeadView;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchJiBingXiTongFragment extends BaseFragment implements View.OnClickListener {
    private ImageView mIvFinish;
    private Context mContext;
    private ListView mLvContentList;
    private ISearchJiBingXiTongAdapter mISearchJiBingXiTongAdapter;
    private TextView mTvSelect;
    private TextView mTvAddToHome;
    private boolean isSelecting = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_isearch_xitong, container, false);
        initViews(root);
        // Called after initViews because the response handler fills the list and adapter created
        // there.
        requestData();
        return root;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The activity itself serves as the context for the adapter, the header and colour
        // lookups.
        mContext = context;
    }

    private void initViews(View rootView) {
        mIvFinish = (ImageView) rootView.findViewById(R.id.iv_finish);
        mIvFinish.setOnClickListener(this);
        mTvSelect = (TextView) rootView.findViewById(R.id.tv_select);
        mTvSelect.setOnClickListener(this);
        mTvAddToHome = (TextView) rootView.findViewById(R.id.tv_add_to_home);
        mTvAddToHome.setOnClickListener(this);
        mLvContentList = (ListView) rootView.findViewById(R.id.lv_content_list);
        mISearchJiBingXiTongAdapter = new ISearchJiBingXiTongAdapter(mContext);
        mLvContentList.setAdapter(mISearchJiBingXiTongAdapter);
        // Any change in selection colours the add button: theme colour while something is
        // selected, grey once nothing is.
        mISearchJiBingXiTongAdapter.setOnCommonKeshiItemSelectStatusChangeListener(new ISearchUtil.OnCommonKeshiItemSelectStatusChangeListener() {
            @Override
            public void onCommonKeshiItemSelectStatusChange() {
                mTvAddToHome.setTextColor(mContext.getResources().getColor(mISearchJiBingXiTongAdapter.getSelectedItemIndexs().size() > 0 ? R.color.theme : R.color._999999));
            }
        });
    }

    public void requestData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The same class_type value is stamped on items in requestAddToHome.
            jsonObject.put("class_type", "18");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest<>("/Isearch/getAllSystems",
                jsonObject, new BaseParser(),
                new ICallBack() {

                    @Override
                    public void onRespose(BaseParser parser) {
                        // A code of "0" means success. Any other code shows the server's tips as a
                        // centred toast.
                        if (TextUtils.equals("0", parser.getCode())) {
                            if (TextUtils.equals(parser.getCode(), "0")) {
                                String responseString = parser.getString();
                                if (!TextUtils.isEmpty(responseString)) {
                                    ISearchGetAllSystemsResponseVo getAllSystemsResponseVo = Json_U.json2Obj(responseString, ISearchGetAllSystemsResponseVo.class);
                                    if (getAllSystemsResponseVo != null) {
                                        ISearchGetAllSystemsResponseVo.ResponseBean response = getAllSystemsResponseVo.getResponse();
                                        if (response != null) {
                                            List<ISearchCommonResponseData> system = response.getSystem();
                                            // A missing or empty system list leaves the screen
                                            // empty and shows no toast.
                                            if (system != null && system.size() > 0) {
                                                applyData(system);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            new ToastView(App.getContext(), parser.getTips()).showCenter();
                        }

                    }
                });

        HttpUtil.addRequest(request);
    }


    private void applyData(List<ISearchCommonResponseData> data_list) {
        if (data_list != null && data_list.size() > 0) {
            ISearchCommonSouSuoHeadView iSearchCommonSouSuoHeadView = new ISearchCommonSouSuoHeadView(mContext);
            // The header is added before the data is set, and each call adds one more.
            mLvContentList.addHeaderView(iSearchCommonSouSuoHeadView);
            // Style "2" is the browsing style that showDefaultStyle restores.
            mISearchJiBingXiTongAdapter.setData(data_list, "2");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                getActivity().finish();
                break;
            case R.id.tv_select:
                // isSelecting follows which style is on screen.
                if (isSelecting) {
                    showDefaultStyle();
                    isSelecting = false;
                } else {
                    showSelectStyle();
                    isSelecting = true;
                }
                break;
            case R.id.tv_add_to_home:
                // Adding always leaves selection mode before the request, so the next tap on
                // select starts selecting again.
                showDefaultStyle();
                isSelecting = false;
                requestAddToHome();
                break;
        }
    }

    private void showSelectStyle() {
        mTvAddToHome.setVisibility(View.VISIBLE);
        mIvFinish.setVisibility(View.GONE);
        mISearchJiBingXiTongAdapter.setShowStyle("3");
        mTvSelect.setText("完成");
        // The colour is set here from the current selection because the adapter's listener fires
        // only when the selection changes. Any earlier choice still shows as active.
        List<ISearchCommonResponseData> selectedDataList = mISearchJiBingXiTongAdapter.getSelectedItemIndexs();
        if (selectedDataList.size() > 0) {
            mTvAddToHome.setTextColor(mContext.getResources().getColor(R.color.theme));
        } else {
            mTvAddToHome.setTextColor(mContext.getResources().getColor(R.color._999999));
        }
    }

    private void showDefaultStyle() {
        mTvAddToHome.setVisibility(View.GONE);
        mIvFinish.setVisibility(View.VISIBLE);
        mISearchJiBingXiTongAdapter.setShowStyle("2");
        mTvSelect.setText("选择");
    }

    private void requestAddToHome() {
        List<ISearchCommonResponseData> selectedDataList = mISearchJiBingXiTongAdapter.getSelectedItemIndexs();
        for (ISearchCommonResponseData data : selectedDataList) {
            // The class_type is set on the adapter's own items before they are sent.
            data.setClass_type("18");
        }
        // The cast needs getSelectedItemIndexs to return an ArrayList.
        ISearchUtil.requestAddToHome((ArrayList<ISearchCommonResponseData>) selectedDataList);
        // The selection is cleared only after the list has been passed on. The next selection
        // round starts empty.
        mISearchJiBingXiTongAdapter.clearSelected();
    }

}
