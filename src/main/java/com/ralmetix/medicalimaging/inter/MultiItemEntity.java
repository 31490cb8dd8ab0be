package com.ralmetix.medicalimaging.inter;

/**
 * A parent class that needs to distinguish between multiple items
 * 具备多种类型的（adpaer）需要实现的接口
 */

public interface MultiItemEntity {
    /**
     * Returns the value that tells a multi-type adapter which kind this item is.
     */
    int getItemType();
}
