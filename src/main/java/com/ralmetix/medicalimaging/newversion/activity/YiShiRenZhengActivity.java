/*
 * Shows the physician verification layout; it only sets the content view and adds no behaviour of
 * its own.
 */
package com.ralmetix.medicalimaging.newversion.activity;

import android.os.Bundle;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;

/**
 * 医师认证页面
 */
public class YiShiRenZhengActivity extends BaseActivityNew {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yi_shi_ren_zheng);
    }
}
