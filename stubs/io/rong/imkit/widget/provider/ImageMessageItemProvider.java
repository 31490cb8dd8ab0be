/*
 * Stand-in for the RongCloud IM kit: the kit's own row for ImageMessage (the thumbnail, else the image).
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

@ProviderTag(messageContent = ImageMessage.class)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        ImageView image = new ImageView(context);
        int size = Bubbles.dp(context, 120);
        image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int pad = Bubbles.dp(context, 4);
        image.setPadding(pad, pad, pad, pad);
        return image;
    }

    @Override
    public void bindView(View v, int position, ImageMessage content, UIMessage message) {
        ImageView image = (ImageView) v;
        image.setBackgroundDrawable(Bubbles.bubble(v.getContext(), message.getMessageDirection() == Message.MessageDirection.SEND));
        Uri uri = content.getThumUri() != null ? content.getThumUri()
                : content.getLocalUri() != null ? content.getLocalUri() : content.getRemoteUri();
        // decoded here (setImageURI leaves the decoding to the view, which this host can't do)
        Bitmap bitmap = null;
        // Only file: and content: Uris are decoded here; an http remote Uri leaves the image empty
        // in this stub, whereas the kit downloads remote images.
        if (uri != null && "file".equals(uri.getScheme())) {
            bitmap = BitmapFactory.decodeFile(uri.getPath());
        } else if (uri != null && "content".equals(uri.getScheme())) {
            try (InputStream in = v.getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | RuntimeException e) {
                bitmap = null;
            }
        }
        image.setImageBitmap(bitmap);
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        return new SpannableString("[图片]");
    }
}
