/*
 * Shares one instance that posts a byte payload to an address chosen by the caller, instead of one
 * built with ConstantsNew.getUrl. Replies go through HttpOK to the superclass.
 */
package com.ralmetix.medicalimaging.result;

import android.content.Context;

import com.ralmetix.medicalimaging.internet.model.MLModelCallBack_Object;

import org.apache.http.Header;

public class SysMsgCountResult extends MLModelCallBack_Object{

	private static SysMsgCountResult result = null;
	
	private Context context;
	
	private SysMsgCountResult(Context context) {
		super(context);
		this.context = context;
	}

	public static SysMsgCountResult getInstance(Context context) {
		if (result == null) {
			result = new SysMsgCountResult(context);
		}
		return result;
	}
	
	/**
	 * netSource_Type is passed to makeUrl as it stands, so the caller must supply the complete
	 * address. Exceptions are printed and swallowed.
	 */
	public void getSysMsgCount(byte[] requestParam, String netSource_Type) {
		try {
			mlApi.makeUrl(context, netSource_Type, requestParam);
			mlApi.Post();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void HttpOK(int statusCode, Header[] headers, byte[] responseBody) {
		super.HttpOK(statusCode, headers, responseBody);
	}
	
}
