package com.ralmetix.medicalimaging.mvp;

/**
 * 类名称：BaseView
 * 类描述： 维护Activity或者Fragment的生命周期
 * @param <T>
 */
public interface BaseView<T> {
}
