/*
 * A read-only pair of a name and a phone string; neither field has a setter.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

public class Contact implements Serializable {
    private String name;
    private String cellPhoen;

    public String getName() {
        return name;
    }

    public String getCellPhoen() {
        return cellPhoen;
    }
}
