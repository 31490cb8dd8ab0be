/*
 * Shows a two-level chooser of specialties: a left list of groups loaded from the server, and a
 * right list holding the selected group's entries preceded by an added "全部" entry. requestData
 * fetches the groups, and applyData fills the left list and shows the first group on the right.
 * Tapping a left row swaps the right list. When opened from the main screen, the next button sends
 * the action-01 broadcast once something has changed; otherwise it opens GanXingQuZhuanLanActivity
 * with the same extras.
 */
package com.ralmetix.medicalimaging.newversion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.SpecialtyContentBean;
import com.ralmetix.medicalimaging.bean.usercenter.SpecialtyResponseBean;
import com.ralmetix.medicalimaging.newversion.adapter.GuanZhuKeShiRightAdapter;
import com.ralmetix.medicalimaging.newversion.adapter.ZhuCeKeShiLeftAdapter;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.parse.SpecialtyParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;

import java.util.ArrayList;
import java.util.List;

public class GuanZhuKeShiActivity extends BaseActivityNew{
    private TextView mTvTitle;
    private TextView mTvNotice;
    private ListView mLvLeft;
    private ListView mLvRight;
    private ZhuCeKeShiLeftAdapter mZhuCeKeShiLeftAdapter;
    private GuanZhuKeShiRightAdapter mGuanZhuKeShiRightAdapter;
    /**
     * Groups from the last successful load; null until then, which makes left-row taps no-ops.
     */
    private List<SpecialtyResponseBean> mData;
    private List<SpecialtyContentBean> mContent;
    /**
     * Set through setHasChanged, and read only by the next button when the screen was opened from
     * the main screen.
     */
    private boolean hasChanged=false;
    private TextView mTvNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suo_shu_ke_shi);
        initView();
        requestData();
    }

    private void initView() {
        mLvLeft = (ListView) findViewById(R.id.lv_left);
        mLvRight = (ListView) findViewById(R.id.lv_right);
        mTvTitle = (TextView) findViewById(R.id.tv_head);
        mTvNotice = (TextView) findViewById(R.id.tv_notice);
        mTvNext = (TextView) findViewById(R.id.tv_next);
        mLvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (checkList(mData)) {
                    SpecialtyResponseBean specialtyResponseBean = mData.get(position);
                    setRightData(specialtyResponseBean);
                    mZhuCeKeShiLeftAdapter.setSelectedPosition(position);
                }
            }
        });
        // Adapters are attached here, before requestData runs, so the response callback only needs
        // to hand them data.
        mZhuCeKeShiLeftAdapter = new ZhuCeKeShiLeftAdapter(this, R.layout.item_zhucekeshi_left);
        mGuanZhuKeShiRightAdapter = new GuanZhuKeShiRightAdapter(this, R.layout.item_zhucekeshi_right);
        mLvLeft.setAdapter(mZhuCeKeShiLeftAdapter);
        mLvRight.setAdapter(mGuanZhuKeShiRightAdapter);
        mTvTitle.setText("选择您想关注的科室");
        mTvNotice.setText("可以多选");
        // From the main screen, "完成" broadcasts action 01, which this activity also handles by
        // finishing; with no change recorded, the tap does nothing.
        if (TextUtils.equals("From_MainActivity", mCommonExtraData.getFromClass())) {
            setText(mTvNext,"完成");
            mTvNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasChanged) {
                        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent("BroadcastAction_01"));
                    }
                }
            });
        } else {
            mTvNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtilNew.startGanXingQuZhuanLanActivity(GuanZhuKeShiActivity.this,mCommonExtraData);
                }
            });
        }
    }

    /**
     * Builds a fresh list for the right adapter: a synthetic first entry whose only field set is
     * the thread name, followed by the group's entries. For a group with entries [x, y], the
     * adapter gets [全部, x, y]. If the group has no entries, the adapter is not touched and keeps
     * showing the previous group.
     */
    private  void setRightData(SpecialtyResponseBean specialtyResponseBean){
        if (checkObject(specialtyResponseBean)) {
            List<SpecialtyContentBean> content=new ArrayList<>();
            mContent = specialtyResponseBean.getContent();
            SpecialtyContentBean specialtyContentBean = new SpecialtyContentBean();
            specialtyContentBean.setThread_name("全部");
            if (checkList(mContent)) {
                content.add(specialtyContentBean);
                content.addAll(mContent);
                mGuanZhuKeShiRightAdapter.setData(content);
                mGuanZhuKeShiRightAdapter.notifyDataSetChanged();
            }
        }
    }

    private void requestData() {
        // The progress dialog is dismissed in the callback for every response, successful or not.
        showProgress();
        SimpleRequest request = new SimpleRequest<>("user/get_specialty_list", null, new SpecialtyParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPd();
                if (TextUtils.equals(parser.getCode(),"0")) {
                    applyData(((SpecialtyParser)parser).getmSpecialtyResponseList());
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * Does nothing on null or empty input, so the left list stays empty and mData keeps its
     * earlier value.
     */
    private void applyData(List<SpecialtyResponseBean> specialtyResponseBeen) {
        if (specialtyResponseBeen!=null&&specialtyResponseBeen.size()>0) {
            mData=specialtyResponseBeen;
            mZhuCeKeShiLeftAdapter.setData(mData);
            SpecialtyResponseBean specialtyResponseBean = mData.get(0);
            setRightData(specialtyResponseBean);
        }
    }

    /**
     * Public so code outside this class can record that the choice changed; nothing in this class
     * clears the flag.
     */
    public void setHasChanged(boolean hasChanged) {
        this.hasChanged = hasChanged;
    }

    @Override
    protected boolean isRegisterBroadcastReceiver() {
        return true;
    }

    @Override
    protected void onBroadcastAction_01() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }



}
