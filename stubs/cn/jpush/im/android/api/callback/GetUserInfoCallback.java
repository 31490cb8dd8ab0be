/*
 * Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.callback.GetUserInfoCallback): result of a user
 * look-up (status, description, the user).
 */
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public abstract class GetUserInfoCallback extends BasicCallback {

    public GetUserInfoCallback() {
        super(true);
    }

    public GetUserInfoCallback(boolean runInUiThread) {
        super(runInUiThread);
    }

    @Override
    public void gotResult(int responseCode, String responseMessage) {
        gotResult(responseCode, responseMessage, null);
    }

    public abstract void gotResult(int responseCode, String responseMessage, UserInfo userInfo);
}
