/*
 * Lists mutually followed users, all of them when isMore is true and at most six otherwise, with
 * each row showing name, specialty and a mutual-follow icon. getView reuses or inflates
 * follow_item rows tagged with a UserViewHolder, and bindView fills them from the MyFollows list
 * that swapData installs. Every click on the icon sends a cancel-follow request through the shared
 * MLControlObject_Forum. When the reply message is "1" the user is removed, the view refreshed,
 * and a local "action_refresh" broadcast sent so other screens can reload.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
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
import com.ralmetix.medicalimaging.bean.usercenter.MyFollows;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.internet.control.MLControlObject_Forum;
import com.ralmetix.medicalimaging.net.MLApi_ResonpseHandler;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;

//互相关注列表adapter
public class FollowEachOtherAdapter extends BaseAdapter {

	private ArrayList<MyFollows> mFollows;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Fixed at construction; getCount uses it to choose between the full list and the six-row cap.
	 */
	private boolean isMore = false;
	private final MLControlObject_Forum mlco = new MLControlObject_Forum();

	public FollowEachOtherAdapter(Context context , boolean isMore) {
		mContext = context;
		this.isMore = isMore;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		//isMore为true时显示全部，否则最多显示6个
		int count = 0;
		if(isMore){
			// With isMore, 9 items give 9 rows; without it, 9 give 6 and 4 give 4; a null list
			// gives 0 either way.
			count = mFollows!= null ? mFollows.size() : 0;
		}else{
			count = (mFollows!= null && mFollows.size() <=6) ? mFollows.size() : (mFollows!= null && mFollows.size() >6) ? 6 : 0;
		}
		return  count;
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
		// The icon is never toggled here: each row acts only as a cancel button, and success
		// removes the row instead.
		uvh.mImage.setImageResource(R.drawable.favorite_each);

		//设置监听
		uvh.mImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				final Context context = v.getContext();
				// Bound to the main looper so the toast runs on the UI thread; what 2 shows the
				// network failure toast and other codes do nothing.
				mlco.setHandler(new Handler(Looper.getMainLooper()){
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

				//取消关注
				mlco.setResonpseHandler(CancelFollowHandler(v, position));
				// Sent for the logged-in uid and the row's followers value; the response handler
				// set just above must already be in place when the reply comes.
				mlco.doCancelFollow(context, UserData.getUid(context), user.getFollowers());

			}

		});

	}

	private MLApi_ResonpseHandler CancelFollowHandler(final View v,final int pos){
		// Looked up when the click builds the handler, so the later removal targets that object
		// even if rows shift before the reply.
		final MyFollows target = mFollows.get(pos);
		return new MLApi_ResonpseHandler(){

			@Override
			public void onResult(int mLcHttpResult, String result) {
				System.out.println("tester CancelFollowHandler："+result);
				FollowBean follow = JSON.parseObject(result, FollowBean.class);
				// Any other message, a null parse, or onError leaves the list as it is.
				if(follow!=null && TextUtils.equals(follow.getMessage(),"1")){
					mFollows.remove(target);
					FollowEachOtherAdapter.this.notifyDataSetChanged();

					//发广播刷新相关界面
					Intent intent = new Intent();
					intent.setAction("action_refresh");
					// Sent with the construction context; receivers registered for action_refresh
					// on the same LocalBroadcastManager get it.
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
				}
			}

			@Override
			public void onError(int mLcHttpResult, String mLcHttpErrorStr) {
			}

		};
	}

	/**
	 * Null is ignored; the list is held by reference, so removals here also change the caller's
	 * list.
	 */
	public void swapData(ArrayList<MyFollows> data) {
		if (data != null) {
			mFollows = data;
			notifyDataSetChanged();
		}
	}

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
