/*
 * Shows LesionClassify entries as grid cells, each a square rounded image with the entry's Chinese
 * part name as its caption. Entries are copied into the adapter's own list by setData, so later
 * changes to the caller's list are not seen until setData is called again. The cell size comes
 * from the screen width once in the constructor and is applied to every image as it is bound.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.LesionClassify;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类列表的适配器
 *
 */
public class B0_LesionClassifyAdapter extends BaseAdapter {
    private int mWidth;
    private int mHeight;
    private LayoutInflater inflater;
    private List<LesionClassify> lesionClassifys = new ArrayList<LesionClassify>();

    public B0_LesionClassifyAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // Leaves 96dp out of the screen width and splits the rest three ways; at 1080px and
        // density 3, 96dp is 288px, so (1080 - 288) / 3 = 264px, and mHeight equals it to keep the
        // image square.
        mWidth = (AppUtils.getWidth(context) - AppUtils.dip2px(context, 96.0F)) / 3;
        mHeight = mWidth;

    }

    public B0_LesionClassifyAdapter(Context context, List<LesionClassify> data) {
        this(context);
        setData(data);
    }

    /**
     * A null or empty list is ignored and the old items stay. Nothing here calls
     * notifyDataSetChanged, so after the constructor callers must notify the list themselves.
     */
    public void setData(List<LesionClassify> data) {
        if (null != data) {
            if (data.size() > 0) {
                this.lesionClassifys.clear();
                this.lesionClassifys.addAll(data);
            }
        }

    }

    @Override
    public int getCount() {
        return lesionClassifys.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the other adapters here, this returns the LesionClassify entry itself.
        return lesionClassifys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        Holder holder = null;
        LesionClassify lesionClassify = lesionClassifys.get(position);
        if (null == convertView) {
            holder = new Holder();
            // Inflating with the parent and false gives the root layout params matching the parent
            // without attaching it yet.
            convertView = inflater.inflate(R.layout.a0_normal_grid_item, arg2,
                    false);
            holder.tv_normal_item_image = (TextView) convertView
                    .findViewById(R.id.tv_normal_item_image);
            holder.iv_normal_item_image = (ImageView) convertView
                    .findViewById(R.id.iv_normal_item_image);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        //设置名字
        holder.tv_normal_item_image.setText(lesionClassify.getCh_part_name());
        //设置正方形图片的大小
        ViewGroup.LayoutParams lp = holder.iv_normal_item_image.getLayoutParams();
        lp.width = mWidth;
        lp.height = mHeight;
        holder.iv_normal_item_image.setLayoutParams(lp);
        //加载圆角图片
        ImageLoader.getInstance().displayImage(
                lesionClassify.getImages_thumb(),
                holder.iv_normal_item_image, AppUtils.connerOptions);
        return convertView;
    }

    private class Holder {
        private TextView tv_normal_item_image;
        private ImageView iv_normal_item_image;
    }

}
