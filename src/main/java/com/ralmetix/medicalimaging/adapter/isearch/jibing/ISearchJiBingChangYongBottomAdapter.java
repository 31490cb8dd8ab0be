/*
 * Binds each entry's name and English name into an item_isearch_changyong_bottom row, reusing rows
 * tagged with this class. setData swaps the list field wholesale instead of copying into it.
 */
package com.ralmetix.medicalimaging.adapter.isearch.jibing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import java.util.ArrayList;
import java.util.List;

/**
 * 常用（收藏）条目列表：中文名和英文名。
 */
public class ISearchJiBingChangYongBottomAdapter extends BaseAdapter {
    protected Context mContext;
    private LayoutInflater mInflater;
    /**
     * Starts as an empty list, so getCount works before setData is ever called.
     */
    protected List<ISearchCommonResponseData> mList = new ArrayList<ISearchCommonResponseData>();

    public ISearchJiBingChangYongBottomAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /** 保留调用方的列表：调用方删除条目后只需 notifyDataSetChanged */
    public void setData(List<ISearchCommonResponseData> list) {
        // A null argument installs a new empty list that the caller does not hold.
        mList = list != null ? list : new ArrayList<ISearchCommonResponseData>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reads the current list on every call, so removals the caller makes take effect once it
        // notifies.
        return mList.size();
    }

    @Override
    public ISearchCommonResponseData getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only rows tagged with this class object are reused; any other convertView is
        // re-inflated.
        if (convertView == null || convertView.getTag() != ISearchJiBingChangYongBottomAdapter.class) {
            convertView = mInflater.inflate(R.layout.item_isearch_changyong_bottom, parent, false);
            convertView.setTag(ISearchJiBingChangYongBottomAdapter.class);
        }
        final ISearchCommonResponseData item = getItem(position);
        text(convertView, R.id.tv_name, item.getName());
        text(convertView, R.id.tv_name_en, item.getName_en());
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
