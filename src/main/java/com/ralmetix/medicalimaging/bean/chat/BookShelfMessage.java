/*
 * Custom chat message content that describes a book-shelf item by name, pipe_id, class_type and
 * info. obtain packs these four into a JSON string in extra and copies name into content. encode
 * and the byte[] constructor carry only content and extra as a UTF-8 JSON object. writeToParcel
 * and the Parcel constructor write and read the same two strings in the same order. Only the
 * Parcel constructor unpacks the four item fields from extra.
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
 * The tag value names this type for the library when it matches received bytes to a class, so
 * sender and receiver must agree on it.
 */
@MessageTag(value = "RCD:QYImBookShelfMessage", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class BookShelfMessage extends MessageContent {

    private String content;
    protected String extra;

    /**
     * These four fields are never encoded directly; they hold values only after the Parcel
     * constructor parses extra or a setter runs.
     */
    private String name;
    private String pipe_id;
    private String class_type;
    private String info;


    protected BookShelfMessage() {

    }

    /**
     * Builds the message locally. name becomes content, all four arguments go into extra, and the
     * name field itself stays null.
     */
    public static BookShelfMessage obtain(String name, String pipe_id, String class_type, String info) {
        BookShelfMessage bookShelfMessage = new BookShelfMessage();
        JSONObject jsonObj = new JSONObject();
        try {
            // put drops a key whose value is null, so for obtain("A", null, "1", null) extra holds
            // only name and class_type.
            jsonObj.put("name", name);
            jsonObj.put("pipe_id", pipe_id);
            jsonObj.put("class_type", class_type);
            jsonObj.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bookShelfMessage.setContent(name);
        bookShelfMessage.setExtra(jsonObj.toString());
        L.e("setExtra " + jsonObj.toString());
        return bookShelfMessage;
    }


    /**
     * Reverses encode by restoring content and extra only, leaving the item fields null. Bad JSON
     * is swallowed and leaves both of them null.
     */
    public BookShelfMessage(byte[] data) {
        L.e("CustomizeMessage 构造方 ");
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // A missing content key yields an empty string, not null.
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
            jsonObj.put("content", content);
            // A null content or extra is left out of the JSON, because put removes null values.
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
        // This must stay after content to match the read order in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, getExtra());
    }


    public static final Parcelable.Creator<BookShelfMessage> CREATOR = new Parcelable.Creator<BookShelfMessage>() {
        public BookShelfMessage createFromParcel(Parcel source) {
            L.e("CustomizeMessage createFromParcel ");

            return new BookShelfMessage(source);
        }

        public BookShelfMessage[] newArray(int size) {
            return new BookShelfMessage[size];
        }
    };

    /**
     * Reads content and then extra, and then parses extra for the four item fields. An empty extra
     * leaves them null, and invalid JSON is logged and skipped.
     */
    public BookShelfMessage(Parcel in) {
        L.e("CustomizeMessage in ");
        setContent(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);

                // optString returns "" for keys missing from extra, including those that obtain
                // dropped as null.
                name = jsonObject.optString("name");
                pipe_id = jsonObject.optString("pipe_id");
                class_type = jsonObject.optString("class_type");
                info = jsonObject.optString("info");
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
     * The item provider reads this for the bubble text and the summary.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPipe_id() {
        return pipe_id;
    }

    public void setPipe_id(String pipe_id) {
        this.pipe_id = pipe_id;
    }

    public String getClass_type() {
        return class_type;
    }

    public void setClass_type(String class_type) {
        this.class_type = class_type;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
