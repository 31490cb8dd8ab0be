/*
 * Controls the paint toolbar inside the hosting activity's layout, showing and hiding it by
 * visibility rather than in a separate window. Clicks on the undo, redo and clear labels or their
 * icons go to a DrawOperationListener. After each click the labels and icons are recolored from
 * the activity's undo and redo state. The color label and preview swatch open one shared
 * ColorPickerDialog, whose choice goes to the listener and onto the swatch. The activity passed in
 * must be a DecorateImageActivity that already contains the toolbar views.
 */
package com.ralmetix.medicalimaging.widget.cropview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.widget.ColorPickerDialog;

public class DrawOperationPopUpWindow implements View.OnClickListener, ColorPickerDialog.OnColorChangedListener  {

	View mView;
	TextView undo;
	TextView redo;
	TextView clear;
	TextView color;
	public ImageView iv_undo;
	public ImageView iv_redo;
	public ImageView iv_clear;
	Activity mContext;
	View view;
	DrawOperationListener mDrawOperationListener;
	ColorPickerDialog mColorDialog;
	TextView tv_showpaintcolor;

	public DrawOperationPopUpWindow(Activity context, View view) {
		this.mContext = context;
		this.view = view;
		initUI();
	}

	private void initUI() {
		mView = mContext.findViewById(R.id.paint_menu_layout);
		undo = (TextView) mContext.findViewById(R.id.undo_text);
		redo = (TextView) mContext.findViewById(R.id.redo_text);
		clear = (TextView) mContext.findViewById(R.id.clear_text);
		color = (TextView) mContext.findViewById(R.id.color_text);
		iv_undo = (ImageView) mContext.findViewById(R.id.iv_undo);
		iv_redo = (ImageView) mContext.findViewById(R.id.iv_redo);
		iv_clear = (ImageView) mContext.findViewById(R.id.iv_clear);
		tv_showpaintcolor = (TextView) mContext.findViewById(R.id.tv_showpaintcolor);
		// 画笔颜色预览为正方形，边长为屏幕宽度的1/20
		ViewGroup.LayoutParams lp1 = tv_showpaintcolor.getLayoutParams();
		// For example, a 1080 px wide screen gives a 54 x 54 px swatch.
		lp1.width = ScreenUtils.getScreenWidth(mContext) /20;
		lp1.height = lp1.width;
		tv_showpaintcolor.setLayoutParams(lp1);

		undo.setOnClickListener(this);
		redo.setOnClickListener(this);
		clear.setOnClickListener(this);
		color.setOnClickListener(this);
		iv_undo.setOnClickListener(this);
		iv_redo.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
		tv_showpaintcolor.setOnClickListener(this);
	}

	public void setmDrawOperationListener(
			DrawOperationListener mDrawOperationListener) {
		this.mDrawOperationListener = mDrawOperationListener;
	}

	/**
	 * Recolors undo and redo on every show, so the toolbar reflects the activity's current undo
	 * and redo state when it appears.
	 */
	public void show() {

		mView.setVisibility(View.VISIBLE);
		changeUndoAndRedoTextColor();

	}

	public void dismiss() {
		mView.setVisibility(View.GONE);
	}

	/**
	 * Each action has a text target and an icon target with identical handling; recoloring runs
	 * even when no listener is set.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_undo:
			if (mDrawOperationListener != null) {
				mDrawOperationListener.undo();
			}
			changeUndoAndRedoTextColor();
			break;
		case R.id.tv_showpaintcolor:
			showColorPicker();
			break;
		case R.id.undo_text:
			if (mDrawOperationListener != null) {
				mDrawOperationListener.undo();
			}
			changeUndoAndRedoTextColor();
			break;
		case R.id.iv_redo:
			if (mDrawOperationListener != null) {
				mDrawOperationListener.redo();
			}
			changeUndoAndRedoTextColor();
			break;
		case R.id.redo_text:
			if (mDrawOperationListener != null) {
				mDrawOperationListener.redo();
			}
			changeUndoAndRedoTextColor();
			break;
		case R.id.iv_clear:
			if (mDrawOperationListener != null) {
				mDrawOperationListener.clear();
			}
			changeUndoAndRedoTextColor();
			break;
		case R.id.clear_text:
			if (mDrawOperationListener != null) {
				mDrawOperationListener.clear();
			}
			changeUndoAndRedoTextColor();
			break;
		case R.id.color_text:
			showColorPicker();
			break;
		}
	}

	/**
	 * Created once on first use with red as its initial color, then reused for every later
	 * opening.
	 */
	private void showColorPicker() {
		if(mColorDialog == null){
			mColorDialog = new ColorPickerDialog(mContext, this,R.style.signTipDialog);
			mColorDialog.setmInitialColor(mContext.getResources().getColor(R.color.Red));
		}
		mColorDialog.show();
	}

	/**
	 * Dark gray text and the active selector mark an action as available, while light gray text
	 * and the grey icon mark it unavailable. Casts mContext, so any other Activity type throws
	 * ClassCastException.
	 */
	public void changeUndoAndRedoTextColor() {
		if(((DecorateImageActivity)mContext).hasRedoPaint()){
			redo.setTextColor(mContext.getResources().getColor(R.color.GrayDark));
			iv_redo.setBackgroundResource(R.drawable.c0_drawingboard_redo_selector);
		}else{
			redo.setTextColor(mContext.getResources().getColor(R.color.GrayLight));
			iv_redo.setBackgroundResource(R.drawable.draw_redo_l_grey);
		}
		if(((DecorateImageActivity)mContext).hasUndoPaint()){
			undo.setTextColor(mContext.getResources().getColor(R.color.GrayDark));
			iv_undo.setBackgroundResource(R.drawable.c0_drawingboard_undo_selector);
		}else{
			undo.setTextColor(mContext.getResources().getColor(R.color.GrayLight));
			iv_undo.setBackgroundResource(R.drawable.draw_undo_l_grey);
		}
		
	}

	/**
	 * color receives the picker's color int, the same value painted onto the swatch.
	 */
	public interface DrawOperationListener {
		void undo();

		void redo();

		void clear();

		void color(int color);
	}

	@Override
	public void colorChanged(int color) {
		if (mDrawOperationListener != null) {
			mDrawOperationListener.color(color);
			tv_showpaintcolor.setBackgroundColor(color);
		}
	}
	
}
