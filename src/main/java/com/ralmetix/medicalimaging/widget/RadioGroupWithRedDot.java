/*
 * Makes RadioButtons anywhere in its subtree behave as one group. hookButtons walks the subtree
 * when inflation finishes and for each added direct child, giving every button an id and the
 * shared child listener. When a button becomes checked, setCheckedId unchecks every other button
 * in the subtree and calls the listener if the id changed. mProtectFromCheckedChange keeps the
 * group's own setChecked calls from re-entering that listener.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit inside nested layouts (each next to its red dot). It
 * keeps one button checked across all of them and reports the checked button's id.
 */
public class RadioGroupWithRedDot extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(int checkedId);
	}

	private int mCheckedId = View.NO_ID;
	/**
	 * True while the group itself changes button states, so the child listener ignores those
	 * changes.
	 */
	private boolean mProtectFromCheckedChange;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecks are ignored; only a button becoming checked sets the group's new id.
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			setCheckedId(buttonView.getId());
		}
	};

	public RadioGroupWithRedDot(Context context) {
		super(context);
	}

	public RadioGroupWithRedDot(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		hookButtons(this);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		hookButtons(child);
	}

	private void hookButtons(View v) {
		if (v instanceof RadioButton) {
			RadioButton rb = (RadioButton) v;
			// A generated id keeps each button distinct, which uncheckOthers and
			// getCheckedRadioButtonId rely on.
			if (rb.getId() == View.NO_ID) {
				rb.setId(View.generateViewId());
			}
			rb.setOnCheckedChangeListener(mChildListener);
			// The first checked button found in the walk becomes the initial selection, without a
			// listener call.
			if (rb.isChecked() && mCheckedId == View.NO_ID) {
				mCheckedId = rb.getId();
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				hookButtons(g.getChildAt(i));
			}
		}
	}

	private void uncheckOthers(View v, int keepId) {
		if (v instanceof RadioButton) {
			if (v.getId() != keepId && ((RadioButton) v).isChecked()) {
				((RadioButton) v).setChecked(false);
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				uncheckOthers(g.getChildAt(i), keepId);
			}
		}
	}

	private void setCheckedId(int id) {
		mProtectFromCheckedChange = true;
		uncheckOthers(this, id);
		mProtectFromCheckedChange = false;
		// The listener is told only when the id differs, so re-checking the current button is
		// silent.
		boolean changed = id != mCheckedId;
		mCheckedId = id;
		if (changed && mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(id);
		}
	}

	/** Checks the RadioButton with this id (unchecking the others). */
	public void check(int id) {
		// findViewById searches the whole subtree, so nested buttons can be checked by id; an id
		// that is not a RadioButton is still stored as mCheckedId.
		View v = findViewById(id);
		if (v instanceof RadioButton) {
			mProtectFromCheckedChange = true;
			((RadioButton) v).setChecked(true);
			mProtectFromCheckedChange = false;
		}
		setCheckedId(id);
	}

	public int getCheckedRadioButtonId() {
		return mCheckedId;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}
}
