/*
 * Backs the chapter list of the catalogue popup. setData copies the chapters into the adapter's
 * list and notifies. getView reuses or inflates an item_isearch_detail_category row and writes the
 * chapter name into it.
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
 * 详情页的目录弹窗：每行一个章节名。
 */
public class ISearchJiBingDetailCategoryAdapter extends BaseAdapter {
    protected Context mContext;
    private LayoutInflater mInflater;
    protected List<ISearchCommonResponseData> mList = new ArrayList<ISearchCommonResponseData>();

    public ISearchJiBingDetailCategoryAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<ISearchCommonResponseData> list) {
        // Clearing first makes each call a full replacement; passing null leaves the popup empty.
        mList.clear();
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
    public ISearchCommonResponseData getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a click handler receives the same index through both the
        // position and id arguments.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is reused only when its tag is this class object, which keeps out rows inflated by
        // other adapters.
        if (convertView == null || convertView.getTag() != ISearchJiBingDetailCategoryAdapter.class) {
            convertView = mInflater.inflate(R.layout.item_isearch_detail_category, parent, false);
            convertView.setTag(ISearchJiBingDetailCategoryAdapter.class);
        }
        final ISearchCommonResponseData item = getItem(position);
        // Items must be non-null, because getName is called on them directly.
        text(convertView, R.id.tv_name, item.getName());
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
