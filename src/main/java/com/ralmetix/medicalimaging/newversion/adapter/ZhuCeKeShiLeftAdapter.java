/*
 * Binds SpecialtyResponseBean names into a single-selection list in which only the row at
 * selectedPosition gets the shape_heise_jianbian background and the theme text color. All other
 * rows get a white background and the regiter_edit_text color.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.bean.usercenter.SpecialtyResponseBean;

public class ZhuCeKeShiLeftAdapter extends BaseListViewAdapter {
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until a caller
     * changes it. Assigning the field directly skips the refresh that the setter performs.
     */
    public int selectedPosition;
    /**
     * Stores the index and redraws the list, so the highlight moves at once.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public ZhuCeKeShiLeftAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(BaseListViewHolder helper, Object item, int position) {
        if (checkObject(item)) {
            SpecialtyResponseBean specialtyResponseBeen = (SpecialtyResponseBean) item;
            TextView tv_text = (TextView) helper.getView(R.id.tv_text);
            LinearLayout ll_root = (LinearLayout) helper.getView(R.id.ll_root);
            setText(tv_text, specialtyResponseBeen.getName());
            // Both branches set the background and text color, so no row keeps the highlight from
            // an earlier bind.
            if (position == selectedPosition) {
                ll_root.setBackgroundResource(R.drawable.shape_heise_jianbian);
                tv_text.setTextColor(mContext.getResources().getColor(R.color.theme));
            } else {
                ll_root.setBackgroundResource(R.color.white);
                tv_text.setTextColor(mContext.getResources().getColor(R.color.regiter_edit_text));
            }
        }
    }
}
