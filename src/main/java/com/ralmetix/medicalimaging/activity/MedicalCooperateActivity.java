/*
 * Shows one cooperation card whose button opens the expert-consultation post screen and closes
 * this one. The "关闭" text in the title bar also finishes the activity. CooperateCard looks up four
 * child views inside a card layout so that each card's text can be set from onCreate. Page start
 * and end are reported to analytics in onResume and onPause.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.forum.ExpertPostActivity;
import com.ralmetix.medicalimaging.utils.UMUtil;

public class MedicalCooperateActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvTitle, mTvBack;
    private CooperateCard mExpertConsultCard;
    private CooperateCard mMedicalScientificCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_cooperate);
        dismissPd();
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mTvBack.setOnClickListener(this);
        mTvBack.setText("关闭");
        // Removing the back arrow drawable leaves the title-bar button as plain red "关闭" text.
        mTvBack.setCompoundDrawables(null, null, null, null);
        mTvBack.setTextColor(getResources().getColor(R.color.color_text_red));
        mTvTitle.setText("医疗协作");

        // The card views are found under the expert_consult container, and their title, content
        // and button text are filled in here.
        mExpertConsultCard = new CooperateCard(findViewById(R.id.expert_consult));
        mExpertConsultCard.title.setText("专家咨询会诊");
        mExpertConsultCard.content.setText(getString(R.string.cooperate_card_expert_consult_card_content));
        mExpertConsultCard.button.setText("点此发布专家会诊帖");
        mExpertConsultCard.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPostExpertConsult();
            }
        });
    }

    @Override
    protected void onResume() {
        // The page name must match the one in onPause, or the analytics start and end will not
        // pair up.
        UMUtil.onPageStart("community_collaboration_view");
        super.onResume();
    }

    @Override
    protected void onPause() {
        UMUtil.onPageEnd("community_collaboration_view");
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit, including the one after opening the post screen, plays the same closing
        // animation.
        overridePendingTransition(R.anim.medlithger_activity_stay, R.anim.ralmetix_photo_picker_activity_close);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void gotoPostExpertConsult() {
        Intent intent = new Intent(this, ExpertPostActivity.class);
        startActivity(intent);
        // Finishing after the start means back from ExpertPostActivity skips this screen.
        finish();
    }

    public class CooperateCard {
        private ImageView image;
        private TextView title, content, button;

        /**
         * Lookups are scoped to the given card root, so several cards that share these child ids
         * each resolve their own views.
         */
        public CooperateCard(View card) {
            image = (ImageView) card.findViewById(R.id.cooperate_card_image);
            title = (TextView) card.findViewById(R.id.cooperate_card_title);
            content = (TextView) card.findViewById(R.id.cooperate_card_content);
            button = (TextView) card.findViewById(R.id.cooperate_card_button);
        }
    }
}
