/*
 * Backs an AdapterView of home channel tab names, reusing row views through a holder stored as the
 * view tag. The name list is swapped by setData or hideE, and edit and notEdit toggle an edit-mode
 * flag. Each of these redraws every row. The delete icon appears only in edit mode, and only on
 * the row whose name equals the literal checked in getView.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;

import java.util.ArrayList;

/**
 * 首页频道编辑
 */
public class HomeTabAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<String> mDataList;
    private Context mContext;
    /**
     * Edit-mode flag; false until edit is called.
     */
    private boolean mShowDel;

    public HomeTabAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<String> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String name = mDataList.get(position);
        final ContentViewHolder viewHolder;
        // A null convertView means nothing can be recycled, so a row is inflated and its holder
        // stored as the tag. Otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_my, null);
            viewHolder = new ContentViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContentViewHolder) convertView.getTag();
        }
        viewHolder.tv.setText(name);
        // TextUtils.equals returns false for a null name instead of throwing, so such rows hide
        // the icon.
        if (mShowDel&&TextUtils.equals("医联体", name)) {
            viewHolder.img_edit.setVisibility(View.VISIBLE);
        } else {
            viewHolder.img_edit.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void edit() {
        mShowDel = true;
        notifyDataSetChanged();

    }

    public void notEdit() {
        mShowDel = false;
        notifyDataSetChanged();
    }

    /**
     * Replaces the same list that setData sets, through a raw ArrayList, so element types are not
     * checked here.
     */
    public void hideE(ArrayList hideTabs) {
        this.mDataList = hideTabs;
        notifyDataSetChanged();
    }

    /**
     * Holds the name label and the edit icon of one row.
     */
    class ContentViewHolder {
        private TextView tv;
        private ImageView img_edit;

        public ContentViewHolder(View itemView) {
            tv = (TextView) itemView.findViewById(R.id.tv);
            img_edit = (ImageView) itemView.findViewById(R.id.img_edit);
        }
    }
}
