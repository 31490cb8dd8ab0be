/*
 * Recycler view holder whose bind step does nothing, so the row shows its view exactly as
 * inflated.
 */
package com.ralmetix.medicalimaging.activity.filemessage.adapter;

import android.view.View;

import com.ralmetix.medicalimaging.activity.filemessage.adapter.base.RecyclerViewAdapter;
import com.ralmetix.medicalimaging.activity.filemessage.adapter.base.RecyclerViewHolder;

public class LineHolder extends RecyclerViewHolder<LineHolder> {

    public LineHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindViewHolder(LineHolder lineHolder, RecyclerViewAdapter adapter, int position) {

    }
}
