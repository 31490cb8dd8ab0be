/*
 * Lists doctors under letter headers and lets the user invite each one to a consultation post.
 * setData supplies the SortModel list, and optionally the post id. getView binds each row and
 * compares getSectionForPosition with getPositionForSection, so only the first row of each letter
 * shows its header. An invite click asks for confirmation, then posts the doctor's id and the post
 * id to the server. On success the item is marked invited and the rows are rebound, so the button
 * switches to its invited state. isSelected keeps per-position flags that setPositionCheck sets.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.content.DialogInterface;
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
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.SortModel;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDTAdapter extends BaseAdapter implements SectionIndexer{
	private List<SortModel> mlist;
	private String mPostId;
	private Context mContext;

	/**
	 * Keys are list positions, not user ids, so the flags match the rows only while the list order
	 * stays the same.
	 */
	private SparseBooleanArray isSelected;

	/**
	 * When false, no row shows the invite button.
	 */
	private boolean showYaoQing = true;

	public MDTAdapter(Context context){
		mContext = context;
		isSelected = new SparseBooleanArray();
	}

	public MDTAdapter(Context context, boolean showYaoQing) {
		mContext = context;
		isSelected = new SparseBooleanArray();
		this.showYaoQing = showYaoQing;
	}

	/**
	 * Every invite sends this post id. The one-argument overload keeps the post id set before.
	 */
	public void setData(List<SortModel> list, String postId){
		mlist = list;
		mPostId = postId;
		notifyDataSetChanged();
	}

	public void setData(List<SortModel> list){
		mlist = list;
		notifyDataSetChanged();
	}

	/**
	 * Sets the flag for every position whose followers value equals id, so all of several matches
	 * are updated. A null list does nothing. The rows are rebound afterwards.
	 */
	public void setPositionCheck(String id,boolean isCheck){
		if(mlist!=null) {
			for(int i=0;i<mlist.size();i++){
				if(mlist.get(i).getAttentionData().getFollowers().equals(id)){
					getIsSelected().put(i, isCheck);
				}
			}
			notifyDataSetChanged();
		}

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows before setData is called.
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
		UserViewHolder mUserViewHolder;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_invite_friend_with_right_button_item,parent,false);
			mUserViewHolder = new UserViewHolder(convertView);
			convertView.setTag(mUserViewHolder);
		}else{
			mUserViewHolder = (UserViewHolder)convertView.getTag();
		}

		final AttentionData attentionData = mlist.get(position).getAttentionData();
		final UserViewHolder finalMUserViewHolder = mUserViewHolder;

		// Example: sort letters B, B, C at positions 0 to 2. Position 1 has section 'B' (66), and
		// getPositionForSection(66) returns 0, so the header is hidden at row 1 and shown at rows
		// 0 and 2.
		int section = getSectionForPosition(position);
		if(position == getPositionForSection(section)){
			mUserViewHolder.tvLetters.setVisibility(View.VISIBLE);
			mUserViewHolder.tvLetters.setText(mlist.get(position).getSortLetters());
		}else{
			mUserViewHolder.tvLetters.setVisibility(View.GONE);
		}

		mUserViewHolder.mTitle.setText(attentionData.getTruename());
		mUserViewHolder.mSubtitle.setText(attentionData.getPractice_hospital() + " " + attentionData.getPost_title());

		// The signed-in user's own row never offers an invite.
		if(TextUtils.equals(UserData.getUid(),attentionData.getId())) {
			mUserViewHolder.mInviteBtn.setVisibility(View.GONE);
		} else {
			if (showYaoQing) {
				mUserViewHolder.mInviteBtn.setVisibility(View.VISIBLE);

				// Only "1" counts as invited. Any other value, null included, shows the active
				// invite button.
				if (TextUtils.equals("1", attentionData.getIs_invited())) {
					initYiYaoQing(finalMUserViewHolder);
				} else {
					// Text, background and enabled state are all reset because convertView may
					// come from a row that was showing the invited state.
					mUserViewHolder.mInviteBtn.setText("邀请");
					mUserViewHolder.mInviteBtn.setBackgroundResource(R.drawable.bg_invite_corners_normal);
					mUserViewHolder.mInviteBtn.setEnabled(true);

					mUserViewHolder.mInviteBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogUtil.showConfirmDialog(mContext, "您确定发送邀请吗？", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									// The request body: at_friend_list holds just this one id,
									// with post_id and a type of "1".
									JSONObject jsonObject = new JSONObject();
									JSONArray jsonArray = new JSONArray();
									jsonArray.put(attentionData.getId());
									try {
										jsonObject.put("at_friend_list", jsonArray);
										jsonObject.put("post_id", mPostId);
										jsonObject.put("type", "1");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									SimpleRequest request = new SimpleRequest<BaseParser>("ealliance/EAlliance/inviteConsultation", jsonObject, new BaseParser(), new ICallBack<BaseParser>() {
										@Override
										public void onRespose(BaseParser parser) {
											// Code "0" means success. The item is then marked
											// invited and the rows are rebound. Any other code
											// shows the server's tips.
											if (TextUtils.equals("0", parser.getCode())) {
												attentionData.setIs_invited("1");
												notifyDataSetChanged();
											} else {
												new ToastView(App.getContext(), parser.getTips()).showCenter();
											}
										}
									});
									// The request is only queued here; the callback runs when the
									// response arrives.
									HttpUtil.addRequest(request);
								}
							});
						}
					});
				}
			} else {
				mUserViewHolder.mInviteBtn.setVisibility(View.GONE);
			}
		}
		// The avatar is loaded on every bind, so a recycled row does not keep the previous
		// doctor's image.
		ImageLoader.getInstance().displayImage(attentionData.getHead_ico(), mUserViewHolder.mImage, AppUtils.avatorCircleOptions);
		mUserViewHolder.adjustDividerByPosition(position, getCount());
		UserBusinessUtils.setVerifyAdminLevel(attentionData.getIs_expert() + "", 0, attentionData.getSex(), attentionData.getVerified_status(), mUserViewHolder.mTitle);

		return convertView;
	}

	/**
	 * Puts a listener that does nothing on the button, so a recycled button cannot still send the
	 * invite from its previous row. The button stays enabled but idle.
	 */
	private void initYiYaoQing(UserViewHolder mUserViewHolder) {
		mUserViewHolder.mInviteBtn.setText("已邀请");
		mUserViewHolder.mInviteBtn.setBackgroundResource(R.drawable.bg_invite_corners_checked);
		mUserViewHolder.mInviteBtn.setEnabled(true);
		mUserViewHolder.mInviteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	public SparseBooleanArray getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(SparseBooleanArray isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public Object[] getSections() {
		// No section labels are offered. Section numbers here are character codes that getView
		// uses only to place headers.
		return new Object[0];
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Scans the list and returns the first index whose first sort letter, uppercased, has the
		// character code sectionIndex, or -1 when none does. An empty sort string throws at
		// charAt(0).
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mlist.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
			if (firstChar == sectionIndex)
				return i;
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the character code of the first sort letter as it is, without uppercasing.
		return mlist.get(position).getSortLetters().charAt(0);
	}

	public static class UserViewHolder extends BaseViewHolderWithHeaderTailLine{

		private TextView mTitle;

		private TextView mSubtitle;

		private ImageView mImage;

		public Button mInviteBtn;

		private TextView tvLetters;

		public UserViewHolder(View view){
			super(view);
			mTitle = ((TextView)view.findViewById(R.id.title_name));
			mSubtitle = ((TextView)view.findViewById(R.id.sub_title_name));
			mImage = ((ImageView)view.findViewById(R.id.iv_icon));
			mInviteBtn = (Button) view.findViewById(R.id.item_cb);
			tvLetters = ((TextView)view.findViewById(R.id.catalog));
		}

	}
}
