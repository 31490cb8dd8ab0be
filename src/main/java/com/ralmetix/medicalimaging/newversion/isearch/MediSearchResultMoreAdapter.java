/*
 * Binds one search result row by casting the item to ISearchCommonResponseData and rendering its
 * highlighted name and content as HTML into the two text views, so markup in those strings shows
 * as styled text.
 */
package com.ralmetix.medicalimaging.newversion.isearch;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;

public class MediSearchResultMoreAdapter extends BaseListViewAdapter {

	public MediSearchResultMoreAdapter(Context context, int layoutResId) {
		super(context, layoutResId);
	}

	@Override
	public void convert(BaseListViewHolder helper, Object item, int position) {
		ISearchCommonResponseData model = (ISearchCommonResponseData) item;
		TextView tv_name_cn = (TextView) helper.getView(R.id.tv_name_cn);
		// Concatenating with an empty string turns a null highlight into the text "null" instead
		// of passing null to Html.fromHtml.
		tv_name_cn.setText(Html.fromHtml("" + model.getHighlight_name()));
		TextView tv_name_en = (TextView) helper.getView(R.id.tv_name_en);
		tv_name_en.setText(Html.fromHtml("" + model.getHighlight_content()));
	}

}
