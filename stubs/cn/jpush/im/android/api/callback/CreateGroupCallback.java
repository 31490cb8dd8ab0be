/*
 * Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.callback.CreateGroupCallback): result of
 * creating a group (status, description, the new group's id).
 */
package cn.jpush.im.android.api.callback;

import cn.jpush.im.api.BasicCallback;

public abstract class CreateGroupCallback extends BasicCallback {

    public CreateGroupCallback() {
        super(true);
    }

    public CreateGroupCallback(boolean runInUiThread) {
        super(runInUiThread);
    }

    @Override
    public void gotResult(int responseCode, String responseMessage) {
        gotResult(responseCode, responseMessage, 0L);
    }

    public abstract void gotResult(int responseCode, String responseMessage, long groupId);
}
