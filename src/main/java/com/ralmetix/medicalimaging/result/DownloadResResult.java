/*
 * Keeps one lazily created instance that sends a caller-built byte payload to the package/download
 * endpoint through the inherited mlApi. Replies reach HttpOK, which leaves them to the superclass.
 */
package com.ralmetix.medicalimaging.result;

import android.content.Context;

import com.ralmetix.medicalimaging.internet.model.MLModelCallBack_Object;
import com.ralmetix.medicalimaging.utils.ConstantsNew;

import org.apache.http.Header;

public class DownloadResResult extends MLModelCallBack_Object{

private static DownloadResResult result = null;
	
	private Context context;
	
	private DownloadResResult(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The Context from the first call is kept for good, and contexts passed on later calls are
	 * ignored.
	 */
	public static DownloadResResult getInstance(Context context) {
		if (result == null) {
			result = new DownloadResResult(context);
		}
		return result;
	}
	
	/**
	 * Any exception from building the URL or posting is printed and swallowed, so the caller gets
	 * no sign of failure.
	 */
	public void downloadRes(byte[] requestParam) {
		try {
			mlApi.makeUrl(context, ConstantsNew.getUrl("package/download"), requestParam);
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
