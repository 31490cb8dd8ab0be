/*
 * Lists named groups with a count. Each row is either tappable, opening a list screen for that
 * group, or shown without an arrow and with no action. setData swaps in the caller's list and
 * refreshes. getView binds each entry through a cached holder and decides the click behaviour from
 * the entry's can_click flag.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.usercenter.YiLianTiActivity;
import com.ralmetix.medicalimaging.bean.GetUserReplyAvgTimeResponseVo;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import java.util.ArrayList;

public class YiLianTiAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference from setData; it is null until then, which getCount treats as an empty
     * list.
     */
    private ArrayList<GetUserReplyAvgTimeResponseVo.ResponseBean> mDataList;

    public YiLianTiAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 给listview添加数据
     */
    public void setData(ArrayList<GetUserReplyAvgTimeResponseVo.ResponseBean> datalist) {
        this.mDataList = datalist;
        this.notifyDataSetChanged();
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
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are read straight from the list by position rather than through getItem.
        final GetUserReplyAvgTimeResponseVo.ResponseBean responseBean = mDataList.get(position);
        if (responseBean != null) {
            ContentViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.yilianti_item, null);
                viewHolder = new ContentViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ContentViewHolder) convertView.getTag();
            }
            viewHolder.tv_name.setText(responseBean.getName());
            viewHolder.tv_count.setText(responseBean.getCount());
            String can_click = responseBean.getCan_click();

            // Only the exact string "1" enables the row; null, empty or any other value takes the
            // disabled branch.
            if (TextUtils.equals("1", can_click)){
                viewHolder.iv_arrow.setVisibility(View.VISIBLE);
                viewHolder.ll_root_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // The context is cast to YiLianTiActivity, so this adapter must be built
                        // with that activity; JumpUtil receives the list type, the name and a
                        // confirmation prompt and returns the Intent that is started.
                        Intent rl_mdt = JumpUtil.intentElianTiFragment((YiLianTiActivity) mContext, responseBean.getList_type(), responseBean.getName(), "确定发送该贴到评论吗？");
                        mContext.startActivity(rl_mdt);

                    }
                });

            }else{

                viewHolder.iv_arrow.setVisibility(View.GONE);
                // A no-op listener replaces any listener left on a recycled row, so a disabled row
                // never triggers the previous entry's jump.
                viewHolder.ll_root_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        return;
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Caches the row's name, count, arrow and clickable root so that rebinding a recycled view
     * skips findViewById.
     */
    class ContentViewHolder {
        private TextView tv_name, tv_count;
        private ImageView  iv_arrow;
        private LinearLayout ll_root_layout;
        public ContentViewHolder(View itemView) {
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            iv_arrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
            ll_root_layout = (LinearLayout) itemView.findViewById(R.id.ll_root_layout);
        }
    }

}
