/*
 * Shows a user's favorites. The community list comes from an embedded
 * UserSelectFavoriteFormFragment, given the uid from the launching intent. A two-part segmented
 * switch restyles its halves and toggles a panel of iSearch entries. One of those entries opens
 * ISearchSavedActivity for a result. A returned item with a URL is copied into this activity's own
 * intent and sent back to the caller as its result.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchSavedActivity;
import com.ralmetix.medicalimaging.fragment.userlist.UserSelectFavoriteFormFragment;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

public class UserAllMessageSavedActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_all_message_saved);
        initView();
        // The same push-right-in/push-left-out pair is applied on finish.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        dismissPd();
    }

    private void initView() {
        findViewById(R.id.iv_finish).setOnClickListener(this);

        // When the activity is recreated, the fragment manager restores the fragment in
        // fl_container, so this check keeps a second copy from being added.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
            UserSelectFavoriteFormFragment userSelectFavoriteFormFragment=new UserSelectFavoriteFormFragment();
            Bundle bundle = new Bundle();
            // The uid extra is passed through unchanged and may be null if the caller did not
            // supply it.
            bundle.putString("uid", getIntent().getStringExtra("uid"));
            userSelectFavoriteFormFragment.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fl_container, userSelectFavoriteFormFragment);
            ft.show(userSelectFavoriteFormFragment);
            ft.commitAllowingStateLoss();
        }

       final TextView tv_shequ = (TextView) findViewById(R.id.tv_shequ);
       final TextView tv_isearch = (TextView) findViewById(R.id.tv_isearch);
        final LinearLayout ll_isearch_saved = (LinearLayout) findViewById(R.id.ll_isearch_saved);
        // The community half becomes the solid, highlighted left segment and the iSearch panel is
        // hidden. The embedded fragment is not touched by either half.
        tv_shequ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_shequ.setTextColor(getResources().getColor(R.color.white));
                tv_shequ.setBackgroundResource(R.drawable.shape_red_left_round_5_shixin);
                tv_isearch.setTextColor(getResources().getColor(R.color.color_text_red));
                tv_isearch.setBackgroundResource(R.drawable.shape_red_right_round_5_kongxin);
                ll_isearch_saved.setVisibility(View.GONE);
            }
        });
        // Mirror of the community handler: the right segment becomes solid and the iSearch saved
        // panel is shown.
        tv_isearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_shequ.setTextColor(getResources().getColor(R.color.color_text_red));
                tv_shequ.setBackgroundResource(R.drawable.shape_red_left_round_5_kongxin);
                tv_isearch.setTextColor(getResources().getColor(R.color.white));
                tv_isearch.setBackgroundResource(R.drawable.shape_red_right_round_5_shixin);
                ll_isearch_saved.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.ll_shoucang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(UserAllMessageSavedActivity.this,ISearchSavedActivity.class);
                intent.putExtra("from", "message");
                // Request code 100 is the one onActivityResult treats as a chosen favorite.
                UserAllMessageSavedActivity.this.startActivityForResult(intent,100);
            }
        });
        findViewById(R.id.ll_yuedu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.intent2ReadList(UserAllMessageSavedActivity.this);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data intent, such as backing out, is ignored and this screen stays
        // open.
        if(data!=null) {
            switch (requestCode) {
                case 100://选择收藏
                // Codes 100 and 200 are handled identically.
                case 200:
                    String name=data.getStringExtra("name");
                    String url=data.getStringExtra("url");
                    String class_type=data.getStringExtra("class_type");
                    // Only an item with a non-empty URL is passed on. The launching intent is
                    // reused, so its original extras such as uid go back with the new ones, while
                    // from is overwritten with "isearch".
                    if (!TextUtils.isEmpty(url)){
                        Intent intent = getIntent();
                        intent.putExtra("name", name);
                        intent.putExtra("url", url);
                        intent.putExtra("class_type", class_type);
                        intent.putExtra("from", "isearch");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is handled here; the other views use their own listeners set in
        // initView.
        switch(v.getId()){
            case R.id.iv_finish:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
