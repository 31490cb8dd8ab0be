/*
 * Shows at most six followed users, each row with name, specialty and a follow toggle icon, backed
 * by a list that swapData replaces whole. getView reuses a row or inflates follow_item with a
 * UserViewHolder tag, then bindView fills it from the MyFollows at that position. Clicking the
 * icon sends a cancel request if it is selected and a follow request otherwise, through one
 * MLControlObject_Forum whose handlers each click replaces. When the reply message is "1", a
 * cancel unselects the icon and drops the user from the list, while a follow only selects the
 * icon.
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
import com.ralmetix.medicalimaging.bean.usercenter.MyFollows;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.internet.control.MLControlObject_Forum;
import com.ralmetix.medicalimaging.net.MLApi_ResonpseHandler;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;

//我的关注列表adapter
public class FollowAdapter extends BaseAdapter {

	/**
	 * Null until swapData gets a non-null list; it is held by reference, so removals after a
	 * cancel also change the caller's list.
	 */
	private ArrayList<MyFollows> mFollows;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Shared by all rows; each click installs its own handler and response handler on it before
	 * sending the request.
	 */
	private final MLControlObject_Forum mlco = new MLControlObject_Forum();

	public FollowAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Caps the row count at six: 4 items give 4, 9 items give 6, and a null list gives 0.
		return (mFollows!= null && mFollows.size() <=6) ? mFollows.size() : (mFollows!= null && mFollows.size() >6) ? 6 : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mFollows != null) ? mFollows.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a freshly inflated view gets a holder, so every view passed to bindView carries
			// a UserViewHolder tag.
			convertView = newView(position, parent);
		}
		bindView(position, convertView, parent);
		return convertView;
	}

	protected View newView(int position, ViewGroup parent) {
		ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.follow_item, parent, false);
		UserViewHolder uvh = new UserViewHolder(view);
		view.setTag(uvh);
		return view;
	}

	protected void bindView(final int position, View view, ViewGroup parent) {

		UserViewHolder uvh = (UserViewHolder)view.getTag();

		final MyFollows user = (MyFollows)getItem(position);
		uvh.mTitle.setText(user.getUsername());
		uvh.mSubtitle.setText(user.getSpecialty());
		uvh.mImage.setImageResource(R.drawable.user_favorite);
		// Status 1 selects the icon; the click listener reads this selected state to choose
		// between cancel and follow.
		uvh.mImage.setSelected(user.getFollowing_status() == 1? true : false);

		//设置监听
		uvh.mImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				final Context context = v.getContext();
				// Replaced on every click; what 2 shows a centered toast saying the request failed
				// and to check network settings, and other codes are ignored.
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
					// The response handler is set before the request goes out so the reply reaches
					// this row's handler.
					mlco.setResonpseHandler(CancelFollowHandler(v, position));
					mlco.doCancelFollow(context, UserData.getUid(context), user.getFollowers());
					
				}else{
					mlco.setResonpseHandler(setFollowHandler(v));
					mlco.doSetFollow(context, UserData.getUid(context), user.getFollowers());
				}
			}

		});
		
	}
	
	private MLApi_ResonpseHandler CancelFollowHandler(final View v, final int pos){
		// Captured when the click builds the handler, so the reply removes this object rather than
		// whatever sits at pos when the reply arrives.
		final MyFollows item = (MyFollows) getItem(pos);
		return new MLApi_ResonpseHandler(){

			@Override
			public void onResult(int mLcHttpResult, String result) {
				System.out.println("tester CancelFollowHandler："+result);
				FollowBean follow = JSON.parseObject(result, FollowBean.class);
				// Only a message of "1" counts as success; a null parse result, any other message,
				// or onError leaves the row unchanged.
				if(follow!=null && TextUtils.equals(follow.getMessage(),"1")){
					v.setSelected(false);
					// Removing shrinks the list, so notifyDataSetChanged must follow for the row
					// to disappear; with more than six items the next one moves into view.
					mFollows.remove(item);
					FollowAdapter.this.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(int mLcHttpResult, String mLcHttpErrorStr) {
			}

		};
	}
	
	private MLApi_ResonpseHandler setFollowHandler(final View v){
		return new MLApi_ResonpseHandler(){

			@Override
			public void onResult(int mLcHttpResult, String result) {
				System.out.println("tester setFollowHandler："+result);
				FollowBean follow = JSON.parseObject(result, FollowBean.class);
				// On success only the icon changes; the list itself is not touched.
				if(follow!=null && TextUtils.equals(follow.getMessage(),"1")){
					v.setSelected(true);
				}				
			}

			@Override
			public void onError(int mLcHttpResult, String mLcHttpErrorStr) {
			}

		};
	}


	/**
	 * A null argument is ignored and the current list stays.
	 */
	public void swapData(ArrayList<MyFollows> data) {
		if (data != null) {
			mFollows = data;
			notifyDataSetChanged();
		}
	}

	/**
	 * Holds the three views looked up once per inflated row, so rebinding skips findViewById.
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
