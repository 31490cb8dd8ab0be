/*
 * Feeds an invite list of experts and ordinary users, with a different row layout chosen by each
 * bean's is_expert value. Check state is stored per list position in isSelected. setData resets
 * every position to unchecked, and addData marks only the appended positions unchecked.
 * setSelectedIds and setPositionCheck look ids up in the current list, so they only take effect
 * after data is set. Each id they check sends a local "invite_action" broadcast carrying the id
 * and name. getView reads the check state to set the checkbox, the right-hand marker and the row
 * background.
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
import com.ralmetix.medicalimaging.bean.forum.ExpertBean;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InviteExpertsAdapter extends BaseAdapter {

    private Context mContext;
    private List<ExpertBean> mlist;
    /**
     * These values are view-type indices and must stay below the count of 2 returned by
     * getViewTypeCount.
     */
    private final static int EXPERT_TYPE = 1;
    private final static int NORMAL_TYPE = 0;

    /**
     * Keys are list positions, not ids, so reordering or replacing the list needs the states
     * rebuilt.
     */
    private SparseBooleanArray isSelected; // 用来控制checkbox的选中状况

    /**
     * A null or empty array changes nothing and keeps any earlier selectedIds. Each remaining id
     * is checked and broadcast through setPositionCheck.
     */
    public void setSelectedIds(String[] arr) {
        if (arr != null && arr.length != 0) {
            this.selectedIds = arr;
            for (String id : selectedIds) {
                setPositionCheck(id,true);
            }
        }
    }

    /**
     * Holds the last non-empty array given to setSelectedIds. In this class it is only read by
     * that method's loop.
     */
    String[] selectedIds;//已选中的专家和普通用户的id

    /**
     * When false, the fee text on expert rows is never set by getView.
     */
    private boolean isShowPrice;

    public InviteExpertsAdapter(Context mContext, boolean isShowPrice) {
        this.mContext = mContext;
        this.isShowPrice = isShowPrice;
        isSelected = new SparseBooleanArray();
    }

    /**
     * mlist is assigned before initDate because initDate reads its size. Every position from 0 to
     * size-1 is set to unchecked, and then the list is redrawn.
     */
    public void setData(List<ExpertBean> list) {
        this.mlist = list;
        initDate(0);
        this.notifyDataSetChanged();
    }

    /**
     * mlist must already be non-null, so setData has to run first. The old size is captured before
     * addAll so only new positions are reset: 10 existing items plus 5 added marks positions 10 to
     * 14 unchecked and keeps 0 to 9 as they were. This method does not call notifyDataSetChanged
     * itself.
     */
    public void addData(List<ExpertBean> list) {
        int count = mlist.size();
        this.mlist.addAll(list);
        initDate(count);
    }

    /**
     * Every matching position is updated, so duplicate ids are each set and, when checking, each
     * broadcast. Unchecking sends no broadcast. getId is called on every item scanned and "from"
     * is "expert" for both row types.
     */
    public void setPositionCheck(String id, boolean isCheck) {
        if (mlist != null) {
            for (int i = 0; i < mlist.size(); i++) {
                if (mlist.get(i).getId().equals(id)) {
                    getIsSelected().put(i, isCheck);
                    if (isCheck) {//被选中
                        Intent intent = new Intent();
                        intent.setAction("invite_action");
                        intent.putExtra("id", id);
                        intent.putExtra("from", "expert");
                        intent.putExtra("name", mlist.get(i).getUsername());//用户与专家的name都用这个
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                }
            }
            // One redraw follows the whole scan. Nothing happens while mlist is null.
            notifyDataSetChanged();
        }
    }

    /**
     * The parameter is the first position to reset and serves directly as the loop counter.
     */
    private void initDate(int i) {
        for (; i < mlist.size(); i++) {
            isSelected.put(i, false);
        }
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Any is_expert value other than EXPERT_TYPE maps to NORMAL_TYPE, because ListView needs
     * types below getViewTypeCount().
     */
    @Override
    public int getItemViewType(int position) {
        // getItem returns null when mlist is null, so the cast result is dereferenced only while
        // the list is non-null. ListView asks only for positions below getCount, which is 0 in
        // that case.
        int type = ((ExpertBean) getItem(position)).getIs_expert();
        return type == EXPERT_TYPE ? EXPERT_TYPE : NORMAL_TYPE;
    }

    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist == null ? null : mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        UserViewHolder mUserViewHolder = null;
        ExpertViewHolder mExpertViewHolder = null;
        // ListView hands back only convertViews of the same view type, so the tag cast below
        // matches the holder created here.
        if (convertView == null) {
            switch (type) {
                case NORMAL_TYPE:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.selector_invite_friend_item, parent, false);
                    mUserViewHolder = new UserViewHolder(convertView);
                    convertView.setTag(mUserViewHolder);
                    break;
                case EXPERT_TYPE:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.selector_invite_expert_item, parent, false);
                    mExpertViewHolder = new ExpertViewHolder(convertView);
                    convertView.setTag(mExpertViewHolder);
                    break;
            }
        } else {
            switch (type) {
                case NORMAL_TYPE:
                    mUserViewHolder = (UserViewHolder) convertView.getTag();
                    break;
                case EXPERT_TYPE:
                    mExpertViewHolder = (ExpertViewHolder) convertView.getTag();
                    break;
            }
        }

        ExpertBean item = mlist.get(position);
        switch (type) {
            case NORMAL_TYPE:
                mUserViewHolder.mTitle.setText(item.getUsername());
                mUserViewHolder.mSubtitle.setText(item.getInvite_thread());
                // SparseBooleanArray.get returns false for a missing key, so positions never
                // initialised show as unchecked.
                mUserViewHolder.mCheckBox.setChecked(getIsSelected().get(position));
                if (getIsSelected().get(position)) {
                    mUserViewHolder.mRightView.setVisibility(View.VISIBLE);
                    // Selected rows get the lighter gray background and the marker. Unselected
                    // rows are reset to white because the view may be recycled.
                    convertView.setBackgroundColor(mContext.getResources().getColor(R.color.lighter_gray));
                } else {
                    mUserViewHolder.mRightView.setVisibility(View.GONE);
                    convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }
                ImageLoader.getInstance().displayImage(item.getHead_ico(), mUserViewHolder.mImage, AppUtils.avatorCircleOptions);
                mUserViewHolder.adjustDividerByPosition(position, getCount());
                break;
            case EXPERT_TYPE:
                mExpertViewHolder.mTitle.setText(item.getTruename());
                // The subtitle joins the invite thread and the post title with two spaces between
                // them.
                mExpertViewHolder.mSubtitle.setText(item.getInvite_thread() + "  " + item.getPost_title());
                mExpertViewHolder.mHospitalNameView.setText(item.getPractice_hospital());
                String introduction = item.getExpert_info();
                // The literal text "null" is treated like an empty introduction, which hides the
                // intro view.
                if (!TextUtils.isEmpty(introduction) && !"null".equals(introduction)) {
                    mExpertViewHolder.mInfoView.setVisibility(View.VISIBLE);
                    mExpertViewHolder.mInfoView.setText(introduction);
                } else {
                    mExpertViewHolder.mInfoView.setVisibility(View.GONE);
                }
                mExpertViewHolder.mCheckBox.setChecked(getIsSelected().get(position));
                if (getIsSelected().get(position)) {
                    mExpertViewHolder.mRightView.setVisibility(View.VISIBLE);
                    convertView.setBackgroundColor(mContext.getResources().getColor(R.color.lighter_gray));
                } else {
                    mExpertViewHolder.mRightView.setVisibility(View.GONE);
                    convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }
                // The state label shows only when is_full is 1.
                if (item.getIs_full() == 1) {
                    mExpertViewHolder.tv_state.setVisibility(View.VISIBLE);
                } else {
                    mExpertViewHolder.tv_state.setVisibility(View.GONE);
                }
                if (isShowPrice) {
                    // The fee is shown after a ￥ sign.
                    mExpertViewHolder.tv_fee.setText("￥" + item.getFee());
                }
                ImageLoader.getInstance().displayImage(item.getHead_ico(), mExpertViewHolder.mImage, AppUtils.avatorCircleOptions);
                mExpertViewHolder.adjustDividerByPosition(position, getCount());
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Binds the expert layout's views once per inflated row. mCheckBox is public while the other
     * views are private.
     */
    public static class ExpertViewHolder extends BaseViewHolderWithHeaderTailLine {
        private TextView mTitle;
        private TextView mSubtitle;
        private ImageView mImage;
        private ImageView mRightView;
        public CheckBox mCheckBox;

        private TextView mHospitalNameView;
        private TextView mInfoView;
        private TextView tv_state;
        private TextView tv_fee;

        public ExpertViewHolder(View view) {
            super(view);
            mTitle = (TextView) view.findViewById(R.id.title_name);
            mSubtitle = (TextView) view.findViewById(R.id.sub_title_name);
            mImage = (ImageView) view.findViewById(R.id.iv_icon);
            mRightView = (ImageView) view.findViewById(R.id.iv_select);
            mCheckBox = (CheckBox) view.findViewById(R.id.item_cb);

            mHospitalNameView = (TextView) view.findViewById(R.id.hospital_name);
            mInfoView = (TextView) view.findViewById(R.id.tv_intro);
            tv_state = (TextView) view.findViewById(R.id.tv_state);
            tv_fee = (TextView) view.findViewById(R.id.tv_fee);
        }


    }

    /**
     * Holds the smaller ordinary-user layout: the same title, subtitle, icon, marker and checkbox,
     * with no hospital, intro, state or fee views.
     */
    public static class UserViewHolder extends BaseViewHolderWithHeaderTailLine {
        private TextView mTitle;
        private TextView mSubtitle;
        private ImageView mImage;
        private ImageView mRightView;
        public CheckBox mCheckBox;


        public UserViewHolder(View view) {
            super(view);
            mTitle = (TextView) view.findViewById(R.id.title_name);
            mSubtitle = (TextView) view.findViewById(R.id.sub_title_name);
            mImage = (ImageView) view.findViewById(R.id.iv_icon);
            mRightView = (ImageView) view.findViewById(R.id.iv_select);
            mCheckBox = (CheckBox) view.findViewById(R.id.item_cb);
        }
    }

    public SparseBooleanArray getIsSelected() {
        return isSelected;
    }

    /**
     * This replaces the whole map that getView and setPositionCheck read. Positions missing from
     * it read as unchecked.
     */
    public void setIsSelected(SparseBooleanArray isSelected) {
        this.isSelected = isSelected;
    }
}
