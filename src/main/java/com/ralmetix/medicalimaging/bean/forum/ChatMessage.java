/*
 * Wraps a single chat Message in a Serializable holder with a getter and a setter.
 */
package com.ralmetix.medicalimaging.bean.forum;

import cn.jpush.im.android.api.model.Message;

import java.io.Serializable;

public class ChatMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This field is package-private, so classes in the same package can reach it without the
     * accessors.
     */
    Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

}
