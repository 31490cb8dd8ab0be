/*
 * Defines a custom IM message for a shared file. It is stored and sent as a UTF-8 JSON object of
 * content and extra, where extra holds name, download_url and size as a nested JSON string.
 * Sending code calls obtain; encode and the byte[] constructor turn the message into bytes and
 * back, and writeToParcel, CREATOR and the Parcel constructor move it between processes. After
 * each construction path, readExtra copies the three typed fields out of extra.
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
 * A downloaded file (pdf) shared into a chat: file name, download url and size.
 */
@MessageTag(value = "RCD:QYImLocalFileMessage", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class LocalFileMessage extends MessageContent {

    private String content;
    protected String extra;

    /**
     * Equal to content for messages built by obtain, but a received message carries the two
     * separately, so they can differ.
     */
    private String name;
    private String download_url;
    /**
     * Kept as the string passed to obtain, with no unit or number parsing here.
     */
    private String size;

    /**
     * Used by obtain; every field stays null until set.
     */
    protected LocalFileMessage() {

    }

    /**
     * content takes the name; all arguments go into extra.
     */
    public static LocalFileMessage obtain(String name, String download_url, String size) {
        LocalFileMessage localFileMessage = new LocalFileMessage();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("name", name);
            jsonObj.put("download_url", download_url);
            // All three values go into extra; content gets only the name, so a reader of content
            // alone sees no url or size.
            jsonObj.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        localFileMessage.setContent(name);
        localFileMessage.setExtra(jsonObj.toString());
        // Fills name, download_url and size from the JSON just built, so the getters work on the
        // sending side too.
        localFileMessage.readExtra();
        return localFileMessage;
    }


    //通过byte[] data，即 encode()编码时生成的字节流进行解析和赋值
    public LocalFileMessage(byte[] data) {
        L.e("LocalFileMessage 构造方 ");
        String jsonStr = null;
        try {
            // UTF-8 must be supported on every Java platform, so this catch does not fire in
            // practice.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // A missing content key gives "" through optString, not null.
            setContent(jsonObj.optString("content"));
            // Without an extra key, extra stays null and readExtra leaves all three typed fields
            // null.
            if (jsonObj.has("extra"))
                setExtra(jsonObj.optString("extra"));
        } catch (JSONException e) {

        }
        readExtra();
    }

    @Override
    public byte[] encode() {
        byte[] data = null;
        L.e("LocalFileMessage encode ");

        // A received message is re-encoded from content and extra only; the typed fields are never
        // written on their own, so extra has to stay in step with them.
        JSONObject jsonObj = new JSONObject();
        try {
            // A null value makes put drop the key, so null fields are omitted from the bytes
            // rather than written as JSON null.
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes content before extra; the Parcel constructor must read them back in this order.
        ParcelUtils.writeToParcel(dest, getContent());
        ParcelUtils.writeToParcel(dest, getExtra());
    }


    /**
     * Lets Android rebuild the message from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<LocalFileMessage> CREATOR = new Parcelable.Creator<LocalFileMessage>() {
        public LocalFileMessage createFromParcel(Parcel source) {
            return new LocalFileMessage(source);
        }

        public LocalFileMessage[] newArray(int size) {
            return new LocalFileMessage[size];
        }
    };

    public LocalFileMessage(Parcel in) {
        setContent(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        // The parcel holds only the two strings, so the typed fields are derived again here.
        readExtra();
    }

    /**
     * The typed fields travel inside extra (a JSON string); both the byte[] and the Parcel paths
     * fill them from it.
     */
    private void readExtra() {
        // A null or empty extra leaves the typed fields unchanged. Malformed JSON is only logged.
        // A key missing from valid JSON sets its field to "", e.g. {"name":"a.pdf"} gives
        // download_url "" and size "".
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                name = jsonObject.optString("name");
                download_url = jsonObject.optString("download_url");
                size = jsonObject.optString("size");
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

    public String getName() {
        return name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getSize() {
        return size;
    }
}
