/*
 * Binds a list of users into rows that show avatar, name, thread name, join time, a verification
 * badge and a follow button whose icon follows each user's follow status. Tapping the button sends
 * a follow request at once when the status is 0, or asks for confirmation before sending an
 * unfollow request when it is 1 or 3. Both requests post a JSON body naming the logged-in user and
 * the target. On code "0" they write the new status into the list, redraw the rows and send a
 * local "action_refresh" broadcast. The adapter holds the caller's list object, so updateData and
 * clear change that same list.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.InviteUserBean;
import com.ralmetix.medicalimaging.bean.usercenter.FollowBean;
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
import com.ralmetix.medicalimaging.utils.TimeUtility;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteUserAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * The caller's list, held by reference: updateData appends to it, clear empties it, and the
	 * request callbacks update its entries by position.
	 */
	private ArrayList<InviteUserBean> data;
	LayoutInflater inflater;

	/**
	 * Confirmation dialog from the latest unfollow tap, replaced on each tap. Its button listeners
	 * read this field when clicked.
	 */
	private MyDialog dialog;
	public InviteUserAdapter(Context mContext, ArrayList<InviteUserBean> mDatas){
		this.data = mDatas;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public InviteUserBean getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		ViewHoder mHoder;
		final InviteUserBean mBean = getItem(position);
		// Read once per bind and captured by the click listener below, so the button acts on the
		// status from this bind. A successful request changes the bean, and notifyDataSetChanged
		// rebinds the row with the new value.
		final int status = mBean.getFollow_status();
		// A holder is inflated and cached only for a fresh row; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_invite_user_item, viewGroup, false);
			mHoder = new ViewHoder(convertView);
			convertView.setTag(mHoder);
		}else {
			mHoder = (ViewHoder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(mBean.getHead_ico(), mHoder.iv_avator, AppUtils.avatorCircleOptions);
		mHoder.tv_userName.setText(mBean.getUsername());
		mHoder.tv_thread.setText(mBean.getThread_name());
		// The L suffix makes the multiplication long, so a value such as 1,500,000,000 becomes
		// 1,500,000,000,000 without int overflow.
		mHoder.tv_addTime.setText(TimeUtility.getListTime(mBean.getAddtime()*1000L));

		UserBusinessUtils.setVerifySex(mBean.getIs_expert(), mBean.getIsinside(), mBean.getSex(), String.valueOf(mBean.getVerified_status()), mHoder.iv_vertify);
		UserBusinessUtils.setMasterInfo(mHoder.tv_userName, String.valueOf(mBean.getAdmin_level()));
		mHoder.tv_userName.setText(mBean.getUsername());

		// Status 0 shows the add icon, 1 the followed icon and 3 the ic_followed_each_daren icon;
		// any other value leaves the image as it is.
		switch (status){
			case 0:
				mHoder.btn_addFriend.setImageResource(R.drawable.ic_add_daren);
				break;
			case 1:
				mHoder.btn_addFriend.setImageResource(R.drawable.ic_followed_daren);
				break;
			case 3:
				mHoder.btn_addFriend.setImageResource(R.drawable.ic_followed_each_daren);
				break;
		}
		mHoder.btn_addFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Status 0 follows straight away. 1 and 3 both unfollow, so they first show a
				// confirmation dialog whose negative button only dismisses it. Other values do
				// nothing.
				switch (status){
					case 0:
						requestSetAttention(mBean.get_id(), position);
						break;
					case 1:case 3:
						dialog = new MyDialog(mContext, "提醒", "您确定取消关注？");
						dialog.setNoTitle();
						dialog.negative.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
							}
						});
						// Dismisses first, then sends the unfollow request for the same user and
						// row position.
						dialog.positive.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
								requestCancelAttention(mBean.get_id(), position);
							}
						});
						dialog.show();
						break;
					default:
						break;
				}

			}
		});

		return convertView;
	}

	/**
	 * Sends a follow request for follower and, on success, stores the status the server returns in
	 * the row at position.
	 */
	private void requestSetAttention(long follower, final int position){
		JSONObject jsonObject = new JSONObject();
		try {
			// following is the logged-in user's uid and followers is the target id. A
			// JSONException is only printed, so the request is still sent with whatever keys were
			// put.
			jsonObject.put("following", UserData.getUid(mContext));
			jsonObject.put("followers", follower);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest<BaseParser> medicalRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/follow/add_follow",
				HttpParams.getRequestJsonString("forum/follow/add_follow", jsonObject), new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser response) {
				// Code "0" means success. Any other code shows the server's tips in a centered
				// toast and leaves the row unchanged.
				if (TextUtils.equals(response.getCode(), "0")) {
					L.e(response.getString());
					FollowBean fb=GsonUtils.getInstance().fromJson(response.getString(),
							FollowBean.class);
					if (fb!=null) {
						String str=fb.getMessage();

						// The message string is parsed as the new follow status. For example, "1"
						// gives status 1 and the followed icon on the next bind, and "3" gives the
						// ic_followed_each_daren icon.
						data.get(position).setFollow_status(Integer.parseInt(str));
						notifyDataSetChanged();
						Intent mintent = new Intent();
						mintent.setAction("action_refresh");
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(mintent);
					}
				}else {
					ToastView toastView = new ToastView(response.getTips());
					toastView.showCenter();
				}
			}
		});
		HttpUtil.addRequest(medicalRequest);
	}

	/**
	 * Unfollow counterpart of requestSetAttention: same body, sent to remove_follow.
	 */
	private void requestCancelAttention(long follower, final int position){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("following", UserData.getUid(mContext));
			jsonObject.put("followers", follower);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest<BaseParser> medicalRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/follow/remove_follow",
				HttpParams.getRequestJsonString("forum/follow/remove_follow", jsonObject), new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser response) {
				if (TextUtils.equals(response.getCode(), "0")) {
					L.e(response.getString());
					FollowBean fb=GsonUtils.getInstance().fromJson(response.getString(),
							FollowBean.class);
					// Here the message acts as a flag rather than a status: only "1" resets the
					// row to 0. Any other message leaves the row as it is, even with code "0".
					if (fb!=null&&TextUtils.equals(fb.getMessage(), "1")) {
						data.get(position).setFollow_status(0);
						notifyDataSetChanged();
						//取消关注的回调
						Intent mintent = new Intent();
						mintent.setAction("action_refresh");
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(mintent);
					}
				}else {
					ToastView toastView = new ToastView(response.getTips());
					toastView.showCenter();
				}
			}
		});
		HttpUtil.addRequest(medicalRequest);
	}

	/**
	 * Caches each inflated row's views so rebinding skips findViewById. btn_addFriend is the
	 * iv_addFriend image.
	 */
	private static class ViewHoder{
		ImageView iv_avator, iv_vertify;
		TextView tv_userName, tv_thread, tv_addTime;
		ImageView btn_addFriend;

		public ViewHoder(View convertView){
			iv_avator = (ImageView) convertView.findViewById(R.id.iv_avator);

			btn_addFriend = (ImageView) convertView.findViewById(R.id.iv_addFriend);
			tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
			tv_thread = (TextView) convertView.findViewById(R.id.tv_thread);
			tv_addTime = (TextView) convertView.findViewById(R.id.tv_add_time);
			iv_vertify = (ImageView) convertView.findViewById(R.id.iv_vertify);
		}
	}

	/**
	 * Appends to the existing list rather than replacing it, then redraws. Call clear first to
	 * replace the contents.
	 */
	public void updateData(ArrayList<InviteUserBean> data){
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Empties the list without notifying the ListView; a following updateData call redraws.
	 */
	public void clear(){
		data.clear();
	}
}
