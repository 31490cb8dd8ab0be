/*
 * Offers two choices: open the verification screen, or finish. Finishing sends the
 * "BroadcastAction_01" intent through BroadcastUtil and then closes this activity.
 * GuanZhuKeShiActivity sends the same action string with LocalBroadcastManager.
 */
package com.ralmetix.medicalimaging.newversion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;
import com.ralmetix.medicalimaging.newversion.util.BroadcastUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

public class LiJiRenZhengActivity extends BaseActivityNew{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_li_ji_ren_zheng);
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_renzheng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.intentVerifyInfoFragment(LiJiRenZhengActivity.this);
            }
        });

        findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBroadCast();
            }
        });
    }

    /**
     * finish follows the broadcast, so this screen closes whoever receives the intent.
     */
    private void sendBroadCast() {
            Intent intent=new Intent("BroadcastAction_01");
            BroadcastUtil.sendBroadcast(intent);
            finish();
    }
}
