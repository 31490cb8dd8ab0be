/*
 * Shows people for an invite screen, each row with name, hospital and post title, and a round
 * avatar. The row's invite button is hidden on every bind. setData replaces the list and post id
 * and redraws. Rows are inflated once and reused through UserViewHolder, which receives each row's
 * position and the row count for its divider handling.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AllYaoqingAdapter extends BaseAdapter {

	private List<AttentionData> mlist;
	private Context mContext;
	private SparseBooleanArray isSelected;
	private String mPostId;
	private boolean showYaoQing;

	public AllYaoqingAdapter(Context context, boolean showYaoQing) {
		this.mContext = context;
		isSelected = new SparseBooleanArray();
		this.showYaoQing = showYaoQing;
	}

	public void setData(List<AttentionData> list, String postId) {
		this.mlist = list;
		this.mPostId = postId;
		notifyDataSetChanged();
	}

	public int getCount() {
		// Before setData the list is null, which gives zero rows, so getView is never asked for
		// one.
		return mlist == null ? 0 : mlist.size();
	}

	public Object getItem(int position) {
		return mlist == null ? null : mlist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		UserViewHolder mUserViewHolder;
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_invite_friend_with_right_button_item,
							parent, false);
			mUserViewHolder = new UserViewHolder(convertView);
			convertView.setTag(mUserViewHolder);

		} else {
			mUserViewHolder = (UserViewHolder) convertView.getTag();
		}

		final AttentionData item = mlist.get(position);

		mUserViewHolder.mTitle.setText(item.getTruename());
		// Hospital and post title are joined with one space, and a null part appears as the text
		// "null".
		mUserViewHolder.mSubtitle.setText(item.getPractice_hospital() + " " + item.getPost_title());
		// Hidden on each bind, so reused rows never show the button.
		mUserViewHolder.mInviteBtn.setVisibility(View.GONE);

		ImageLoader.getInstance().displayImage(item.getHead_ico(),
				mUserViewHolder.mImage, AppUtils.avatorCircleOptions);

		// Passes this row's position and the total count to the base holder's divider handling.
		mUserViewHolder.adjustDividerByPosition(position, getCount());
		
		// The expert flag becomes a string by appending "". The title view is handed over together
		// with sex and verification status.
		UserBusinessUtils.setVerifyAdminLevel(item.getIs_expert()+"", 0, item.getSex(), 
												item.getVerified_status(), mUserViewHolder.mTitle);

		return convertView;
	}

	public SparseBooleanArray getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(SparseBooleanArray isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Public and static so it can be built outside this adapter from the same layout ids.
	 * mInviteBtn is public so callers can change the button.
	 */
	public static class UserViewHolder extends BaseViewHolderWithHeaderTailLine {
		private TextView mTitle;
		private TextView mSubtitle;
		private ImageView mImage;
		public Button mInviteBtn;
		private TextView tvLetters;

		public UserViewHolder(View v) {
			super(v);

			mTitle = (TextView) v.findViewById(R.id.title_name);
			mSubtitle = (TextView) v.findViewById(R.id.sub_title_name);
			
			mImage = (ImageView) v.findViewById(R.id.iv_icon);
			this.mInviteBtn = (Button) v.findViewById(R.id.item_cb);
			// 字拼首字母
			tvLetters = (TextView) v.findViewById(R.id.catalog);
		}

	}

}
