/*
 * Stand-in for the RongCloud IM SDK (io.rong.message.RichContentMessage): a rich (title, text, image) message; only its text is used here.
 * Wire form: {"content": text, "extra": extra} (TextBodyMessage).
 */
package io.rong.message;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:ImgTextMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class RichContentMessage extends TextBodyMessage {

    public RichContentMessage(byte[] data) {
        super("content", data);
    }

    public String getContent() {
        return text;
    }
}
