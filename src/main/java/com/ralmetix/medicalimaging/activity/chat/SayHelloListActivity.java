/*
 * Hosts the say-hello list fragment in the ll_content container. Each time the screen finishes, it
 * sends a local SAYHELLO_NOTIFIY broadcast so receivers inside the app can react.
 */
package com.ralmetix.medicalimaging.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.fragment.chat.SayHelloListFragment;
import com.ralmetix.medicalimaging.utils.Constants;

/**
 * Description: 打招呼列表
 *
 */
public class SayHelloListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayhellolist);
        dismissPd();
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.ll_content, SayHelloListFragment.newInstance()).commitAllowingStateLoss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Sent on every finish call through LocalBroadcastManager, so only receivers registered in
        // this process get it.
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast( new Intent(Constants.SAYHELLO_NOTIFIY));
    }
}
