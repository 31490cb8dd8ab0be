/*
 * Feeds category rows to its caller. setData copies the given list into the adapter's own list and
 * notifies. getView then builds a new ISearchCategoryItemView and fills it with the item at that
 * position.
 */
package com.ralmetix.medicalimaging.adapter.isearch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralmetix.medicalimaging.bean.isearch.ISearchHomeResponseVo;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchCategoryItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索首页底部的全部分类：每个分类一行 ISearchCategoryItemView（标题、条目、查看更多）。
 * 调用方把 getView 的结果直接加进容器，所以每次都新建行。
 */
public class ISearchHomeAllCategoryAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * An owned list: setData copies the caller's elements into it, so later changes to the
     * caller's list object do not reach the adapter.
     */
    private List<ISearchHomeResponseVo.ResponseBean.DataListBeanX> mList = new ArrayList<>();

    public ISearchHomeAllCategoryAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<ISearchHomeResponseVo.ResponseBean.DataListBeanX> list) {
        // Clearing first makes each call a full replacement, and a null argument leaves the
        // adapter empty.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ISearchHomeResponseVo.ResponseBean.DataListBeanX getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever setData replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ISearchCategoryItemView itemView = new ISearchCategoryItemView(mContext);
        itemView.setData(getItem(position));
        return itemView;
    }
}
