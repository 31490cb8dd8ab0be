/*
 * Builds one page of columns to pick from. The serialized "data" argument fills at most two fixed
 * slots, each a title plus a grid with its own adapter, and slots without data are hidden. A grid
 * tap passes the tapped column's id to that slot's adapter. getSpecialColumns joins the adapters'
 * selected ids, so it returns ids only after onCreateView has run.
 */
package com.ralmetix.medicalimaging.newversion.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.newversion.adapter.GanXingQuZhuanLanAdapter;
import com.ralmetix.medicalimaging.newversion.response.SpecialColumnBean;

import java.util.ArrayList;

/**
 * 感兴趣的专栏一页：参数 data 中的（至多两个）专栏分类，各显示标题和可多选的专栏格子。
 */
public class GanXingQuFragment extends BaseFragment {
    private ArrayList<GanXingQuZhuanLanAdapter> mAdapters = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gan_xing_qu, container, false);
        ArrayList<SpecialColumnBean> data = null;
        if (getArguments() != null) {
            // Unchecked cast: the argument must be an ArrayList of SpecialColumnBean.
            data = (ArrayList<SpecialColumnBean>) getArguments().getSerializable("data");
        }
        // Cleared so a recreated view does not keep the adapters of an earlier one.
        mAdapters.clear();
        TextView[] titles = {(TextView) view.findViewById(R.id.tv_title1), (TextView) view.findViewById(R.id.tv_title2)};
        GridView[] grids = {(GridView) view.findViewById(R.id.gv_column1), (GridView) view.findViewById(R.id.gv_column2)};
        for (int i = 0; i < titles.length; i++) {
            TextView title = titles[i];
            GridView gridView = grids[i];
            // With data of size 1, slot one is filled and slot two hidden. Entries past the second
            // are ignored, and a missing argument hides both slots.
            if (data == null || i >= data.size()) {
                title.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                continue;
            }
            SpecialColumnBean bean = data.get(i);
            title.setText(bean.getName());
            final GanXingQuZhuanLanAdapter adapter = new GanXingQuZhuanLanAdapter(getActivity(), R.layout.item_gan_xing_qu);
            // A null list leaves the adapter empty.
            if (bean.getList() != null) {
                adapter.setData(bean.getList());
            }
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    adapter.setSelectedItem(((SpecialColumnBean.ListBean) adapter.getItem(position)).getId());
                }
            });
            mAdapters.add(adapter);
        }
        return view;
    }

    /** 本页选中的专栏 id */
    public ArrayList<String> getSpecialColumns() {
        // Ids come in slot order, slot one first, and duplicates are kept.
        ArrayList<String> columns = new ArrayList<>();
        for (GanXingQuZhuanLanAdapter adapter : mAdapters) {
            columns.addAll(adapter.getSelectedItems());
        }
        return columns;
    }
}
