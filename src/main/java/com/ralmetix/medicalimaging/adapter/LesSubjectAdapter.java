/*
 * Shows a SubJect as a list whose first row, when recommendations exist, is a swipeable banner of
 * them, and whose other rows are plain items with an icon, title and description. setList rebuilds
 * the row list: it wraps the recommendations in a SubNormal placed at index 0, then appends the
 * normal items. getItemViewType checks row 0 for that wrapper to choose the banner layout. getView
 * reuses a recycled view only if its tagged holder matches the row type, and otherwise inflates a
 * new one. Icons load through Universal Image Loader with one shared set of options.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.SubJect;
import com.ralmetix.medicalimaging.bean.SubNormal;
import com.ralmetix.medicalimaging.bean.SubRecommend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LesSubjectAdapter extends BaseAdapter {
	/**
	 * The two type values must stay within 0 to getViewTypeCount() minus one, which is 0 and 1
	 * here.
	 */
	private static final int TYPE_1 = 0;
	private static final int TYPE_2 = 1;
	private SubJect subJect;
	private Context mContext;
	private List<SubNormal> normals = new ArrayList<>();
	/**
	 * Holds the banner wrapper built in setList; getView declares a local of the same name that
	 * hides this field.
	 */
	private SubNormal recNormal;

	public LesSubjectAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 设置数据
	 * 
	 * @param subJect
	 */
	public void setList(SubJect subJect) {
		// A null argument keeps the previous data. setList does not call notifyDataSetChanged
		// itself.
		if (subJect != null) {
			this.subJect = subJect;
			normals.clear();
			// With 3 recommendations and 5 normal items, the list gets 6 rows, and row 0 is the
			// banner.
			if (this.subJect.getSubRecommends() != null && this.subJect.getSubRecommends().size() > 0) {
				recNormal = new SubNormal();
				recNormal.setRecommends(this.subJect.getSubRecommends());
				normals.add(0, recNormal);
			}
			if (this.subJect.getSubNormals() != null) {
				normals.addAll(this.subJect.getSubNormals());
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Only row 0 can be a banner, and only when its item carries a non-empty recommendation
		// list; every other row is a plain item.
		if (position == 0 && normals.get(0) != null && normals.get(0).getRecommends() != null
				&& normals.get(0).getRecommends().size() > 0) {
			return TYPE_1;
		} else {
			return TYPE_2;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return normals.size();
	}

	@Override
	public Object getItem(int position) {
		return normals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SubNormal recNormal = normals.get(position);
		ViewHolderVp holderVp = null;
		ViewHolder holder = null;
		int type = this.getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = View.inflate(mContext, R.layout.b0_viewpager_item, null);
				holderVp = new ViewHolderVp();
				holderVp.viewPager = (ViewPager) convertView.findViewById(R.id.les_vp);
				holderVp.mTips = (TextView) convertView.findViewById(R.id.tv_shortdesc);
				convertView.setTag(holderVp);
				break;
			case TYPE_2:
				convertView = View.inflate(mContext, R.layout.b0_lv_item, null);
				holder = new ViewHolder();
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
				break;
			}
		} else {
			// ListView may hand back a view from either layout, so the holder type in its tag is
			// checked, and on a mismatch the view is inflated again.
			Object o = convertView.getTag();
			switch (type) {
			case TYPE_1:
				if (o instanceof ViewHolderVp) {
					holderVp = (ViewHolderVp) o;
				} else {
					convertView = View.inflate(mContext, R.layout.b0_viewpager_item, null);
					holderVp = new ViewHolderVp();
					holderVp.viewPager = (ViewPager) convertView.findViewById(R.id.les_vp);
					holderVp.mTips = (TextView) convertView.findViewById(R.id.tv_shortdesc);
					convertView.setTag(holderVp);
				}
				break;
			case TYPE_2:
				if (o instanceof ViewHolder) {
					holder = (ViewHolder) o;
				} else {
					convertView = View.inflate(mContext, R.layout.b0_lv_item, null);
					holder = new ViewHolder();
					holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
					holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
					holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
					convertView.setTag(holder);
				}
				break;
			}
		}
		if (recNormal != null) {
			switch (type) {
			case TYPE_1:
				if (holderVp != null) {
					// A new banner adapter is made on every bind, and the pager goes back to its
					// first page.
					LesBannerAdapter adapter = new LesBannerAdapter(recNormal.getRecommends(), mContext);
					holderVp.viewPager.setAdapter(adapter);
					holderVp.viewPager.setCurrentItem(0);
					final ViewHolderVp finalHolderVp = holderVp;
					ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {
							// Titles are read from subJect's recommendation list by page index,
							// the same source setList gave the banner wrapper.
							List<SubRecommend> recommends = subJect.getSubRecommends();
							if (recommends == null || recommends.size() == 0) {
								return;
							}
							SubRecommend recommend = recommends.get(position);
							finalHolderVp.mTips.setText(recommend.getTitle());
						}

						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {
						}
					};
					holderVp.viewPager.setOnPageChangeListener(listener);
					// The listener is registered after setCurrentItem(0), so it is called by hand
					// to show the first page's title straight away.
					listener.onPageSelected(0);
				}
				break;
			case TYPE_2:
				if (holder != null) {
					holder.tv_desc.setText(recNormal.getShort_intro());
					holder.tv_title.setText(recNormal.getTitle());
					// resetViewBeforeLoading clears the image left over in a recycled row, and the
					// placeholder shows while loading, on failure and for an empty URL.
					ImageLoader.getInstance().displayImage(recNormal.getSmall_img(), holder.iv_icon, options);
				}
				break;
			default:
				break;
			}
		}

		return convertView;
	}

	private static class ViewHolderVp {
		ViewPager viewPager;
		TextView mTips;
	}

	private static class ViewHolder {
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_desc;
	}

	/**
	 * RGB_565 uses 2 bytes per pixel, so a 200x200 icon takes 80,000 bytes instead of 160,000 with
	 * ARGB_8888; images are cached both in memory and on disk.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.resetViewBeforeLoading(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.medlight_imgpicker_default_img)
			.showImageOnFail(R.drawable.medlight_imgpicker_default_img)
			.showImageForEmptyUri(R.drawable.medlight_imgpicker_default_img).build();
}
