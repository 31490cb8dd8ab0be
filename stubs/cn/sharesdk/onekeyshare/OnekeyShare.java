// Stand-in for ShareSDK's one-key share panel cn.sharesdk.onekeyshare.OnekeyShare. The share service is
// not available here. show() with a platform set fills the content (customize callback) and reports
// onError("... not available") to the callback. show() without a platform lists the custom buttons the
// caller added (setCustomerLogo: the app's own in-app actions, which work) and the platforms that are not
// hidden (each reports "not available"); closing the list reports onCancel.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Keeps each setter's value and, on show(), either lists entries in a plain AlertDialog or goes
 * straight to one platform. Unlike ShareSDK's panel, which draws the platforms as an icon grid and
 * applies these options, this stub stores the theme, silent, dialog mode, SSO, notification and
 * statistics settings but never reads them, so they change nothing.
 */
public class OnekeyShare {
    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, WechatFavorite.NAME,
            QQ.NAME, QZone.NAME, Email.NAME};

    private final Platform.ShareParams params = new Platform.ShareParams();
    private final Set<String> hidden = new HashSet<String>();
    private final List<String> logoLabels = new ArrayList<String>();
    private final List<View.OnClickListener> logoListeners = new ArrayList<View.OnClickListener>();
    private String platform;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;
    private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
    private boolean silent;
    private boolean dialogMode;
    private boolean ssoDisabled;
    private int notificationIcon;
    private String notificationTitle;
    private String shareType;
    private String shareId;

    public void setNotification(int icon, String title) {
        notificationIcon = icon;
        notificationTitle = title;
    }

    public void setTitle(String title) { params.setTitle(title); }
    public void setTitleUrl(String titleUrl) { params.setTitleUrl(titleUrl); }
    public void setText(String text) { params.setText(text); }
    public void setImagePath(String imagePath) { params.setImagePath(imagePath); }
    public void setImageUrl(String imageUrl) { params.setImageUrl(imageUrl); }
    public void setSilent(boolean silent) { this.silent = silent; }
    public void setTheme(OnekeyShareTheme theme) { this.theme = theme; }
    public void setPlatform(String platform) { this.platform = platform; }
    public void setDialogMode() { dialogMode = true; }
    public void disableSSOWhenAuthorize() { ssoDisabled = true; }
    public void setCallback(PlatformActionListener callback) { this.callback = callback; }
    public void addHiddenPlatform(String name) { hidden.add(name); }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    /** The statistics type and id of the shared item (kept with the share; a share never completes here). */
    public void setTypeAndShareId(String type, String id) {
        shareType = type;
        shareId = id;
    }

    /**
     * Both bitmaps are dropped in this stub, so the custom entry appears only as its label text,
     * whereas ShareSDK's panel shows the given logo.
     */
    public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, View.OnClickListener listener) {
        logoLabels.add(label);
        logoListeners.add(listener);
    }

    public void show(final Context context) {
        if (platform != null) {
            share(context, platform);
            return;
        }
        final List<String> names = new ArrayList<String>(logoLabels);
        for (String p : PLATFORMS) {
            if (!hidden.contains(p)) {
                names.add(p);
            }
        }
        if (!(context instanceof Activity) || names.isEmpty()) {
            cancelled(context);
            return;
        }
        new AlertDialog.Builder(context)
                .setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which < logoListeners.size()) {
                            View.OnClickListener l = logoListeners.get(which);
                            if (l != null) {
                                l.onClick(new View(context));
                            }
                        } else {
                            share(context, names.get(which));
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelled(context);
                    }
                })
                .show();
    }

    private void share(final Context context, final String name) {
        final Platform plat = ShareSDK.getPlatform(name);
        if (plat != null && customizeCallback != null) {
            customizeCallback.onShare(plat, params);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Throwable t = new Throwable(name + " not available");
                if (callback != null) {
                    callback.onError(plat, Platform.ACTION_SHARE, t);
                } else {
                    Toast.makeText(context, "分享不可用", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void cancelled(Context context) {
        if (callback != null) {
            callback.onCancel(null, Platform.ACTION_SHARE);
        }
    }
}
