/*
 * Shows up to six users from a MyFollowings list, with name, specialty and a follow toggle that
 * keeps confirmed changes across row recycling. bindView selects the icon from mFollowState when
 * it holds an entry for the item, else from following_status, and its click listener tags the icon
 * with the item before building a response handler. Selected icons send a cancel and others a
 * follow through the shared MLControlObject_Forum; the handlers store the confirmed state in
 * mFollowState and update the icon. A confirmed follow also sends a local "action_refresh"
 * broadcast built from the construction context.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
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
import java.util.IdentityHashMap;
import java.util.Map;

/**关注adapter
 * 
 */
public class FollowingAdapter extends BaseAdapter {

	private ArrayList<MyFollowings> mFollowings;
	/**
	 * Used only to reach LocalBroadcastManager when a follow is confirmed.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	private final MLControlObject_Forum mlco = new MLControlObject_Forum();
	/**
	 * Identity-keyed overrides of following_status, written only by confirmed replies; items
	 * replaced through swapData start over from their own status.
	 */
	private final Map<MyFollowings, Boolean> mFollowState = new IdentityHashMap<MyFollowings, Boolean>();

	public FollowingAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Same six-row cap: 3 items give 3, 10 give 6, and a null list gives 0.
		return (mFollowings!= null && mFollowings.size() <=6) ? mFollowings.size() : (mFollowings!= null && mFollowings.size() >6) ? 6 : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mFollowings != null) ? mFollowings.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected View newView(int position, ViewGroup parent) {
		ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.follow_item, parent, false);
		UserViewHolder uvh = new UserViewHolder(view);
		view.setTag(uvh);
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newView(position, parent);
		}
		bindView(position, convertView, parent);
		return convertView;
	}

	protected void bindView(int position, View view, ViewGroup parent) {

		UserViewHolder uvh = (UserViewHolder)view.getTag();

		final MyFollowings user = (MyFollowings)getItem(position);
		uvh.mTitle.setText(user.getUsername());
		uvh.mSubtitle.setText(user.getSpecialty());
		uvh.mImage.setImageResource(R.drawable.user_favorite);
		// Reset on each bind from the data or a confirmed change, because rows are recycled.
		Boolean state = mFollowState.get(user);
		// With no stored entry, status 1 selects the icon and any other value leaves it
		// unselected.
		uvh.mImage.setSelected(state != null ? state : (user.getFollowing_status() == 1 ? true : false));

		//设置监听
		uvh.mImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				final Context context = v.getContext();
				// Must come before the handler factories below, which read the tag when called; it
				// names the item this listener was bound with.
				v.setTag(user);
				// Created on the click's thread, which for click events is the UI thread, so it
				// uses the main looper; what 2 shows the network failure toast.
				mlco.setHandler(new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 2:

							ToastView toast = new ToastView(context, "请求失败,请检查网络设置!");
							toast.showCenter();
							break;

						default:
							break;
						}
					}

				});

				//设置/取消关注
				if(v.isSelected()){
					mlco.setResonpseHandler(CancelFollowHandler(v));
					// Uses the row item's followers field with the logged-in uid; the reply goes
					// to the handler set on the line above.
					mlco.doCancelFollow(context, UserData.getUid(context), user.getFollowers());
				}else{
					mlco.setResonpseHandler(setFollowHandler(v));
					mlco.doSetFollow(context, UserData.getUid(context), user.getFollowers());
				}
			}

		});
	}

	private MLApi_ResonpseHandler CancelFollowHandler(final View v){
		// Cast from the tag set in onClick; the captured user keys the map update even if the icon
		// is rebound before the reply.
		final MyFollowings user = (MyFollowings) v.getTag();
		return new MLApi_ResonpseHandler(){

			@Override
			public void onResult(int mLcHttpResult, String result) {
				System.out.println("tester CancelFollowHandler："+result);
				FollowBean follow = JSON.parseObject(result, FollowBean.class);
				// Only message "1" confirms a cancel; a failed parse, any other message or onError
				// leaves icon and map unchanged.
				if(follow!=null && TextUtils.equals(follow.getMessage(),"1")){
					v.setSelected(false);
					mFollowState.put(user, false);
				}
			}

			@Override
			public void onError(int mLcHttpResult, String mLcHttpErrorStr) {
			}

		};
	}

	private MLApi_ResonpseHandler setFollowHandler(final View v){
		final MyFollowings user = (MyFollowings) v.getTag();
		return new MLApi_ResonpseHandler(){

			@Override
			public void onResult(int mLcHttpResult, String result) {
				System.out.println("tester setFollowHandler："+result);
				FollowBean follow = JSON.parseObject(result, FollowBean.class);
				// A follow counts as done when the message is "1" (followed) or "3" (both follow
				// each other). Only this path broadcasts; a confirmed cancel does not.
				if(follow!=null && (TextUtils.equals(follow.getMessage(),"1") || TextUtils.equals(follow.getMessage(),"3"))){
					v.setSelected(true);
					// Recording true keeps the icon selected on later binds even when the item's
					// following_status is not 1.
					mFollowState.put(user, true);

					//发广播刷新相关界面
					Intent intent = new Intent();
					intent.setAction("action_refresh");
					// Uses the construction context, not the clicked view's context.
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
				}
			}

			@Override
			public void onError(int mLcHttpResult, String mLcHttpErrorStr) {
			}

		};
	}

	/**
	 * Null leaves the current list; the map is kept, so overrides survive only for items passed in
	 * again as the same objects.
	 */
	public void swapData(ArrayList<MyFollowings> data) {
		if (data != null) {
			mFollowings = data;
			notifyDataSetChanged();
		}
	}

	/**
	 * Row view cache, filled once when follow_item is inflated.
	 */
	public static class UserViewHolder {
		private TextView mTitle;
		private TextView mSubtitle;
		private ImageView mImage;

		public UserViewHolder(ViewGroup view) {
			mTitle = (TextView) view.findViewById(R.id.title);
			mSubtitle = (TextView) view.findViewById(R.id.subtitle);
			mImage = (ImageView) view.findViewById(R.id.image);
		}
	}


}
