/*
 * Stand-in for the RongCloud IM SDK (io.rong.message.InformationNotificationMessage): a grey information line in a conversation.
 * Wire form: {"message": text, "extra": extra} (TextBodyMessage).
 */
package io.rong.message;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:InfoNtf", flag = MessageTag.ISPERSISTED)
public class InformationNotificationMessage extends TextBodyMessage {

    public InformationNotificationMessage(byte[] data) {
        super("message", data);
    }

    public String getMessage() {
        return text;
    }
}
