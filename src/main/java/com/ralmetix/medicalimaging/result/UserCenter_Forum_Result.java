/*
 * Gives one shared instance that posts request bytes to whatever URL the caller names. One object
 * can therefore serve any endpoint, and HttpOK leaves replies to the superclass.
 */
package com.ralmetix.medicalimaging.result;

import android.content.Context;

import com.ralmetix.medicalimaging.internet.model.MLModelCallBack_Object;

import org.apache.http.Header;

public class UserCenter_Forum_Result extends MLModelCallBack_Object {
	private static UserCenter_Forum_Result result = null;

	private Context context;

	private UserCenter_Forum_Result(Context context) {
		super(context);
		this.context = context;
	}

	public static UserCenter_Forum_Result getInstance(Context context) {
		if (result == null) {
			result = new UserCenter_Forum_Result(context);
		}
		return result;
	}

	/**
	 * requestURL goes to makeUrl unchanged. If building or posting fails, the error is printed and
	 * swallowed.
	 */
	public void doRequest(byte[] requestParam, String requestURL) {
		try {
			mlApi.makeUrl(context, requestURL, requestParam);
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
