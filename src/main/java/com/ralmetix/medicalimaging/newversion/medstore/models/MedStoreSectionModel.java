/*
 * Read-only holder for one store section: a title, an integer type and a list of MedStoreItemModel
 * entries; nothing here assigns the fields, so a new instance gives null and 0.
 */
package com.ralmetix.medicalimaging.newversion.medstore.models;

import java.io.Serializable;
import java.util.List;

public class MedStoreSectionModel implements Serializable {
    private String id;
    private String section_title;
    private int section_type;
    private List<MedStoreItemModel> data_list;

    public String getId() {
        return id;
    }

    public String getSection_title() {
        return section_title;
    }

    public int getSection_type() {
        return section_type;
    }

    public List<MedStoreItemModel> getData_list() {
        return data_list;
    }
}
