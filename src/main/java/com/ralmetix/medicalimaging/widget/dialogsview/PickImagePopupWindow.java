/*
 * Builds, in code, a bottom sheet of tappable rows (one per SelectType) followed by a separate
 * cancel row, and wraps it in a PopupWindow that fills the screen width. Each SelectType row
 * closes the sheet and then reports its type to the listener; the cancel row only closes it. The
 * listener and setExpertViewGone may be called before show(). show() anchors the sheet to the
 * bottom of the activity's decor view, and only does so while that view is attached to a window.
 */
package com.ralmetix.medicalimaging.widget.dialogsview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The sheet for adding pictures, at the bottom of the screen: take a photo, pick from the album,
 * or (unless hidden) post to an expert. The choice goes to the TypeSelectedListener.
 */
public class PickImagePopupWindow {

	public enum SelectType {
		TAKE_PHOTO, SELECT_FROM_ALBUM, EXPERT
	}

	public interface TypeSelectedListener {
		void typeSelected(SelectType selectType);
	}

	private final Activity mActivity;
	private final PopupWindow mPopupWindow;
	private final TextView mExpertView;
	private TypeSelectedListener mTypeSelectedListener;

	public PickImagePopupWindow(Activity activity) {
		mActivity = activity;
		// The density converts dp to pixels: at density 3, a 50dp row is 150 px tall.
		float d = activity.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFF2F2F2);
		addRow(root, "拍照", SelectType.TAKE_PHOTO, d);
		addRow(root, "从相册选择", SelectType.SELECT_FROM_ALBUM, d);
		// The expert row is kept in a field so setExpertViewGone can remove it from the layout
		// later.
		mExpertView = addRow(root, "专家会诊", SelectType.EXPERT, d);
		TextView cancel = AuthorityPopupWindow.row(activity, "取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * d));
		// The 6dp top margin leaves a strip of the grey root background between the choices and
		// the cancel row.
		lp.topMargin = (int) (6 * d);
		root.addView(cancel, lp);
		// A focusable PopupWindow given a background drawable and made outside-touchable closes on
		// Back or on a tap outside it, without reporting any type.
		mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setOutsideTouchable(true);
	}

	private TextView addRow(LinearLayout root, String text, final SelectType type, float d) {
		TextView tv = AuthorityPopupWindow.row(mActivity, text);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet closes before the listener runs, and with no listener set a tap only
				// closes the sheet.
				mPopupWindow.dismiss();
				if (mTypeSelectedListener != null) {
					mTypeSelectedListener.typeSelected(type);
				}
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * d));
		// This is a 1-pixel gap, not dp, through which the grey root background shows as a divider
		// line between rows.
		lp.bottomMargin = 1;
		root.addView(tv, lp);
		return tv;
	}

	public void setmTypeSelectedListener(TypeSelectedListener listener) {
		this.mTypeSelectedListener = listener;
	}

	/** Hides the "post to an expert" row. */
	public void setExpertViewGone() {
		mExpertView.setVisibility(View.GONE);
	}

	public void show() {
		// The sheet is not shown while the activity is finishing or before the decor view has a
		// window token, since showAtLocation needs an attached window.
		if (mActivity.isFinishing()) {
			return;
		}
		View anchor = mActivity.getWindow().getDecorView();
		if (anchor.getWindowToken() != null) {
			mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		}
	}
}
