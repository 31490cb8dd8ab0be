/*
 * Keeps one shared instance that posts report bytes to the imaging/interface_test/test.php path
 * through mlApi, the same path LoginResult posts to. Responses are left to the superclass.
 */
package com.ralmetix.medicalimaging.result;

import android.content.Context;

import com.ralmetix.medicalimaging.internet.model.MLModelCallBack_Object;
import com.ralmetix.medicalimaging.utils.ConstantsNew;

import org.apache.http.Header;

public class ReportSubmitResult extends MLModelCallBack_Object{
	
	private static ReportSubmitResult result = null;
	
	private Context context;
	
	private ReportSubmitResult(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Returns the cached instance, so only the first Context passed is ever used.
	 */
	public static ReportSubmitResult getInstance(Context context) {
		if (result == null) {
			result = new ReportSubmitResult(context);
		}
		return result;
	}
	
	public void reportSubmit(byte[] requestParam) {
		try {
			mlApi.makeUrl(context, ConstantsNew.getUrl("imaging/interface_test/test.php"), requestParam);
			// Writes a fixed text line to standard error before posting. The line is not built
			// from the URL passed to makeUrl.
			System.err.println("请求地址是：http://203.0.113.10/imaging/interface_test/test.php");
			mlApi.Post();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only forwards to the superclass.
	 */
	@Override
	public void HttpOK(int statusCode, Header[] headers, byte[] responseBody) {
		super.HttpOK(statusCode, headers, responseBody);
	}
	
}
