/*
 * Shows a two-column grid of sub-fields loaded for the user's thread id, lets the user select
 * items one at a time or all at once, and subscribes to the selected ids as one comma-joined
 * string. Each change to the selection recomputes whether the complete button works and whether
 * the title reads select-all or cancel-all. A successful subscription or a back press sets
 * RESULT_OK on the host and finishes it. An empty key_type argument hides the title's left button.
 */
package com.ralmetix.medicalimaging.fragment.other;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.adapter.SpeciatyDomainAdapter;
import com.ralmetix.medicalimaging.bean.DomainBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.CommunityRequestParams;
import com.ralmetix.medicalimaging.request.manager.OtherRequestParams;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.widget.GridSpacingItemDecoration;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.List;

/**
 * 科室筛选
 */
public class SpeciatyDomainFragment extends BaseFragment implements SpeciatyDomainAdapter. OnRecyclerViewItemClickListener, View.OnClickListener, ActivityWithTitle.OnBackPressedListener{

    private RecyclerView  recyclerView;
    private TextView btnComplete,tvRight;
    private SpeciatyDomainAdapter adapter;
    private View view;
    private String threadId;
    private String ids,from;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been created with arguments, since getArguments() is used
        // without a null check.
        from = getArguments().getString("key_type");
        // Captured here as a fallback for requestData if the stored thread id is empty by then.
        threadId = UserData.getThreadId();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_speciaty_domain,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // initView must run first so the adapter exists before the response callback fills it.
        requestData();
    }

    private void initView(){
        ActivityWithTitle activityWithTitle = (ActivityWithTitle) getActivity();
        if (activityWithTitle!=null){
            if (TextUtils.isEmpty(from)){
                activityWithTitle.getLeftView().setVisibility(View.GONE);
            }else{
                activityWithTitle.getLeftView().setVisibility(View.VISIBLE);
            }
            activityWithTitle.setBackPressedListener(this);
            tvRight = activityWithTitle.getRightTextView();
            tvRight.setText("全选");
            tvRight.setOnClickListener(this);
            tvRight.setVisibility(View.VISIBLE);
        }
        btnComplete = (TextView)view.findViewById(R.id.btn_complete);
        // Starts disabled; attentionStatus turns it on once at least one item is selected.
        btnComplete.setClickable(false);
        btnComplete.setOnClickListener(this);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // 8 dp is converted to pixels for the spacing between grid cells.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dip2px(8.0f) ));
        adapter = new SpeciatyDomainAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
    }

    /**
     * 数据加载
     */
    private void requestData() {
        String id = UserData.getThreadId();
        // Prefers the current stored thread id and falls back to the one from onCreate; the result
        // is kept for later.
        if (TextUtils.isEmpty(id)) {
            id=threadId;
        }
        threadId = id;
        showProgress();
        OtherRequestParams.getSubFieldsByThreads(threadId,new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                if (TextUtils.equals(parser.getCode(),"0")) {
                    L.e(parser.getString());
                    // The cast assumes the parser delivered a List<DomainBean> for this request.
                    List<DomainBean> domainBeanList= (List<DomainBean>) parser.getTargetObject();
                    adapterData(domainBeanList);
                }else{
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    /**
     * 领域数据适配
     * @param dataList
     */
    private void adapterData(List<DomainBean> dataList){
        // Null or empty data leaves the grid as it was; otherwise only the first DomainBean's
        // content is shown.
        if (dataList==null || dataList.size()==0)return;
        List<DomainBean.DomainContent> contentList = dataList.get(0).getContent();
        adapter.updateAdapter(contentList);
    }

    /**
     * Item的操作
     * @param data
     */
    @Override
    public void onItemClick(DomainBean.DomainContent data,int position) {
        // Toggles selection in place, redraws just that cell, then updates both the complete
        // button and the title label.
        if (data.isSelected()){
            data.setSelected(false);
        }else{
            data.setSelected(true);
        }
        adapter.notifyItemChanged(position);
        attentionStatus();
        updateTextStatus();
    }

    /**
     * 取消RSS专题订阅
     */
    private void rssRemove(final DomainBean.DomainContent data, final int position) {
       CommunityRequestParams.removeSubscribe(data.getId(), new ICallBack() {
           @Override
           public void onRespose(BaseParser parser) {
               dismissPD();
               if (TextUtils.equals("0", parser.getCode())) {
                   data.setSelected(false);
                   adapter.notifyItemChanged(position);
                   attentionStatus();
               }
           }
       });
    }

    /**
     * RSS专题新增
     */
    private void rssAdd() {
        showProgress();
       // Sends the string built by getIds, so getIds must run first, as the btn_complete case
       // does.
       CommunityRequestParams.addSubscribe(ids, new ICallBack() {
           @Override
           public void onRespose(BaseParser parser) {
               dismissPD();
               if (TextUtils.equals("0", parser.getCode())) {
                   completeNotice();
               }else{
                   new ToastView(parser.getTips()).showCenter();
               }
           }
       });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())  {
            //全选或者取消全选
            case R.id.tv_title_right:
                if (adapter!=null){
                    adapter.setChooseAll();
                    attentionStatus();
                    // Both states are recomputed from the adapter's selection after select-all
                    // changes it.
                    updateTextStatus();
                }
                break;
            //完成 领域专题、进行专题提交
            case R.id.btn_complete:
                // Builds ids before the request reads them.
                getIds();
                rssAdd();
                break;
            default:break;
        }
    }

    /**
     * 获取到选择的ID
     */
    private void getIds(){
        // Joins the selected ids with commas, e.g. ["3","7","9"] gives "3,7,9"; no selection gives
        // "".
        ids="";
        for(int i=0;i<adapter.getSelectedId().size();i++){
            if (i==0){
                ids=adapter.getSelectedId().get(i);
            }else{
                ids=ids +","+ adapter.getSelectedId().get(i);
            }

        }
    }

    /**
     * 更新下按钮的状态
     */
    private void updateTextStatus(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tvRight!=null){
                    // Reads cancel-all only when the selected count equals the item count, which
                    // also holds when the grid is empty (0 == 0).
                    if(adapter.getSelectedId().size()==adapter.getItemCount()){
                        tvRight.setText("取消全选");
                    }else{
                        tvRight.setText("全选");
                    }
                }
            }
        });

    }
    private void attentionStatus(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No selection gives a disabled background and a button that cannot be clicked.
                if (adapter.getSelectedId().size()==0){
                    btnComplete.setBackgroundResource(R.drawable.about_button_bcg_disable);
                    btnComplete.setClickable(false);
                }else{
                    btnComplete.setBackgroundResource(R.drawable.about_button_bcg);
                    btnComplete.setClickable(true);
                }
            }
        });

    }

    /**
     * 点击Back提交
     */

    @Override
    public void onBack() {
        // A back press closes with RESULT_OK without submitting the current selection.
        completeNotice();
    }

    /**
     * 关闭界面
     */

    private void completeNotice(){
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

}
