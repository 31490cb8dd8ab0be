// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (one share / sign-in target such as WeChat or QQ).
// The share and third-party sign-in service is not available here: authorize() and showUser()
// report onError("... not available") to the listener on the main thread, unless the platform signs
// in here itself (Wechat, through report()).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    protected Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return db.isValid();
    }

    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public void authorize() {
        report(ACTION_AUTHORIZING, null);
    }

    public void showUser(String account) {
        report(ACTION_USER_INFOR, null);
    }

    /** Reports onComplete(action, res) to the listener on the main thread, or "not available" when res is null. */
    protected void report(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (res != null) {
                    l.onComplete(Platform.this, action, res);
                } else {
                    l.onError(Platform.this, action, new Throwable(name + " not available"));
                }
            }
        });
    }

    /** The content of one share; the setters the callers use, kept in a map. */
    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<String, Object>();

        public void setText(String text) { values.put("text", text); }
        public void setTitle(String title) { values.put("title", title); }
        public void setTitleUrl(String titleUrl) { values.put("titleUrl", titleUrl); }
        public void setUrl(String url) { values.put("url", url); }
        public void setSite(String site) { values.put("site", site); }
        public void setSiteUrl(String siteUrl) { values.put("siteUrl", siteUrl); }
        public void setImageUrl(String imageUrl) { values.put("imageUrl", imageUrl); }
        public void setImagePath(String imagePath) { values.put("imagePath", imagePath); }
        public void setAddress(String address) { values.put("address", address); }
        public void setShareType(int shareType) { values.put("shareType", shareType); }
    }
}
