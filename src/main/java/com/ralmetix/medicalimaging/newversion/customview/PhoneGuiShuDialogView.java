/*
 * Bottom dialog listing country calling codes parsed from the CountryCode.json asset. The
 * constructor parses the JSON and then builds the view, giving a QuHaoAdapter the caller's select
 * listener together with this dialog. show then scrolls the list to the entry whose country name
 * matches the adapter's current selection.
 */
package com.ralmetix.medicalimaging.newversion.customview;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.adapter.QuHaoAdapter;
import com.ralmetix.medicalimaging.newversion.entity.QuHaoBean;
import com.ralmetix.medicalimaging.newversion.entity.QuHaoEntity;
import com.ralmetix.medicalimaging.newversion.util.CommonUtilNew;
import com.ralmetix.medicalimaging.utils.Json_U;

import java.util.ArrayList;

public class PhoneGuiShuDialogView extends Dialog {

    private Context mContext;
    private ListView mLvGuishu;                             //列表
    private QuHaoAdapter mQuHaoAdapter;                     //区号适配器
    private QuHaoAdapter.OnSelectListener mSelectListener; //区号选择监听
    private QuHaoBean mQuHaoBean;
    private ArrayList<QuHaoEntity> mData;

    public PhoneGuiShuDialogView(@NonNull Context context, QuHaoAdapter.OnSelectListener SelectListener) {
        super(context, R.style.BottomDialogStyle);
        mContext = context;
        mSelectListener = SelectListener;
        // The asset is read and parsed on the calling thread each time a dialog is built.
        String json = CommonUtilNew.getJsonFromAssets("CountryCode.json", mContext);
        // Empty JSON or a failed parse leaves mQuHaoBean null, and the list then gets no adapter.
        if (!TextUtils.isEmpty(json)) {
            Object obj = Json_U.json2bean(json, QuHaoBean.class);
            if (obj != null) {
                mQuHaoBean = (QuHaoBean) obj;
            }
        }
        initContentView();
    }

    private void initContentView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.view_phone_guishudi, null);
        initView(inflate);
        setContentView(inflate); //添加视图
        getWindow().setGravity(Gravity.BOTTOM); //设置为底部
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); //设置宽高
    }

    private void initView(View view) {
        mLvGuishu = (ListView) view.findViewById(R.id.lv_guishu);
        mQuHaoAdapter = new QuHaoAdapter(mContext, R.layout.item_quhao);
        // The dialog itself is handed to the adapter along with the listener.
        mQuHaoAdapter.setSelectListener(mSelectListener, this);
        if (mQuHaoBean != null) {
            mData = mQuHaoBean.getData();
            // mData is set only when a bean exists, and setAdapter is skipped for an empty list.
            if (mData != null && mData.size() > 0) {
                mQuHaoAdapter.setData(mData);
                mLvGuishu.setAdapter(mQuHaoAdapter);
            }
        }
    }

    @Override
    public void show() {
        // super.show runs first so the list is on screen before setSelection moves it.
        super.show();
        QuHaoEntity selectEntity = mQuHaoAdapter.getSelectEntity();
        if (selectEntity != null) {
            for (int i = 0; i < mData.size(); i++) {
                QuHaoEntity quHaoEntity = mData.get(i);
                // Entries are matched by country name alone; the first match sets the position and
                // ends the method.
                if (quHaoEntity != null && TextUtils.equals(selectEntity.getCountryName(), quHaoEntity.getCountryName())) {
                    mLvGuishu.setSelection(i);
                    return;
                }
            }
        }
    }
}
