// Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat (WeChat friends). Sharing to it is not available here:
// see cn.sharesdk.framework.Platform.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
