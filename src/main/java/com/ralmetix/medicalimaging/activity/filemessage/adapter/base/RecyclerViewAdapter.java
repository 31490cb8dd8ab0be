/*
 * Gives each row's own holder the job of binding; subclasses only create the view types and
 * holders.
 */
package com.ralmetix.medicalimaging.activity.filemessage.adapter.base;

import android.support.v7.widget.RecyclerView;

/**
 * 文件列表的适配器：绑定交给各行的 RecyclerViewHolder，子类只负责建行。
 */
public abstract class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Hands the holder itself and this adapter to the row's bind method; the raw generic type
        // is why the unchecked warning is suppressed.
        holder.onBindViewHolder(holder, this, position);
    }
}
