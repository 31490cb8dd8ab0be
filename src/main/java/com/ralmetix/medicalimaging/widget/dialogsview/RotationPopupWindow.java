/*
 * Toggles a rotation menu that is already part of the activity's layout and reports left or right
 * taps to a RotationChangeListener. The activity's content must contain the menu and both arrow
 * views before construction, because the constructor looks them up there at once.
 */
package com.ralmetix.medicalimaging.widget.dialogsview;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ralmetix.medicalimaging.R;

public class RotationPopupWindow implements View.OnClickListener {
	View mView;
	ImageView leftRoration, rightRoration;
	/**
	 * Codes passed to rotaionChange: 0 for a left tap and 1 for a right tap.
	 */
	private final int LEFT = 0x0000000;
	private final int RIGHT = 0x0000001;
	View view;

	public RotationPopupWindow(Activity activity, View view) {
		super();
		this.view = view;
		mView = activity.findViewById(R.id.roration_menu_layout);
		leftRoration = (ImageView) activity
				.findViewById(R.id.iv_left_rotation);
		rightRoration = (ImageView) activity
				.findViewById(R.id.iv_right_rotation);
		leftRoration.setOnClickListener(this);
		rightRoration.setOnClickListener(this);

	}

	public interface RotationChangeListener {
		void rotaionChange(int type);
	}

	RotationChangeListener rotationChangeListener;

	public void setRotationChangeListener(
			RotationChangeListener rotationChangeListener) {
		this.rotationChangeListener = rotationChangeListener;
	}

	/**
	 * Shows the passed-in view and the menu together; dismiss() hides both.
	 */
	public void show() {
		view.setVisibility(View.VISIBLE);
		mView.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		view.setVisibility(View.GONE);
		mView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_rotation:
			rotationChangeListener.rotaionChange(LEFT);
			break;
		case R.id.iv_right_rotation:
			rotationChangeListener.rotaionChange(RIGHT);
			break;

		default:
			break;
		}
	}

}
