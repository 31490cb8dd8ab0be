/*
 * Stand-in for the RongCloud IM SDK (io.rong.common.RLog): hands on to android.util.Log.
 */
package io.rong.common;

import android.util.Log;

public class RLog {

    public static int d(String tag, String msg) {
        return Log.d(tag == null || tag.length() == 0 ? "RongLog" : tag, String.valueOf(msg));
    }
}
