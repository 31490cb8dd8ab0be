/*
 * Shows a wallet transaction history as a list that grows by appending: each updateAdapter call
 * adds entries and refreshes. Each row shows channel and description, time, amount and an avatar;
 * tapping the avatar opens either a detail screen for the receipt or another user's home page,
 * depending on the receipt type.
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
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.usercenter.ToolsAtlasDetailActivity;
import com.ralmetix.medicalimaging.bean.usercenter.WalletDetailsData;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UserWalletDetailsAdapter extends BaseAdapter {

    /**
     * Starts empty and is never reassigned, so getCount needs no null check.
     */
    private List<WalletDetailsData> dataList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;

    public UserWalletDetailsAdapter(Context context){
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }
    /**
     * Appends rather than replaces, so reloading from scratch needs clear first.
     */
    public void updateAdapter(List<WalletDetailsData> list){
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the list; the change shows once updateAdapter or notifyDataSetChanged runs.
     */
    public void clear() {
        dataList.clear();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public WalletDetailsData getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
       ViewHolder viewHolder;
       if(convertView == null){
           // Inflating against the parent with attachToRoot false keeps the row's XML layout
           // params without adding the row to the parent.
           convertView = inflater.inflate(R.layout.item_wallect_details, viewGroup, false);
           viewHolder = new ViewHolder(convertView);
           convertView.setTag(viewHolder);
       }else{
           viewHolder = (ViewHolder) convertView.getTag();
       }
       final WalletDetailsData item = getItem(i);
        // Joins channel and description, so channel "Reward" with description "Tip" shows as
        // "Reward: Tip".
        viewHolder.tvChannel.setText(item.getChannel() +": " + item.getDesc());
        viewHolder.time.setText(item.getAddtime());
        viewHolder.price.setText(item.getAmount());
        viewHolder.user_header.setVisibility(View.VISIBLE);
        String head_icon = item.getHead_icon();
        // A non-empty icon URL loads a circle-cropped avatar through the shared ImageLoader and
        // makes the avatar clickable.
        if(!TextUtils.isEmpty(head_icon)){
            ImageLoader.getInstance().displayImage(head_icon, viewHolder.user_header, AppUtils.avatorCircleOptions);
            viewHolder.user_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String type = item.getReceipt_type();
                    // Receipt type "5" opens ToolsAtlasDetailActivity with the receipt as the "id"
                    // extra; any other type, including null or empty, opens the home page of the
                    // entry's user.
                    if(!TextUtils.isEmpty(type) && TextUtils.equals("5",type)){
                        Intent intent = new Intent(mContext, ToolsAtlasDetailActivity.class);
                        intent.putExtra("id",item.getReceipt());
                        mContext.startActivity(intent);
                    }else {
                        UserBusinessUtils.startOtherHomePage(mContext, item.getUserId());
                    }

                }
            });
        }else {
            // Without an icon the default avatar is shown and the listener is cleared, so a
            // recycled row does not keep the previous entry's click action.
            viewHolder.user_header.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_user_icon));
            viewHolder.user_header.setOnClickListener(null);
        }
        return convertView;
    }

   class ViewHolder{
        private TextView tvChannel,time,price;
       private ImageView user_header;

        public ViewHolder(View view){
            tvChannel = (TextView) view.findViewById(R.id.tv_channel);
            time = (TextView)view.findViewById(R.id.tv_time);
            price = (TextView) view.findViewById(R.id.tv_price);
            user_header = (ImageView) view.findViewById(R.id.user_header);
        }
    }
}
