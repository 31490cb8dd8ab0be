/*
 * Defines a custom IM message whose wire form is a UTF-8 JSON object with two keys, content and
 * extra, where extra is itself a JSON string. obtain builds a message for sending, encode produces
 * the bytes, and the byte[] constructor rebuilds a message from them. writeToParcel and the Parcel
 * constructor carry the same two strings across processes. Every construction path ends by calling
 * readExtra, which derives url from extra.
 */
package com.ralmetix.medicalimaging.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralmetix.medicalimaging.utils.L;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A search result (guide, drug, disease ...) shared into a chat: name, the medical-lighter:// url that opens it, and its class_type.
 */
@MessageTag(value = "RCD:QYImIsearchMessage", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class IsearchMessage extends MessageContent {

    private String content;
    protected String extra;

    /**
     * Derived from extra by readExtra, and setExtra does not refresh it, so url reflects extra
     * only as of the last readExtra call.
     */
    private String url;

    /**
     * Used by obtain; every field stays null until set.
     */
    protected IsearchMessage() {

    }

    /**
     * content takes the name; all arguments go into extra.
     */
    public static IsearchMessage obtain(String name, String url, String class_type) {
        IsearchMessage isearchMessage = new IsearchMessage();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("name", name);
            jsonObj.put("url", url);
            // class_type goes only into extra; readExtra does not copy it out, so it can be read
            // only by parsing getExtra().
            jsonObj.put("class_type", class_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        isearchMessage.setContent(name);
        isearchMessage.setExtra(jsonObj.toString());
        // Parses the JSON just built, so url is set on the sending side too, not only on received
        // messages.
        isearchMessage.readExtra();
        return isearchMessage;
    }


    //通过byte[] data，即 encode()编码时生成的字节流进行解析和赋值
    public IsearchMessage(byte[] data) {
        L.e("IsearchMessage 构造方 ");
        String jsonStr = null;
        try {
            // UTF-8 is a charset every Java platform must support, so this catch does not fire in
            // practice.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // optString yields an empty string rather than null when content is absent.
            setContent(jsonObj.optString("content"));
            // extra is taken only when the key exists; otherwise it stays null and readExtra sets
            // nothing.
            if (jsonObj.has("extra"))
                setExtra(jsonObj.optString("extra"));
        } catch (JSONException e) {

        }
        readExtra();
    }

    @Override
    public byte[] encode() {
        byte[] data = null;
        L.e("IsearchMessage encode ");

        // For example, obtain("Aspirin", "u", "2") encodes to
        // {"content":"Aspirin","extra":"{\"name\":\"Aspirin\",\"url\":\"u\",\"class_type\":\"2\"}"},
        // with extra nested as a string.
        JSONObject jsonObj = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null content or extra is left
            // out; decoding then gives content "" and leaves extra null.
            jsonObj.put("content", content);
            jsonObj.put("extra", extra);

        } catch (JSONException e) {
        }
        try {
            data = jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return data;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes content and then extra; the Parcel constructor reads them back in this same
        // order.
        ParcelUtils.writeToParcel(dest, getContent());
        ParcelUtils.writeToParcel(dest, getExtra());
    }


    /**
     * Lets Android rebuild the message from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<IsearchMessage> CREATOR = new Parcelable.Creator<IsearchMessage>() {
        public IsearchMessage createFromParcel(Parcel source) {
            return new IsearchMessage(source);
        }

        public IsearchMessage[] newArray(int size) {
            return new IsearchMessage[size];
        }
    };

    public IsearchMessage(Parcel in) {
        setContent(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        // The parcel carries only content and extra, so url has to be derived again here.
        readExtra();
    }

    /**
     * The typed fields travel inside extra (a JSON string); both the byte[] and the Parcel paths
     * fill them from it.
     */
    private void readExtra() {
        // A null or empty extra leaves url unchanged, and malformed JSON is only logged; a missing
        // "url" key sets url to "".
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                url = jsonObject.optString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getUrl() {
        return url;
    }
}
