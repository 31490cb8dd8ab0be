/*
 * Holds one shared request object that sends a byte payload to the disease/partlist endpoint via
 * the inherited mlApi. HttpOK passes replies straight to the superclass.
 */
package com.ralmetix.medicalimaging.result;

import android.content.Context;

import com.ralmetix.medicalimaging.internet.model.MLModelCallBack_Object;
import com.ralmetix.medicalimaging.utils.ConstantsNew;

import org.apache.http.Header;

public class LesionClassifyResult extends MLModelCallBack_Object{

	private static LesionClassifyResult result = null;
	
	private Context context;
	
	private LesionClassifyResult(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Any Context given after the first call is ignored because the cached instance is returned as
	 * is.
	 */
	public static LesionClassifyResult getInstance(Context context) {
		if (result == null) {
			result = new LesionClassifyResult(context);
		}
		return result;
	}
	
	/**
	 * Exceptions from building or posting the request are printed and dropped, so callers cannot
	 * detect failure here.
	 */
	public void getLessionClassify(byte[] requestParam) {
		try {
			mlApi.makeUrl(context, ConstantsNew.getUrl("disease/partlist"), requestParam);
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
