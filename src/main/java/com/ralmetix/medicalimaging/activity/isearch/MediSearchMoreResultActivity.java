/*
 * Hosts a MediSearchMoreResultFragment built from a search text and a module string carried in the
 * launching intent.
 */
package com.ralmetix.medicalimaging.activity.isearch;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralmetix.medicalimaging.fragment.isearch.MediSearchMoreResultFragment;
import com.ralmetix.medicalimaging.newversion.medstore.activity.SingleFragmentActivity;

public class MediSearchMoreResultActivity extends SingleFragmentActivity{

    private static final String EXTRA_SEARCHTEXT = "MediSearchMoreResultActivity.searchText";
    private static final String EXTRA_MODULE = "MediSearchMoreResultActivity.module";

    @Override
    protected Fragment createFragment() {

        // newIntent stores both values as String extras, and String is Serializable, so reading
        // them with getSerializableExtra and casting back works; a missing extra yields null.
        String searchText = (String) getIntent().getSerializableExtra(EXTRA_SEARCHTEXT);
        String module = (String) getIntent().getSerializableExtra(EXTRA_MODULE);
        return MediSearchMoreResultFragment.newInstance(searchText, module);
    }

    /**
     * Builds the intent with the same extra keys that createFragment reads back.
     */
    public static Intent newIntent(Context context, String searchText, String module) {
        Intent intent = new Intent(context, MediSearchMoreResultActivity.class);
        intent.putExtra(EXTRA_SEARCHTEXT, searchText);
        intent.putExtra(EXTRA_MODULE, module);
        return intent;
    }

}
