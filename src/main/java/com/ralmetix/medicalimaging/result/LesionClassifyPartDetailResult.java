/*
 * Provides one shared instance that posts a byte payload to the disease/disease endpoint with the
 * inherited mlApi. Responses go to HttpOK, which only defers to the superclass.
 */
package com.ralmetix.medicalimaging.result;

import android.content.Context;

import com.ralmetix.medicalimaging.internet.model.MLModelCallBack_Object;
import com.ralmetix.medicalimaging.utils.ConstantsNew;

import org.apache.http.Header;

public class LesionClassifyPartDetailResult extends MLModelCallBack_Object{

/**
 * Stays null until getInstance first runs, and after that holds the only instance.
 */
private static LesionClassifyPartDetailResult result = null;
	
	private Context context;
	
	private LesionClassifyPartDetailResult(Context context) {
		super(context);
		this.context = context;
	}

	public static LesionClassifyPartDetailResult getInstance(Context context) {
		if (result == null) {
			result = new LesionClassifyPartDetailResult(context);
		}
		return result;
	}
	
	/**
	 * Builds the URL from the stored Context and the request bytes before posting. Any exception
	 * is printed and not rethrown.
	 */
	public void getLessionClassifyPartDetail(byte[] requestParam) {
		try {
			mlApi.makeUrl(context, ConstantsNew.getUrl("disease/disease"), requestParam);
			mlApi.Post();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Forwards to the superclass, which does all response handling.
	 */
	@Override
	public void HttpOK(int statusCode, Header[] headers, byte[] responseBody) {
		super.HttpOK(statusCode, headers, responseBody);
	}
}
