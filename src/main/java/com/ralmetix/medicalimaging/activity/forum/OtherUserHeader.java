/*
 * Builds and fills the profile header shown for another user. getHeaderView inflates the layout
 * once and caches the view and its child widgets, so it must run before updateHeaderView,
 * letterShow, letterHide or setAttendBg touch them. updateHeaderView fills the widgets from a
 * UserInfoDetail and picks the starting tab from the expert flag. Tab changes and taps on the
 * follow icon go to the one OnColumnChangeListener set from outside. Taps on the message icon use
 * the userId and username kept from the last update.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoDetail;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.chat.RongYunUtil;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OtherUserHeader implements View.OnClickListener{
	private Context mContext;
	private ImageView mUserHeader,iv_letter,isVerifyView;
	private TextView mAuthorName;
	private TextView mUserSpecialty;
	private RadioGroup mTabGroup;
	private TextView mExpertHospital;
	private String userId;
	private String username;
	/**
	 * Picks what a tap on the message icon does; letterShow sets it and letterHide resets it to
	 * false.
	 */
	private boolean isCanChat=false;
	private RadioButton mIntroRadioBtn;
	private View mView;

	private RadioButton mTieZiRadioBtn;
	private ImageView mIvAttention;

	private OnColumnChangeListener mOnColumnChangeListener;
	/**
	 * Maps the checked button id to a ColumnType; unknown ids are ignored, and nothing is reported
	 * while no listener is set.
	 */
	private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup arg0, int index) {
			switch (index) {
                case R.id.rb_intro:
                    if(mOnColumnChangeListener != null) mOnColumnChangeListener.onColumnChange(ColumnType.INTRODUCE);
                    break;
                case R.id.rb_tiezi:
                    if(mOnColumnChangeListener != null) mOnColumnChangeListener.onColumnChange(ColumnType.FATIE);
                    break;
                case R.id.rb_dynamic:
                    if(mOnColumnChangeListener != null) mOnColumnChangeListener.onColumnChange(ColumnType.DYNAMIC);
                    break;
                case R.id.rb_attention:
                    if(mOnColumnChangeListener != null) mOnColumnChangeListener.onColumnChange(ColumnType.ATTENTION);
                    break;
                case R.id.rb_recommand:
                    if(mOnColumnChangeListener != null) mOnColumnChangeListener.onColumnChange(ColumnType.RECOMMAND);
                    break;
                default:
                    break;
			}
		}
	};

	public OtherUserHeader(Context aContext) {
		this.mContext = aContext;
	}

	/**
	 * Inflates with attachToRoot false, so the caller adds the view itself; later calls return the
	 * cached view and ignore parent.
	 */
	public View getHeaderView(ViewGroup parent) {
		if (mView == null) {
			mView = LayoutInflater.from(mContext).inflate(R.layout.ralmetix_otheruser_info_header, parent, false);
			mUserHeader = (ImageView) mView.findViewById(R.id.user_header);
			mAuthorName = (TextView) mView.findViewById(R.id.user_name);
			mUserSpecialty = (TextView) mView.findViewById(R.id.user_specialty);
			
			mIvAttention = (ImageView) mView.findViewById(R.id.iv_attention);
			mIvAttention.setOnClickListener(this);
			
			mExpertHospital = (TextView) mView.findViewById(R.id.expert_hospital);
			iv_letter=(ImageView)mView.findViewById(R.id.iv_letter);
			// Hidden until the caller decides chat is offered by calling letterShow.
			iv_letter.setVisibility(View.GONE);
			iv_letter.setOnClickListener(this);
			isVerifyView = (ImageView) mView.findViewById(R.id.tv_is_verify);
			mTabGroup = (RadioGroup) mView.findViewById(R.id.rg_tab);
			mTabGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
			mIntroRadioBtn = (RadioButton) mView.findViewById(R.id.rb_intro);
			mTieZiRadioBtn = (RadioButton) mView.findViewById(R.id.rb_tiezi);
			
		}
		return mView;
	}

	public void updateHeaderView(UserInfoDetail aUserInfoDetail) {
		String is_expert = aUserInfoDetail.getIs_expert();
		// An is_expert of "1" shows and selects the intro tab, gives the post tab the middle
		// background and always shows the admin badge. Otherwise the intro tab is hidden, the post
		// tab becomes the leftmost and is selected, and a badge shows only when verified_status is
		// "3".
		if(!TextUtils.isEmpty(is_expert) && TextUtils.equals(is_expert, "1")){
			mIntroRadioBtn.setVisibility(View.VISIBLE);
			mTieZiRadioBtn.setBackgroundResource(R.drawable.toolbar_radio_background_middle);
			// When this changes the checked button, the group's listener fires and reports
			// INTRODUCE to the column listener.
			mTabGroup.check(R.id.rb_intro);
			isVerifyView.setVisibility(View.VISIBLE);
			isVerifyView.setImageResource(R.drawable.admin_new);
			mUserSpecialty.setText(aUserInfoDetail.getThread_name());
		} else {
			mIntroRadioBtn.setVisibility(View.GONE);
			mTieZiRadioBtn.setBackgroundResource(R.drawable.toolbar_radio_background_left);
			mTabGroup.check(R.id.rb_tiezi);
			mUserSpecialty.setText(aUserInfoDetail.getThread_name());
			if(TextUtils.equals(aUserInfoDetail.getVerified_status(), "3")){
				isVerifyView.setImageResource(R.drawable.vertify_suc_icon);
				isVerifyView.setVisibility(View.VISIBLE);
			} else {
				isVerifyView.setVisibility(View.GONE);
			}
		}		
		
		ImageLoader.getInstance().displayImage(aUserInfoDetail.getHead_ico(), mUserHeader, AppUtils.avatorCircleOptions);
		mAuthorName.setText(aUserInfoDetail.getUsername());
		mExpertHospital.setText(aUserInfoDetail.getPractice_hospital());
		// Kept for onClick, which passes them on when opening a chat or the greeting dialog.
		userId = aUserInfoDetail.getId();
		username = aUserInfoDetail.getUsername();
	}
	
	/**
	 * Shows the message icon; canChat decides whether a later tap opens a chat or the greeting
	 * dialog.
	 */
	public void letterShow(boolean canChat){
		iv_letter.setVisibility(View.VISIBLE);
		isCanChat=canChat;
	}
	
	public void letterHide(){
		iv_letter.setVisibility(View.GONE);
		isCanChat=false;
	}
	
	/**
	 * The header never changes the follow icon itself, so the caller sets it here after handling
	 * attention().
	 */
	public void setAttendBg(int bgRes){
		mIvAttention.setImageResource(bgRes);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_attention:
			// Only forwards the tap; the follow action is left to the listener.
			mOnColumnChangeListener.attention();
			break;
		case R.id.iv_letter:
			// Without chat permission a greeting dialog for userId is shown; with it, a chat with
			// userId and username starts.
			if(!isCanChat)
				DialogUtil.createSayHelloDialog(mContext, userId);
			else
				RongYunUtil.startChatActivity(mContext, userId, username);
			break;
			
	}
	}
	
	/**
	 * One value per tab that onCheckedChanged handles.
	 */
	public static enum ColumnType {
		INTRODUCE, FATIE, DYNAMIC, ATTENTION, RECOMMAND;
	}
	
	/**
	 * onColumnChange reports tab switches, while attention reports taps on the follow icon.
	 */
	public interface OnColumnChangeListener{
		void onColumnChange(ColumnType aType);
		void attention();
	}

	public void setmOnColumnChangeListener(OnColumnChangeListener mOnColumnChangeListener) {
		this.mOnColumnChangeListener = mOnColumnChangeListener;
	}

}
