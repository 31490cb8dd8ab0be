/*
 * Defines a custom chat message for the Rong IM library. It is sent as UTF-8 JSON with the keys
 * "content" and "extra", where "extra" is itself JSON text holding custom_type, post_first_image,
 * msgContentId and messageContent. obtain builds a message to send and encode turns it into bytes.
 * The byte-array constructor restores only content and extra, while the Parcel constructor also
 * parses extra into the four detail fields. Those detail getters therefore return null on an
 * object made by obtain or from bytes until a setter fills them.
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
 * The value string is the type name the IM library writes with each message; a receiver needs a
 * class tagged with the same string to decode it with this class.
 */
@MessageTag(flag = 3, value = "RCD:QYImVideoMessage")
public class LiveVideoMessage extends MessageContent {
	protected LiveVideoMessage() {

	}

	/**
	 * Each argument goes into the extra JSON under its key, with messageId stored as
	 * "msgContentId". A null argument leaves its key out, since org.json drops null values.
	 * messageContent is also set as content, so it travels twice.
	 */
	public static LiveVideoMessage obtain(String custom_type, String post_first_image, String messageId, String messageContent) {
		LiveVideoMessage customizeMessage = new LiveVideoMessage();

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("custom_type", custom_type);
			jsonObj.put("post_first_image", post_first_image);
			jsonObj.put("msgContentId", messageId);
			jsonObj.put("messageContent", messageContent);
		} catch (JSONException e) {
			// If put fails, the keys not yet added are missing, but the partial object is still
			// stored as extra below.
			e.printStackTrace();
		}
		customizeMessage.setContent(messageContent);
		L.e("setExtra " + jsonObj.toString());
		customizeMessage.setExtra(jsonObj.toString());
		return customizeMessage;
	}
	/**
	 * Decodes bytes made by encode. A missing "content" key gives an empty string and a missing
	 * "extra" key leaves extra null. Bytes that are not JSON leave both null, because the
	 * exception is swallowed.
	 */
	public LiveVideoMessage(byte[] data) {
		L.e("CustomizeMessage 构造方 ");
		String jsonStr = null;

		try {
			jsonStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			content = jsonObj.optString("content");
			// The has check keeps extra null rather than an empty string when the key is absent.
			if (jsonObj.has("extra")) {
				extra = jsonObj.optString("extra");
			}
		} catch (JSONException e) {
		}

	}

	/**
	 * Null fields are left out of the JSON. For example, content "Live" with a null extra encodes
	 * as {"content":"Live"}, which decodes back with extra null. The branch that returns null
	 * cannot run, because every Java runtime supports UTF-8.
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
	 * Only content and extra are written, in this order, and the Parcel constructor must read them
	 * in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, content);
		ParcelUtils.writeToParcel(dest, extra);
	}

	public static final Parcelable.Creator<LiveVideoMessage> CREATOR = new Parcelable.Creator<LiveVideoMessage>() {

		@Override
		public LiveVideoMessage createFromParcel(Parcel source) {
			L.e("CustomizeMessage createFromParcel ");
			return new LiveVideoMessage(source);
		}

		@Override
		public LiveVideoMessage[] newArray(int size) {
			return new LiveVideoMessage[size];
		}
	};

	/**
	 * After reading both strings, re-parses extra to fill the detail fields. Missing keys become
	 * empty strings, and an empty or malformed extra leaves the fields null.
	 */
	public LiveVideoMessage(Parcel in) {
		L.e("CustomizeMessage in ");
		content = ParcelUtils.readFromParcel(in);
		extra = ParcelUtils.readFromParcel(in);

		if (!TextUtils.isEmpty(extra)) {
			try {
				JSONObject extraObj = new JSONObject(extra);
				custom_type = extraObj.optString("custom_type");
				post_first_image = extraObj.optString("post_first_image");
				messageId = extraObj.optString("msgContentId");
				messageContent = extraObj.optString("messageContent");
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

	/**
	 * Filled only by the Parcel constructor or the setters, never by obtain or the byte-array
	 * constructor.
	 */
	private String custom_type;
	private String post_first_image;
	private String messageId;
	private String messageContent;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
}
