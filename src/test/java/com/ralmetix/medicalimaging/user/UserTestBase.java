package com.ralmetix.medicalimaging.user;

import android.app.Activity;
import android.widget.EditText;

import com.ralmetix.medicalimaging.BackendTestBase;

/** The user area's tests. */
public abstract class UserTestBase extends BackendTestBase {

    /** Types {@code text} into the input {@code id} of {@code a}. */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
