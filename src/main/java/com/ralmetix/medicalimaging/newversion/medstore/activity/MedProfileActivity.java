/*
 * Shows the current user's nickname and email from UserData, with buttons that open the purchased
 * list and the subscribed list. The screen slides in from the bottom and, through the finish
 * override, leaves upward.
 */
package com.ralmetix.medicalimaging.newversion.medstore.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;
import com.ralmetix.medicalimaging.utils.AppUtils;

public class MedProfileActivity extends BaseActivityNew {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_med_profile);

        overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
        initViews();

        // Sizes the status-bar spacer after setContentView, since view_space is looked up in that
        // layout.
        AppUtils.configureStatusBarHeight(this,findViewById(R.id.view_space));
    }

    void  initViews(){


        TextView nameTextView=(TextView)findViewById(R.id.med_profile_name);
        nameTextView.setText(UserData.getNickname(this));

        TextView emailTextView=(TextView)findViewById(R.id.med_profile_email);
        emailTextView.setText(UserData.getEmail(this));

        Button doneButton=(Button)findViewById(R.id.doneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button med_profile_buyed=(Button)findViewById(R.id.med_profile_buyed);
        med_profile_buyed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(MedStoreBuyedActivity.newIntent(MedProfileActivity.this));
            }
        });

        Button med_profile_subscribed=(Button)findViewById(R.id.med_profile_subscribed);
        med_profile_subscribed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(MedStoreSubscribedActivity.newIntent(MedProfileActivity.this));
            }
        });
    }

    /**
     * Every close path, including the Done button, goes through finish, so the push_top_out exit
     * animation always plays; 0 means no animation for the screen underneath.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,R.anim.push_top_out);
    }
}
