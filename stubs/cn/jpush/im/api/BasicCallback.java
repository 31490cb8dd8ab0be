/*
 * Stand-in for the JMessage IM SDK (cn.jpush.im.api.BasicCallback): the older IM, whose service can't be had
 * here. A call's result: status 0 is success, any other value is an error code with a description.
 */
package cn.jpush.im.api;

public abstract class BasicCallback {

    private final boolean runInUiThread;

    public BasicCallback() {
        this(true);
    }

    public BasicCallback(boolean runInUiThread) {
        this.runInUiThread = runInUiThread;
    }

    public boolean isRunInUIThread() {
        return runInUiThread;
    }

    public abstract void gotResult(int responseCode, String responseMessage);
}
