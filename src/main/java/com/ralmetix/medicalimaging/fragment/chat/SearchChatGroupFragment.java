/*
 * Shows a searchable list of the user's chat conversations, backed by the RongIM conversation
 * list. During setup the conversation list is requested first, and then the adapter and the master
 * list mUiConversations are created. When the results arrive, mCallback fills both the adapter and
 * mUiConversations, then asks for unread counts row by row. Each keystroke rebuilds the adapter's
 * contents from mUiConversations, so mUiConversations stays the unfiltered source. Tapping a row
 * opens a sub-list, a private chat or a conversation, depending on the conversation type.
 */
package com.ralmetix.medicalimaging.fragment.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.chat.ChatListAdapter;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.PingYinUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.pinnedrecyclerview.listener.SimpleClickListener;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class SearchChatGroupFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private EditText mClearEditText;
	private ImageView ivDeleteText;
	private ListView mListView;
	private ChatListAdapter mAdapter;
	/**
	 * Unfiltered conversations kept alongside the adapter, so filtering can clear the adapter and
	 * refill it from here.
	 */
	private ArrayList<UIConversation> mUiConversations;
	private View rootView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_search_chat_group, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first because it assigns mListView, which both initEmptyView and the
		// adapter setup need.
		initView();
		initEmptyView(rootView,mListView);
		initListener();
	}

	private void initView() {
		mListView = (ListView) rootView.findViewById(R.id.list);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mClearEditText = (EditText) rootView.findViewById(R.id.et_search);
		mClearEditText.setHint("搜索聊天消息");
		ivDeleteText = (ImageView) rootView.findViewById(R.id.ivDeleteText);
		rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		// The result arrives through mCallback, which creates an adapter itself if it runs while
		// mAdapter is still null.
		RongIM.getInstance().getConversationList(mCallback);
		initAdapter();
	}

	private void initAdapter() {
		mUiConversations = new ArrayList<>();
		mAdapter = new ChatListAdapter(RongContext.getInstance());
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	protected void initListener() {
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Skips filtering until conversations have loaded, so typing before then leaves
				// the list as it is.
				if (mUiConversations != null && mUiConversations.size() > 0) {
					filterData(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);
				}
			}
		});
		ivDeleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mClearEditText.setText("");
			}
		});
	}

	//List数据过滤
	private void filterData(CharSequence s) {
        // Empties the visible list before re-adding matches, so each call shows only the matches
        // for the current text.
        if (mAdapter != null) {
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
		}

		if (mUiConversations != null && mUiConversations.size() > 0) {
			for (UIConversation sortModel : mUiConversations) {
				if (sortModel == null || TextUtils.isEmpty(sortModel.getUIConversationTitle()))
					continue;
				String name = sortModel.getUIConversationTitle();
				// A title matches if it contains the typed text, either as written or in its
				// PingYinUtil.getPingYin form. An empty query makes indexOf return 0 for every
				// title, so clearing the field restores all titled conversations.
				if (name.indexOf(s.toString()) != -1 || PingYinUtil.getPingYin(name).indexOf(s.toString()) != -1) {
					mAdapter.add(sortModel);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
				AppUtils.hideKeyboard(getActivity(), mClearEditText);
				getActivity().finish();
				break;
			default:
				break;
		}
	}

	private RongIMClient.ResultCallback<List<Conversation>> mCallback = new RongIMClient.ResultCallback<List<Conversation>>() {

		@Override
		public void onSuccess(List<Conversation> conversations) {
            // Clears the adapter only; mUiConversations is left as it is here.
            if (mAdapter !=null && mAdapter.getCount()!=0)
                mAdapter.clear();
            // With no conversations, the list is refreshed empty and the empty view is shown
            // instead.
            if (conversations == null || conversations.size() == 0) {
                if (mAdapter!=null)
                    mAdapter.notifyDataSetChanged();
                showEmptyView();
                return;
            }
            if (null == mAdapter)
                mAdapter = new ChatListAdapter(RongContext.getInstance());
            makeUiConversationList(conversations);
            if (mListView != null && mListView.getAdapter() != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

		@Override
		public void onError(RongIMClient.ErrorCode e) {

		}
	};

	private void makeUiConversationList(List<Conversation> conversationList) {
		UIConversation item = null;
		for (Conversation conversation : conversationList) {
			Conversation.ConversationType conversationType = conversation.getConversationType();
			boolean gatherState = RongContext.getInstance().getConversationGatherState(conversationType.getName());

			// Rows are keyed by conversation type plus target id, so a conversation already in the
			// adapter is updated rather than added twice.
			int findPosition = mAdapter.findPosition(conversationType, conversation.getTargetId());

			if (findPosition >= 0) { //The same conversation is already added to the list.
				item = mAdapter.getItem(findPosition);
				// Only turns the mentioned flag on; an item already flagged keeps its flag, even
				// if the new mention count is 0.
				if (!item.getMentionedFlag()) {
					item.setMentionedFlag(conversation.getMentionedCount() > 0);
				}
			} else { //If not, add it to the list.
				try {
					// New items go into both the adapter and mUiConversations so that later
					// filtering can find them.
					item = UIConversation.obtain(conversation, gatherState);
					mAdapter.add(item);
					mUiConversations.add(item);
				} catch (Exception e) {
				}
			}

			// Runs for every conversation, existing or new, so each row gets its own unread-count
			// request.
			refreshUnreadCount(item.getConversationType(), item.getConversationTargetId());
		}
	}

	private void refreshUnreadCount(Conversation.ConversationType type, String targetId) {

		if (mAdapter == null) {
			RLog.d(SimpleClickListener.TAG, "the conversation list adapter is null.");
			return;
		}

		// For gathered conversation types, the count requested covers the whole type; otherwise it
		// covers just this type and target id.
		if (RongContext.getInstance().getConversationGatherState(type.getName())) {
			RongIM.getInstance().getUnreadCount(new RongIMClient.ResultCallback<Integer>() {
				@Override
				public void onSuccess(Integer count) {
					// Looks up the position again inside the callback, because the row may have
					// moved between the request and the reply.
					int position = mAdapter.findPosition(type, targetId);
					if (position >= 0) {
						mAdapter.getItem(position).setUnReadMessageCount(count);
						// Rebinds only this row by passing its on-screen child as the reused view,
						// instead of redrawing the whole list. If the row is scrolled off screen,
						// getChildAt returns null; the stored count still shows once the row is
						// bound again.
						mAdapter.getView(position, mListView.getChildAt(position - mListView.getFirstVisiblePosition()), mListView);
					}
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) {
					System.err.print("Throw exception when get unread message count from ipc remote side!");
				}
			}, type);
		} else {
			RongIM.getInstance().getUnreadCount(type, targetId, new RongIMClient.ResultCallback<Integer>() {
				@Override
				public void onSuccess(Integer integer) {
					int position = mAdapter.findPosition(type, targetId);
					if (position >= 0) {
						mAdapter.getItem(position).setUnReadMessageCount(integer);
						mAdapter.getView(position, mListView.getChildAt(position - mListView.getFirstVisiblePosition()), mListView);
					}
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) {

				}
			});
		}
	}


	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, View view, int position, long id) {
		UIConversation uiConversation = mAdapter.getItem(position);
		uiConversation.getConversationType().getName();

		if (RongContext.getInstance().getConversationListBehaviorListener() != null) {
			RongContext.getInstance().getConversationListBehaviorListener().onConversationLongClick(getActivity(), view, uiConversation);
		}

		// Returning true consumes the long press, so no regular item click follows it.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UIConversation uiconversation = mAdapter.getItem(position);
		Conversation.ConversationType type = uiconversation.getConversationType();
		// Gathered types open a sub-list for the whole type instead of a single conversation.
		if (RongContext.getInstance().getConversationGatherState(type.getName())) {
			RongIM.getInstance().startSubConversationList(getActivity(), type);
		} else {
			//Start the conversation page.
			if (RongContext.getInstance().getConversationListBehaviorListener() != null) {
				boolean isDefault = RongContext.getInstance().getConversationListBehaviorListener().onConversationClick(getActivity(), view, uiconversation);
				// A true result means the behavior listener has handled the click itself, so the
				// default navigation is skipped.
				if (isDefault) {
					return;
				}
			}
			//若是好友为空，则不可进去聊天对话界面
			if (mAdapter.getFriendData() == null || mAdapter.getFriendData().size() == 0)
				return;
			// Resets the row's unread count locally before leaving, so it reads zero on return.
			uiconversation.setUnReadMessageCount(0);
			// Private chats go through JumpUtil's follow-status screen; every other type opens the
			// standard RongIM conversation page.
			if (type == Conversation.ConversationType.PRIVATE) {
				JumpUtil.intentChatFollowStatusActivity(getActivity(), uiconversation.getConversationTargetId(), uiconversation.getUIConversationTitle());
			} else {
				RongIM.getInstance().startConversation(getActivity(), type, uiconversation.getConversationTargetId(), uiconversation.getUIConversationTitle());
			}
		}
	}
}
