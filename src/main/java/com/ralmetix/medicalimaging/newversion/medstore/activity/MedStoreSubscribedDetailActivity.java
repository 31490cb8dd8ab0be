/*
 * Opens the subscription detail screen: newIntent stores an id and a name as string extras, and
 * createFragment reads them back and passes both to MedStoreSubscribedDetailFragment.newInstance.
 * The keys are private, so newIntent is the way to supply them.
 */
package com.ralmetix.medicalimaging.newversion.medstore.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralmetix.medicalimaging.newversion.medstore.fragment.MedStoreSubscribedDetailFragment;

/**
 * Description : 专栏订阅详情activity
 */

public class MedStoreSubscribedDetailActivity extends SingleFragmentActivity {

    private static final String EXTRA_ATLAS_ID = "MedStoreSubscribedDetailActivity.atlas_id";
    private static final String EXTRA_ATLAS_NAME = "MedStoreSubscribedDetailActivity.atlas_name";
    @Override
    protected Fragment createFragment() {
        // putExtra stored plain Strings, so these casts hold; a missing extra yields null, which
        // is handed to the fragment as it is.
        String id = (String) getIntent().getSerializableExtra(EXTRA_ATLAS_ID);
        String name = (String) getIntent().getSerializableExtra(EXTRA_ATLAS_NAME);
        return MedStoreSubscribedDetailFragment.newInstance(id,name);
    }

    public static Intent newIntent(Context mContext,String id,String name){
        Intent intent = new Intent(mContext,MedStoreSubscribedDetailActivity.class);
        intent.putExtra(EXTRA_ATLAS_ID,id);
        intent.putExtra(EXTRA_ATLAS_NAME,name);
        return intent;
    }
}
