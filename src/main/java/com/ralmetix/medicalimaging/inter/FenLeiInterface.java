/*
 * Single-method callback delivering a FenLeiResponse to its implementer through onRespose.
 */
package com.ralmetix.medicalimaging.inter;

import com.ralmetix.medicalimaging.bean.FenLeiResponse;

public interface FenLeiInterface {
    public void onRespose(FenLeiResponse response);
}
