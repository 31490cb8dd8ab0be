// Stand-in for Tencent live player com.tencent.rtmp.ITXLivePlayListener: receives play events and network status.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
