/*
 * Grid click listener receiving the tapped view, its position and a long visibilityId.
 */
package com.ralmetix.medicalimaging.inter;

import android.view.View;

public interface GridItemClickListener {
    public void onGridItemClicked(View view, int position, long visibilityId);
}
