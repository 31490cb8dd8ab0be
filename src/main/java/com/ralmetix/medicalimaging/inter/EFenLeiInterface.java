/*
 * Single-method callback delivering an ELianTiFenLeiResponse to its implementer through onRespose.
 */
package com.ralmetix.medicalimaging.inter;

import com.ralmetix.medicalimaging.bean.ELianTiFenLeiResponse;

public interface EFenLeiInterface {
    public void onRespose(ELianTiFenLeiResponse response);
}
