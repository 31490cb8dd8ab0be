/*
 * Stand-in for the RongCloud IM SDK (io.rong.common.ParcelUtils): the service and its jar can't be had here.
 * Writes and reads a nullable String on a Parcel (a presence flag, then the text).
 */
package io.rong.common;

import android.os.Parcel;

public class ParcelUtils {

    public static void writeToParcel(Parcel out, String value) {
        if (value == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeString(value);
        }
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readString() : null;
    }
}
