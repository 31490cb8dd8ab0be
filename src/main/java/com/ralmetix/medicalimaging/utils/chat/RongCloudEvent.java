/*
 * Connects the RongCloud IM SDK to the app as one shared object that registers itself as the SDK's
 * source of user and group info and as the listener for sending, receiving, connection changes and
 * taps in the chat and conversation-list screens. init(context) has to run first: the private
 * constructor registers the providers, the custom message types and their display templates, and
 * getInstance() returns null until then. setOtherListener() is a separate later call that adds the
 * receive and connection listeners, the primary text input and the extension panel. Callbacks read
 * local stores (UserData, the friend database, the group-info caches) and start asynchronous
 * server requests whose results fill those caches for later lookups. Tap and long-press callbacks
 * route each message content class to an activity, a WeChat share sheet, a copy or a local
 * deletion, and the context stored at init is used for some of those launches and toasts.
 */
package com.ralmetix.medicalimaging.utils.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.CommonWebViewActivity;
import com.ralmetix.medicalimaging.activity.chat.ChatJoinGroupActivity;
import com.ralmetix.medicalimaging.activity.chat.PrivateAndGroupChatActivity;
import com.ralmetix.medicalimaging.activity.filemessage.FileMsgDownloadActivity;
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.usercenter.ToolsAtlasDetailActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.chat.AnswerAndVoteItemProvider;
import com.ralmetix.medicalimaging.bean.chat.AnswerAndVoteMessage;
import com.ralmetix.medicalimaging.bean.chat.BookShelfItemProvider;
import com.ralmetix.medicalimaging.bean.chat.BookShelfMessage;
import com.ralmetix.medicalimaging.bean.chat.CommonMessage;
import com.ralmetix.medicalimaging.bean.chat.CommonMessageItemProvider;
import com.ralmetix.medicalimaging.bean.chat.CustomizeMessage;
import com.ralmetix.medicalimaging.bean.chat.CustomizeMessageItemProvider;
import com.ralmetix.medicalimaging.bean.chat.GroupCardMessage;
import com.ralmetix.medicalimaging.bean.chat.GroupCardMessageItemProvider;
import com.ralmetix.medicalimaging.bean.chat.InviteAddToGroupMessage;
import com.ralmetix.medicalimaging.bean.chat.InviteAddToGroupMessageItemProvider;
import com.ralmetix.medicalimaging.bean.chat.IsearchItemProvider;
import com.ralmetix.medicalimaging.bean.chat.IsearchMessage;
import com.ralmetix.medicalimaging.bean.chat.LiveVideoMessage;
import com.ralmetix.medicalimaging.bean.chat.LiveVideoMessageItemProvider;
import com.ralmetix.medicalimaging.bean.chat.LocalFileItemProvider;
import com.ralmetix.medicalimaging.bean.chat.LocalFileMessage;
import com.ralmetix.medicalimaging.bean.chat.ProfileMessage;
import com.ralmetix.medicalimaging.bean.chat.ProfileMessageItemProvider;
import com.ralmetix.medicalimaging.bean.chat.RedPocketMessage;
import com.ralmetix.medicalimaging.bean.chat.RedPocketMessageItemProvider;
import com.ralmetix.medicalimaging.bean.chat.RedPocketNotifationMessageProvider;
import com.ralmetix.medicalimaging.bean.chat.RedPocketNotificationMessage;
import com.ralmetix.medicalimaging.bean.chat.ShortVideoMessage;
import com.ralmetix.medicalimaging.bean.chat.ShortVideoMessageItemProvider;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.db.model.Friend;
import com.ralmetix.medicalimaging.inter.IChatAction;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.RedPocketParams;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.data.GroupInfoDataUtil;
import com.ralmetix.medicalimaging.utils.data.GroupInfoMuteDataUtil;
import com.ralmetix.medicalimaging.utils.data.GroupinfoIconDataUtil;
import com.ralmetix.medicalimaging.utils.share.CommonShareCommite;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.DiscussionNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements every SDK callback interface itself, so the single instance registered in
 * initDefaultListener and setOtherListener receives all of them; Handler.Callback backs mHandler,
 * whose handleMessage does nothing.
 */
public final class RongCloudEvent implements RongIMClient.OnReceiveMessageListener,RongIM.OnSendMessageListener,
        RongIM.UserInfoProvider, RongIM.GroupInfoProvider, RongIM.ConversationBehaviorListener,
        RongIMClient.ConnectionStatusListener, RongIM.LocationProvider, RongIM.ConversationListBehaviorListener, Handler.Callback, RongIM.GroupUserInfoProvider {
    /**
     * The one instance, created lazily by init and read by getInstance; it stays null until init
     * has run.
     */
    private static RongCloudEvent mRongCloudInstance;
    private static final String TAG = RongCloudEvent.class.getSimpleName();
    /**
     * Context passed to init and kept for the life of the singleton; besides the per-call contexts
     * it is used for the IM search launch, the type "6" common-message intent, the copy toast text
     * and several share sheets.
     */
    private Context mContext; //上下文
    /**
     * 初始化 RongCloud.
     * @param context 上下文。
     */
    public static void init(Context context) {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test under the class lock stops two racing threads from both constructing it; a
        // later init with a different context is ignored and keeps the first one.
        if (mRongCloudInstance == null) {
            synchronized (RongCloudEvent.class) {
                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new RongCloudEvent(context);
                }
            }
        }
    }

    /**
     * Private so the instance can only come from init; the SDK registrations run before the
     * handler is created.
     */
    private RongCloudEvent(Context context) {
        mContext = context;
        initDefaultListener();
        mHandler = new Handler(this);
    }
    /**
     * 获取 RongCloudEvent 的实例。
     * @return  RongCloudEvent。
     */
    public static RongCloudEvent getInstance() {
        // Returns null if init has not been called yet, so callers need init to have run first,
        // usually at application start.
        return mRongCloudInstance;
    }

    /**
     * 注册默认的 Listener、自定义消息类型及其展示模板。
     */
    private void initDefaultListener() {

        // User and group info are registered with false as the SDK's second argument, while the
        // group-user provider further down is registered with true.
        RongIM.setUserInfoProvider(this, false);//设置用户信息提供者
        RongIM.setGroupInfoProvider(this, false);//设置群组信息提供者
        RongIM.setConversationBehaviorListener(this);//设置会话界面操作的监听器

        RongIM.setLocationProvider(this);// 设置地理位置提供者

        RongIM.setConversationListBehaviorListener(this);//设置会话列表界面操作的监听器


        // Registered on the RongIM instance rather than statically, which is what routes outgoing
        // messages through onSend and onSent below.
        RongIM.getInstance().setSendMessageListener(this);//设置发送消息接口

        RongIM.setGroupUserInfoProvider(this, true);

        // Makes messages carry sender UserInfo; the forward actions in onMessageLongClick set the
        // current user's UserInfo on the content before handing it on.
        RongIM.getInstance().setMessageAttachedUserInfo(true); //设置消息中是否包含用户信息


        // Each custom content class must be registered here so the SDK can decode incoming
        // messages of that type; all thirteen registered classes are paired with an item provider
        // in the next block, so a new custom message needs both a type and a template.
        RongIM.registerMessageType(CustomizeMessage.class);
        RongIM.registerMessageType(AnswerAndVoteMessage.class);
        RongIM.registerMessageType(ProfileMessage.class);
        RongIM.registerMessageType(BookShelfMessage.class);
        RongIM.registerMessageType(LocalFileMessage.class);
        RongIM.registerMessageType(IsearchMessage.class);
        RongIM.registerMessageType(CommonMessage.class);
        RongIM.registerMessageType(RedPocketMessage.class);
        RongIM.registerMessageType(RedPocketNotificationMessage.class);
        RongIM.registerMessageType(LiveVideoMessage.class);
        RongIM.registerMessageType(ShortVideoMessage.class);
        RongIM.registerMessageType(GroupCardMessage.class);
        RongIM.registerMessageType(InviteAddToGroupMessage.class);

        // Display templates that draw the custom messages in the chat list, one per type
        // registered above and in the same order.
        RongIM.registerMessageTemplate(new CustomizeMessageItemProvider());//设置自定义消息模板
        RongIM.registerMessageTemplate(new AnswerAndVoteItemProvider());
        RongIM.registerMessageTemplate(new ProfileMessageItemProvider());
        RongIM.registerMessageTemplate(new BookShelfItemProvider());
        RongIM.registerMessageTemplate(new LocalFileItemProvider());
        RongIM.registerMessageTemplate(new IsearchItemProvider());
        RongIM.registerMessageTemplate(new CommonMessageItemProvider());
        RongIM.registerMessageTemplate(new RedPocketMessageItemProvider());
        RongIM.registerMessageTemplate(new RedPocketNotifationMessageProvider());
        RongIM.registerMessageTemplate(new LiveVideoMessageItemProvider());
        RongIM.registerMessageTemplate(new ShortVideoMessageItemProvider());
        RongIM.registerMessageTemplate(new GroupCardMessageItemProvider());
        RongIM.registerMessageTemplate(new InviteAddToGroupMessageItemProvider());
    }





    /**
     * 注册接收消息、连接状态的 Listener 以及会话界面的输入扩展。
     */
    public void setOtherListener() {
        //设置接收消息的监听器。
        RongIM.setOnReceiveMessageListener(this);
        //设置连接状态变化的监听器.
        RongIM.setConnectionStatusListener(this);
        // This method is public and separate from the constructor, so receive and connection
        // events only arrive after it is called; it also makes TextInputProvider the primary
        // input, which the cast in onUserPortraitLongClick depends on.
        TextInputProvider textInputProvider = new TextInputProvider(RongContext.getInstance());
        RongIM.setPrimaryInputProvider(textInputProvider);
        //会话界面，可以替换的provider。
        InputProvider.ExtendProvider[] provider = {
                new PostsProvider(RongContext.getInstance()), new FavoritePostsProvider(RongContext.getInstance()),
                new BookshelfProvider(RongContext.getInstance()), new FileMessageProvider(RongContext.getInstance()),
                new ShortVideoProvider(RongContext.getInstance()), new RedPocketProvider(RongContext.getInstance()),
                new ImageInputProvider(RongContext.getInstance()), new CameraInputProvider(RongContext.getInstance()),
                new ProfileProvider(RongContext.getInstance()),
        };
        // The same array of nine extension providers is installed for private, group and
        // discussion chats, so all three show identical extension items; other conversation types
        // keep the SDK defaults.
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.GROUP, provider);
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.DISCUSSION, provider);
    }

    /**
     * Reads the launcher icon through the package manager of the SDK context; the cast requires
     * that icon to be a BitmapDrawable.
     */
    private Bitmap getAppIcon() {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) RongContext.getInstance().getApplicationInfo().loadIcon(RongContext.getInstance().getPackageManager());
        Bitmap appIcon = bitmapDrawable.getBitmap();
        return appIcon;
    }

    @Override
    public boolean onReceived(Message message, int left) {
        // The returned flag stays false for every branch except a red-pocket notification the
        // current user is not allowed to see.
        boolean result=false;
        // Most branches only log the content; the text branch reads the extra and discards it, and
        // contact and discussion notifications are deliberately left without handling.
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            textMessage.getExtra();
            Log.d(TAG, "onReceived-TextMessage:" + textMessage.getContent());
        } else if (messageContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) messageContent;
            Log.d(TAG, "onReceived-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (messageContent instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            Log.d(TAG, "onReceived-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (messageContent instanceof RichContentMessage) {
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            Log.d(TAG, "onReceived-RichContentMessage:" + richContentMessage.getContent());
        } else if (messageContent instanceof InformationNotificationMessage) {//小灰条
            InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) messageContent;
            Log.e(TAG, "onReceived-informationNotificationMessage:" + informationNotificationMessage.getMessage());
        }else if(messageContent instanceof ContactNotificationMessage){//好友添加信息，不做处理
        }else if(messageContent instanceof DiscussionNotificationMessage){//讨论组通知，不做处理
        }
        else if(messageContent instanceof RedPocketNotificationMessage) {
            // getAllowIDs lists the users the notification is meant for; with a list of A and B,
            // user C gets true and user A gets false.
            RedPocketNotificationMessage redPocketNotificationMessage = (RedPocketNotificationMessage) messageContent;
            List<String> list = redPocketNotificationMessage.getAllowIDs();

            if (!list.contains(UserData.getUid())) {
                result=true;
            }
            // 红包通知不发送会话列表刷新广播
            return result;
        }else {
            Log.d(TAG, "onReceived-其他消息，自己来判断处理");
        }
        // Every other received message, including the ignored contact and discussion
        // notifications, sends the in-process CHATLIST_REFRESH broadcast so a listening list
        // screen can reload.
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent(Constants.CHATLIST_REFRESH));
        return result;
    }

    /**
     * Created in the constructor with this object as its callback; handleMessage below returns
     * false for every message.
     */
    private Handler mHandler ;
    @Override
    public Message onSend(Message message) {
        // Only text messages are logged, together with the message extra; every message is
        // returned unchanged, so what the SDK sends is exactly what the caller built.
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
                Log.e("imtrace","--onSend:"+textMessage.getContent()+", extra="+message.getExtra());

        }
        return message;
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        // Guards the whole body, so a null message just returns false.
        if(message != null){
            Log.e("imtrace","onSent:"+message.getObjectName()+", extra="+message.getExtra());
            // The failure branches for each error code are empty; a failed send falls through to
            // the same logging and notification as a successful one.
            if(message.getSentStatus() == Message.SentStatus.FAILED){
                if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM) {
                } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION) {
                } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP) {
                } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {
                }
            }
            // Logs the sent content by type; the voice branch calls toString on the URI, so it
            // expects getUri to be non-null.
            MessageContent messageContent = message.getContent();
            if (messageContent instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) messageContent;
                Log.e(TAG, "onSent-TextMessage:" + textMessage.getContent());
            } else if (messageContent instanceof ImageMessage) {
                ImageMessage imageMessage = (ImageMessage) messageContent;
                Log.d(TAG, "onSent-ImageMessage:" + imageMessage.getRemoteUri());
            } else if (messageContent instanceof VoiceMessage) {
                VoiceMessage voiceMessage = (VoiceMessage) messageContent;
                Log.d(TAG, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
            } else if (messageContent instanceof RichContentMessage) {
                RichContentMessage richContentMessage = (RichContentMessage) messageContent;
                Log.d(TAG, "onSent-RichContentMessage:" + richContentMessage.getContent());
            } else {
                Log.d(TAG, "onSent-其他消息，自己来判断处理");
            }
            // For private chats GroupChatUtil.sendNotification receives the recipient id and a
            // null second argument; this runs whatever the sent status was.
            if(message.getConversationType() == Conversation.ConversationType.PRIVATE){
            	GroupChatUtil.sendNotification(message.getTargetId(), null);
            }
        }
        // Returns false for every message.
        return false;
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        // Three sources in order: the current user from UserData, then the local friend table,
        // then a server request; a null id returns null at once.
        UserInfo userInfo = null;
        if (userId !=null ){
            // Matches the requested id against the logged-in user's uid read with the app context.
            if(TextUtils.equals(userId, UserData.getUid(App.getContext()))){
                userInfo = new UserInfo(UserData.getUid(App.getContext()), UserData.getNickname(App.getContext()),
                        Uri.parse(UserData.getHeadIcon()));
            }else {
                // For a friend row, the UserInfo id is taken from the row's getFollowers() value
                // and the name and portrait from its username and head icon.
                Friend friend = RongYunUtil.getFriendDB(userId);
                if (friend == null){
                    // On a cache miss this returns null now and only starts
                    // GroupChatUtil.getShortIMUserInfo for that id, so the name and avatar have to
                    // reach the SDK through that call.
                    GroupChatUtil.getShortIMUserInfo(userId);
                }else{
                    userInfo = new UserInfo(friend.getFollowers(), friend.getUsername(), Uri.parse(friend.getHead_ico()));
                }
            }
        }
        return userInfo;
    }
    /**
     * 根据 groupId 从本地缓存中取群组信息返回给融云 SDK，缓存缺失时向服务器请求。
     *
     * @param groupId 被查询的群组 Id。
     * @return 群组信息，缓存中没有群名称时返回 null。
     */
    @Override
    public Group getGroupInfo(String groupId) {
        // Result by case: empty id gives null with no request; no cached name gives null plus a
        // background request; a cached name gives a Group at once, and if the cached member count
        // is 0 a refresh request is also started.
        Group group = null;
        if(!TextUtils.isEmpty(groupId)) {
            // Name and icon live in separate stores keyed by the plain group id; "" means nothing
            // is cached.
            String groupName = (String) GroupInfoDataUtil.get(groupId, "");
            String groupIcon = (String) GroupinfoIconDataUtil.get(groupId, "");
            // The member count shares the name store under the id with "member" appended, so group
            // "g7" uses key "g7member"; the Integer cast matches the optInt value requestGroupInfo
            // writes there.
            int memNum = (Integer) GroupInfoDataUtil.get(groupId+"member", 0);
            if(!TextUtils.isEmpty(groupName)){
                group = new Group(groupId, groupName, Uri.parse(groupIcon));
                if (memNum == 0){
                    requestGroupInfo(groupId);
                }
            }else {
                requestGroupInfo(groupId);
            }
        }


        return group;
    }

    /**
     * Fire-and-forget fetch: it returns nothing to the SDK and only fills the caches, so the next
     * getGroupInfo for this id sees the new name; any code other than "0" leaves the caches
     * untouched.
     */
    private void requestGroupInfo(final String groupId){
        GroupChatUtil.getGroupInfo(groupId, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")) {
                    JSONObject jsonObject = parser.getJsonObject();
                    if (jsonObject != null) {
                        // Fields are read from the nested "response" object; optString yields an
                        // empty string for a missing key.
                        JSONObject resObj = jsonObject.optJSONObject("response");
                        String gname = resObj.optString("gname");
                        String gicon = resObj.optString("gicon");
                        String mute = resObj.optString("mute");
                        L.e("getGroupInfo "+groupId+"  "+gname+"  resObj "+resObj.toString());
                        // All four values are written under the same group id; mute goes to its
                        // own store and is not read anywhere in this class.
                        GroupInfoDataUtil.put(groupId, gname);
                        GroupinfoIconDataUtil.put(groupId, gicon);
                        GroupInfoMuteDataUtil.put(groupId,mute);
                        // optInt gives 0 when mem_num is missing, which makes getGroupInfo request
                        // the group again on its next call.
                        GroupInfoDataUtil.put(groupId+"member", resObj.optInt("mem_num"));
                    }
                }
            }
        });
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
        // Opens the tapped user's profile unless the id is empty or belongs to the current user,
        // then returns false so the click is reported as not handled.
        if (user != null){
            L.e("onUserPortraitClick "+user.getName());
            String uid = user.getUserId();
            if(!TextUtils.isEmpty(uid) && !TextUtils.equals(uid, UserData.getUid(App.getContext()))){
                JumpUtil.startOtherUserCenterActivity(context, uid);
            }
        }
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType,
                                           final UserInfo userInfo) {
        Log.e(TAG, "----onUserPortraitLongClick");
        // Formats the group_notice_prefix string resource with the pressed user's name and wraps
        // it in a TextMessage only to read it back as text.
        TextMessage textMessage = TextMessage.obtain(String.format(RongContext.getInstance().getString(R.string.group_notice_prefix), userInfo.getName()));
        if (textMessage != null){
            String content = textMessage.getContent();
            if(!TextUtils.isEmpty(content)){
                // The cast relies on setOtherListener having installed TextInputProvider as the
                // primary provider; newlines become spaces so the inserted text stays on one line
                // in the input box.
                TextInputProvider textInputProvider = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
                textInputProvider.setEditTextContent(content.replace("\n", " "));
            }
        }

        // Reports the long press as handled in every case.
        return true;
    }

    /**
     * 点击会话界面中的消息触发。
     *
     * @param context 上下文
     * @param view    触发点击的 View。
     * @param message 被点击的消息的实体信息
     * @return 是否处理了点击事件， true 为处理，false 为未处理，未处理时会走融云默认处理方式。
     */
    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        Log.e(TAG, "----onMessageClick");

        // Dispatches on the content class; image and red-pocket messages and null contents return
        // true, an IsearchMessage with an unusable URL returns false early, and all other branches
        // fall through to the final false after starting their activity.
        if(message.getContent() instanceof CustomizeMessage){
            CustomizeMessage customizeMessage = (CustomizeMessage) message.getContent();
            if(customizeMessage == null){
                return true;
            }
            String customType = customizeMessage.getCustom_type();
            // Post codes: "1" opens the forum detail, "3" or "5" the answer and vote detail, "2" a
            // web view at a fixed site path followed by the post id; "4" and unknown codes open
            // nothing.
            if(TextUtils.equals(customType, "1")){
                Intent intent = new Intent(context, ForumDetailActivity.class);
                intent.putExtra("post_id", customizeMessage.getPost_id());
                context.startActivity(intent);
            }else if(TextUtils.equals(customType, "5") || TextUtils.equals(customType, "3")){
                Intent intent = new Intent(context, AnswersVoteDetailActivity.class);
                intent.putExtra("post_id", customizeMessage.getPost_id());
                context.startActivity(intent);
            }else if(TextUtils.equals(customType, "2")){
                Intent intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("url","http://www.share-site.example/disubject/show/"+ customizeMessage.getPost_id());
                context.startActivity(intent);
            }else if (TextUtils.equals(customType, "4")){

            }
        } else if (message.getContent() instanceof ImageMessage) {
            // RongYunUtil.getMessageImageList receives the context and the tapped message, and
            // returning true keeps the SDK from running its own image handling as well.
            RongYunUtil.getMessageImageList(context, message);
            return true;
        }
        else if (message.getContent() instanceof AnswerAndVoteMessage) {
            AnswerAndVoteMessage customizeMessage = (AnswerAndVoteMessage) message.getContent();
            if(customizeMessage == null){
                return true;
            }
            Intent intent = new Intent(context, AnswersVoteDetailActivity.class);
            intent.putExtra("post_id", customizeMessage.getPost_id());
            context.startActivity(intent);
        } else if (message.getContent() instanceof ProfileMessage) {
            ProfileMessage customizeMessage = (ProfileMessage) message.getContent();
            if(customizeMessage == null){
                return true;
            }
            JumpUtil.startOtherUserCenterActivity(context, customizeMessage.getUser_id());
        } else if (message.getContent() instanceof BookShelfMessage) {
            BookShelfMessage bookShelfMessage = (BookShelfMessage) message.getContent();
            if(bookShelfMessage == null){
                return true;
            }
            // Bookshelf items have no size, so an empty size is passed and the download URL comes
            // from getInfo; "fromIM" marks the launch as coming from chat.
            Intent intent = new Intent(context, FileMsgDownloadActivity.class);
            intent.putExtra("name", bookShelfMessage.getName());
            intent.putExtra("size", "");
            intent.putExtra("download_url", bookShelfMessage.getInfo());
            intent.putExtra("fromIM", "fromIM");
            context.startActivity(intent);
        } else if (message.getContent() instanceof LocalFileMessage) {
            // Unlike the neighbouring branches there is no null check on the content here; name,
            // size and download URL come straight from the message.
            LocalFileMessage content = (LocalFileMessage) message.getContent();
            Intent intent = new Intent(context, FileMsgDownloadActivity.class);
            intent.putExtra("name", content.getName());
            intent.putExtra("size", content.getSize());
            intent.putExtra("fromIM", "fromIM");
            intent.putExtra("download_url", content.getDownload_url());
            context.startActivity(intent);
        } else if (message.getContent() instanceof IsearchMessage) {
            IsearchMessage content = (IsearchMessage) message.getContent();
            String url_did = content.getUrl();

            if(TextUtils.isEmpty(url_did) || !content.getUrl().startsWith("medical-lighter://")){
                return false;
            }
            // 去掉 scheme 前缀后按 & 拆分参数
            String url_did_medical = url_did.substring(18).replace("&amp;", "&");
            String[] paramString = url_did_medical.split("&");
            String type = "";
            String class_type = "";
            String pipe_id = "";
            String name = "";
            String did = "";
            String weburl = "";
            // Each parameter is matched by its key prefix and the prefix length is cut off, so
            // "pipe_id=3" gives "3"; unknown keys are skipped and a repeated key keeps its last
            // value.
            for (String str:paramString) {
                if (str.startsWith("type=")){
                    type = str.substring(5);
                }else if (str.startsWith("class_type=")){
                    class_type = str.substring(11);
                }else if (str.startsWith("pipe_id=")){
                    pipe_id = str.substring(8);
                }else if (str.startsWith("name=")){
                    name = str.substring(5);
                }else if (str.startsWith("url=")){
                    weburl = str.substring(4);
                }else if (str.startsWith("did=")){
                    did = str.substring(4);
                }
            }
            // Only type "12" launches anything; the web URL has "%20" turned into spaces, so
            // "a%20b" becomes "a b", while other percent escapes stay as they are.
            if (TextUtils.equals("12", type)){

                String url = weburl.replace("%20", " ");
                ISearchCommonResponseData response = new ISearchCommonResponseData();
                response.setPipe_id(pipe_id);
                response.setClass_type(class_type);
                response.setName(name);
                response.setUrl(url);
                response.setInfo(url);
                // Launches with the stored init context rather than the click context, and the
                // same URL is set as both url and info.
                ISearchUtil.launchActivity(mContext, response);
            }
        } else if (message.getContent() instanceof CommonMessage) {
            CommonMessage commonMessage = (CommonMessage) message.getContent();
            if(commonMessage == null){
                return true;
            }
            // Type "6" opens a web view carrying the share-integration source, content id, points
            // and order URL; type "7" opens the atlas detail by content id; other types do
            // nothing.
            String messageType = commonMessage.getMessageType();
            if(TextUtils.equals(messageType, "6")){
                // The intent is built against the stored context but started from the click
                // context.
                Intent intent = new Intent(mContext, CommonWebViewActivity.class);
                intent.putExtra("share_integration_type", commonMessage.getSource());
                intent.putExtra("share_integration_id", commonMessage.getMsgContentId());
                intent.putExtra("point",commonMessage.getJfPoint());
                intent.putExtra("orderUrl",commonMessage.getShopOrderUrl());
                intent.putExtra("url", handleMessageUrl(commonMessage.getForwardUrl()));
                context.startActivity(intent);
            } else if(TextUtils.equals(messageType, "7")){
                Intent intent = new Intent(context, ToolsAtlasDetailActivity.class);
                intent.putExtra("id", commonMessage.getMsgContentId());
                context.startActivity(intent);
            }
        } else if (message.getContent() instanceof RedPocketMessage) {
            // Hands the red-pocket id, conversation type and target id to
            // RedPocketParams.checkRedPacket, which receives the click context, then reports the
            // click as handled.
            RedPocketParams.checkRedPacket(((RedPocketMessage)(message.getContent())).getRedPocketMsgID(),message.getConversationType(),message.getTargetId(), context);
            return true;
        } else if (message.getContent() instanceof LiveVideoMessage) {

            LiveVideoMessage liveVideoMessage = (LiveVideoMessage) message.getContent();
            if(liveVideoMessage != null){
                // Passes the content's own message id field, not the SDK message id, to
                // JumpUtil.intentVideoStudyFragmnet.
                JumpUtil.intentVideoStudyFragmnet(context,liveVideoMessage.getMessageId());
            }
        } else if (message.getContent() instanceof ShortVideoMessage) {
            ShortVideoMessage shortVideoMessage = (ShortVideoMessage) message.getContent();
            if (shortVideoMessage != null){
                AppUtils.intentVideo(context,shortVideoMessage.getShortVideoUrl());
            }
        }else if (message.getContent()instanceof GroupCardMessage){
            GroupCardMessage mGroupcard = (GroupCardMessage)message.getContent();
            if (mGroupcard != null){
                // Group cards and invitations both open the join-group screen with the card's
                // group id; the invitation also sets IS_InviteAddToGroup to true so that screen
                // can tell the two apart.
                context.startActivity(new Intent(context,ChatJoinGroupActivity.class).putExtra("groupID",mGroupcard.getGroupCardGID()));
            }
        }else if (message.getContent() instanceof InviteAddToGroupMessage){
            InviteAddToGroupMessage mInvite = (InviteAddToGroupMessage)message.getContent();
            if (mInvite != null){
                context.startActivity(new Intent(context,ChatJoinGroupActivity.class).putExtra("groupID",mInvite.getGroupCardGID()).putExtra("IS_InviteAddToGroup",true));
            }
        }
        return false;
    }

    /**
     * Tags links that start with the fixed goods prefix as coming from a message: "goods/9" gains
     * "?source=message", and a link that already contains "?" gains "&source=message" instead;
     * other links come back unchanged.
     */
    private String handleMessageUrl(String forward_url) {
        String amp = "http://www.share-site.example/goods";
        if (forward_url.startsWith(amp)){ // 从消息过来的商品链接，标明来源,其他情况不变
            forward_url = forward_url + (forward_url.contains("?") ? "&" : "?") + "source=message";
        }
        return forward_url;
    }

    /**
     * 点击消息中的链接时触发。
     *
     * @param context 上下文
     * @param link    被点击的链接。
     * @return 是否处理了点击事件， true 为处理，false 为未处理，未处理时会走融云默认处理方式。
     */
    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        // One fixed short link opens a fixed user's profile and is reported as handled; every
        // other link returns false for the SDK's default handling.
        boolean result = false;
        if(TextUtils.equals("http://t.cn/RifXfoS", link)){
            JumpUtil.startOtherUserCenterActivity(context, "31495");
            result = true;
        }
        return result;
    }

    /**
     * 长按会话界面中的消息触发。
     *
     * @param context 上下文。
     * @param view    触发长按的 View。
     * @param message 被长按的消息。
     */
    @Override
    public boolean onMessageLongClick(final Context context, View view, final Message message) {
        // Each content class gets its own dialog, and the case numbers in each action are the
        // positions the dialog reports back; for red-pocket messages the index is ignored and any
        // choice deletes the message.
        if(message.getContent() instanceof RedPocketMessage){
            DialogUtil.createConversionList(context, new IChatAction() {
                @Override
                public void action(int index) {
                    int[] mssageId = new int[1];
                    mssageId[0] = message.getMessageId();
                    // Deletion takes an array of local message ids, here holding just this one,
                    // with a null callback, so the result of the delete is not observed.
                    RongIM.getInstance().deleteMessages(mssageId, null);
                }
            });
        }else if(message.getContent() instanceof TextMessage){
            // Text options: 0 forward, 1 share the text to WeChat, 2 copy with a toast, 3 delete.
            DialogUtil.createTextMessageChatDialog(context, new IChatAction() {
                @Override
                public void action(int index) {
                    switch (index){
                        case 0:
                            // 转发
                            MessageContent messageContent = message.getContent();
                            // Forwarding stamps the current user's id, nickname and avatar on the
                            // same content object, then passes it through the intent to the chat
                            // picker screen, which is why MessageContent has to be Parcelable.
                            messageContent.setUserInfo(new UserInfo(UserData.getUid(App.getContext()), UserData.getNickname(App.getContext()), Uri.parse(UserData.getHeadIcon())));
                            Intent intent = new Intent(context, PrivateAndGroupChatActivity.class);
                            intent.putExtra("message", messageContent);
                            context.startActivity(intent);
                            break;
                        case 1:
                            // The share sheet has its platform fixed to WeChat and carries only
                            // the message text.
                            OnekeyShare oks = new OnekeyShare();
                            //指定分享平台
                            oks.setPlatform(Wechat.NAME);
                            oks.setText(((TextMessage)(message.getContent())).getContent());
                            // 启动分享GUI
                            oks.show(context);
                            break;
                        case 2:
                            StringUtil.copy(""+((TextMessage)(message.getContent())).getContent(), App.getContext());
                            // The toast text comes from the stored init context, while the copy
                            // uses the app context.
                            new ToastView(mContext.getString(R.string.copy_seccess)).showCenter();
                            break;
                        case 3:
                            int[] mssageId = new int[1];
                            mssageId[0] = message.getMessageId();
                            RongIM.getInstance().deleteMessages(mssageId, null);
                            break;
                    }
                }
            });
        }else if(message.getContent() instanceof LocalFileMessage){
            // File options: 0 forward, 1 share the file name and download URL to WeChat, 2 add to
            // the shelf, 3 delete.
            final LocalFileMessage content = (LocalFileMessage) message.getContent();

            DialogUtil.createPdfMessageDialog(context, new IChatAction() {
                @Override
                public void action(int index) {
                    switch (index){
                        case 0:
                            MessageContent messageContent = message.getContent();
                            messageContent.setUserInfo(new UserInfo(UserData.getUid(App.getContext()), UserData.getNickname(App.getContext()), Uri.parse(UserData.getHeadIcon())));
                            Intent intent = new Intent(context, PrivateAndGroupChatActivity.class);
                            intent.putExtra("message", messageContent);
                            context.startActivity(intent);
                            break;
                        case 1:
                            ISearchUtil.showWechatFrindShare(context,content.getName(), content.getDownload_url(),"", "轻盈医学-文件分享");
                            break;
                        case 2:
                            // 文件已下载到本地时才加入书架
                            String fileName = "";
                            // Builds the expected local name: "report" becomes "report.pdf", while
                            // any name already containing ".pdf" anywhere, such as "a.pdf", is
                            // kept as is.
                            if(content.getName().contains(".pdf")){
                                fileName = content.getName();
                            }else {
                                fileName = content.getName()+".pdf";
                            }
                            // The file is looked for directly in the app's internal files
                            // directory, and it must exist, be a regular file and be readable
                            // before the shelf request is sent.
                            File file = new File(App.getContext().getFilesDir().getAbsolutePath() +File.separator+ fileName);
                            if(file.exists() && file.isFile() && file.canRead()){
                                // Fixed pipe and class codes and the trailing "7" are passed
                                // through unchanged to ISearchUtil.requestAddUserShelf; all three
                                // listener callbacks are empty, so success or failure gives no
                                // feedback.
                                final ISearchCommonResponseData mISearchCommonResponseData = new ISearchCommonResponseData();
                                mISearchCommonResponseData.setPipe_id("1");
                                mISearchCommonResponseData.setClass_type("42");
                                mISearchCommonResponseData.setName(content.getName());
                                mISearchCommonResponseData.setInfo(content.getDownload_url());
                                ISearchUtil.requestAddUserShelf(mISearchCommonResponseData, new ISearchUtil.UserShelfListener() {
                                    @Override
                                    public void addUserShelfSucceed() {

                                    }

                                    @Override
                                    public void cancelUserShelfSucceed() {

                                    }

                                    @Override
                                    public void userShelfError() {

                                    }
                                }, "7");
                            }else {
                                // Shown when the downloaded file is not found, telling the user to
                                // download the file first.
                                new ToastView("请先下载文件").showCenter();
                            }
                            break;
                        case 3:
                            int[] mssageId = new int[1];
                            mssageId[0] = message.getMessageId();
                            RongIM.getInstance().deleteMessages(mssageId, null);
                            break;
                    }
                }
            });
        }else if(message.getContent() instanceof BookShelfMessage) {
            // Bookshelf options: 0 forward, 1 share name and info link to WeChat, 2 delete; the
            // forward sets the sender info on the captured content directly.
            final BookShelfMessage content = (BookShelfMessage) message.getContent();

            DialogUtil.createShuJiaMessageDialog(context, new IChatAction() {
                @Override
                public void action(int index) {
                    switch (index){
                        case 0:
                            // 转发
                            content.setUserInfo(new UserInfo(UserData.getUid(App.getContext()), UserData.getNickname(App.getContext()), Uri.parse(UserData.getHeadIcon())));
                            Intent intent = new Intent(context, PrivateAndGroupChatActivity.class);
                            intent.putExtra("message", content);
                            context.startActivity(intent);
                            break;
                        case 1:
                            ISearchUtil.showWechatFrindShare(context,content.getName(), content.getInfo(),"", "轻盈医学-文件分享");
                            break;

                        case 2:
                            int[] mssageId = new int[1];
                            mssageId[0] = message.getMessageId();
                            RongIM.getInstance().deleteMessages(mssageId, null);
                            break;
                    }
                }
            });
        }else if (message.getContent() instanceof ImageMessage){
            // Image options: 0 forward, 1 share the remote image URL to WeChat, 2 delete; the
            // share reads getRemoteUri, so it expects an uploaded image.
            final ImageMessage allData = (ImageMessage)message.getContent();
            DialogUtil.createChatDialog(context, new IChatAction() {
                @Override
                public void action(int index) {
                    switch (index){
                        case 0:
                            // 转发
                            MessageContent messageContent = message.getContent();
                            messageContent.setUserInfo(new UserInfo(UserData.getUid(App.getContext()), UserData.getNickname(App.getContext()), Uri.parse(UserData.getHeadIcon())));
                            Intent intent = new Intent(context, PrivateAndGroupChatActivity.class);
                            intent.putExtra("message", messageContent);
                            context.startActivity(intent);
                            break;
                        case 1:
                            OnekeyShare oks = new OnekeyShare();
                            //指定分享平台
                            oks.setPlatform(Wechat.NAME);
                            oks.setImageUrl(allData.getRemoteUri().toString());
                            // 启动分享GUI
                            oks.show(context);
                            break;
                        case 2:
                            int[] mssageId = new int[1];
                            mssageId[0] = message.getMessageId();
                            RongIM.getInstance().deleteMessages(mssageId, null);
                            break;
                    }
                }
            });
        }else if (message.getContent() instanceof CustomizeMessage){
            // Post options: 0 forward, 1 share, 2 delete; the share builds a post link from the
            // post id with fixed query parameters, uses the content text as title and the first
            // post image as thumbnail, and tags the share with type "0" and the post id.
            final CustomizeMessage allData = (CustomizeMessage)message.getContent();
            DialogUtil.createChatDialog(context, new IChatAction() {
                @Override
                public void action(int index) {
                    switch (index){
                        case 0:
                            // 转发
                            MessageContent messageContent = message.getContent();
                            messageContent.setUserInfo(new UserInfo(UserData.getUid(App.getContext()), UserData.getNickname(App.getContext()), Uri.parse(UserData.getHeadIcon())));
                            Intent intent = new Intent(context, PrivateAndGroupChatActivity.class);
                            intent.putExtra("message", messageContent);
                            context.startActivity(intent);
                            break;
                        case 1:
                            OnekeyShare oks = new OnekeyShare();
                            String shareTitle = allData.getContent();
                            oks.setShareContentCustomizeCallback(new CommonShareCommite("http://www.share-site.example/share/threads/"+allData.getPost_id()+"?from=singlemessage&isappinstalled=0","轻盈医学-病例分享", shareTitle,allData.getPost_first_image(),""));
                            oks.setImageUrl(allData.getPost_first_image());
                            oks.setTypeAndShareId("0", allData.getPost_id());
                            oks.setPlatform(Wechat.NAME);
                            oks.show(mContext);
                            break;
                        case 2:
                            int[] mssageId = new int[1];
                            mssageId[0] = message.getMessageId();
                            RongIM.getInstance().deleteMessages(mssageId, null);
                            break;
                    }
                }
            });
        }else if (message.getContent() instanceof ProfileMessage){
            // Profile options: 0 forward, 1 share a profile link built from the user id with the
            // head icon as thumbnail, 2 delete.
            final ProfileMessage allData = (ProfileMessage)message.getContent();
            DialogUtil.createChatDialog(context, new IChatAction() {
                @Override
                public void action(int index) {
                    switch (index){
                        case 0:
                            // 转发
                            MessageContent messageContent = message.getContent();
                            messageContent.setUserInfo(new UserInfo(UserData.getUid(App.getContext()), UserData.getNickname(App.getContext()), Uri.parse(UserData.getHeadIcon())));
                            Intent intent = new Intent(context, PrivateAndGroupChatActivity.class);
                            intent.putExtra("message", messageContent);
                            context.startActivity(intent);
                            break;
                        case 1:
                            OnekeyShare oks = new OnekeyShare();
                            String shareTitle = allData.getContent();
                            oks.setShareContentCustomizeCallback(new CommonShareCommite("http://www.share-site.example/share/userinfo/"+allData.getUser_id(),"轻盈医学-医友分享", shareTitle,allData.getHead_icon(),""));
                            oks.setImageUrl(allData.getHead_icon());
                            oks.setPlatform(Wechat.NAME);
                            oks.show(mContext);
                            break;
                        case 2:
                            int[] mssageId = new int[1];
                            mssageId[0] = message.getMessageId();
                            RongIM.getInstance().deleteMessages(mssageId, null);
                            break;
                    }
                }
            });
        }else if (message.getContent() instanceof ShortVideoMessage){
            // Short-video options: 0 forward, 1 share with the video URL itself as the link and
            // its cover as thumbnail under a fixed title, 2 delete.
            final ShortVideoMessage allData = (ShortVideoMessage)message.getContent();
            DialogUtil.createChatDialog(context, new IChatAction() {
                @Override
                public void action(int index) {
                    switch (index){
                        case 0:
                            // 转发
                            MessageContent messageContent = message.getContent();
                            messageContent.setUserInfo(new UserInfo(UserData.getUid(App.getContext()), UserData.getNickname(App.getContext()), Uri.parse(UserData.getHeadIcon())));
                                Intent intent = new Intent(context, PrivateAndGroupChatActivity.class);
                                intent.putExtra("message", messageContent);
                                context.startActivity(intent);
                                break;
                        case 1:
                            OnekeyShare oks = new OnekeyShare();
                            String shareTitle = "轻盈医学-小视频分享";
                            oks.setShareContentCustomizeCallback(new CommonShareCommite(allData.getShortVideoUrl(),shareTitle, "", allData.getShortVideoCover(), ""));
                            oks.setImageUrl(allData.getShortVideoCover());
                            oks.setPlatform(Wechat.NAME);
                            oks.show(mContext);
                            break;
                        case 2:
                            int[] mssageId = new int[1];
                            mssageId[0] = message.getMessageId();
                            RongIM.getInstance().deleteMessages(mssageId, null);
                            break;
                    }
                }
            });
        }else if (message.getContent() instanceof LiveVideoMessage){
            // Live-video options: 0 forward, 1 share a link built from the content's message id
            // with its first image as thumbnail, 2 delete.
            final LiveVideoMessage allData = (LiveVideoMessage)message.getContent();
            DialogUtil.createChatDialog(context, new IChatAction() {
                @Override
                public void action(int index) {
                    switch (index){
                        case 0:
                            // 转发
                            MessageContent messageContent = message.getContent();
                            messageContent.setUserInfo(new UserInfo(UserData.getUid(App.getContext()), UserData.getNickname(App.getContext()), Uri.parse(UserData.getHeadIcon())));
                            Intent intent = new Intent(context, PrivateAndGroupChatActivity.class);
                            intent.putExtra("message", messageContent);
                            context.startActivity(intent);
                            break;
                        case 1:
                            OnekeyShare oks = new OnekeyShare();
                            oks.setShareContentCustomizeCallback(new CommonShareCommite("http://www.share-site.example/Vedio/vedio_show/"+allData.getMessageId(),"轻盈医学-视频分享", allData.getContent(),allData.getPost_first_image(),""));
                            oks.setImageUrl(allData.getPost_first_image());
                            oks.setPlatform(Wechat.NAME);
                            oks.show(mContext);
                            break;
                        case 2:
                            int[] mssageId = new int[1];
                            mssageId[0] = message.getMessageId();
                            RongIM.getInstance().deleteMessages(mssageId, null);
                            break;
                    }
                }
            });
        }else{
            // Any other content type, such as voice, gets a two-item dialog: 0 forward and 1
            // delete.
            DialogUtil.createDefaultDialog(context, new IChatAction() {
                @Override
                public void action(int index) {
                    switch (index){
                        case 0:
                            // 转发
                            MessageContent messageContent = message.getContent();
                            messageContent.setUserInfo(new UserInfo(UserData.getUid(App.getContext()), UserData.getNickname(App.getContext()), Uri.parse(UserData.getHeadIcon())));
                            Intent intent = new Intent(context, PrivateAndGroupChatActivity.class);
                            intent.putExtra("message", messageContent);
                            context.startActivity(intent);
                            break;
                        case 1:
                            int[] mssageId = new int[1];
                            mssageId[0] = message.getMessageId();
                            RongIM.getInstance().deleteMessages(mssageId, null);
                            break;
                    }
                }
            });
        }
        Log.e(TAG, "----onMessageLongClick");
        // Returns true for every content type, so the SDK's own long-press menu is not shown.
        return true;
    }

    /**
     * 连接状态监听，被其他设备踢下线时通知服务器。
     *
     * @param connectionStatus 连接状态。
     */
    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // Every status is logged; the test compares status message strings, and only a kick by
        // another client calls HttpParams.requestJMessage().
        Log.d(TAG, "onChanged:" + connectionStatus);
        if(connectionStatus.getMessage().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT.getMessage())){
            HttpParams.requestJMessage();
        }
    }

    /**
     * The body is empty, so nothing is passed to the location callback from here.
     */
    @Override
    public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {

    }

    /**
     * 点击会话列表中 Item 触发。
     *
     * @param context        上下文。
     * @param view           触发点击的 View。
     * @param uiConversation 会话列表 Item 数据。
     * @return 是否处理了该事件，true 为已处理，false 为未处理，会走融云默认处理方式。
     */
    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        // Conversations whose last content is a contact notification return true and are not
        // opened; all others return false and open in the SDK's usual way.
        MessageContent messageContent = uiConversation.getMessageContent();
        Log.e(TAG, "--------onConversationClick-------");
        if (messageContent instanceof TextMessage) {
            // The text extra is read and discarded, so text conversations behave like every other
            // non-contact one.
            TextMessage textMessage = (TextMessage) messageContent;
            textMessage.getExtra();
        } else if (messageContent instanceof ContactNotificationMessage) {
            Log.e(TAG, "---onConversationClick--ContactNotificationMessage-");
            return true;
        }
        return false;
    }

    /**
     * 当点击会话头像后执行。
     */
    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
        // Logs the target id and returns false so the SDK handles the portrait tap.
        L.e("onConversationPortraitClick "+s);
        return false;
    }

    /**
     * 当长按会话头像后执行。
     */
    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        // Returns false so the SDK handles the long press on a conversation portrait.
        return false;
    }

    /**
     * 长按会话列表中的 Item 时执行。
     *
     * @param context        上下文。
     * @param view           触发点击的 View。
     * @param uiConversation 长按时的会话条目。
     * @return 是否处理了该事件，true 为已处理，false 为未处理，会走融云默认处理方式。
     */
    @Override
    public boolean onConversationLongClick(Context context, View view, final UIConversation uiConversation) {
        // Any option chosen in the dialog removes the conversation for this type and target id
        // through the IM client, with a null callback; returning true hides the SDK's own menu.
        DialogUtil.createConversionList(context, new IChatAction() {
            @Override
            public void action(int index) {
                RongIM.getInstance().getRongIMClient().removeConversation(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), null);
            }
        });

        return true;
    }

    @Override
    public boolean handleMessage(android.os.Message message) {
        // Returning false lets the Handler fall back to its own handleMessage for every message.
        return false;
    }

    @Override
    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        // Returns null for any group and user, so no per-group member info is supplied from here.
        return null;
    }
}
