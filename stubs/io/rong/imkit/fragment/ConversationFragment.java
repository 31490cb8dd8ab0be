/*
 * Stand-in for the RongCloud IM kit (io.rong.imkit.fragment.ConversationFragment): one conversation on screen.
 * The Uri (setUri, else the hosting activity's intent data) names it: rong://<host>/.../<type>?targetId=<id>
 * [&title=<title>], <type> being a ConversationType name (private, group, discussion, ...).
 * A ListView shows the conversation's messages from the local store, each row drawn by the item provider
 * registered for the message's class; taps and long presses go to the app's ConversationBehaviorListener
 * first, then to the provider. Below it, a text box sends a TextMessage and a "+" button opens the input
 * plugins installed for the conversation type. Opening the conversation clears its unread messages.
 */
package io.rong.imkit.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment {

    private static final String STATE_URI = "rc_conversation_uri";

    private Uri mUri;
    private Conversation.ConversationType mType;
    private String mTargetId;
    private String mTitle;

    private ListView mList;
    private EditText mInput;
    private TextView mNotice;
    private TextView mNewMessages;
    private LinearLayout mPluginBar;
    private Button mPlus;
    private MessageAdapter mAdapter;
    private boolean mOpening = true;
    private int mShownCount;

    private final List<Message> mMessages = new ArrayList<Message>();
    private final SparseArray<InputProvider> mPendingResults = new SparseArray<InputProvider>();
    private final Runnable mStoreListener = new Runnable() {
        @Override
        public void run() {
            reload();
        }
    };

    public void setUri(Uri uri) {
        mUri = uri;
        parseUri(uri);
    }

    public Uri getUri() {
        return mUri;
    }

    private void parseUri(Uri uri) {
        if (uri == null) {
            return;
        }
        String last = uri.getLastPathSegment();
        mType = Conversation.ConversationType.fromName(last);
        if (mType == null && last != null) {
            try {
                mType = Conversation.ConversationType.valueOf(last.toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                mType = null;
            }
        }
        mTargetId = uri.getQueryParameter("targetId");
        mTitle = uri.getQueryParameter("title");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mUri == null && savedInstanceState != null) {
            setUri((Uri) savedInstanceState.getParcelable(STATE_URI));
        }
        if (mUri == null && getActivity() != null && getActivity().getIntent() != null
                && getActivity().getIntent().getData() != null
                && "rong".equals(getActivity().getIntent().getData().getScheme())) {
            setUri(getActivity().getIntent().getData());
        }
        // the hosting screen's rong:// Uri may carry the title of this same conversation
        if (mTitle == null && mTargetId != null && getActivity() != null && getActivity().getIntent() != null) {
            Uri data = getActivity().getIntent().getData();
            if (data != null && "rong".equals(data.getScheme()) && data.isHierarchical()
                    && mTargetId.equals(data.getQueryParameter("targetId"))) {
                mTitle = data.getQueryParameter("title");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_URI, mUri);
    }

    private int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFF0F0F0);

        mNotice = new TextView(context);
        mNotice.setGravity(Gravity.CENTER);
        mNotice.setPadding(dp(8), dp(6), dp(8), dp(6));
        mNotice.setBackgroundColor(0xFFFFF3CD);
        mNotice.setTextColor(0xFF856404);
        mNotice.setVisibility(View.GONE);
        root.addView(mNotice, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mList = new ListView(context);
        mList.setDivider(null);
        mList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        mList.setStackFromBottom(true);
        mAdapter = new MessageAdapter();
        mList.setAdapter(mAdapter);
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (first + visible >= total && mNewMessages != null) {
                    mNewMessages.setVisibility(View.GONE);
                }
            }
        });
        root.addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        mNewMessages = new TextView(context);
        mNewMessages.setText("有新消息");
        mNewMessages.setGravity(Gravity.CENTER);
        mNewMessages.setPadding(dp(8), dp(4), dp(8), dp(4));
        mNewMessages.setBackgroundColor(0xFFDDEEFF);
        mNewMessages.setVisibility(View.GONE);
        mNewMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mList.setSelection(mAdapter.getCount() - 1);
                v.setVisibility(View.GONE);
            }
        });
        root.addView(mNewMessages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        inputRow.setBackgroundColor(0xFFFFFFFF);
        inputRow.setPadding(dp(4), dp(4), dp(4), dp(4));

        Button plus = new Button(context);
        mPlus = plus;
        plus.setText("+");
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlugins();
            }
        });
        inputRow.addView(plus, new LinearLayout.LayoutParams(dp(48), ViewGroup.LayoutParams.WRAP_CONTENT));

        mInput = new EditText(context);
        mInput.setMaxLines(4);
        inputRow.addView(mInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        inputRow.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(inputRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        HorizontalScrollView pluginScroll = new HorizontalScrollView(context);
        mPluginBar = new LinearLayout(context);
        mPluginBar.setOrientation(LinearLayout.HORIZONTAL);
        pluginScroll.addView(mPluginBar);
        pluginScroll.setVisibility(View.GONE);
        pluginScroll.setBackgroundColor(0xFFFAFAFA);
        root.addView(pluginScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private Conversation currentConversation() {
        String title = mTitle;
        if (TextUtils.isEmpty(title) && mType != null) {
            title = RongIM.getInstance().getConversationTitle(mType, mTargetId);
        }
        return Conversation.obtain(mType, mTargetId, title);
    }

    private void makeCurrent() {
        RongContext context = RongContext.getInstance();
        if (context != null && mType != null) {
            context.setCurrentConversation(currentConversation(), this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        makeCurrent();
        // the plugins are installed once the IM client has connected
        mPlus.setVisibility(mType != null && RongIM.getExtendProviders(mType).length > 0 ? View.VISIBLE : View.GONE);
        InputProvider.MainInputProvider primary = RongContext.getInstance() == null ? null
                : RongContext.getInstance().getPrimaryInputProvider();
        if (primary instanceof TextInputProvider) {
            ((TextInputProvider) primary).bindEditText(mInput);
        }
        RongIMClient.addOnStoreChangedListener(mStoreListener);
        reload();
    }

    @Override
    public void onPause() {
        RongIMClient.removeOnStoreChangedListener(mStoreListener);
        InputProvider.MainInputProvider primary = RongContext.getInstance() == null ? null
                : RongContext.getInstance().getPrimaryInputProvider();
        if (primary instanceof TextInputProvider) {
            ((TextInputProvider) primary).unbindEditText(mInput);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (RongContext.getInstance() != null) {
            RongContext.getInstance().clearCurrentConversation(this);
        }
        super.onDestroy();
    }

    /** Reads the conversation's messages again from the local store. */
    private void reload() {
        if (mType == null || TextUtils.isEmpty(mTargetId)) {
            showNotice("会话地址无效");
            return;
        }
        // This stub asks the local store for every message of the conversation at once (a count of
        // Integer.MAX_VALUE) and rebuilds the whole list on each reload, while RongCloud's own
        // conversation fragment loads history a page at a time and fetches earlier messages as the
        // user pulls down.
        RongIMClient.getInstance().getLatestMessages(mType, mTargetId, Integer.MAX_VALUE,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (!isAdded()) {
                            return;
                        }
                        showNotice(null);
                        mPlus.setVisibility(RongIM.getExtendProviders(mType).length > 0 ? View.VISIBLE : View.GONE);
                        List<Message> chronological = new ArrayList<Message>(messages);
                        Collections.reverse(chronological);
                        int unread = 0;
                        int newReceived = 0;
                        for (int i = 0; i < chronological.size(); i++) {
                            Message m = chronological.get(i);
                            if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.isRead()) {
                                unread++;
                            }
                            if (i >= mShownCount && m.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                                newReceived++;
                            }
                        }
                        boolean atBottom = mList.getLastVisiblePosition() >= mAdapter.getCount() - 1;
                        mMessages.clear();
                        mMessages.addAll(chronological);
                        mAdapter.notifyDataSetChanged();
                        if (mOpening) {
                            if (unread > 0 && RongIM.getInstance().isUnreadMessageIconEnabled()) {
                                showNotice(unread + " 条未读消息");
                            }
                            mList.setSelection(Math.max(0, mMessages.size() - 1));
                        } else if (newReceived > 0 && !atBottom && RongIM.getInstance().isNewComingMessageIconEnabled()) {
                            mNewMessages.setVisibility(View.VISIBLE);
                        }
                        mOpening = false;
                        mShownCount = chronological.size();
                        if (unread > 0) {
                            RongIMClient.getInstance().clearMessagesUnreadStatus(mType, mTargetId);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (!isAdded()) {
                            return;
                        }
                        mMessages.clear();
                        mAdapter.notifyDataSetChanged();
                        showNotice(errorCode == RongIMClient.ErrorCode.NOT_CONNECTED ? "未连接聊天服务" : errorCode.getMessage());
                    }
                });
    }

    private void showNotice(String text) {
        if (mNotice == null) {
            return;
        }
        mNotice.setText(text);
        mNotice.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    private void sendText() {
        final String text = mInput.getText().toString();
        if (text.trim().length() == 0 || mType == null) {
            return;
        }
        mInput.setText("");
        RongIM.getInstance().sendMessage(mType, mTargetId, TextMessage.obtain(text), null, null,
                new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer messageId) {
                    }

                    @Override
                    public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                        if (isAdded()) {
                            Toast.makeText(getActivity(), "发送失败: " + errorCode.getMessage(), Toast.LENGTH_SHORT).show();
                            if (mInput.getText().length() == 0) {
                                mInput.setText(text);
                            }
                        }
                    }
                }, null);
    }

    private void togglePlugins() {
        View scroll = (View) mPluginBar.getParent();
        if (scroll.getVisibility() == View.VISIBLE) {
            scroll.setVisibility(View.GONE);
            return;
        }
        mPluginBar.removeAllViews();
        Context context = getActivity();
        for (final InputProvider.ExtendProvider provider : RongIM.getExtendProviders(mType)) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(dp(10), dp(8), dp(10), dp(8));
            ImageView icon = new ImageView(context);
            Drawable drawable = provider.obtainPluginDrawable(context);
            icon.setImageDrawable(drawable);
            item.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
            TextView title = new TextView(context);
            title.setText(provider.obtainPluginTitle(context));
            title.setTextSize(12);
            item.addView(title);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    makeCurrent();
                    provider.onPluginClick(v);
                }
            });
            mPluginBar.addView(item);
        }
        scroll.setVisibility(View.VISIBLE);
    }

    /** Starts an activity for an input plugin; the result goes back to that plugin. */
    public void startActivityForResultFromProvider(InputProvider provider, Intent intent, int requestCode) {
        mPendingResults.put(requestCode, provider);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        InputProvider provider = mPendingResults.get(requestCode);
        if (provider != null) {
            mPendingResults.remove(requestCode);
            makeCurrent();
            provider.onActivityResult(requestCode, resultCode, data);
        }
    }

    private final class MessageAdapter extends BaseAdapter {

        private final List<IContainerItemProvider.MessageProvider<?>> mProviders = RongIM.getMessageProviders();

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public Message getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // ids are not stable; a list laid out before a reload may still ask for an old position
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return mProviders.size() + 1;
        }

        private IContainerItemProvider.MessageProvider<?> providerOf(Message message) {
            return RongIM.getMessageProvider(message.getContent() == null ? Object.class : message.getContent().getClass());
        }

        @Override
        public int getItemViewType(int position) {
            int index = mProviders.indexOf(providerOf(getItem(position)));
            return index < 0 ? mProviders.size() : index;
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Message message = getItem(position);
            final IContainerItemProvider.MessageProvider provider = providerOf(message);
            final Context context = parent.getContext();
            Row row = convertView == null ? null : (Row) convertView.getTag();
            if (row == null || row.provider != provider) {
                row = new Row(context, provider, parent);
            }
            ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
            boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
            boolean center = tag != null && tag.centerInHorizontal();
            row.root.setGravity(center ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.END : Gravity.START);

            final UserInfo sender = sent || center || (tag != null && !tag.showPortrait()) ? null
                    : RongIM.getInstance().getUserInfo(message.getSenderUserId());
            row.name.setVisibility(sender == null ? View.GONE : View.VISIBLE);
            row.name.setText(sender == null ? "" : sender.getName());
            row.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                    if (l != null) {
                        l.onUserPortraitClick(v.getContext(), mType, sender);
                    }
                }
            });
            row.name.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                    return l != null && l.onUserPortraitLongClick(v.getContext(), mType, sender);
                }
            });
            row.failed.setVisibility(message.getSentStatus() == Message.SentStatus.FAILED
                    && (tag == null || tag.showWarning()) ? View.VISIBLE : View.GONE);

            final UIMessage uiMessage = UIMessage.obtain(message);
            provider.bindView(row.content, position, uiMessage);
            row.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                    if (l == null || !l.onMessageClick(v.getContext(), v, message)) {
                        provider.onItemClick(v, position, message.getContent(), uiMessage);
                    }
                }
            });
            row.content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                    if (l == null || !l.onMessageLongClick(v.getContext(), v, message)) {
                        provider.onItemLongClick(v, position, message.getContent(), uiMessage);
                    }
                    return true;
                }
            });
            return row.root;
        }
    }

    /** One message row: sender name above, the provider's view beside a failure mark. */
    private final class Row {
        final LinearLayout root;
        final TextView name;
        final TextView failed;
        final View content;
        final IContainerItemProvider.MessageProvider<?> provider;

        Row(Context context, IContainerItemProvider.MessageProvider<?> provider, ViewGroup parent) {
            this.provider = provider;
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(dp(10), dp(6), dp(10), dp(6));
            root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            name = new TextView(context);
            name.setTextSize(12);
            name.setTextColor(0xFF888888);
            root.addView(name);
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setGravity(Gravity.CENTER_VERTICAL);
            failed = new TextView(context);
            failed.setText("!");
            failed.setTextColor(0xFFE53935);
            failed.setPadding(dp(4), 0, dp(4), 0);
            line.addView(failed);
            content = provider.newView(context, line);
            line.addView(content);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.setTag(this);
        }
    }
}
