/*
 * Base for rows that bind themselves: the adapter calls onBindViewHolder on each holder, passing
 * the holder typed as T.
 */
package com.ralmetix.medicalimaging.activity.filemessage.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 文件列表的行：每种行自己负责绑定（holder 即本身）。
 */
public abstract class RecyclerViewHolder<T extends RecyclerViewHolder> extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Called by RecyclerViewAdapter with the holder itself as the first argument, the owning
     * adapter and the position.
     */
    public abstract void onBindViewHolder(T holder, RecyclerViewAdapter adapter, int position);
}
