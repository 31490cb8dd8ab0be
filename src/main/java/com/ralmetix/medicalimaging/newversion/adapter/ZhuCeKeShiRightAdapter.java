/*
 * Binds SpecialtyContentBean thread names and highlights every row whose position is in
 * selectedPositions. setSelectedPosition keeps at most one index and redraws, while
 * setSelectedPositions swaps in a caller's list without redrawing.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.bean.usercenter.SpecialtyContentBean;

import java.util.ArrayList;

public class ZhuCeKeShiRightAdapter extends BaseListViewAdapter {
    /**
     * Positions drawn as selected; convert checks membership on every bind.
     */
    public ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * A value of 0 or more becomes the only entry, for example 2 gives [2]; any negative value,
     * such as -1, clears the selection. Both cases then redraw.
     */
    public void setSelectedPosition(Integer selectedPosition) {
        if (selectedPosition > -1) {
            selectedPositions.clear();
            selectedPositions.add(selectedPosition);
        } else {
            selectedPositions.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes the caller makes to it show up on the next
     * redraw.
     */
    public ArrayList<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    /**
     * Keeps the caller's list object itself and does not call notifyDataSetChanged, so rows show
     * the new selection only after the next refresh.
     */
    public void setSelectedPositions(ArrayList<Integer> selectedPositions) {
        this.selectedPositions = selectedPositions;
    }

    public ZhuCeKeShiRightAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(BaseListViewHolder helper, Object item, int position) {
        if (checkObject(item)) {
            TextView tv_text = (TextView) helper.getView(R.id.tv_text);
            LinearLayout ll_root = (LinearLayout) helper.getView(R.id.ll_root);
            SpecialtyContentBean specialtyContentBean = (SpecialtyContentBean) item;
            setText(tv_text, specialtyContentBean.getThread_name());
            // The int position is boxed to an Integer and matched by value, so position 2 matches
            // a stored 2.
            if (selectedPositions.contains(position)) {
                // Selected rows get the solid theme shape and white text; unselected rows get the
                // outlined shape and regiter_edit_text color.
                ll_root.setBackgroundResource(R.drawable.shape_theme_round_5_bottom_shixin);
                tv_text.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                ll_root.setBackgroundResource(R.drawable.shape_bg_kongxin_afafaf);
                tv_text.setTextColor(mContext.getResources().getColor(R.color.regiter_edit_text));
            }

        }
    }
}
