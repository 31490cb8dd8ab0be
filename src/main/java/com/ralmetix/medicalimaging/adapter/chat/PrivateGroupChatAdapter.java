/*
 * Lists group chats followed by friends in one ListView, in a single index space, for building a
 * private group chat. A "群聊" or "好友" heading sits above the first row of each part, and a tick
 * appears on rows whose item is marked selected. Positions below the group count map to
 * mGroupChats and the rest map to mFriends, shifted by that count; getItemViewType, getItem and
 * getView all rely on this same split. The two setters replace either list on its own and refresh
 * the view, and section indexing returns empty results.
 */
package com.ralmetix.medicalimaging.adapter.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.BaseViewHolderWithHeaderTailLine;
import com.ralmetix.medicalimaging.bean.GroupChat;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 创建群聊的adapter
 *  定义两种-Item数量
 *
 */
public class PrivateGroupChatAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;
    /**
     * View type codes returned by getItemViewType; getView switches on them to pick which list and
     * which binding to use.
     */
    public static final int ITEM_TYPE_GROUP = 102;
    public static final int ITEM_TYPE_PERSON = 101;
    /**
     * Both lists start empty rather than null, so getCount and getItem work before any setter is
     * called.
     */
    private ArrayList<GroupChat> mGroupChats = new ArrayList<>();
    private ArrayList<AttentionData> mFriends = new ArrayList<>();

    public PrivateGroupChatAdapter(Context mContext){
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so selection flags changed on its
     * elements show up on the next refresh; a null argument is ignored and the old list stays.
     */
    public void setFriends(ArrayList<AttentionData> friends) {
        if(friends!=null){
            mFriends = friends;
            notifyDataSetChanged();
        }
    }

    public void setGroupChats(ArrayList<GroupChat> datas) {
        if(datas!=null){
            this.mGroupChats = datas;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Groups and friends share one index space; for example, 2 groups and 3 friends give 5
        // rows.
        return mGroupChats.size()+mFriends.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // With 2 groups, positions 0 and 1 are groups and position 2 onward are friends.
        if (position < mGroupChats.size()) {
            type = ITEM_TYPE_GROUP;//群聊
        } else {
            type = ITEM_TYPE_PERSON;//好友
        }
        return type;
    }

    @Override
    public Object getItem(int position) {
        // Same split as getItemViewType, written as position <= size - 1; with 2 groups and 3
        // friends, position 3 returns mFriends.get(1).
        if (position <= mGroupChats.size() - 1) {
            return mGroupChats.get(position);
        } else {
            return mFriends.get(position - mGroupChats.size());
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.group_friend_list_item,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset before binding because a reused row may have shown a friend's badge; only the
        // friend branch sets it again, so group rows keep it hidden.
        holder.ivAuthenFirst.setVisibility(View.GONE);
        switch (getItemViewType(position)) {
            case ITEM_TYPE_PERSON:////此处需要的是好友逻辑
                // Index within the friend list, so divider and heading handling treat friends as
                // their own run starting at 0.
                int index = position - mGroupChats.size();
                holder.adjustDividerByPosition(index,mFriends.size());
                AttentionData friendItem = (AttentionData) getItem(position);
                // The heading appears only on the friend that indexOf places at 0; other rows hide
                // it so a recycled row does not carry a stale heading.
                if (mFriends.indexOf(friendItem) == 0) {
                    holder.tvTypeTitle.setText("好友");
                    holder.tvTypeTitle.setVisibility(View.VISIBLE);
                }else {
                    holder.tvTypeTitle.setVisibility(View.GONE);
                }
                // Experts ("1") are shown by real name with specialty and post title; everyone
                // else is shown by username with specialty only.
                if (TextUtils.equals(friendItem.getIs_expert(), "1")) {
                    holder.tvTitle.setText(friendItem.getTruename());
                    holder.tvSpecial.setText(friendItem.getSpecialty()+" "+friendItem.getPost_title());
                } else {
                    holder.tvTitle.setText(friendItem.getUsername());
                    holder.tvSpecial.setText(friendItem.getSpecialty());
                }
                holder.tvHospital.setText(friendItem.getPractice_hospital());
                UserBusinessUtils.setVerifyAdminLevel(friendItem.getIs_expert(), friendItem.getAdmin_level(), friendItem.getVerified_status(), holder.ivAuthenFirst);
                // Selected rows show the tick; unselected rows use INVISIBLE rather than GONE, so
                // the tick's space stays reserved in the row.
                if (friendItem.isIs_selected()) {
                    holder.ivSelect.setVisibility(View.VISIBLE);
                    holder.ivSelect.setImageResource(R.drawable.invite_item_selected);
                } else {
                    holder.ivSelect.setVisibility(View.INVISIBLE);
                }
                ImageLoader.getInstance().displayImage(friendItem.getHead_ico(), holder.ivHeader, AppUtils.avatorCircleOptions);//设置默认
                break;
            case ITEM_TYPE_GROUP: //此处需要的是群聊数据
                // Group positions already start at 0, so position is used directly as the index
                // within the group list.
                holder.adjustDividerByPosition(position,mGroupChats.size());
                GroupChat groupItem = (GroupChat) getItem(position);
                if (mGroupChats.indexOf(groupItem) == 0) {
                    holder.tvTypeTitle.setText("群聊");
                    holder.tvTypeTitle.setVisibility(View.VISIBLE);
                }else {
                    holder.tvTypeTitle.setVisibility(View.GONE);
                }
                holder.tvTitle.setText(groupItem.getGname());
                holder.tvHospital.setText(groupItem.getMem_num()+"人已加入群聊");
                // Cleared because a reused view may still hold a friend's specialty text.
                holder.tvSpecial.setText("");
                if (groupItem.isSelected()) {
                    holder.ivSelect.setVisibility(View.VISIBLE);
                    holder.ivSelect.setImageResource(R.drawable.invite_item_selected);
                } else {
                    holder.ivSelect.setVisibility(View.INVISIBLE);
                }
                ImageLoader.getInstance().displayImage(groupItem.getGicon(), holder.ivHeader, AppUtils.avatorCircleGroupOptions);//设置默认
                break;
        }
        return convertView;
    }

    /**
     * Holds the row's child views so getView avoids repeated findViewById on recycled rows; the
     * base class receives the root view.
     */
    public class ViewHolder extends BaseViewHolderWithHeaderTailLine {
        ImageView ivAuthenFirst,ivSelect,ivHeader;
        TextView tvHospital,tvSpecial,tvTitle,tvTypeTitle;
        View itemView;

        public ViewHolder(View view) {
            super(view);
            ivAuthenFirst = (ImageView) view.findViewById(R.id.iv_authen_first);
            ivSelect = (ImageView) view.findViewById(R.id.iv_ischeck);
            ivHeader = (ImageView) view.findViewById(R.id.icon_header_first);
            tvHospital = (TextView) view.findViewById(R.id.tv_hospital);
            tvSpecial = (TextView) view.findViewById(R.id.tv_special_first);
            tvTitle = (TextView) view.findViewById(R.id.tv_name_first);
            tvTypeTitle =(TextView)view.findViewById(R.id.catalog); //分组Title
            itemView = view.findViewById(R.id.rl_friendfeed);
        }
    }

    /**
     * The three SectionIndexer methods return an empty array and position 0, so no section data is
     * offered.
     */
    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }
}
