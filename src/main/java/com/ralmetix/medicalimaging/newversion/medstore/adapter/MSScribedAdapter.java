/*
 * ListView adapter over its own copy of MedStoreItemModel rows, with two view types chosen by
 * group_type. Section rows are disabled and show only the title. Other rows take their layout from
 * itemLayout() and their content from bindItem(); MedAtlasSubjectDatasAdapter overrides both of
 * these package-private hooks.
 */
package com.ralmetix.medicalimaging.newversion.medstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅的图谱：“订阅中/已过期”组头（group_type 1），其余行显示封面、标题与副标题。
 */
public class MSScribedAdapter extends BaseAdapter {
    /**
     * The type values must stay 0 and 1, below getViewTypeCount(), as ListView requires.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;
    /**
     * Package-private so subclasses can reach the context the inflater was made from.
     */
    final LayoutInflater mInflater;
    private List<MedStoreItemModel> mDatas = new ArrayList<>();

    public MSScribedAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen until setDatas is called again; null clears the list.
     */
    public void setDatas(List<MedStoreItemModel> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public MedStoreItemModel getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // group_type 1 marks a section; 0, the int default, and any other value give an item row.
        return getItem(position).getGroup_type() == 1 ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        // Section rows cannot be clicked.
        return getItemViewType(position) == TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MedStoreItemModel model = getItem(position);
        if (getItemViewType(position) == TYPE_SECTION) {
            // Reusing convertView is safe here because ListView only passes back views of the same
            // type.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_ms_section, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_section)).setText(model.getTitle());
            return convertView;
        }
        if (convertView == null) {
            convertView = mInflater.inflate(itemLayout(), parent, false);
        }
        bindItem(convertView, model);
        return convertView;
    }

    /** The layout of a row that is no group head. */
    int itemLayout() {
        return R.layout.item_ms_datas;
    }

    /** Fills such a row: cover, title and subtitle. */
    void bindItem(View row, MedStoreItemModel model) {
        ImageLoader.getInstance().displayImage(model.getImg_url(), (ImageView) row.findViewById(R.id.iv_cover), AppUtils.options);
        ((TextView) row.findViewById(R.id.tv_title)).setText(model.getTitle());
        ((TextView) row.findViewById(R.id.tv_sub_title)).setText(model.getSub_title());
    }
}
