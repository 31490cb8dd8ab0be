/*
 * Hosts a single ISearchCommonNetworkSearchFragment in R.id.fl_content_container and hands it
 * every intent extra as its arguments. The fragment is added only when the container is empty.
 * After a recreation, the fragment restored by the manager is kept rather than a second one being
 * stacked on it. Opening and closing use push animations.
 */
package com.ralmetix.medicalimaging.activity.isearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchCommonNetworkSearchFragment;

public class ISearchCommonNetworkSearchActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_common_network_search);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // findFragmentById returns null on first start. On recreation it finds the restored
        // fragment, so getIntents is skipped.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content_container) == null) {
            getIntents();
        }
        dismissPd();
    }

    private void getIntents() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        ISearchCommonNetworkSearchFragment iSearchCommonNetworkSearchFragment = new ISearchCommonNetworkSearchFragment();
        iSearchCommonNetworkSearchFragment.setArguments(bundle);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        ft.add(R.id.fl_content_container, iSearchCommonNetworkSearchFragment);
        ft.show(iSearchCommonNetworkSearchFragment);
        // commitAllowingStateLoss lets the add go through even if state was already saved, with
        // the risk that the add is missing from that saved state.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.push_top_out);
    }

}
