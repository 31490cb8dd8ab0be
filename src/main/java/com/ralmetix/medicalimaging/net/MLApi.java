package com.ralmetix.medicalimaging.net;

/**
 * The API caller the result models use: posts the body to the URL (MLApi_Internet) and reports
 * each request event to its state listener (MLApi_Params, MLApi_Delegate).
 */
public class MLApi extends MLApi_Params {
}
