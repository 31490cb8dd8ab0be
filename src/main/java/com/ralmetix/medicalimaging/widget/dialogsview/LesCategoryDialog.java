/*
 * Builds two rows with a 1px divider in an untitled dialog three quarters of the screen wide. The
 * listener is set after construction with setReplyDialogListener. Each row dismisses the dialog
 * and then calls its own listener method; with no listener, a tap only closes the dialog.
 */
package com.ralmetix.medicalimaging.widget.dialogsview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Chooser of the case classification: anatomical (解剖分类) or by system (系统分类). The choice is
 * reported to the listener and the dialog closes.
 */
public class LesCategoryDialog extends Dialog {

	public interface LesCategoryhDialogListener {
		void getJiepoCategory();

		void getSystemCategory();
	}

	/**
	 * Optional; it can be set or replaced at any time before a tap, since the rows read it when
	 * clicked.
	 */
	private LesCategoryhDialogListener mListener;

	public LesCategoryDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float d = context.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.addView(item(context, "解剖分类", d, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.getJiepoCategory();
				}
			}
		}));
		View line = new View(context);
		line.setBackgroundColor(0xFFE5E5E5);
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		root.addView(item(context, "系统分类", d, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.getSystemCategory();
				}
			}
		}));
		setContentView(root);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Shared row builder, also used by ClassifyDialog: centred 16sp text with a minimum height of
	 * 50dp (150px at density 3) and the given click listener.
	 */
	static TextView item(Context context, String text, float d, View.OnClickListener l) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setTextColor(0xFF333333);
		tv.setGravity(Gravity.CENTER);
		tv.setMinHeight((int) (50 * d));
		tv.setOnClickListener(l);
		return tv;
	}

	public void setReplyDialogListener(LesCategoryhDialogListener listener) {
		this.mListener = listener;
	}
}
