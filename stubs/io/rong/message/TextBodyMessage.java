/*
 * Part of the RongCloud IM SDK stand-in: the body that ContactNotificationMessage, DiscussionNotificationMessage,
 * InformationNotificationMessage and RichContentMessage share, a text under one key and an extra.
 * Wire form: {key: text, "extra": extra}. The client uses such a type as decoded (it has no Parcel CREATOR).
 */
package io.rong.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

abstract class TextBodyMessage extends MessageContent {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String key;
    final String text;
    private final String extra;

    TextBodyMessage(String key, byte[] data) {
        this.key = key;
        JSONObject json;
        try {
            json = new JSONObject(new String(data, UTF8));
        } catch (JSONException e) {
            // not a body of this type: stays empty
            json = new JSONObject();
        }
        text = json.optString(key);
        extra = json.optString("extra", null);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put(key, text);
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
        ParcelUtils.writeToParcel(dest, text);
        ParcelUtils.writeToParcel(dest, extra);
    }
}
