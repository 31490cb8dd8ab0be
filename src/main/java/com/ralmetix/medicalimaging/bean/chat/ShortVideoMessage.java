/*
 * Defines a custom chat message content for the io.rong IM library that carries a short video's
 * id, link, cover, duration and size. obtain packs the six video values into a JSON string kept in
 * extra and sets content to a fixed caption. There are two serialization paths. encode and the
 * byte-array constructor move only content and extra as UTF-8 JSON. writeToParcel and the Parcel
 * constructor move the same two strings in a fixed order. Only the Parcel constructor unpacks
 * extra back into the six video fields, so on other instances their getters return null or 0 until
 * the setters are called.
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
 * The tag value names this content type to the IM library, so a message decodes into this class
 * only where the same string is registered.
 */
@MessageTag(value = "RCD:QYImShortVideoMessage", flag = 3)
public class ShortVideoMessage extends MessageContent {
    //消息动态扩展字段
    protected String extra;

    /**
     * None of the six video fields is written by obtain, encode or writeToParcel; they are filled
     * only when an instance is rebuilt from a Parcel or through their setters.
     */
    private String shortVideoId;

    private String shortVideoUrl;

    private String shortVideoCover;

    /**
     * ShortVideoMessageItemProvider reads this as seconds and splits it into minutes and seconds
     * for display.
     */
    private int shortVideoDuration;

    private int shortVideoWidth;

    /**
     * ShortVideoMessageItemProvider uses this height directly as the cover box height; it does not
     * read the width field.
     */
    private int shortVideoHeight;

    //消息文本
    private String content;



    /**
     * The six values go into one JSON object under their own names, and its text becomes extra,
     * while the fields themselves stay unset. A null string argument leaves its key out, because
     * JSONObject.put with a null value removes the mapping, and the Parcel constructor then reads
     * that key back as "".
     */
    public static ShortVideoMessage obtain(String shortVideoId, String shortVideoUrl, String shortVideoCover,
                                           int shortVideoDuration, int shortVideoWidth, int shortVideoHeight) {

        ShortVideoMessage customizeMessage= new ShortVideoMessage();

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("shortVideoId", shortVideoId);
            jsonObj.put("shortVideoUrl", shortVideoUrl);
            jsonObj.put("shortVideoCover", shortVideoCover);
            jsonObj.put("shortVideoDuration", shortVideoDuration);
            jsonObj.put("shortVideoWidth", shortVideoWidth);
            jsonObj.put("shortVideoHeight", shortVideoHeight);
        } catch (JSONException e) {
            // A failed put is only printed, so extra still receives whatever keys were added
            // before the failure.
            e.printStackTrace();
        }
        // This caption is what the item provider's getContentSummary shows as the conversation
        // preview.
        customizeMessage.setContent("小视频");
        L.e("setExtra " + jsonObj.toString());
        customizeMessage.setExtra(jsonObj.toString());
        return customizeMessage;

    }

    /**
     * Used by obtain; the empty instance starts with null content and extra.
     */
    protected ShortVideoMessage() {}

    /**
     * 初始化，必须实现此构造方法
     * @param data  该消息类的json字符串
     */
    public ShortVideoMessage(byte[] data) {
        String jsonStr = null;
        L.e("ShortVideoMessage 构造方 ");

        try {
            // Java requires UTF-8 support, so this catch is not expected to run.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {

            // Only content and extra are read here, and the video fields stay unset. A malformed
            // payload is swallowed and leaves both strings null.
            JSONObject jsonObj = new JSONObject(jsonStr);
            content = jsonObj.optString("content");

            // The has check keeps extra null when the key is missing, where optString would have
            // returned "".
            if (jsonObj.has("extra")) {
                extra = jsonObj.optString("extra");
            }

        } catch (JSONException e) {
        }
    }
    /**
     * 该消息类的json字符串
     */
    @Override
    public byte[] encode() {
        L.e("CustomizeMessage encode ");
        // Mirrors the byte-array constructor with exactly two keys. A null value drops its key, so
        // decoding then yields content "" through optString and extra null through the has check.
        JSONObject jsonObj = new JSONObject();

        try {

            jsonObj.put("content", content);
            jsonObj.put("extra", extra);

        } catch (JSONException e1) {
        }

        try {
            // Null is returned only if this UTF-8 encoding fails.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }


    @Override
    public int describeContents() {
        // No file descriptors are packed, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is content then extra, and the Parcel constructor reads in that same order;
        // changing either side alone would swap the two strings.
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, extra);

    }

    /**
     * Lets Android rebuild instances from a Parcel by delegating to the Parcel constructor.
     */
    public static final Creator<ShortVideoMessage> CREATOR = new Creator<ShortVideoMessage>() {

        /**
         * 通过Parcel序列化消息写入时的顺序，来构造该消息，如果不一致，则会出错。
         */
        @Override
        public ShortVideoMessage createFromParcel(Parcel source) {
            L.e("ShortVideoMessage createFromParcel ");
            return new ShortVideoMessage(source);
        }

        @Override
        public ShortVideoMessage[] newArray(int size) {
            return new ShortVideoMessage[size];
        }
    };

    public ShortVideoMessage(Parcel in) {
        L.e("ShortVideoMessage in ");
        // Reads in the order writeToParcel wrote.
        content = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        // A null or empty extra skips parsing and leaves the video fields at null and 0. Missing
        // keys read as "" for strings and 0 for ints. For example, extra {"shortVideoDuration":75}
        // gives duration 75, width 0 and an empty URL.
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject extraObj = new JSONObject(extra);
                shortVideoId = extraObj.optString("shortVideoId");
                shortVideoUrl = extraObj.optString("shortVideoUrl");
                shortVideoCover = extraObj.optString("shortVideoCover");
                shortVideoDuration = extraObj.optInt("shortVideoDuration");
                shortVideoWidth = extraObj.optInt("shortVideoWidth");
                shortVideoHeight = extraObj.optInt("shortVideoHeight");
            } catch (JSONException e) {
                // Malformed extra throws from the JSONObject constructor before any field is
                // assigned, so all six keep their defaults.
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

    /**
     * Setting extra does not re-parse it, so the video getters keep their earlier values on this
     * instance.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getShortVideoId() {
        return shortVideoId;
    }

    /**
     * The video setters do not touch extra, so encode and writeToParcel do not carry their values.
     */
    public void setShortVideoId(String shortVideoId) {
        this.shortVideoId = shortVideoId;
    }

    public String getShortVideoUrl() {
        return shortVideoUrl;
    }

    public void setShortVideoUrl(String shortVideoUrl) {
        this.shortVideoUrl = shortVideoUrl;
    }

    public String getShortVideoCover() {
        return shortVideoCover;
    }

    public void setShortVideoCover(String shortVideoCover) {
        this.shortVideoCover = shortVideoCover;
    }

    public int getShortVideoDuration() {
        return shortVideoDuration;
    }

    public void setShortVideoDuration(int shortVideoDuration) {
        this.shortVideoDuration = shortVideoDuration;
    }

    public int getShortVideoWidth() {
        return shortVideoWidth;
    }

    public void setShortVideoWidth(int shortVideoWidth) {
        this.shortVideoWidth = shortVideoWidth;
    }

    public int getShortVideoHeight() {
        return shortVideoHeight;
    }

    public void setShortVideoHeight(int shortVideoHeight) {
        this.shortVideoHeight = shortVideoHeight;
    }
}
