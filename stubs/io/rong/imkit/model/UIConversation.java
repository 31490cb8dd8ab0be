/*
 * Stand-in for the RongCloud IM kit (io.rong.imkit.model.UIConversation): a conversation as one row of a
 * conversation list: title from the app's user/group info providers, latest message, unread count and
 * mention flag.
 */
package io.rong.imkit.model;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIConversation {

    private Conversation.ConversationType conversationType;
    private String targetId;
    private String title;
    private MessageContent messageContent;
    private int unReadMessageCount;
    private boolean mentionedFlag;
    private boolean gathered;

    public static UIConversation obtain(Conversation conversation, boolean gather) {
        UIConversation ui = new UIConversation();
        ui.conversationType = conversation.getConversationType();
        ui.targetId = conversation.getTargetId();
        ui.gathered = gather;
        ui.messageContent = conversation.getLatestMessage();
        ui.unReadMessageCount = conversation.getUnreadMessageCount();
        ui.mentionedFlag = conversation.getMentionedCount() > 0;
        ui.title = conversation.getConversationTitle();
        if (gather) {
            ui.title = conversation.getConversationType().getName();
        } else if (ui.conversationType == Conversation.ConversationType.PRIVATE) {
            UserInfo user = RongIM.getInstance().getUserInfo(ui.targetId);
            if (user != null && (ui.title == null || ui.title.length() == 0)) {
                ui.title = user.getName();
            }
        } else if (ui.conversationType == Conversation.ConversationType.GROUP) {
            Group group = RongIM.getInstance().getGroupInfo(ui.targetId);
            if (group != null && (ui.title == null || ui.title.length() == 0)) {
                ui.title = group.getName();
            }
        }
        if (ui.title == null) {
            ui.title = ui.targetId;
        }
        return ui;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public boolean isGathered() {
        return gathered;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public void setUnReadMessageCount(int unReadMessageCount) {
        this.unReadMessageCount = unReadMessageCount;
    }

    public boolean getMentionedFlag() {
        return mentionedFlag;
    }

    public void setMentionedFlag(boolean mentionedFlag) {
        this.mentionedFlag = mentionedFlag;
    }
}
