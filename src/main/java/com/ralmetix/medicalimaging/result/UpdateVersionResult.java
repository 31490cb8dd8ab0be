/*
 * Holds one lazily created instance that posts request bytes to the softupgrade/android_update
 * endpoint with the inherited mlApi. Reply handling is left to the superclass.
 */
package com.ralmetix.medicalimaging.result;

import android.content.Context;

import com.ralmetix.medicalimaging.internet.model.MLModelCallBack_Object;
import com.ralmetix.medicalimaging.utils.ConstantsNew;

import org.apache.http.Header;

public class UpdateVersionResult extends MLModelCallBack_Object{

	private static UpdateVersionResult result = null;
	
	private Context context;
	
	private UpdateVersionResult(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The Context from the first call is kept, and later ones are ignored.
	 */
	public static UpdateVersionResult getInstance(Context context) {
		if (result == null) {
			result = new UpdateVersionResult(context);
		}
		return result;
	}
	
	/**
	 * Any exception while building or posting the request is printed, and the caller is not told.
	 */
	public void getVersionMsg(byte[] requestParam) {
		try {
			mlApi.makeUrl(context, ConstantsNew.getUrl("softupgrade/android_update"), requestParam);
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
