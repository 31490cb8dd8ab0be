/*
 * Volley request that decodes the reply body to a String with the charset named in its headers and
 * hands it to an optional RequestCallback. Caching is turned off and the error listener is empty,
 * so the callback hears only of successful replies.
 */
package com.ralmetix.medicalimaging.request;

import com.core.android.volley.NetworkResponse;
import com.core.android.volley.Request;
import com.core.android.volley.Response;
import com.core.android.volley.VolleyError;
import com.core.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;

	public class BaseRequest<T> extends Request<T> {
		protected Response.Listener<T> mListener;

		public BaseRequest(int method, String url, final RequestCallback callBack) {
			super(method, url,new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
			mListener =new Response.Listener<T>() {
				@Override
				public void onResponse(T response) {
					if (callBack != null)
						callBack.onResponse(response);
				}
			};
            setShouldCache(false);
		}

		@Override
		protected Response<T> parseNetworkResponse(NetworkResponse response) {
			Response<T> xResponse = null;
			try {
				String strResonse =new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));
                // The decoded String is what deliverResponse passes on, whatever T is declared as.
                xResponse = (Response<T>) Response.success(strResonse,
                        HttpHeaderParser.parseCacheHeaders(response)
                );
			} catch (IOException e) {
				e.printStackTrace();
				// An unsupported charset becomes a VolleyError instead of a reply.
				return Response.error(new VolleyError(e));
			}
			return xResponse;
		}

		@Override
		protected void deliverResponse(T response) {
			mListener.onResponse(response);
		}

		public interface RequestCallback<T> {

			void onResponse(T result);

		}
}
