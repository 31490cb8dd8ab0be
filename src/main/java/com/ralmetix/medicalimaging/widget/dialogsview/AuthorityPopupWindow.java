/*
 * Builds the sheet in code as a vertical list of full-width rows over a grey background, inside a
 * focusable PopupWindow shown at the bottom of the anchor's window. Every action row goes through
 * fire, which dismisses the window and then passes an ActionType to the listener; the cancel row
 * only dismisses. The caller sets the texts, the sure row's type and the row visibility before
 * calling show. The reward and edit-case rows start hidden; the sure and other rows start visible.
 */
package com.ralmetix.medicalimaging.widget.dialogsview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The action sheet of the moderation actions on a post or comment, shown at the bottom of the
 * screen. Rows: the "sure" row (its text set by the caller; reports the type set with setmType),
 * the "other" row (delete by default; reports DELETE), the reward-points row (reports REWARD_JF),
 * the edit-case row (reports XIUGAIBINGLI) and a cancel row. The caller shows or hides each row.
 */
public class AuthorityPopupWindow {

	/**
	 * CATEGORY, CHOOSE and CANCEL reach the listener only through the sure row, after being passed
	 * to setmType; no row sends them directly.
	 */
	public enum ActionType {
		DELETE, CATEGORY, CHOOSE, CANCEL, REWARD_JF, XIUGAIBINGLI
	}

	public interface AuthorityClickListener {
		void onAuthorityClick(ActionType actionType);
	}

	private final View mAnchor;
	private final PopupWindow mPopupWindow;
	private final TextView mSureView;
	private final TextView mOtherView;
	private final TextView mAwardJFView;
	private final TextView mXiuGaiBingLiView;
	private AuthorityClickListener mSureClickListener;
	/**
	 * What the sure row reports; it is null until setmType is called, and the listener then
	 * receives null.
	 */
	private ActionType mType;

	public AuthorityPopupWindow(Context context, View anchor) {
		mAnchor = anchor;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFF2F2F2);

		mSureView = row(context, "确定");
		mSureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fire(mType);
			}
		});
		mOtherView = row(context, "删除");
		mOtherView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fire(ActionType.DELETE);
			}
		});
		mAwardJFView = row(context, "奖励积分");
		mAwardJFView.setVisibility(View.GONE);
		mAwardJFView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fire(ActionType.REWARD_JF);
			}
		});
		mXiuGaiBingLiView = row(context, "补充病例");
		mXiuGaiBingLiView.setVisibility(View.GONE);
		mXiuGaiBingLiView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fire(ActionType.XIUGAIBINGLI);
			}
		});
		TextView cancel = row(context, "取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		// Row heights are 50dp converted to pixels, which is 150px at density 3.
		float d = context.getResources().getDisplayMetrics().density;
		LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * d));
		// The 1-pixel gap below each row lets the grey root background show as a divider; each row
		// gets its own params object copied from rowLp.
		rowLp.bottomMargin = 1;
		root.addView(mSureView, new LinearLayout.LayoutParams(rowLp));
		root.addView(mOtherView, new LinearLayout.LayoutParams(rowLp));
		root.addView(mAwardJFView, new LinearLayout.LayoutParams(rowLp));
		root.addView(mXiuGaiBingLiView, new LinearLayout.LayoutParams(rowLp));
		LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * d));
		// A 6dp grey band separates the cancel row from the action rows.
		cancelLp.topMargin = (int) (6 * d);
		root.addView(cancel, cancelLp);

		mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Transparent so only the rows' own colours show; together with setOutsideTouchable, a tap
		// outside the sheet dismisses it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setOutsideTouchable(true);
	}

	/**
	 * Shared row style, also used by ImageMenuPopupWindow. It sets no height; the caller's layout
	 * params give the 50dp.
	 */
	static TextView row(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setTextColor(0xFF333333);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(Color.WHITE);
		return tv;
	}

	/**
	 * Dismisses before calling the listener, so a listener that opens another window starts with
	 * this sheet already closed. Nothing is reported when no listener is set.
	 */
	private void fire(ActionType type) {
		mPopupWindow.dismiss();
		if (mSureClickListener != null) {
			mSureClickListener.onAuthorityClick(type);
		}
	}

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public AuthorityPopupWindow setmSureClickListener(AuthorityClickListener listener) {
		this.mSureClickListener = listener;
		return this;
	}

	public void setmType(ActionType type) {
		this.mType = type;
	}

	public void setSureText(String text) {
		mSureView.setText(text);
	}

	public void setOtherText(String text) {
		mOtherView.setText(text);
	}

	public void setAwardJFText(String text) {
		mAwardJFView.setText(text);
	}

	public void setSureLayVisibility() {
		mSureView.setVisibility(View.VISIBLE);
	}

	public void setSureLayGone() {
		mSureView.setVisibility(View.GONE);
	}

	public void setOtherLayVisible() {
		mOtherView.setVisibility(View.VISIBLE);
	}

	public void setOtherLayGone() {
		mOtherView.setVisibility(View.GONE);
	}

	public void setAwardJFLayVisible() {
		mAwardJFView.setVisibility(View.VISIBLE);
	}

	public void setAwardJFLayGone() {
		mAwardJFView.setVisibility(View.GONE);
	}

	/** Shows the edit-case row. */
	public void showXiuGaiBingLi() {
		mXiuGaiBingLiView.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing while the anchor has no window token, that is, before it is attached to a
	 * window, because the popup needs that token to be shown.
	 */
	public void show() {
		if (mAnchor != null && mAnchor.getWindowToken() != null) {
			mPopupWindow.showAtLocation(mAnchor, Gravity.BOTTOM, 0, 0);
		}
	}
}
