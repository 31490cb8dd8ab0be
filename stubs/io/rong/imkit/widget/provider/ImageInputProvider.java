/*
 * Stand-in for the RongCloud IM kit (io.rong.imkit.widget.provider.ImageInputProvider): the "picture" plugin.
 * Opens the system picker for an image and sends the picked image into the conversation on screen.
 */
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class ImageInputProvider extends InputProvider.ExtendProvider {

    private static final int REQUEST_PICK_IMAGE = 0x7e01;

    public ImageInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(android.R.drawable.ic_menu_gallery);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "图片";
    }

    @Override
    public void onPluginClick(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            Log.w("ImageInputProvider", "no image picker on this device");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        sendImage(getCurrentConversation(), data.getData());
    }

    static void sendImage(Conversation conversation, Uri image) {
        if (conversation == null) {
            return;
        }
        ImageMessage message = ImageMessage.obtain(image, image);
        RongIMClient.getInstance().sendImageMessage(conversation.getConversationType(), conversation.getTargetId(),
                message, null, null, new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onSuccess(Message message) {
                        Log.d("ImageInputProvider", "image sent " + message.getMessageId());
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Log.w("ImageInputProvider", "image not sent: " + errorCode);
                    }
                });
    }
}
