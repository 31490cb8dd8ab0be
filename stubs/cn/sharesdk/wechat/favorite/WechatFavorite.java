// Stand-in for ShareSDK's cn.sharesdk.wechat.favorite.WechatFavorite (WeChat favourites). Sharing to it is not available here:
// see cn.sharesdk.framework.Platform.
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {
    public static final String NAME = "WechatFavorite";

    public WechatFavorite() {
        super(NAME);
    }
}
