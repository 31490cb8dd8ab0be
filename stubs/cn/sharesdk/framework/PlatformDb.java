// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (the stored sign-in of one platform).
// The third-party sign-in service is not available here, so no user is ever stored: every value is null.
package cn.sharesdk.framework;

public class PlatformDb {
    private final String platformName;
    private String userId;
    private String userName;
    private String userIcon;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformNname() {
        return platformName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    boolean isValid() {
        return userId != null;
    }
}
