// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (the stored sign-in of one platform): kept on
// the device in the app's preferences (the context given to ShareSDK.initSDK), so that it outlives the
// Platform object; only a platform that signs in here (Wechat) stores one, else every value is null.
package cn.sharesdk.framework;

import android.content.SharedPreferences;

public class PlatformDb {
    private final String platformName;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformNname() {
        return platformName;
    }

    public String getUserId() {
        return get("userId");
    }

    public String getUserName() {
        return get("userName");
    }

    public String getUserIcon() {
        return get("userIcon");
    }

    boolean isValid() {
        return getUserId() != null;
    }

    /** Stores the signed-in user of this platform. */
    public void save(String userId, String userName, String userIcon) {
        prefs().edit().putString(platformName + ".userId", userId).putString(platformName + ".userName", userName)
                .putString(platformName + ".userIcon", userIcon).apply();
    }

    private String get(String key) {
        return ShareSDK.context == null ? null : prefs().getString(platformName + "." + key, null);
    }

    private SharedPreferences prefs() {
        return ShareSDK.context.getSharedPreferences("ShareSDK", 0);
    }
}
