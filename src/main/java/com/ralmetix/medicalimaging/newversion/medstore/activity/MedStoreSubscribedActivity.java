/*
 * Hosts a MedStoreScribedFragment through SingleFragmentActivity; newIntent builds a plain intent
 * that carries no extras.
 */
package com.ralmetix.medicalimaging.newversion.medstore.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralmetix.medicalimaging.newversion.medstore.fragment.MedStoreScribedFragment;

public class MedStoreSubscribedActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new MedStoreScribedFragment();
    }
	public static Intent newIntent(Context mContext){
		Intent intent = new Intent(mContext,MedStoreSubscribedActivity.class);
		return intent;
	}
}
