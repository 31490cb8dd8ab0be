// Stand-in for Tencent live player com.tencent.rtmp.ui.TXCloudVideoView: the view a player draws into.
// A plain FrameLayout here, since the player engine is not available.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Releases the view's drawing surface; a plain view holds none. */
    public void onDestroy() {
        removeAllViews();
    }
}
