/*
 * Shows share targets in a grid, one cell per SharePlatform with its image and its name. Each cell
 * is inflated once, and then reused through a Holder kept in the view's tag.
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
import com.ralmetix.medicalimaging.bean.SharePlatform;

import java.util.List;

/**
 * 分享页面适配器
 */
public class A0_SharePlatformAdapter extends BaseAdapter {
    /**
     * The caller's list is held as given, so count and contents follow it, and callers must call
     * notifyDataSetChanged after changing it.
     */
    private List<SharePlatform> sharePlatforms;
    private LayoutInflater inflater;
    private Context context;

    public A0_SharePlatformAdapter(Context context, List<SharePlatform> sharePlatforms) {
        this.sharePlatforms = sharePlatforms;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return sharePlatforms.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Holder holder = null;
        // A null view means no cell is free for reuse, so the layout is inflated and its two child
        // views are looked up once. A reused cell takes the Holder from its tag and skips
        // findViewById.
        if (view == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.a0_share_grid_item, null);
            holder.tv_share_item_image = (TextView) view.findViewById(R.id.tv_share_item_image);
            holder.iv_share_item_image = (ImageView) view.findViewById(R.id.iv_share_item_image);
            view.setTag(holder);//绑定ViewHolder对象
        } else {
            holder = (Holder) view.getTag();//取出ViewHolder对象
        }
        SharePlatform sharePlatform = sharePlatforms.get(position);
        // The platform image is a drawable resource id, and it is applied as the view's
        // background, not as its image source.
        holder.iv_share_item_image.setBackgroundResource(sharePlatform.getShare_img());
        holder.tv_share_item_image.setText(sharePlatform.getShare_platform_name());
        return view;

    }

    /**
     * Caches the two child views of one grid cell. It is attached to the cell through setTag so
     * that later binds can reach them.
     */
    class Holder {
        private ImageView iv_share_item_image;
        private TextView tv_share_item_image;
    }
}
