/*
 * Shows a list of followed users, one row per MyFollowings entry, with the user's name, specialty
 * and a follow icon whose selected state means "following". Tapping the icon sends a cancel-follow
 * or set-follow request, depending on the icon's current selected state. Before each request, the
 * tap installs a fresh message handler and response handler on the one control object that all
 * rows share. A response handler changes the icon only when the parsed reply's message is "1".
 * swapData supplies the list and redraws.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.FollowBean;
import com.ralmetix.medicalimaging.bean.usercenter.MyFollowings;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.internet.control.MLControlObject_Forum;
import com.ralmetix.medicalimaging.net.MLApi_ResonpseHandler;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;

public class FollowingListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Stays null until swapData gets a non-null list; getCount reports 0 until then.
	 */
	private ArrayList<MyFollowings> mFollowings;

	/**
	 * One instance shared by every row; each tap replaces its handlers before issuing a request.
	 */
	private final MLControlObject_Forum mlco = new MLControlObject_Forum();

	public FollowingListAdapter(Context context) {
		super();
		mContext = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mFollowings != null ? mFollowings.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when no list has been set; with a list, an out-of-range position
		// throws from ArrayList.
		return mFollowings != null ? mFollowings.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected View newView(int position, ViewGroup parent) {
		// The parent is used for layout parameters without attaching the row; the holder is kept
		// in the tag so bindView can find the views without another lookup.
		ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.follow_item,
				parent, false);
		UserViewHolder uvh = new UserViewHolder(view);
		view.setTag(uvh);
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated, but bindView runs every time so a reused row never keeps the
		// previous user's values.
		if (convertView == null) {
			convertView = newView(position, parent);
		}
		bindView(position, convertView, parent);
		return convertView;
	}

	protected void bindView(int position, View view, ViewGroup parent) {
		UserViewHolder uvh = (UserViewHolder) view.getTag();
		final MyFollowings user = (MyFollowings) getItem(position);
		uvh.mTitle.setText(user.getUsername());
		uvh.mSubtitle.setText(user.getSpecialty());

		uvh.mImage.setImageResource(R.drawable.user_favorite);
		boolean selected = false;
		// Only status 1 counts as following; any other value shows the icon unselected.
		if (user.getFollowing_status() == 1) {
			selected = true;
		}
		uvh.mImage.setSelected(selected);
		uvh.mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Context context = v.getContext();
				mlco.setHandler(new Handler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// Only message code 2 is handled, with a centered toast; other codes are
						// ignored.
						switch (msg.what) {
						case 2:
							ToastView toast = new ToastView(context, "请求失败,请检查网络设置!");
							toast.showCenter();
							break;
						}
					}
				});
				// The choice comes from the icon's current state, so after a successful toggle the
				// next tap sends the opposite request. The bean is not updated here, so a later
				// bindView resets the icon from getFollowing_status.
				if (v.isSelected())
				{
					mlco.setResonpseHandler(CancelFollowHandler(v));
					// Both requests send the current user's id and the followed user's
					// getFollowers value.
					mlco.doCancelFollow(context, UserData.getUid(context), user.getFollowers());
				}
				else{
					mlco.setResonpseHandler(setFollowHandler(v));
					mlco.doSetFollow(context, UserData.getUid(context), user.getFollowers());
				}
			}
		});
	}
	
	private MLApi_ResonpseHandler CancelFollowHandler(final View v){
		return new MLApi_ResonpseHandler() {
			
			@Override
			public void onResult(int statusCode, String responseString) {
				System.out.println("jdoe CancelFollowHandler："+responseString);
				FollowBean bean = JSON.parseObject(responseString, FollowBean.class);
				// A null parse result or any message other than "1" leaves the icon as it was.
				if (bean != null && TextUtils.equals(bean.getMessage(), "1"))
				{
					v.setSelected(false);
				}
			}
			@Override
			public void onError(int statusCode, String errorString) {
			}
		};
	}
	
	private MLApi_ResonpseHandler setFollowHandler(final View v){
		return new MLApi_ResonpseHandler() {
			@Override
			public void onResult(int statusCode, String responseString) {
				System.out.println("jdoe setFollowHandler："+responseString);
				FollowBean bean = JSON.parseObject(responseString, FollowBean.class);
				if (bean != null && TextUtils.equals(bean.getMessage(), "1"))
				{
					v.setSelected(true);
				}
			}
			@Override
			public void onError(int statusCode, String errorString) {
			}
		};
	}

	/**
	 * A null argument is ignored and the old list stays. Otherwise the given list itself becomes
	 * the data and the list is redrawn.
	 */
	public void swapData(ArrayList<MyFollowings> data) {
		if (data != null) {
			mFollowings = data;
			notifyDataSetChanged();
		}
	}

	public static class UserViewHolder {

		private TextView mTitle, mSubtitle;
		private ImageView mImage;

		public UserViewHolder(ViewGroup view) {
			mTitle = (TextView) view.findViewById(R.id.title);
			mSubtitle = (TextView) view.findViewById(R.id.subtitle);
			mImage = (ImageView) view.findViewById(R.id.image);
		}

	}
}
