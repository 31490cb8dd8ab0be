/*
 * Binds home-list ContentInfoBean items to an image card with a main and a secondary title.
 * Tapping a card opens the column page for that item and records a read. The content type, id and
 * navigation id are shared by all rows and come from the four-argument setData, so that overload
 * must be used; the inherited one leaves these fields null.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.newversion.response.HomeListResponseData;
import com.ralmetix.medicalimaging.newversion.util.CommonUtilNew;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;

import java.util.ArrayList;

public class HeBingDataAdapter extends BaseListViewAdapter {
    private String contentType;
    private String id;
    private String navigationId;

    public HeBingDataAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    public void setData(ArrayList<HomeListResponseData.ContentInfoBean> contentInfoList, String contentType, String id, String navigationId) {
        super.setData(contentInfoList);
        this.contentType = contentType;
        this.id = id;
        this.navigationId = navigationId;
    }

    @Override
    public void convert(BaseListViewHolder helper, Object item, int position) {
        // Only null is rejected here; any other object is cast directly, so an item of another
        // type throws ClassCastException.
        if (item == null) {
            return;
        }
        final HomeListResponseData.ContentInfoBean contentInfoBean = (HomeListResponseData.ContentInfoBean) item;
        loadRound10Image((ImageView) helper.getView(R.id.iv_hebing_up_image), contentInfoBean.getBackgroundImg());
        setText((TextView) helper.getView(R.id.iv_hebing_up_maintitle), contentInfoBean.getMainTitle());
        setText((TextView) helper.getView(R.id.iv_hebing_up_secondarytitle), contentInfoBean.getSecondaryTitle());
        helper.getView(R.id.ll_hebing_item_root).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonExtraData commonExtraData = new CommonExtraData();
                commonExtraData.setContent(contentInfoBean.getId());
                commonExtraData.setContentType(contentType);
                // The read is recorded with the adapter's id and navigationId, not the tapped
                // item's id, so every row in the list counts against the same pair.
                JumpUtilNew.jumpZhuanLan(mContext, commonExtraData);

                //增加点击统计
                CommonUtilNew.addContentRead(id, navigationId);
            }

        });
    }
}
