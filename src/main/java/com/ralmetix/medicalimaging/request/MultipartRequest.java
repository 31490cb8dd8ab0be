/*
 * Volley POST request whose body is a MultipartEntity that callers fill through getMultiPartEntity
 * before the body is read. The entity supplies the content type and is written to memory in full
 * by getBody; extra headers sit in a map that addHeader fills and getHeaders returns as is. The
 * reply is parsed into the caller's BaseParser, which then goes to the ICallBack, and on error the
 * callback gets that same parser.
 */
package com.ralmetix.medicalimaging.request;

import com.core.android.volley.AuthFailureError;
import com.core.android.volley.NetworkResponse;
import com.core.android.volley.ParseError;
import com.core.android.volley.Request;
import com.core.android.volley.Response;
import com.core.android.volley.VolleyError;
import com.core.android.volley.toolbox.HttpHeaderParser;
import com.ralmetix.medicalimaging.utils.CommonUtil;
import com.ralmetix.medicalimaging.utils.DataUtils;
import com.ralmetix.medicalimaging.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MultipartRequest extends Request<BaseParser> {

    MultipartEntity mMultiPartEntity = new MultipartEntity();

    Map<String, String> mHeaders = new HashMap<String, String>();

    private final Response.Listener<BaseParser> mListener;

    private BaseParser parser;

    public MultipartRequest(String url, final BaseParser parser,
            final ICallBack callBack) {
        super(Method.POST, url, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are reported through CommonUtil.httpErrorTips with the URL first.
                CommonUtil.httpErrorTips(error, url);
                if (parser != null && callBack != null)
                    callBack.onRespose(parser);
            }
        });
        mListener = new Response.Listener<BaseParser>() {
            @Override
            public void onResponse(BaseParser response) {
                if (parser != null && callBack != null)
                    callBack.onRespose(response);
            }
        };

        this.parser = parser;
        setShouldCache(false);
    }

    public MultipartEntity getMultiPartEntity() {
        return mMultiPartEntity;
    }

    @Override
    public String getBodyContentType() {

        // The content type comes from the entity, so it reflects whatever the entity reports when
        // the request is sent.
        return mMultiPartEntity.getContentType().getValue();
    }

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns the same map addHeader fills; with no addHeader calls it is empty.
        return mHeaders;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // If writing fails, the request fails instead of sending a partial body.
            mMultiPartEntity.writeTo(bos);
        } catch (IOException e) {
            L.e("", "IOException writing to ByteArrayOutputStream");
            throw new RuntimeException(e);
        }
        // The whole entity is buffered in memory, so large files cost their full size in heap.
        return bos.toByteArray();
    }

    @Override
    protected Response<BaseParser> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // parser must not be null; JSON errors are absorbed by parse, so only an unsupported
            // charset turns into a ParseError.
            parser.parse(jsonString);
            return Response.success(parser,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(BaseParser response) {
        if (mListener != null)
            mListener.onResponse(response);
    }

    /**
     * 加密
     * 
     * @param bodyBytes
     * @return
     */
    public byte[] getRequestData(byte[] bodyBytes) {
        byte[] request = null;
        try {
            // Passes the bytes to DataUtils.ecrypt and returns null if that throws.
            request = DataUtils.ecrypt(bodyBytes);
        } catch (Exception e) {
        }
        return request;
    }
}
