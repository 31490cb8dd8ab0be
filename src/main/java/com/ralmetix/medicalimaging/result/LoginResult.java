/*
 * Lazily creates one instance that posts the given bytes to the imaging/interface_test/test.php
 * path, the same path ReportSubmitResult uses. Replies are handled by the superclass.
 */
package com.ralmetix.medicalimaging.result;

import android.content.Context;

import com.ralmetix.medicalimaging.internet.model.MLModelCallBack_Object;
import com.ralmetix.medicalimaging.utils.ConstantsNew;

import org.apache.http.Header;

public class LoginResult extends MLModelCallBack_Object{

	private static LoginResult result = null;
	
	private Context context;
	
	private LoginResult(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The first caller's Context is kept and used for every later login request.
	 */
	public static LoginResult getInstance(Context context) {
		if (result == null) {
			result = new LoginResult(context);
		}
		return result;
	}
	
	/**
	 * Errors while building or posting are printed, not thrown.
	 */
	public void login(byte[] requestParam) {
		try {
			mlApi.makeUrl(context, ConstantsNew.getUrl("imaging/interface_test/test.php"), requestParam);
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
