/*
 * Shows a full-width action sheet as a PopupWindow at the bottom of the window that holds the
 * anchor view, and reports the tapped row to a SureClickListener as an ActionType plus an index.
 * Callers use chained setters to set the confirm row's type and index and the row texts and
 * colors. They then show or hide optional rows, each together with its divider line, before
 * calling show(). Every tap closes the popup before the listener is called. The confirm row echoes
 * back whatever type and index were last set, while the other rows report fixed values.
 */
package com.ralmetix.medicalimaging.widget.dialogsview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.utils.AppUtils;

public class ReportPopupWindow implements View.OnClickListener{
	PopupWindow mPopupWindow;
	Context mContext;
	View mView;
	RelativeLayout mCancleView;
	RelativeLayout mAddView;
	RelativeLayout mSureView, mOtherView, mRewardJFView,mRewardPostLayout;
	RelativeLayout postTypeLay;
	TextView postTypeText ;
	View view;
	/**
	 * Index handed back with the confirm row's callback; it stays 0 unless setmIndex is called.
	 */
	int mIndex;
	RelativeLayout brand_lay;
	View brand_line,mAddLine,mOtherLine,postTypeLine;
	View mRewardJFLine,mRewardPostLine;
	TextView brand_text;
	TextView mSureText,mCancleText,mAddText,mOtherText;
	TextView mRewardJFText,mRewardPostText;
	/**
	 * Values passed to onSureClick: the confirm row reports whichever one was set through
	 * setmType, and the other rows report fixed ones.
	 */
	public enum ActionType{
		REPORT, DELETE ,RECOMMEND,ADD,OTHER,BRAND,REWARD_JF, REWARD_POST, POST_TYPE_EXCHANGE
	}
	/**
	 * Action type reported by the confirm row. It is null until setmType is called, and it also
	 * decides what the add row reports.
	 */
	ActionType mType;
	public interface SureClickListener{
		void onSureClick(ActionType type, int index);
	}
	SureClickListener mSureClickListener;
	/**
	 * The anchor view only supplies the window token for showAtLocation. Its position does not
	 * affect placement, since the popup is shown with bottom gravity and zero offsets.
	 */
	public ReportPopupWindow(Context context,View view){
		mContext = context;
		this.view = view;
		initUI();
		
	}
	/**
	 * The popup width comes from AppUtils.getWidth and its height wraps the content. Every
	 * clickable row, including the outer layout, routes to this class's onClick.
	 */
	private void initUI(){
		mView = LayoutInflater.from(mContext).inflate(R.layout.ralmetix_report_popupwindow_view, null);
		mPopupWindow = new PopupWindow(mView, AppUtils.getWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mSureView = (RelativeLayout)mView.findViewById(R.id.sure_layout);
		mCancleView = (RelativeLayout)mView.findViewById(R.id.cancle_lay);
		mAddView = (RelativeLayout)mView.findViewById(R.id.add_lay);
		mRewardJFView = (RelativeLayout)mView.findViewById(R.id.award_jf_layout);
		brand_lay = (RelativeLayout) mView.findViewById(R.id.brand_lay);
		postTypeLay = (RelativeLayout) mView.findViewById(R.id.post_type_lay);
		mRewardPostLayout = (RelativeLayout)mView.findViewById(R.id.reward_post_layout);
		mSureText = (TextView)mView.findViewById(R.id.sure_text);
		mCancleText = (TextView)mView.findViewById(R.id.cancle_text);
		mAddText = (TextView)mView.findViewById(R.id.add_text);
		mOtherText = (TextView)mView.findViewById(R.id.other_text);
		brand_text = (TextView)mView.findViewById(R.id.brand_text);
		postTypeText = (TextView) mView.findViewById(R.id.post_type_text);
		mRewardJFText = (TextView)mView.findViewById(R.id.award_jf_text);
		mRewardPostText = (TextView)mView.findViewById(R.id.reward_post_text);
		mOtherView = (RelativeLayout)mView.findViewById(R.id.other_layout);
		mOtherLine = mView.findViewById(R.id.other_line);
		mAddLine = mView.findViewById(R.id.add_line);
		brand_line = mView.findViewById(R.id.brand_line);
		postTypeLine = mView.findViewById(R.id.post_type_line);
		mRewardJFLine = mView.findViewById(R.id.award_jf_line);
		mRewardPostLine = mView.findViewById(R.id.reward_post_line);
		mSureView.setOnClickListener(this);
		mCancleView.setOnClickListener(this);
		mAddView.setOnClickListener(this);
		mOtherView.setOnClickListener(this);
		brand_lay.setOnClickListener(this);
		postTypeLay.setOnClickListener(this);
		mRewardJFView.setOnClickListener(this);
		mRewardPostLayout.setOnClickListener(this);
		mView.findViewById(R.id.layout).setOnClickListener(this);
		
	}
	/**
	 * Setters return this, so a popup can be configured in one chained expression before show().
	 */
	public ReportPopupWindow setmSureClickListener(
			SureClickListener mSureClickListener) {
		this.mSureClickListener = mSureClickListener;
		return this;
	}
	public ReportPopupWindow setmIndex(int mIndex) {
		this.mIndex = mIndex;
		return this;
	}
	public ReportPopupWindow setmType(ActionType mType) {
		this.mType = mType;
		return this;
	}
	
	public ReportPopupWindow setSureText(String sureText) {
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
	
	public ReportPopupWindow setOtherText(String otherText) {
		mOtherText.setText(otherText);
		return this;
	}
	
	public ReportPopupWindow setPostTypeText(String postTypeText){
		this.postTypeText.setText(postTypeText);
		return this;
	}
	
	public ReportPopupWindow setBrandText(String brandText){
		brand_text.setText(brandText);
		return this;
	}
	
	public ReportPopupWindow setRewardJFText(String mRewardJFText){
		this.mRewardJFText.setText(mRewardJFText);
		return this;
	}
	public ReportPopupWindow setRewardJFTextColor(int color){
		mRewardJFText.setTextColor(color);
		return this;
	}
	
	
	/**
	 * Each show/hide pair toggles a row and its divider line together, so a hidden row leaves no
	 * stray separator.
	 */
	public void setAddGone(){
		mAddLine.setVisibility(View.GONE);
		mAddView.setVisibility(View.GONE);
	}
	public void setAddVisiable() {
		mAddView.setVisibility(View.VISIBLE);
		mAddLine.setVisibility(View.VISIBLE);
	}
	public void setOtherGone(){
		mOtherView.setVisibility(View.GONE);
		mOtherLine.setVisibility(View.GONE);
	}
	public void setOtherVisiable() {
		mOtherView.setVisibility(View.VISIBLE);
		mOtherLine.setVisibility(View.VISIBLE);
	}
	public void setBrandLayVisiable(){
		brand_lay.setVisibility(View.VISIBLE);
		brand_line.setVisibility(View.VISIBLE);
	}
	public void setBrandLayGone(){
		brand_lay.setVisibility(View.GONE);
		brand_line.setVisibility(View.GONE);
	}
	public void setPostTyeLayGone(){
		postTypeLay.setVisibility(View.GONE);
		postTypeLine.setVisibility(View.GONE);
	}
	public void setPostTyeLayVisiable(){
		postTypeLay.setVisibility(View.VISIBLE);
		postTypeLine.setVisibility(View.VISIBLE);
	}
	public void setRewardJFVisiable(){
		mRewardJFView.setVisibility(View.VISIBLE);
		mRewardJFLine.setVisibility(View.VISIBLE);
	}
	public void setRewardJFGone(){
		mRewardJFView.setVisibility(View.GONE);
		mRewardJFLine.setVisibility(View.GONE);
	}
	public void setRewardPostVisiable(){
		mRewardPostLayout.setVisibility(View.VISIBLE);
		mRewardPostLine.setVisibility(View.VISIBLE);
	}
	public void setRewardPostGone(){
		mRewardPostLayout.setVisibility(View.GONE);
		mRewardPostLine.setVisibility(View.GONE);
	}
	
	/**
	 * Background, outside-touch and focus are reapplied on every show. The popup appears at the
	 * bottom of the anchor's window with no offset.
	 */
	public void show() {
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAtLocation(view,
				Gravity.BOTTOM, 0, 0);
	}

	public void dismiss(){
		if(mPopupWindow!=null){
			mPopupWindow.dismiss();
		}
	};
	@Override
	public void onClick(View v) {
		mPopupWindow.dismiss();
		switch (v.getId()) {
		// Rows other than confirm and add report fixed values: REWARD_POST, POST_TYPE_EXCHANGE,
		// BRAND and REWARD_JF come with index 0, and OTHER comes with index 2.
		case R.id.reward_post_layout:
			if(mSureClickListener != null){
				mSureClickListener.onSureClick(ActionType.REWARD_POST, 0);
			}
			break;
		case R.id.post_type_lay:
			if(mSureClickListener != null){
				mSureClickListener.onSureClick(ActionType.POST_TYPE_EXCHANGE, 0);
			}
			break;
		case R.id.brand_lay:
			if(mSureClickListener != null){
				mSureClickListener.onSureClick(ActionType.BRAND, 0);
			}
			break;
		// The add row depends on the configured type. With DELETE it reports ADD and then
		// RECOMMEND, both with index 1. With REPORT it reports only RECOMMEND with index 1. With
		// any other type, or with no listener, nothing is reported.
		case R.id.add_lay:
			if(mSureClickListener != null && mType == ActionType.DELETE){
				mSureClickListener.onSureClick(ActionType.ADD, 1);
				mSureClickListener.onSureClick(ActionType.RECOMMEND, 1);
			}
			else if (mSureClickListener != null && mType == ActionType.REPORT) {
				mSureClickListener.onSureClick(ActionType.RECOMMEND, 1);
			}
			break;
		// Reports the type and index set through setmType and setmIndex; for example,
		// setmType(DELETE).setmIndex(3) yields onSureClick(DELETE, 3).
		case R.id.sure_layout:
			if(mSureClickListener != null){
				mSureClickListener.onSureClick(mType, mIndex);
			}
			break;
		// Tapping the cancel row or the outer layout only closes the popup; no callback is made.
		case R.id.cancle_lay:
		case R.id.layout:
			dismiss();
			break;
		case R.id.other_layout:
			if(mSureClickListener != null){
				mSureClickListener.onSureClick(ActionType.OTHER, 2);
			}
			break;
		case R.id.award_jf_layout:
			if(mSureClickListener != null){
				mSureClickListener.onSureClick(ActionType.REWARD_JF, 0);
			}
			break;
		default:
			break;
		}
	}
	
}
