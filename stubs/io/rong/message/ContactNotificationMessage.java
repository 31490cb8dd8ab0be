/*
 * Stand-in for the RongCloud IM SDK (io.rong.message.ContactNotificationMessage): a friend-request notification (only tested with instanceof).
 * Wire form: {"message": text, "extra": extra} (TextBodyMessage).
 */
package io.rong.message;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:ContactNtf", flag = MessageTag.NONE)
public class ContactNotificationMessage extends TextBodyMessage {

    public ContactNotificationMessage(byte[] data) {
        super("message", data);
    }
}
