/*
 * Callbacks a dragged item holder gets when picked up and when released.
 */
package com.ralmetix.medicalimaging.customerview.hometab;

public interface OnDragVHListener {
    /**
     * Item被选中时候回调
     */
    void onItemSelected();

    /**
     * 拖拽结束后回调
     */
    void onItemFinish();
}
