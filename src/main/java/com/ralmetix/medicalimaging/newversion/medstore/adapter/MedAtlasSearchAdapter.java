/*
 * Shows each search result as a single line holding the model's title in tv_title.
 */
package com.ralmetix.medicalimaging.newversion.medstore.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;

public class MedAtlasSearchAdapter extends BaseListViewAdapter {

    public MedAtlasSearchAdapter(Context mContext, int itemLayoutId) {
        super(mContext, itemLayoutId);
    }

    @Override
    public void convert(BaseListViewHolder helper, Object item, int position) {
        // Items must be MedStoreItemModel instances; any other type fails on this cast.
        MedStoreItemModel model = (MedStoreItemModel) item;
        TextView textView = (TextView) helper.getView(R.id.tv_title);
        textView.setText(model.getTitle());
    }
}
