/*
 * Defines a custom chat message that carries a post reference (type, first image, id and text)
 * through the Rong IM message pipeline. obtain packs the four post fields into one JSON string
 * kept in extra and copies the post text into content. encode wraps content and extra into a UTF-8
 * JSON payload, and the byte-array constructor reads those two keys back. writeToParcel writes
 * content and then extra, and the Parcel constructor reads them in that order before unpacking
 * extra into the four post fields, which no other creation path fills.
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

//CustomizeMessage是消息类，用于消息的收发、编解码和toJson,你需要实现encode（实现自定义消息类的编码）和CREATOR写parcel、unparcel相关方法.
@MessageTag(value = "RCD:QYImPostCustomMessaage", flag = 3)
public class CustomizeMessage extends MessageContent {

    private String content;
    /**
     * Holds the post fields as a nested JSON string; it is the only place they survive encode and
     * the byte-array constructor.
     */
    protected String extra;// 额外字段
    private String custom_type;//聊天类型
    private String post_first_image;
    private String post_id;
    private String post_content;

    protected CustomizeMessage() {
    }

    /**
     * Android uses this to rebuild instances from a Parcel; createFromParcel delegates to the
     * Parcel constructor, so the post fields are re-derived from extra on every unparcel.
     */
    public static final Parcelable.Creator<CustomizeMessage> CREATOR = new Parcelable.Creator<CustomizeMessage>() {

        @Override
        public CustomizeMessage createFromParcel(Parcel source) {
            L.e("CustomizeMessage createFromParcel ");
            return new CustomizeMessage(source);
        }

        @Override
        public CustomizeMessage[] newArray(int size) {
            return new CustomizeMessage[size];
        }
    };

    /**
     * Builds an outgoing message. For example, obtain("1", "a.jpg", "9", "hi") gives content "hi"
     * and an extra string whose keys are custom_type "1", post_first_image "a.jpg", post_id "9"
     * and post_content "hi". The post fields of the returned object itself are not set.
     */
    public static CustomizeMessage obtain(String custom_type, String post_first_image, String post_id, String post_content) {
        CustomizeMessage customizeMessage = new CustomizeMessage();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("custom_type", custom_type);
            jsonObj.put("post_first_image", post_first_image);
            jsonObj.put("post_id", post_id);
            jsonObj.put("post_content", post_content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        customizeMessage.setContent(post_content);
        L.e("setExtra " + jsonObj.toString());
        customizeMessage.setExtra(jsonObj.toString());
        return customizeMessage;
    }

    //通过byte[] data，即 encode()编码时生成的字节流进行解析和赋值
    public CustomizeMessage(byte[] data) {
        L.e("CustomizeMessage 构造方 ");
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            // Reads back only the two keys that encode writes, so the post fields stay unset on a
            // message built this way; a JSON error is swallowed and leaves content and extra null.
            JSONObject jsonObj = new JSONObject(jsonStr);
            setContent(jsonObj.optString("content"));
            // extra is restored only when its key is present, so a payload without it leaves extra
            // null.
            if (jsonObj.has("extra"))
                setExtra(jsonObj.optString("extra"));
        } catch (JSONException e) {
        }
    }

    /**
     * 需要自定义 MessageContent 内容中属性和 json 字符串之间的转换。
     */
    @Override
    public byte[] encode() {
        L.e("CustomizeMessage encode ");
        JSONObject jsonObj = new JSONObject();
        try {
            // Only content and extra are serialized, so the post fields reach the receiver solely
            // through the JSON inside extra; calling their setters without rebuilding extra
            // changes nothing in the payload.
            jsonObj.put("content", getContent());
            jsonObj.put("extra", getExtra());
        } catch (JSONException e) {
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if encoding to UTF-8 throws.
        return null;
    }

    /**
     * 描述了包含在 Parcelable 对象排列信息中的特殊对象的类型。
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 将类的数据写入外部提供的 Parcel 中。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, content then extra, must match the read order in the Parcel
        // constructor, or the two values would be swapped.
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, extra);
    }

    /**
     * 反序列化。读到外部提供的parcel
     */
    public CustomizeMessage(Parcel in) {
        L.e("CustomizeMessage in ");
        setContent(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        // Skips unpacking when extra is null or empty. Each post field is read with optString,
        // which does not throw for a missing key, so only malformed JSON reaches the catch and
        // leaves the post fields unset.
        if (!TextUtils.isEmpty(extra)){
            JSONObject extraObj = null;
            try {
                extraObj = new JSONObject(extra);
                setCustom_type(extraObj.optString("custom_type"));
                setPost_first_image(extraObj.optString("post_first_image"));
                setPost_id(extraObj.optString("post_id"));
                setPost_content(extraObj.optString("post_content"));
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

    public String getCustom_type() {
        return custom_type;
    }

    public void setCustom_type(String custom_type) {
        this.custom_type = custom_type;
    }

    public String getPost_first_image() {
        return post_first_image;
    }

    public void setPost_first_image(String post_first_image) {
        this.post_first_image = post_first_image;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }
}
