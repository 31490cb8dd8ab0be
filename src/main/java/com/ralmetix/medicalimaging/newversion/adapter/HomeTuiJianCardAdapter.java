/*
 * Binds recommendation cards. Each bind first hides every optional layout, sizes the card from the
 * screen width and sets its edge spacing, then shows the background image and the title layout
 * picked by feedShowType. Types "1" to "4" each pick one layout, and "4" also fills a two-entry
 * block; any other value leaves only the background image. Tapping a card opens its content
 * through JumpUtilNew and records the read under the card's id and navigation id.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.base.recyclerview.BaseRecyclerViewAdapter;
import com.ralmetix.medicalimaging.newversion.base.recyclerview.BaseRecyclerViewHolder;
import com.ralmetix.medicalimaging.newversion.common.ImgLoader;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.newversion.response.HomeListResponseData;
import com.ralmetix.medicalimaging.newversion.util.CommonUtilNew;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 首页Adapter
 */

public class HomeTuiJianCardAdapter extends BaseRecyclerViewAdapter {
    public HomeTuiJianCardAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }


    @Override
    public void convert(BaseRecyclerViewHolder helper, Object item, int position) {


        // Holders are recycled, so layouts shown for an earlier card's type must be hidden before
        // this card shows its own.
        hideAll(helper);
        // 设置宽度
        setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ScreenUtils.getScreenWidth(mContext)- DensityUtil.dip2px(40),helper.getView(R.id.cv_card_view));

        // The first card gets 20dp on its left and 5dp on its right, the last card 5dp and 20dp,
        // and every other card 5dp on both sides, so the outer gaps are wider than the gaps
        // between cards.
        View space_left = helper.getView(R.id.space_left);
        View space_right = helper.getView(R.id.space_right);
        if(position == 0){
            setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , DensityUtil.dip2px(20),space_left);
            setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , DensityUtil.dip2px(5),space_right);
        }else if(position == mDatas.size() - 1){
            setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , DensityUtil.dip2px(5),space_left);
            setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , DensityUtil.dip2px(20),space_right);
        }else{
            setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , DensityUtil.dip2px(5),space_left);
            setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , DensityUtil.dip2px(5),space_right);
        }
        // A lone card is both position 0 and the last position. The first branch above already set
        // its right spacing to 5dp, so this check raises both sides to 20dp.
        if(position == 0 && position == mDatas.size() -1){
            setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , DensityUtil.dip2px(20),space_right);
            setLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , DensityUtil.dip2px(20),space_left);
        }
        if (checkObject(item)) {
            final HomeListResponseData homeIndexListBean = (HomeListResponseData) item;
            // Every card shows its background image before its type-specific layout is filled.
            loadBgImage(helper, homeIndexListBean);
            switch (homeIndexListBean.getFeedShowType()) {
                case "1":
                    loadInUpTitleData(helper, homeIndexListBean);
                    break;
                case "2":
                    loadInDownTitleData(helper, homeIndexListBean);
                    break;
                case "3":
                    loadOutTitleData(helper, homeIndexListBean);
                    break;
                case "4":
                    loadHeBingData(helper, homeIndexListBean);
                    break;
            }

            // The content and content type go to the jump, and the read is recorded after the jump
            // call returns.
            helper.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonExtraData commonExtraData = new CommonExtraData();
                    commonExtraData.setContent(homeIndexListBean.getContent());
                    commonExtraData.setContentType(homeIndexListBean.getContentType());
                    JumpUtilNew.jumpZhuanLan(mContext, commonExtraData);
                    CommonUtilNew.addContentRead(homeIndexListBean.getId(),homeIndexListBean.getNavigationId());
                }
            });
        }
    }

    /**
     * Reuses the outer title layout, then adds the combined block and the outer background. The
     * two inner entries are filled only when the list has exactly two items, and a null entry
     * leaves its slot holding whatever was bound there before.
     */
    private void loadHeBingData(BaseRecyclerViewHolder helper, HomeListResponseData homeIndexListBean) {
        loadOutTitleData(helper, homeIndexListBean);

        visible(helper.getView(R.id.ll_hebing_layout));
        visible(helper.getView(R.id.iv_out_bg));
        loadImage((ImageView) helper.getView(R.id.iv_out_bg),homeIndexListBean.getBackgroundImg());
        ArrayList<HomeListResponseData.ContentInfoBean> contentInfoList = homeIndexListBean.getContentInfoList();
        if(contentInfoList !=null && contentInfoList.size()==2){

            HomeListResponseData.ContentInfoBean contentInfoBean0 = contentInfoList.get(0);
            HomeListResponseData.ContentInfoBean contentInfoBean1= contentInfoList.get(1);
            if(contentInfoBean0 !=null){
                loadRound10Image((ImageView) helper.getView(R.id.iv_hebing_up_image),contentInfoBean0.getBackgroundImg());
                setText((TextView) helper.getView(R.id.iv_hebing_up_maintitle),contentInfoBean0.getMainTitle());
                setText((TextView) helper.getView(R.id.iv_hebing_up_secondarytitle),contentInfoBean0.getSecondaryTitle());

            }

            if(contentInfoBean1 !=null){

                loadRound10Image((ImageView) helper.getView(R.id.iv_hebing_down_image),contentInfoBean1.getBackgroundImg());
                setText((TextView) helper.getView(R.id.iv_hebing_down_maintitle),contentInfoBean1.getMainTitle());
                setText((TextView) helper.getView(R.id.iv_hebing_down_secondarytitle),contentInfoBean1.getSecondaryTitle());

            }

        }
    }

    /**
     * Fills the in-down container. The in-up and outer variants below differ only in the container
     * and text views they pass to setTitleText.
     */
    private void loadInDownTitleData(BaseRecyclerViewHolder helper, HomeListResponseData homeIndexListBean) {
        TextView tv_in_down_maintitle = (TextView) helper.getView(R.id.tv_in_down_maintitle);
        TextView tv_in_down_secondarytitle = (TextView) helper.getView(R.id.tv_in_down_secondarytitle);
        setTitleText(helper.getView(R.id.ll_in_down) , homeIndexListBean, tv_in_down_maintitle, tv_in_down_secondarytitle);
    }

    private void loadInUpTitleData(BaseRecyclerViewHolder helper, HomeListResponseData homeIndexListBean) {
        TextView tv_in_up_maintitle = (TextView) helper.getView(R.id.tv_in_up_maintitle);
        TextView tv_in_up_secondarytitle = (TextView) helper.getView(R.id.tv_in_up_secondarytitle);
        setTitleText(helper.getView(R.id.ll_in_up) , homeIndexListBean, tv_in_up_maintitle, tv_in_up_secondarytitle);
    }

    /**
     * The outer layout shows the main title in its upper view and the secondary title in its lower
     * view.
     */
    private void loadOutTitleData(BaseRecyclerViewHolder helper, HomeListResponseData homeIndexListBean) {
        TextView tv_out_up_maintitle = (TextView) helper.getView(R.id.tv_out_up_maintitle);
        TextView tv_out_down_maintitle = (TextView) helper.getView(R.id.tv_out_down_maintitle);
        setTitleText(helper.getView(R.id.ll_out), homeIndexListBean, tv_out_up_maintitle, tv_out_down_maintitle);
    }


    private void loadBgImage(BaseRecyclerViewHolder helper, HomeListResponseData homeIndexListBean) {
        ImageView iv_in_bg = (ImageView) helper.getView(R.id.iv_in_bg);
        visible(iv_in_bg);
        ImgLoader.loadRound10Image(mContext, iv_in_bg, homeIndexListBean.getBackgroundImg());
    }


    private void hideAll(BaseRecyclerViewHolder helper) {
        gone(helper.getView(R.id.iv_in_bg));
        gone(helper.getView(R.id.ll_out));
        gone(helper.getView(R.id.ll_in_up));
        gone(helper.getView(R.id.ll_in_down));
        gone(helper.getView(R.id.ll_hebing_layout));
    }

    /**
     * Shows the container, then sets each title and its color. A color without '#' gets one
     * prefixed, so "FF0000" becomes "#FF0000" before Color.parseColor, which throws
     * IllegalArgumentException on text it cannot parse.
     */
    private void setTitleText(View root,HomeListResponseData homeIndexListBean, TextView tv_out_up_maintitle, TextView tv_out_down_maintitle) {
        visible(root);
        setText(tv_out_up_maintitle,homeIndexListBean.getMainTitle());
        String clolor = homeIndexListBean.getMainTitleColor();
        if( !clolor.contains("#")){
            clolor="#" +clolor;
        }
        tv_out_up_maintitle.setTextColor(Color.parseColor(clolor));
        setText(tv_out_down_maintitle,homeIndexListBean.getSecondaryTitle());
        String color = homeIndexListBean.getSecondaryColor();
        if( !color.contains("#")){
            color="#" +color;
        }
        tv_out_down_maintitle.setTextColor(Color.parseColor(color));
    }
}
