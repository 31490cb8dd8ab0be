/*
 * Pages full screen through a list of image URLs, starting at a given image and showing a position
 * counter. The adapter creates a fresh ImageView for each page, loads it with Universal Image
 * Loader, and any tap on an image closes the screen. The counter is refreshed for the starting
 * page and on every page change.
 */
package com.ralmetix.medicalimaging.activity.other;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;

import java.util.ArrayList;

/**
 * 网页中图片的幻灯浏览：image_url_list 中的图片逐页显示，从 current_image_url 那张开始。
 */
public class SlideProjectorActivity extends BaseActivity {
	private ArrayList<String> mUrls;
	private TextView tv_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slide_projector);
		dismissPd();
		String current = getIntent().getStringExtra("current_image_url");
		mUrls = getIntent().getStringArrayListExtra("image_url_list");
		// With no list, the current URL becomes the only entry, so the pager always has at least
		// one page.
		if (mUrls == null || mUrls.isEmpty()) {
			mUrls = new ArrayList<String>();
			mUrls.add(current);
		}
		// For example, with the list [a, b, c], a current of b gives 1 and the counter shows
		// "2/3". A current that is not in the list gives -1, which is clamped to 0, and the
		// counter shows "1/3".
		int index = Math.max(mUrls.indexOf(current), 0);
		tv_index = (TextView) findViewById(R.id.tv_index);
		ViewPager viewPager = (ViewPager) findViewById(R.id.vp_images);
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		viewPager.setCurrentItem(index);
		// Called directly because starting at page 0 changes nothing and produces no
		// onPageSelected callback.
		showIndex(index);
	}

	private void showIndex(int position) {
		// The counter is 1-based: the page at position 0 shows as "1/n".
		tv_index.setText((position + 1) + "/" + mUrls.size());
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are not recycled. Each one gets a new view, which destroyItem removes again.
			ImageView imageView = new ImageView(container.getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ImageLoader.getInstance().displayImage(mUrls.get(position), imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
