/*
 * Shows Rong conversations as rows of title, unread badge and avatar. The caller fills the list
 * through add and clear, which do not refresh, so notifyDataSetChanged must follow them. The
 * avatar URL comes from a friend map read from RongYunUtil at construction and again in
 * refreshFriendsData, keyed by the conversation's target id.
 */
package com.ralmetix.medicalimaging.adapter.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.db.model.Friend;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.chat.RongYunUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

/**
 * 会话列表：每行一个融云会话（标题、未读数），头像取本地好友库。
 */
public class ChatListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<UIConversation> mList = new ArrayList<UIConversation>();
	/** 本地好友库，键为 userid；没有好友时为 null */
	private Map<String, Friend> mFriends;

	public ChatListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mFriends = RongYunUtil.getFriendsMap();
	}

	/** 重新读取本地好友库并刷新 */
	public void refreshFriendsData() {
		mFriends = RongYunUtil.getFriendsMap();
		notifyDataSetChanged();
	}

	public Map<String, Friend> getFriendData() {
		return mFriends;
	}

	public void add(UIConversation conversation) {
		// Only appends; the caller refreshes after a batch of adds.
		mList.add(conversation);
	}

	public void clear() {
		mList.clear();
	}

	/** 会话在列表中的位置，没有则为 -1 */
	public int findPosition(Conversation.ConversationType type, String targetId) {
		// Linear scan matching both type and target id; TextUtils.equals treats two null ids as
		// equal.
		for (int i = 0; i < mList.size(); i++) {
			UIConversation item = mList.get(i);
			if (item.getConversationType() == type && TextUtils.equals(item.getConversationTargetId(), targetId)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public UIConversation getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated only when nothing is recycled; a recycled view is taken to carry a
		// ViewHolder tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_chat_list, parent, false);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_unread = (TextView) convertView.findViewById(R.id.tv_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UIConversation item = getItem(position);
		holder.tv_name.setText(item.getUIConversationTitle());
		int unread = item.getUnReadMessageCount();
		// 1 to 99 shows the number and 100 or more shows "99+", e.g. 150 shows "99+"; 0 or less
		// hides the badge.
		if (unread > 0) {
			holder.tv_unread.setVisibility(View.VISIBLE);
			holder.tv_unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
		} else {
			holder.tv_unread.setVisibility(View.GONE);
		}
		// A missing map or missing friend gives a null URL, and the loader is still called so a
		// reused row's avatar is set from this conversation.
		Friend friend = mFriends == null ? null : mFriends.get(item.getConversationTargetId());
		ImageLoader.getInstance().displayImage(friend == null ? null : friend.head_ico, holder.iv_head, AppUtils.avatorCircleOptions);
		return convertView;
	}

	/**
	 * Child views of one row, found once at inflation and kept as the row's tag.
	 */
	static class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		TextView tv_unread;
	}
}
