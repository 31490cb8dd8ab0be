/*
 * Shows a list of invited users in two row layouts: the expert layout when a bean's is_expert is
 * 1, the normal layout otherwise. getView inflates or recycles a row for its type, then binds
 * name, subtitle, invite count and avatar. It also passes the row's place in the list to the base
 * holder for the divider. Normal rows add a verification icon beside the name when verified_status
 * is "3". setData swaps in a new list and redraws, and a null list shows no rows.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.forum.InviteBean;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class InvitedListAdapter extends BaseAdapter {

    /**
     * Replaced as a whole by setData. It may be null before the first call; getCount and getItem
     * treat that as empty.
     */
    private List<InviteBean> mlist;
    private Context mContext;
    /**
     * Row type ids. EXPERT_TYPE also equals the is_expert value that marks an expert, which
     * getItemViewType relies on.
     */
    private static final int NORMAL_TYPE = 0;
    private static final int EXPERT_TYPE = 1;

    public InvitedListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<InviteBean> list) {
        this.mlist = list;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // With two layouts, the ListView keeps a separate recycle pool per type and only hands
        // getView a convertView of the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any is_expert value other than EXPERT_TYPE maps to NORMAL_TYPE. ListView expects types in
        // 0..getViewTypeCount()-1.
        int type = ((InviteBean) getItem(position)).getIs_expert();
        return type == EXPERT_TYPE ? EXPERT_TYPE : NORMAL_TYPE;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list, so getView and getItem are not asked for rows before setData.
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list; getCount is 0 then, so the ListView does not ask for
        // items.
        return mlist == null ? null : mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type picks both the layout to inflate and the holder class the recycled tag is cast
        // to. The cast holds because recycled views come from the matching type's pool.
        int type = getItemViewType(position);
        // Only the holder for this row's type gets set; the other stays null and is not used
        // below.
        UserViewHolder mUserViewHolder = null;
        ExpertViewHolder mExpertViewHolder = null;
        if (convertView == null) {
            switch (type) {
                case NORMAL_TYPE:
                    convertView = LayoutInflater.from(mContext)
                            .inflate(R.layout.common_invite_friend_with_right_button_item, parent, false);
                    mUserViewHolder = new UserViewHolder(convertView);
                    convertView.setTag(mUserViewHolder);
                    break;
                case EXPERT_TYPE:
                    convertView = LayoutInflater.from(mContext)
                            .inflate(R.layout.common_invite_expert_with_right_button_item, parent, false);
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
        InviteBean item = mlist.get(position);
        switch (type) {
            case NORMAL_TYPE:
                mUserViewHolder.mTitle.setText(item.getUsername());
                // Normal subtitle: hospital and invite thread separated by one space.
                mUserViewHolder.mSubtitle.setText(item.getPractice_hospital() + " " + item.getInvite_thread());
                // Appending "" turns the count into text, because passing an int to setText would
                // be read as a string resource id.
                mUserViewHolder.mInvitedCountView.setText(item.getInvitecount() + "");
                String is_expert = item.getIs_expert() + "";
                if (!TextUtils.isEmpty(is_expert) && TextUtils.equals(is_expert, "1"))
                    AppUtils.setViewDrawableLeft(mUserViewHolder.mTitle, mContext.getResources().getDrawable(R.drawable.admin_new));
                else {
                    // Verified users get the success icon; otherwise the left drawable is cleared,
                    // so a recycled row does not keep the previous user's icon.
                    if (TextUtils.equals(item.getVerified_status(), "3"))
                        AppUtils.setViewDrawableLeft(mUserViewHolder.mTitle, mContext.getResources().getDrawable(R.drawable.vertify_suc_icon));
                    else AppUtils.setViewDrawableLeft(mUserViewHolder.mTitle, null);
                }
                // Once the avatar loads, it is replaced by the bitmap BitmapUtil.getAvatorBitmap
                // returns for it; a null bitmap is skipped.
                ImageLoader.getInstance().displayImage(item.getHead_ico(), mUserViewHolder.mImage, AppUtils.avatorCircleOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            ImageView image = (ImageView) view;
                            image.setImageBitmap(BitmapUtil.getAvatorBitmap(loadedImage));
                        }
                    }
                });
                // Passes the row's position and the list size to the base holder's divider
                // adjustment.
                mUserViewHolder.adjustDividerByPosition(position, getCount());
                break;
            case EXPERT_TYPE:
                mExpertViewHolder.mTitle.setText(item.getUsername());
                // Expert subtitle: invite thread and post title separated by two spaces. The
                // hospital gets its own view in this layout.
                mExpertViewHolder.mSubtitle.setText(item.getInvite_thread() + "  " + item.getPost_title());
                mExpertViewHolder.mInvitedCountView.setText(item.getInvitecount() + "");
                mExpertViewHolder.mHospitalNameView.setText(item.getPractice_hospital());
                mExpertViewHolder.mInfoView.setText(item.getExpert_info());
                ImageLoader.getInstance().displayImage(item.getHead_ico(), mExpertViewHolder.mImage, AppUtils.avatorCircleOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            ImageView image = (ImageView) view;
                            image.setImageBitmap(BitmapUtil.getAvatorBitmap(loadedImage));
                        }
                    }
                });

                mExpertViewHolder.adjustDividerByPosition(position, getCount());
                break;
        }

        return convertView;
    }

    /**
     * Holder for the normal layout. The invite count sits on the item_cb button, whose checked
     * background is set once here rather than on each bind.
     */
    public static class UserViewHolder extends BaseViewHolderWithHeaderTailLine {
        private TextView mTitle;
        private TextView mSubtitle;
        private ImageView mImage;
        private Button mInvitedCountView;

        public UserViewHolder(View view) {
            super(view);
            mTitle = (TextView) view.findViewById(R.id.title_name);
            mSubtitle = (TextView) view.findViewById(R.id.sub_title_name);
            mImage = (ImageView) view.findViewById(R.id.iv_icon);
            mInvitedCountView = (Button) view.findViewById(R.id.item_cb);
            mInvitedCountView.setBackgroundResource(R.drawable.bg_invite_corners_checked);
        }
    }

    /**
     * Holder for the expert layout. It adds hospital name and intro text views to the normal row's
     * set.
     */
    public static class ExpertViewHolder extends BaseViewHolderWithHeaderTailLine {

        private TextView mTitle;
        private TextView mSubtitle;
        private ImageView mImage;
        private Button mInvitedCountView;
        private TextView mHospitalNameView;
        private TextView mInfoView;

        public ExpertViewHolder(View view) {
            super(view);
            mTitle = (TextView) view.findViewById(R.id.title_name);
            mSubtitle = (TextView) view.findViewById(R.id.sub_title_name);
            mImage = (ImageView) view.findViewById(R.id.iv_icon);
            mInvitedCountView = (Button) view.findViewById(R.id.item_cb);
            mHospitalNameView = (TextView) view.findViewById(R.id.hospital_name);
            mInfoView = (TextView) view.findViewById(R.id.tv_intro);
            mInvitedCountView.setBackgroundResource(R.drawable.bg_invite_corners_checked);
        }
    }
}
