/*
 * Describes one book category: its type_name and an item_list of subcategories, each an
 * ItemListBean with a btid and its own type_name.
 */
package com.ralmetix.medicalimaging.bean.bookmarket;

import java.io.Serializable;
import java.util.List;

public class BookCategory implements Serializable {
    private String type_name;
    private List<ItemListBean> item_list;

    public String getType_name() {
        return type_name;
    }

    public List<ItemListBean> getItem_list() {
        return item_list;
    }

    /**
     * Each entry pairs a btid with a display name; neither field has a setter.
     */
    public static class ItemListBean implements Serializable {
        private String btid;
        private String type_name;

        public String getBtid() {
            return btid;
        }

        public String getType_name() {
            return type_name;
        }
    }
}
