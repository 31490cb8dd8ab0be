/*
 * Shows every followed user with name, specialty and a follow toggle, keeping the toggle right as
 * rows are recycled. bindView tags the icon with its MyFollows item and selects it from
 * mFollowState when a confirmed change is stored there, else from following_status. A click sends
 * a cancel when the icon is selected and a follow otherwise via the shared MLControlObject_Forum,
 * and the response handlers read the item from the icon's tag. On a reply with message "1" they
 * record the new state in mFollowState and update the icon, so later binds of that item show it
 * even though following_status itself is unchanged.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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
import java.util.IdentityHashMap;
import java.util.Map;

//关注用户adapter
public class FollowListAdapter extends BaseAdapter {

	private ArrayList<MyFollows> mFollows;
	private LayoutInflater mInflater;
	private final MLControlObject_Forum mlco = new MLControlObject_Forum();
	/**
	 * Keyed by object identity, not equals, so an entry applies only to that exact item; after
	 * swapData with new item objects, rows fall back to following_status.
	 */
	private final Map<MyFollows, Boolean> mFollowState = new IdentityHashMap<MyFollows, Boolean>();

	public FollowListAdapter(Context context) {
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// No cap here: every item gets a row, and a null list gives 0.
		return mFollows != null ? mFollows.size() : 0;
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

	protected void bindView(int position, View view, ViewGroup parent) {

		UserViewHolder uvh = (UserViewHolder)view.getTag();

		final MyFollows user = (MyFollows)getItem(position);
		uvh.mTitle.setText(user.getUsername());
		uvh.mSubtitle.setText(user.getSpecialty());
		uvh.mImage.setImageResource(R.drawable.user_favorite);
		// Reset on each bind from the data or a confirmed change, because recycled rows carry the old state.
		uvh.mImage.setTag(user);
		Boolean state = mFollowState.get(user);
		// A stored state wins: for an item with following_status 1 whose cancel was confirmed, the
		// map holds false and the icon stays unselected.
		uvh.mImage.setSelected(state != null ? state : (user.getFollowing_status() == 1? true : false));

		//设置监听
		uvh.mImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				final Context context = v.getContext();
				// Replaced on every click and bound to the main looper; what 2 shows the network
				// failure toast, other codes do nothing.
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

				// The selected state, set in bindView or by a confirmed reply, decides which
				// request goes out.
				if(v.isSelected()){
					mlco.setResonpseHandler(CancelFollowHandler(v));
					mlco.doCancelFollow(context, UserData.getUid(context), user.getFollowers());
				}else{
					mlco.setResonpseHandler(setFollowHandler(v));
					mlco.doSetFollow(context, UserData.getUid(context), user.getFollowers());
				}
			}

		});

	}

	private MLApi_ResonpseHandler CancelFollowHandler(final View v){
		// Read once when the click builds the handler, so the state is stored for the clicked item
		// even if the icon is rebound to another row before the reply.
		final Object item = v.getTag();
		return new MLApi_ResonpseHandler(){

			@Override
			public void onResult(int mLcHttpResult, String result) {
				System.out.println("tester CancelFollowHandler："+result);
				FollowBean follow = JSON.parseObject(result, FollowBean.class);
				if(follow!=null && TextUtils.equals(follow.getMessage(),"1")){
					// The type check guards only the map write; the icon is unselected on a
					// confirmed cancel either way.
					if(item instanceof MyFollows){
						mFollowState.put((MyFollows) item, false);
					}
					v.setSelected(false);
				}
			}

			@Override
			public void onError(int mLcHttpResult, String mLcHttpErrorStr) {
			}

		};
	}

	private MLApi_ResonpseHandler setFollowHandler(final View v){
		final Object item = v.getTag();
		return new MLApi_ResonpseHandler(){

			@Override
			public void onResult(int mLcHttpResult, String result) {
				System.out.println("tester setFollowHandler："+result);
				FollowBean follow = JSON.parseObject(result, FollowBean.class);
				if(follow!=null &&TextUtils.equals(follow.getMessage(),"1")){
					if(item instanceof MyFollows){
						// Stored only on message "1"; any other reply or onError leaves both the
						// map and the icon as they were.
						mFollowState.put((MyFollows) item, true);
					}
					v.setSelected(true);
				}
			}

			@Override
			public void onError(int mLcHttpResult, String mLcHttpErrorStr) {
			}

		};
	}

	/**
	 * Null is ignored; existing mFollowState entries are kept but match only items that are the
	 * same objects.
	 */
	public void swapData(ArrayList<MyFollows> data) {
		if (data != null) {
			mFollows = data;
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches the row's three views, found once per inflated row.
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
