/*
 * Backs a list of selectable entries in which tapping a row flips that item's is_collected flag
 * between "1" (selected) and "0", with at most four items selected at once. The selection lives on
 * the data beans, not in the adapter, so getSelectedCount rescans the whole list and a caller
 * reads the choices back through getDataList. getView draws each row's selected or unselected look
 * from that flag and attaches a click listener that flips it and then calls notifyDataSetChanged
 * so every row is redrawn.
 */
package com.ralmetix.medicalimaging.adapter.isearch.wenxian;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.newversion.util.ToastUtil;
import com.ralmetix.medicalimaging.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ISearchWenxianSelectAdapter extends BaseAdapter {

    /**
     * Held by reference: setData stores the caller's list and getDataList returns the same object,
     * so the is_collected changes made by taps show up in the caller's list.
     */
    private List<ISearchCommonResponseData> mDataList;
    private LayoutInflater mInflater;
    private Context mContext;
    private String mHightText;

    public ISearchWenxianSelectAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the whole list and redraws; a null list shows as empty because getCount returns 0
     * for it.
     */
    public void setData(List<ISearchCommonResponseData> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    public List<ISearchCommonResponseData> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        return null == mDataList ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ISearchCommonResponseData classifyBean = mDataList.get(position);
        ViewHolder holder;
        // A row is inflated and its holder stored as the view tag only when the list gives no
        // recycled view; otherwise the holder is read back from the tag, so every visual property
        // below must be set again for the new position.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_isearch_wenxian_select, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTvName.setText(classifyBean.getName());
        // Only the exact string "1" counts as selected; null or any other value takes the
        // unselected branch, since TextUtils.equals accepts null.
        final String is_show = classifyBean.getIs_collected();
        if (TextUtils.equals("1", is_show)) {
            holder.mRlRootLayout.setBackgroundResource(R.drawable.resourece_tupu_bcg);
            holder.mIvButton.setImageResource(R.drawable.subscribe_yes);
            // The 9dp padding is set again after each background change because
            // setBackgroundResource can replace the view's padding with that of the new drawable.
            holder.mRlRootLayout.setPadding(DensityUtil.dip2px(9),DensityUtil.dip2px(9),DensityUtil.dip2px(9),DensityUtil.dip2px(9));
        } else {
            holder.mRlRootLayout.setBackgroundResource(R.drawable.shape_bg_kongxin_afafaf);
            holder.mIvButton.setImageResource(R.drawable.subscribe_no);
            holder.mRlRootLayout.setPadding(DensityUtil.dip2px(9),DensityUtil.dip2px(9),DensityUtil.dip2px(9),DensityUtil.dip2px(9));
        }
        final ViewHolder finalHolder = holder;
        holder.mRlRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is_show was captured when the row was bound; because every tap ends in
                // notifyDataSetChanged, the row is rebound and the captured value is fresh before
                // the next tap.
                if (!TextUtils.equals("1", is_show)) {
                    // With four items already at "1", a tap on a fifth unselected row only shows a
                    // centered toast and changes nothing; deselecting is never limited.
                    if (getSelectedCount() >= 4) {
                        ToastUtil.showCenter("最多支持选择四个");
                    } else {
                        finalHolder.mRlRootLayout.setBackgroundResource(R.drawable.resourece_tupu_bcg);
                        finalHolder.mIvButton.setImageResource(R.drawable.subscribe_yes);
                        classifyBean.setIs_collected("1");
                        finalHolder.mRlRootLayout.setPadding(DensityUtil.dip2px(9),
                                DensityUtil.dip2px(9),DensityUtil.dip2px(9),DensityUtil.dip2px(9));
                        notifyDataSetChanged();
                    }
                } else {
                    classifyBean.setIs_collected("0");
                    finalHolder.mRlRootLayout.setBackgroundResource(R.drawable.shape_bg_kongxin_afafaf);
                    finalHolder.mIvButton.setImageResource(R.drawable.subscribe_no);
                    finalHolder.mRlRootLayout.setPadding(DensityUtil.dip2px(9),
                            DensityUtil.dip2px(9),DensityUtil.dip2px(9),DensityUtil.dip2px(9));
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    /**
     * Counts items whose is_collected is "1" by scanning the whole list and skipping null entries;
     * e.g. flags "1", "0", null entry, "1" give 2. The temporary list is used only for its size.
     */
    public int getSelectedCount() {
        List<ISearchCommonResponseData> searchCommonResponseDatas = new ArrayList<>();
        for (ISearchCommonResponseData iSearchCommonResponseData : mDataList) {
            if (iSearchCommonResponseData != null) {
                String is_collected = iSearchCommonResponseData.getIs_collected();
                if ("1".equals(is_collected)) {
                    searchCommonResponseDatas.add(iSearchCommonResponseData);
                }
            }
        }
        return searchCommonResponseDatas.size();
    }


    /**
     * Caches the three child views looked up once per inflated row, so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        private final TextView mTvName;
        private final ImageView mIvButton;
        private final RelativeLayout mRlRootLayout;

        public ViewHolder(View itemView) {
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mIvButton = (ImageView) itemView.findViewById(R.id.iv_button);
            mRlRootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_root_layout);
        }
    }


}
