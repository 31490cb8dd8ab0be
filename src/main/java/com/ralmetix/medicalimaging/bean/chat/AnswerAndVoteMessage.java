/*
 * Custom chat message content that carries a post reference made of custom_type, post_first_image,
 * post_id and post_content. obtain packs those four into a JSON string held in extra and copies
 * post_content into content. Only content and extra travel: encode writes them as a UTF-8 JSON
 * object and the byte[] constructor reads them back. writeToParcel and the Parcel constructor
 * write and read the same two strings in the same order. The four post fields are unpacked from
 * extra only by the Parcel constructor; the byte[] constructor leaves them null.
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
 * The tag value is the type name both sides must share for the library to match encoded bytes to
 * this class; the flags combine the library's persisted and counted bits.
 */
@MessageTag(value = "RCD:QYImAnswerAndVoteCustomMessaage", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class AnswerAndVoteMessage extends MessageContent {

    private String content;
    /**
     * Holds the JSON built by obtain, which is the only source the Parcel constructor unpacks the
     * post fields from.
     */
    protected String extra;

    /**
     * The post fields below are not encoded on their own; they hold values only after the Parcel
     * constructor parses extra or a setter runs.
     */
    private String custom_type;
    private String post_first_image;
    private String post_id;
    private String post_content;


    /**
     * Used by obtain; it leaves every field null.
     */
    protected AnswerAndVoteMessage(){

    }

    /**
     * Builds a message without encoding it. For example, obtain("3", img, "12", "Hi") gives
     * content "Hi" and an extra holding a four-key JSON object.
     */
    public static  AnswerAndVoteMessage obtain(String custom_type,String post_first_image,String post_id,String post_content ){
        AnswerAndVoteMessage wjBookUpCloudMessage = new AnswerAndVoteMessage();
        JSONObject jsonObj = new JSONObject();
        try {
            // JSONObject.put with a null value drops the key, so a null argument is left out of
            // extra and a later optString reads it back as an empty string.
            jsonObj.put("custom_type",custom_type);
            jsonObj.put("post_first_image",post_first_image);
            jsonObj.put("post_id",post_id);
            jsonObj.put("post_content",post_content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The content given here is what encode sends as the content field and what the item
        // provider shows.
        wjBookUpCloudMessage.setContent(post_content);
        L.e("setExtra " + jsonObj.toString());
        wjBookUpCloudMessage.setExtra(jsonObj.toString());
        return wjBookUpCloudMessage;
    }


    /**
     * Decodes bytes made by encode. It sets only content and extra, and the post fields stay null
     * here.
     */
    public AnswerAndVoteMessage(byte[] data){
        L.e("CustomizeMessage 构造方 ");
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        try {
            // A parse failure here is swallowed and leaves content and extra null.
            JSONObject jsonObj = new JSONObject(jsonStr);

            // optString returns an empty string for a missing key, so a message encoded with null
            // content comes back with content set to "".
            setContent(jsonObj.optString("content"));
            // Without the key, extra stays null rather than becoming an empty string.
            if (jsonObj.has("extra"))
                setExtra(jsonObj.optString("extra"));
        } catch (JSONException e) {

        }
    }

    /**
     * Serialises only content and extra into one JSON object and returns its UTF-8 bytes; the
     * byte[] constructor reverses it.
     */
    @Override
    public byte[] encode() {
        byte[] data = null;
        L.e("CustomizeMessage encode ");

        JSONObject jsonObj = new JSONObject();
        try {
            // put removes a key whose value is null, so a null content or extra is simply absent
            // from the output.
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
        // extra must follow content, because the Parcel constructor reads them back in this same
        // order.
        ParcelUtils.writeToParcel(dest, getExtra());
    }


    /**
     * Lets the platform rebuild the message from a Parcel by delegating to the Parcel constructor.
     */
    public static final Parcelable.Creator<AnswerAndVoteMessage> CREATOR = new Parcelable.Creator<AnswerAndVoteMessage>() {
        public AnswerAndVoteMessage createFromParcel(Parcel source) {
            L.e("CustomizeMessage createFromParcel ");
            return new AnswerAndVoteMessage(source);
        }

        public AnswerAndVoteMessage[] newArray(int size) {
            return new AnswerAndVoteMessage[size];
        }
    };

    /**
     * Reads content and then extra, and then fills the four post fields from the JSON in extra. An
     * empty or null extra skips parsing and leaves those fields null.
     */
    public AnswerAndVoteMessage(Parcel in) {
        L.e("CustomizeMessage in ");
        setContent(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        if (!TextUtils.isEmpty(extra)) {
            try {
                // If extra is not valid JSON, this constructor throws before any assignment, so
                // all four post fields stay null.
                JSONObject jsonObject = new JSONObject(extra);

                // optString gives "" for any key absent from extra, so arguments that obtain
                // dropped as null come back as empty strings.
                custom_type = jsonObject.optString("custom_type");
                post_first_image = jsonObject.optString("post_first_image");
                post_id = jsonObject.optString("post_id");
                post_content = jsonObject.optString("post_content");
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

    /**
     * The item provider reads this to pick the icon. It is null unless it was set from extra or by
     * the setter.
     */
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
