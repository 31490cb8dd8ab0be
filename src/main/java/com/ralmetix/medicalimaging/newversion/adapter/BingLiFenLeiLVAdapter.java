/*
 * Binds special-column items to rows and opens the matching page on tap. The entry's id picks both
 * the icon drawn at bind time and the analytics event logged on click. Tapping a row with id "5"
 * requires a logged-in user and opens the common fragment activity without a title or URL. Any
 * other id opens that activity with the entry's main title and URL.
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
import com.ralmetix.medicalimaging.newversion.response.SpecialColumnResponseData;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;

import java.util.List;

/**
 * Each row shows only the first entry of the item's content list. If that list is empty, the row
 * is cleared: no text, icon or click listener. If its first entry is null, nothing is bound.
 */
public class BingLiFenLeiLVAdapter extends BaseListViewAdapter {
    public BingLiFenLeiLVAdapter(Context context, int layoutRow) {
        super(context, layoutRow);
    }

    @Override
    public void convert(BaseListViewHolder helper, final Object object, int position) {

        if (checkObject(object)) {
            SpecialColumnResponseData specialColumnResponseData = (SpecialColumnResponseData) object;
            List<SpecialColumnResponseData.ContentInfoListBean> contentInfoListBeans = specialColumnResponseData.getContentInfoList();
            if (checkList(contentInfoListBeans)) {
                final SpecialColumnResponseData.ContentInfoListBean contentInfoListBean = contentInfoListBeans.get(0);
                if (checkObject(contentInfoListBean)) {
                    // id and contentInfoListBean are final locals, so the listener created below
                    // uses this bind's entry.
                    final String id = contentInfoListBean.getId();
                    setText((TextView) helper.getView(R.id.tv_text), contentInfoListBean.getMainTitle());
                    // Ids "1" to "6" choose a local icon, and any other id clears iv_image. A
                    // switch on a null String throws NullPointerException.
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
                        default:
                            ((ImageView) helper.getView(R.id.iv_image)).setImageDrawable(null);
                            break;
                    }
                    // setOnClickListener replaces the listener left by an earlier bind of this
                    // recycled row.
                    helper.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ids "1" to "4" log their event and go on to navigation. Id "5" logs
                            // only when UserUtil.checkLogin() passes, and otherwise returns before
                            // any navigation. Id "6" and unknown ids log nothing but still
                            // navigate.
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
                                    if (UserUtil.checkLogin()) {
                                        UMUtil.onEvent("MedPostAll");
                                    } else {
                                        return;
                                    }
                                    break;
                            }
                            // For example, id "5" with a logged-in user logs MedPostAll and calls
                            // the one-argument overload, while id "2" logs MedPostPinpai and
                            // passes the entry's title and URL.
                            if (TextUtils.equals("5", id)) {
                                JumpUtilNew.intentHomeCommonFragmentActivity(mContext);
                            } else {
                                JumpUtilNew.intentHomeCommonFragmentActivity(mContext, contentInfoListBean.getMainTitle(), contentInfoListBean.getUrl());
                            }

                        }
                    });
                }
            } else {
                ((TextView) helper.getView(R.id.tv_text)).setText("");
                ((ImageView) helper.getView(R.id.iv_image)).setImageDrawable(null);
                // Removing the listener stops a recycled row with an empty list from opening the
                // page of the item it showed before.
                helper.getView(R.id.ll_root).setOnClickListener(null);
            }
        }

    }

}
