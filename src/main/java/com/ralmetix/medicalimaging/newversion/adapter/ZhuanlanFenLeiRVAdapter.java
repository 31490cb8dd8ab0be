/*
 * RecyclerView binding of column categories, where each item is a HomeIndexListBean read directly
 * rather than through a content list. Its id chooses the icon and the show_type put into a
 * CommonExtraData passed to the next screen. Its level decides whether a tap opens the column-more
 * screen and logs an analytics event; otherwise id "1" opens the atlas screen and other rows do
 * nothing.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.base.recyclerview.BaseRecyclerViewAdapter;
import com.ralmetix.medicalimaging.newversion.base.recyclerview.BaseRecyclerViewHolder;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.newversion.response.SpecialColumnListResponseVo;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.utils.UMUtil;

/**
 * 描述:专栏分类
 *
 */

public class ZhuanlanFenLeiRVAdapter extends BaseRecyclerViewAdapter{

    public ZhuanlanFenLeiRVAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(BaseRecyclerViewHolder helper, Object item, int position) {
        if(checkObject(item)){
            // Items must be HomeIndexListBean instances; any other type fails the cast.
            SpecialColumnListResponseVo.ResponseBean.HomeIndexListBean homeIndexListBean = (SpecialColumnListResponseVo.ResponseBean.HomeIndexListBean)item;
            if(checkObject(homeIndexListBean)){
                final String id = homeIndexListBean.getId();
                setText((TextView) helper.getView(R.id.tv_text), homeIndexListBean.getMainTitle());
                // show_type starts at "2" and the switch changes it to "1" for id "2" and "5" for
                // id "7". The listener captures this object, so it sees those edits when tapped.
                final CommonExtraData commonExtraData = new CommonExtraData();
                commonExtraData.setFromClass("From_MainActivity");
                commonExtraData.setId(id);
                commonExtraData.setShow_type("2");
                commonExtraData.setTitle(homeIndexListBean.getMainTitle());

                // Reset first, because the holder may be reused from an item that had a listener.
                helper.getView(R.id.ll_root).setOnClickListener(null);
                // Unlisted ids get no image.
                switch(id){
                    case "1":
                        ((ImageView)helper.getView(R.id.iv_image)).setImageResource(R.drawable.zhuanlan_tupu);
                        helper.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JumpUtilNew.startTuPuActivcity(mContext);
                            }
                        });
                        break;
                    case "2":
                        ((ImageView)helper.getView(R.id.iv_image)).setImageResource(R.drawable.zhuanlan_zhuanjiazhuanlan);
                        commonExtraData.setShow_type("1");
                        break;
                    case "3":
                        ((ImageView)helper.getView(R.id.iv_image)).setImageResource(R.drawable.zhuanlan_jingdianbingli);
                        break;
                    case "4":
                        ((ImageView)helper.getView(R.id.iv_image)).setImageResource(R.drawable.med_cat_huzhu1);
                        break;
                    case "7":
                        ((ImageView)helper.getView(R.id.iv_image)).setImageResource(R.drawable.med_cat_video);
                        commonExtraData.setShow_type("5");
                        break;
                    case "5":
                        ((ImageView)helper.getView(R.id.iv_image)).setImageResource(R.drawable.med_cat_kesi);
                        break;
                    case "6":
                        ((ImageView)helper.getView(R.id.iv_image)).setImageResource(R.drawable.med_cat_doc);
                        break;
                    default:
                        ((ImageView)helper.getView(R.id.iv_image)).setImageDrawable(null);
                        break;
                }

                // A view holds one click listener, so for id "1" at level "2" this replaces the
                // atlas listener.
                if(TextUtils.equals("2",homeIndexListBean.getLevel())){
                    helper.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpUtilNew.startZhuanLanMoreActivity(mContext,commonExtraData);
                            // Events fire after navigation starts; ids "5" and "6", and any id not
                            // listed, send none.
                            switch(id){
                                case "1":
                                    UMUtil.onEvent("MedSCTupu");
                                    break;
                                case "2":
                                    UMUtil.onEvent("MedSCExpert");
                                    break;
                                case "4":
                                    UMUtil.onEvent("MedSCReward");
                                    break;
                                case "3":
                                    UMUtil.onEvent("MedSCPost");
                                    break;
                                case "7":
                                    UMUtil.onEvent("MedSCVideo");
                                    break;
                            }
                        }
                    });
                }
            }
        }
    }
}
