/*
 * Backs a two-layout list of user search results on an invite screen, where each row can send one
 * invitation for a forum post. Items come in through setData or addData, and both rebuild the
 * position-keyed isSelected flags from each item's invited state before refreshing. getView then
 * draws each row from those flags and the forum type. A click checks a size cap on
 * BaseInviteActivity.mIdMaps that depends on the viewer's admin level. If the cap allows it,
 * inviteRequest posts the invitation, sets the flag for the item and announces the result with two
 * local broadcasts.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.BaseInviteActivity;
import com.ralmetix.medicalimaging.activity.forum.ExpertForumDetailInviteActivity;
import com.ralmetix.medicalimaging.bean.usercenter.SearchUser;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.ParseSearchUser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.BitmapUtil;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请用户界面 搜索请求的数据 ListView adapter
 * 
 */
public class ForumDetailInviteSearchAdapter extends BaseAdapter{

	private Context mContext;

	/**
	 * Held by reference, not copied, so addData appends into whichever list was last given to
	 * setData and the caller's list grows too.
	 */
	private List<SearchUser> mlist;
	
	/**
	 * Sent as post_id with every invitation.
	 */
	private String mPostId;

	/** 普通用户item类型 */
	private static final int NORMAL_TYPE = 0;
	/** 专家item类型 */
	private static final int EXPERT_TYPE = 1;
	
	/**
	 * Invited flags keyed by list position, where true turns the button into a disabled 已邀请.
	 * Because positions rather than items are the keys, the flags are rebuilt through initDate
	 * whenever the list is replaced or extended.
	 */
	private SparseBooleanArray isSelected = new SparseBooleanArray();
	
	/**帖子类型*/
	private boolean isExpertForum;
	
	/**
	 * No list is set here, so getCount reports 0 until setData is called.
	 */
	public ForumDetailInviteSearchAdapter(Context context, String postId, boolean isExpertForum){
		mContext = context;
		mPostId = postId;
		this.isExpertForum = isExpertForum;
	}

	/**
	 * The list must not be null, since initDate reads its size at once, and flags are rebuilt from
	 * position 0.
	 */
	public void setData(List<SearchUser> list){
    	mlist = list;
    	initDate(0); 
    	notifyDataSetChanged();
    }
	
	/**
	 * Requires a prior setData, and only the new tail gets flags. For example, with 10 items shown
	 * and 5 appended, count is 10 and initDate writes keys 10 to 14. The flags of rows 0 to 9,
	 * including ones set by earlier invitations, stay as they are.
	 */
	public void addData(List<SearchUser> list){
		int count = mlist.size();
    	mlist.addAll(list);
    	initDate(count);
    	notifyDataSetChanged();
    }
	
	// 初始化isSelected的数据  
    private void initDate(int index){  
        // Every position from index to the end is written, with false as well as true, so a true
        // left at that key from an earlier list is overwritten.
        for(int i = index; i< mlist.size();i++) {  
        	if(mlist.get(i).isInvited()){
        		getIsSelected().put(i, true);
        	}else{
        		getIsSelected().put(i, false);   
        	}
        }  
    }
	
    /**
     * Clears one row's invited flag and redraws, so its button becomes a live 邀请 again unless the
     * is_full rule in getView disables it.
     */
    public void setPositionCheck(int position){
    	getIsSelected().put(position, false);
    	notifyDataSetChanged();
    }
    
    @Override
	public int getViewTypeCount() {
		// Two layouts, one per item type, so ListView only hands getView a recycled row of the
		// same type, and the holder casts below match.
		return 2;
	}
    
    /**
     * 按用户是否为专家区分item类型
     */
    @Override
	public int getItemViewType(int position) {
    	// Any is_expert value other than 1 (EXPERT_TYPE) maps to 0 (NORMAL_TYPE).
    	SearchUser searchUser = (SearchUser) getItem(position);
		int is_expert = searchUser.getIs_expert();
		return is_expert == EXPERT_TYPE ? EXPERT_TYPE : NORMAL_TYPE;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, which lets the adapter be attached before data arrives.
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		UserViewHolder mUserViewHolder = null;
		ExpertViewHolder mExpertViewHolder = null;
		
		// A new view is inflated for this row's type and its holder cached in the tag. A recycled
		// view is reused with its holder, which works because getItemViewType and getViewTypeCount
		// keep the two types apart.
		if (convertView == null) {

			switch (type) {
			case NORMAL_TYPE:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.common_invite_friend_with_right_button_item, parent, false);
				mUserViewHolder = new UserViewHolder(convertView);
				convertView.setTag(mUserViewHolder);
				break;
			case EXPERT_TYPE:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.common_invite_expert_with_right_button_item, parent, false);
				mExpertViewHolder = new ExpertViewHolder(convertView);
				convertView.setTag(mExpertViewHolder);
				break;
			}
		} else {
			switch (type) {
			case NORMAL_TYPE:
				mUserViewHolder =  (UserViewHolder) convertView.getTag();
				break;
			case EXPERT_TYPE:
				mExpertViewHolder = (ExpertViewHolder) convertView.getTag();
				break;
			}
		}
		
		final SearchUser item = mlist.get(position);
		switch (type) {
		case NORMAL_TYPE:
			mUserViewHolder.mTitle.setText(item.getUsername());
			mUserViewHolder.mSubtitle.setText(item.getSpecialty_name());
			
			// The viewer's own entry gets no invite button.
			if (TextUtils.equals(UserData.getUid(), item.getId())) {
				mUserViewHolder.mInviteBtn.setVisibility(View.GONE);
			} else {
				mUserViewHolder.mInviteBtn.setVisibility(View.VISIBLE);

				// The invited flag is applied first, and the is_full rule below may then override
				// it.
				if (getIsSelected().get(position)) {
					mUserViewHolder.mInviteBtn.setText("已邀请");
					mUserViewHolder.mInviteBtn.setBackgroundResource(R.drawable.bg_invite_corners_checked);
					mUserViewHolder.mInviteBtn.setEnabled(false);
				} else {
					mUserViewHolder.mInviteBtn.setText("邀请");
					mUserViewHolder.mInviteBtn.setBackgroundResource(R.drawable.bg_invite_corners_normal);
					mUserViewHolder.mInviteBtn.setEnabled(true);
				}
				
				// In an expert forum a full user (is_full 1) shows 邀请, but on the checked
				// background and disabled, even when not yet invited.
				if(isExpertForum && item.getIs_full() == 1){
					mUserViewHolder.mInviteBtn.setText("邀请");
					mUserViewHolder.mInviteBtn.setBackgroundResource(R.drawable.bg_invite_corners_checked);
					mUserViewHolder.mInviteBtn.setEnabled(false);
				}
				
				// The listener is set on every bind, replacing the one a recycled row carried, and
				// captures this row's item and position.
				mUserViewHolder.mInviteBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Nothing happens unless the id map exists. Viewers with admin_level 2 or
						// more may invite while the map holds under 1000 ids, and everyone else
						// under 20. For example, a viewer with level 1 and 20 ids gets the
						// 20-person toast and no request. An empty admin_level counts as ordinary.
						if (BaseInviteActivity.mIdMaps != null) {
							String admin_level = UserData.getUserInfoDetail(mContext).getAdmin_level();
							if (!TextUtils.isEmpty(admin_level) && Integer.valueOf(admin_level) >= 2) {
								if (BaseInviteActivity.mIdMaps.size() < 1000) {
									inviteRequest(item, position);
								} else {
									ToastView view = new ToastView("您最多只能邀请1000个人");
									view.showCenter();
								}
							} else {
								if (BaseInviteActivity.mIdMaps.size() < 20) {
									inviteRequest(item, position);
								} else {
									ToastView view = new ToastView("您最多只能邀请20个人");
									view.showCenter();
								}
							}
						}
						
					}
				});
			}

			// When loading completes, the bitmap goes through BitmapUtil.getAvatorBitmap before
			// being set. The failure and cancel callbacks do nothing here.
			ImageLoader.getInstance().displayImage(item.getHead_ico(), mUserViewHolder.mImage, AppUtils.avatorCircleOptions, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if(loadedImage != null){
						ImageView imageView = (ImageView) view;
		                imageView.setImageBitmap(BitmapUtil.getAvatorBitmap(loadedImage));
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});
			
			// The divider layout depends on where this row sits among the getCount rows.
			mUserViewHolder.adjustDividerByPosition(position, getCount());
			break;
		case EXPERT_TYPE:
			
			mExpertViewHolder.mTitle.setText(item.getUsername());

    		// Specialty and post title are joined with two spaces.
    		mExpertViewHolder.mSubtitle.setText(item.getSpecialty_name() + "  " + item.getPost_title());

    		mExpertViewHolder.mHospitalNameView.setText(item.getPractice_hospital());
    		
    		String intro = item.getExpert_info();
    		// The server text "null" is treated like an empty intro and hides the field, so an
    		// intro left on a recycled row does not show.
    		if(!TextUtils.isEmpty(intro) && !"null".equals(intro)){
    			mExpertViewHolder.mInfoView.setVisibility(View.VISIBLE);
    			mExpertViewHolder.mInfoView.setText(intro);
    		}else{
    			mExpertViewHolder.mInfoView.setVisibility(View.GONE);
    		}
    		
    		if (TextUtils.equals(UserData.getUid(), item.getId())) {
				mExpertViewHolder.mInviteBtn.setVisibility(View.GONE);
			} else {
				mExpertViewHolder.mInviteBtn.setVisibility(View.VISIBLE);

				if (getIsSelected().get(position)) {
					mExpertViewHolder.mInviteBtn.setText("已邀请");
					mExpertViewHolder.mInviteBtn.setBackgroundResource(R.drawable.bg_invite_corners_checked);
					mExpertViewHolder.mInviteBtn.setEnabled(false);
				} else {
					mExpertViewHolder.mInviteBtn.setText("邀请");
					mExpertViewHolder.mInviteBtn.setBackgroundResource(R.drawable.bg_invite_corners_normal);
					mExpertViewHolder.mInviteBtn.setEnabled(true);
				}
				
				if(isExpertForum && item.getIs_full() == 1){
					mExpertViewHolder.mInviteBtn.setText("邀请");
					mExpertViewHolder.mInviteBtn.setBackgroundResource(R.drawable.bg_invite_corners_checked);
					mExpertViewHolder.mInviteBtn.setEnabled(false);
				}
				
				// Same cap rules as the normal row: 1000 for admin_level 2 or more and 20
				// otherwise, counted on BaseInviteActivity.mIdMaps.
				mExpertViewHolder.mInviteBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						if (ExpertForumDetailInviteActivity.mIdMaps != null) {
							
							String admin_level = UserData.getUserInfoDetail(mContext).getAdmin_level();
							if (!TextUtils.isEmpty(admin_level) && Integer.valueOf(admin_level) >= 2) {

								if (BaseInviteActivity.mIdMaps.size() < 1000) {
									inviteRequest(item, position);
								} else {
									ToastView view = new ToastView("您最多只能邀请1000个人");
									view.showCenter();
								}

							} else {
								if (BaseInviteActivity.mIdMaps.size() < 20) {
									inviteRequest(item, position);
								} else {
									ToastView view = new ToastView("您最多只能邀请20个人");
									view.showCenter();
								}
							}
						
						}

					}
				});
			}
    		
    		ImageLoader.getInstance().displayImage(item.getHead_ico(), mExpertViewHolder.mImage, AppUtils.avatorCircleOptions, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if(loadedImage != null){
						ImageView imageView = (ImageView) view;
		                imageView.setImageBitmap(BitmapUtil.getAvatorBitmap(loadedImage));
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});

			mExpertViewHolder.adjustDividerByPosition(position, getCount());
			break;
		}
		
		return convertView;
	}
	
	/**
	 * position is the index captured when the button was clicked; when the reply arrives the flag
	 * is set on the item's current index, if it is still in the list.
	 */
	private void inviteRequest(final SearchUser item, final int position){
		
		// The request body carries the inviter's id and nickname, the invited user's id, the post,
		// and type 1 for an expert forum or 0 otherwise. A JSONException is only printed, and the
		// request is still sent with whatever fields were put.
		JSONObject obj = new JSONObject();

		try {
			obj.put("user_id", UserData.getUid(mContext));
			obj.put("invite_id", item.getId());
			obj.put("post_id", mPostId);
			obj.put("user_name", UserData.getNickname(mContext));
			obj.put("type", isExpertForum ? 1 : 0);
		} catch (JSONException e) {
			e.printStackTrace();

		}

		// The endpoint path is also passed to HttpParams.getRequestJsonString along with the body,
		// and the reply is parsed with ParseSearchUser.
		MedicalRequest request = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/invite/add_invite", HttpParams.getRequestJsonString("forum/invite/add_invite", obj), new ParseSearchUser(),

				new ICallBack() {

					@Override
					public void onRespose(BaseParser parser) {
						L.e("添加邀请: " + parser.getString());
						// Code "0" means success. Anything else shows the server tips and leaves
						// the flag untouched, so the button stays clickable.
						if (TextUtils.equals(parser.getCode(), "0")) {
							
							// The item is looked up again because the list may have changed after
							// the click. If it is gone, no flag is set, but the broadcasts still
							// go out.
							int index = mlist == null ? -1 : mlist.indexOf(item);
							if (index >= 0) {
								getIsSelected().put(index, true);
							}
							notifyDataSetChanged();
							
							// Two local broadcasts announce the invite, so receivers in this
							// process can react. invite_action carries id and name, and
							// invite_common_action carries id and is_check true.
							Intent mIntent = new Intent();
				    		mIntent.setAction("invite_action");
				    		mIntent.putExtra("id", item.getId());
				    		mIntent.putExtra("name", item.getUsername());
				    		LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
							
				    		Intent mIntent2 = new Intent();
				    		mIntent2.setAction("invite_common_action");
				    		mIntent2.putExtra("id", item.getId());
				    		mIntent2.putExtra("is_check", true);
				    		LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent2);
						}else{
							ToastView toast = new ToastView(mContext, parser.getTips());
					        toast.showCenter();
						}
					}

				});
		
		HttpUtil.addRequest(request);
	}
    
	/**
	 * Looks up the four row views once per inflated row so getView does not repeat findViewById.
	 */
	public static class UserViewHolder extends BaseViewHolderWithHeaderTailLine {

		private TextView mTitle;
		private TextView mSubtitle;
		private ImageView mImage;
		public Button mInviteBtn;

		public UserViewHolder(View view) {
			super(view);
			mTitle = (TextView) view.findViewById(R.id.title_name);
			mSubtitle = (TextView) view.findViewById(R.id.sub_title_name);
			mImage = (ImageView) view.findViewById(R.id.iv_icon);
			mInviteBtn = (Button) view.findViewById(R.id.item_cb);
		}
	}

	/**
	 * Holder for the expert layout, which adds hospital name and intro views to the normal row's
	 * views.
	 */
	public static class ExpertViewHolder extends BaseViewHolderWithHeaderTailLine {

		private TextView mTitle;
		private TextView mSubtitle;
		private ImageView mImage;
		private TextView mHospitalNameView;
		private TextView mInfoView;
		public Button mInviteBtn;
		public TextView mFullView;

		public ExpertViewHolder(View view) {

			super(view);
			mTitle = (TextView) view.findViewById(R.id.title_name);
			mSubtitle = (TextView) view.findViewById(R.id.sub_title_name);
			mImage = (ImageView) view.findViewById(R.id.iv_icon);
			mInviteBtn = (Button) view.findViewById(R.id.item_cb);
			mHospitalNameView = (TextView) view.findViewById(R.id.hospital_name);
			mInfoView = (TextView) view.findViewById(R.id.tv_intro);
			mFullView = (TextView) view.findViewById(R.id.tv_all);
		}
	}

	/**
	 * Returns the live flag map rather than a copy, so a caller's changes show on the next redraw.
	 */
	public SparseBooleanArray getIsSelected() {
		return isSelected;
	}

	/**
	 * Swaps in a whole new map. Later setData, addData and invite replies write into it, and
	 * nothing here triggers a redraw.
	 */
	public void setIsSelected(SparseBooleanArray isSelected) {
		this.isSelected = isSelected;
	}
}
