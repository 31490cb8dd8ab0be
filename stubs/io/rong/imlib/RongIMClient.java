/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.RongIMClient): the IM service can't be had here, so this
 * client keeps everything on the device, in memory, one store per signed-in user:
 * - connect(token) accepts any non-empty token (the token comes from the app's own backend) and reports
 *   CONNECTED; an empty token is reported as incorrect. The user id is read from the token: the stub
 *   backend's form "im-<uid>-<session>" gives <uid>; "<uid>@<anything>" gives <uid>; any other token is
 *   itself the id.
 * - message types are registered by their @MessageTag; a message is stored as its tag name plus encode()
 *   bytes and read back through the type's byte[] constructor, then through its Parcel CREATOR (the way a
 *   message crosses from the IM service to the app), so the app sees the same fields it would see there.
 * - sending stores the message in its local conversation and reports success; a private message is also
 *   put, unread, into the recipient's store on this device (the only place another user can be reached
 *   here: someone who signs in on this device later); nobody else receives it. A message the app's server
 *   publishes (publish) reaches its recipients' stores the same way, in a private or a group conversation.
 * - unread counts, notification status, conversation removal and discussions work on the local store.
 * Callbacks are delivered on the main thread.
 */
package io.rong.imlib;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.DiscussionNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {

    private static final String TAG = "RongIMClient";

    // ------------------------------------------------------------------ callbacks and listeners

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public static abstract class SendImageMessageCallback {
        public abstract void onSuccess(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);
    }

    public static abstract class CreateDiscussionCallback {
        public abstract void onSuccess(String discussionId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."),
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            DISCONNECTED(2, "Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline."),
            TOKEN_INCORRECT(4, "Token incorrect.");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    public enum ErrorCode {
        UNKNOWN(-1, "unknown error"),
        NOT_CONNECTED(30001, "not connected to the IM service"),
        TOKEN_INCORRECT(31004, "token incorrect"),
        PARAMETER_ERROR(33003, "parameter error"),
        MESSAGE_TYPE_NOT_REGISTERED(33004, "message type not registered"),
        NOT_IN_DISCUSSION(21406, "not in the discussion"),
        FILE_ERROR(34002, "the image file can't be read");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return name() + "(" + code + ": " + message + ")";
        }
    }

    // ------------------------------------------------------------------ state

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<String, Class<? extends MessageContent>>();
    /**
     * Every user's store lives only in this map, so all conversations and messages are lost when
     * the process ends, unlike the SDK, which keeps them in a database on the device.
     */
    private static final Map<String, Store> STORES = new HashMap<String, Store>();
    private static final List<Runnable> CHANGE_LISTENERS = new CopyOnWriteArrayList<Runnable>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Context sContext;
    private static OnReceiveMessageListener sReceiveListener;
    private static ConnectionStatusListener sStatusListener;

    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private volatile String currentUserId;

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(VoiceMessage.class);
        registerMessageType(RichContentMessage.class);
        registerMessageType(InformationNotificationMessage.class);
        registerMessageType(ContactNotificationMessage.class);
        registerMessageType(DiscussionNotificationMessage.class);
    }

    /** One user's conversations, messages and discussions. */
    private static final class Store {
        final Map<String, StoredMessage> stored = new HashMap<String, StoredMessage>();
        final Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();
        final Map<String, Conversation.ConversationNotificationStatus> notification = new HashMap<String, Conversation.ConversationNotificationStatus>();
        final Map<String, Discussion> discussions = new HashMap<String, Discussion>();
        int nextId = 1;
    }

    /** A stored message as it is kept: tag name and encoded bytes, plus its envelope. */
    private static final class StoredMessage {
        int id;
        Conversation.ConversationType type;
        String targetId;
        String senderId;
        Message.MessageDirection direction;
        Message.SentStatus sentStatus;
        boolean read;
        boolean counted;
        long sentTime;
        String objectName;
        byte[] data;
        String extra;
        io.rong.imlib.model.UserInfo userInfo;
    }

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Gives the client the application context (where sent images are kept). Called by RongIM.init. */
    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "|" + targetId;
    }

    // ------------------------------------------------------------------ registration

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        synchronized (TYPES) {
            TYPES.put(tag.value(), type);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sStatusListener = listener;
    }

    /** Stand-in plumbing: run r (on the main thread) whenever the local store changes. */
    public static void addOnStoreChangedListener(Runnable r) {
        CHANGE_LISTENERS.add(r);
    }

    public static void removeOnStoreChangedListener(Runnable r) {
        CHANGE_LISTENERS.remove(r);
    }

    private static void storeChanged() {
        post(new Runnable() {
            @Override
            public void run() {
                for (Runnable r : CHANGE_LISTENERS) {
                    r.run();
                }
            }
        });
    }

    // ------------------------------------------------------------------ connection

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = INSTANCE;
        if (token == null || token.trim().length() == 0) {
            client.setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                }
            });
            return client;
        }
        client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        final String userId = userIdOf(token);
        synchronized (STORES) {
            if (!STORES.containsKey(userId)) {
                STORES.put(userId, new Store());
            }
        }
        client.currentUserId = userId;
        // There is no network step in this stub: CONNECTING and CONNECTED are both set within this
        // call, so a status listener receives the two changes back to back on the main thread.
        client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }
        });
        storeChanged();
        return client;
    }

    private static String userIdOf(String token) {
        int at = token.indexOf('@');
        if (at > 0) {
            return token.substring(0, at);
        }
        int last = token.lastIndexOf('-');
        if (token.startsWith("im-") && last > 3) {
            return token.substring(3, last);
        }
        return token;
    }

    private void setStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        final ConnectionStatusListener listener = sStatusListener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onChanged(newStatus);
                }
            });
        }
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** The signed-in user's id, or null. */
    public String getCurrentUserId() {
        return status == ConnectionStatusListener.ConnectionStatus.CONNECTED ? currentUserId : null;
    }

    public void logout() {
        currentUserId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        storeChanged();
    }

    private Store store() {
        String uid = getCurrentUserId();
        if (uid == null) {
            return null;
        }
        synchronized (STORES) {
            return STORES.get(uid);
        }
    }

    // ------------------------------------------------------------------ encoding

    private static Class<? extends MessageContent> typeOf(String objectName) {
        synchronized (TYPES) {
            return TYPES.get(objectName);
        }
    }

    /** Decodes stored bytes through the type's byte[] constructor, then passes the content through a Parcel. */
    @SuppressWarnings("unchecked")
    private static MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> type = typeOf(objectName);
        if (type == null || data == null) {
            return null;
        }
        MessageContent content;
        try {
            content = type.getConstructor(byte[].class).newInstance((Object) data);
        } catch (Exception e) {
            Log.e(TAG, "can't decode " + objectName, e);
            return null;
        }
        try {
            Field f = type.getField("CREATOR");
            Parcelable.Creator<? extends MessageContent> creator = (Parcelable.Creator<? extends MessageContent>) f.get(null);
            Parcel parcel = Parcel.obtain();
            try {
                content.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                MessageContent copy = creator.createFromParcel(parcel);
                if (copy != null) {
                    content = copy;
                }
            } finally {
                parcel.recycle();
            }
        } catch (NoSuchFieldException e) {
            // a type without CREATOR is used as decoded
        } catch (Exception e) {
            Log.w(TAG, "parcel copy of " + objectName + " failed: " + e);
        }
        return content;
    }

    private static Message toMessage(StoredMessage s) {
        Message m = new Message();
        m.setMessageId(s.id);
        m.setConversationType(s.type);
        m.setTargetId(s.targetId);
        m.setSenderUserId(s.senderId);
        m.setMessageDirection(s.direction);
        m.setSentStatus(s.sentStatus);
        m.setRead(s.read);
        m.setSentTime(s.sentTime);
        m.setObjectName(s.objectName);
        m.setExtra(s.extra);
        MessageContent content = decode(s.objectName, s.data);
        if (content != null && s.userInfo != null) {
            content.setUserInfo(s.userInfo);
        }
        m.setContent(content);
        return m;
    }

    /** Stores a message; returns the stored record (id -1 when the type is not persisted). */
    private StoredMessage store(Store st, Conversation.ConversationType type, String targetId, String senderId,
                                Message.MessageDirection direction, MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        StoredMessage s = new StoredMessage();
        s.type = type;
        s.targetId = targetId;
        s.senderId = senderId;
        s.direction = direction;
        s.sentStatus = Message.SentStatus.SENT;
        s.read = direction == Message.MessageDirection.SEND;
        s.counted = (tag.flag() & MessageTag.ISCOUNTED) != 0;
        s.sentTime = System.currentTimeMillis();
        s.objectName = tag.value();
        s.data = content.encode();
        s.userInfo = content.getUserInfo();
        s.id = -1;
        synchronized (st) {
            if ((tag.flag() & MessageTag.ISPERSISTED) != 0) {
                s.id = st.nextId++;
                st.stored.put(String.valueOf(s.id), s);
            }
            String k = key(type, targetId);
            Conversation c = st.conversations.get(k);
            if (c == null) {
                c = Conversation.obtain(type, targetId, null);
                st.conversations.put(k, c);
            }
            c.setLatestMessageId(s.id);
            c.setObjectName(s.objectName);
            c.setSenderUserId(senderId);
            c.setSentTime(s.sentTime);
        }
        return s;
    }

    private ErrorCode checkSend(Conversation.ConversationType type, String targetId, MessageContent content) {
        if (store() == null) {
            return ErrorCode.NOT_CONNECTED;
        }
        if (type == null || targetId == null || targetId.length() == 0 || content == null) {
            return ErrorCode.PARAMETER_ERROR;
        }
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        if (tag == null || typeOf(tag.value()) == null) {
            return ErrorCode.MESSAGE_TYPE_NOT_REGISTERED;
        }
        return null;
    }

    // ------------------------------------------------------------------ messages

    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, SendMessageCallback callback) {
        return sendMessage(type, targetId, content, pushContent, pushData, callback, null);
    }

    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, final SendMessageCallback callback,
                               final ResultCallback<Message> resultCallback) {
        final ErrorCode error = checkSend(type, targetId, content);
        if (error != null) {
            Log.w(TAG, "sendMessage " + type + "/" + targetId + ": " + error);
            post(new Runnable() {
                @Override
                public void run() {
                    if (resultCallback != null) {
                        resultCallback.onError(error);
                    }
                    if (callback != null) {
                        callback.onError(-1, error);
                    }
                }
            });
            return null;
        }
        Store st = store();
        StoredMessage s = store(st, type, targetId, getCurrentUserId(), Message.MessageDirection.SEND, content);
        if (type == Conversation.ConversationType.PRIVATE && !targetId.equals(getCurrentUserId())) {
            deliver(targetId, content);
        }
        final Message message = toMessage(s);
        post(new Runnable() {
            @Override
            public void run() {
                if (resultCallback != null) {
                    resultCallback.onSuccess(message);
                }
                if (callback != null) {
                    callback.onSuccess(message.getMessageId());
                }
            }
        });
        storeChanged();
        return message;
    }

    /**
     * Sends an image: the image file is copied into the app's files ("rong_media") and the message's remote
     * Uri points at that copy, then the message is stored like any other.
     */
    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                 String pushContent, String pushData, final SendImageMessageCallback callback) {
        if (content instanceof ImageMessage && store() != null) {
            ImageMessage image = (ImageMessage) content;
            if (image.getRemoteUri() == null) {
                Uri source = image.getLocalUri() != null ? image.getLocalUri() : image.getThumUri();
                Uri kept = keepFile(source);
                if (kept == null) {
                    final Message failed = Message.obtain(targetId, type, content);
                    failed.setSentStatus(Message.SentStatus.FAILED);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(failed, ErrorCode.FILE_ERROR);
                            }
                        }
                    });
                    return;
                }
                // In this stub the remote Uri is a file: Uri on this device, unlike the SDK, which
                // uploads the image and sets an http remote Uri.
                image.setRemoteUri(kept);
            }
        }
        sendMessage(type, targetId, content, pushContent, pushData, null, new ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(null, errorCode);
                }
            }
        });
    }

    private Uri keepFile(Uri source) {
        if (source == null || sContext == null) {
            return null;
        }
        File dir = new File(sContext.getFilesDir(), "rong_media");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, UUID.randomUUID().toString() + ".jpg");
        InputStream in = null;
        OutputStream os = null;
        try {
            if (ContentResolver.SCHEME_FILE.equals(source.getScheme()) || source.getScheme() == null) {
                in = new FileInputStream(new File(source.getPath()));
            } else {
                in = sContext.getContentResolver().openInputStream(source);
            }
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return Uri.fromFile(out);
        } catch (IOException e) {
            Log.w(TAG, "can't keep image " + source + ": " + e);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException ignored) {
                // closing
            }
        }
    }

    /** Puts a private message, unread, into the recipient's store on this device. */
    private void deliver(String recipientId, MessageContent content) {
        store(inbox(recipientId), Conversation.ConversationType.PRIVATE, getCurrentUserId(), getCurrentUserId(),
                Message.MessageDirection.RECEIVE, content);
    }

    /** {@code uid}'s store on this device, made on first use. */
    private static Store inbox(String uid) {
        synchronized (STORES) {
            Store inbox = STORES.get(uid);
            if (inbox == null) {
                inbox = new Store();
                STORES.put(uid, inbox);
            }
            return inbox;
        }
    }

    /**
     * What the IM service does with a message that the app's own server publishes (its type's tag name and
     * its content as JSON, from {@code senderId}): puts it, unread, into each recipient's store on this
     * device, in the private conversation with the sender, or in group {@code groupId} when one is given.
     */
    public static void publish(String senderId, String groupId, String objectName, String content, List<String> recipients) {
        MessageContent message = decode(objectName, content.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        if (message == null) {
            return;
        }
        boolean group = groupId != null && groupId.length() > 0;
        for (String uid : recipients) {
            INSTANCE.store(inbox(uid), group ? Conversation.ConversationType.GROUP : Conversation.ConversationType.PRIVATE,
                    group ? groupId : senderId, senderId, Message.MessageDirection.RECEIVE, message);
        }
        storeChanged();
    }

    /** Puts a message into the local conversation without sending it. */
    public Message insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                 MessageContent content, final ResultCallback<Message> callback) {
        final ErrorCode error = checkSend(type, targetId, content);
        if (error != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            });
            return null;
        }
        Store st = store();
        String me = getCurrentUserId();
        Message.MessageDirection direction = senderUserId == null || senderUserId.equals(me)
                ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE;
        StoredMessage s = store(st, type, targetId, senderUserId == null ? me : senderUserId, direction, content);
        s.read = true;
        final Message message = toMessage(s);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }
        });
        storeChanged();
        return message;
    }

    private List<StoredMessage> messagesOf(Store st, Conversation.ConversationType type, String targetId) {
        List<StoredMessage> list = new ArrayList<StoredMessage>();
        for (StoredMessage s : st.stored.values()) {
            if (s.type == type && s.targetId.equals(targetId)) {
                list.add(s);
            }
        }
        Collections.sort(list, new Comparator<StoredMessage>() {
            @Override
            public int compare(StoredMessage a, StoredMessage b) {
                return b.id - a.id;
            }
        });
        return list;
    }

    /** The newest count messages of a conversation, newest first. */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  final ResultCallback<List<Message>> callback) {
        Store st = store();
        if (st == null || type == null || targetId == null) {
            final ErrorCode error = st == null ? ErrorCode.NOT_CONNECTED : ErrorCode.PARAMETER_ERROR;
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            });
            return;
        }
        final List<Message> result = new ArrayList<Message>();
        synchronized (st) {
            for (StoredMessage s : messagesOf(st, type, targetId)) {
                if (result.size() >= count) {
                    break;
                }
                result.add(toMessage(s));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    public void deleteMessages(int[] messageIds, final ResultCallback<Boolean> callback) {
        Store st = store();
        boolean removed = false;
        if (st != null && messageIds != null) {
            synchronized (st) {
                for (int id : messageIds) {
                    removed |= st.stored.remove(String.valueOf(id)) != null;
                }
            }
        }
        final boolean result = removed;
        final boolean connected = st != null;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (connected) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(ErrorCode.NOT_CONNECTED);
                    }
                }
            }
        });
        if (removed) {
            storeChanged();
        }
    }

    /** Marks every received message of the conversation read; true when the conversation exists. */
    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Store st = store();
        if (st == null || type == null || targetId == null) {
            return false;
        }
        boolean changed = false;
        synchronized (st) {
            for (StoredMessage s : messagesOf(st, type, targetId)) {
                if (!s.read) {
                    s.read = true;
                    changed = true;
                }
            }
        }
        if (changed) {
            storeChanged();
        }
        return true;
    }

    // ------------------------------------------------------------------ conversations

    private int unread(Store st, Conversation.ConversationType type, String targetId) {
        int n = 0;
        for (StoredMessage s : st.stored.values()) {
            if (!s.read && s.counted && s.type == type && s.targetId.equals(targetId)) {
                n++;
            }
        }
        return n;
    }

    private Conversation copyOf(Store st, Conversation c) {
        Conversation copy = Conversation.obtain(c.getConversationType(), c.getTargetId(), c.getConversationTitle());
        copy.setLatestMessageId(c.getLatestMessageId());
        copy.setObjectName(c.getObjectName());
        copy.setSenderUserId(c.getSenderUserId());
        copy.setSentTime(c.getSentTime());
        copy.setUnreadMessageCount(unread(st, c.getConversationType(), c.getTargetId()));
        Conversation.ConversationNotificationStatus ns = st.notification.get(key(c.getConversationType(), c.getTargetId()));
        if (ns != null) {
            copy.setNotificationStatus(ns);
        }
        List<StoredMessage> list = messagesOf(st, c.getConversationType(), c.getTargetId());
        if (!list.isEmpty()) {
            StoredMessage latest = list.get(0);
            copy.setLatestMessageId(latest.id);
            copy.setObjectName(latest.objectName);
            copy.setSenderUserId(latest.senderId);
            copy.setSentTime(latest.sentTime);
            copy.setLatestMessage(decode(latest.objectName, latest.data));
        }
        return copy;
    }

    /** The user's conversations, the latest activity first. */
    public void getConversationList(final ResultCallback<List<Conversation>> callback) {
        Store st = store();
        if (st == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(ErrorCode.NOT_CONNECTED);
                    }
                }
            });
            return;
        }
        final List<Conversation> list = new ArrayList<Conversation>();
        synchronized (st) {
            for (Conversation c : st.conversations.values()) {
                list.add(copyOf(st, c));
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }
        });
    }

    /** Removes the conversation from the list (its messages stay). */
    public void removeConversation(Conversation.ConversationType type, String targetId, final ResultCallback<Boolean> callback) {
        Store st = store();
        boolean removed = false;
        if (st != null && type != null && targetId != null) {
            synchronized (st) {
                removed = st.conversations.remove(key(type, targetId)) != null;
            }
        }
        final boolean result = removed;
        final boolean connected = st != null;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (connected) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(ErrorCode.NOT_CONNECTED);
                    }
                }
            }
        });
        if (removed) {
            storeChanged();
        }
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  final Conversation.ConversationNotificationStatus notificationStatus,
                                                  final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Store st = store();
        final ErrorCode error = st == null ? ErrorCode.NOT_CONNECTED
                : (type == null || targetId == null || notificationStatus == null) ? ErrorCode.PARAMETER_ERROR : null;
        if (error == null) {
            synchronized (st) {
                st.notification.put(key(type, targetId), notificationStatus);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess(notificationStatus);
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    /** Unread messages over all conversations of the given types. */
    public void getUnreadCount(final ResultCallback<Integer> callback, Conversation.ConversationType... types) {
        Store st = store();
        int n = 0;
        if (st != null && types != null) {
            synchronized (st) {
                for (StoredMessage s : st.stored.values()) {
                    if (s.read || !s.counted) {
                        continue;
                    }
                    for (Conversation.ConversationType t : types) {
                        if (s.type == t && st.conversations.containsKey(key(s.type, s.targetId))) {
                            n++;
                            break;
                        }
                    }
                }
            }
        }
        deliverCount(st != null, n, callback);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        Store st = store();
        int n = 0;
        if (st != null && type != null && targetId != null) {
            synchronized (st) {
                n = unread(st, type, targetId);
            }
        }
        deliverCount(st != null, n, callback);
    }

    private void deliverCount(final boolean connected, final int n, final ResultCallback<Integer> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (connected) {
                    callback.onSuccess(n);
                } else {
                    callback.onError(ErrorCode.NOT_CONNECTED);
                }
            }
        });
    }

    // ------------------------------------------------------------------ discussions

    public void createDiscussion(String name, List<String> userIds, final CreateDiscussionCallback callback) {
        Store st = store();
        if (st == null || userIds == null) {
            final ErrorCode error = st == null ? ErrorCode.NOT_CONNECTED : ErrorCode.PARAMETER_ERROR;
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            });
            return;
        }
        final String id = UUID.randomUUID().toString();
        List<String> members = new ArrayList<String>();
        members.add(getCurrentUserId());
        for (String uid : userIds) {
            if (uid != null && !members.contains(uid)) {
                members.add(uid);
            }
        }
        synchronized (st) {
            st.discussions.put(id, new Discussion(id, name, getCurrentUserId(), members));
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(id);
                }
            }
        });
    }

    public void addMemberToDiscussion(String discussionId, List<String> userIds, final OperationCallback callback) {
        Store st = store();
        ErrorCode error = st == null ? ErrorCode.NOT_CONNECTED : null;
        if (error == null) {
            synchronized (st) {
                Discussion d = st.discussions.get(discussionId);
                if (d == null || userIds == null) {
                    error = d == null ? ErrorCode.NOT_IN_DISCUSSION : ErrorCode.PARAMETER_ERROR;
                } else {
                    List<String> members = d.getMemberIdList();
                    for (String uid : userIds) {
                        if (uid != null && !members.contains(uid)) {
                            members.add(uid);
                        }
                    }
                    st.discussions.put(discussionId, new Discussion(d.getId(), d.getName(), d.getCreatorId(), members));
                }
            }
        }
        final ErrorCode result = error;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (result == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(result);
                }
            }
        });
    }

    public void getDiscussion(String discussionId, final ResultCallback<Discussion> callback) {
        Store st = store();
        Discussion d = null;
        if (st != null) {
            synchronized (st) {
                d = st.discussions.get(discussionId);
            }
        }
        final Discussion found = d;
        final ErrorCode error = st == null ? ErrorCode.NOT_CONNECTED : ErrorCode.NOT_IN_DISCUSSION;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (found != null) {
                    callback.onSuccess(found);
                } else {
                    callback.onError(error);
                }
            }
        });
    }
}
