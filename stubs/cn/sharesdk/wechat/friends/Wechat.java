// Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat (WeChat friends, and signing in with WeChat).
// Sharing to it is not available here: see cn.sharesdk.framework.Platform. Signing in authorizes the
// device's one local WeChat user (a fixed openid and nickname, no avatar), kept in the platform's PlatformDb.
package cn.sharesdk.wechat.friends;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }

    @Override
    public void authorize() {
        getDb().save("wx-local-user", "微信用户", null);
        report(ACTION_AUTHORIZING, new HashMap<String, Object>());
    }

    /** The signed-in user's profile (openid, nickname), or "not available" before authorize(). */
    @Override
    public void showUser(String account) {
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("openid", getDb().getUserId());
        user.put("nickname", getDb().getUserName());
        report(ACTION_USER_INFOR, isValid() ? user : null);
    }
}
