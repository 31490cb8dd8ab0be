/*
 * Shows a RecyclerView list of addresses to pick from and highlights the one currently chosen for
 * its address type. swapData copies the new list and keeps the caller's selection map, which maps
 * an address type to the selected position. Each bind compares the row's position with the map
 * entry for its address's type and colors the text red or dark black. Taps report the address and
 * position to the OnItemClickListener.
 */
package com.ralmetix.medicalimaging.adapter.book;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.db.address.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址Adapter
 */

public class ChooseAddressAdapter extends RecyclerView.Adapter<ChooseAddressAdapter.ChooseAddressViewHolder> {

    /**
     * Not copied, so the adapter reads the caller's map and sees its changes at the next bind. It
     * is null until the first swapData, but the list is empty until then, so no row binds while it
     * is null.
     */
    private SparseArrayCompat<Integer> selectedArray;

    private final List<Address> mAddressList = new ArrayList<>();
    private Context mContext;

    public ChooseAddressAdapter(Context context) {
        mContext = context;
    }

    /**
     * 替换数据
     *
     * @param addressList   地址列表
     * @param selectedArray 按地址类型保存的选中位置,-1为未选中
     */
    public void swapData(List<Address> addressList, SparseArrayCompat<Integer> selectedArray) {
        mAddressList.clear();
        mAddressList.addAll(addressList);
        this.selectedArray = selectedArray;
        notifyDataSetChanged();
    }

    @Override
    public ChooseAddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_address, parent, false);
        return new ChooseAddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChooseAddressViewHolder holder, final int position) {
        final Address address = mAddressList.get(position);
        bindProvinceData(address, holder, position);
    }


    /**
     * 绑定数据到控件
     */
    private void bindProvinceData(final Address address, ChooseAddressViewHolder holder, final int pos) {
        // A missing type yields -1, which matches no position; for example, if type 2 maps to 4,
        // only a type-2 address at position 4 turns red.
        int selectPos = selectedArray.get(address.getType(), Integer.valueOf(-1));
        if (selectPos == pos) {
            holder.addressView.setTextColor(mContext.getResources().getColor(R.color.color_text_red));
        } else {
            holder.addressView.setTextColor(mContext.getResources().getColor(R.color.color_text_dark_black));
        }
        holder.addressView.setText(address.getName());

        holder.addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Only reports the click; the highlight moves only after the map changes and
                    // the row is rebound, for example through swapData.
                    mOnItemClickListener.onClick(address, pos);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mAddressList.size();
    }

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the tapped address and the adapter position captured when its row was bound.
     */
    public interface OnItemClickListener {
        void onClick(Address address, int position);
    }

    public static final class ChooseAddressViewHolder extends RecyclerView.ViewHolder {
        TextView addressView;

        public ChooseAddressViewHolder(View itemView) {
            super(itemView);
            addressView = (TextView) itemView.findViewById(R.id.tv_address);
        }

    }

}
