/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.model.MessageContent): base of every message type.
 * A type is a Parcelable with a @MessageTag, encode() to bytes, and a constructor taking those bytes.
 */
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    private UserInfo userInfo;

    protected MessageContent() {
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public abstract byte[] encode();
}
