/*
 * Feeds a selectable friend list to an Android list view using one row layout for every item.
 * Selection is held by position in a SparseBooleanArray. setData seeds every position as
 * unchecked, and setPositionCheck changes positions by user id and broadcasts each newly checked
 * friend locally under "invite_action". getView draws the checkbox, tick and background from that
 * array. setData must come first, since setSelectedIds and setPositionCheck do nothing while the
 * list is null.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.forum.MyFriendsBean;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InviteFriendsAdapterV2 extends BaseAdapter {

    private Context mContext;
    private List<MyFriendsBean> mlist;
    private static final int NORMAL_TYPE=0;
    private static final int EXPERT_TYPE=1;
    /**
     * Position to checked state; a position never put reads as false.
     */
    private SparseBooleanArray isSelected;
    String[] selectedIds;
    /**
     * Checks each id through setPositionCheck, so each match also sends a broadcast; null or empty
     * input changes nothing.
     */
    public void setSelectedIds(String[] selectedIds) {
        if(selectedIds==null||selectedIds.length==0)
            return;
        this.selectedIds=selectedIds;
        for (String id:this.selectedIds) {
            setPositionCheck(id, true);
        }
    }
    public InviteFriendsAdapterV2(Context context) {
        this.mContext = context;
        isSelected=new SparseBooleanArray();
    }
    /**
     * Keeps the caller's list and resets positions 0 to size-1 to unchecked.
     */
    public void setData(List<MyFriendsBean> list) {
        this.mlist = list;
        initDate(0);
        notifyDataSetChanged();
    }

    private void initDate(int position) {
        for (int i = position, j = mlist.size(); i < j; i++) {
            getIsSelected().put(i, false);
        }
    }
    /**
     * Updates every item whose getFollowers equals id, not just the first; only isShow true sends
     * the broadcast with the id, "friend" and the username.
     */
    public void setPositionCheck(String id,boolean isShow) {
        if(mlist==null)
            return;
        for(int i=0;i<mlist.size();i++){
            if(mlist.get(i).getFollowers().equals(id)){
                getIsSelected().put(i, isShow);
                if(isShow){
                    Intent intent = new Intent();
                    intent.setAction("invite_action");
                    intent.putExtra("id", id);
                    intent.putExtra("from","friend");
                    intent.putExtra("name", mlist.get(i).getUsername());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }
        }
        notifyDataSetChanged();
    }
    @Override
    public int getViewTypeCount() {
        // With no getItemViewType override, BaseAdapter's default of 0 puts every row in one type,
        // so any recycled convertView holds a UserViewHolder.
        return 2;
    }
    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; getView reads items from mlist directly instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 记录控件
        UserViewHolder mUserViewHolder = null;
        // 首选判断convertView是否为空
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.selector_invite_friend_item, parent, false);
            mUserViewHolder = new UserViewHolder(convertView);
            convertView.setTag(mUserViewHolder);
        } else {
            mUserViewHolder = (UserViewHolder) convertView.getTag();

        }
        MyFriendsBean item=mlist.get(position);
        mUserViewHolder.mTitle.setText(item.getUsername());
        mUserViewHolder.mSubtitle.setText(item.getSpecialty()+" "+item.getPost_title());
        mUserViewHolder.mCheckBox.setChecked(getIsSelected().get(position));
        // Both branches set the tick and the background because recycled rows keep their previous
        // look.
        if(getIsSelected().get(position)){
            mUserViewHolder.mRightView.setVisibility(View.VISIBLE);
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.lighter_gray));
        }else{
            mUserViewHolder.mRightView.setVisibility(View.GONE);
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        ImageLoader.getInstance().displayImage(item.getHead_ico(), mUserViewHolder.mImage, AppUtils.avatorCircleOptions);
        // Hands the row position and total count to the inherited holder method.
        mUserViewHolder.adjustDividerByPosition(position, getCount());
        return convertView;
    }

    /**
     * Caches the row's views once per inflated row; only mCheckBox is public.
     */
    public static class UserViewHolder extends BaseViewHolderWithHeaderTailLine {
        private TextView mTitle;
        private TextView mSubtitle;
        private ImageView mImage;
        private ImageView mRightView;
        public UserViewHolder(View view) {
            super(view);
            mTitle = (TextView) view.findViewById(R.id.title_name);
            mSubtitle = (TextView) view.findViewById(R.id.sub_title_name);
            mImage = (ImageView) view.findViewById(R.id.iv_icon);
            mRightView = (ImageView) view.findViewById(R.id.iv_select);
            mCheckBox= (CheckBox) view.findViewById(R.id.item_cb);
        }
        public CheckBox mCheckBox;
    }
    public SparseBooleanArray getIsSelected() {
        return isSelected;
    }
    /**
     * Replaces the selection map with the caller's instance, which both then share.
     */
    public void setIsSelected(SparseBooleanArray isSelected) {
        this.isSelected = isSelected;
    }
}
