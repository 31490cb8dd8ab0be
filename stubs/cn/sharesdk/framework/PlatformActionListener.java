// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener (share and third-party sign-in
// SDK, not available here): the callback that receives the outcome of a share or authorize call.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
