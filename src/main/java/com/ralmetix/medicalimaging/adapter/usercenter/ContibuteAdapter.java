/*
 * Shows a contribution ranking that grows one page at a time. clear empties it, setDataList
 * appends a page and notifies, and getView binds avatar, rank, name, description and amount for
 * each position. The rank shown is the position plus one, so list order is ranking order.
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
import com.ralmetix.medicalimaging.bean.usercenter.ContributeBean;
import com.ralmetix.medicalimaging.utils.AppUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * 贡献榜：头像、昵称、医院与职称、贡献值。
 */
public class ContibuteAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<ContributeBean> mList = new ArrayList<ContributeBean>();

    public ContibuteAdapter(Context context) {
        mContext = context;
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    /** 追加一页 */
    public void setDataList(List<ContributeBean> list) {
        // Appends rather than replaces, so positions and ranks continue on from earlier pages;
        // call clear before loading the first page again. A null page only triggers a notify.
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
    public ContributeBean getItem(int position) {
        // null past the end: the list's footer row (the fragment's click checks for null)
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null || convertView.getTag() != ContibuteAdapter.class) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contibute, parent, false);
            convertView.setTag(ContibuteAdapter.class);
        }
        final ContributeBean item = getItem(position);
        ImageLoader.getInstance().displayImage(item.getHead_ico(), image(convertView, R.id.iv_head), AppUtils.avatorCircleOptions);
        // The rank comes from the position: the row at position 0 shows 1.
        text(convertView, R.id.tv_rank, String.valueOf(position + 1));
        text(convertView, R.id.tv_name, item.getUsername());
        // Null parts become empty text. With a hospital set and no title, the text is the hospital
        // followed by one space.
        text(convertView, R.id.tv_desc, (item.getPractice_hospital() == null ? "" : item.getPractice_hospital() + " ")
                + (item.getPost_title() == null ? "" : item.getPost_title()));
        // Number and unit are joined with no separator, and any null part is left out.
        text(convertView, R.id.tv_num, (item.getCb_num() == null ? "" : item.getCb_num()) + (item.getCb_unit() == null ? "" : item.getCb_unit()));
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
