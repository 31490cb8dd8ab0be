/*
 * Wraps a command and its parameter object into one JSON envelope with user, device and app data,
 * then compresses and encrypts it for sending. Subclasses call setCommand and setRequestParam
 * first, then getRequestData, which builds the envelope from those fields at that moment.
 */
package com.ralmetix.medicalimaging.internet.control;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DataUtils;
import com.ralmetix.medicalimaging.utils.DeviceUuidFactory;

/**
 * Base class for control objects.
 * It associates some informaions with http request, like device information, version, product id, etc.
 */
public class MLControlObject_WithBaseData extends MLControlObject {
	/**
	 * Set by subclasses and read only when the envelope is built; both keep their values until
	 * replaced.
	 */
	private String mCommand;
	private JSONObject mRequestInfoJsonObject;

	protected void setCommand(String aCommand) {
		mCommand = aCommand;
	}
	
	protected void setRequestParam(JSONObject aRequestInfoObject) {
		mRequestInfoJsonObject = aRequestInfoObject;
	}
	private JSONObject getBaseJsonObject() {
		JSONObject baseRequestJsonObject = new JSONObject();
		baseRequestJsonObject.put("language","1");
		baseRequestJsonObject.put("ID_type", "1");
		baseRequestJsonObject.put("device", "Android");
		baseRequestJsonObject.put("productId", "3001");
		baseRequestJsonObject.put("IDFA", new DeviceUuidFactory(App.getContext()).getDeviceUuid().toString());
		baseRequestJsonObject.put("version", AppUtils.getVersionName(App.getContext()));
		return baseRequestJsonObject;
	}

	/**
	 * The envelope holds "command", then "request" from putRequestParameters, "user" with uid and
	 * nickname, "device" with imei, idfa, MAC address and platform, and "soft" with product id,
	 * coop id and version.
	 */
	private String getRequestJsonString() {
		JSONObject requestJsonObject = new JSONObject();

		requestJsonObject.put("command", mCommand);
		putRequestParameters(requestJsonObject);
		
		JSONObject userObject = new JSONObject();
		userObject.put("uid", UserData.getUid(App.getContext()));
		userObject.put("nickname", UserData.getNickname(App.getContext()));
		requestJsonObject.put("user", userObject);
		
		JSONObject deviceObject = new JSONObject();
		deviceObject.put("imei", ((TelephonyManager)App.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
		deviceObject.put("idfa", new DeviceUuidFactory(App.getContext()).getDeviceUuid().toString());
		deviceObject.put("macAddress", ConstantsNew.getLocalMacAddressFromWifiInfo(App.getContext()));
		deviceObject.put("platform", "android");
		requestJsonObject.put("device", deviceObject);
		
		JSONObject softObject = new JSONObject();
		softObject.put("productId", "3001");
		softObject.put("coopId", AppUtils.getCoopId(App.getContext()));
		softObject.put("version", AppUtils.getVersionName(App.getContext()));
		requestJsonObject.put("soft", softObject);

		String requestString = requestJsonObject.toString().trim();
		return requestString;
	}
	/**
	 * The UTF-8 bytes are compressed first, then encrypted; any exception from either step is
	 * swallowed and null is returned as the request data.
	 */
	protected byte[] getRequestData() {
		byte[] requestByte = null;
		try {
			byte[] compressedData = DataUtils.compressData(getRequestJsonString().getBytes("UTF-8"));
			requestByte = DataUtils.ecrypt(compressedData);
		} catch (Exception e) {
		}
		return requestByte;
	}
	/**
	 * Protected so a subclass can change how parameters are attached; by default "request" is
	 * added only when a parameter object was set, so an empty object is still sent but null leaves
	 * the key out.
	 */
	protected void putRequestParameters(JSONObject requestJsonObject) {
		if (mRequestInfoJsonObject != null) {
			requestJsonObject.put("request", mRequestInfoJsonObject);
		}
	}
}
