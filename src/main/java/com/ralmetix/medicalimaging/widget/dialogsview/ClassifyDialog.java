/*
 * Builds a list of three rows in code, each made by LesCategoryDialog.item and separated by 1px
 * lines, in an untitled dialog three quarters of the screen wide. A tap dismisses the dialog first
 * and then reports the row's id.
 */
package com.ralmetix.medicalimaging.widget.dialogsview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * Chooser of the disease classification: 1 anatomical (解剖分类), 2 by system (系统分类),
 * 3 by department (科室分类). The chosen id goes to the ClassifyInterface and the dialog closes.
 */
public class ClassifyDialog extends Dialog {

	public interface ClassifyInterface {
		void onClassificationSelected(int classifyId);
	}

	public ClassifyDialog(Context context, final ClassifyInterface classifyInterface) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float d = context.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		String[] names = { "解剖分类", "系统分类", "科室分类" };
		for (int i = 0; i < names.length; i++) {
			// Ids are position plus one, so the order of names fixes the ids: index 0 gives 1 and
			// index 2 gives 3. The variable is final so the click listener can capture it.
			final int id = i + 1;
			// A divider goes before every row except the first.
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(0xFFE5E5E5);
				root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			root.addView(LesCategoryDialog.item(context, names[i], d, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (classifyInterface != null) {
						classifyInterface.onClassificationSelected(id);
					}
				}
			}));
		}
		setContentView(root);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// The width is three quarters of the screen, for example 810px on a 1080px screen; the
			// height wraps the rows.
			window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
}
