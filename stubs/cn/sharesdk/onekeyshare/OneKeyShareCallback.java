// Stand-in for the share panel's cn.sharesdk.onekeyshare.OneKeyShareCallback: tells the user how a share
// ended. With the share service not available here it ends in onError or onCancel.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OneKeyShareCallback implements PlatformActionListener {
    private final Context context;

    public OneKeyShareCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        Toast.makeText(context, "分享失败: " + t.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
    }
}
