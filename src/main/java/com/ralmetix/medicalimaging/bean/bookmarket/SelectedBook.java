/*
 * Holds an item_id, item_type and item_num triple with value equality. Two instances are equal
 * when each field is equal or both are null, and hashCode mixes the same three fields, so
 * instances can serve as set members and map keys.
 */
package com.ralmetix.medicalimaging.bean.bookmarket;

import java.io.Serializable;

public class SelectedBook implements Serializable {
    private String item_id;
    private String item_type;
    private String item_num;

    public SelectedBook() {
    }

    public String getItem_id() {
        return this.item_id;
    }

    /**
     * These setters change fields that equals and hashCode read, so changing an instance while it
     * sits in a hash set or map leaves it unfindable there.
     */
    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getItem_type() {
        return this.item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getItem_num() {
        return this.item_num;
    }

    public void setItem_num(String item_num) {
        this.item_num = item_num;
    }

    /**
     * getClass is compared instead of using instanceof, so a subclass instance never equals a
     * SelectedBook.
     */
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o != null && this.getClass() == o.getClass()) {
            SelectedBook that = (SelectedBook)o;
            if(this.item_id != null) {
                if(!this.item_id.equals(that.item_id)) {
                    return false;
                }
            } else if(that.item_id != null) {
                return false;
            }

            if(this.item_type != null) {
                if(!this.item_type.equals(that.item_type)) {
                    return false;
                }
            } else if(that.item_type != null) {
                return false;
            }

            if(this.item_num != null) {
                return this.item_num.equals(that.item_num);
            } else {
                return that.item_num == null;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Computes 31*(31*h(item_id)+h(item_type))+h(item_num), with null as 0 and int overflow
        // wrapping; for "1", "2", "3" that is 961*49+31*50+51 = 48690.
        int result = this.item_id != null?this.item_id.hashCode():0;
        result = 31 * result + (this.item_type != null?this.item_type.hashCode():0);
        result = 31 * result + (this.item_num != null?this.item_num.hashCode():0);
        return result;
    }
}
