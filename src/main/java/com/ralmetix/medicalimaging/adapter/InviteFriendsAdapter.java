/*
 * Feeds a selectable list of friends to an Android list view, drawing plain members with one row
 * layout and experts (getIs_expert equal to 1) with another. Selection is kept by list position in
 * a SparseBooleanArray. setData and addData seed new positions as unchecked, and setPositionCheck
 * changes positions by user id and broadcasts each newly checked friend locally under
 * "invite_action". getView then paints each row from that array. setData must run before
 * setSelectedIds or setPositionCheck, which do nothing while the list is null, and before addData,
 * which appends to the stored list.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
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

public class InviteFriendsAdapter extends BaseAdapter {

    private Context mContext;
    private List<MyFriendsBean> mlist;
    private static final int NORMAL_TYPE=0;
    private static final int EXPERT_TYPE=1;
    /**
     * Maps list position to checked state; SparseBooleanArray.get returns false for a position
     * never put, so getView treats such a row as unchecked.
     */
    private SparseBooleanArray isSelected;
    /**
     * Read only by the loop in setSelectedIds.
     */
    String[] selectedIds;
    /**
     * Marks each id as checked through setPositionCheck, so every match also sends an
     * "invite_action" broadcast; a null or empty array leaves the selection and the stored ids
     * untouched.
     */
    public void setSelectedIds(String[] selectedIds) {
        if(selectedIds==null||selectedIds.length==0)
            return;
        this.selectedIds=selectedIds;
        for (String id:this.selectedIds) {
            setPositionCheck(id, true);
        }
    }

    public InviteFriendsAdapter(Context context) {
        this.mContext = context;
        isSelected=new SparseBooleanArray();
    }
    /**
     * Keeps the caller's list object itself and resets positions 0 to size-1 to unchecked before
     * the redraw.
     */
    public void setData(List<MyFriendsBean> list) {
        this.mlist = list;
        initDate(0);
        notifyDataSetChanged();
    }

    /**
     * Seeds only the new positions: with 10 items present and 5 added, last is 10, positions 10 to
     * 14 become unchecked and 0 to 9 keep their state.
     */
    public void addData(List<MyFriendsBean> list) {
        int last = mlist.size();
        this.mlist.addAll(list);
        initDate(last);
        notifyDataSetChanged();
    }

    /**
     * Puts false for each position from the given start up to the current list size.
     */
    private void initDate(int position) {
        for (int i = position, j = mlist.size(); i < j; i++) {
            getIsSelected().put(i, false);
        }
    }
    /**
     * Scans the whole list, so every item whose getFollowers equals id changes, duplicates
     * included. Only isShow true sends a local broadcast with the id, "friend" as origin and the
     * username; unchecking is silent. The redraw runs even when nothing matched.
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
        // With two layouts, getItemViewType must return 0 or 1. Any getIs_expert value other
        // than EXPERT_TYPE maps to NORMAL_TYPE.
        return 2;
    }
    @Override
    public int getItemViewType(int position) {
        // A getIs_expert of 1 picks the expert layout; any other value falls to the plain one.
        return ((MyFriendsBean)getItem(position)).getIs_expert()==EXPERT_TYPE?EXPERT_TYPE:NORMAL_TYPE;
    }
    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        if(mlist==null||position>=mlist.size()){
            return null;
        }
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 记录控件
        UserViewHolder mUserViewHolder = null;
        ExpertViewHolder mExpertViewHolder=null;
        int viewType=getItemViewType(position);
        // 首选判断convertView是否为空
        if (convertView == null) {
            switch (viewType){
                // default stands for NORMAL_TYPE, the only other value getItemViewType returns.
                default:
                    convertView = LayoutInflater.from(mContext)
                            .inflate(R.layout.selector_invite_friend_item, parent, false);
                    mUserViewHolder = new UserViewHolder(convertView);
                    convertView.setTag(mUserViewHolder);
                    break;
                case EXPERT_TYPE:
                    convertView = LayoutInflater.from(mContext)
                            .inflate(R.layout.selector_invite_expert_item, parent, false);
                    mExpertViewHolder=new ExpertViewHolder(convertView);
                    convertView.setTag(mExpertViewHolder);
                    break;
            }
        } else {
            // ListView hands back only a convertView built for the same view type, so the tag cast
            // matches the holder created above.
            switch (viewType){
                default:
                    mUserViewHolder = (UserViewHolder) convertView.getTag();

                    break;
                case EXPERT_TYPE:
                    mExpertViewHolder = (ExpertViewHolder) convertView.getTag();

                    break;
            }

        }
        MyFriendsBean item=mlist.get(position);
        switch (viewType){
            case NORMAL_TYPE:
                mUserViewHolder.mTitle.setText(item.getUsername());
                mUserViewHolder.mSubtitle.setText(item.getSpecialty()+" "+item.getPost_title());
                mUserViewHolder.mCheckBox.setChecked(getIsSelected().get(position));
                // Both branches set the tick icon and the background, because a recycled row still
                // carries the look of the position it showed before.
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
                break;
            case EXPERT_TYPE:
                // Expert rows are titled by getTruename, plain rows by getUsername.
                mExpertViewHolder.mTitle.setText(item.getTruename());
                mExpertViewHolder.mSubtitle.setText(item.getSpecialty()+"  "+item.getPost_title());
                mExpertViewHolder.mHospitalNameView.setText(item.getPractice_hospital());
                String introduction = item.getExpert_info();
                // An introduction that is empty or the literal text "null" hides the view instead
                // of being shown.
                if (!TextUtils.isEmpty(introduction)&&!"null".equals(introduction)) {
                    mExpertViewHolder.mInfoView.setVisibility(View.VISIBLE);
                    mExpertViewHolder.mInfoView.setText(introduction);
                }else{
                    mExpertViewHolder.mInfoView.setVisibility(View.GONE);
                }
                mExpertViewHolder.mCheckBox.setChecked(getIsSelected().get(position));
                if(getIsSelected().get(position)){
                    mExpertViewHolder.mRightView.setVisibility(View.VISIBLE);
                    convertView.setBackgroundColor(mContext.getResources().getColor(R.color.lighter_gray));
                }else{
                    mExpertViewHolder.mRightView.setVisibility(View.GONE);
                    convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }
                ImageLoader.getInstance().displayImage(item.getHead_ico(), mExpertViewHolder.mImage, AppUtils.avatorCircleOptions);
                mExpertViewHolder.adjustDividerByPosition(position, getCount());
                break;
        }
        return convertView;
    }

    /**
     * Caches the plain row's views once per inflated row, so rebinding skips findViewById; only
     * mCheckBox is public.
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
    /**
     * Same caching for the expert layout, adding the hospital name and introduction views.
     */
    public static class ExpertViewHolder extends BaseViewHolderWithHeaderTailLine {
        private TextView mTitle;
        private TextView mSubtitle;
        private ImageView mImage;
        private ImageView mRightView;
        private TextView mHospitalNameView;
        private TextView mInfoView;

        public ExpertViewHolder(View view) {
            super(view);
            mTitle = (TextView) view.findViewById(R.id.title_name);
            mSubtitle = (TextView) view.findViewById(R.id.sub_title_name);
            mImage = (ImageView) view.findViewById(R.id.iv_icon);
            mRightView = (ImageView) view.findViewById(R.id.iv_select);
            mCheckBox= (CheckBox) view.findViewById(R.id.item_cb);
            mHospitalNameView = (TextView) view.findViewById(R.id.hospital_name);
            mInfoView = (TextView) view.findViewById(R.id.tv_intro);
        }
        public CheckBox mCheckBox;
    }
    public SparseBooleanArray getIsSelected() {
        return isSelected;
    }
    /**
     * Replaces the selection map with the caller's instance; both then share it, and later setData
     * or addData write into it.
     */
    public void setIsSelected(SparseBooleanArray isSelected) {
        this.isSelected = isSelected;
    }
}
