// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.ShareContentCustomizeCallback: lets the caller fill the
// share content for the platform that was picked, just before sharing.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
