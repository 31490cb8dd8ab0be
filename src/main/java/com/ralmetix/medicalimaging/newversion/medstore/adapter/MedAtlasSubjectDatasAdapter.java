package com.ralmetix.medicalimaging.newversion.medstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedAtlasSubjecDetailActivity;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 图谱的主题/参考文献分组列表：组头（group_type 1）显示分组名，其余行显示名称，点击打开其内容。
 */
public class MedAtlasSubjectDatasAdapter extends BaseAdapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;
    private LayoutInflater mInflater;
    private List<MedStoreItemModel> mDatas = new ArrayList<>();

    public MedAtlasSubjectDatasAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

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
        return getItem(position).getGroup_type() == 1 ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MedStoreItemModel model = getItem(position);
        if (getItemViewType(position) == TYPE_SECTION) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_ms_section, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_section)).setText(model.getTitle());
            return convertView;
        }
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.med_atlas_subjec_item, parent, false);
        }
        // Item rows are subjects/references: every row's title is the atlas keyword, the name is
        // the row's own; a tap opens the subject's text (the screens set no item listener).
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(model.getName());
        final MedStoreItemModel subject = model;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = mInflater.getContext();
                context.startActivity(MedAtlasSubjecDetailActivity.newIntent(context, subject.getName(),
                        subject.getHtml_ch(), subject.getHtml_en()));
            }
        });
        return convertView;
    }
}
