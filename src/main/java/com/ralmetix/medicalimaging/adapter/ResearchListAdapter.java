/*
 * Paged list of research entries whose rows show title, cities, time and summary. clearAdapter
 * empties it and updateAdapter appends one page, and each call refreshes the list. A convertView
 * is reused only when tagged with this class.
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
import com.ralmetix.medicalimaging.bean.usercenter.ResearchResponse;
import java.util.ArrayList;
import java.util.List;

/**
 * 科研/调研列表：标题、城市、时间、简介。
 */
public class ResearchListAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<ResearchResponse> mList = new ArrayList<ResearchResponse>();

    public ResearchListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Call this before loading page one again, or the new rows are added after the old ones.
     */
    public void clearAdapter() {
        mList.clear();
        notifyDataSetChanged();
    }

    /** 追加一页 */
    public void updateAdapter(List<ResearchResponse> list) {
        // No filtering of duplicates: two loads of 10 entries give 20 rows even if they overlap. A
        // null page adds nothing but still triggers a refresh.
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
    public ResearchResponse getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The class tag marks rows inflated from item_research_list, so the four text views are
        // present.
        if (convertView == null || convertView.getTag() != ResearchListAdapter.class) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_research_list, parent, false);
            convertView.setTag(ResearchListAdapter.class);
        }
        final ResearchResponse item = getItem(position);
        // All four fields are written on every bind, so a reused row never keeps text from an
        // earlier entry.
        text(convertView, R.id.tv_title, item.getTitle());
        text(convertView, R.id.tv_city, item.getCitys());
        text(convertView, R.id.tv_time, item.getShowTime());
        text(convertView, R.id.tv_desc, item.getContentDesc());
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
