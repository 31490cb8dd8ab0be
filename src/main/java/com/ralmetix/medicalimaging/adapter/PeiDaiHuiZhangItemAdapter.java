/*
 * Binds a badge item by loading its logo and hiding the title and description views, so the row
 * shows only the image. Items must be GetNewBadgesResponseVo.ResponseBean, and a null item leaves
 * the recycled view as it was.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.bean.GetNewBadgesResponseVo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PeiDaiHuiZhangItemAdapter extends BaseListViewAdapter {

    public PeiDaiHuiZhangItemAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(BaseListViewHolder helper,Object item, int position) {
        // The cast throws ClassCastException if the list holds any other item type.
        GetNewBadgesResponseVo.ResponseBean responseBean = (GetNewBadgesResponseVo.ResponseBean) item;
        if(responseBean != null){
            ImageView iv_huizhang = helper.getView(R.id.iv_huizhang);
            ImageLoader.getInstance().displayImage(responseBean.getLogo_url(), iv_huizhang);
            gone(helper.getView(R.id.tv_title));
            gone(helper.getView(R.id.tv_desc));
        }
    }

}
