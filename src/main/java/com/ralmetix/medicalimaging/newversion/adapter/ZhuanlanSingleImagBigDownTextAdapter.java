/*
 * Binds a big-image card whose title sits under a rounded image, both taken from the first entry
 * of the item's content list. isOut chooses between two layout schemes. Outer cards are sized from
 * the screen width minus 40dp, with spacer views that leave wider gaps at the two ends of the
 * list. Inner cards are sized from the screen width minus 24dp, with the root set to 250dp. A tap
 * opens the column content for its type and records a read against the item's id and navigation
 * id.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.view.View;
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
 * 描述:单图大图下面带字的专栏
 *
 */

public class ZhuanlanSingleImagBigDownTextAdapter extends BaseRecyclerViewAdapter{
    private boolean isOut = false;  //这里设置是否是外层，如果是外层要加边距的,否则不加

    /**
     * isOut is fixed for the adapter's life, so every card uses the same layout scheme.
     */
    public ZhuanlanSingleImagBigDownTextAdapter(Context context, int itemLayoutId,boolean isOut) {
        super(context, itemLayoutId);
        this.isOut = isOut;
    }

    @Override
    public void convert(BaseRecyclerViewHolder helper, Object item, int position) {
        if(checkObject(item)){
            final SpecialColumnResponseData specialColumnResponseData = (SpecialColumnResponseData)item;
            List<SpecialColumnResponseData.ContentInfoListBean> contentInfoList = specialColumnResponseData.getContentInfoList();
            if(checkList(contentInfoList)){
                SpecialColumnResponseData.ContentInfoListBean contentInfoListBean = contentInfoList.get(0);
                if(checkObject(contentInfoListBean)){
                    setText((TextView)helper.getView(R.id.ll_single_item_tv_down),contentInfoListBean.getMainTitle());
                    loadRound5Image(((ImageView)helper.getView(R.id.ll_single_item_iv)),contentInfoListBean.getBackgroundImg());
                }

            }
            if(isOut){
                setLayoutParams(-1, ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(40),helper.getView(R.id.ll_single_item_root));
                View space_left = helper.getView(R.id.space_left);
                View space_right = helper.getView(R.id.space_right);
                // Spacers are reset on every bind because recycled holders keep earlier sizes. A
                // single card gets 20dp on both sides. Otherwise the first card gets 20dp left and
                // 5dp right, the last 5dp left and 20dp right, and the rest 5dp each; for example,
                // with three cards, position 1 gets 5dp and 5dp.
                if(mDatas.size() == 1){
                    setLayoutParams(-1, DensityUtil.dip2px(20),space_right);
                    setLayoutParams(-1, DensityUtil.dip2px(20),space_left);
                }else{
                    if(position == 0){
                        setLayoutParams(-1, DensityUtil.dip2px(20),space_left);
                        setLayoutParams(-1, DensityUtil.dip2px(5),space_right);
                    }
                    if(position == mDatas.size()-1){
                        setLayoutParams(-1, DensityUtil.dip2px(5),space_left);
                        setLayoutParams(-1, DensityUtil.dip2px(20),space_right);
                    }
                    if(position != 0 && position != mDatas.size()-1){
                        setLayoutParams(-1, DensityUtil.dip2px(5),space_right);
                        setLayoutParams(-1, DensityUtil.dip2px(5),space_left);
                    }
                }
            }else{
                View ll_single_item_root = helper.getView(R.id.ll_single_item_root);
                View ll_root = helper.getView(R.id.ll_root);
                setLayoutParams(-1, ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(24),ll_single_item_root);
                setLayoutParams(DensityUtil.dip2px(250), -1,ll_root);
            }


            // The listener is set even when the content list is empty, and it reads content, type,
            // id and navigation id from the outer item rather than from its first entry.
            helper.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonExtraData commonExtraData = new CommonExtraData();
                    commonExtraData.setContent(specialColumnResponseData.getContent());
                    commonExtraData.setContentType(specialColumnResponseData.getContentType());
                    JumpUtilNew.jumpZhuanLan(mContext,commonExtraData);
                    CommonUtilNew.addContentRead(specialColumnResponseData.getId(),specialColumnResponseData.getNavigationId());;
                }
            });
        }
    }
}
