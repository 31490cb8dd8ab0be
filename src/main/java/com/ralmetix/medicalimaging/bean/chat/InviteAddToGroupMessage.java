/*
 * Defines a chat message that invites the receiver into a group, carrying the group id, name and
 * icon plus the inviter's name. obtain packs these four values into a JSON string stored in extra
 * and sets content to a fixed invitation label. encode turns content and extra into a UTF-8 JSON
 * payload, and the byte-array constructor reads those two keys back. writeToParcel writes content
 * then extra, and the Parcel constructor reads them in that order and unpacks extra into the typed
 * fields that InviteAddToGroupMessageItemProvider displays.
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

@MessageTag(value = "RCD:QYIMInviteAddToGroupMessage", flag = 3)
public class InviteAddToGroupMessage extends MessageContent {

    private String content;
    /**
     * Nested JSON string with keys groupCardGID, groupCardGName, groupCardGIcon and fromPeople;
     * the typed fields are derived from it only when unparcelling.
     */
    protected String extra;// 额外字段
    private String groupCardGID;//群聊id
    private String groupCardGName;//群聊name
    private String groupCardGIcon;//群聊icon
    /**
     * Filled from the "fromPeople" key of extra; the key name differs from the field name, so both
     * obtain and the Parcel constructor must keep using "fromPeople".
     */
    private String mFromPeople;//邀请人的name

    protected InviteAddToGroupMessage() {
    }

    /**
     * createFromParcel delegates to the Parcel constructor, so each rebuilt instance gets its
     * typed fields unpacked from extra.
     */
    public static final Parcelable.Creator<InviteAddToGroupMessage> CREATOR = new Parcelable.Creator<InviteAddToGroupMessage>() {

        @Override
        public InviteAddToGroupMessage createFromParcel(Parcel source) {
            L.e("ShortVideoMessage createFromParcel ");
            return new InviteAddToGroupMessage(source);
        }

        @Override
        public InviteAddToGroupMessage[] newArray(int size) {
            return new InviteAddToGroupMessage[size];
        }
    };

    /**
     * Builds an outgoing invitation. For example, obtain("g1", "Team", "i.png", "Ann") gives an
     * extra string with those four values under their keys and content set to the fixed invitation
     * label. The typed fields of the returned object are not set.
     */
    public static InviteAddToGroupMessage obtain(String groupCardGID, String groupCardGName, String groupCardGIcon, String fromPeople) {
        InviteAddToGroupMessage customizeMessage = new InviteAddToGroupMessage();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("groupCardGID", groupCardGID);
            jsonObj.put("groupCardGName", groupCardGName);
            jsonObj.put("groupCardGIcon", groupCardGIcon);
            jsonObj.put("fromPeople", fromPeople);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        customizeMessage.setContent("邀请加入群聊");
        L.e("setExtra " + jsonObj.toString());
        customizeMessage.setExtra(jsonObj.toString());
        return customizeMessage;
    }

    //通过byte[] data，即 encode()编码时生成的字节流进行解析和赋值
    public InviteAddToGroupMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            // Only content and extra are restored, matching encode's two keys; a parse error is
            // swallowed and leaves both null.
            JSONObject jsonObj = new JSONObject(jsonStr);
            setContent(jsonObj.optString("content"));
            // A payload without an extra key leaves extra null.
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
            // The group and inviter data reach the receiver only inside the extra string, not as
            // keys of their own.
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
        // Must stay in the same order that the Parcel constructor reads: content, then extra.
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, extra);
    }

    /**
     * 反序列化。读到外部提供的parcel
     */
    public InviteAddToGroupMessage(Parcel in) {
        L.e("GroupCardMessage in ");
        setContent(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        // Skips unpacking for a null or empty extra. optString does not throw on a missing key, so
        // only malformed JSON reaches the catch and leaves the typed fields unset.
        if (!TextUtils.isEmpty(extra)){
            JSONObject extraObj = null;
            try {
                extraObj = new JSONObject(extra);
                setGroupCardGID(extraObj.optString("groupCardGID"));
                setGroupCardGName(extraObj.optString("groupCardGName"));
                setGroupCardGIcon(extraObj.optString("groupCardGIcon"));
                setFromPeople(extraObj.optString("fromPeople"));//邀请人的name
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

    public String getGroupCardGID() {
        return groupCardGID;
    }

    public void setGroupCardGID(String groupCardGID) {
        this.groupCardGID = groupCardGID;
    }

    public String getGroupCardGName() {
        return groupCardGName;
    }

    public void setGroupCardGName(String groupCardGName) {
        this.groupCardGName = groupCardGName;
    }

    public String getGroupCardGIcon() {
        return groupCardGIcon;
    }

    public void setGroupCardGIcon(String groupCardGIcon) {
        this.groupCardGIcon = groupCardGIcon;
    }

    public String getFromPeople() {
        return mFromPeople;
    }

    public void setFromPeople(String fromPeople) {
        this.mFromPeople = fromPeople;
    }
}
