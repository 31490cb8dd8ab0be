package com.ralmetix.medicalimaging.user;

import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

/** The user area's tests. */
public abstract class UserTestBase extends BackendTestBase {

    /** Lets the answers in flight arrive (runs the main looper for about half a second). */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** The text of the latest ToastView shown. */
    static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null || !(t.getView() instanceof TextView) ? "" : ((TextView) t.getView()).getText().toString();
    }
}
