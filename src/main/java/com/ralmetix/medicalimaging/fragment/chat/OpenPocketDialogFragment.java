/*
 * Shows the openpocket layout as a frameless dialog whose window size is computed once, when the
 * class loads. The width is 70% of the screen width. The height is 70% of the screen height but no
 * less than MIN_HEIGH (420 through DensityUtil.dip2px), and it drops to the screen width when that
 * width is below MIN_HEIGH.
 */
package com.ralmetix.medicalimaging.fragment.chat;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.utils.AppUtils;

public class OpenPocketDialogFragment extends DialogFragment {
    private static final double MIN_HEIGH = DensityUtil.dip2px(App.getContext(), 420);
    private static final double REQUIRE_WIDTH = AppUtils.getWidth(App.getContext()) * 0.7;
    /**
     * Set only in the static block below, which runs after MIN_HEIGH and REQUIRE_WIDTH above it
     * are initialised.
     */
    private static double REQUIRE_HEIGHT;

    static {
        REQUIRE_HEIGHT = AppUtils.getHeight(App.getContext()) * 0.7;
        if (REQUIRE_HEIGHT < MIN_HEIGH) {
            REQUIRE_HEIGHT = MIN_HEIGH;
        }
        // Example: on a 1080×1920 screen where dip2px gives 1260, the height starts at 1344; since
        // the width 1080 is below 1260, the height becomes 1080 and the width is 756.
        if (AppUtils.getWidth(App.getContext()) < MIN_HEIGH) {
            REQUIRE_HEIGHT = AppUtils.getWidth(App.getContext());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sizes the dialog window directly. These class-level values stay as they were at load
        // time, even if the screen rotates.
        WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
        wmlp.width = (int) REQUIRE_WIDTH;
        wmlp.height = (int) REQUIRE_HEIGHT;
        View view = inflater.inflate(R.layout.openpocket_fragment, container, false);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public static OpenPocketDialogFragment newInstance() {
        OpenPocketDialogFragment openPocketDialogFragment = new OpenPocketDialogFragment();
        return openPocketDialogFragment;
    }
}
