/*
 * Puts a small rounded badge over a target view by moving the target into a new FrameLayout that
 * takes its slot in the parent, with the badge as that frame's second child. init styles the
 * badge, then either wraps the target, leaving the badge hidden, or, with no target, simply makes
 * it visible. applyLayoutParams turns the stored position and margins into FrameLayout gravity and
 * margins. The two setters re-run it only once the badge sits inside a FrameLayout, and show and
 * hide only toggle visibility.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red badge (a count or a dot) laid over a target view. The target is wrapped in a
 * FrameLayout that takes its place in the parent; the badge sits in a corner of that frame.
 * The badge starts hidden: {@link #show()} and {@link #hide()} switch it.
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	/**
	 * Null when built from XML or with the plain constructors; then no wrapping frame is made.
	 */
	private View target;
	private int badgePosition = POSITION_TOP_RIGHT;
	/**
	 * Margins in pixels: init sets both to 5 dp, while the setters store raw pixel values.
	 */
	private int badgeMarginH;
	private int badgeMarginV;

	public BadgeView(Context context) {
		this(context, (AttributeSet) null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(null);
	}

	public BadgeView(Context context, View target) {
		super(context);
		init(target);
	}

	private void init(View target) {
		this.target = target;
		float d = getResources().getDisplayMetrics().density;
		badgeMarginH = badgeMarginV = (int) (5 * d);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		int padH = (int) (5 * d);
		setPadding(padH, 0, padH, 0);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#FF3B30"));
		// A radius far above the badge height rounds the ends fully, so short text gives a circle
		// and longer text a pill.
		bg.setCornerRadius(100 * d);
		setBackgroundDrawable(bg);
		if (target != null) {
			applyTo(target);
		} else {
			show();
		}
	}

	private void applyTo(View target) {
		// Read before the target is removed, so the frame takes over the target's params and index
		// and the surrounding layout stays the same.
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		ViewParent parent = target.getParent();
		FrameLayout container = new FrameLayout(getContext());
		// Only a ViewGroup parent gets the frame put in; otherwise the frame holds target and
		// badge but is attached nowhere.
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(target);
			group.removeView(target);
			group.addView(container, index, lp);
		}
		// Added before the badge, so the badge draws on top.
		container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		setVisibility(View.GONE);
		container.addView(this);
		applyLayoutParams();
		container.invalidate();
	}

	private void applyLayoutParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Margins go only on the sides the badge touches, keeping it off the edges. The centre
		// case has none, and any unknown value falls through to top right.
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(badgeMarginH, badgeMarginV, 0, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(badgeMarginH, 0, 0, badgeMarginV);
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, badgeMarginH, badgeMarginV);
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			lp.setMargins(0, 0, 0, 0);
			break;
		case POSITION_TOP_RIGHT:
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
			break;
		}
		setLayoutParams(lp);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void setBadgePosition(int layoutPosition) {
		this.badgePosition = layoutPosition;
		// Outside a FrameLayout only the field changes.
		if (getParent() instanceof FrameLayout) {
			applyLayoutParams();
		}
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		this.badgeMarginH = horizontal;
		this.badgeMarginV = vertical;
		if (getParent() instanceof FrameLayout) {
			applyLayoutParams();
		}
	}
}
