/*
 * Binds HomeIndexListBean entries to rows with the title text, an icon picked by id, and a tap
 * handler. The handler requests navigation first and then logs an analytics event. Id "5" opens
 * the common fragment activity with no arguments and needs no login check here. Every other id
 * passes the entry's main title and URL.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.newversion.response.SpecialColumnListResponseVo;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.utils.UMUtil;

public class BingLiFenLeiLVMoreAdapter extends BaseListViewAdapter {
    public BingLiFenLeiLVMoreAdapter(Context context, int layoutRow) {
        super(context, layoutRow);
    }

    @Override
    public void convert(BaseListViewHolder helper, final Object object, int position) {
        if (checkObject(object)) {
            final SpecialColumnListResponseVo.ResponseBean.HomeIndexListBean homeIndexListBean = (SpecialColumnListResponseVo.ResponseBean.HomeIndexListBean) object;
            if (checkObject(homeIndexListBean)) {
                // The title is set before the id switch, so it is shown whatever the id is.
                setText((TextView) helper.getView(R.id.tv_text), homeIndexListBean.getMainTitle());
                final String id = homeIndexListBean.getId();

                // Ids "1" to "6" each set one local drawable, and no other id touches iv_image.
                switch (id) {
                    case "1":
                        ((ImageView) helper.getView(R.id.iv_image)).setImageResource(R.drawable.zhuanlan_tupu);
                        break;
                    case "2":
                        ((ImageView) helper.getView(R.id.iv_image)).setImageResource(R.drawable.zhuanlan_zhuanjiazhuanlan);
                        break;
                    case "3":
                        ((ImageView) helper.getView(R.id.iv_image)).setImageResource(R.drawable.zhuanlan_jingdianbingli);
                        break;
                    case "4":
                        ((ImageView) helper.getView(R.id.iv_image)).setImageResource(R.drawable.med_cat_huzhu1);
                        break;
                    case "5":
                        ((ImageView) helper.getView(R.id.iv_image)).setImageResource(R.drawable.med_cat_kesi);
                        break;
                    case "6":
                        ((ImageView) helper.getView(R.id.iv_image)).setImageResource(R.drawable.med_cat_hot);
                        break;
                }
                // id and homeIndexListBean are final captures of this bind, and this listener
                // replaces any earlier one on the recycled ll_root.
                helper.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // For example, id "3" opens the page with its own title and URL and then
                        // logs MedPostReward, while id "5" opens it with no title or URL and logs
                        // MedPostAll.
                        if (TextUtils.equals("5", id)) {
                            JumpUtilNew.intentHomeCommonFragmentActivity(mContext);
                        } else {
                            JumpUtilNew.intentHomeCommonFragmentActivity(mContext, homeIndexListBean.getMainTitle(), homeIndexListBean.getUrl());
                        }
                        // Logging runs after navigation has been requested. Ids "1" to "5" log one
                        // event each, and id "6" or any other id logs none.
                        switch (id) {
                            case "1":
                                UMUtil.onEvent("MedPostExpert");
                                break;
                            case "2":
                                UMUtil.onEvent("MedPostPinpai");
                                break;
                            case "3":
                                UMUtil.onEvent("MedPostReward");
                                break;
                            case "4":
                                UMUtil.onEvent("MedPostHelp");
                                break;
                            case "5":
                                UMUtil.onEvent("MedPostAll");
                                break;
                        }
                    }
                });

            }
        }

    }

}
