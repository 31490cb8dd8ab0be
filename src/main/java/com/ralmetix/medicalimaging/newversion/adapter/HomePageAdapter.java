/*
 * Binds home-page shortcut tiles and runs an edit mode in which tiles animate, can be dragged, and
 * can be deleted if they sit at or past position netDataSize. A long press on a tile's image hands
 * the holder to the IDragListener and turns edit mode on, and a tap on a row's root turns it off;
 * both paths redraw every row. A confirmed delete removes the entry from mDatas, drops its cached
 * resource and saves the remaining entries from netDataSize onward as the local cache. A tap on a
 * tile's image opens a screen chosen by the tile's class type.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.A0_DrawingBoardActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchShuJiaActivityV2;
import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.bean.isearch.HomePageResponseData;
import com.ralmetix.medicalimaging.newversion.base.recyclerview.BaseRecyclerViewAdapter;
import com.ralmetix.medicalimaging.newversion.base.recyclerview.BaseRecyclerViewHolder;
import com.ralmetix.medicalimaging.newversion.customview.dragrecyclerview.IDragListener;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.newversion.util.HomePageCacheUtil;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.newversion.util.ToastUtil;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.TuPuResourceUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Adapter
 */

public class HomePageAdapter extends BaseRecyclerViewAdapter {
    private IDragListener listener;

    public HomePageAdapter(Context context, int itemLayoutId, IDragListener listener) {
        super(context, itemLayoutId);
        this.listener = listener;
    }
    /**
     * Count of leading entries from the server. Positions below it never show a delete button and
     * are left out of the cache saved after a delete. Example: with netDataSize 3 and five tiles,
     * only positions 3 and 4 can be deleted.
     */
    private int netDataSize;
    public void setNetDataSize(int size){
        this.netDataSize =size ;
    }

    private boolean needAnimation = false;
    /**
     * All rows share this one Animation, so start and cancel act on every tile at once. Field
     * initializers run after the super constructor returns, so mContext is already whatever the
     * base constructor left it.
     */
    private Animation animations = AnimationUtils.loadAnimation(mContext, R.anim.rotate);

    /**
     * Holds the last image view bound by convert; setNeedAnimation only uses it as a view to post
     * a delayed refresh on.
     */
    private ImageView mImgItem;
    @Override
    public void convert(final BaseRecyclerViewHolder helper, Object item, final int position) {
        mImgItem = (ImageView) helper.getView(R.id.img_item);
        int typeID;
        if (checkObject(item)) {
            final HomePageResponseData dataListBean = (HomePageResponseData) item;
            typeID = dataListBean.getClass_type();
            String title = "";
            // 大于-1说明是搜索
            if (typeID > -1) {
                // Non-negative types take the image and title straight from the entry; negative
                // types read them from the attached Resource.
                ImageLoader.getInstance().displayImage(dataListBean.getImg_url(), mImgItem,
                        AppUtils.tupuCircleGroupOptions);
                TextView tv_item = (TextView) helper.getView(R.id.tv_item);
                title = dataListBean.getName();
                setText(tv_item , title);
            } else {
                Resource resource = dataListBean.getResource();
                ImageLoader.getInstance().displayImage(resource.getSquare_atlas_cover(), mImgItem,
                        AppUtils.tupuCircleGroupOptions);
                TextView tv_item = (TextView) helper.getView(R.id.tv_item);
                title =resource.getAtlas_name();
                setText(tv_item , title);
            }

            helper.itemView.startAnimation(animations);
            if(needAnimation){
                if(position < netDataSize){
                    gone(helper.getView(R.id.img_delete));
                }else{
                    visible(helper.getView(R.id.img_delete));
                }

                animations.start();
            }else{
                // 取消所有动画
                animations.cancel();
                // 关闭删除按钮
                gone(helper.getView(R.id.img_delete));
            }
            final String finalTitle = title;
            setOnClickListener(helper.getView(R.id.img_delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.showConfirmDialog(mContext, "确定要删除《" + finalTitle + "》吗？", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Edit mode is switched off and all rows redrawn before the entry is
                            // removed, so the remaining rows hide their delete buttons.
                            setNeedAnimation(false);
                            mDatas.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(0,mDatas.size()-1);
                            Resource resource = dataListBean.getResource();
                            // 删除本地保存的缓存
                            TuPuResourceUtil.remove(resource.getAtlas_id());

                            // 删除后重新更新数据
                            ArrayList tmp = new ArrayList<>();
                            // Entries before netDataSize are skipped, so only user-added tiles are
                            // persisted. Example: with netDataSize 2 and four tiles left after the
                            // delete, the tiles at indexes 2 and 3 are saved.
                            for (int i = 0; i < mDatas.size() ; i++) {
                                if(i>=netDataSize){
                                    tmp.add(mDatas.get(i));
                                }
                            }
                            HomePageCacheUtil.saveCommonSuoYinCache(tmp);
                        }
                    });
                }
            });
            // 点击后停止动画
            setOnClickListener(helper.getView(R.id.ll_root), new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    if(needAnimation){
                        setNeedAnimation(false);
                    }
                }
            });
            // 长按进入编辑模式
            helper.getView(R.id.img_item).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the image's click handler does
                    // not also fire. The full redraw runs only on the first long press of an edit
                    // session; it shows the delete buttons and starts the shared animation.
                    listener.startDrag(helper);
                    if(!needAnimation){
                        needAnimation =true;
                        notifyDataSetChanged();
                    }

                    return true;
                }
            });
            final int finalTypeID = typeID;
            setOnClickListener(helper.getView(R.id.img_item), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Negative types open the drawing board for the attached resource, but only
                    // when UserUtil.checkLogin accepts. An entry with no resource only shows a
                    // toast.
                    if (finalTypeID < 0) {
                        if (dataListBean.getResource() != null) {
                            if (UserUtil.checkLogin(mContext)) {
                                Intent intent = new Intent(mContext, A0_DrawingBoardActivity.class);
                                intent.putExtra("resourceName", dataListBean.getResource().getAtlas_keyword());
                                intent.putExtra("atlas_id", dataListBean.getResource().getAtlas_id());
                                mContext.startActivity(intent);
                            }
                        } else {
                            // 未定跳转路径
                            ToastUtil.showCenter("未知跳转类型");
                        }

                    } else {
                        // Type IDs are compared as decimal strings, so typeID 64 becomes "64" and
                        // takes the second branch. Any other non-negative ID, such as 5, is passed
                        // on as module type "5".
                        if ("63".equals("" + finalTypeID)) { // 跳转到医学百科
                            JumpUtilNew.startMedStoreActivity(mContext,new CommonExtraData());
                        } else if ("64".equals("" + finalTypeID)) {
                            JumpUtilNew.startISearchTipsActivity(mContext);
                        } else if ("11".equals("" + finalTypeID)) {
                            //医学书架
                            Intent intent_ShuJia = new Intent(mContext, ISearchShuJiaActivityV2.class);
                            mContext.startActivity(intent_ShuJia);
                        } else {
                            CommonExtraData commonExtraData = new CommonExtraData();
                            commonExtraData.setModuleType(""+finalTypeID);
                            JumpUtilNew.startISearchCommonChildHomeSearchActivity(mContext,commonExtraData);
                        }
                    }
                }
            });

        }
    }

    /**
     * Joins the hex code of each char with no padding or separator, so "A1" gives "41" + "31" =
     * "4131". Null or empty input returns an empty string.
     */
    private static String toHexString(String s) {
        String str = "";
        if (!TextUtils.isEmpty(s)) {
            for (int i = 0; i < s.length(); i++) {
                int ch = (int) s.charAt(i);
                String s4 = Integer.toHexString(ch);
                str = str + s4;
            }
        }
        return str;
    }

    /**
     * Stores the flag and redraws every row at once, then again 100 ms later by posting to
     * mImgItem if checkObject accepts it. If no row has been bound yet, only the immediate redraw
     * happens.
     */
    public void setNeedAnimation(boolean needAnimation) {
        this.needAnimation = needAnimation;
        notifyDataSetChanged();

        if(checkObject(mImgItem)){
            mImgItem.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            },100);
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller that changes it must notify the
     * adapter itself.
     */
    public List<HomePageResponseData> getDataList() {
        return mDatas;
    }
}
