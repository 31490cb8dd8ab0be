/*
 * Text-color toolbar that reuses the activity's paint_menu_layout container, showing and hiding it
 * by visibility. Each of five color tiles reports a fixed integer code to the listener.
 */
package com.ralmetix.medicalimaging.widget.cropview;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralmetix.medicalimaging.R;

public class TextOperationPopUpWindow implements View.OnClickListener {

	View mView;
	RelativeLayout rl_pink;
	RelativeLayout rl_white;
	RelativeLayout rl_yellow;
	RelativeLayout rl_lightblue;
	RelativeLayout rl_black;
	Activity mContext;
	View view;
	DrawOperationListener mTextOperationListener;

	public TextOperationPopUpWindow(Activity context, View view) {
		this.mContext = context;
		this.view = view;
		initUI();
	}

	private void initUI() {
		mView = mContext.findViewById(R.id.paint_menu_layout);
		rl_black = (RelativeLayout) mContext.findViewById(R.id.rl_black);
		rl_white = (RelativeLayout) mContext.findViewById(R.id.rl_white);
		rl_lightblue = (RelativeLayout) mContext.findViewById(R.id.rl_lightblue);
		rl_pink = (RelativeLayout) mContext.findViewById(R.id.rl_pink);
		rl_yellow = (RelativeLayout) mContext.findViewById(R.id.rl_yellow);

		rl_black.setOnClickListener(this);
		rl_white.setOnClickListener(this);
		rl_lightblue.setOnClickListener(this);
		rl_pink.setOnClickListener(this);
		rl_yellow.setOnClickListener(this);
	}

	public void setmTextOperationListener(DrawOperationListener mTextOperationListener) {
		this.mTextOperationListener = mTextOperationListener;
	}

	/**
	 * Toggles the same paint_menu_layout view that DrawOperationPopUpWindow controls, so either
	 * class's dismiss hides the shared container.
	 */
	public void show() {

		mView.setVisibility(View.VISIBLE);

	}

	public void dismiss() {
		mView.setVisibility(View.GONE);
	}

	public interface DrawOperationListener {
		void color(int color);
	}

	/**
	 * The white, black, yellow, pink and light blue tiles send the codes 1, 4, 8, 16 and 32. The
	 * listener is called without a null check, so setmTextOperationListener must run before any
	 * tile can be tapped.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_white:
			mTextOperationListener.color(1);
			break;

		case R.id.rl_black:
			mTextOperationListener.color(4);
			break;

		case R.id.rl_yellow:
			mTextOperationListener.color(8);
			break;

		case R.id.rl_pink:
			mTextOperationListener.color(16);
			break;

		case R.id.rl_lightblue:
			mTextOperationListener.color(32);
			break;

		default:
			break;
		}
	}

}
