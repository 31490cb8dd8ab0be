/*
 * Defines a custom chat message content for a red pocket, built on the Rong IM library's
 * MessageContent model. obtain packs the pocket UID, ID and title into a JSON string kept in
 * extra, and also stores the title as content. encode turns content and extra into a UTF-8 JSON
 * body, and the byte[] constructor reads them back. writeToParcel and the Parcel constructor move
 * the same two strings across a Parcel. Only the Parcel constructor parses extra into the UID, ID
 * and title fields, so those getters return null on an instance made by obtain or from bytes until
 * the fields are set.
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
 * Description:自定义红包消息类。<br>
 * 消息体只编码 content 和 extra；红包 UID、ID、标题以 json 串形式保存在 extra 中。<br>
 */

@MessageTag(value = "RCD:QYImRedPocketMessage", flag = 3)
public class RedPocketMessage extends MessageContent {

    /**
     * JSON text with the keys redPocketMsgUID, redPocketMsgID and redPocketMsgTitle when built by
     * obtain; encode and writeToParcel carry it as one opaque string.
     */
    protected String extra;
    private String content;
    /**
     * The three fields below are derived from extra by the Parcel constructor; encode never writes
     * them, so a value set through their setters is not carried unless extra is updated too.
     */
    private String redPocketMsgUID;
    private String redPocketMsgTitle;
    private String redPocketMsgID;




    /**
     * Used by obtain; leaves every field null.
     */
    protected RedPocketMessage() {
    }



    /**
     * msg becomes both the content and the redPocketMsgTitle entry in extra. A null argument is
     * dropped from the JSON, because JSONObject.put with a null value removes the key, so the
     * Parcel constructor later reads that key back as an empty string through optString.
     */
    public static RedPocketMessage obtain(String redPocketMsgUID, String redPocketMsgID, String msg) {
        RedPocketMessage customizeMessage = new RedPocketMessage();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("redPocketMsgUID", redPocketMsgUID);
            jsonObj.put("redPocketMsgID", redPocketMsgID);
            jsonObj.put("redPocketMsgTitle", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        customizeMessage.setContent(msg);
        L.e("setExtra "+jsonObj.toString());
        customizeMessage.setExtra(jsonObj.toString());
        return customizeMessage;
    }

    /**
     * Rebuilds content and extra from the bytes produced by encode, without parsing the pocket
     * fields inside extra. content falls back to an empty string when its key is absent. On
     * malformed JSON the catch leaves both fields null.
     */
    public RedPocketMessage(byte[] data) {
        L.e("CustomizeMessage 构造方 ");

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            content = jsonObj.optString("content");
            // extra is read only when the key exists. Example: the body {"content":"Hi"} yields
            // content "Hi" and extra null, because encode omits the extra key when extra was null.
            if (jsonObj.has("extra"))
                extra = jsonObj.optString("extra");
        } catch (JSONException e) {

        }

    }



    @Override
    public byte[] encode() {
        L.e("CustomizeMessage encode ");
        // Stays null only if the UTF-8 conversion fails, and then null is returned.
        byte[] data = null;
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("content", content);
            // A null content or extra is removed rather than written, so decoding sees that key as
            // missing.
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

    /**
     * 描述:返回消息内容输出.
     * <p/>
     *
     * @return 消息内容输出
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 描述:写入 Parcel 中.
     * <p/>
     *
     * @param dest
     *            目标
     * @param flags
     *            标记
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing content before extra must match the read order in the Parcel constructor;
        // swapping one side would put the JSON text into content.
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, extra);
    }

    /**
     * Required by Parcelable; delegates to the Parcel constructor, which is the path that fills
     * the UID, ID and title fields.
     */
    public static final Parcelable.Creator<RedPocketMessage> CREATOR = new Parcelable.Creator<RedPocketMessage>() {
        @Override
        public RedPocketMessage createFromParcel(Parcel source) {
            L.e("CustomizeMessage createFromParcel ");
            return new RedPocketMessage(source);
        }

        @Override
        public RedPocketMessage[] newArray(int size) {
            return new RedPocketMessage[size];
        }
    };

    /**
     * 描述:构造函数.
     * <p/>
     *
     * @param in
     *            初始化传入的 Parcel
     */
    public RedPocketMessage(Parcel in) {
        L.e("CustomizeMessage in ");
        content = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        // An empty or null extra skips parsing and leaves the three pocket fields null, and a
        // malformed extra also leaves them null after the caught exception. Example: extra
        // {"redPocketMsgUID":"u","redPocketMsgID":"7"} gives UID "u", ID "7" and title "", since
        // optString returns an empty string for a missing key.
        if(!TextUtils.isEmpty(extra)){
            try {
                JSONObject extraObj = new JSONObject(extra);
                redPocketMsgUID = extraObj.optString("redPocketMsgUID");
                redPocketMsgID = extraObj.optString("redPocketMsgID");
                redPocketMsgTitle = extraObj.optString("redPocketMsgTitle");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public String getRedPocketMsgTitle() {
        return redPocketMsgTitle;
    }

    public void setRedPocketMsgTitle(String redPocketMsgTitle) {
        this.redPocketMsgTitle = redPocketMsgTitle;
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

 public String getRedPocketMsgUID() {
     return redPocketMsgUID;
 }

    public void setRedPocketMsgUID(String redPocketMsgUID) {
        this.redPocketMsgUID = redPocketMsgUID;
    }

    public String getRedPocketMsgID() {
        return redPocketMsgID;
    }

    public void setRedPocketMsgID(String redPocketMsgID) {
        this.redPocketMsgID = redPocketMsgID;
    }
}
