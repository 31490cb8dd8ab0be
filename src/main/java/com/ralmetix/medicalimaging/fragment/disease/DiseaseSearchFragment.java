/*
 * Shows a grid of lesion classifications under one of three groupings: anatomy, system or
 * department. Each grouping is fetched from the "disease/partlist" endpoint with list_type 1, 2 or
 * 3. Each successful response is saved through CacheLesionClassify, read back, parsed into the
 * matching list with every item tagged with its type, and pushed to the grid only if that grouping
 * is currently shown. initViews selects the department grouping before any request is sent, so the
 * grid starts empty and fills when the department response arrives. A dialog switches grouping,
 * the title-bar icon opens a search for the current grouping, and tapping an item opens its detail
 * screen.
 */
package com.ralmetix.medicalimaging.fragment.disease;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.B0_LesionClassifyPartActivity;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.adapter.B0_LesionClassifyAdapter;
import com.ralmetix.medicalimaging.bean.LesionClassify;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.shareperf.CacheLesionClassify;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.SearchLesionManager;
import com.ralmetix.medicalimaging.widget.dialogsview.ClassifyDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类检索Fragment
 */
public class DiseaseSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * These numbers are shared: they are the list_type sent in each request, the values of
     * mCurrentCLassify, and the type stored on each item and passed on in onItemClick.
     */
    private static final int TYPE_ANATOMY = 1; // 解剖分类
    private static final int TYPE_SYSTEM = 2; // 系统分类
    private static final int TYPE_DEPARTMENT = 3; // 科室分类
    /**
     * The lists are final and refilled in place with clear and add, so each grouping is always
     * handed to the adapter as the same list instance.
     */
    private final List<LesionClassify> anatomyClassifys = new ArrayList<>();// 部位数据
    private final List<LesionClassify> departmentClassifys = new ArrayList<>();// 科室数据
    private final List<LesionClassify> systemClassifys = new ArrayList<>();// 系统数据

    /**
     * Created in initViews. Every response callback writes to it and then reads it back.
     */
    private CacheLesionClassify lesionClassifyRecord;
    private B0_LesionClassifyAdapter classifyAdapter;

    /**
     * Stays null when initViews returns early because there is no activity, which is why onClick
     * checks it.
     */
    private ClassifyDialog dialog;

    GridView mGridView;
    ImageView mIvChooseClassification;
    TextView mTvClassifyTitle;
    /**
     * 0 until initViews selects 3. Each response callback compares it with its own type to decide
     * whether to refresh the grid.
     */
    private int mCurrentCLassify = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mainView = inflater.inflate(R.layout.lesion_left_fragment, container, false);
        initViews(mainView);
        return mainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the department callback calls dismissPD, so the progress indicator stays up until
        // that response arrives, whatever the other two requests do.
        showProgress();
        getAnatomyData();
        getSystemData();
        getDepartmentData();
    }

    @Override
    protected void loadWhenVisible() {
        super.loadWhenVisible();
        // Page-view tracking starts here and ends in loadWhenInvisible under the same page name.
        UMUtil.onPageStart("disease_retrieve_view");
    }

    @Override
    protected void loadWhenInvisible() {
        super.loadWhenInvisible();
        UMUtil.onPageEnd("disease_retrieve_view");
    }

    /**
     * 获取缓存的解剖分类列表
     */
    private void getCacheAnatomyData() {
        // Clearing first means a repeated response replaces the list instead of appending to it.
        // An empty cached string or a parse failure leaves the list empty.
        anatomyClassifys.clear();
        String lesionClassifyString = lesionClassifyRecord.read().get("lesionJson");
        if (!TextUtils.isEmpty(lesionClassifyString)) {
            try {
                List<LesionClassify> lesionClassifys = GsonUtils.toList(lesionClassifyString, new TypeToken<List<LesionClassify>>() {
                }.getType());
                if ((lesionClassifys != null) && (lesionClassifys.size() > 0)) {
                    for (int i = 0; i < lesionClassifys.size(); i++) {
                        LesionClassify lesionClassify = lesionClassifys.get(i);
                        // The type is stamped on each parsed item so onItemClick can pass it on.
                        // Here that value is 1.
                        lesionClassify.setType(TYPE_ANATOMY);
                        anatomyClassifys.add(lesionClassify);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取缓存的系统分类列表
     */
    private void getCacheSystemData() {
        // Same steps as getCacheAnatomyData, but it reads the "lesionSystemJson" entry and tags
        // items with type 2.
        systemClassifys.clear();
        String lesionClassifyString = lesionClassifyRecord.readSystem().get("lesionSystemJson");
        if (!TextUtils.isEmpty(lesionClassifyString)) {
            try {
                List<LesionClassify> lesionClassifys = GsonUtils.toList(lesionClassifyString, new TypeToken<List<LesionClassify>>() {
                }.getType());
                if ((lesionClassifys != null) && (lesionClassifys.size() > 0)) {
                    for (int i = 0; i < lesionClassifys.size(); i++) {
                        LesionClassify lesionClassify = lesionClassifys.get(i);
                        lesionClassify.setType(TYPE_SYSTEM);
                        systemClassifys.add(lesionClassify);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取缓存的科室分类列表
     */
    private void getCacheDepartmentData() {
        // Same steps again, reading the "department" entry and tagging items with type 3.
        departmentClassifys.clear();
        String lesionClassifyString = lesionClassifyRecord.readDepartment().get("department");
        if (!TextUtils.isEmpty(lesionClassifyString)) {
            try {
                List<LesionClassify> lesionClassifys = GsonUtils.toList(lesionClassifyString, new TypeToken<List<LesionClassify>>() {
                }.getType());
                if ((lesionClassifys != null) && (lesionClassifys.size() > 0)) {
                    for (int i = 0; i < lesionClassifys.size(); i++) {
                        LesionClassify lesionClassify = lesionClassifys.get(i);
                        lesionClassify.setType(TYPE_DEPARTMENT);
                        departmentClassifys.add(lesionClassify);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // doClassifySelected(3) sets this same title again, and it also makes department the
        // current grouping.
        mTvClassifyTitle.setText("科室分类");
        doClassifySelected(3);
    }

    /**
     * 获取解剖分类数据
     */
    private void getAnatomyData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("list_type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // All three fetches call the same endpoint and differ only in list_type. Each result is
        // handled in its own callback.
        MedicalRequest request = new MedicalRequest(ConstantsNew.BASE_URL + "disease/partlist", HttpParams.getRequestJsonString("disease/partlist", jsonObject), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Any code other than "0" is ignored, so the cache and the shown list keep their
                // previous contents.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    try {
                        JSONObject object = new JSONObject(parser.getString());
                        // optString gives "" when "response" is missing. getCacheAnatomyData then
                        // treats that as empty and leaves the anatomy list cleared.
                        lesionClassifyRecord.save(object.optString("response"));
                        getCacheAnatomyData();
                        // When another grouping is on screen the list is only refilled.
                        // doClassifySelected hands it to the adapter when the user switches to it.
                        if (mCurrentCLassify == 1) {
                            setCurrentData(anatomyClassifys);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
        // The request is only queued here. Results arrive later through the callback, in no order
        // the code fixes.
        HttpUtil.addRequest(request);
    }

    /**
     * 设置当前数据集
     */
    private void setCurrentData(List<LesionClassify> dataClassifys) {
        // Used by the callbacks to refresh the grid once a list on screen has been refilled.
        classifyAdapter.setData(dataClassifys);
        classifyAdapter.notifyDataSetChanged();
    }

    /**
     * 获取系统分类数据
     */
    private void getSystemData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("list_type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest request = new MedicalRequest(ConstantsNew.BASE_URL + "disease/partlist", HttpParams.getRequestJsonString("disease/partlist", jsonObject), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")) {
                    try {
                        JSONObject object = new JSONObject(parser.getString());
                        lesionClassifyRecord.saveSystem(object.optString("response"));
                        getCacheSystemData();
                        if (mCurrentCLassify == 2) {
                            setCurrentData(systemClassifys);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * 获取科室分类数据
     */
    private void getDepartmentData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("list_type", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest request = new MedicalRequest(ConstantsNew.BASE_URL + "disease/partlist", HttpParams.getRequestJsonString("disease/partlist", jsonObject), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // This runs before the code check, so a failed response also hides the progress
                // indicator.
                dismissPD();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    try {
                        JSONObject object = new JSONObject(parser.getString());
                        lesionClassifyRecord.saveDepartment(object.optString("response"));
                        getCacheDepartmentData();
                        // 默认显示的是科室分类
                        if (mCurrentCLassify == 3) {
                            setCurrentData(departmentClassifys);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * 初始化视图
     */
    private void initViews(View mainView) {
        // The host activity has to be an ActivityWithTitle to supply the shared right-hand title
        // icon.
        ImageView ivRightView = ((ActivityWithTitle) getActivity()).getRightView();
        if (ivRightView != null) {
            ivRightView.setImageResource(R.drawable.ic_community_search_red);
            ivRightView.setOnClickListener(this);
            ivRightView.setVisibility(View.VISIBLE);
        }
        mGridView = (GridView) mainView.findViewById(R.id.gv_lesion_classify);
        // A ColorDrawable of 0 is fully transparent, so tapped cells show no highlight.
        mGridView.setSelector(new ColorDrawable(0));
        mGridView.setOnItemClickListener(this);
        mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mIvChooseClassification = (ImageView) mainView.findViewById(R.id.iv_choose_classification);
        mTvClassifyTitle = (TextView) mainView.findViewById(R.id.classify_title);

        // 显示适配器
        classifyAdapter = new B0_LesionClassifyAdapter(getActivity());
        mGridView.setAdapter(classifyAdapter);
        // Without an activity, the dialog, the cache and the initial grouping are not set up.
        if (getActivity() == null) return;

        dialog = new ClassifyDialog(getActivity(), new ClassifyDialog.ClassifyInterface() {
            @Override
            public void onClassificationSelected(int classifyId) {
                doClassifySelected(classifyId);
            }
        });
        mIvChooseClassification.setOnClickListener(this);

        // This must exist before any response arrives, because every callback saves to it.
        lesionClassifyRecord = new CacheLesionClassify(getActivity());

        initAdapter();// 使gridview内容和标题一一对应
    }

    /**
     * Returns 1 to 3 once initViews has run. Before that it returns 0.
     */
    public int getCurrentClassify() {
        return mCurrentCLassify;
    }

    /**
     * 选择分类
     *
     * @param typeId 1、解剖分类 2、系统分类 3、科室分类
     */
    private void doClassifySelected(int typeId) {
        // 通过一个标记来存储所选item，结合相应项变为当前数据；
        switch (typeId) {
            case 1:
                mTvClassifyTitle.setText("解剖分类");
                classifyAdapter.setData(anatomyClassifys);// 设置数据
                break;
            case 2:
                mTvClassifyTitle.setText("系统分类");
                classifyAdapter.setData(systemClassifys);// 设置数据
                break;
            case 3:
                mTvClassifyTitle.setText("科室分类");
                classifyAdapter.setData(departmentClassifys);// 设置数据
                break;
        }
        mCurrentCLassify = typeId;
        classifyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gv_lesion_classify: {
                if (classifyAdapter == null || position < 0 || position > classifyAdapter.getCount()) {
                    return;
                }
                LesionClassify lesionClassify = (LesionClassify) classifyAdapter.getItem(position);
                // Only items with a non-empty id and name open the detail screen. The type travels
                // as a string, so a department item sends "3".
                if ((lesionClassify != null) && (!TextUtils.isEmpty(lesionClassify.getId())) && (!TextUtils.isEmpty(lesionClassify.getCh_part_name()))) {
                    L.e("type " + lesionClassify.getType());
                    Intent intent = new Intent(getActivity(), B0_LesionClassifyPartActivity.class);// 跳转到具体的分类部位页面
                    intent.putExtra("id", lesionClassify.getId());
                    intent.putExtra("name", lesionClassify.getCh_part_name());
                    intent.putExtra("type", String.valueOf(lesionClassify.getType()));
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_right: {
                // The search is limited to the grouping on screen. For example, it receives 3
                // right after startup.
                SearchLesionManager searchDialog = new SearchLesionManager(getActivity(), mCurrentCLassify);
                searchDialog.show(0, 0);
            }
            break;
            case R.id.iv_choose_classification: {
                // Opens the grouping picker. Its choice comes back through
                // onClassificationSelected into doClassifySelected.
                if (dialog != null)
                    dialog.show();
            }
            break;
        }
    }
}
