package com.ralmetix.medicalimaging.model;

/**
 * One row of a pinned-header list: the item it shows, its row type (the adapters use 1 for a
 * header, 2 for an item, 3 for a footer) and the header text.
 */
public class PinnedHeaderEntity<T> {

    private final T data;
    private final int itemType;
    private final String pinnedHeaderName;

    public PinnedHeaderEntity(T data, int itemType, String pinnedHeaderName) {
        this.data = data;
        this.itemType = itemType;
        this.pinnedHeaderName = pinnedHeaderName;
    }

    public T getData() {
        return data;
    }

    public int getItemType() {
        return itemType;
    }

    public String getPinnedHeaderName() {
        return pinnedHeaderName;
    }
}
