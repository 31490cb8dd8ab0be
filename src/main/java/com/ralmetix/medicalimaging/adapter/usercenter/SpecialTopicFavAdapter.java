/*
 * Shows a replaceable list of SubRecommend items, one row each with a thumbnail loaded through
 * ImageLoader plus title and short intro text. setData swaps the whole list and notifies the view.
 * getView reuses a recycled row only when its tag is this class's marker and otherwise inflates a
 * fresh one, then looks each view up by id on every bind through the text and image helpers.
 */
package com.ralmetix.medicalimaging.adapter.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.SubRecommend;
import com.ralmetix.medicalimaging.utils.AppUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的专题：缩略图、标题、简介。
 */
public class SpecialTopicFavAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<SubRecommend> mList = new ArrayList<SubRecommend>();

    public SpecialTopicFavAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<SubRecommend> list) {
        // Clearing first makes setData a full replacement rather than an append; a null list
        // leaves the adapter empty.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SubRecommend getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The Class object serves as a marker tag: a recycled view carrying any other tag, or
        // none, is not reused, since its layout may differ.
        if (convertView == null || convertView.getTag() != SpecialTopicFavAdapter.class) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.b0_lv_item, parent, false);
            convertView.setTag(SpecialTopicFavAdapter.class);
        }
        final SubRecommend item = getItem(position);
        // getSmall_img supplies the URL handed to ImageLoader with the shared AppUtils.options.
        ImageLoader.getInstance().displayImage(item.getSmall_img(), image(convertView, R.id.iv_icon), AppUtils.options);
        text(convertView, R.id.tv_title, item.getTitle());
        text(convertView, R.id.tv_desc, item.getShort_intro());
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
