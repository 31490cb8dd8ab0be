/*
 * Builds the menu in code as 50dp rows styled by AuthorityPopupWindow.row, inside a focusable
 * PopupWindow. Each action row dismisses the window first and then reports its ActionType; the
 * cancel row only dismisses and reports nothing. show places the sheet at the bottom of the
 * anchor's window.
 */
package com.ralmetix.medicalimaging.widget.dialogsview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The long-press menu of a chat picture, at the bottom of the screen: forward, save, all pictures,
 * cancel. The chosen action goes to the MenuClickListener.
 */
public class ImageMenuPopupWindow {

	public enum ActionType {
		FORWARDS, SAVE, ALL_IMAGE
	}

	public interface MenuClickListener {
		void onMenuClick(ActionType actionType);
	}

	private final View mAnchor;
	private final PopupWindow mPopupWindow;
	private MenuClickListener mMenuClickListener;

	public ImageMenuPopupWindow(Context context, View anchor) {
		mAnchor = anchor;
		float d = context.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFF2F2F2);
		addRow(root, context, "发送给朋友", ActionType.FORWARDS, d);
		addRow(root, context, "保存图片", ActionType.SAVE, d);
		addRow(root, context, "全部图片", ActionType.ALL_IMAGE, d);
		TextView cancel = AuthorityPopupWindow.row(context, "取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * d));
		lp.topMargin = (int) (6 * d);
		root.addView(cancel, lp);
		mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setOutsideTouchable(true);
	}

	/**
	 * The type parameter is final so each row's click listener keeps its own action. The 1-pixel
	 * bottom margin shows the grey root background as a divider between rows.
	 */
	private void addRow(LinearLayout root, Context context, String text, final ActionType type, float d) {
		TextView tv = AuthorityPopupWindow.row(context, text);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				// Without a listener, a tap only closes the menu.
				if (mMenuClickListener != null) {
					mMenuClickListener.onMenuClick(type);
				}
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * d));
		lp.bottomMargin = 1;
		root.addView(tv, lp);
	}

	public void setmMenuClickListener(MenuClickListener listener) {
		this.mMenuClickListener = listener;
	}

	public void show() {
		// Skipped while the anchor is not attached to a window, because it has no window token
		// then.
		if (mAnchor != null && mAnchor.getWindowToken() != null) {
			mPopupWindow.showAtLocation(mAnchor, Gravity.BOTTOM, 0, 0);
		}
	}
}
