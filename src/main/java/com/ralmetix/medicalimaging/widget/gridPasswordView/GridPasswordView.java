/*
 * Stacks a hidden numeric EditText under a row of six display boxes. Taps on the row focus that
 * field and raise the soft keyboard, and every edit runs the text watcher. The watcher redraws all
 * six boxes from the current text and passes the text to the listener. Clearing goes through the
 * same watcher, so the boxes and the listener stay in step with the field.
 */
package com.ralmetix.medicalimaging.widget.gridPasswordView;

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
 * A row of six boxes for a numeric payment password: digits are typed into a hidden field and each
 * box shows a dot for a digit entered. The listener hears every change and the full password once
 * all six digits are in.
 */
public class GridPasswordView extends FrameLayout {

	private static final int PASSWORD_LENGTH = 6;

	public interface OnPasswordChangedListener {
		/** The password so far, after each change. */
		void onTextChanged(String psw);

		/** The whole password, once all digits are entered. */
		void onInputFinish(String psw);
	}

	private final EditText mInput;
	private final TextView[] mBoxes = new TextView[PASSWORD_LENGTH];
	private OnPasswordChangedListener mListener;

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = getResources().getDisplayMetrics().density;

		mInput = new EditText(context);
		// The numeric password input type asks for a digit keyboard, and the LengthFilter drops
		// anything typed past the sixth character.
		mInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		mInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		mInput.setCursorVisible(false);
		// Transparent text, no cursor, no background and no long-click keep the field invisible
		// under the boxes and without a paste menu, while it still takes the key input.
		mInput.setTextColor(Color.TRANSPARENT);
		mInput.setBackgroundDrawable(null);
		mInput.setLongClickable(false);
		// The field is added first and the box row second, so the row draws on top of it and
		// catches the taps.
		addView(mInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		GradientDrawable frame = new GradientDrawable();
		frame.setColor(Color.WHITE);
		// The stroke is at least 1 px; at density 0.75, (int) d is 0 and Math.max keeps it at 1.
		frame.setStroke(Math.max(1, (int) d), 0xFFCCCCCC);
		row.setBackgroundDrawable(frame);
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(0xFFCCCCCC);
				// A divider goes before every box except the first, giving 5 lines between 6
				// boxes.
				row.addView(line, new LinearLayout.LayoutParams(Math.max(1, (int) d), LayoutParams.MATCH_PARENT));
			}
			TextView box = new TextView(context);
			box.setGravity(Gravity.CENTER);
			box.setTextColor(0xFF333333);
			box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			mBoxes[i] = box;
			// Zero width with weight 1 gives each of the six boxes an equal share of the row.
			row.addView(box, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mInput.requestFocus();
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String psw = s.toString();
				for (int i = 0; i < PASSWORD_LENGTH; i++) {
					// Every box is rewritten on each change: with "123", boxes 0 to 2 show a dot
					// and boxes 3 to 5 are blanked.
					mBoxes[i].setText(i < psw.length() ? "\u25CF" : "");
				}
				if (mListener != null) {
					mListener.onTextChanged(psw);
					// onInputFinish follows onTextChanged only when the length is exactly 6, and
					// it fires again each time the text returns to 6 digits after an edit.
					if (psw.length() == PASSWORD_LENGTH) {
						mListener.onInputFinish(psw);
					}
				}
			}
		});
		mInput.requestFocus();
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.mListener = listener;
	}

	public void clearPassword() {
		// Setting empty text runs the watcher, which blanks all boxes and calls onTextChanged with
		// "".
		mInput.setText("");
	}
}
