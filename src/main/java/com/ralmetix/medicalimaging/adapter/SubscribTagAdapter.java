/*
 * Binds the same sectioned entries as SubscribExceptTagAdapter, plus a third view type for section
 * footers. Headers and footers both display the pinned header name. Entries are drawn activated
 * and selected when rss_status is "1".
 */
package com.ralmetix.medicalimaging.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.SubscribePart;
import com.ralmetix.medicalimaging.model.PinnedHeaderEntity;
import com.ralmetix.medicalimaging.widget.pinnedrecyclerview.BaseViewHolder;

import java.util.List;

/**
 * 订阅section 有 tag的适配器
 */

public class SubscribTagAdapter extends BaseHeaderAdapter<PinnedHeaderEntity<SubscribePart>> {

    public SubscribTagAdapter(List<PinnedHeaderEntity<SubscribePart>> data, Activity context) {
        super(data);
        mContext = context;
    }

    @Override
    protected void addItemTypes() {
        // 1: header, 2: item, 3: footer
        addItemType(1, R.layout.grid_view_header_subscribe_content);
        addItemType(2, R.layout.grid_view_item_subscribe_part);
        // Footer rows use their own layout but share the header's tv_title binding in convert.
        addItemType(3, R.layout.grid_view_footer_subscribe_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, PinnedHeaderEntity<SubscribePart> item) {
        switch (helper.getItemViewType()) {
            // Header and footer fall through to the same text binding.
            case 1:
            case 3:
                        helper.setText(R.id.tv_title, item.getPinnedHeaderName());
                break;
            case 2:
                SubscribePart part = item.getData();
                // The root and the image both follow rss_status, so a redraw after a status change
                // updates both.
                helper.setActivated(R.id.rl_rootview, isActivated(part.getRss_status()));
                helper.setText(R.id.tv_title, part.getThread_name());
                helper.setSelected(R.id.iv_image,isActivated(part.getRss_status()));
                helper.addOnClickListener(R.id.iv_image);
                break;
        }
    }

    /**
     * Same rule as in SubscribExceptTagAdapter: only the exact string "1" is active, and null
     * counts as inactive.
     */
    private static boolean isActivated(String status) {
        return TextUtils.equals(status, "1");
    }



}
