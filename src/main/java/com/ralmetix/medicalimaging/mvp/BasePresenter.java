package com.ralmetix.medicalimaging.mvp;

/**
 * 类名称：BasePresenter
 * 类描述：用于实现应用程序的业务逻辑
 */
public interface BasePresenter {
}
