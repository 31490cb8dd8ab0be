/*
 * Shows the device's Rong IM conversations in a ListView through a ChatListAdapter, and opens the
 * tapped conversation. reFreshData fills the adapter from the IM client's list, then asks for each
 * conversation's unread count on its own and redraws as each count arrives. Clicks first subtract
 * the list's header count, so subclasses can add headers through mList without shifting the
 * mapping to adapter rows.
 */
package com.ralmetix.medicalimaging.fragment.chat;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.chat.ChatListAdapter;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 融云会话列表：从 IM 客户端取本地会话，交给 ChatListAdapter 显示；点击进入会话。
 * 子类可在 onCreateView 之后通过 mList 在列表上方加头部。
 */
public class RYCoversationListFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	protected ListView mList;
	protected ChatListAdapter mAdapter;
	private Uri mUri;

	public void setUri(Uri uri) {
		mUri = uri;
	}

	/**
	 * This can be called before or after the view exists. Before, the adapter is kept and attached
	 * in onViewCreated. After, it replaces the current adapter at once.
	 */
	public void setAdapter(ChatListAdapter adapter) {
		mAdapter = adapter;
		if (mList != null) {
			mList.setAdapter(mAdapter);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ry_conversation_list, container, false);
		mList = (ListView) view.findViewById(R.id.rc_list);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mAdapter == null) {
			mAdapter = new ChatListAdapter(getActivity());
		}
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		mList.setOnItemLongClickListener(this);
		// On the first show both this call and onResume reload, so the list is fetched twice.
		reFreshData();
	}

	@Override
	public void onResume() {
		super.onResume();
		reFreshData();
	}

	/** 重新读取会话列表及各会话的未读数 */
	public void reFreshData() {
		if (mAdapter == null) {
			return;
		}
		RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
			@Override
			public void onSuccess(List<Conversation> conversations) {
				if (mAdapter == null) {
					return;
				}
				// Clearing first makes each refresh a full replacement, so conversations deleted
				// elsewhere disappear.
				mAdapter.clear();
				if (conversations != null) {
					for (Conversation conversation : conversations) {
						boolean isGather = isGathered(conversation.getConversationType());
						final UIConversation uiConversation = UIConversation.obtain(conversation, isGather);
						mAdapter.add(uiConversation);
						// Counts arrive one conversation at a time, each with its own redraw.
						// Until a count arrives the row shows whatever count UIConversation.obtain
						// gave it. A failed lookup leaves that value unchanged.
						RongIM.getInstance().getUnreadCount(conversation.getConversationType(), conversation.getTargetId(), new RongIMClient.ResultCallback<Integer>() {
							@Override
							public void onSuccess(Integer count) {
								uiConversation.setUnReadMessageCount(count == null ? 0 : count);
								mAdapter.notifyDataSetChanged();
							}

							@Override
							public void onError(RongIMClient.ErrorCode e) {
							}
						});
					}
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(RongIMClient.ErrorCode e) {
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表可能带头部
		position -= mList.getHeaderViewsCount();
		// Taps on headers or footers fall outside the adapter's range and are ignored. For
		// example, with one header, list position 0 becomes -1 and is skipped, and list position 1
		// becomes adapter row 0.
		if (position < 0 || position >= mAdapter.getCount()) {
			return;
		}
		UIConversation uiConversation = mAdapter.getItem(position);
		Conversation.ConversationType type = uiConversation.getConversationType();
		// Gathered types stand for a group of conversations, so the tap opens the sub-list for
		// that type instead of a single chat.
		if (isGathered(type)) {
			RongIM.getInstance().startSubConversationList(getActivity(), type);
			return;
		}
		RongIM.ConversationListBehaviorListener listener = RongContext.getInstance() == null ? null
				: RongContext.getInstance().getConversationListBehaviorListener();
		// An app-wide behaviour listener can take over the click by returning true, and then none
		// of the default opening runs.
		if (listener != null && listener.onConversationClick(getActivity(), view, uiConversation)) {
			return;
		}
		// The row's badge is reset locally right away. The IM client's own count is not touched
		// here.
		uiConversation.setUnReadMessageCount(0);
		if (type == Conversation.ConversationType.PRIVATE) {
			JumpUtil.intentChatFollowStatusActivity(getActivity(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
		} else {
			RongIM.getInstance().startConversation(getActivity(), type, uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		position -= mList.getHeaderViewsCount();
		if (position < 0 || position >= mAdapter.getCount()) {
			return false;
		}
		if (RongContext.getInstance() != null && RongContext.getInstance().getConversationListBehaviorListener() != null) {
			RongContext.getInstance().getConversationListBehaviorListener().onConversationLongClick(getActivity(), view, mAdapter.getItem(position));
		}
		// True is returned even when no listener exists, so an in-range long press is always
		// consumed.
		return true;
	}

	/** 该类会话是否聚合显示（IM 未初始化时按不聚合） */
	private static boolean isGathered(Conversation.ConversationType type) {
		// If the IM context is not initialised, every type counts as not gathered.
		return RongContext.getInstance() != null && RongContext.getInstance().getConversationGatherState(type.getName());
	}
}
