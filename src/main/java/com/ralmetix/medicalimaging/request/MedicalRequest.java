/*
 * Volley request that sends an optional text body, fills a caller-supplied BaseParser with the
 * reply and gives that parser to an ICallBack. The GET constructor caches replies and sends no
 * body; the POST constructors keep a body, which getBody runs through DataUtils.compressData and
 * DataUtils.ecrypt before sending. parseNetworkResponse parses into the same parser instance it
 * later delivers, and on error the callback receives that parser too, so success and failure both
 * reach onRespose with the same object.
 */
package com.ralmetix.medicalimaging.request;

import com.core.android.volley.NetworkResponse;
import com.core.android.volley.ParseError;
import com.core.android.volley.Request;
import com.core.android.volley.Response;
import com.core.android.volley.VolleyError;
import com.core.android.volley.VolleyLog;
import com.core.android.volley.toolbox.HttpHeaderParser;
import com.ralmetix.medicalimaging.utils.CommonUtil;
import com.ralmetix.medicalimaging.utils.DataUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MedicalRequest<T> extends Request<BaseParser<T>> {

	private Map<String, String> headers;
	/** Charset for request. */
	protected final String PROTOCOL_CHARSET = "utf-8";
	private final String mRequestBody;
	private final Response.Listener<BaseParser<T>> mListener;
	private BaseParser<T> parser;

	public MedicalRequest(String url, final BaseParser parser,
			final ICallBack callBack) {
		super(
				com.core.android.volley.Request.Method.GET,
				url,
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUtil.httpErrorTips(
								error, url);
						// Failure still reports back, handing over the parser as its last parse
						// left it; nothing is called if parser or callback is null.
						if (parser != null && callBack != null)
							callBack.onRespose(parser);
					}
				});
		mListener = new Response.Listener<BaseParser<T>>() {

			@Override
			public void onResponse(BaseParser<T> response) {
				if (parser != null && callBack != null)
					callBack.onRespose(response);
			}
		};
		this.parser = parser;
		mRequestBody = null;
        // GET replies may be stored in and served from the Volley cache.
        setShouldCache(true);
	}
	

	public MedicalRequest(String url, final String body, final BaseParser parser,
			final ICallBack callBack) {
		super(
				com.core.android.volley.Request.Method.POST,
				url,
				true,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUtil.httpErrorTips(
								error, url);
						if (parser != null && callBack != null)
							callBack.onRespose(parser);
					}
				});
		mListener = new Response.Listener<BaseParser<T>>() {
			@Override
			public void onResponse(BaseParser<T> response) {
				if (parser != null && callBack != null)
					callBack.onRespose(response);
			}
		};
		this.parser = parser;
		mRequestBody = body;
        setShouldCache(false);
	}

	public MedicalRequest(String url, final String body, final BaseParser parser,
						  final ICallBack callBack,boolean shouldCache) {
		super(
				com.core.android.volley.Request.Method.POST,
				url,
				true,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUtil.httpErrorTips(
								error, url);
						if (parser != null && callBack != null)
							callBack.onRespose(parser);
					}
				});
		mListener = new Response.Listener<BaseParser<T>>() {
			@Override
			public void onResponse(BaseParser<T> response) {
				if (parser != null && callBack != null)
					callBack.onRespose(response);
			}
		};
		this.parser = parser;
		mRequestBody = body;
		setShouldCache(shouldCache);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Response<BaseParser<T>> parseNetworkResponse(
			NetworkResponse response) {
		Response<BaseParser<T>> xResponse = null;
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// parser must not be null here, although the listeners tolerate null; parse swallows
			// JSON errors, so bad JSON still yields a success carrying a non-success code.
			parser.parse(jsonString);
			// notModified is true when the reply came from a 304 revalidation of cached data.
			parser.setCache(response.notModified);
			// when need both cache and response，set the below
			xResponse = (Response<BaseParser<T>>) Response.success(parser,
					HttpHeaderParser.parseCacheHeaders(response)
			);
			// Keeps the raw reply bytes in the cache entry so a later cache hit parses the
			// original body again.
			if (xResponse.cacheEntry != null)
				xResponse.cacheEntry.data = response.data;
		} catch (IOException e) {
			xResponse=Response.error(new ParseError(e));
		}
		return xResponse;
	}

	@Override
	protected void deliverResponse(BaseParser<T> response) {
		mListener.onResponse(response);
	}
	
	
	@Override
	public void deliverError(VolleyError error) {
		super.deliverError(error);
	}

	/**
	 * The legacy post-body methods delegate to the current ones so both code paths send the same
	 * bytes and type.
	 */
	@Override
	public String getPostBodyContentType() {
		return getBodyContentType();
	}

	@Override
	public byte[] getPostBody() {
		return getBody();
	}
	
	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset="
				+ getParamsEncoding();
	}

	@Override
	public Map<String, String> getHeaders() {
		HashMap<String, String> headers = new HashMap<String, String>();
		// A fresh map holding only this Content-Type is built on each call.
		headers.put("Content-Type", "application/json; charset=" + PROTOCOL_CHARSET);
		return headers;
	}
	@Override
	public byte[] getBody() {
		byte[] body = null;
		try {
			// The GET constructor leaves mRequestBody null, so GET requests send no body.
			if (mRequestBody != null) {
				body = getRequestData(mRequestBody);
			}
		} catch (Exception uee) {
			VolleyLog.wtf(
					"Unsupported Encoding while trying to get the bytes of %s using %s",
					mRequestBody, PROTOCOL_CHARSET);
		}
		return body;
	}
	
	public byte[] getRequestData(String mRequestBody) {
		byte[] request = null;
		try {
			// The body's UTF-8 bytes go through DataUtils.compressData and then DataUtils.ecrypt;
			// any exception on the way yields null, which getBody returns as if there were no
			// body.
			byte[] byte_result = DataUtils.compressData(mRequestBody
					.getBytes("utf-8"));
			request = DataUtils.ecrypt(byte_result);
		} catch (Exception e) {

		}
		return request;
	}
}
