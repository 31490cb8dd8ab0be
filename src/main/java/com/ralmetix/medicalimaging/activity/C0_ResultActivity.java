/*
 * Hosts C0_ResultListFragment, handing it the launching Intent's extras as its arguments, and
 * opens and closes a FlurryTypes session as the screen starts and stops.
 */
package com.ralmetix.medicalimaging.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.C0_ResultListFragment;
import com.ralmetix.medicalimaging.utils.FlurryTypes;

/**
 * C0 结果界面，承载 C0_ResultListFragment
 * */
public class C0_ResultActivity extends FragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c0_result_activity);
		
		// On recreation the fragment manager restores the fragment tagged "C0_ResultFragment", so
		// adding it again would place a second copy in the container.
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft =fm.beginTransaction();
            Bundle bundle = getIntent().getExtras() ;
            Fragment fragment = Fragment.instantiate(this, C0_ResultListFragment.class.getName(),bundle);
            ft.add(R.id.fragment_container, fragment,"C0_ResultFragment");
            ft.commitAllowingStateLoss();
		}
		
	}
	/**
	 * Start and stop come in pairs, so each visible period of the screen opens exactly one
	 * session, which onStop then ends.
	 */
	protected void onStart() {
		super.onStart();
		FlurryTypes.onStartSession(this);
	}
	protected void onStop() {
		super.onStop();
		FlurryTypes.onEndSession(this);
	}
}
