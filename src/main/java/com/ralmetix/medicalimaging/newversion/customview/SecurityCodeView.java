/*
 * Collects a numeric code through a hidden EditText that lies under a row of six TextView boxes.
 * Tapping the row focuses the field and asks for the soft keyboard. After each text change, a
 * TextWatcher copies the characters into the boxes, one per box. It then compares the new length
 * with mLastLength to decide which listener call to make, if any. mLastLength is the only state
 * kept between changes.
 */
package com.ralmetix.medicalimaging.newversion.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The SMS code input: six boxes, one digit each, fed from a hidden field. When the sixth digit is
 * typed the listener's inputComplete() is called; deleting a digit calls deleteContent(true).
 */
public class SecurityCodeView extends FrameLayout {

	private static final int CODE_LENGTH = 6;

	public interface InputCompleteListener {
		void inputComplete();

		void deleteContent(boolean isDelete);
	}

	private final EditText mEditText;
	private final TextView[] mBoxes = new TextView[CODE_LENGTH];
	private InputCompleteListener mListener;
	private int mLastLength;

	public SecurityCodeView(Context context) {
		this(context, null);
	}

	public SecurityCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = getResources().getDisplayMetrics().density;
		mEditText = new EditText(context);
		mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The length filter keeps at most six characters, so the completion check can test for
		// exactly six.
		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(CODE_LENGTH) });
		// Transparent text, no cursor and no background hide the field, while it still takes the
		// typed digits.
		mEditText.setTextColor(Color.TRANSPARENT);
		mEditText.setCursorVisible(false);
		mEditText.setBackgroundDrawable(null);
		addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < CODE_LENGTH; i++) {
			TextView box = new TextView(context);
			box.setGravity(Gravity.CENTER);
			box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			box.setTextColor(0xFF333333);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.WHITE);
			// The stroke is at least one pixel: at density 0.75 the cast gives 0, which is raised
			// to 1.
			bg.setStroke(Math.max(1, (int) d), 0xFFCCCCCC);
			bg.setCornerRadius(4 * d);
			box.setBackgroundDrawable(bg);
			// Zero width with weight 1 splits the row's width equally among the six boxes.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
			lp.leftMargin = lp.rightMargin = (int) (4 * d);
			row.addView(box, lp);
			mBoxes[i] = box;
		}
		row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditText.requestFocus();
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
		// The row is added after the field, so it is drawn on top and gets the taps.
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String code = s.toString();
				for (int i = 0; i < CODE_LENGTH; i++) {
					// For "123", the first three boxes show 1, 2 and 3 and the last three are
					// cleared.
					mBoxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
				}
				if (mListener != null) {
					// A text shorter than before always counts as a deletion; otherwise reaching
					// six characters reports completion. So going from 5 to 6 characters calls
					// inputComplete, and going from 6 to 5 calls deleteContent(true).
					if (code.length() < mLastLength) {
						mListener.deleteContent(true);
					} else if (code.length() == CODE_LENGTH) {
						mListener.inputComplete();
					}
				}
				// Updated even without a listener, so a listener set later compares against the
				// current length.
				mLastLength = code.length();
			}
		});
	}

	public void setInputCompleteListener(InputCompleteListener listener) {
		this.mListener = listener;
	}

	/** The digits entered so far. */
	public String getEditContent() {
		return mEditText.getText().toString();
	}
}
