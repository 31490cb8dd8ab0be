/*
 * Binds SpecialColumnResponseData rows, each drawn from the first entry of its content info list:
 * that entry's main title, an icon chosen by its id, and a click action. A tap calls
 * JumpUtilNew.intentHomeWenDaFragmentActivity with the entry's main title and top id, then sends a
 * UMUtil event for some ids. The id is read once at bind time and captured, so the click handler
 * uses the same id the icon was chosen from.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.newversion.response.SpecialColumnResponseData;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.utils.UMUtil;

import java.util.List;

public class WenDaFenLeiLVAdapter extends BaseListViewAdapter{

    public WenDaFenLeiLVAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(BaseListViewHolder helper, Object item, int position) {
        if (checkObject(item)) {
            SpecialColumnResponseData mSpecialColumnResponseData = (SpecialColumnResponseData) item;
            // Only the content info list is used; no other field of the response data reaches the
            // row.
            List<SpecialColumnResponseData.ContentInfoListBean> contentInfoListBeen = mSpecialColumnResponseData.getContentInfoList();
            // A row whose content info list fails checkList is cleared: no text, icon or click
            // handler.
            if (checkList(contentInfoListBeen)) {
                // Only the first entry is shown, even when the list holds more than one.
                final SpecialColumnResponseData.ContentInfoListBean contentInfoListBean = contentInfoListBeen.get(0);
                // Captured as final so both the icon switch and the click handler below use this
                // value.
                final String id = contentInfoListBean.getId();
                if (checkObject(contentInfoListBean)) {
                    setText((TextView) helper.getView(R.id.tv_text), contentInfoListBean.getMainTitle());
                    // icon per category id
                    switch (id) {
                        // For example, id "3" shows zhuanlan_jingdianbingli here, and tapping that
                        // row logs "MedAnsHuodong".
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
                        // An id outside "1" to "16" clears the image instead of leaving whatever
                        // the ImageView showed before.
                        default:
                            ((ImageView) helper.getView(R.id.iv_image)).setImageDrawable(null);
                            break;
                    }
                    // A fresh listener is set on each bind, so the handler always holds this row's
                    // entry and id.
                    helper.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Navigation runs first and does not depend on the id, so every row
                            // opens the screen, including rows with an id that has no icon.
                            JumpUtilNew.intentHomeWenDaFragmentActivity(mContext, contentInfoListBean.getMainTitle(), contentInfoListBean.getTop_id());
                            // Events are sent only for ids "1" to "5" and "13"; the other listed
                            // ids and any unlisted id send nothing.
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
            } else {
                ((TextView) helper.getView(R.id.tv_text)).setText("");
                ((ImageView) helper.getView(R.id.iv_image)).setImageDrawable(null);
                // Removing the listener means a row without content does nothing when tapped.
                helper.getView(R.id.ll_root).setOnClickListener(null);
            }
        }
    }

}
