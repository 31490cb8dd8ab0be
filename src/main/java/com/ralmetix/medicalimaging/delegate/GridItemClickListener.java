package com.ralmetix.medicalimaging.delegate;

import android.view.View;

/**
 * Defines the method required any clicks on items on the GridView present
 *
 */
public interface GridItemClickListener {
    /**
     * Called for a click on a grid item, with the clicked view, its group position and its id.
     */
    void onGridItemClicked(View v, int groupPosition, long id);
}
