/*
 * Shows a flat list that mixes group-title rows and content rows for PinnedSectionListView,
 * choosing each row's kind from the bean's own getItemType. Title rows are reported as pinned, so
 * the list keeps the current group header stuck at the top while scrolling. Each kind has its own
 * layout and holder class; getView inflates or reuses the matching one and fills it with the
 * bean's name, and content rows also get the English name. setData swaps in a new list and
 * redraws.
 */
package com.ralmetix.medicalimaging.adapter.isearch.jibing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.widget.PinnedSectionListView;

import java.util.List;

/**
 * 疾病科室列表
 */
public class ISearchJiBingKeShiListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * These values come straight from the beans and must stay within 0 to getViewTypeCount() - 1,
     * because ListView uses them to pick a recycling bin.
     */
    public static final int TYPE_TITLE = 0;//分组标题
    public static final int TYPE_CONTENT = 1;//分组内容
    private LayoutInflater mInflater;
    private List<ISearchCommonResponseData> mDataList;

    public ISearchJiBingKeShiListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<ISearchCommonResponseData> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Matches the two kinds, title and content; adding a kind means raising this count.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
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
    public boolean isItemViewTypePinned(int viewType) {
        // Only title rows stay pinned; content rows scroll normally.
        return viewType == TYPE_TITLE;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView passes back only a convertView made for the same view type, so the tag cast in
        // the reuse branch matches the holder created for that type.
        ViewHolder mTitleHolder = null;
        ContentViewHolder viewHolder = null;
        int type = getItemViewType(position);
        final ISearchCommonResponseData classifyBean = mDataList.get(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_TITLE:
                    convertView = mInflater.inflate(R.layout.item_isearch_keshi_fenzu_title, null);
                    mTitleHolder = new ViewHolder(convertView);
                    convertView.setTag(mTitleHolder);
                    break;
                case TYPE_CONTENT:
                    convertView = mInflater.inflate(R.layout.b0_lesion_classify_children_item, null);
                    viewHolder = new ContentViewHolder(convertView);
                    convertView.setTag(viewHolder);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_TITLE:
                    mTitleHolder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_CONTENT:
                    viewHolder = (ContentViewHolder) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case TYPE_TITLE:
                // Title rows show only the group name.
                mTitleHolder.mTvTypeName.setText(classifyBean.getName());
                break;
            case TYPE_CONTENT:
                // Content rows show the name with the English name on the line below it.
                viewHolder.tv_children_item.setText(classifyBean.getName());

                viewHolder.tv_children_en_item.setText(classifyBean.getName_en());
                break;
        }

        return convertView;
    }

    /**
     * Holder for content rows, caching the two name views.
     */
    class ContentViewHolder {

        private TextView tv_children_item;
        private TextView tv_children_en_item;

        public ContentViewHolder(View itemView) {
            tv_children_item = (TextView) itemView.findViewById(R.id.tv_children_item);
            tv_children_en_item = (TextView) itemView.findViewById(R.id.tv_children_en_item);
        }
    }

    /**
     * Holder for title rows; only mTvTypeName is filled in getView.
     */
    class ViewHolder {

        private TextView mTvTypeName;
        private ImageView mIvSelect;
        private LinearLayout mLlRootLayout;

        public ViewHolder(View itemView) {
            mTvTypeName = (TextView) itemView.findViewById(R.id.tv_type_name);
            mIvSelect = (ImageView) itemView.findViewById(R.id.iv_select);
            mLlRootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root_layout);
        }
    }
}
