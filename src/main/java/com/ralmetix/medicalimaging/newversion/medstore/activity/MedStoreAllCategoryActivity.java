/*
 * Hosts a MedStoreAllCategoryFragment, supplied through the createFragment override. The fragment
 * takes no arguments, so newIntent only names this activity.
 */
package com.ralmetix.medicalimaging.newversion.medstore.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralmetix.medicalimaging.newversion.medstore.fragment.MedStoreAllCategoryFragment;

public class MedStoreAllCategoryActivity extends SingleFragmentActivity{


    @Override
    protected Fragment createFragment() {
        return new MedStoreAllCategoryFragment();
    }


    public static Intent newIntent(Context context){

        Intent intent=new Intent(context,MedStoreAllCategoryActivity.class);

        return intent;
    }
}
