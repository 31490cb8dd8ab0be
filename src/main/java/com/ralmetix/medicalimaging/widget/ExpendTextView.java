/*
 * Vertical layout showing a text view capped at 500 characters, with a toggle label below it that
 * appears only when the text is longer. The full text is kept in this view's tag.
 * updateMoreTextView sets that text on the text view each time, and the installed length filter
 * decides how much of it shows. Collapse and expand work by swapping the filter between 500 and
 * Integer.MAX_VALUE and then setting the text again. Colours, sizes and the initial text come from
 * the ExpendTextView styleable attributes.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;

/**
 * 可展开全部或收起的文本View.
 * 
 */
public class ExpendTextView extends LinearLayout {
	// 默认文本字体大小
	private final int DEFAULT_TEXT_SIZE = 16;
	// 默认文本字体颜色
	private final int DEFAULT_TEXT_COLOR = getResources().getColor(
			R.color.color_text_dark_black);
	private int textColor;
	private float textSize;
	// 展开全部的字体大小
	private final int DEFAULT_MORE_TEXT_SIZE = 16;
	// 展开全部的字体颜色
	private final int DEFAULT_MORE_TEXT_COLOR = getResources().getColor(R.color.color_text_red);
	private int moreTextColor;
	private float moreTextSize;

	/** 默认最大文本长度 */
	private int DEFALUT_TEXT_MAX_LENGTH = 500;
	/** 可扩展 View **/
	private TextViewFixTouchConsume textView;
	/** 用于控制展开 View **/
	private TextView moreTextView;
	/** 文本内容 **/
	private CharSequence textContent;
	/** 记录展开或者收起的状态 **/
	private boolean expendStatus = false;

	/** 返回展开的文本  **/
	public TextViewFixTouchConsume getTextView() {
		return textView;
	}

	public ExpendTextView(Context context) {
		this(context, null);
	}

	public ExpendTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public ExpendTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	/** 初始化  **/
	private void init(AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.ExpendTextView);

		// Attributes are read by index, so these positions must match the order of the
		// ExpendTextView styleable. Missing ones fall back to 16 sp and the default colour
		// resources.
		textColor = typedArray.getInt(0, DEFAULT_TEXT_COLOR);
		textSize = typedArray.getFloat(1, DEFAULT_TEXT_SIZE);
		textContent = typedArray.getString(2);
		moreTextColor = typedArray.getInt(4, DEFAULT_MORE_TEXT_COLOR);
		moreTextSize = typedArray.getFloat(3, DEFAULT_MORE_TEXT_SIZE);
		typedArray.recycle();

		// Clears existing children so the two views added below are the only ones, at indexes 0
		// and 1.
		if (getChildCount() > 0) {
			removeAllViews();
		}

		// Text View
		textView = new TextViewFixTouchConsume(getContext(),attrs);

		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		textView.setTextColor(textColor);
		textView.setText(textContent);
		// A length filter applies to text passed to setText, so a 600-character string shows only
		// its first 500 characters while collapsed.
		textView.setFilters(getFilterLength(DEFALUT_TEXT_MAX_LENGTH));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		addView(textView);

		// More Text View
		moreTextView = new TextView(getContext(), attrs);
		moreTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, moreTextSize);
		moreTextView.setTextColor(moreTextColor);
		moreTextView.setText("展开全部");
		moreTextView.setPadding(0, 8, 0, 0);
		moreTextView.setVisibility(View.GONE);
		moreTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swapping the filter alone changes nothing on screen. updateMoreTextView sets the
				// full text again from the tag so the new limit takes effect.
				if (expendStatus) {
					// 收起
					textView.setFilters(getFilterLength(DEFALUT_TEXT_MAX_LENGTH));
					expendStatus = false;
				} else {
					// 展开
					textView.setFilters(getFilterLength(Integer.MAX_VALUE));
					expendStatus = true;
				}
				updateMoreTextView();
			}
		});
		addView(moreTextView);
		setText(textContent);
	}

	/** 返回当前文本长度的过滤器  **/
	private InputFilter[] getFilterLength(int filterLength) {
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(filterLength);
		return fArray;
	}

	/** 设置文本  **/
	public void setText(CharSequence text) {
		// Null or empty text leaves the tag, and so the shown text, unchanged. init also calls
		// this, so a missing text attribute leaves the tag unset.
		if (!TextUtils.isEmpty(text)) {
			setTag(text);
			updateMoreTextView();
		}
		invalidate();
	}

	/** 显示否隐藏MoreTextView **/
	private void updateMoreTextView() {
		textView.setText((CharSequence) getTag());
		// The trimmed length is compared with the same 500 limit. For example, 600 characters show
		// the toggle with a label chosen by expendStatus, while 300 characters hide it.
		if (getTag().toString().trim().length() > DEFALUT_TEXT_MAX_LENGTH) {
			moreTextView.setVisibility(View.VISIBLE);
			if (expendStatus) {
				moreTextView.setText("收起");
			} else {
				moreTextView.setText("展开全部");
			}
		} else {
			moreTextView.setVisibility(View.GONE);
		}
	}

	/** 设置可扩展文本字体大小 **/
	public void setTextSize(float size) {
		// A size of 0 falls back to 16 sp; any other value is taken as sp.
		if (size != 0) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		} else {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
		}
	}

	/** 设置可扩展文本字体颜色  **/
	public void setTextColor(int color) {
		// A colour of 0 cannot be applied here; it falls back to the default text colour resource.
		if (color != 0) {
			textView.setTextColor(color);
		} else {
			textView.setTextColor(DEFAULT_TEXT_COLOR);
		}
	}

	/** 设置ExpendTextView水平垂直方向 **/
	@Override
	public void setOrientation(int orientation) {
		// Only vertical stacking is accepted, so the toggle always sits below the text. A
		// horizontal request throws.
		if (orientation == LinearLayout.HORIZONTAL) {
			throw new IllegalArgumentException(
					"MoreTextView only supports Vertical Orientation.");
		}
		super.setOrientation(orientation);
	}
}
