package com.ralmetix.medicalimaging.widget.imagepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A tile of the picked-images row: the image and, in delete mode, a small "×" in its top-right
 * corner. Tapping the "×" calls the delete listener with this tile as the view (so the tile's tag,
 * its index, reaches the listener).
 */
public class DelImageView extends FrameLayout {

	private final ImageView mImageView;
	private final TextView mDelView;
	private OnClickListener mOnDelListener;

	public DelImageView(Context context) {
		this(context, null);
	}

	public DelImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = getResources().getDisplayMetrics().density;
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LayoutParams ilp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		int m = (int) (4 * d);
		ilp.setMargins(m, m, m, m);
		addView(mImageView, ilp);

		mDelView = new TextView(context);
		mDelView.setText("\u00D7");
		mDelView.setTextColor(Color.WHITE);
		mDelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		mDelView.setGravity(Gravity.CENTER);
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(0xCCE53935);
		mDelView.setBackgroundDrawable(bg);
		mDelView.setVisibility(View.GONE);
		mDelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnDelListener != null) {
					mOnDelListener.onClick(DelImageView.this);
				}
			}
		});
		int size = (int) (18 * d);
		addView(mDelView, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
	}

	/** Sets the tile's size and margins in its row. */
	public void setDelLayoutParams(LinearLayout.LayoutParams params) {
		setLayoutParams(params);
	}

	public void setImageResource(int resId) {
		ImageLoader.getInstance().cancelDisplayTask(mImageView);
		mImageView.setImageResource(resId);
	}

	/** Shows the image file at this path (or URI). */
	public void setImageResource(String path) {
		if (path == null) {
			clearImage();
			return;
		}
		String uri = path.startsWith("/") ? "file://" + path : path;
		ImageLoader.getInstance().displayImage(uri, mImageView);
	}

	public void clearImage() {
		ImageLoader.getInstance().cancelDisplayTask(mImageView);
		mImageView.setImageDrawable(null);
	}

	public void setOnDelListener(OnClickListener listener) {
		mOnDelListener = listener;
	}

	/** Delete mode: shows the "×". */
	public void showDel() {
		mDelView.setVisibility(View.VISIBLE);
	}

	/** Leaves delete mode: hides the "×". */
	public void reusmeDel() {
		mDelView.setVisibility(View.GONE);
	}
}
