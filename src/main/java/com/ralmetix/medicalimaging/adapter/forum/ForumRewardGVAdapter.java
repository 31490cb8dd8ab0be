/*
 * Shows a grid of reward options, each with an image resource ID and a price taken from two lists
 * at the same position. It marks the option whose price equals the one last passed to
 * setCheckedItem. The selection lives in a single float, so calling setCheckedItem, which
 * refreshes the grid, is how the check mark moves between cells.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;

import java.text.DecimalFormat;
import java.util.List;

public class ForumRewardGVAdapter extends BaseAdapter {

    private List<Integer> mIDList;
    LayoutInflater mInflater;
    /**
     * -1 means no option is checked until setCheckedItem is called.
     */
    private float checkedValue = -1;
    private List<Float> mPriceList;


    public ForumRewardGVAdapter(Context mContext, List<Integer> mIDList, List<Float> mPriceList) {
        mInflater = LayoutInflater.from(mContext);
        this.mIDList = mIDList;
        this.mPriceList = mPriceList;
    }

    @Override
    public int getCount() {
        // The cell count comes from the ID list alone, so a non-null price list must be at least
        // as long.
        return mIDList == null ? 0 : mIDList.size();
    }

    @Override
    public Integer getItem(int position) {
        return mIDList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_reward_money, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled cell may still show the mark from an earlier position, so it is hidden first
        // and shown again only for the match.
        mHolder.ivChecked.setVisibility(View.GONE);

        float price = getItemPrice(position);
        mHolder.ivPrice.setImageResource(getItem(position));
        // Drops trailing zeros and keeps up to two decimals, e.g. 5.0 shows "5", 2.5 shows "2.5"
        // and 1.234 shows "1.23".
        mHolder.tvPrice.setText(new DecimalFormat("0.##").format(price));
        // This is exact float equality, so a cell is marked only when setCheckedItem stored the
        // very same value, e.g. a price read from this list and passed back unchanged.
        if (checkedValue == price) {
            mHolder.ivChecked.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setCheckedItem(float price) {
        checkedValue = price;
        notifyDataSetChanged();
    }

    public Float getItemPrice(int position) {
        // A null price list yields 0 for every position.
        return mPriceList == null ? 0 : mPriceList.get(position);
    }

    private class ViewHolder {
        private ImageView ivPrice;
        private ImageView ivChecked;
        private TextView tvPrice;

        public ViewHolder(View convertView) {
            ivPrice = (ImageView) convertView.findViewById(R.id.iv_price);
            ivChecked = (ImageView) convertView.findViewById(R.id.iv_checked);
            tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
        }
    }

}
