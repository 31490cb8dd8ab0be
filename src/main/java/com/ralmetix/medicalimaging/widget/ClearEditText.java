/*
 * Adds a tap-to-clear icon as the right compound drawable of an edit field. The icon is kept in
 * mClearDrawable and swapped in or out by setClearIconVisible. Focus changes and text changes
 * decide when it shows, and a touch release over its area empties the text.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An EditText with a clear button at its right end. The button shows while the field has focus and
 * holds text; tapping it empties the field.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	private Drawable mClearDrawable;
	/**
	 * Mirrors the last focus state so onTextChanged can tell whether to show the icon.
	 */
	private boolean hasFoucs;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// A right drawable given in XML is reused as the icon; otherwise one is drawn in code.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = new ClearIcon();
		}
		int size = (int) (18 * getResources().getDisplayMetrics().density);
		// Drawables passed to setCompoundDrawables need bounds; 18 dp is 36 px at density 2.
		mClearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Checked only while the icon is shown. The hit area runs from where the right padding
		// plus icon begins to the inner padding edge: width 300, total right padding 40 and
		// padding 8 give x between 260 and 292.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& (event.getX() < ((getWidth() - getPaddingRight())));
			if (touchable) {
				this.setText("");
			}
		}
		// The event still reaches EditText, so caret and focus handling go on.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFoucs = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		// The other three drawables are kept as they are.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Text set while the field is unfocused leaves the icon hidden.
		if (hasFoucs) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/** A grey circle with a white cross, drawn in code. */
	private static class ClearIcon extends ShapeDrawable {
		private final Paint cross = new Paint(Paint.ANTI_ALIAS_FLAG);

		ClearIcon() {
			super(new OvalShape());
			getPaint().setColor(0xFFBBBBBB);
			cross.setColor(0xFFFFFFFF);
			cross.setStrokeWidth(3f);
		}

		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			android.graphics.Rect r = getBounds();
			// The cross is inset by 30% of the width on each side: 36 px bounds give lines from
			// 10.8 to 25.2.
			float in = r.width() * 0.3f;
			canvas.drawLine(r.left + in, r.top + in, r.right - in, r.bottom - in, cross);
			canvas.drawLine(r.right - in, r.top + in, r.left + in, r.bottom - in, cross);
		}
	}
}
