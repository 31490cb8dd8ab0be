/*
 * Binds each SpecialColumnResponseData item to a RecyclerView row. The secondary title of the
 * first content entry goes into ll_single_item_tv_down, and its background image is loaded through
 * Universal Image Loader with AppUtils.roundOptions. A play icon is shown only for one navigation
 * id. The isOut flag, fixed at construction, chooses between position-dependent spacers and a
 * fixed dip2px(250) ll_root. Tapping ll_root jumps to the column with JumpUtilNew.jumpZhuanLan and
 * then records the read with CommonUtilNew.addContentRead.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.text.TextUtils;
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
 * 栏目资源数据适配器
 */

public class ZhuanlanSingleImagSmallChangeAdapter extends BaseRecyclerViewAdapter {
    /**
     * Selects the sizing scheme for every row bound by convert; only the constructor assigns it.
     */
    private boolean isOut = false;

    public ZhuanlanSingleImagSmallChangeAdapter(Context context, int itemLayoutId, boolean isOut) {
        super(context, itemLayoutId);
        this.isOut = isOut;
    }

    @Override
    public void convert(BaseRecyclerViewHolder helper, Object item, int position) {
        // The item must pass checkObject before anything is bound; it is cast to
        // SpecialColumnResponseData and kept final so the click listener can capture it.
        if (checkObject(item)) {
            final SpecialColumnResponseData specialColumnResponseData = (SpecialColumnResponseData) item;
            List<SpecialColumnResponseData.ContentInfoListBean> contentInfoList = specialColumnResponseData.getContentInfoList();
            if (checkList(contentInfoList)) {
                // Only the first content entry feeds the text, image and play icon.
                SpecialColumnResponseData.ContentInfoListBean contentInfoListBean = contentInfoList.get(0);
                if (checkObject(contentInfoListBean)) {
                    // This row shows the secondary title, not the main title shown by the other
                    // column adapters.
                    setText((TextView) helper.getView(R.id.ll_single_item_tv_down), contentInfoListBean.getSecondaryTitle());
                    // The shared ImageLoader singleton loads the image URL into the view using the
                    // common AppUtils.roundOptions.
                    ImageLoader.getInstance().displayImage(contentInfoListBean.getBackgroundImg(), (ImageView) helper.getView(R.id.ll_single_item_iv), AppUtils.roundOptions);
                    // TextUtils.equals accepts a null navigation id without throwing. Both
                    // branches set visibility, so a recycled row cannot keep a play icon from an
                    // earlier item.
                    if (TextUtils.equals("29", specialColumnResponseData.getNavigationId())) {
                        visible(helper.getView(R.id.iv_play));
                    } else {
                        gone(helper.getView(R.id.iv_play));
                    }
                }
            }
            // In this scheme only the spacers change; unlike the other scheme, ll_single_item_root
            // keeps its layout size.
            if (isOut) {
                View space_left = helper.getView(R.id.space_left);
                View space_right = helper.getView(R.id.space_right);
                // All branches size both spacers. A single row gets dip2px(20) on both sides. With
                // four rows, positions 1 and 2 get 5 and 5, position 0 gets 20 left and 5 right,
                // and position 3 gets 5 left and 20 right.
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
                    // Covers the middle rows only, so the first and last rows keep the 20-sized
                    // outer spacer set above.
                    if (position != 0 && position != mDatas.size() - 1) {
                        setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(5), space_right);
                        setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(5), space_left);
                    }
                }
            } else {
                View ll_single_item_root = helper.getView(R.id.ll_single_item_root);
                View ll_root = helper.getView(R.id.ll_root);
                // For example, with a 1080 px screen and dip2px(24) returning 72, the value passed
                // is 1008; ll_root is then fixed at dip2px(250).
                setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(24), ll_single_item_root);
                setLayoutParams(DensityUtil.dip2px(250), ViewGroup.LayoutParams.MATCH_PARENT, ll_root);
            }
            helper.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extra data carries only content and content type; the read is recorded
                    // after the jump starts.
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
