/*
 * Callback through which requests hand back their BaseParser when finished.
 */
package com.ralmetix.medicalimaging.request;

/**
 * 请求回调接口
 *
 */
public interface ICallBack<T extends BaseParser> {
    public void onRespose(T basePaser);
}
