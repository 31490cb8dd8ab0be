// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (entry point of the share and third-party
// sign-in SDK). The service is not available here: initSDK keeps the app's context (where a platform's
// sign-in is stored, see PlatformDb), stop does nothing, and the platforms it hands out report "not
// available" to their listeners, but for signing in with WeChat (see Wechat).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    static Context context;

    public static void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext();
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) return new Wechat();
        if (WechatMoments.NAME.equals(name)) return new WechatMoments();
        if (WechatFavorite.NAME.equals(name)) return new WechatFavorite();
        if (QQ.NAME.equals(name)) return new QQ();
        if (QZone.NAME.equals(name)) return new QZone();
        if (Email.NAME.equals(name)) return new Email();
        return null;
    }
}
