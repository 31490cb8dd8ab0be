/*
 * Reads the stored display mode and post type when the dialog is built and preselects them in two
 * radio groups whose buttons carry their values as tags. Only the confirm button writes anything:
 * it reads the checked tags back, stores them, broadcasts locally and closes. Closing the dialog
 * any other way leaves the stored filter unchanged.
 */
package com.ralmetix.medicalimaging.widget.dialogsview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;

/**
 * The filter of the discuss tab: display mode (normal 0 / professional 1) and post type (0 all, or
 * one of the post types). "确定" stores both (Constants.COMMUNITY_DISPLAY_TYPE,
 * Constants.COMMUNITY_TYPE_FILTER) and broadcasts Constants.COMMUNITY_FILTER_LOAD so the tab reloads.
 */
public class CommunityFilterDialog extends Dialog {

	private static final String[] DISPLAY_NAMES = { "普通模式", "专业模式" };
	/**
	 * Parallel to TYPE_NAMES: value i is stored when name i is chosen, so both arrays must keep
	 * the same length and order. 2 is not among the values.
	 */
	private static final int[] TYPE_VALUES = { 0, 1, 3, 4, 5 };
	private static final String[] TYPE_NAMES = { "全部", "病例分享", "互助", "问答", "投票" };

	private final RadioGroup mDisplayGroup;
	private final RadioGroup mTypeGroup;

	public CommunityFilterDialog(final Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float d = context.getResources().getDisplayMetrics().density;
		int pad = (int) (16 * d);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);

		root.addView(label(context, "显示模式"));
		// The stored value is cast to Integer, with 0 used when nothing is stored yet.
		int displayType = (Integer) SpDefaultUtil.get(Constants.COMMUNITY_DISPLAY_TYPE, 0);
		mDisplayGroup = group(context, DISPLAY_NAMES, new int[] { 0, 1 }, displayType);
		root.addView(mDisplayGroup);

		root.addView(label(context, "帖子类型"));
		int type = (Integer) SpDefaultUtil.get(Constants.COMMUNITY_TYPE_FILTER, 0);
		mTypeGroup = group(context, TYPE_NAMES, TYPE_VALUES, type);
		root.addView(mTypeGroup);

		TextView ok = new TextView(context);
		ok.setText("确定");
		ok.setTextColor(Color.WHITE);
		ok.setBackgroundColor(0xFF2A8CFF);
		ok.setGravity(Gravity.CENTER);
		ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (42 * d));
		lp.topMargin = pad;
		root.addView(ok, lp);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are stored before the broadcast, so a receiver that reads them gets
				// the new choice.
				SpDefaultUtil.put(Constants.COMMUNITY_DISPLAY_TYPE, checkedValue(mDisplayGroup));
				SpDefaultUtil.put(Constants.COMMUNITY_TYPE_FILTER, checkedValue(mTypeGroup));
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Constants.COMMUNITY_FILTER_LOAD));
				dismiss();
			}
		});

		setContentView(root);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	private static TextView label(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(0xFF999999);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tv.setPadding(0, (int) (8 * context.getResources().getDisplayMetrics().density), 0, 0);
		return tv;
	}

	/**
	 * Builds one button per name, with its value as the tag, and checks the button whose value
	 * equals checked. If none matches, the first button is checked; for example, a stored type 2
	 * shows 全部 and is saved back as 0 on confirm.
	 */
	private static RadioGroup group(Context context, String[] names, int[] values, int checked) {
		RadioGroup g = new RadioGroup(context);
		g.setOrientation(RadioGroup.VERTICAL);
		for (int i = 0; i < names.length; i++) {
			RadioButton rb = new RadioButton(context);
			// RadioGroup.check works by view id, so every button needs a unique id.
			rb.setId(View.generateViewId());
			rb.setText(names[i]);
			rb.setTag(values[i]);
			g.addView(rb);
			if (values[i] == checked) {
				g.check(rb.getId());
			}
		}
		if (g.getCheckedRadioButtonId() == View.NO_ID && g.getChildCount() > 0) {
			g.check(g.getChildAt(0).getId());
		}
		return g;
	}

	/**
	 * Reads the tag of the checked button, or returns 0 when no button is checked.
	 */
	private static int checkedValue(RadioGroup g) {
		View v = g.findViewById(g.getCheckedRadioButtonId());
		return v == null ? 0 : (Integer) v.getTag();
	}
}
