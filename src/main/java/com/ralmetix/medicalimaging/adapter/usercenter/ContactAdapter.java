/*
 * Adapter for a list that mixes row kinds, each an ObjectBean whose type selects the layout:
 * section titles, app users with a follow button, phone contacts with an SMS invite button, and
 * "more" rows. A SparseBooleanArray keyed by position remembers which contact rows have been
 * invited. swapData clears those flags for the whole list; addData appends rows and clears flags
 * only for the new positions. Follow and unfollow requests update the ContactUser in place, call
 * notifyDataSetChanged, and send a local "action_refresh" broadcast so other listeners can reload.
 */
package com.ralmetix.medicalimaging.adapter.usercenter;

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
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.Contact;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.usercenter.ContactUser;
import com.ralmetix.medicalimaging.bean.usercenter.FollowBean;
import com.ralmetix.medicalimaging.bean.usercenter.TitleData;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.CommonUtil;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactAdapter extends BaseAdapter{
	/**
	 * These values are returned by getItemViewType and must stay in 0..3, because getViewTypeCount
	 * reports 4 and ListView uses the type as an index into its recycle pools.
	 */
	public static final int TITLE_TYPE = 0;
	public static final int CONTENT_TYPE1 = 1;
	public static final int CONTENT_TYPE2 = 2;
	public static final int MORE_TYPE = 3;

	private LayoutInflater mInflater;

	private Context mContext;
	private List<ObjectBean> mContactDatalist;

	// 用来记录每个位置的邀请按钮是否已邀请
	private SparseBooleanArray isSelected;

	private MyDialog dialog;

	public ContactAdapter(Context context) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		isSelected = new SparseBooleanArray();
	}

	public SparseBooleanArray getIsSelected() {
		return isSelected;
	}

	/**
	 * getView and initDate reach the map through getIsSelected, so a map passed in here takes over
	 * from the next bind onward.
	 */
	public void setIsSelected(SparseBooleanArray isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public int getCount() {
		return mContactDatalist != null ? mContactDatalist.size() : 0;
	}

	/**
	 * 交换数据
	 */
	public void swapData(List<ObjectBean> data) {
		// Every invite flag from position 0 is reset, so a new list starts with all contacts shown
		// as not invited.
		if (data != null) {
			mContactDatalist = data;
			initDate(0);
			notifyDataSetChanged();
		}
	}

	/**
	 * 加载更多 增加数据
	 */
	public void addData(ArrayList<ObjectBean> data) {
		// Does nothing until swapData has set a list. It appends to that same list object, for
		// example 20 existing rows plus 10 new ones marks positions 20..29 as not invited while
		// 0..19 keep their flags.
		if (data != null && mContactDatalist != null) {
			int count = mContactDatalist.size();
			mContactDatalist.addAll(data);
			initDate(count);
			notifyDataSetChanged();
		}
	}

	/**
	 * Puts false for every position from index up to the current size; positions before index are
	 * left unchanged.
	 */
	public void initDate(int index) {
		if (mContactDatalist != null) {
			for (int i = index; i < mContactDatalist.size(); i++) {
				getIsSelected().put(i, false);
			}
		}
	}

	@Override
	public Object getItem(int position) {
		return mContactDatalist != null ? mContactDatalist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		return ((ObjectBean) getItem(position)).getType();
	}

	@Override
	public boolean isEnabled(int position) {
		int type = getItemViewType(position);
		// Only app-user and "more" rows respond to item clicks; title and phone-contact rows are
		// disabled, although the invite button inside a contact row still gets its own clicks.
		return (type == CONTENT_TYPE1 || type == MORE_TYPE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// A view is inflated only when none is recycled; ListView recycles per type, so a recycled
		// view here always has the holder of this row's type. "More" rows get no holder because
		// nothing in them is bound.
		if (convertView == null) {
			switch (type) {
			case TITLE_TYPE:
				convertView = mInflater.inflate(R.layout.titile_item, parent,
						false);
				TitleHolder mTitleHolder = new TitleHolder(convertView);
				convertView.setTag(mTitleHolder);
				break;
			case CONTENT_TYPE1:
				convertView = mInflater.inflate(R.layout.contact_user_item,
						parent, false);
				ContactViewHolder mContactViewHolder = new ContactViewHolder(
						convertView);
				convertView.setTag(mContactViewHolder);
				break;

			case CONTENT_TYPE2:
				convertView = mInflater.inflate(R.layout.contact_item, parent,
						false);
				ContactNativeViewHolder mNativeViewHolder = new ContactNativeViewHolder(
						convertView);
				convertView.setTag(mNativeViewHolder);
				break;
			case MORE_TYPE:
				convertView = mInflater.inflate(R.layout.attention_more_item,
						parent, false);
				break;
			}

		}

		switch (type) {
		case TITLE_TYPE:
			TitleHolder mTitleHolder = (TitleHolder) convertView.getTag();
			TitleData titleItem = (TitleData) ((ObjectBean) getItem(position))
					.getObj();
			// A title row with an empty title hides its text view instead of showing a blank line.
			if (TextUtils.isEmpty(titleItem.getTitle())) {
				mTitleHolder.mTitleView.setVisibility(View.GONE);
			} else {
				mTitleHolder.mTitleView.setVisibility(View.VISIBLE);
				mTitleHolder.mTitleView.setText(titleItem.getTitle());
			}
			break;
		case CONTENT_TYPE1:
			ContactViewHolder mContactViewHolder = (ContactViewHolder) convertView
					.getTag();
			final ContactUser contactItem = (ContactUser) ((ObjectBean) getItem(position))
					.getObj();
			mContactViewHolder.mTitle.setText(contactItem.getUsername());

            //添加是否认证
            UserBusinessUtils.setVerifySex(contactItem.getIs_expert()+"",contactItem.getIsinside(),contactItem.getSex(),contactItem.getVerified_status(),mContactViewHolder.iVerify);
            UserBusinessUtils.setMasterInfo(mContactViewHolder.mTitle,contactItem.getAdmin_level());
			// Joins hospital, specialty and post title with single spaces.
			mContactViewHolder.mSubtitle.setText(contactItem
					.getPractice_hospital()
					+ " "
					+ contactItem.getSpecialty()
					+ " "
					+ contactItem.getPost_title());

			if ("1".equals(contactItem.getIs_new())) {
				mContactViewHolder.mNewView.setVisibility(View.VISIBLE);
			} else {
				mContactViewHolder.mNewView.setVisibility(View.GONE);
			}

			ImageLoader.getInstance().displayImage(contactItem.getHead_ico(),
					mContactViewHolder.mImage,AppUtils.avatorCircleOptions);
			// Clears the icon and the listener first, so a recycled row whose user has an empty
			// following status shows no button and ignores taps.
			mContactViewHolder.mInviteBtn.setImageDrawable(null);
			mContactViewHolder.mInviteBtn.setOnClickListener(null);
			if (!TextUtils.isEmpty(contactItem.getFollowing_status())) {
				// The status is parsed once at bind time and captured by the listener; after a
				// request succeeds, notifyDataSetChanged rebinds the row and captures the new
				// status.
				final int status = Integer.parseInt(contactItem
						.getFollowing_status());
				switch (status) {
				case 0:
					mContactViewHolder.mInviteBtn
							.setImageResource(R.drawable.ic_add_daren);
					break;
				case 1:
					mContactViewHolder.mInviteBtn
							.setImageResource(R.drawable.ic_followed_daren);
					break;
				case 3:
					mContactViewHolder.mInviteBtn
							.setImageResource(R.drawable.ic_followed_each_daren);
					break;
				}
				mContactViewHolder.mInviteBtn
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (status) {
								// Not followed: the tap sends the add request with the user's id.
								case 0:
									requestSetAttention(contactItem.getId(),
											position);
									break;
								case 1:
								case 3:
									// Followed or mutual: the remove request is sent only after
									// the user confirms in the dialog.
									dialog = new MyDialog(mContext, "提醒",
											"您确定取消关注？");
									dialog.setNoTitle();
									dialog.negative
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.dismiss();
												}
											});
									dialog.positive
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													dialog.dismiss();
													requestCancelAttention(
															contactItem.getId(),
															position);
												}
											});
									dialog.show();
									break;
								}
							}
						});
			}

			break;

		case CONTENT_TYPE2:
			ContactNativeViewHolder mNativeViewHolder = (ContactNativeViewHolder) convertView
					.getTag();
			final Contact item = (Contact) ((ObjectBean) getItem(position))
					.getObj();
			mNativeViewHolder.mTitle.setText(item.getName());
			mNativeViewHolder.mSubtitle.setText(item.getCellPhoen());

			// The invited state comes from the flag map, so a recycled button is set to the right
			// state for this position.
			if (getIsSelected().get(position)) {
				mNativeViewHolder.mInviteBtn.setText("已邀请");
				mNativeViewHolder.mInviteBtn
						.setBackgroundResource(R.drawable.bg_invite_corners_checked);
				mNativeViewHolder.mInviteBtn.setEnabled(false);
			} else {
				mNativeViewHolder.mInviteBtn.setText("邀请");
				mNativeViewHolder.mInviteBtn
						.setBackgroundResource(R.drawable.bg_invite_corners_normal);
				mNativeViewHolder.mInviteBtn.setEnabled(true);

			}
			// A tap sends the invite text from resources by SMS to the contact's phone, records
			// the position as invited, and updates the tapped button directly without redrawing
			// the list.
			mNativeViewHolder.mInviteBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CharSequence temp = mContext.getResources().getText(
							R.string.str_invite_msm);

					CommonUtil.sendShortMessage(mContext, item.getCellPhoen(),
							temp.toString());
					getIsSelected().put(position, true);
					((Button) v).setText("已邀请");
					v.setBackgroundResource(R.drawable.bg_invite_corners_checked);
					v.setEnabled(false);
				}
			});
			break;
		case MORE_TYPE:
			break;
		}

		return convertView;
	}

	/**
	 * 关注
	 */
	private void requestSetAttention(String follower, final int position) {
		// The ContactUser is taken from the list when the request is sent. On code "0" the
		// response is parsed with Gson into a FollowBean, and its message becomes the new
		// following status string; a null bean leaves everything unchanged. Any other code shows
		// the tips as a toast.
		final ContactUser contactUser = (ContactUser) mContactDatalist.get(position).getObj();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("following", UserData.getUid(mContext));
			jsonObject.put("followers", follower);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest<BaseParser> medicalRequest = new MedicalRequest<BaseParser>(
				ConstantsNew.BASE_URL + "forum/follow/add_follow",
				HttpParams.getRequestJsonString("forum/follow/add_follow",
						jsonObject), new BaseParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						if (TextUtils.equals(parser.getCode(), "0")) {
							L.e(parser.getString());
							FollowBean bean = GsonUtils.getInstance()
									.fromJson(parser.getString(),
											FollowBean.class);
							if (bean != null) {
								String message = bean.getMessage();
								contactUser.setFollowing_status(message);
								notifyDataSetChanged();
								Intent intent = new Intent();
								intent.setAction("action_refresh");
								// The local broadcast reaches only receivers in this app that are
								// registered for "action_refresh".
								LocalBroadcastManager.getInstance(mContext)
										.sendBroadcast(intent);
							}
						} else {
							ToastView view = new ToastView(parser.getTips());
							view.showCenter();
						}
					}
				});
		HttpUtil.addRequest(medicalRequest);
	}

	/**
	 * 取消关注
	 */
	private void requestCancelAttention(String follower, final int position) {
		// The current user's uid is read here with App.getContext(), not with the adapter's
		// context as in requestSetAttention.
		final ContactUser contactUser = (ContactUser) mContactDatalist.get(position).getObj();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("following", UserData.getUid(App.getContext()));
			jsonObject.put("followers", follower);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest<BaseParser> medicalRequest = new MedicalRequest<BaseParser>(
				ConstantsNew.BASE_URL + "forum/follow/remove_follow",
				HttpParams.getRequestJsonString(
						"forum/follow/remove_follow", jsonObject),
				new BaseParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						if (TextUtils.equals(parser.getCode(), "0")) {
							L.e(parser.getString());
							FollowBean bean = GsonUtils.getInstance()
									.fromJson(parser.getString(),
											FollowBean.class);
							// The status is reset to "0" only when the parsed message is exactly
							// "1"; a code "0" reply with any other message changes nothing and
							// sends no broadcast.
							if (bean != null
									&& TextUtils.equals(bean.getMessage(), "1")) {
								contactUser.setFollowing_status("0");
								notifyDataSetChanged();
								Intent intent = new Intent();
								intent.setAction("action_refresh");
								LocalBroadcastManager.getInstance(mContext)
										.sendBroadcast(intent);
							}

						} else {
							ToastView view = new ToastView(parser.getTips());
							view.showCenter();
						}
					}
				});
		HttpUtil.addRequest(medicalRequest);
	}

	/**
	 * Holds the single text view of a section title row.
	 */
	private class TitleHolder {
		private TextView mTitleView;

		public TitleHolder(View view) {

			mTitleView = (TextView) view.findViewById(R.id.tv_title);

		}
	}

	/**
	 * Public and static, with the invite button public, so the button can be reached outside the
	 * adapter through a row's tag.
	 */
	public static class ContactNativeViewHolder {
		private TextView mTitle;
		private TextView mSubtitle;
		public Button mInviteBtn;

		public ContactNativeViewHolder(View view) {
			mTitle = (TextView) view.findViewById(R.id.title_name);
			mSubtitle = (TextView) view.findViewById(R.id.sub_title_name);
			mInviteBtn = (Button) view.findViewById(R.id.item_cb);
		}
	}

	/**
	 * Binds an app-user row; the follow button is an ImageView here, while in the contact holder
	 * it is a Button, although both use the same view id.
	 */
	public static class ContactViewHolder {
		private TextView mTitle;
		private TextView mSubtitle;
		private ImageView mImage;
		public ImageView mInviteBtn;
		private ImageView mNewView;
        private ImageView iVerify;

		public ContactViewHolder(View view) {
			mTitle = (TextView) view.findViewById(R.id.title_name);
			mSubtitle = (TextView) view.findViewById(R.id.sub_title_name);
			mImage = (ImageView) view.findViewById(R.id.iv_icon);
			mInviteBtn = (ImageView) view.findViewById(R.id.item_cb);
			mNewView = (ImageView) view.findViewById(R.id.iv_new);
            iVerify = (ImageView) view.findViewById(R.id.iv_authen);
		}
	}

}
