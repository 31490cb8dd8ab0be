/*
 * Feeds a selectable list of user search results to an Android list view, drawing plain users and
 * experts (getIs_expert equal to 1) with separate row layouts. Expert rows also show hospital,
 * introduction, a state label and a fee. Selection lives by position in a SparseBooleanArray,
 * which setData and addData seed from each result's isInvited flag. setPositionCheck by id checks
 * or clears every matching result and broadcasts each check locally under "invite_action" with
 * "expert" as origin, while setPositionCheck by position only clears. setData must precede the
 * id-based calls, which do nothing while the list is null.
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
import com.ralmetix.medicalimaging.bean.usercenter.SearchUser;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InviteSearchAdapter extends BaseAdapter {

    private Context mContext;
    private List<SearchUser> mlist;
    private static final int NORMAL_TYPE=0;
    private static final int EXPERT_TYPE=1;
    /**
     * Position to checked state; positions never put read as false.
     */
    private SparseBooleanArray isSelected;
    /**
     * Read only by the loop in setSelectedIds.
     */
    String[] selectedIds;
    /**
     * Checks each id through setPositionCheck, broadcasting per match; null or empty input leaves
     * everything as is.
     */
    public void setSelectedIds(String[] selectedIds) {
        if(selectedIds==null||selectedIds.length==0)
            return;
        this.selectedIds=selectedIds;
        for (String id:this.selectedIds) {
            setPositionCheck(id, true);
        }
    }
    public InviteSearchAdapter(Context context) {
        this.mContext = context;
        isSelected=new SparseBooleanArray();
    }
    /**
     * Keeps the caller's list and seeds every position from the results' invited flags.
     */
    public void setData(List<SearchUser> list) {
        this.mlist = list;
        initDate(0);
        notifyDataSetChanged();
    }
    /**
     * Seeds only the new positions: with 20 results present and 10 added, last is 20, positions 20
     * to 29 take their isInvited value and 0 to 19 keep their current state.
     */
    public void addData(List<SearchUser> list) {
        int last = mlist.size();
        this.mlist.addAll(list);
        initDate(last);

        notifyDataSetChanged();
    }
    /**
     * A result already marked invited starts checked, so isInvited true at position 3 puts true at
     * 3.
     */
    private void initDate(int position) {
        for (int i = position, j = mlist.size(); i < j; i++) {
            if(mlist.get(i).isInvited())
                getIsSelected().put(i, true);
            else
                getIsSelected().put(i, false);
        }
    }
    /**
     * Clears one position without any broadcast, then redraws.
     */
    public void setPositionCheck(int position) {
        getIsSelected().put(position, false);
        notifyDataSetChanged();
    }
    /**
     * Matches on getId and updates every match; only checking sends the broadcast with the id,
     * "expert" and the username.
     */
    public void setPositionCheck(String id,boolean isShow) {
        if(mlist==null)
            return;
        for(int i=0;i<mlist.size();i++){
            if(mlist.get(i).getId().equals(id)){
                getIsSelected().put(i, isShow);
                if(isShow){
                    Intent intent = new Intent();
                    intent.setAction("invite_action");
                    intent.putExtra("id", id);
                    intent.putExtra("from","expert");
                    intent.putExtra("name", mlist.get(i).getUsername());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }
        }
        notifyDataSetChanged();
    }
    @Override
    public int getViewTypeCount() {
        // getItemViewType maps any getIs_expert value other than EXPERT_TYPE to NORMAL_TYPE. Only
        // NORMAL_TYPE and EXPERT_TYPE are inflated or bound below.
        return 2;
    }
    @Override
    public int getItemViewType(int position) {
        // A value of 1 picks the expert layout, anything else the plain one.
        return ((SearchUser)getItem(position)).getIs_expert()==EXPERT_TYPE?EXPERT_TYPE:NORMAL_TYPE;
    }
    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist==null?null:mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 记录控件
        UserViewHolder mUserViewHolder = null;
        ExpertViewHolder mExpertViewHolder=null;
        // getItemViewType yields only NORMAL_TYPE or EXPERT_TYPE, so exactly one holder gets set
        // in the switches below. ListView recycles a convertView only within its own type, which
        // keeps the tag cast in line.
        int viewType=getItemViewType(position);
        // 首选判断convertView是否为空
        if (convertView == null) {
            switch (viewType){
                case NORMAL_TYPE:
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
            switch (viewType){
                case NORMAL_TYPE:
                    mUserViewHolder = (UserViewHolder) convertView.getTag();

                    break;
                case EXPERT_TYPE:
                    mExpertViewHolder = (ExpertViewHolder) convertView.getTag();

                    break;
            }

        }
        SearchUser item=mlist.get(position);
        switch (viewType){
            case NORMAL_TYPE:
                mUserViewHolder.mTitle.setText(item.getUsername());
                // Plain rows show only the specialty name, without the post title.
                mUserViewHolder.mSubtitle.setText(item.getSpecialty_name());
                mUserViewHolder.mCheckBox.setChecked(getIsSelected().get(position));
                if(getIsSelected().get(position)){
                    mUserViewHolder.mRightView.setVisibility(View.VISIBLE);
                    convertView.setBackgroundColor(mContext.getResources().getColor(R.color.lighter_gray));
                }else{
                    mUserViewHolder.mRightView.setVisibility(View.GONE);
                    convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }
                ImageLoader.getInstance().displayImage(item.getHead_ico(), mUserViewHolder.mImage, AppUtils.avatorCircleOptions);
                mUserViewHolder.adjustDividerByPosition(position, getCount());
                break;
            case EXPERT_TYPE:
                mExpertViewHolder.mTitle.setText(item.getTruename());
                mExpertViewHolder.mSubtitle.setText(item.getSpecialty_name()+"  "+item.getPost_title());
                mExpertViewHolder.mHospitalNameView.setText(item.getPractice_hospital());
                String introduction = item.getExpert_info();
                // An empty introduction or the literal text "null" hides the view.
                if (!TextUtils.isEmpty(introduction)&&!"null".equals(introduction)) {
                    mExpertViewHolder.mInfoView.setVisibility(View.VISIBLE);
                    mExpertViewHolder.mInfoView.setText(introduction);
                }else{
                    mExpertViewHolder.mInfoView.setVisibility(View.GONE);
                }
                mExpertViewHolder.mCheckBox.setChecked(getIsSelected().get(position));
                // Both branches set the tick and the background, since recycled rows keep the
                // previous position's look.
                if(getIsSelected().get(position)){
                    mExpertViewHolder.mRightView.setVisibility(View.VISIBLE);
                    convertView.setBackgroundColor(mContext.getResources().getColor(R.color.lighter_gray));
                }else{
                    mExpertViewHolder.mRightView.setVisibility(View.GONE);
                    convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }
                ImageLoader.getInstance().displayImage(item.getHead_ico(), mExpertViewHolder.mImage, AppUtils.avatorCircleOptions);
                // The state label shows only when getIs_full is exactly 1; every other value hides
                // it, which also resets recycled rows.
                if(item.getIs_full()==1)
                    mExpertViewHolder.tv_state.setVisibility(View.VISIBLE);
                else
                    mExpertViewHolder.tv_state.setVisibility(View.GONE);
                // Fee text is the getFee value prefixed with the ￥ sign.
                mExpertViewHolder.tv_fee.setText("￥"+item.getFee());
                // Hands the row position and total count to the inherited holder method.
                mExpertViewHolder.adjustDividerByPosition(position, getCount());
                break;
        }
        return convertView;
    }

    /**
     * Caches the plain row's views once per inflated row; only mCheckBox is public.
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
     * Caches the expert row's views, adding the hospital, introduction, state and fee fields.
     */
    public static class ExpertViewHolder extends BaseViewHolderWithHeaderTailLine {
        private TextView mTitle;
        private TextView mSubtitle;
        private ImageView mImage;
        private ImageView mRightView;
        private TextView mHospitalNameView;
        private TextView mInfoView;
        private TextView tv_state,tv_fee;

        public ExpertViewHolder(View view) {
            super(view);
            mTitle = (TextView) view.findViewById(R.id.title_name);
            mSubtitle = (TextView) view.findViewById(R.id.sub_title_name);
            mImage = (ImageView) view.findViewById(R.id.iv_icon);
            mRightView = (ImageView) view.findViewById(R.id.iv_select);
            mCheckBox= (CheckBox) view.findViewById(R.id.item_cb);
            mHospitalNameView = (TextView) view.findViewById(R.id.hospital_name);
            mInfoView = (TextView) view.findViewById(R.id.tv_intro);
            tv_state=(TextView)view.findViewById(R.id.tv_state);
            tv_fee=(TextView)view.findViewById(R.id.tv_fee);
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
