/*
 * Creates one PhotoView per position when the pager asks for it, adds it to the pager and has the
 * shared ImageLoader show that position's URL in it; destroyItem removes the view again. The view
 * itself is the page key, which isViewFromObject compares by identity.
 */
package com.ralmetix.medicalimaging.widget.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmetix.medicalimaging.wdiget.Photoview.PhotoView;

import java.util.List;

/**
 * Pages of a gallery: one zoomable image per URL, loaded with the image loader.
 */
public class UrlPagerAdapter extends PagerAdapter {

	private final Context mContext;
	private final List<String> mResources;

	public UrlPagerAdapter(Context context, List<String> resources) {
		this.mContext = context;
		this.mResources = resources;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return mResources == null ? 0 : mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		PhotoView iv = new PhotoView(mContext);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		collection.addView(iv, 0);
		// The view is added to the pager before the load starts, and the list must still hold this
		// position.
		ImageLoader.getInstance().displayImage(mResources.get(position), iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}
}
