/*
 * Wraps one lazily built instance that posts request bytes to the disease/lists endpoint through
 * the inherited mlApi. Handling of the reply stays with the superclass through HttpOK.
 */
package com.ralmetix.medicalimaging.result;

import android.content.Context;

import com.ralmetix.medicalimaging.internet.model.MLModelCallBack_Object;
import com.ralmetix.medicalimaging.utils.ConstantsNew;

import org.apache.http.Header;

public class LesionClassifyPartResult extends MLModelCallBack_Object{

private static LesionClassifyPartResult result = null;
	
	private Context context;
	
	private LesionClassifyPartResult(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Only the first call creates the instance, so its Context serves every later request.
	 */
	public static LesionClassifyPartResult getInstance(Context context) {
		if (result == null) {
			result = new LesionClassifyPartResult(context);
		}
		return result;
	}
	
	/**
	 * A failure in makeUrl or Post is printed to the log and swallowed, and nothing reaches the
	 * caller.
	 */
	public void getLessionClassifyPart(byte[] requestParam) {
		try {
			mlApi.makeUrl(context, ConstantsNew.getUrl("disease/lists"), requestParam);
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
