/*
 * Shows column names as toggleable chips and keeps the selection as a list of ids. setData seeds
 * the selection with every item whose is_rss is "1" before handing the list to the base adapter.
 * setSelectedItem toggles one id and redraws. convert highlights a row when its id is in
 * selectedItems. getSelectedItems returns the field itself, so callers see later toggles.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.newversion.response.SpecialColumnBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 感兴区域专栏adapter
 */

public class GanXingQuZhuanLanAdapter extends BaseListViewAdapter {
    /**
     * Stores ids rather than positions, so the highlight follows the item. setSelectedItem keeps
     * each id at most once. setData also adds an id only when it is not already stored.
     */
    public ArrayList<String> selectedItems = new ArrayList<>();

    public GanXingQuZhuanLanAdapter(Context context, int layoutRow) {
        super(context, layoutRow);
    }

    /**
     * Calling this twice with the same id first adds it and then removes it, which restores the
     * earlier state.
     */
    public void setSelectedItem(String id) {
        if (selectedItems.contains(id)) {
            selectedItems.remove(id);
        } else {
            selectedItems.add(id);
        }
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public void setData(List mDatas) {
        // Seeding only adds ids. An id deselected earlier is added back if the new data still
        // marks it is_rss "1", and ids missing from the new data stay selected.
        for (int i = 0; i < mDatas.size(); i++) {
            SpecialColumnBean.ListBean listBean = (SpecialColumnBean.ListBean) mDatas.get(i);
            if (TextUtils.equals("1", listBean.getIs_rss()) && !selectedItems.contains(listBean.getId())) {
                selectedItems.add(listBean.getId());
            }
        }

        super.setData(mDatas);
    }

    @Override
    public void convert(BaseListViewHolder helper, Object item, int position) {
        if (checkObject(item)) {
            TextView tv_text = (TextView) helper.getView(R.id.tv_text);
            LinearLayout ll_root = (LinearLayout) helper.getView(R.id.ll_root);
            SpecialColumnBean.ListBean bean = (SpecialColumnBean.ListBean) item;
            setText(tv_text, bean.getName());
            // Both branches set the background and the text colour, so a recycled row does not
            // keep the other state's look.
            if (selectedItems.contains(bean.getId())) {
                ll_root.setBackgroundResource(R.drawable.shape_theme_round_5_bottom_shixin);
                tv_text.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                ll_root.setBackgroundResource(R.drawable.shape_bg_kongxin_afafaf);
                tv_text.setTextColor(mContext.getResources().getColor(R.color.regiter_edit_text));
            }
        }
    }
}
