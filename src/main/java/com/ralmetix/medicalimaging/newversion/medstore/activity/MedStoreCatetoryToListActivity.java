/*
 * Hosts MedStoreCategoryToListFragment for one category section, passing it the section id and
 * title that newIntent stores as extras.
 */
package com.ralmetix.medicalimaging.newversion.medstore.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralmetix.medicalimaging.newversion.medstore.fragment.MedStoreCategoryToListFragment;

public class MedStoreCatetoryToListActivity extends SingleFragmentActivity {


    /**
     * The keys are prefixed with the class name to keep them distinct from other activities'
     * extras; newIntent and createFragment must use the same keys.
     */
    private static final String EXTRA_SECTION_ID="MedStoreCatetoryToListActivity.section_id";

    private static final String EXTRA_SECTION_TITLE="MedStoreCatetoryToListActivity.section_title";



    @Override
    protected Fragment createFragment() {

        // Read as Serializable and cast to String; an intent not built by newIntent yields nulls,
        // which go straight to the fragment.
        String id=(String) getIntent().getSerializableExtra(EXTRA_SECTION_ID);
        String title=(String) getIntent().getSerializableExtra(EXTRA_SECTION_TITLE);

        return MedStoreCategoryToListFragment.newInstance(id,title);
    }


    public static Intent newIntent(Context context,String section_id,String section_title){

        Intent intent=new Intent(context,MedStoreCatetoryToListActivity.class);
        intent.putExtra(EXTRA_SECTION_ID,section_id);
        intent.putExtra(EXTRA_SECTION_TITLE,section_title);
        return intent;
    }
}
