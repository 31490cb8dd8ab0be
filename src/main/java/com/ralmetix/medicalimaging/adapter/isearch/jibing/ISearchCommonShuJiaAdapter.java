/*
 * Binds ISearchCommonResponseData items to list rows that show each item's name and, depending on
 * the module type given to setData, a cover icon. For module "1" or "7" it derives a PDF file name
 * from the item name and looks for it at the external storage root. A readable regular file there
 * shows the PDF icon; otherwise a module-specific fallback icon is shown. Any other module type
 * hides the icon. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.ralmetix.medicalimaging.adapter.isearch.jibing;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;

import java.io.File;
import java.util.List;

/**
 * 书架
 */
public class ISearchCommonShuJiaAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<ISearchCommonResponseData> mDataList;
	/**
	 * Read on every bind; only the exact strings "1" and "7" show a cover, and any other value,
	 * null included, hides it.
	 */
	private String mModuleType;

	public ISearchCommonShuJiaAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the caller's list reference and module type together, then notifies so the list view
	 * re-queries getCount and getView.
	 */
	public void setData(List<ISearchCommonResponseData> dataList,
			String moduleType) {
		mDataList = dataList;
		mModuleType = moduleType;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setData is called.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ISearchCommonResponseData classifyBean = mDataList.get(position);

		ViewHolder viewHolder = null;
		// Each new row is inflated once and caches its view lookups in the tag; a recycled row
		// must be one this adapter inflated, since its tag is cast to ViewHolder.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_isearch_jibing_changyong, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 文献名
		viewHolder.mTvTypeName.setText(classifyBean.getName());
		// 图片
		if (TextUtils.equals("1", mModuleType)) {// 文献模块
			viewHolder.mIvCover.setVisibility(View.VISIBLE);
			// Setting the fallback first covers empty names, which skip the file check, and clears
			// a PDF icon left on a recycled row.
			viewHolder.mIvCover.setImageResource(R.drawable.isearch_shujia_zhaiyao);
			if (!TextUtils.isEmpty(classifyBean.getName())) {
				String name = "";
				// For example, "guide" becomes "guide.pdf" and "guide.pdf" stays unchanged;
				// contains is used, not endsWith, so "a.pdf.bak" is also kept as is.
				if (classifyBean.getName().contains(".pdf")) {
					name = classifyBean.getName();
				} else {
					name = classifyBean.getName() + ".pdf";
				}
				File file = new File(
						Environment.getExternalStorageDirectory()
								.getAbsolutePath() + File.separator + name);
				// Only a readable regular file counts; a directory with that name or an unreadable
				// file keeps the fallback icon.
				if (file.exists() && file.isFile() && file.canRead()) {
					viewHolder.mIvCover.setImageResource(R.drawable.isearch_shujia_pdf);
				} else {
					viewHolder.mIvCover.setImageResource(R.drawable.isearch_shujia_zhaiyao);
				}
			}

		} else if (TextUtils.equals("7", mModuleType)) {// 网页模块
			viewHolder.mIvCover.setVisibility(View.VISIBLE);

			// A null name leaves the name empty, so the path is the storage root itself, which
			// fails isFile and shows the web-page icon.
			String name = "";
			if (classifyBean.getName() != null && classifyBean.getName().contains(".pdf")) {
				name = classifyBean.getName();
			} else if (classifyBean.getName() != null) {
				name = classifyBean.getName() + ".pdf";
			}

			File file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + name);
			if (file.exists() && file.isFile() && file.canRead()) {
				viewHolder.mIvCover.setImageResource(R.drawable.isearch_shujia_pdf);
			} else {
				viewHolder.mIvCover.setImageResource(R.drawable.isearch_shujia_wangye);
			}
		} else {
			viewHolder.mIvCover.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView mTvTypeName;
		private ImageView mIvCover;

		public ViewHolder(View itemView) {
			mTvTypeName = (TextView) itemView.findViewById(R.id.tv_type_name);
			mIvCover = (ImageView) itemView.findViewById(R.id.iv_cover);
		}
	}
}
