/*
 * Stand-in for the RongCloud IM SDK (io.rong.message.DiscussionNotificationMessage): a discussion-group notification (only tested with instanceof).
 * Wire form: {"message": text, "extra": extra} (TextBodyMessage).
 */
package io.rong.message;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:DizNtf", flag = MessageTag.ISPERSISTED)
public class DiscussionNotificationMessage extends TextBodyMessage {

    public DiscussionNotificationMessage(byte[] data) {
        super("message", data);
    }
}
