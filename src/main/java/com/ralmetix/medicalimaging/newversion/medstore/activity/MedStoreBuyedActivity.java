/*
 * Hosts a MedStoreBuyedFragment, supplied through the createFragment override. newIntent carries
 * no extras, and MedProfileActivity's purchased button opens this screen.
 */
package com.ralmetix.medicalimaging.newversion.medstore.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralmetix.medicalimaging.newversion.medstore.fragment.MedStoreBuyedFragment;

public class MedStoreBuyedActivity extends SingleFragmentActivity {


    @Override
    protected Fragment createFragment() {

        return new MedStoreBuyedFragment();
    }

    public static Intent newIntent(Context context) {

        Intent intent=new Intent(context,MedStoreBuyedActivity.class);
        return intent;
    }
}
