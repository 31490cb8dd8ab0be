/*
 * Shows each item's name as the row title and hides the divider line in every row, so these theme
 * rows have no separators.
 */
package com.ralmetix.medicalimaging.newversion.medstore.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;

public class MSPointDetailThemesAdapter extends BaseListViewAdapter {


    public MSPointDetailThemesAdapter(Context context, int listItemId) {
        super(context, listItemId);
    }

    @Override
    public void convert(BaseListViewHolder helper, Object item, int position) {
        // Items must be MedStoreItemModel; the name is used, not the keyword or title.
        MedStoreItemModel model = (MedStoreItemModel) item;
        TextView textView = (TextView) helper.getView(R.id.tv_title);
        textView.setText(model.getName());
        View lineView =  helper.getView(R.id.lineView);
        gone(lineView);
    }

}
