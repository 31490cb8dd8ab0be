/*
 * Lets a TextView with clickable spans pass taps outside those spans on to its parent.
 * LocalLinkMovementMethod hit-tests the touch against the text layout, runs a span's onClick on up
 * and selects it on down, and records a hit in linkHit. onTouchEvent resets that flag before each
 * event and, when this movement method is installed, returns it in place of TextView's own result.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView with clickable spans that still lets a tap outside the spans reach its parent (a list
 * row's click). With {@link LocalLinkMovementMethod} a touch is consumed only when it lands on a link.
 */
public class TextViewFixTouchConsume extends TextView {

	/**
	 * Set by LocalLinkMovementMethod during super.onTouchEvent; it only means something right
	 * after that call.
	 */
	boolean linkHit;

	public TextViewFixTouchConsume(Context context) {
		super(context);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		linkHit = false;
		boolean res = super.onTouchEvent(event);
		if (getMovementMethod() instanceof LocalLinkMovementMethod) {
			// A touch away from links returns false and stays unconsumed, so a parent's click can
			// handle it.
			return linkHit;
		}
		return res;
	}

	/** A LinkMovementMethod that reports whether the touch hit a link. */
	public static class LocalLinkMovementMethod extends LinkMovementMethod {
		/**
		 * One shared instance, created lazily; it holds no per-widget state.
		 */
		static LocalLinkMovementMethod sInstance;

		public static LocalLinkMovementMethod getInstance() {
			if (sInstance == null) {
				sInstance = new LocalLinkMovementMethod();
			}
			return sInstance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			// Only down and up are hit-tested; moves and other actions return false.
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				// Converts to layout coordinates by removing padding and adding the scroll offset.
				int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
				int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
				Layout layout = widget.getLayout();
				if (layout == null) {
					return false;
				}
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);
				// A zero-length range at the offset finds spans covering that character; only the
				// first is used.
				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
				if (link.length != 0) {
					if (action == MotionEvent.ACTION_UP) {
						link[0].onClick(widget);
					} else {
						Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
					}
					if (widget instanceof TextViewFixTouchConsume) {
						((TextViewFixTouchConsume) widget).linkHit = true;
					}
					return true;
				} else {
					Selection.removeSelection(buffer);
					return false;
				}
			}
			return false;
		}
	}
}
