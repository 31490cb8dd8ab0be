/*
 * Lists users for inviting to a forum post, with a letter header above the first row of each
 * sort-letter group and an invite button per row. Selection state lives in a SparseBooleanArray
 * keyed by row position: setData and addData reset positions to false, and setPositionCheck marks
 * rows whose follower id matches. Pressing invite checks a cap against BaseInviteActivity.mIdMaps
 * and posts the invite. On success it marks the row and sends a local broadcast with the invited
 * id.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.BaseInviteActivity;
import com.ralmetix.medicalimaging.bean.SortModel;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.ParseSearchUser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumDetailInviteFriendsAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;

	private List<SortModel> mlist;
	private String mPostId;
	private boolean isExpertForum;
	/**
	 * Invited flag per row position; a position never put reads as false.
	 */
	private SparseBooleanArray isSelected;

	public ForumDetailInviteFriendsAdapter(Context context, String postId,boolean isExpertForum) {
		this.mContext = context;
		this.mPostId = postId;
		this.isExpertForum=isExpertForum;
		isSelected = new SparseBooleanArray();
	}

	public void setData(List<SortModel> list) {
		this.mlist = list;
		// Resets every position to false because the array may still hold flags from the previous
		// list.
		initDate(0);
		this.notifyDataSetChanged();
	}

	public void addData(List<SortModel> list) {
		// The old size is read before addAll so only the appended range is reset: with 10 rows and
		// 5 added, positions 10 to 14 become false and 0 to 9 keep their flags.
		int count = this.mlist.size();
		this.mlist.addAll(list);

		initDate(count);
		this.notifyDataSetChanged();
	}

	// 初始化isSelected的数据
	private void initDate(int index) {
		for (int i = index; i < mlist.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	/**
	 * Marks every row whose follower id equals id, not only the first; a null list makes this a
	 * no-op.
	 */
	public void setPositionCheck(String id, boolean isCheck) {
		if (mlist != null) {
			for (int i = 0; i < mlist.size(); i++) {
				// 单个id
				if (mlist.get(i).getAttentionData().getFollowers().equals(id)) {
					getIsSelected().put(i, isCheck);
				}
			}
			notifyDataSetChanged();
		}
	}

	public void setPositionCheck(String[] id, boolean isCheck) {
		if (id != null && id.length != 0) {
			// The map serves as a set for constant-time id lookup; a null or empty array returns
			// without touching flags or refreshing.
			HashMap<String, String> maps = new HashMap<String, String>();
			for (int i = 0; i < id.length; i++) {
				// 所有ids
				maps.put(id[i], id[i]);
			}
			for (int i = 0; i < mlist.size(); i++) {
				if(maps.containsKey(mlist.get(i).getAttentionData().getFollowers())){
					getIsSelected().put(i, isCheck);
				}
				
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();

	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		UserViewHolder mUserViewHolder = null;
		// Rows are recycled through the view tag, so every branch below sets visibility, text and
		// drawable explicitly, or values from another row would show.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.common_invite_friend_with_right_button_item,
					parent, false);
			mUserViewHolder = new UserViewHolder(convertView);
			convertView.setTag(mUserViewHolder);
		} else {
			mUserViewHolder = (UserViewHolder) convertView.getTag();
		}
		final AttentionData item = mlist.get(position).getAttentionData();
		// 获取位置的首个字母的char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首次出现的位置
		if (position == getPositionForSection(section)) {
			// Section is the char code of the row's first sort letter, so 'B' gives 66. The header
			// shows only when getPositionForSection finds this row is the first with that code:
			// for rows A, A, B, headers appear at 0 and 2.
			mUserViewHolder.tvLetters.setVisibility(View.VISIBLE);
			mUserViewHolder.tvLetters
					.setText(mlist.get(position).getSortLetters());
		} else {
			mUserViewHolder.tvLetters.setVisibility(View.GONE);
		}

		mUserViewHolder.mTitle.setText(item.getUsername());
		mUserViewHolder.mSubtitle.setText(item.getPractice_hospital() + " "
				+ item.getSpecialty() + " " + item.getPost_title());
		// The current user's own row, matched by id, gets no invite button.
		if (!TextUtils.equals(UserData.getUid(), item.getId())) {
			mUserViewHolder.mInviteBtn.setVisibility(View.VISIBLE);

			// An invited row shows the invited label and is disabled, so it takes no further
			// clicks.
			if (getIsSelected().get(position)) {
				mUserViewHolder.mInviteBtn.setText("已邀请");
				mUserViewHolder.mInviteBtn
						.setBackgroundResource(R.drawable.bg_invite_corners_checked);
				mUserViewHolder.mInviteBtn.setEnabled(false);
			} else {
				mUserViewHolder.mInviteBtn.setText("邀请");
				mUserViewHolder.mInviteBtn
						.setBackgroundResource(R.drawable.bg_invite_corners_normal);
				mUserViewHolder.mInviteBtn.setEnabled(true);
			}

			mUserViewHolder.mInviteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Nothing happens while the shared id map is null. An admin level of 2 or more
					// allows up to 1000 invites, anything else up to 20: with 19 ids in the map a
					// click still sends, with 20 it shows the limit toast.
					if(BaseInviteActivity.mIdMaps!=null){
						//获取当前用户的管理员的身份
						String admin_level = UserData
								.getUserInfoDetail(mContext).getAdmin_level();
						if (!TextUtils.isEmpty(admin_level)
								&& Integer.valueOf(admin_level) >= 2) {
							if (BaseInviteActivity.mIdMaps.size()<1000) {
								inviteRequest(item,position);
							} else {
								ToastView toast = new ToastView(
										"您最多只能邀请1000个人");
								toast.showCenter();
							}
						}else{
							if (BaseInviteActivity.mIdMaps.size()<20) {
								inviteRequest(item,position);
							} else {
								ToastView toast = new ToastView(
										"您最多只能邀请20个人");
								toast.showCenter();
							}
						}

					}

				}
			});
		} else {
			mUserViewHolder.mInviteBtn.setVisibility(View.GONE);
		}
		
		// Expert flag "1" takes priority over verified status "3"; passing null clears any badge
		// left on a recycled row.
		if(!TextUtils.isEmpty(item.getIs_expert()+"") && TextUtils.equals(item.getIs_expert()+"", "1"))
			AppUtils.setViewDrawableLeft(mUserViewHolder.mTitle,mContext.getResources().getDrawable(R.drawable.admin_new));
		else if(TextUtils.equals(item.getVerified_status(), "3"))
			AppUtils.setViewDrawableLeft(mUserViewHolder.mTitle,mContext.getResources().getDrawable(R.drawable.vertify_suc_icon));
		else
			AppUtils.setViewDrawableLeft(mUserViewHolder.mTitle,null);

		ImageLoader.getInstance().displayImage(item.getHead_ico(),
				mUserViewHolder.mImage, AppUtils.avatorCircleOptions);

		// Lets the holder adjust its divider lines from this row's position and the total count.
		mUserViewHolder.adjustDividerByPosition(position, getCount());
		return convertView;
	}

	private void inviteRequest(final AttentionData item, final int position){
		// The body carries inviter id, invitee follower id, post id, inviter nickname and type 1
		// for an expert forum, else 0. A JSONException is only printed, and the request is still
		// queued with the fields already put.
		JSONObject obj = new JSONObject();
		try {
			obj.put("user_id", UserData.getUid(mContext));
			obj.put("invite_id", item.getFollowers());
			obj.put("post_id", mPostId);
			obj.put("user_name", UserData.getNickname(mContext));
			obj.put("type", isExpertForum?1:0);
		} catch (JSONException e) {
			e.printStackTrace();
		}


		MedicalRequest request = new MedicalRequest(
				ConstantsNew.BASE_URL
						+ "forum/invite/add_invite",
				HttpParams.getRequestJsonString(
						"forum/invite/add_invite", obj),
				new ParseSearchUser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser resParser) {
						L.e("添加邀请: " + resParser.getString());
						// Code "0" means success: flag the rows for this follower and broadcast
						// invite_action with the follower id and the specialty under thread_name.
						// Any other code shows the server's tips.
						if (TextUtils.equals(resParser.getCode(), "0")) {
							setPositionCheck(item.getFollowers(), true);
							//发送邀请广播，并传入被邀请人的信息
							Intent intent = new Intent();
							intent.setAction("invite_action");
							intent.putExtra("id",item.getFollowers());
							intent.putExtra("thread_name", item.getSpecialty());
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
						} else {
							ToastView toast = new ToastView(mContext,
									resParser.getTips());
							toast.showCenter();
						}
					}
				});
		// The callback runs later, so the button stays enabled until a success response sets the
		// flag.
		HttpUtil.addRequest(request);
	}

	/**
	 * Caches one row's child views so getView avoids repeated findViewById calls; divider handling
	 * comes from the base class.
	 */
	static public class UserViewHolder extends BaseViewHolderWithHeaderTailLine {
		private TextView mTitle;
		private TextView mSubtitle;
		private ImageView mImage;
		public Button mInviteBtn;

		private TextView tvLetters;

		public UserViewHolder(View view) {
			super(view);
			mTitle = (TextView) view.findViewById(R.id.title_name);
			mSubtitle = (TextView) view.findViewById(R.id.sub_title_name);
			mImage = (ImageView) view.findViewById(R.id.iv_icon);
			mInviteBtn = (Button) view.findViewById(R.id.item_cb);
			tvLetters = (TextView) view.findViewById(R.id.catalog);
		}
	}

	public SparseBooleanArray getIsSelected() {
		return isSelected;
	}

	/**
	 * Replaces the flag array wholesale; positions absent from the new array read as false.
	 */
	public void setIsSelected(SparseBooleanArray isSelected) {
		this.isSelected = isSelected;
	}

	// ---------------索引列表分类
	// -----------------------------------------------//
	@Override
	public Object[] getSections() {
		return new Object[0];
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		// Linear scan for the first row whose uppercased first sort letter equals the code, else
		// -1; it runs once per bound row.
		for (int i = 0; i < getCount(); i++) {
			String sortStr =   mlist.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Returns the raw char code of the first sort letter, not an index into getSections, which
		// is empty.
		return mlist.get(position).getSortLetters().charAt(0);
	}

}
