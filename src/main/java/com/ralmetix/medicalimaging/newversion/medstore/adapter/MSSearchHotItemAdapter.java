/*
 * Shows each hot-search item's keyword as its row title; there are no click handlers or other
 * views here.
 */
package com.ralmetix.medicalimaging.newversion.medstore.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;

public class MSSearchHotItemAdapter extends BaseListViewAdapter {


    public MSSearchHotItemAdapter(Context context, int listItemId) {
        super(context, listItemId);
    }

    @Override
    public void convert(BaseListViewHolder helper, Object item, int position) {
        // Items must be MedStoreItemModel, or the cast throws; the keyword is shown, not the
        // title.
        MedStoreItemModel model = (MedStoreItemModel) item;
        TextView titleTextView = (TextView) helper.getView(R.id.title);
        titleTextView.setText(model.getKeyword());
    }

}
