/*
 * List adapter for structure points, working from a snapshot taken at construction. Each row shows
 * the Chinese name, English name and type in three text views. A convertView is reused only when
 * it carries this class as its tag, so a view from another layout is inflated anew instead of
 * being misread.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.StructurePoint;
import java.util.ArrayList;
import java.util.List;

/**
 * 图谱结构点列表：中文名、英文名、类型。
 */
public class A0_SearchPointAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<StructurePoint> mList = new ArrayList<StructurePoint>();

    /**
     * The elements are copied into this adapter's own list, so later changes to the caller's list
     * are not shown. A null argument leaves the list empty.
     */
    public A0_SearchPointAdapter(Context context, List<StructurePoint> points) {
        mContext = context;
        if (points != null) {
            mList.addAll(points);
        }
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public StructurePoint getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not identify a point once the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The class object used as the tag marks rows inflated from item_search_point.
        if (convertView == null || convertView.getTag() != A0_SearchPointAdapter.class) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_point, parent, false);
            convertView.setTag(A0_SearchPointAdapter.class);
        }
        final StructurePoint item = getItem(position);
        // All three fields are set on every bind, so a reused row never keeps text from an earlier
        // point.
        text(convertView, R.id.tv_ch_name, item.getCh_name());
        text(convertView, R.id.tv_en_name, item.getEn_name());
        text(convertView, R.id.tv_type, item.getCh_type());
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
