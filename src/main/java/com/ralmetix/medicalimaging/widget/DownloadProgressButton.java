/*
 * Compound button that inflates its own internal layout and switches between three displays: a
 * title with an optional struck-through original price, a standalone icon, and a progress area
 * holding an image button and a progress bar. Each public setter hides the views of the other
 * displays before showing its own, so the last call decides what is visible. setIntegration only
 * changes the price views and checks the title view's own visibility, so it is meant to follow
 * setTitle.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.utils.DensityUtil;

public final class DownloadProgressButton extends FrameLayout {
	public DownloadProgressButton(Context context) {
		this(context, null);
	}

	public DownloadProgressButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DownloadProgressButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Inflating with this view as parent attaches the internal children, so the lookups in
		// initView find them.
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.download_progress_button_internal, this);
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs the id lookups again once XML inflation of this view completes, binding the fields
		// to the same internal ids.
		initView();
	}

	private void initView() {
		mArea = findViewById(R.id.ll_area);
		mButton = (ImageButton) findViewById(R.id.ib_button);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_progress);
		mTitle = (TextView) findViewById(R.id.tv_title);
		ivYun = (ImageView) findViewById(R.id.iv_yun);
		mIntegrationView = findViewById(R.id.view_integration_point);
		mDiscount = (TextView) findViewById(R.id.tv_discount);
		mOriginPriceView = findViewById(R.id.origin_price_view);
		// A minimum of 45 by 25 dp keeps very short labels from shrinking the title area.
		mTitle.setMinWidth(DensityUtil.dip2px(45));
		mTitle.setMinHeight(DensityUtil.dip2px(25));
	}

	public void setTitle(String title) {
		mTitle.setText(title);
		mIntegrationView.setVisibility(View.VISIBLE);
		mArea.setVisibility(View.GONE);
		ivYun.setVisibility(View.GONE);
		mOriginPriceView.setVisibility(View.GONE);
		// A title that starts with "0" and ends with the fixed suffix, e.g. "0" followed directly
		// by that suffix, is shown as a fixed label instead. The price views stay hidden either
		// way.
		if (title.endsWith("铜币") && title.startsWith("0")){
			mTitle.setText("免费");
		}
	}

	public void setYun() {
		ivYun.setVisibility(View.VISIBLE);
		mIntegrationView.setVisibility(View.GONE);
		mArea.setVisibility(View.GONE);
	}
	
	public void setProgress(int progress) {
		mIntegrationView.setVisibility(View.GONE);
		ivYun.setVisibility(View.GONE);
		mArea.setVisibility(View.VISIBLE);
		mProgressBar.setProgress(progress);
	}

	public void setIntegration(String originPrice) {
		// Null, empty or "0" means there is no original price to show.
		if (TextUtils.isEmpty(originPrice) || "0".equals(originPrice)) {
			mOriginPriceView.setVisibility(View.GONE);
		} else {
			if (mTitle.getVisibility() == View.VISIBLE) {
				mOriginPriceView.setVisibility(View.VISIBLE);
				mDiscount.setText(originPrice);
				// setFlags replaces every paint flag, so only strike-through and anti-aliasing
				// remain set.
				mDiscount.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				mDiscount.getPaint().setAntiAlias(true);//抗锯齿  
			} else {
				mOriginPriceView.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		mButton.setSelected(selected);
		mArea.setVisibility(View.VISIBLE);
		mIntegrationView.setVisibility(View.GONE);
		ivYun.setVisibility(View.GONE);
	}

	private ImageButton mButton;
	private ProgressBar mProgressBar;
	private TextView mTitle;
	private ImageView ivYun;
	private View mIntegrationView;
	private View mArea;
	private TextView mDiscount;
	private View mOriginPriceView;
}
