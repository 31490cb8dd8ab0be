/*
 * Lists disease search results, one row per bean, all drawn from the same layout. Each row shows
 * the Chinese name, falling back to the bean's generic name, and shows the English name only when
 * one exists. Tapping a row hands its bean to ISearchUtil.launchActivity. If setData was given a
 * class type, that value is first written onto the bean, so the launched page sees it.
 */
package com.ralmetix.medicalimaging.adapter.isearch.jibing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import java.util.List;

/**
 * 疾病搜索结果
 */
public class ISearchJiBingLocalSearchResultAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ISearchCommonResponseData> mDataList;
    private String mClassType;

    public ISearchJiBingLocalSearchResultAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * class_type is stored next to the list and applies to whichever row is tapped later; null or
     * empty keeps each bean's own class type.
     */
    public void setData(List<ISearchCommonResponseData> dataList, String class_type) {
        this.mDataList = dataList;
        this.mClassType = class_type;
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
    public int getItemViewType(int position) {
        return mDataList.get(position).getItemType();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentViewHolder viewHolder = null;
        // The bean is final so the click listener below can capture it.
        final ISearchCommonResponseData classifyBean = mDataList.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chinese_englist_sort_item, null);
            viewHolder = new ContentViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContentViewHolder) convertView.getTag();
        }


        // Example: name_ch "" and name "Pneumonia" shows "Pneumonia"; a non-empty name_ch always
        // wins.
        String name = classifyBean.getName_ch();
        if (TextUtils.isEmpty(name)) {
            viewHolder.tv_children_item.setText(classifyBean.getName());
        } else {
            viewHolder.tv_children_item.setText(name);

        }

        String name_en = classifyBean.getName_en();
        // Hidden rather than left blank so the row collapses to one line; the VISIBLE branch
        // undoes this on recycled rows.
        if (TextUtils.isEmpty(name_en)) {
            viewHolder.tv_children_en_item.setVisibility(View.GONE);
        } else {
            viewHolder.tv_children_en_item.setVisibility(View.VISIBLE);
            viewHolder.tv_children_en_item.setText(name_en);
        }
        // The listener is rebuilt on each bind so it captures this position's bean, not the bean
        // the recycled row last showed.
        viewHolder.mLlRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mClassType)) {
                    ISearchUtil.launchActivity(mContext, classifyBean);
                } else {
                    // This writes onto the shared bean in mDataList, so the change persists after
                    // the launch.
                    classifyBean.setClass_type(mClassType);
                    ISearchUtil.launchActivity(mContext, classifyBean);
                }
            }
        });

        return convertView;
    }

    class ContentViewHolder {

        private TextView tv_children_item;
        private TextView tv_children_en_item;
        private LinearLayout mLlRootLayout;

        public ContentViewHolder(View itemView) {
            tv_children_item = (TextView) itemView.findViewById(R.id.tv_children_item);
            tv_children_en_item = (TextView) itemView.findViewById(R.id.tv_children_en_item);
            mLlRootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root_layout);
        }
    }


}
