/*
 * Shows a bottom PopupWindow with a confirm row, an optional add row and a cancel row. The caller
 * sets their texts and colours through chained setters before show. The caller also sets mType and
 * mIndex, which the confirm row reports back unchanged through SureClickListener. The add row maps
 * the configured type to a different action. Every tap closes the popup first.
 */
package com.ralmetix.medicalimaging.wdiget.dialogsview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.utils.AppUtils;

public class ReportPopupWindow implements View.OnClickListener {
    RelativeLayout mSureView;
    TextView mSureText;
    RelativeLayout mAddView;
    TextView mAddText;
    RelativeLayout mCancleView;
    TextView mCancleText;
    PopupWindow mPopupWindow;
    SureClickListener mSureClickListener;

    Context mContext;
    View mView;

    /**
     * Null until setmType is called. While it is null the add row matches neither branch and sends
     * nothing.
     */
    ActionType mType;
    /**
     * Stays 0 until setmIndex is called, and only the confirm row passes it on.
     */
    int mIndex;

    View view;
    public  interface SureClickListener {
        public void onSureClick(ActionType type,int index);
    }

    public enum ActionType {
        REPORT,DELETE,TUIJING,ADD
    }

    public ReportPopupWindow(Context context, View view){

        mContext = context;
        this.view = view;

        initUI();

    }


    private void initUI() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.ralmetix_report_popupwindow_view, null);
        mPopupWindow = new PopupWindow(mView, AppUtils.getWidth(mContext), FrameLayout.LayoutParams.WRAP_CONTENT);
        mSureView = (RelativeLayout)mView.findViewById(R.id.sure_layout);
        mCancleView = (RelativeLayout)mView.findViewById(R.id.cancle_lay);
        mAddView = (RelativeLayout)mView.findViewById(R.id.add_lay);
        mSureText = (TextView)mView.findViewById(R.id.sure_text);
        mCancleText = (TextView)mView.findViewById(R.id.cancle_text);
        mAddText = (TextView)mView.findViewById(R.id.add_text);

        mSureView.setOnClickListener(this);
        mCancleView.setOnClickListener(this);
        mAddView.setOnClickListener(this);

    }




    /**
     * These setters return this, so configuring and show can be chained. setAddGone and
     * setAddVisiable return void and end a chain.
     */
    public ReportPopupWindow setmSureClickListener(SureClickListener mSureClickListener) {
        this.mSureClickListener = mSureClickListener;
        return this;
    }
    public ReportPopupWindow setmIndex(int index){
        mIndex = index;
        return this;
    }

    public ReportPopupWindow setmType(ActionType aType){
        mType = aType;
        return this;
    }

    public ReportPopupWindow setSureText(String sureText) {
        // The text setters write directly to the views inflated in the constructor, so they work
        // before or after show.
        mSureText.setText(sureText);
        return this;
    }

    public ReportPopupWindow setSureTextColor(int color) {
        mSureText.setTextColor(color);
        return this;
    }

    public ReportPopupWindow setCancleText(String cancleText) {
        mCancleText.setText(cancleText);
        return this;
    }

    public ReportPopupWindow setCancleTextColor(int color) {
        mCancleText.setTextColor(color);
        return this;
    }
    public ReportPopupWindow setAddText(String sureText) {
        mAddText.setText(sureText);
        return this;
    }
    public void setAddGone(){
        mAddView.setVisibility(View.GONE);
    }
    public void setAddVisiable(){
        mAddView.setVisibility(View.VISIBLE);
    }

    public void show() {
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // Anchored at the very bottom of view's window, with no offset.
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    public void dismiss() {
        if(mPopupWindow!=null){
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Because the popup closes here, the extra dismiss in the cancel case has no further
        // effect.
        mPopupWindow.dismiss();
        switch(view.getId()){
            case R.id.cancle_lay:
                dismiss();
                break;
            case R.id.sure_layout:
                if(mSureClickListener!=null){
                    mSureClickListener.onSureClick(mType, mIndex);
                }
                break;
            case R.id.add_lay:
                // The add row translates the type: DELETE reports ADD and REPORT reports TUIJING,
                // both with index 1. For TUIJING, ADD or null it sends nothing. For example, after
                // setmType(DELETE).setmIndex(7), a tap here calls onSureClick(ADD, 1), not index
                // 7.
                if(mSureClickListener!=null&&mType==ActionType.DELETE){
                    mSureClickListener.onSureClick(ActionType.ADD, 1);
                }else if(mSureClickListener!=null&&mType==ActionType.REPORT){
                    mSureClickListener.onSureClick(ActionType.TUIJING, 1);
                }
                break;
        }
    }



}
