/*
 * Holds a single tag_name string, exposed read-only through getTag_name.
 */
package com.ralmetix.medicalimaging.bean.search;

import java.io.Serializable;

public class RelativeKeyWords implements Serializable {
    private String tag_name;

    public String getTag_name() {
        return tag_name;
    }
}
