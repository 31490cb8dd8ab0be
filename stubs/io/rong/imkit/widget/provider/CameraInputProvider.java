/*
 * Stand-in for the RongCloud IM kit (io.rong.imkit.widget.provider.CameraInputProvider): the "camera" plugin.
 * Asks the camera app for a picture, writes the returned picture to the app's cache and sends it into the
 * conversation on screen. Without a camera app nothing is sent.
 */
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import io.rong.imkit.RongContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraInputProvider extends InputProvider.ExtendProvider {

    private static final int REQUEST_CAMERA = 0x7e02;

    public CameraInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(android.R.drawable.ic_menu_camera);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "拍照";
    }

    @Override
    public void onPluginClick(View view) {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Log.w("CameraInputProvider", "no camera app on this device");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        // The capture intent carries no MediaStore.EXTRA_OUTPUT, so the camera app returns only
        // its small preview bitmap in the "data" extra; this stub writes and sends that preview,
        // not a full-size photo.
        Object picture = data.getExtras().get("data");
        if (!(picture instanceof Bitmap) || getContext() == null) {
            return;
        }
        File file = new File(getContext().getCacheDir(), "rc_camera_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            ((Bitmap) picture).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.w("CameraInputProvider", "can't write the picture: " + e);
            return;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
                // closing
            }
        }
        ImageInputProvider.sendImage(getCurrentConversation(), Uri.fromFile(file));
    }
}
