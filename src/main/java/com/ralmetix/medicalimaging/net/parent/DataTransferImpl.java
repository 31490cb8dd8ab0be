/*
 * Combines Volley's success and error callbacks for a string response in one object. The
 * constructor keeps the context, a target Class and an OnResponseListener in fields, and both
 * callback methods have empty bodies.
 */
package com.ralmetix.medicalimaging.net.parent;

import android.content.Context;

import com.core.android.volley.Response;
import com.core.android.volley.VolleyError;
import com.ralmetix.medicalimaging.utils.DataTransfer;

public class DataTransferImpl implements Response.Listener<String>, Response.ErrorListener {
    private Class<?> clazz;
    private Context mContext;
    private DataTransfer mDataTransfer;
    private OnResponseListener mOnResponseListener;

    public DataTransferImpl(Context context, Class<?> clazz, String baseUrl,
                            RequestVo requestVo, OnResponseListener onResponseListener) {
        this.clazz = clazz;
        mContext = context;
        mOnResponseListener = onResponseListener;
    }

    @Override
    public void onResponse(String response) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
