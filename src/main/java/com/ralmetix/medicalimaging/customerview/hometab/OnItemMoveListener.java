/*
 * Single callback reporting that an item moved between two positions.
 */
package com.ralmetix.medicalimaging.customerview.hometab;

public interface OnItemMoveListener {
    /**
     * Item从fromPosition移动到toPosition时回调
     */
    void onItemMove(int fromPosition, int toPosition);
}
