/*
 * Defines a custom IM message that has no obtain factory, so it is built only from bytes through
 * the byte[] constructor or from a Parcel. The flag is ISPERSISTED alone, without ISCOUNTED. Like
 * the other custom messages, it travels as a JSON object of content and extra. readExtra, run once
 * at the end of each constructor, fills message and the allowIDs list from extra.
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Red-packet notice (for example "X opened your red packet"), sent by the server and received only. Only the users listed in allowIDs see it; content holds the notice text.
 */
@MessageTag(value = "RCD:QYImRedPocketNotificationMessage", flag = MessageTag.ISPERSISTED)
public class RedPocketNotificationMessage extends MessageContent {

    private String content;
    protected String extra;

    private String message;
    /**
     * Created empty with the object, so it is never null; readExtra only appends to it.
     */
    private List<String> allowIDs = new ArrayList<String>();

    /**
     * Leaves every field unset except the empty allowIDs list.
     */
    protected RedPocketNotificationMessage() {

    }


    //通过byte[] data，即 encode()编码时生成的字节流进行解析和赋值
    public RedPocketNotificationMessage(byte[] data) {
        L.e("RedPocketNotificationMessage 构造方 ");
        String jsonStr = null;
        try {
            // UTF-8 support is required on every Java platform, so this catch does not fire in
            // practice.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // optString gives "" for a missing content key.
            setContent(jsonObj.optString("content"));
            // With no extra key, extra stays null and allowIDs stays empty.
            if (jsonObj.has("extra"))
                setExtra(jsonObj.optString("extra"));
        } catch (JSONException e) {

        }
        readExtra();
    }

    @Override
    public byte[] encode() {
        byte[] data = null;
        L.e("RedPocketNotificationMessage encode ");

        // Only content and extra are encoded; message and allowIDs live inside extra and are not
        // written on their own.
        JSONObject jsonObj = new JSONObject();
        try {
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
        // Writes content then extra; the Parcel constructor reads them in the same order.
        ParcelUtils.writeToParcel(dest, getContent());
        ParcelUtils.writeToParcel(dest, getExtra());
    }


    /**
     * Lets Android rebuild the message from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<RedPocketNotificationMessage> CREATOR = new Parcelable.Creator<RedPocketNotificationMessage>() {
        public RedPocketNotificationMessage createFromParcel(Parcel source) {
            return new RedPocketNotificationMessage(source);
        }

        public RedPocketNotificationMessage[] newArray(int size) {
            return new RedPocketNotificationMessage[size];
        }
    };

    public RedPocketNotificationMessage(Parcel in) {
        setContent(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        // The list starts empty here, so readExtra fills it exactly once.
        readExtra();
    }

    /**
     * The typed fields travel inside extra (a JSON string); both the byte[] and the Parcel paths
     * fill them from it.
     */
    private void readExtra() {
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                message = jsonObject.optString("message");
                // optJSONArray returns null when allowIDs is missing or is not an array, and the
                // list then stays empty.
                JSONArray ids = jsonObject.optJSONArray("allowIDs");
                if (ids != null) {
                    // For example, extra {"message":"m","allowIDs":[12,"34"]} gives message "m"
                    // and allowIDs ["12","34"], because optString converts numbers to text.
                    for (int i = 0; i < ids.length(); i++) {
                        allowIDs.add(ids.optString(i));
                    }
                }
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

    public String getMessage() {
        return message;
    }

    /**
     * Returns the message's own list, so changes made by a caller are seen by the message.
     */
    public List<String> getAllowIDs() {
        return allowIDs;
    }
}
