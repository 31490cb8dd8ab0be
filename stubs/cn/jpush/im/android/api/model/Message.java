/*
 * Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.model.Message): a JMessage message. Only held
 * by the app's ChatMessage bean; nothing produces one without the JMessage service.
 */
package cn.jpush.im.android.api.model;

import java.io.Serializable;

public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int id;

    public Message(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
