/*
 * Shows a recycler list of selectable items, each drawn with its name and a selected or activated
 * look taken from the item's own isSelected flag. A tap never flips a flag in here. It forwards
 * the bound item and its position to the registered OnRecyclerViewItemClickListener. setChooseAll
 * toggles every flag at once, and getSelectedId collects the ids of the items marked.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.DomainBean;

import java.util.ArrayList;
import java.util.List;

public class SpeciatyDomainAdapter extends RecyclerView.Adapter<SpeciatyDomainAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Replaced by updateAdapter and kept by reference, so flag changes reach the caller's objects.
     * It must not be null, because getItemCount calls size on it.
     */
    private List<DomainBean.DomainContent> dataList = new ArrayList<DomainBean.DomainContent>();
    private OnRecyclerViewItemClickListener itemClickListener;
    /**
     * Reused and cleared on each getSelectedId call, so a list returned earlier changes too.
     */
    private List<String> chooseList = new ArrayList<String>();
    private LayoutInflater mLayoutInflater;



    public SpeciatyDomainAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void updateAdapter(List<DomainBean.DomainContent> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    public List<String> getSelectedId(){
        chooseList.clear();
        for (DomainBean.DomainContent bean:dataList){
            if(bean.isSelected())
                chooseList.add(bean.getId());
        }
        return chooseList;
    }
    public void setChooseAll() {
        // Toggle: when every item is already selected all are cleared, otherwise all are set. With
        // 2 of 3 selected it selects all three; with 3 of 3 it clears them. An empty list takes
        // the first branch and changes nothing.
        if(getSelectedId().size() == dataList.size()){
            for(DomainBean.DomainContent content : dataList){
                content.setSelected(false);
            }
        }else {
            for (DomainBean.DomainContent content : dataList) {
                content.setSelected(true);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.grid_view_item_subscribe_part, parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final DomainBean.DomainContent bean = dataList.get(position);
        holder.mTitle.setText(bean.getThread_name());
        holder.mImage.setSelected(bean.isSelected()); //进行selector 背景设置
        // The root's activated state mirrors the same flag as the image.
        holder.mView.setActivated(bean.isSelected());
        holder.mView.setTag(bean);
        // A new listener is made on each bind, capturing this bean and position; when no listener
        // is set, a tap does nothing.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(bean, position);
                }
            }
        });
    }

    public void setItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private TextView mTitle;
        private ImageView mImage;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mImage = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }

    public  interface OnRecyclerViewItemClickListener {
        public void onItemClick(DomainBean.DomainContent bean, int itemPosition);
    }


}
