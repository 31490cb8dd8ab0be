/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.common.DeviceUtils): reads the Wi-Fi MAC address
 * through the platform's WifiManager; null when the device gives none.
 */
package io.rong.imlib.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class DeviceUtils {

    public static String getWifiMacAddress(Context context) {
        if (context == null) {
            return null;
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                return null;
            }
            WifiInfo info = wifi.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (RuntimeException e) {
            // no permission or no Wi-Fi service on this device
            return null;
        }
    }
}
