/*
 * Lets the user pick one department from a two-level list and then submits registration with it.
 * onCreate builds the views and asks the server for the department groups; applyData fills the
 * left list with the groups and shows the first group's entries on the right. Tapping a left row
 * swaps the right list to that group's entries and clears the right selection. The next button
 * registers with the chosen right entry's id and, on success, stores the user data, opens the next
 * screen and closes this one. The base class's broadcast also closes it.
 */
package com.ralmetix.medicalimaging.newversion.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.RegistRequestBean;
import com.ralmetix.medicalimaging.bean.usercenter.RegistResponse;
import com.ralmetix.medicalimaging.bean.usercenter.SpecialtyContentBean;
import com.ralmetix.medicalimaging.bean.usercenter.SpecialtyResponseBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.newversion.adapter.ZhuCeKeShiLeftAdapter;
import com.ralmetix.medicalimaging.newversion.adapter.ZhuCeKeShiRightAdapter;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.parse.SpecialtyParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.OtherRequestParams;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

public class SuoShuKeShiActivity extends BaseActivityNew {

    private ListView mLvLeft;
    private ListView mLvRight;
    /**
     * Department groups from the server, each with its own list of entries; null until applyData
     * receives a non-empty list.
     */
    private List<SpecialtyResponseBean> mData;
    private ZhuCeKeShiLeftAdapter mZhuCeKeShiLeftAdapter;
    private ZhuCeKeShiRightAdapter mZhuCeKeShiRightAdapter;
    private TextView mTvNotice;
    private TextView mTvNext;
    private TextView mTvTitle;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suo_shu_ke_shi);
        initView();
        requestData();
    }

    @Override
    protected boolean isRegisterBroadcastReceiver () {
        return true;
    }

    @Override
    protected void onBroadcastAction_01 () {
        finish();
    }


    /**
     * Wires both lists to their adapters and sets the click handlers; it must run before
     * requestData, since applyData and setRightData write into the adapters created here.
     */
    private void initView () {
        mLvLeft = (ListView) findViewById(R.id.lv_left);
        mLvRight = (ListView) findViewById(R.id.lv_right);
        mTvTitle = (TextView) findViewById(R.id.tv_head);
        mTvNotice = (TextView) findViewById(R.id.tv_notice);
        mTvNext = (TextView) findViewById(R.id.tv_next);

        mLvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                // mData is null until the response arrives, so this guard keeps early taps from
                // indexing into it; the tapped position indexes mData directly because the left
                // adapter shows that same list.
                if (checkList(mData)){
                    SpecialtyResponseBean specialtyResponseBean = mData.get(position);
                    setRightData(specialtyResponseBean);
                    mZhuCeKeShiLeftAdapter.setSelectedPosition(position);
                    //重置右侧listview的选中项
                    mZhuCeKeShiRightAdapter.setSelectedPosition(-1);
                }
            }
        });

        mLvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                // Records the tapped entry in the right adapter, which the next button reads back
                // as its selection.
                mZhuCeKeShiRightAdapter.setSelectedPosition(position);
            }
        });

        mZhuCeKeShiLeftAdapter = new ZhuCeKeShiLeftAdapter(this, R.layout.item_zhucekeshi_left);
        mZhuCeKeShiRightAdapter = new ZhuCeKeShiRightAdapter(this, R.layout.item_zhucekeshi_right);
        mLvLeft.setAdapter(mZhuCeKeShiLeftAdapter);
        mLvRight.setAdapter(mZhuCeKeShiRightAdapter);

        mTvTitle.setText("选择个人所属科室");
        mTvNotice.setText("只能选择一个");

        mTvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Only the first selected position is used; if it is 3, the entry at index 3 of
                // the right adapter's current list supplies the id.
                ArrayList<Integer> selectedPositions = mZhuCeKeShiRightAdapter.getSelectedPositions();
                if (selectedPositions.size() > 0) {
                    Integer position = selectedPositions.get(0);
                    List<SpecialtyContentBean> datas = mZhuCeKeShiRightAdapter.getmDatas();
                    SpecialtyContentBean bean = datas.get(position);
                    // Registers with an empty password and invite code; phone and code come from
                    // mCommonExtraData.
                    registReuqest("", "", bean.getId());
                } else {
                    new ToastView("请先选择注册科室").showCenter();
                }
            }
        });
    }

    /**
     * If the group or its entry list fails the check, the right list keeps the entries it showed
     * before.
     */
    private void setRightData (SpecialtyResponseBean specialtyResponseBean) {
        if (checkObject(specialtyResponseBean)) {
            List<SpecialtyContentBean> content = specialtyResponseBean.getContent();
            if (checkList(content)) {
                mZhuCeKeShiRightAdapter.setData(content);
                mZhuCeKeShiRightAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Loads the department groups. A code other than "0" only hides the progress dialog and leaves
     * both lists empty.
     */
    private void requestData () {
        showProgress();
        SpecialtyParser parser = new SpecialtyParser();
        SimpleRequest<SpecialtyParser> request = new SimpleRequest<SpecialtyParser>("user/get_specialty_list", null, parser, new ICallBack() {
            @Override
            public void onRespose (BaseParser response) {
                dismissPd();
                if (TextUtils.equals(response.getCode(), "0")) {
                    List<SpecialtyResponseBean> specialtyResponseList = ((SpecialtyParser) response).getmSpecialtyResponseList();
                    applyData(specialtyResponseList);
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * A null or empty list returns early and leaves mData and both adapters unchanged.
     */
    private void applyData ( List<SpecialtyResponseBean> specialtyResponseBeen) {
        if (specialtyResponseBeen == null || specialtyResponseBeen.size() <= 0) {
            return;
        }
        mData = specialtyResponseBeen;
        mZhuCeKeShiLeftAdapter.setData(mData);

        // Shows the first group's entries on the right by default, so there is something to pick
        // before any left tap.
        SpecialtyResponseBean specialtyResponseBean = mData.get(0);
        setRightData(specialtyResponseBean);
    }


    /**
     * 注册
     * @param password
     * @param invitecode
     * @param specialty_id
     */
    private void registReuqest(String password, String invitecode, final String specialty_id) {
        // Sends the registration request and handles its outcome in the callback.
        RegistRequestBean bean = new RegistRequestBean(mCommonExtraData.getPhone(), password, mCommonExtraData.getYanzhengma(), specialty_id, invitecode);
        OtherRequestParams.simpleRegist(bean, new ICallBack() {
            @Override
            public void onRespose(BaseParser response) {
                dismissPd();
                // On success, saves the returned user info, marks the user verified, and stores
                // the current time under both verification keys.
                if (TextUtils.equals(response.getCode(), "0")) {
                    RegistResponse listBean = (RegistResponse) response.getTargetObject();
                    UserData.saveUserInfo(SuoShuKeShiActivity.this, listBean);
                    UserData.setVerifyStatus("1");
                    SpDefaultUtil.put("key_verify_time", System.currentTimeMillis());
                    SpDefaultUtil.put("key_verify_jump_time", System.currentTimeMillis());
                    // The chosen id is put into mCommonExtraData before it is passed on, so the
                    // next screen receives it.
                    mCommonExtraData.setSpecialty_id(specialty_id);
                    JumpUtilNew.startGuanZhuKeShiActivity(SuoShuKeShiActivity.this, mCommonExtraData);
                    finish();
                }else {
                    // On failure the server's tip text is shown and the user stays here to choose
                    // again.
                    new ToastView(response.getTips()).showCenter();
                }
            }
        });
    }

}
