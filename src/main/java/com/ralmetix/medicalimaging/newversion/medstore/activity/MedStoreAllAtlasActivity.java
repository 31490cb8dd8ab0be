/*
 * Opens the full atlas list for one section by hosting MedStoreAllAtlasFragment, built from the
 * section id and title that newIntent places in the intent.
 */
package com.ralmetix.medicalimaging.newversion.medstore.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralmetix.medicalimaging.newversion.medstore.fragment.MedStoreAllAtlasFragment;

public class MedStoreAllAtlasActivity extends SingleFragmentActivity {

    private static final String EXTRA_SECTION_ID="allatalas.section_id";

    private static final String EXTRA_SECTION_TITLE="allatalas.section_title";

    @Override
    protected Fragment createFragment() {

        // Extras missing from the intent come back null and are passed to the fragment as they
        // are.
        String id=(String) getIntent().getSerializableExtra(EXTRA_SECTION_ID);
        String title=(String) getIntent().getSerializableExtra(EXTRA_SECTION_TITLE);
        return MedStoreAllAtlasFragment.newInstance(id,title);
    }

    public static Intent newIntent(Context context, String section_id, String section_title) {

        Intent intent=new Intent(context,MedStoreAllAtlasActivity.class);
        intent.putExtra(EXTRA_SECTION_ID,section_id);
        intent.putExtra(EXTRA_SECTION_TITLE,section_title);

        return intent;
    }

}
