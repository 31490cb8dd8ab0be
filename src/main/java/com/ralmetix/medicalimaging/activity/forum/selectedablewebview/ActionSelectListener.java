/*
 * Single-method callback interface that receives two strings, named text and textReplacer.
 */
package com.ralmetix.medicalimaging.activity.forum.selectedablewebview;

public interface ActionSelectListener {
    public void onClick(String text, String textReplacer);
}
