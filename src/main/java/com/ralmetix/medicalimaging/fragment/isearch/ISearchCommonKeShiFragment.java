/*
 * Shows the departments fetched for one class type as a flat list and lets the user pick entries
 * to add to home. onCreateView builds the views, reads the class and module types from the
 * arguments, then requests the department list. The response is flattened into title rows, each
 * followed by its entries, and handed to the adapter. A select toggle switches the adapter and
 * toolbar between browsing and selection mode, and the add button stamps the selected rows with
 * the class type and passes them to ISearchUtil.requestAddToHome before clearing the selection.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.isearch.ISearchCommonKeShiAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.isearch.ISearchGetAllDepartmentResponseVo;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchCommonSouSuoHeadView;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.widget.PinnedSectionListView;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：科室列表
 */
public class ISearchCommonKeShiFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mIvFinish;
    private TextView mTvSelect;
    private TextView mTvAddToHome;
    private PinnedSectionListView mLvContentList;
    private ISearchCommonKeShiAdapter mISearchCommonKeShiAdapter;
    /**
     * Class type read from the arguments; it is the only filter sent with the request, and it is
     * stamped onto every list row and every selected row before adding.
     */
    private String mClassType;
    /**
     * Module type read from the arguments; it is only passed to the search header view.
     */
    private String mModuleType;
    /**
     * Host activity, set in onAttach, which runs before onCreateView, so it is already available
     * when initViews creates the adapter.
     */
    private Context mContext;
    /**
     * True while the toolbar and adapter are in selection mode; the select button flips it and the
     * add button resets it.
     */
    private boolean isSelecting = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_isearch_keshi, container, false);
        // Views and adapter come first; getIntents must run before requestData because the request
        // body uses mClassType. The fragment must be created with an arguments bundle holding both
        // keys.
        initViews(inflate);

        getIntents();

        requestData();
        return inflate;
    }

    private void getIntents() {
        Bundle arguments = getArguments();
        mClassType = arguments.getString(ISearchUtil.CLASS_TYPE);
        mModuleType = arguments.getString(ISearchUtil.REQUEST_MODULE_TYPE);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    private void initViews(View rootView) {
        mIvFinish = (ImageView) rootView.findViewById(R.id.iv_finish);
        mIvFinish.setOnClickListener(this);
        mTvSelect = (TextView) rootView.findViewById(R.id.tv_select);
        mTvSelect.setOnClickListener(this);
        mTvAddToHome = (TextView) rootView.findViewById(R.id.tv_add_to_home);
        mTvAddToHome.setOnClickListener(this);

        mLvContentList = (PinnedSectionListView) rootView.findViewById(R.id.lv_content_list);

        mISearchCommonKeShiAdapter = new ISearchCommonKeShiAdapter(mContext);

        // Any selection change colours the add button: theme colour while something is selected,
        // grey once nothing is.
        mISearchCommonKeShiAdapter.setOnCommonKeshiItemSelectStatusChangeListener(new ISearchUtil.OnCommonKeshiItemSelectStatusChangeListener() {
            @Override
            public void onCommonKeshiItemSelectStatusChange() {
                mTvAddToHome.setTextColor(mContext.getResources().getColor(mISearchCommonKeShiAdapter.getSelectedDataList().size() > 0 ? R.color.theme : R.color._999999));

            }
        });


        mLvContentList.setAdapter(mISearchCommonKeShiAdapter);
    }

    /**
     * 加载科室数据
     */
    public void requestData() {
        JSONObject jsonObject = new JSONObject();

        try {
            // A JSONException from put is only printed, and the request is still sent.
            jsonObject.put("class_type", mClassType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is queued through HttpUtil.addRequest below, and the list is filled only
        // later, when this callback receives the server's answer.
        SimpleRequest request = new SimpleRequest<BaseParser>("/Isearch/getAllDepartment", jsonObject, new BaseParser(), new ICallBack() {

            @Override
            public void onRespose(BaseParser response) {
                // Code "0" means success: the payload is parsed into a department list, and a null
                // or empty value at any level stops quietly, leaving the list unchanged. Any other
                // code shows the server's tips in a centred toast.
                if (TextUtils.equals("0", response.getCode())) {

                    //解析数据
                    if (TextUtils.equals(response.getCode(), "0")) {
                        String responseString = response.getString();
                        if (!TextUtils.isEmpty(responseString)) {
                            ISearchGetAllDepartmentResponseVo iSearchGetAllDepartmentResponseVo = Json_U.json2Obj(responseString, ISearchGetAllDepartmentResponseVo.class);
                            if (iSearchGetAllDepartmentResponseVo != null) {

                                ISearchGetAllDepartmentResponseVo.ResponseBean response1 = iSearchGetAllDepartmentResponseVo.getResponse();
                                if (response1 != null) {
                                    List<ISearchGetAllDepartmentResponseVo.ResponseBean.DepartmentBean> department = response1.getDepartment();
                                    if (department != null) {
                                        if (department.size() > 0) {
                                            applyData(department);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    new ToastView(App.getContext(), response.getTips()).showCenter();
                }
            }
        });

        HttpUtil.addRequest(request);
    }

    /**
     * Turns the nested department list into the single flat list the adapter takes. Example:
     * department A with entries x and y and department B with entry z give rows A(type 0), x(1),
     * y(1), B(0), z(1). Null departments and null entries are skipped, and a department with no
     * entries still gets its title row.
     */
    private void applyData(List<ISearchGetAllDepartmentResponseVo.ResponseBean.DepartmentBean> data_list) {
        if (data_list != null) {
            if (data_list.size() > 0) {

                ISearchCommonSouSuoHeadView iSearchCommonSouSuoHeadView = new ISearchCommonSouSuoHeadView(mContext);
                iSearchCommonSouSuoHeadView.setData(mModuleType);
                // A new search header, set up with the module type, is added to the list each time
                // this method fills the list.
                mLvContentList.addHeaderView(iSearchCommonSouSuoHeadView);

                List<ISearchCommonResponseData> datas = new ArrayList<>();

                for (ISearchGetAllDepartmentResponseVo.ResponseBean.DepartmentBean departmentBean : data_list) {
                    if (departmentBean != null) {
                        // Title rows are new objects named after the department, while entry rows
                        // reuse the parsed objects and are changed in place.
                        ISearchCommonResponseData iSearchCommonResponseData = new ISearchCommonResponseData();
                        iSearchCommonResponseData.setItemType(0);
                        iSearchCommonResponseData.setName(departmentBean.getTitle());
                        iSearchCommonResponseData.setClass_type(mClassType);
                        datas.add(iSearchCommonResponseData);

                        List<ISearchCommonResponseData> list = departmentBean.getData_list();
                        if (list != null) {
                            if (list.size() > 0) {
                                for (ISearchCommonResponseData searchCommonItemResponseData : list) {
                                    if (searchCommonItemResponseData != null) {
                                        searchCommonItemResponseData.setItemType(1);
                                        searchCommonItemResponseData.setClass_type(mClassType);
                                        datas.add(searchCommonItemResponseData);
                                    }
                                }
                            }
                        }
                    }
                }

                mISearchCommonKeShiAdapter.setData(datas);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                getActivity().finish();
                break;
            case R.id.tv_select:
                // In selection mode the button returns to browsing, otherwise it enters selection
                // mode, and the flag is kept equal to the mode shown.
                if (isSelecting) {
                    showDefaultStyle();
                    isSelecting = false;
                } else {
                    showSelectStyle();
                    isSelecting = true;
                }

                break;
            case R.id.tv_add_to_home:
                // The view returns to browsing mode first, and then the adapter's current
                // selection is sent.
                showDefaultStyle();
                isSelecting = false;
                requestAddToHome();
                break;
        }
    }

    /**
     * Enters selection mode. The add button appears with its starting colour set by the same rule
     * the selection listener uses, the finish icon hides and the label reads 完成.
     */
    private void showSelectStyle() {
        mTvAddToHome.setVisibility(View.VISIBLE);
        List<ISearchCommonResponseData> selectedDataList = mISearchCommonKeShiAdapter.getSelectedDataList();
        if (selectedDataList.size() > 0) {
            mTvAddToHome.setTextColor(mContext.getResources().getColor(R.color.theme));
        } else {
            mTvAddToHome.setTextColor(mContext.getResources().getColor(R.color._999999));
        }
        mIvFinish.setVisibility(View.GONE);
        mISearchCommonKeShiAdapter.setSelectStatus(true);
        mTvSelect.setText("完成");
    }

    /**
     * Undoes showSelectStyle: the add button is hidden, the finish icon comes back, the adapter
     * leaves selection mode and the label reads 选择.
     */
    private void showDefaultStyle() {
        mTvAddToHome.setVisibility(View.GONE);
        mIvFinish.setVisibility(View.VISIBLE);
        mISearchCommonKeShiAdapter.setSelectStatus(false);
        mTvSelect.setText("选择");
    }

    private void requestAddToHome() {

        // The cast below needs getSelectedDataList to return an ArrayList at runtime; any other
        // List type throws ClassCastException.
        List<ISearchCommonResponseData> selectedDataList = mISearchCommonKeShiAdapter.getSelectedDataList();

        for (ISearchCommonResponseData iSearchCommonResponseData : selectedDataList) {
            iSearchCommonResponseData.setClass_type(mClassType);
        }

        ISearchUtil.requestAddToHome((ArrayList) selectedDataList);

        // The selection is cleared right after the list is handed over, so the next selection
        // starts empty.
        mISearchCommonKeShiAdapter.clearSelected();
    }

}
