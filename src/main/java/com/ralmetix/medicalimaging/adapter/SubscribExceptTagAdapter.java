/*
 * Binds a sectioned list of subscribable entries, each wrapped in a PinnedHeaderEntity that is
 * either a section header or an entry. Headers show only their section name. Entries show their
 * name and look activated and selected when their rss_status is "1".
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
 * 订阅section 没有 tag的 适配器
 */

public class SubscribExceptTagAdapter extends BaseHeaderAdapter<PinnedHeaderEntity<SubscribePart>> {

    public SubscribExceptTagAdapter(List<PinnedHeaderEntity<SubscribePart>> data, Activity context) {
        super(data);
        // mContext is the base adapter's field, set here after the base constructor runs.
        mContext = context;
    }

    @Override
    protected void addItemTypes() {
        // 1: header, 2: item
        addItemType(1, R.layout.grid_view_header_subscribe_content);
        addItemType(2, R.layout.grid_view_item_subscribe_part);
    }

    @Override
    protected void convert(BaseViewHolder helper, PinnedHeaderEntity<SubscribePart> item) {
        // The view type picks the binding; a type other than 1 or 2 is left unbound.
        switch (helper.getItemViewType()) {
            case 1:
                        helper.setText(R.id.tv_title, item.getPinnedHeaderName());
                break;
            case 2:
                SubscribePart part = item.getData();
                helper.setActivated(R.id.rl_rootview, isActivated(part.getRss_status()));
                helper.setText(R.id.tv_title, part.getThread_name());
                helper.setSelected(R.id.iv_image,isActivated(part.getRss_status()));
                // Only the image is registered for clicks, not the whole row.
                helper.addOnClickListener(R.id.iv_image);
                break;
        }
    }

    /**
     * Null, or any status other than "1", counts as inactive.
     */
    private static boolean isActivated(String status) {
        return TextUtils.equals(status, "1");
    }



}
