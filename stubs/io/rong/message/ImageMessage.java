/*
 * Stand-in for the RongCloud IM SDK (io.rong.message.ImageMessage): an image message. The thumbnail and
 * local file are given by the sender; the remote Uri is set when the client stores the image
 * (RongIMClient.sendImageMessage keeps a copy in the app's files and points the remote Uri at it).
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;
    private String extra;

    public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source);
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };

    private ImageMessage() {
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        return message;
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, UTF8));
            thumUri = toUri(json.optString("thumbUri", null));
            localUri = toUri(json.optString("localUri", null));
            remoteUri = toUri(json.optString("imageUri", null));
            if (json.has("extra")) {
                extra = json.optString("extra");
            }
        } catch (JSONException e) {
            // not an image message body: stays empty
        }
    }

    public ImageMessage(Parcel in) {
        thumUri = toUri(ParcelUtils.readFromParcel(in));
        localUri = toUri(ParcelUtils.readFromParcel(in));
        remoteUri = toUri(ParcelUtils.readFromParcel(in));
        extra = ParcelUtils.readFromParcel(in);
    }

    private static Uri toUri(String s) {
        return s == null || s.length() == 0 ? null : Uri.parse(s);
    }

    private static String str(Uri uri) {
        return uri == null ? null : uri.toString();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("thumbUri", str(thumUri));
            json.put("localUri", str(localUri));
            json.put("imageUri", str(remoteUri));
            json.put("extra", extra);
        } catch (JSONException e) {
            // keys are literals
        }
        return json.toString().getBytes(UTF8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, str(thumUri));
        ParcelUtils.writeToParcel(dest, str(localUri));
        ParcelUtils.writeToParcel(dest, str(remoteUri));
        ParcelUtils.writeToParcel(dest, extra);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }
}
