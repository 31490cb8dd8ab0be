/*
 * Sends one POST or GET to ConstantsNew.BASE_URL plus a command. The JSON body is compressed and
 * passed through DataUtils.ecrypt, and the reply is undone in reverse order before a BaseParser
 * reads it. Results reach the caller through an ICallBack or a RequestFuture, chosen by the
 * constructor. The one parser instance is filled on success and handed back on failure, so every
 * outcome of a request reports through that object.
 */
package com.ralmetix.medicalimaging.request.manager;

import com.core.android.volley.NetworkResponse;
import com.core.android.volley.ParseError;
import com.core.android.volley.Request;
import com.core.android.volley.Response;
import com.core.android.volley.VolleyError;
import com.core.android.volley.VolleyLog;
import com.core.android.volley.toolbox.HttpHeaderParser;
import com.core.android.volley.toolbox.RequestFuture;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.utils.CommonUtil;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DataUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.zip.DataFormatException;

import org.json.JSONObject;

/**
 * 请求类,对请求数据压缩加密,对返回数据解密解压
 */
public class SimpleRequest<T> extends Request<BaseParser<T>> {

    /**
     * Filled in place by parseNetworkResponse and returned as the success value; it must be
     * non-null there, because parse is called on it without a check.
     */
    private BaseParser<T> parser;

    private final Response.Listener<BaseParser<T>> mListener;

    /** Charset for request. */
    protected final String PROTOCOL_CHARSET = "utf-8";

    /** Body for request. */
    private final String mRequestBody;


    private Map<String,String> headers;

    /**
     * GET 请求构造函数
     */
    public SimpleRequest(String command, BaseParser parser, final ICallBack iCallBack){
        // GET has no body, so getBody returns null. On failure the callback still fires, with the
        // parser as passed in and never parsed, so the callback runs on both success and failure
        // and gets the same object.
        super(Method.GET, ConstantsNew.BASE_URL+command,new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if(parser != null && iCallBack != null){
                    iCallBack.onRespose(parser);
                }
            }
        });
        // Both listeners check the captured constructor arguments, not the field, and stay silent
        // when either the parser or the callback is null.
        mListener = new Response.Listener<BaseParser<T>>(){
            @Override
            public void onResponse(BaseParser<T> response) {
                if(parser != null && iCallBack != null){
                    iCallBack.onRespose(response);
                }
            }
        };
        this.parser = parser;
        this.mRequestBody = null;
        setShouldCache(false);
    }

    /**
     * 同步请求构造函数
     */
    public SimpleRequest(String command,JSONObject jsonObject, BaseParser parser, RequestFuture<BaseParser<T>> futureSuc){
        // The future serves as both the error and the success listener, so a caller blocking on it
        // gets either the filled parser or the error; no ICallBack is involved.
        super(Method.POST, ConstantsNew.BASE_URL+command,futureSuc);
        mListener = futureSuc;
        this.parser = parser;
        mRequestBody = HttpParams.getRequestJsonString(command, jsonObject);
        setShouldCache(false);
    }

    /**
     * POST 请求构造函数
     */
    public SimpleRequest(final String command,JSONObject jsonObject, BaseParser parser, final ICallBack iCallBack){
        super(Method.POST, ConstantsNew.BASE_URL+command,new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Unlike GET, a failure is first passed to CommonUtil.httpErrorTips with the
                // command, and then the callback gets the unparsed parser.
                CommonUtil.httpErrorTips(arg0, command);
                if(parser != null && iCallBack != null){
                    iCallBack.onRespose(parser);
                }
            }
        });
        mListener = new Response.Listener<BaseParser<T>>(){
            @Override
            public void onResponse(BaseParser<T> response) {
                if(parser != null && iCallBack != null){
                    iCallBack.onRespose(response);
                }
            }
        };
        this.parser = parser;
        mRequestBody = HttpParams.getRequestJsonString(command, jsonObject);
        setShouldCache(false);
    }

    /**
     * POST 请求构造函数,可指定是否缓存
     */
    public SimpleRequest(final String command,JSONObject jsonObject, BaseParser parser, final ICallBack iCallBack, boolean cachetime){
        // Same as the plain POST constructor, except that cachetime decides whether the response
        // may be cached; every other constructor turns caching off.
        super(Method.POST, ConstantsNew.BASE_URL+command,new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                CommonUtil.httpErrorTips(arg0, command);
                if(parser != null && iCallBack != null){
                    iCallBack.onRespose(parser);
                }
            }
        });
        mListener = new Response.Listener<BaseParser<T>>(){
            @Override
            public void onResponse(BaseParser<T> response) {
                if(parser != null && iCallBack != null){
                    iCallBack.onRespose(response);
                }
            }
        };
        this.parser = parser;
        mRequestBody = HttpParams.getRequestJsonString(command, jsonObject);
        setShouldCache(cachetime);
    }

    @Override
    protected Response<BaseParser<T>> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            // 解密
            byte[] decrypt = DataUtils.decrypt(response.data);
            // 解压
            byte[] decompress = DataUtils.decompressData(decrypt);
            // The charset comes from the response headers, not from the UTF-8 used to encode the
            // request body.
            String jsonStr = new String(decompress, HttpHeaderParser.parseCharset(response.headers));
            parser.parse(jsonStr);
            result = Response.success(parser, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Decoding and decompression failures all become a ParseError, which goes to the error
            // listener; other exception types are not caught here.
            result = Response.error(new ParseError(e));
        } catch (DataFormatException e) {
            result = Response.error(new ParseError(e));
        } catch (IOException e){
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(BaseParser response) {
        // Runs whichever success listener the constructor set: the ICallBack wrapper or the
        // RequestFuture.
        mListener.onResponse(response);
    }

    public String getPostBodyContentType() {
        return getBodyContentType();
    }
    public byte[] getPostBody() {
        return getBody();
    }

    public String getBodyContentType()
    {
        return "application/x-www-form-urlencoded; charset="
                + getParamsEncoding();
    }

    /**
     * Returns null for GET, which has no body, and also when encoding fails, because
     * getRequestData swallows its own exceptions and returns null.
     */
    public byte[] getBody()
    {
        byte[] body = null;
        try
        {
            if(mRequestBody != null) {
                body = getRequestData(mRequestBody);
            }
        }
        catch (Exception uee)
        {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, PROTOCOL_CHARSET);
        }
        return body;
    }

    /**
     * Turns the string into UTF-8 bytes, compresses them, then passes them to DataUtils.ecrypt.
     * Any exception leaves the result null.
     */
    public byte[] getRequestData(String mRequestBody){
        byte[] requestByte = null;
        try {
            // 压缩
            byte[] compressData = DataUtils.compressData(mRequestBody.getBytes("utf-8"));
            // 加密
            requestByte = DataUtils.ecrypt(compressData);
        } catch (Exception e) {

        }
        return requestByte;
    }

}
