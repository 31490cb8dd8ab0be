/*
 * Lists the user's recent RongIM conversations so that a message passed in the "message" intent
 * extra can be forwarded to one of them. initView requests the conversation list, and the callback
 * fills the adapter and mUiConversations, which keeps the full set. The search box filters that
 * full set back into the adapter by title or by the title's pinyin. Tapping a row asks for
 * confirmation, then sends the message as an image message or a regular message according to its
 * type. onShareResult hides the progress indicator, shows a toast and closes the screen on
 * success. ll_my_content instead hands the same message to ContactShareActivity.
 */
package com.ralmetix.medicalimaging.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.chat.ChatListAdapter;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.PingYinUtil;
import com.ralmetix.medicalimaging.utils.chat.RongYunUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近聊天界面,用于分享.
 */

public class RecentlyChatShareActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private EditText mClearEditText;
    private ListView mListView;
    private ImageView ivDeleteText;
    private ArrayList<UIConversation> mUiConversations;
    private ChatListAdapter mAdapter;
    /**
     * Null when the intent has no "message" extra; onItemClick then refuses to share and shows an
     * error toast.
     */
    private MessageContent mForwardMessage;// 分享的内容
    /**
     * Static handle to the latest instance, set in onCreate and not cleared in this class.
     */
    public static Activity mInstance;

    /**
     * Adds no "message" extra, so a screen opened this way has a null mForwardMessage and row taps
     * only show the error toast.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, RecentlyChatShareActivity.class);
        context.startActivity(intent);
    }

    /**
     * initView must run after setContentView because it looks up views, and initEmptyView needs
     * the mListView that initView assigns.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        dismissPd();
        setContentView(R.layout.activity_recently_chat);
        initView();
        initEmptyView(mListView);
        initListener();
    }

    private void initView() {
        mListView = findViewById(R.id.list);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mClearEditText = findViewById(R.id.et_search);
        mClearEditText.setHint("搜索聊天消息");
        ivDeleteText = findViewById(R.id.ivDeleteText);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.ll_my_content).setOnClickListener(this);
        // The conversation request is asynchronous; its callback handles a null adapter by
        // creating one.
        RongIM.getInstance().getConversationList(mCallback);
        initAdapter();
        // 获取到分享的内容
        mForwardMessage = getIntent().getParcelableExtra("message");
    }

    /**
     * mUiConversations is the unfiltered master list that filterData reads from; the adapter holds
     * only the rows currently shown.
     */
    private void initAdapter() {
        mUiConversations = new ArrayList<UIConversation>();
        mAdapter = new ChatListAdapter(RecentlyChatShareActivity.this);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取会话列表,用于搜索
     */
    private RongIMClient.ResultCallback<List<Conversation>> mCallback = new RongIMClient.ResultCallback<List<Conversation>>() {
        @Override
        public void onSuccess(List<Conversation> conversationList) {
            // Each result replaces the adapter's contents. An empty or null list shows the empty
            // view and stops there; errors are ignored, so the list simply stays empty.
            if (mAdapter != null && mAdapter.getCount() != 0) {
                mAdapter.clear();
            }
            if (conversationList == null || conversationList.size() == 0) {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                showEmptyView();
                return;
            }
            if (mAdapter == null) {
                mAdapter = new ChatListAdapter(RongContext.getInstance());
            }
            makeUiConversationList(conversationList);
            if (mListView != null && mListView.getAdapter() != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(RongIMClient.ErrorCode e) {
        }
    };

    protected void initListener() {
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Filtering only starts once conversations have loaded; before that, typing just
                // toggles the clear icon.
                if (mUiConversations != null && mUiConversations.size() > 0) {
                    filterData(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while there is text to clear.
                if (s.length() == 0) {
                    ivDeleteText.setVisibility(View.GONE);
                } else {
                    ivDeleteText.setVisibility(View.VISIBLE);
                }
            }
        });

        //添加清空按钮监听
        ivDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClearEditText.setText("");
                // An empty filter matches every conversation because indexOf("") returns 0, so
                // this restores the full list except rows with empty titles.
                filterData("");
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(CharSequence filterStr) {
        // Clears the adapter and re-adds each conversation whose title contains the filter text,
        // either as typed or in the PingYinUtil.getPingYin form of the title. The match is
        // case-sensitive, and conversations with empty titles are never shown while filtering.
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }

        if (mUiConversations != null && mUiConversations.size() > 0) {
            for (UIConversation message : mUiConversations) {
                if (message != null && !TextUtils.isEmpty(message.getUIConversationTitle())) {
                    String title = message.getUIConversationTitle();
                    if (title.indexOf(filterStr.toString()) != -1 || PingYinUtil.getPingYin(title).indexOf(filterStr.toString()) != -1) {
                        mAdapter.add(message);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                AppUtils.hideKeyboard(this, mClearEditText);
                finish();
                break;
            case R.id.ll_my_content:
                ContactShareActivity.launch(RecentlyChatShareActivity.this, mForwardMessage);
                break;
        }
    }

    private void makeUiConversationList(List<Conversation> conversationList) {
        UIConversation uiConversation = null;
        for (Conversation conversation : conversationList) {
            Conversation.ConversationType type = conversation.getConversationType();
            boolean isGather = RongContext.getInstance().getConversationGatherState(type.getName());

            // findPosition returns a negative value when the conversation is not yet in the
            // adapter. An existing row keeps a mentioned flag that is already true; otherwise the
            // flag is set from the mentioned count.
            int index = mAdapter.findPosition(conversation.getConversationType(), conversation.getTargetId());

            if (index >= 0) {
                uiConversation = mAdapter.getItem(index);
                if (!(uiConversation.getMentionedFlag())) {
                    uiConversation.setMentionedFlag(conversation.getMentionedCount() > 0);
                }
            } else {
                // New conversations go into both the adapter and the master list so that later
                // searches can find them. An exception from obtain is swallowed, and that
                // conversation is not added.
                try {
                    uiConversation = UIConversation.obtain(conversation, isGather);
                    mAdapter.add(uiConversation);
                    mUiConversations.add(uiConversation);
                } catch (Exception e) {// 防止崩溃.
                }
            }
            // Starts an asynchronous unread-count request for each conversation processed.
            refreshUnreadCount(uiConversation.getConversationType(), uiConversation.getConversationTargetId());
        }

    }

    /**
     * For a type whose conversations are gathered together, the unread count is fetched for the
     * whole type; otherwise it is fetched for one target. The callback looks the row up again,
     * because the adapter may have changed since the request, stores the count and re-binds the
     * row's view in place.
     */
    private void refreshUnreadCount(final Conversation.ConversationType type, final String targetId) {
        if (mAdapter == null) {
            RLog.d("", "the conversation list adapter is null.");
            return;
        }
        if (RongContext.getInstance().getConversationGatherState(type.getName())) {
            RongIM.getInstance().getUnreadCount(new RongIMClient.ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    int curPos = mAdapter.findPosition(type, targetId);
                    if (curPos >= 0) {
                        final UIConversation entity = mAdapter.getItem(curPos);
                        entity.setUnReadMessageCount(integer);
                        // getChildAt is indexed from the first visible row, so the visible
                        // position is subtracted from the adapter position.
                        mAdapter.getView(curPos, mListView.getChildAt(curPos - mListView.getFirstVisiblePosition()), mListView);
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
                    int curPos = mAdapter.findPosition(type, targetId);
                    if (curPos >= 0) {
                        UIConversation entity = mAdapter.getItem(curPos);
                        entity.setUnReadMessageCount(integer);
                        mAdapter.getView(curPos, mListView.getChildAt(curPos - mListView.getFirstVisiblePosition()), mListView);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                }
            });
        }
    }

    /**
     * Passes the long press to RongContext's conversation-list listener when one is registered. It
     * always returns true, so a normal click does not also fire.
     */
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        UIConversation uiConversation = mAdapter.getItem(position);
        uiConversation.getConversationType().getName();
        if (RongContext.getInstance().getConversationListBehaviorListener() != null) {
            RongContext.getInstance().getConversationListBehaviorListener().onConversationLongClick(this, view, uiConversation);
        }
        return true;
    }

    /**
     * With no forwarded content, a tap only shows "分享数据错误"; otherwise the tapped conversation is
     * confirmed before anything is sent.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (mAdapter != null) {
            // 确认是否分享
            if (mForwardMessage == null) {
                new ToastView("分享数据错误").show();
            } else {
                UIConversation uiConversation = (UIConversation) adapterView.getAdapter().getItem(position);//获取item内容
                if (uiConversation != null) {
                    sharePostDialog(uiConversation);
                }
            }
        }
    }

    // 弹出确认分享对话框
    public void sharePostDialog(final UIConversation uiConversation) {
        // The dialog names the target conversation. Confirming dismisses it and calls commitShare;
        // cancelling only dismisses it.
        final MyDialog dialog = new MyDialog(this, "提示", "您确定分享给" + uiConversation.getUIConversationTitle() + "吗?");
        dialog.setNoTitle();
        dialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                commitShare(uiConversation);
            }
        });
        dialog.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows progress first. If the IM client is not logged in, it hides the progress and returns
     * without a toast.
     */
    private void commitShare(final UIConversation uiConversation) {
        showProgress();
        if (!RongYunUtil.isIMLogin()) {
            dismissPd();
            return;
        }
        // Image content has to go through sendImageMessage; all other content uses sendMessage.
        // Both paths report to onShareResult.
        if (mForwardMessage instanceof ImageMessage) {
            RongIM.getInstance().getRongIMClient().sendImageMessage(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), mForwardMessage, "", "", new RongIMClient.SendImageMessageCallback() {
                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    onShareResult(false);
                }

                @Override
                public void onSuccess(Message message) {
                    onShareResult(true);
                }
            });
        } else {
            // 分享赋值
            RongIM.getInstance().getRongIMClient().sendMessage(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), mForwardMessage, null, null,
                    new RongIMClient.SendMessageCallback() {
                        @Override
                        public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                            onShareResult(false);
                        }

                        @Override
                        public void onSuccess(Integer messageId) {
                            onShareResult(true);
                        }
                    }, null);
        }
        // The toast and finish wait for the send result, reported through the callbacks above.
    }

    /**
     * On success it toasts and closes the screen. On failure it stays open, so the user can choose
     * another conversation.
     */
    private void onShareResult(boolean success) {
        dismissPd();
        if (success) {
            new ToastView("分享成功").show();
            finish();
        } else {
            new ToastView("分享失败").show();
        }
    }
}
