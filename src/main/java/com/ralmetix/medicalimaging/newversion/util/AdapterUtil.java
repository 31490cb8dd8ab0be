/*
 * Maps a column page-mode code to a new RecyclerView adapter and the item layout it uses. Codes
 * "1" to "7" each pick one adapter class, and any other code yields null.
 */
package com.ralmetix.medicalimaging.newversion.util;

import android.content.Context;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.adapter.HomeZhuanLanDoubleImageChangRVAdapter;
import com.ralmetix.medicalimaging.newversion.adapter.HomeZhuanLanDoubleImageFangRVAdapter;
import com.ralmetix.medicalimaging.newversion.adapter.ZhuanlanFenLeiRVAdapter;
import com.ralmetix.medicalimaging.newversion.adapter.ZhuanlanSingleImagBigDownTextAdapter;
import com.ralmetix.medicalimaging.newversion.adapter.ZhuanlanSingleImagBigUpTextAdapter;
import com.ralmetix.medicalimaging.newversion.adapter.ZhuanlanSingleImagSmallChangeAdapter;
import com.ralmetix.medicalimaging.newversion.adapter.ZhuanlanSingleImagSmallShuAdapter;
import com.ralmetix.medicalimaging.newversion.base.recyclerview.BaseRecyclerViewAdapter;

public class AdapterUtil {

    /**
     * 专栏适配器
     *
     * @param context
     * @param page_mode
     * @return
     */
    public static BaseRecyclerViewAdapter getZhuanLanAdapter(Context context, String page_mode) {

        // Stays null when page_mode matches none of the cases, so callers must check the result
        // before using it.
        BaseRecyclerViewAdapter adapter = null;
        // A switch on a String calls hashCode on it, so a null page_mode throws
        // NullPointerException here rather than returning null.
        switch (page_mode) {

            case "1":
                adapter = new HomeZhuanLanDoubleImageFangRVAdapter(context, R.layout.item_zhuanlan_double_image_fang);
                break;
            case "2":
                adapter = new HomeZhuanLanDoubleImageChangRVAdapter(context, R.layout.item_zhuanlan_double_image_chang);
                break;
            case "3":
                // Codes "3" to "6" pass false as a third constructor argument, while the other
                // codes use two-argument constructors.
                adapter = new ZhuanlanSingleImagBigDownTextAdapter(context, R.layout.item_zhuanlan_single_image_big_downtext, false);
                break;
            case "4":
                adapter = new ZhuanlanSingleImagBigUpTextAdapter(context, R.layout.item_zhuanlan_single_image_big_uptext, false);
                break;
            case "5":
                adapter = new ZhuanlanSingleImagSmallChangeAdapter(context, R.layout.item_zhuanlan_single_image_small_chang, false);
                break;
            case "6":
                adapter = new ZhuanlanSingleImagSmallShuAdapter(context, R.layout.item_zhuanlan_single_image_small_shu, false);
                break;
            case "7":
                adapter = new ZhuanlanFenLeiRVAdapter(context, R.layout.item_zhuanlan_fenlei);
                break;
        }

        // For example, "2" returns the long double-image adapter, while "8" or "" returns null.
        return adapter;
    }
}
