/*
 * Holds one school name, read-only; nothing here sets it.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

public class SchoolBean implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
