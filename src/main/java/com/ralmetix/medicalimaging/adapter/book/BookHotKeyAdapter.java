/*
 * Shows search hot words in an adapter view, one word per cell, from a private copy of the list
 * given to updateData. getView reuses a cell only when its tag marks it as made here, then writes
 * the word into tv_hot_key.
 */
package com.ralmetix.medicalimaging.adapter.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.ralmetix.medicalimaging.R;
import java.util.ArrayList;
import java.util.List;

/**
 * 书城搜索的热词：每格一个词。
 */
public class BookHotKeyAdapter extends BaseAdapter {
    protected Context mContext;
    /**
     * Owned copy: updateData clears and refills it, so later edits to the caller's list are not
     * shown until updateData is called again.
     */
    protected List<String> mList = new ArrayList<String>();

    public BookHotKeyAdapter(Context context) {
        mContext = context;
    }

    public void updateData(List<String> list) {
        mList.clear();
        // A null list leaves the adapter empty but still refreshes the view.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The class object serves as the tag, so a recycled cell from another layout is inflated
        // afresh rather than lacking tv_hot_key.
        if (convertView == null || convertView.getTag() != BookHotKeyAdapter.class) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_hot_key, parent, false);
            convertView.setTag(BookHotKeyAdapter.class);
        }
        final String item = getItem(position);
        text(convertView, R.id.tv_hot_key, item);
        return convertView;
    }

    /** 按 id 取行内的 TextView 并设文字 */
    private static void text(View row, int id, CharSequence text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    private static ImageView image(View row, int id) {
        return (ImageView) row.findViewById(id);
    }
}
