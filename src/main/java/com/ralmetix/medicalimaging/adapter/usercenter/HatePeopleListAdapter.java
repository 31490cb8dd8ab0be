/*
 * Lists the people the user has blocked. setData copies a list in, and getView binds name and
 * major into item_hate_people rows, reusing them by class tag. deleteFromHatePeopleList drops one
 * row by position.
 */
package com.ralmetix.medicalimaging.adapter.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.HatePeopleItem;
import java.util.ArrayList;
import java.util.List;

/**
 * 屏蔽的人：姓名和专业。
 */
public class HatePeopleListAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<HatePeopleItem> mList = new ArrayList<HatePeopleItem>();

    public HatePeopleListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<HatePeopleItem> list) {
        // Each call replaces the whole list; null leaves it empty.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** 服务端已解除屏蔽后从列表中去掉这一行 */
    public void deleteFromHatePeopleList(int position) {
        // Positions outside the list are silently ignored, so a stale position removes nothing and
        // triggers no notify.
        if (position >= 0 && position < mList.size()) {
            mList.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public HatePeopleItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a deletion every later row's id drops by one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only rows tagged with this class object are reused; any other convertView is
        // re-inflated.
        if (convertView == null || convertView.getTag() != HatePeopleListAdapter.class) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hate_people, parent, false);
            convertView.setTag(HatePeopleListAdapter.class);
        }
        final HatePeopleItem item = getItem(position);
        text(convertView, R.id.tv_name, item.getName());
        text(convertView, R.id.tv_major, item.getMajor());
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
