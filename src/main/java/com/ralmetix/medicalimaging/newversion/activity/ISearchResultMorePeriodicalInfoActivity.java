/*
 * Hosts ISearchResultMorePeriodicalInfoFragment for a search text passed in the launching intent;
 * newIntent writes the text and createFragment reads it back under the same key.
 */
package com.ralmetix.medicalimaging.newversion.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralmetix.medicalimaging.newversion.fragment.ISearchResultMorePeriodicalInfoFragment;
import com.ralmetix.medicalimaging.newversion.medstore.activity.SingleFragmentActivity;

public class ISearchResultMorePeriodicalInfoActivity extends SingleFragmentActivity {
    private static String EXTRA_SEARCH_TEXT = "ISearchResultMorePeriodicalInfoActivity.search_text";

    @Override
    protected Fragment createFragment() {
        // Read as Serializable, which works because String implements it; if the intent lacks the
        // extra, null is passed to newInstance.
        String searchText = (String) getIntent().getSerializableExtra(EXTRA_SEARCH_TEXT);
        return ISearchResultMorePeriodicalInfoFragment.newInstance(searchText);
    }

    public static Intent newIntent(Context context, String searchText) {
        Intent intent = new Intent(context, ISearchResultMorePeriodicalInfoActivity.class);
        intent.putExtra(EXTRA_SEARCH_TEXT, searchText);
        return intent;
    }
}
