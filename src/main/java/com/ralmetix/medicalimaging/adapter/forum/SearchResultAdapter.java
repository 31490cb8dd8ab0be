/*
 * Shows user search results as list rows and lets the viewer follow, unfollow or message each user
 * from the row. getView inflates a row only when none is recycled, caches its child views in a
 * UserViewHolder stored as the row's tag, and then bindView fills the row from the SearchUser at
 * that position. A tap on the follow button sends an add or remove request through HttpUtil. When
 * the request succeeds, the callback writes the new follow status into mList, redraws the list and
 * sends the local "action_refresh" broadcast. The follow status is read at click time, so each tap
 * acts on the latest state.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.FollowBean;
import com.ralmetix.medicalimaging.bean.usercenter.SearchUser;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.chat.RongYunUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The caller's list is kept by reference, so addList and the follow callbacks change the
	 * caller's own list, and getData returns that same list.
	 */
	private List<SearchUser> mList;
	/**
	 * Holds the most recently opened unfollow confirmation dialog. Its button listeners read this
	 * field when clicked, and each new confirmation replaces it.
	 */
	private MyDialog dialog;
	public SearchResultAdapter(Context context, List<SearchUser> list) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mList = list;

	}

	/**
	 * mList must be non-null here, although getCount and getItem accept a null list.
	 */
	public void addList(List<SearchUser> list){
		mList.addAll(list);
		notifyDataSetChanged();
	}
	public List<SearchUser> getData() {
		return mList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its UserViewHolder tag and is rebound below. Rebinding on
		// every call replaces whatever the row showed for its previous user.
		if (convertView == null) {
			convertView = newView(position, parent);
		}
		bindView(position, convertView, parent);
		return convertView;
	}

	protected View newView(int position, ViewGroup parent) {
		ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.search_result_user_item, parent, false);
		UserViewHolder uvh = new UserViewHolder(view);
		// bindView reads this tag back. A row inflated anywhere else would fail the cast there.
		view.setTag(uvh);
		return view;
	}

	protected void bindView(final int position, View view, ViewGroup parent) {
		UserViewHolder uvh = (UserViewHolder) view.getTag();
		final SearchUser user = (SearchUser) getItem(position);
		uvh.mTitle.setText(user.getUsername());
		uvh.mSubtitle.setText(user.getPractice_hospital()+" "+user.getSpecialty_name());
		// Only the value 1 shows the expert info line. Any other value hides it, so a recycled row
		// does not keep the previous user's text.
		if (user.getIs_expert()==1) {
			uvh.desc.setVisibility(View.VISIBLE);
			uvh.desc.setText(user.getExpert_info());
		}else{
			uvh.desc.setVisibility(View.GONE);

		}
		ImageLoader.getInstance().displayImage(user.getHead_ico(), uvh.mIconHeader, AppUtils.avatorCircleOptions);
		uvh.adjustDividerByPosition(position, getCount());
		// Status 0 shows the add icon and hides the message icon. Statuses 1 and 3 show the
		// message icon with different chat behaviour. Any other value leaves both views as an
		// earlier binding left them.
		switch(user.getFollow_status()){
			case 0:
				uvh.mImage.setImageResource(R.drawable.ic_add_daren);
				uvh.mMessageIcon.setVisibility(View.GONE);
				break;
			case 1:
				uvh.mImage.setImageResource(R.drawable.ic_followed_daren);
				uvh.mMessageIcon.setVisibility(View.VISIBLE);
				uvh.mMessageIcon.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						// Verify status "2" only shows a centered toast. An unverified status, as
						// judged by UserBusinessUtils, opens the chat verification dialog. Any
						// other status opens the say-hello dialog for this user's id.
						if(TextUtils.equals(UserData.getVerifyStatus(), "2")){
							ToastView toast = new ToastView("请在认证通过后使用聊天功能");
							toast.showCenter();
						}else if(!UserBusinessUtils.isVerifyed(UserData.getVerifyStatus())){
							DialogUtil.showChatVerifyDialog(mContext);
							return;
						}else{
							DialogUtil.createSayHelloDialog(mContext, user.getId());
						}

					}
				});
				break;
			case 3:
				uvh.mImage.setImageResource(R.drawable.ic_followed_each_daren);
				uvh.mMessageIcon.setVisibility(View.VISIBLE);
				uvh.mMessageIcon.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						// Status 3 opens the chat screen directly, with no verification check.
						RongYunUtil.startChatActivity(mContext,  user.getId() ,user.getUsername());
					}
				});
				break;
			default :
		}
		// The expert badge takes precedence: a user with is_expert 1 gets the admin icon even if
		// their verified status is "3".
		int is_expert = user.getIs_expert();
		if(is_expert == 1){
			uvh.iVerify.setVisibility(View.VISIBLE);
			uvh.iVerify.setImageResource(R.drawable.admin_new);
		}else if(TextUtils.equals(user.getVerified_status(), "3")){
			uvh.iVerify.setImageResource(R.drawable.vertify_suc_icon);
			uvh.iVerify.setVisibility(View.VISIBLE);
		}else{
			uvh.iVerify.setVisibility(View.GONE);
		}





		uvh.mImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Status 0 sends the follow request at once. Statuses 1 and 3 ask for confirmation
				// before unfollowing. Any other status ignores the tap.
				switch(user.getFollow_status()){
					case 0:
						requestSetAttention(user.getId(), position);
						break;
					case 1:
					case 3:
						dialog = new MyDialog(mContext, "提醒", "您确定取消关注？");
						dialog.setNoTitle();
						dialog.negative.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.positive.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// The dialog is dismissed before the request is queued, and the
								// request's result arrives later in its callback.
								requestCancelAttention(user.getId(),position);
							}
						});
						dialog.show();
						break;
					default:
						break;
				}
			}
		});
	}
	/**
	 * Sends the current user's uid as "following" and the target id as "followers". position is
	 * captured so the callback updates the row that was tapped.
	 */
	private void requestSetAttention(String follower ,final int position) {
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("following", UserData.getUid(mContext));
			jsonObject.put("followers", follower);
		} catch (JSONException e) {
			// A put failure is only printed, and the request is still sent with whatever keys were
			// added.
			e.printStackTrace();
		}
		MedicalRequest<BaseParser> medicalRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/follow/add_follow", HttpParams.getRequestJsonString("forum/follow/add_follow",jsonObject)
				, new BaseParser(), new ICallBack<BaseParser>() {
			@Override
			public void onRespose(BaseParser response) {
				// Code "0" means success. Any other code shows the server's tips in a toast.
				if(TextUtils.equals(response.getCode(), "0")){
					L.e(response.getString());
					FollowBean bean = GsonUtils.getInstance().fromJson(response.getString(), FollowBean.class);
					if (bean!=null) {
						String message = bean.getMessage();
						// The message string becomes the new follow status. For example, "3" sets
						// status 3, so the next bind shows the mutual icon and a message icon that
						// opens chat directly. A non-numeric message makes parseInt throw inside
						// the callback.
						mList.get(position).setFollow_status(Integer.parseInt(message));
						notifyDataSetChanged();
						Intent intent = new Intent();
						// Other receivers in this process that are registered for "action_refresh"
						// can reload their own data.
						intent.setAction("action_refresh");
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
					}
				}else{
					ToastView toast = new ToastView(response.getTips());
					toast.showCenter();
				}
			}
		}
		);
		HttpUtil.addRequest(medicalRequest);

	}
	/**
	 * Mirrors requestSetAttention against the remove endpoint, but takes the uid through the
	 * application context.
	 */
	private void requestCancelAttention(String follower,final int position) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("following", UserData.getUid(App.getContext()));
			jsonObject.put("followers", follower);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest<BaseParser> medicalRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/follow/remove_follow", HttpParams.getRequestJsonString("forum/follow/remove_follow",jsonObject)
				, new BaseParser(), new ICallBack<BaseParser>() {
			@Override
			public void onRespose(BaseParser response) {
				if(TextUtils.equals(response.getCode(), "0")){
					L.e(response.getString());
					FollowBean bean = GsonUtils.getInstance().fromJson(response.getString(), FollowBean.class);
					if (bean!=null) {
						String message = bean.getMessage();
						// Only the message "1" counts as a removal and resets the row to status 0.
						// Any other message leaves the row unchanged and shows no toast.
						if(TextUtils.equals(message, "1")){
							mList.get(position).setFollow_status(0);
							notifyDataSetChanged();
							Intent intent = new Intent();
							intent.setAction("action_refresh");
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
						}
					}
				}else{
					ToastView toast = new ToastView(response.getTips());
					toast.showCenter();
				}
			}
		}
		);
		HttpUtil.addRequest(medicalRequest);
	}

	/**
	 * Caches the row's child views so that rebinding a recycled row needs no further findViewById
	 * lookups.
	 */
	public static class UserViewHolder {
		private TextView desc;
		private ImageView iVerify;
		private TextView mTitle;
		private TextView mSubtitle;
		private ImageView mIconHeader;
		private ImageView mImage;
		private ImageView mNewView;
		private ImageView mMessageIcon;

		private View viewHeadLine;
		private View viewMiddleLine;
		private View viewTailLine;

		public UserViewHolder(ViewGroup view) {
			mTitle = (TextView) view.findViewById(R.id.title);
			mSubtitle = (TextView) view.findViewById(R.id.subtitle);
			mIconHeader = (ImageView) view.findViewById(R.id.icon_header_first);
			iVerify = (ImageView) view.findViewById(R.id.iv_authen);
			mImage = (ImageView) view.findViewById(R.id.image_attention);
			desc = (TextView) view.findViewById(R.id.desc);
			mImage = (ImageView) view.findViewById(R.id.image_attention);
			mMessageIcon = (ImageView) view.findViewById(R.id.iv_message);

			viewHeadLine = view.findViewById(R.id.view_head_line);
			viewMiddleLine = view.findViewById(R.id.view_middle_line);
			viewTailLine = view.findViewById(R.id.view_tail_line);

		}

		/**
		 * With count 3, position 0 shows the head and middle lines, position 1 only the middle
		 * line, and position 2 only the tail line. With count 1, position 0 shows the head and
		 * tail lines and hides the middle line.
		 */
		public void adjustDividerByPosition(int position, int count) {
			if (position == 0) {
				viewHeadLine.setVisibility(View.VISIBLE);
				if (count == 1) {
					viewTailLine.setVisibility(View.VISIBLE);
					viewMiddleLine.setVisibility(View.GONE);
				}else if(count > 1) {
					viewTailLine.setVisibility(View.GONE);
					viewMiddleLine.setVisibility(View.VISIBLE);
				}
			}
			// Each of the three checks sets all the lines it cares about, so a recycled row loses
			// the dividers it had at its old position.
			if(position != count -1 && position != 0) {
				viewMiddleLine.setVisibility(View.VISIBLE);
				viewHeadLine.setVisibility(View.GONE);
				viewTailLine.setVisibility(View.GONE);
			}
			if (position == count - 1 && position != 0) {
				viewHeadLine.setVisibility(View.GONE);
				viewMiddleLine.setVisibility(View.GONE);
				viewTailLine.setVisibility(View.VISIBLE);
			}
		}
	}
}
