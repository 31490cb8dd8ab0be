/*
 * Shows read entries and, in select style, tracks which ones are ticked. mSelected is shared
 * state: checkbox listeners created in getView add and remove items, setIsSelectStyle(false)
 * empties it, and getSelectedList hands out that same list. setData replaces the rows but leaves
 * mSelected untouched.
 */
package com.ralmetix.medicalimaging.adapter.isearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import java.util.ArrayList;
import java.util.List;

/**
 * 已读列表：标题和时间；选择模式下每行带勾选框，getSelectedList 取勾选的条目。
 */
public class ISearchReadListAdapter extends BaseAdapter {
    protected Context mContext;
    private LayoutInflater mInflater;
    protected List<ISearchCommonResponseData> mList = new ArrayList<ISearchCommonResponseData>();
    private boolean mIsSelectStyle;
    /**
     * Holds the ticked items themselves. Membership checks use equals, so they depend on how
     * ISearchCommonResponseData compares objects.
     */
    private ArrayList<ISearchCommonResponseData> mSelected = new ArrayList<ISearchCommonResponseData>();

    public ISearchReadListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<ISearchCommonResponseData> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** 是否显示勾选框；退出选择模式时清空已选 */
    public void setIsSelectStyle(boolean isSelect) {
        mIsSelectStyle = isSelect;
        if (!isSelect) {
            mSelected.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy. Callers therefore see later ticks, and any change they
     * make alters the adapter's own selection.
     */
    public ArrayList<ISearchCommonResponseData> getSelectedList() {
        return mSelected;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ISearchCommonResponseData getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null || convertView.getTag() != ISearchReadListAdapter.class) {
            convertView = mInflater.inflate(R.layout.item_isearch_read_list, parent, false);
            convertView.setTag(ISearchReadListAdapter.class);
        }
        final ISearchCommonResponseData item = getItem(position);
        // Falls back to the name when the entry has no title.
        text(convertView, R.id.tv_title, item.getTitle() != null ? item.getTitle() : item.getName());
        text(convertView, R.id.tv_time, item.getAddtime());
        CheckBox cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
        // The old listener is detached first. A recycled row's listener still points at its
        // previous item, and the setChecked call below would otherwise add or remove that item.
        cb_select.setOnCheckedChangeListener(null);
        cb_select.setVisibility(mIsSelectStyle ? View.VISIBLE : View.GONE);
        // The tick state is read from mSelected, so it survives scrolling even though rows are
        // reused.
        cb_select.setChecked(mSelected.contains(item));
        cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The contains check prevents a duplicate entry if the same item fires a
                    // checked event twice.
                    if (!mSelected.contains(item)) {
                        mSelected.add(item);
                    }
                } else {
                    // remove(Object) drops the first equal item and does nothing when the item is
                    // absent.
                    mSelected.remove(item);
                }
            }
        });
        return convertView;
    }

    /** 按 id 取行内的 TextView 并设文字 */
    private static void text(View row, int id, CharSequence text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    private static ImageView image(View row, int id) {
        return (ImageView) row.findViewById(id);
    }
}
