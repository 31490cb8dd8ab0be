/*
 * Holds one name string with only a getter and no setter.
 */
package com.ralmetix.medicalimaging.bean.chat;

import java.io.Serializable;

public class SubscribeProfess implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
