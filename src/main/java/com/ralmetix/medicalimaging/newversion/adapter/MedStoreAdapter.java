/*
 * Lists modules for the common-module search page, each row showing an icon, a name and either a
 * download icon or an open label. A row counts as downloaded when checkData finds its class type
 * in HomePageCacheUtil's common cache, and class type 7 always shows the open label. Tapping
 * download shows a progress bar for 300 ms, then saves the row to that cache and shows a toast.
 * Tapping open starts the common search activity for the row's class type. The row whose class
 * type equals the classType given to the constructor is flashed.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.bean.isearch.HomePageResponseData;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.newversion.util.FlashHelper;
import com.ralmetix.medicalimaging.newversion.util.HomePageCacheUtil;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.newversion.util.ToastUtil;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 常用模块搜索页
 *
 */

public class MedStoreAdapter extends BaseListViewAdapter {
    /**
     * The class type to highlight, kept as a string and compared with each row's int class type in
     * text form.
     */
    private String classType = "";

    /**
     *
     *
     * @param mContext
     * @param itemLayout
     * @param classType  //大标题的id，
     */
    public MedStoreAdapter(Context mContext, int itemLayout, String classType) {
        super(mContext, itemLayout);
        this.classType = classType;
    }

    @Override
    public void convert(final BaseListViewHolder helper, Object item, final int position) {
        // Rows that checkObject rejects get no views updated.
        if (checkObject(item)) {
            final HomePageResponseData dataListBean = (HomePageResponseData) item;
            final int typeID = dataListBean.getClass_type();
            ImageView iv_icon = (ImageView) helper.getView(R.id.iv_icon);
            ImageLoader.getInstance().displayImage(dataListBean.getImg_url(), iv_icon, AppUtils.tupuCircleGroupOptions);
            TextView tv_title = (TextView) helper.getView(R.id.tv_title);
            setText(tv_title, dataListBean.getName());
            TextView view = (TextView) helper.getView(R.id.tv_size);
            final ProgressBar pb_loading_bar = (ProgressBar) helper.getView(R.id.pb_loading_bar);
            final ImageView iv_download = (ImageView) helper.getView(R.id.iv_download);
            final TextView tv_open = (TextView) helper.getView(R.id.tv_open);
            // checkData reads and scans the whole cache on every bind.
            if (!checkData(dataListBean.getClass_type())) {
                if(dataListBean.getClass_type() == 7){
                    gone(iv_download);
                    visible(tv_open);
                }else{
                    visible(iv_download);
                    gone(tv_open);

                }

            } else {
                gone(iv_download);
                visible(tv_open);
            }
            setOnClickListener(iv_download, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gone(iv_download);
                    visible(pb_loading_bar);
                    // The row counts as downloaded only once the cache save runs; the 300 ms delay
                    // just keeps the bar visible, and later binds then show the open label through
                    // checkData.
                    pb_loading_bar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gone(pb_loading_bar);
                            visible(tv_open);
                            HomePageCacheUtil.saveCommonSuoYinCache(dataListBean);
                            ToastUtil.showCenter("下载成功");
                        }
                    }, 300);

                }
            });
            setOnClickListener(tv_open, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonExtraData commonExtraData = new CommonExtraData();
                    // The module type is the class type as text; for example, 7 becomes "7".
                    commonExtraData.setModuleType(""+typeID);
                    JumpUtilNew.startISearchCommonChildHomeSearchActivity(mContext, commonExtraData);
                }
            });

            // 点亮
            if (TextUtils.equals(""+dataListBean.getClass_type(), ""+classType)) {
                FlashHelper.getInstance().startFlick(mContext, helper.getView(R.id.rl_root));
            }


        }
    }

    /**
     * Returns true at the first cached entry with the same class type. It returns false when
     * checkList rejects the cache or no entry matches.
     */
    private boolean checkData(int class_type) {
        ArrayList<HomePageResponseData> commonSuoYinCache = HomePageCacheUtil.getCommonSuoYinCache();
        if (checkList(commonSuoYinCache)) {
            for (HomePageResponseData dataListBean : commonSuoYinCache) {
                if (checkObject(dataListBean)) {
                    if (class_type == dataListBean.getClass_type()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
