/*
 * Binds each SpecialColumnResponseData item to a RecyclerView row whose text is
 * ll_single_item_tv_up, filled with the main title of the first content entry, and whose image is
 * that entry's background image, loaded with loadRound5Image. The isOut flag is fixed at
 * construction and picks one of two sizing schemes for every row. In the first, the root width is
 * set and the left and right spacers are sized by the row's position in mDatas. In the second,
 * ll_root is pinned to dip2px(250). Tapping ll_root opens the column through
 * JumpUtilNew.jumpZhuanLan, then records the read with CommonUtilNew.addContentRead.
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
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.ScreenUtils;

import java.util.List;

/**
 * 栏目资源数据适配器(大图)
 */

public class ZhuanlanSingleImagBigUpTextAdapter extends BaseRecyclerViewAdapter {
    /**
     * Chooses the sizing scheme that convert applies; only the constructor sets it, so all rows of
     * one adapter share the same scheme.
     */
    private boolean isOut = false;

    public ZhuanlanSingleImagBigUpTextAdapter(Context context, int itemLayoutId, boolean isOut) {
        super(context, itemLayoutId);
        this.isOut = isOut;
    }

    @Override
    public void convert(BaseRecyclerViewHolder helper, Object item, int position) {
        // Nothing is bound, sized or made clickable unless checkObject accepts the item; the cast
        // assumes every item is a SpecialColumnResponseData, and final lets the click listener
        // capture it.
        if (checkObject(item)) {
            final SpecialColumnResponseData specialColumnResponseData = (SpecialColumnResponseData) item;
            List<SpecialColumnResponseData.ContentInfoListBean> contentInfoList = specialColumnResponseData.getContentInfoList();
            if (checkList(contentInfoList)) {
                // Only the first content entry is shown; any later entries in the list are
                // ignored.
                SpecialColumnResponseData.ContentInfoListBean contentInfoListBean = contentInfoList.get(0);
                if (checkObject(contentInfoListBean)) {
                    setText((TextView) helper.getView(R.id.ll_single_item_tv_up), contentInfoListBean.getMainTitle());
                    loadRound5Image((ImageView) helper.getView(R.id.ll_single_item_iv), contentInfoListBean.getBackgroundImg());
                }
            }
            if (isOut) {
                // The root size comes from the screen width minus dip2px(40); for example, a 1080
                // px screen with dip2px(40) returning 120 passes 960.
                setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(40), helper.getView(R.id.ll_single_item_root));
                View space_left = helper.getView(R.id.space_left);
                View space_right = helper.getView(R.id.space_right);
                // Every branch sets both spacers, so a recycled holder never keeps sizes from an
                // earlier position. One row gets dip2px(20) on each side. With three rows,
                // position 0 gets 20 left and 5 right, position 1 gets 5 and 5, and position 2
                // gets 5 left and 20 right, so the outer edges get 20 and neighbours are split by
                // 5+5.
                if (mDatas.size() == 1) {
                    setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(20), space_right);
                    setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(20), space_left);
                } else {
                    if (position == 0) {
                        setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(20), space_left);
                        setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(5), space_right);
                    }
                    // With exactly two rows, position 0 matches only the first test and position 1
                    // only this one; the next test excludes both ends.
                    if (position == mDatas.size() - 1) {
                        setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(5), space_left);
                        setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(20), space_right);
                    }
                    if (position != 0 && position != mDatas.size() - 1) {
                        setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(5), space_right);
                        setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(5), space_left);
                    }
                }
            } else {
                View ll_single_item_root = helper.getView(R.id.ll_single_item_root);
                View ll_root = helper.getView(R.id.ll_root);
                // This scheme subtracts the smaller dip2px(24) from the screen width and fixes
                // ll_root at dip2px(250) instead of sizing the spacers.
                setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(24), ll_single_item_root);
                setLayoutParams(DensityUtil.dip2px(250), ViewGroup.LayoutParams.MATCH_PARENT, ll_root);
            }
            helper.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs on tap, reading the item captured at bind time; the jump is made before
                    // the read is recorded.
                    CommonExtraData commonExtraData = new CommonExtraData();
                    commonExtraData.setContent(specialColumnResponseData.getContent());
                    commonExtraData.setContentType(specialColumnResponseData.getContentType());
                    JumpUtilNew.jumpZhuanLan(mContext, commonExtraData);
                    CommonUtilNew.addContentRead(specialColumnResponseData.getId(), specialColumnResponseData.getNavigationId());
                }
            });
        }

    }
}
