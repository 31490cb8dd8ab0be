/*
 * Binds HomeIndexListBean rows with a main title, an icon chosen by the item's id, and a click
 * action. A tap calls JumpUtilNew.intentHomeWenDaFragmentActivity with the main title and top id,
 * then may send a UMUtil event for the id. The id-to-icon and id-to-event mappings are the same as
 * in WenDaFenLeiLVAdapter, but here the item itself supplies the fields instead of the first entry
 * of a nested list.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.newversion.response.SpecialColumnListResponseVo;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.utils.UMUtil;

public class WenDaFenLeiMoreAdapter extends BaseListViewAdapter {
    public WenDaFenLeiMoreAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(BaseListViewHolder helper, Object item, int position) {
        if (checkObject(item)) {
            // The cast assumes every item in the list is a HomeIndexListBean.
            final SpecialColumnListResponseVo.ResponseBean.HomeIndexListBean homeIndexListBean = (SpecialColumnListResponseVo.ResponseBean.HomeIndexListBean) item;
            // If either check fails, the row's text, image and click listener are left unchanged
            // rather than cleared.
            if (checkObject(homeIndexListBean)) {
                setText((TextView) helper.getView(R.id.tv_text), homeIndexListBean.getMainTitle());
                // Captured as final so both the icon switch and the click handler use the id read
                // at bind time.
                final String id = homeIndexListBean.getId();
                // icon per category id
                switch (id) {
                    // For example, id "13" shows med_cat_yixue here, and tapping that row logs
                    // "MedAnsYixun".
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
                        ((ImageView) helper.getView(R.id.iv_image)).setImageResource(R.drawable.med_cat_doc);
                        break;
                    case "7":
                        ((ImageView) helper.getView(R.id.iv_image)).setImageResource(R.drawable.med_cat_xinshou);
                        break;
                    case "8":
                        ((ImageView) helper.getView(R.id.iv_image)).setImageResource(R.drawable.med_cat_guipei);
                        break;
                    case "9":
                        ((ImageView) helper.getView(R.id.iv_image)).setImageResource(R.drawable.med_cat_huiyi);
                        break;
                    case "10":
                        ((ImageView) helper.getView(R.id.iv_image)).setImageResource(R.drawable.med_cat_huili);
                        break;
                    case "11":
                        ((ImageView) helper.getView(R.id.iv_image)).setImageResource(R.drawable.med_cat_liuxue);
                        break;
                    case "12":
                        ((ImageView) helper.getView(R.id.iv_image)).setImageResource(R.drawable.med_cat_keyan);
                        break;
                    case "13":
                        ((ImageView) helper.getView(R.id.iv_image)).setImageResource(R.drawable.med_cat_yixue);
                        break;
                    case "14":
                        ((ImageView) helper.getView(R.id.iv_image)).setImageResource(R.drawable.med_cat_zhikao);
                        break;
                    case "15":
                        ((ImageView) helper.getView(R.id.iv_image)).setImageResource(R.drawable.med_cat_bagua);
                        break;
                    case "16":
                        ((ImageView) helper.getView(R.id.iv_image)).setImageResource(R.drawable.med_cat_qita);
                        break;
                    default:
                        ((ImageView) helper.getView(R.id.iv_image)).setImageDrawable(null);
                        break;
                }
                helper.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigation happens for every tapped row, whatever its id, before any
                        // event is sent.
                        JumpUtilNew.intentHomeWenDaFragmentActivity(mContext, homeIndexListBean.getMainTitle(), homeIndexListBean.getTop_id());
                        // Only ids "1" to "5" and "13" send an event; the remaining listed ids,
                        // and any id not listed, send none.
                        switch (id) {
                            case "1":
                                UMUtil.onEvent("MedAnsExpert");
                                break;
                            case "2":
                                UMUtil.onEvent("MedAnsAns");
                                break;
                            case "3":
                                UMUtil.onEvent("MedAnsHuodong");
                                break;
                            case "4":
                                UMUtil.onEvent("MedAnsDiaoyan");
                                break;
                            case "5":
                                UMUtil.onEvent("MedAnsRes");
                                break;
                            case "13":
                                UMUtil.onEvent("MedAnsYixun");
                                break;
                            case "6":
                            case "7":
                            case "8":
                            case "9":
                            case "10":
                            case "11":
                            case "12":
                            case "14":
                            case "15":
                            case "16":
                                break;
                        }
                    }
                });
            }
        }
    }
}
