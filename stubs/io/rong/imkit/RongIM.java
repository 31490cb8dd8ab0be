/*
 * Stand-in for the RongCloud IM kit (io.rong.imkit.RongIM): the kit over the local client (RongIMClient).
 * Holds what the app registers (message types, item providers, input plugins, user/group info providers,
 * behaviour listeners), sends through the client with the app's send listener around it, and opens the
 * conversation screen with an Intent(ACTION_VIEW, rong://<package>/conversation/<type>?targetId=&title=)
 * inside the app's own package (the activity that hosts ConversationFragment declares the filter).
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imkit.widget.provider.UnknownMessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * User info, group info and conversation titles live in static in-memory maps that nothing here
 * ever clears. A name that changes after its first lookup therefore stays stale until the process
 * ends. The RongCloud kit offers refreshUserInfoCache and refreshGroupInfoCache for that, and this
 * stub has neither.
 */
public class RongIM {

    private static final String TAG = "RongIM";

    // ------------------------------------------------------------------ app-side interfaces

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }

    public enum SentMessageErrorCode {
        UNKNOWN,
        NOT_IN_DISCUSSION,
        NOT_IN_GROUP,
        NOT_IN_CHATROOM,
        REJECTED_BY_BLACKLIST
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
            void onSuccess(Uri locationUri);

            void onFailure(String msg);
        }
    }

    // ------------------------------------------------------------------ registrations

    private static final RongIM INSTANCE = new RongIM();

    private static final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> TEMPLATES =
            new LinkedHashMap<Class<?>, IContainerItemProvider.MessageProvider<?>>();
    private static final IContainerItemProvider.MessageProvider<MessageContent> UNKNOWN = new UnknownMessageItemProvider();
    private static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> EXTENSIONS =
            new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();
    private static final Map<String, UserInfo> USER_CACHE = new HashMap<String, UserInfo>();
    private static final Map<String, Group> GROUP_CACHE = new HashMap<String, Group>();
    private static final Map<String, String> TITLES = new HashMap<String, String>();

    private static UserInfoProvider sUserInfoProvider;
    private static GroupInfoProvider sGroupInfoProvider;
    private static GroupUserInfoProvider sGroupUserInfoProvider;
    private static ConversationBehaviorListener sConversationBehaviorListener;
    private static ConversationListBehaviorListener sConversationListBehaviorListener;
    private static LocationProvider sLocationProvider;
    private static InputProvider.MainInputProvider sPrimaryInputProvider;

    private OnSendMessageListener mSendMessageListener;
    private boolean mMessageAttachedUserInfo;
    private boolean mNewComingMessageIcon;
    private boolean mUnreadMessageIcon;

    static {
        registerMessageTemplate(new TextMessageItemProvider());
        registerMessageTemplate(new ImageMessageItemProvider());
    }

    private RongIM() {
    }

    /** Starts the kit with the application context (makes RongContext). Call once from Application.onCreate. */
    public static void init(Context context) {
        RongContext.init(context);
        RongIMClient.init(context);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        synchronized (TEMPLATES) {
            TEMPLATES.put(tag.messageContent(), provider);
        }
    }

    /**
     * isCacheUserInfo is ignored here: getUserInfo always keeps in memory whatever the provider
     * returns, whereas the RongCloud kit caches user info only when this flag is true.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
    }

    /**
     * isCacheGroupInfo is ignored in the same way; getGroupInfo always caches a group the provider
     * returns.
     */
    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        sGroupInfoProvider = provider;
    }

    /**
     * The provider and its flag are only stored: nothing in this stub ever calls it, while the
     * RongCloud kit asks it for a member's group nickname in group conversations.
     */
    public static void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean isCacheGroupUserInfo) {
        sGroupUserInfoProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        sConversationBehaviorListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        sConversationListBehaviorListener = listener;
    }

    /**
     * Only stored: nothing here reads it, whereas the RongCloud kit calls onStartLocation when the
     * user picks the location plugin in a conversation.
     */
    public static void setLocationProvider(LocationProvider provider) {
        sLocationProvider = provider;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setPrimaryInputProvider(InputProvider.MainInputProvider provider) {
        sPrimaryInputProvider = provider;
    }

    public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        synchronized (EXTENSIONS) {
            EXTENSIONS.put(type, providers == null ? new InputProvider.ExtendProvider[0] : providers.clone());
        }
    }

    // ------------------------------------------------------------------ read by the kit's screens

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return sConversationBehaviorListener;
    }

    static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return sConversationListBehaviorListener;
    }

    static InputProvider.MainInputProvider getPrimaryInputProvider() {
        return sPrimaryInputProvider;
    }

    /** The input plugins installed for a conversation type (empty when none). */
    public static InputProvider.ExtendProvider[] getExtendProviders(Conversation.ConversationType type) {
        synchronized (EXTENSIONS) {
            InputProvider.ExtendProvider[] providers = EXTENSIONS.get(type);
            return providers == null ? new InputProvider.ExtendProvider[0] : providers.clone();
        }
    }

    /** The item providers registered so far, in registration order. */
    public static List<IContainerItemProvider.MessageProvider<?>> getMessageProviders() {
        synchronized (TEMPLATES) {
            return new ArrayList<IContainerItemProvider.MessageProvider<?>>(TEMPLATES.values());
        }
    }

    /** The item provider for a message type (a grey fallback line when none is registered). */
    public static IContainerItemProvider.MessageProvider<?> getMessageProvider(Class<?> type) {
        synchronized (TEMPLATES) {
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                IContainerItemProvider.MessageProvider<?> p = TEMPLATES.get(c);
                if (p != null) {
                    return p;
                }
            }
        }
        return UNKNOWN;
    }

    /** User info from the cache, else from the app's provider (cached when it answers). */
    public UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        synchronized (USER_CACHE) {
            UserInfo cached = USER_CACHE.get(userId);
            if (cached != null) {
                return cached;
            }
        }
        UserInfo info = sUserInfoProvider == null ? null : sUserInfoProvider.getUserInfo(userId);
        if (info != null) {
            synchronized (USER_CACHE) {
                USER_CACHE.put(userId, info);
            }
        }
        return info;
    }

    /** Group info from the cache, else from the app's provider (cached when it answers). */
    public Group getGroupInfo(String groupId) {
        if (groupId == null) {
            return null;
        }
        synchronized (GROUP_CACHE) {
            Group cached = GROUP_CACHE.get(groupId);
            if (cached != null) {
                return cached;
            }
        }
        Group group = sGroupInfoProvider == null ? null : sGroupInfoProvider.getGroupInfo(groupId);
        if (group != null) {
            synchronized (GROUP_CACHE) {
                GROUP_CACHE.put(groupId, group);
            }
        }
        return group;
    }

    /** The title to show for a conversation: the one it was opened with, else the user's or group's name. */
    public String getConversationTitle(Conversation.ConversationType type, String targetId) {
        String title;
        synchronized (TITLES) {
            title = TITLES.get(type.getName() + "|" + targetId);
        }
        if (title != null && title.length() > 0) {
            return title;
        }
        if (type == Conversation.ConversationType.PRIVATE) {
            UserInfo user = getUserInfo(targetId);
            return user == null ? null : user.getName();
        }
        if (type == Conversation.ConversationType.GROUP) {
            Group group = getGroupInfo(targetId);
            return group == null ? null : group.getName();
        }
        return null;
    }

    private static void rememberTitle(Conversation.ConversationType type, String targetId, String title) {
        if (type != null && targetId != null && title != null && title.length() > 0) {
            synchronized (TITLES) {
                TITLES.put(type.getName() + "|" + targetId, title);
            }
        }
    }

    public boolean isNewComingMessageIconEnabled() {
        return mNewComingMessageIcon;
    }

    public boolean isUnreadMessageIconEnabled() {
        return mUnreadMessageIcon;
    }

    // ------------------------------------------------------------------ instance API

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        mSendMessageListener = listener;
    }

    public void setMessageAttachedUserInfo(boolean attached) {
        mMessageAttachedUserInfo = attached;
    }

    public void enableNewComingMessageIcon(boolean enable) {
        mNewComingMessageIcon = enable;
    }

    public void enableUnreadMessageIcon(boolean enable) {
        mUnreadMessageIcon = enable;
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(messageIds, callback);
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  RongIMClient.ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getLatestMessages(type, targetId, count, callback);
    }

    /**
     * Sends through the client. The app's OnSendMessageListener sees the message first (it may change it, or
     * stop it by answering null) and is told afterwards (onSent).
     */
    public void sendMessage(final Conversation.ConversationType type, final String targetId, MessageContent content,
                            String pushContent, String pushData, final RongIMClient.SendMessageCallback callback,
                            final RongIMClient.ResultCallback<Message> resultCallback) {
        if (content != null && mMessageAttachedUserInfo && content.getUserInfo() == null) {
            content.setUserInfo(getUserInfo(RongIMClient.getInstance().getCurrentUserId()));
        }
        Message outgoing = Message.obtain(targetId, type, content);
        outgoing.setSenderUserId(RongIMClient.getInstance().getCurrentUserId());
        final OnSendMessageListener listener = mSendMessageListener;
        if (listener != null) {
            outgoing = listener.onSend(outgoing);
            if (outgoing == null) {
                return;
            }
        }
        final Message toSend = outgoing;
        RongIMClient.getInstance().sendMessage(toSend.getConversationType(), toSend.getTargetId(), toSend.getContent(),
                pushContent, pushData, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer messageId) {
                        if (callback != null) {
                            callback.onSuccess(messageId);
                        }
                    }

                    @Override
                    public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                        if (callback != null) {
                            callback.onError(messageId, errorCode);
                        }
                    }
                }, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        if (resultCallback != null) {
                            resultCallback.onSuccess(message);
                        }
                        if (listener != null) {
                            listener.onSent(message, null);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (resultCallback != null) {
                            resultCallback.onError(errorCode);
                        }
                        if (listener != null) {
                            toSend.setSentStatus(Message.SentStatus.FAILED);
                            // Every failure reaches onSent as UNKNOWN here, whatever error code
                            // the client gave; the RongCloud kit maps codes such as not being in
                            // the discussion, group or chatroom, or a blacklist rejection, to the
                            // matching SentMessageErrorCode.
                            listener.onSent(toSend, SentMessageErrorCode.UNKNOWN);
                        }
                    }
                });
    }

    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                              MessageContent content, RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertMessage(type, targetId, senderUserId, content, callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, callback);
    }

    /** The conversations of the local store, with their titles filled in as the list shows them. */
    public void getConversationList(final RongIMClient.ResultCallback<List<Conversation>> callback) {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                for (Conversation c : conversations) {
                    if (c.getConversationTitle() == null) {
                        c.setConversationTitle(getConversationTitle(c.getConversationType(), c.getTargetId()));
                    }
                }
                if (callback != null) {
                    callback.onSuccess(conversations);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    public void getUnreadCount(RongIMClient.ResultCallback<Integer> callback, Conversation.ConversationType... types) {
        RongIMClient.getInstance().getUnreadCount(callback, types);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getUnreadCount(type, targetId, callback);
    }

    public void createDiscussionChat(final Context context, final List<String> userIds, final String title,
                                     final RongIMClient.CreateDiscussionCallback callback) {
        RongIMClient.getInstance().createDiscussion(title, userIds, new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(String discussionId) {
                startConversation(context, Conversation.ConversationType.DISCUSSION, discussionId, title);
                if (callback != null) {
                    callback.onSuccess(discussionId);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    public void addMemberToDiscussion(String discussionId, List<String> userIds, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().addMemberToDiscussion(discussionId, userIds, callback);
    }

    public void getDiscussion(String discussionId, RongIMClient.ResultCallback<Discussion> callback) {
        RongIMClient.getInstance().getDiscussion(discussionId, callback);
    }

    // ------------------------------------------------------------------ screens

    public void startGroupChat(Context context, String groupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, groupId, title);
    }

    /** Opens rong://<package>/conversation/<type>?targetId=<id>&title=<title> with ACTION_VIEW. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        if (context == null || type == null || targetId == null || targetId.length() == 0) {
            throw new IllegalArgumentException("context, type and targetId are required");
        }
        rememberTitle(type, targetId, title);
        Uri.Builder uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId);
        if (title != null) {
            uri.appendQueryParameter("title", title);
        }
        start(context, uri.build());
    }

    /** Opens rong://<package>/conversation/subconversationlist?type=<type> with ACTION_VIEW. */
    public void startSubConversationList(Context context, Conversation.ConversationType type) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath("subconversationlist")
                .appendQueryParameter("type", type.getName()).build();
        start(context, uri);
    }

    private static void start(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity of the app opens " + uri);
        }
    }
}
