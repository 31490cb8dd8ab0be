/*
 * Generic click listener passing the typed item together with its view and position.
 */
package com.ralmetix.medicalimaging.inter;

import android.view.View;

public interface OnItemClickListener<T> {
     void onItemClickListener(T item, View view, int position);
}
