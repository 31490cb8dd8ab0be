/*
 * Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.model.Conversation): a JMessage conversation and
 * its unread message count.
 */
package cn.jpush.im.android.api.model;

public class Conversation {

    private final String targetId;
    private int unReadMsgCnt;

    public Conversation(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }
}
