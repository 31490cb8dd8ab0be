/*
 * Shows a full-width bottom sheet with three choices: start TakePhotoAndVideoActivity, open a
 * photo picker, or cancel. Each choice dismisses the dialog. The picker branch uses the activity
 * from setActivity. setHuzhu chooses between CommonUtil.doSelectPhotoPostType, which also receives
 * the setFromHuZhu value, and CommonUtil.doSelectPhoto.
 */
package com.ralmetix.medicalimaging.customerview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.TakePhotoAndVideoActivity;
import com.ralmetix.medicalimaging.utils.CommonUtil;

public class FangWechatPhotoView extends Dialog implements View.OnClickListener {

    private Context mContext;
    /**
     * activity stays null until setActivity is called. Only the picker branch uses it, while the
     * capture branch starts its activity from mContext.
     */
    private Activity activity;
    private boolean huzhu;
    private boolean isFromHuZhu;

    public FangWechatPhotoView(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        initContentView();
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }
    public void setHuzhu(boolean huzhu){
        this.huzhu = huzhu;
    }

    /**
     * initContentView runs from the constructor, so the layout and click listeners exist before
     * the dialog is first shown. The content view is set before the window is resized.
     */
    private void initContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fang_wechat_photo_layout, null);
        initView(view);
        setContentView(view);
        // show the dialog as a full-width sheet at the bottom
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initView(View view) {
        view.findViewById(R.id.ll_paishe).setOnClickListener(this);
        view.findViewById(R.id.tv_xiangce).setOnClickListener(this);
        view.findViewById(R.id.tv_cancle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_paishe:
                mContext.startActivity(new Intent(mContext, TakePhotoAndVideoActivity.class));
                dismiss();
                break;
            case R.id.tv_xiangce:
                if(huzhu){
                    // This call passes the fixed value 3 together with isFromHuZhu, and
                    // isFromHuZhu matters only on this branch.
                    CommonUtil.doSelectPhotoPostType(activity, (byte) 3
                            , isFromHuZhu);
                }else{
                    CommonUtil.doSelectPhoto(activity);
                }
                dismiss();
                break;

            case R.id.tv_cancle:
                dismiss();
                break;
        }
    }

    public void setFromHuZhu(boolean b) {
        isFromHuZhu =b;
    }
}
