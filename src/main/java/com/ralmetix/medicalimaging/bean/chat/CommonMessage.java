/*
 * Custom chat message content for a shared item, described by messageType, imageUrl, msgContentId,
 * messageContent, source, forwardUrl, a point value and a shop order URL. obtain packs these eight
 * into a JSON string in extra and copies messageContent into content. encode and the byte[]
 * constructor move only content and extra as UTF-8 JSON. writeToParcel and the Parcel constructor
 * write and read those two strings in the same order. The eight fields are unpacked from extra
 * only in the Parcel constructor; the byte[] constructor leaves them null.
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
 * The tag value is the type name the library uses to map incoming bytes to this class; the flags
 * combine its persisted and counted bits.
 */
@MessageTag(value = "RCD:QYImCommonMessaage", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CommonMessage extends MessageContent {

    private String content;
    protected String extra;

    /**
     * None of these fields is encoded directly. Each is filled from extra by the Parcel
     * constructor, or by a setter where one exists.
     */
    private String messageType;
    private String imageUrl;
    private String msgContentId;
    private String messageContent;
    private String source;
    private String forwardUrl;
    /**
     * Has no setter and is read from the "point" key of extra.
     */
    private String jfPoint;
    private String shopOrderUrl;


    protected CommonMessage() {

    }

    /**
     * Builds a message without encoding it. For example, obtain("2", url, "7", "Hi", "2", null,
     * null, null) gives content "Hi" and an extra with the five non-null keys, because put drops
     * null values.
     */
    public static CommonMessage obtain(String messageType, String imageUrl, String msgContentId, String messageContent,
                                       String source, String forwardUrl, String point, String orderUrl) {
        CommonMessage customizeMessage = new CommonMessage();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("messageType", messageType);
            jsonObj.put("imageUrl", imageUrl);
            jsonObj.put("msgContentId", msgContentId);
            jsonObj.put("messageContent", messageContent);
            jsonObj.put("source", source);
            jsonObj.put("forwardUrl", forwardUrl);
            // The point argument goes under the key point and orderUrl under shopOrderUrl; the
            // Parcel constructor reads those same keys.
            jsonObj.put("point", point);
            jsonObj.put("shopOrderUrl", orderUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // content carries messageContent, which the item provider shows as both the text and the
        // summary.
        customizeMessage.setContent(messageContent);
        L.e("setExtra " + jsonObj.toString());
        customizeMessage.setExtra(jsonObj.toString());
        return customizeMessage;
    }


    /**
     * Reverses encode by restoring content and extra only. Invalid JSON is swallowed and leaves
     * both null, and a missing content key gives an empty string.
     */
    public CommonMessage(byte[] data) {
        L.e("CustomizeMessage 构造方 ");
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            setContent(jsonObj.optString("content"));
            if (jsonObj.has("extra"))
                setExtra(jsonObj.optString("extra"));
        } catch (JSONException e) {

        }
    }

    @Override
    public byte[] encode() {
        byte[] data = null;
        L.e("CustomizeMessage encode ");

        JSONObject jsonObj = new JSONObject();
        try {
            // put removes a key for a null value, so a null content or extra is omitted from the
            // bytes.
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
        //设置content属性 的写入
        ParcelUtils.writeToParcel(dest, getContent());
        // Written after content, because the Parcel constructor reads content first and extra
        // second.
        ParcelUtils.writeToParcel(dest, getExtra());
    }


    public static final Parcelable.Creator<CommonMessage> CREATOR = new Parcelable.Creator<CommonMessage>() {
        public CommonMessage createFromParcel(Parcel source) {
            L.e("CustomizeMessage createFromParcel ");
            return new CommonMessage(source);
        }

        public CommonMessage[] newArray(int size) {
            return new CommonMessage[size];
        }
    };

    /**
     * Reads content and extra in write order, and then parses extra for all eight fields. A null
     * or empty extra skips this step and leaves them null.
     */
    public CommonMessage(Parcel in) {
        L.e("CustomizeMessage in ");
        setContent(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        if (!TextUtils.isEmpty(extra)) {
            try {
                // If extra is not valid JSON, this constructor throws before any assignment, so
                // all eight fields stay null.
                JSONObject jsonObject = new JSONObject(extra);

                // optString turns keys missing from extra, such as those obtain dropped as null,
                // into empty strings.
                messageType = jsonObject.optString("messageType");
                imageUrl = jsonObject.optString("imageUrl");
                msgContentId = jsonObject.optString("msgContentId");
                messageContent = jsonObject.optString("messageContent");
                source = jsonObject.optString("source");
                forwardUrl = jsonObject.optString("forwardUrl");
                jfPoint = jsonObject.optString("point");
                shopOrderUrl = jsonObject.optString("shopOrderUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * forwardUrl, source, jfPoint and shopOrderUrl have getters only, so they are set solely
     * through the Parcel constructor.
     */
    public String getForwardUrl() {
        return forwardUrl;
    }

    /**
     * The item provider compares this against fixed codes to choose the image.
     */
    public String getSource() {
        return source;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 消息的附加信息
     *
     * @return extra(附加信息)
     */
    public String getExtra() {
        return extra;
    }

    /**
     * 设置消息附加信息
     *
     * @param extra
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }


    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getImageUrl() {
        return imageUrl;
    }


    /**
     * Writes imageUrl, the value getImageUrl returns and the item provider loads when source is
     * "2".
     */
    public void setPost_first_image(String post_first_image) {
        this.imageUrl = post_first_image;
    }


    public String getMsgContentId() {
        return msgContentId;
    }

    public void setMsgContentId(String msgContentId) {
        this.msgContentId = msgContentId;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }


    public String getJfPoint() {
        return jfPoint;
    }

    public String getShopOrderUrl() {
        return shopOrderUrl;
    }
}
