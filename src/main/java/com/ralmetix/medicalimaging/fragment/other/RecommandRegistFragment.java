/*
 * Lists recommended users to follow after registration, all preselected, and lets the user follow
 * the chosen ones before moving on. onActivityCreated wires the host ActivityWithTitle's title bar
 * and the list, then requestData fills RecommandRegistAdapter. Item taps and the title-right
 * select-all toggle change the adapter's selection, and setButtonStatus keeps that toggle's label
 * in step. The next button either follows the selected ids in one comma-joined request or, when
 * none are selected, goes straight to jumpNext. jumpNext then either finishes with RESULT_OK or
 * opens the specialty domain screen, depending on the thread id read in onCreate.
 */
package com.ralmetix.medicalimaging.fragment.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.adapter.RecommandRegistAdapter;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.DaRenParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.OtherRequestParams;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.List;

/**
 * 注册成功后推荐关注
 */
public class RecommandRegistFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, ActivityWithTitle.OnBackPressedListener {

    /**
     * Thread id taken from UserData in onCreate; jumpNext uses it to decide whether the flow ends
     * on this screen.
     */
    private String thread_id;
    private ListView listView;
    private RecommandRegistAdapter adapter;
    /**
     * Comma-joined ids of the selected users, rebuilt by updateIds before each follow request.
     */
    private String ids;
    private TextView btnNext;
    private TextView tvTitleRight;
    private View view;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thread_id = UserData.getThreadId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recommand_regist, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // initView has to run first because it assigns listView, which the empty view is attached
        // to here.
        initEmptyView(view, listView);
        requestData();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        ActivityWithTitle activityWithTitle = (ActivityWithTitle) getActivity();
        // Registers this fragment as the host's back-press listener and hides the left title view.
        activityWithTitle.setBackPressedListener(this);
        activityWithTitle.getLeftView().setVisibility(View.GONE);

        tvTitleRight = activityWithTitle.getRightTextView();
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText("全选");
        tvTitleRight.setTextColor(getResources().getColor(R.color.color_text_red));
        tvTitleRight.setOnClickListener(this);

        btnNext = (TextView) view.findViewById(R.id.btn_attention);
        btnNext.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        adapter = new RecommandRegistAdapter(getActivity());
        listView.setAdapter(adapter);

    }

    /**
     * 取出数据
     */
    private void requestData() {
        showProgress();
        OtherRequestParams.getRecommandRegistData(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                // Code "0" means success: the list replaces the adapter data and every row starts
                // selected. Any other code shows the server's tip.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    List<AttentionData> mList = ((DaRenParser) parser).getList();
                    adapter.swapData(mList);
                    adapter.setSelectAll();//刚进入页面默认全选
                    setButtonStatus();
                } else
                    new ToastView(parser.getTips()).showCenter();
                // The empty view appears both after a failed request and after a successful one
                // that returned no rows.
                if (adapter == null || adapter.isEmpty()) showEmptyView(true);
            }
        });
    }

    @Override
    protected void clickToReload() {
        super.clickToReload();
        showProgress();
        requestData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the stored selection flag on the tapped item, then redraws the list and relabels
        // the select-all toggle.
        adapter.getItem(position).setIs_selected(!adapter.getItem(position).isIs_selected());
        adapter.notifyDataSetChanged();
        setButtonStatus();
    }

    @Override
    public void onResume() {
        UMUtil.onPageStart("new_expert_view");
        super.onResume();
    }

    @Override
    public void onPause() {
        UMUtil.onPageEnd("new_expert_view");
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_attention:
                // With nothing selected no request is sent and the flow moves on directly.
                if (adapter == null || adapter.getSelectedId().size() == 0)
                    jumpNext();
                else
                    attentionRequest();
                break;
            case R.id.tv_title_right:
                if (adapter != null) {
                    // If any row is unselected everything gets selected; otherwise all are
                    // cleared, e.g. 3 of 5 selected gives all 5, and 5 of 5 gives none.
                    if (adapter.getSelectedId().size() != adapter.getCount())
                        adapter.setSelectAll();
                    else
                        adapter.setSelecNotAll();
                    setButtonStatus();
                }
                break;
        }
    }

    /**
     * 跳转下一个页面
     */
    private void jumpNext() {
        //在过滤列表中的thread直接返回结果，否则跳转到分类标签页面
        if (Constants.FILTER_THREAD_LIST.contains(thread_id)) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            JumpUtil.intentSpeciatyDomainFragment(getActivity(), thread_id, "");
        }
    }

    /**
     * 关注选中的推荐用户
     */
    private void attentionRequest() {
        updateIds();
        showProgress(R.string.hold_on, true);
        OtherRequestParams.attentionRecommand(ids, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                // Only a success moves on; on failure the screen stays with its selection intact
                // so the user can press again.
                if ("0".equals(parser.getCode())) {
                    jumpNext();
                } else
                    new ToastView(parser.getTips()).showCenter();
            }
        });
    }

    /**
     * 构造选中的专家的id
     */
    private void updateIds() {
        ids = "";
        // Joins the selected ids in order, e.g. "12", "34" and "56" give "12,34,56"; with none
        // selected ids stays an empty string.
        for (int i = 0; i < adapter.getSelectedId().size(); i++) {
            if (i == 0) ids = adapter.getSelectedId().get(i);
            else
                ids = ids + "," + adapter.getSelectedId().get(i);
        }
    }


    /**
     * 设置全选按钮的状态
     */
    private void setButtonStatus() {
        // The label reads "取消全选" only when every row is selected, and otherwise "全选"; an empty
        // list counts as 0 of 0 and so shows "取消全选".
        if (adapter != null) {
            if (adapter.getSelectedId().size() != adapter.getCount()) {
                tvTitleRight.setText("全选");
            } else {
                tvTitleRight.setText("取消全选");
            }
        }
    }

    /**
     * 设置下一步按钮状态
     */
    private void setNextButtonStatus(int resId, boolean clickable) {
        btnNext.setBackgroundResource(resId);
        btnNext.setClickable(clickable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a screen started from this fragment returns RESULT_OK, this screen also ends and
        // passes RESULT_OK back to its own caller.
        if (resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onBack() {

    }
}
