/*
 * Defines a profile-card chat message for the Rong IM library, sent as UTF-8 JSON with "content"
 * and "extra" keys. The extra value is JSON text holding head_icon, user_id, user_desc and a
 * custom_type of "4". obtain fills extra, sets content to user_desc and also sets the three
 * profile fields directly, so a new message can be drawn at once. encode and the byte-array
 * constructor move only content and extra, while the Parcel constructor also parses extra back
 * into the profile fields.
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
 * The value string names this type on the wire; the receiving side must register a class with the
 * same string.
 */
@MessageTag(flag = 3, value = "RCD:QYImProfileCustomMessaage")
public class ProfileMessage extends MessageContent {
	protected ProfileMessage() {

	}

	/**
	 * org.json drops null arguments from the extra JSON, while the direct field setters below keep
	 * them as null.
	 */
	public static ProfileMessage obtain(String user_id, String head_icon, String user_desc) {
		ProfileMessage customizeMessage = new ProfileMessage();

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("head_icon", head_icon);
			jsonObj.put("user_id", user_id);
			jsonObj.put("user_desc", user_desc);
			// Stored as the string "4", not as a number.
			jsonObj.put("custom_type", "4");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		customizeMessage.setContent(user_desc);
		L.e("setExtra " + jsonObj.toString());
		customizeMessage.setExtra(jsonObj.toString());
		// Setting these fields here lets getHead_icon work on a freshly built message without a
		// Parcel round trip.
		customizeMessage.setHead_icon(head_icon);
		customizeMessage.setUser_id(user_id);
		customizeMessage.setUser_desc(user_desc);
		return customizeMessage;
	}
	/**
	 * Only content and extra are restored from bytes. head_icon, user_id and user_desc stay null,
	 * so the item provider shows its default icon for such a message.
	 */
	public ProfileMessage(byte[] data) {
		L.e("CustomizeMessage 构造方 ");
		String jsonStr = null;

		try {
			jsonStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			content = jsonObj.optString("content");
			if (jsonObj.has("extra")) {
				extra = jsonObj.optString("extra");
			}
		} catch (JSONException e) {
		}

	}

	/**
	 * A null content or extra is left out of the JSON. The null return is unreachable, because
	 * UTF-8 is always available.
	 */
	@Override
	public byte[] encode() {
		L.e("CustomizeMessage encode ");
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("content", content);
			jsonObj.put("extra", extra);
		} catch (JSONException e) {
		}

		try {
			return jsonObj.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes only content and extra, in the order the Parcel constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, content);
		ParcelUtils.writeToParcel(dest, extra);
	}

	public static final Parcelable.Creator<ProfileMessage> CREATOR = new Parcelable.Creator<ProfileMessage>() {

		@Override
		public ProfileMessage createFromParcel(Parcel source) {
			L.e("CustomizeMessage createFromParcel ");
			return new ProfileMessage(source);
		}

		@Override
		public ProfileMessage[] newArray(int size) {
			return new ProfileMessage[size];
		}
	};

	/**
	 * Rebuilds content and extra, then parses extra for the profile fields. Absent keys give empty
	 * strings, and an empty or malformed extra leaves the fields null.
	 */
	public ProfileMessage(Parcel in) {
		L.e("CustomizeMessage in ");
		content = ParcelUtils.readFromParcel(in);
		extra = ParcelUtils.readFromParcel(in);

		if (!TextUtils.isEmpty(extra)) {
			try {
				JSONObject extraObj = new JSONObject(extra);
				head_icon = extraObj.optString("head_icon");
				user_id = extraObj.optString("user_id");
				user_desc = extraObj.optString("user_desc");
				custome_type = extraObj.optInt("custome_type");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private String content;

	protected String extra;

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getHead_icon() {
		return head_icon;
	}

	public void setHead_icon(String head_icon) {
		this.head_icon = head_icon;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_desc() {
		return user_desc;
	}

	public void setUser_desc(String user_desc) {
		this.user_desc = user_desc;
	}

	private String head_icon;
	private String user_id;
	private String user_desc;
	private int custome_type;
}
