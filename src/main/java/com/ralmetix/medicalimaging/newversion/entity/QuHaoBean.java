/*
 * Serializable wrapper whose data list holds QuHaoEntity records; getData returns the list itself,
 * or null.
 */
package com.ralmetix.medicalimaging.newversion.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class QuHaoBean implements Serializable {
    private ArrayList<QuHaoEntity> data;

    public ArrayList<QuHaoEntity> getData() {
        return data;
    }
}
