/*
 * Callback pair: success delivers a ResponseVo, and failure delivers the VolleyError together with
 * a ResponseVo.
 */
package com.ralmetix.medicalimaging.net.parent;

import com.core.android.volley.VolleyError;

public interface OnResponseListener {
    public void onResponse(ResponseVo responseVo);
    public void onErrorResponse(VolleyError error, ResponseVo responseVo);
}
