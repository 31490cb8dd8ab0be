/*
 * Binds each SpecialColumnResponseData item to a RecyclerView row. The main title of the first
 * content entry goes into ll_single_item_tv_down, and its background image is loaded through
 * Universal Image Loader with AppUtils.roundOptions. The isOut flag, fixed at construction,
 * chooses between left and right spacers sized by position in mDatas and a fixed dip2px(250)
 * ll_root. Tapping ll_root passes navigation id, content and content type to
 * JumpUtilNew.jumpZhuanLan, then records the read through CommonUtilNew.addContentRead.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.base.recyclerview.BaseRecyclerViewAdapter;
import com.ralmetix.medicalimaging.newversion.base.recyclerview.BaseRecyclerViewHolder;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.newversion.response.SpecialColumnResponseData;
import com.ralmetix.medicalimaging.newversion.util.CommonUtilNew;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 栏目资源数据适配器(竖图)
 */

public class ZhuanlanSingleImagSmallShuAdapter extends BaseRecyclerViewAdapter {
    /**
     * Sizing scheme flag read by convert for every row; only the constructor sets it.
     */
    private boolean isOut = false;

    public ZhuanlanSingleImagSmallShuAdapter(Context context, int itemLayoutId, boolean isOut) {
        super(context, itemLayoutId);
        this.isOut = isOut;
    }

    @Override
    public void convert(BaseRecyclerViewHolder helper, Object item, int position) {
        // Binding, sizing and the click listener all depend on checkObject accepting the item,
        // which is then cast to SpecialColumnResponseData.
        if (checkObject(item)) {
            final SpecialColumnResponseData specialColumnResponseData = (SpecialColumnResponseData) item;
            List<SpecialColumnResponseData.ContentInfoListBean> contentInfoList = specialColumnResponseData.getContentInfoList();
            if (checkList(contentInfoList)) {
                // Only the first content entry is displayed; the rest of the list is not used.
                SpecialColumnResponseData.ContentInfoListBean contentInfoListBean = contentInfoList.get(0);
                if (checkObject(contentInfoListBean)) {
                    // The main title goes into the lower text view; the image below uses the same
                    // shared loader options as the other column adapters.
                    setText((TextView) helper.getView(R.id.ll_single_item_tv_down), contentInfoListBean.getMainTitle());
                    ImageLoader.getInstance().displayImage(contentInfoListBean.getBackgroundImg(), (ImageView) helper.getView(R.id.ll_single_item_iv), AppUtils.roundOptions);
                }
            }
            // In this scheme the row root keeps its layout size and only the two spacers are
            // resized.
            if (isOut) {
                View space_left = helper.getView(R.id.space_left);
                View space_right = helper.getView(R.id.space_right);
                // Both spacers are set in every branch so recycled holders never keep stale sizes.
                // One row gets dip2px(20) on each side. With two rows, position 0 gets 20 left and
                // 5 right and position 1 gets 5 left and 20 right, leaving 5+5 between them.
                if (mDatas.size() == 1) {
                    setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(20), space_right);
                    setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(20), space_left);
                } else {
                    if (position == 0) {
                        setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(20), space_left);
                        setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(5), space_right);
                    }
                    if (position == mDatas.size() - 1) {
                        setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(5), space_left);
                        setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(20), space_right);
                    }
                    // Only rows strictly between the first and last reach this branch, getting 5
                    // on both sides.
                    if (position != 0 && position != mDatas.size() - 1) {
                        setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(5), space_right);
                        setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(5), space_left);
                    }
                }
            } else {
                View ll_single_item_root = helper.getView(R.id.ll_single_item_root);
                View ll_root = helper.getView(R.id.ll_root);
                // The root is sized from the screen width minus dip2px(24), and ll_root is fixed
                // at dip2px(250) for this scheme.
                setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(24), ll_single_item_root);
                setLayoutParams(DensityUtil.dip2px(250), ViewGroup.LayoutParams.MATCH_PARENT, ll_root);
            }
            helper.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonExtraData commonExtraData = new CommonExtraData();
                    // Unlike the other column adapters, this one also passes the navigation id to
                    // the jump; the read is recorded only after jumpZhuanLan is called.
                    commonExtraData.setNavigationId(specialColumnResponseData.getNavigationId());
                    commonExtraData.setContent(specialColumnResponseData.getContent());
                    commonExtraData.setContentType(specialColumnResponseData.getContentType());

                    JumpUtilNew.jumpZhuanLan(mContext, commonExtraData);
                    CommonUtilNew.addContentRead(specialColumnResponseData.getId(), specialColumnResponseData.getNavigationId());
                }
            });
        }

    }
}
