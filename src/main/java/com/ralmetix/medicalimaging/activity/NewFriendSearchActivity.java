/*
 * Hosts one of three friend-search screens (recommendation, contacts or schoolmates) in a single
 * activity. A static launcher writes a "search_type" string extra. onPostCreate reads that extra
 * into one of three boolean flags and then places the matching fragment in the fragment container.
 * Every launcher and finish use the same pair of open and close animations.
 */
package com.ralmetix.medicalimaging.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.fragment.userlist.ContactSearchFragment;
import com.ralmetix.medicalimaging.fragment.userlist.RecommendSearchFragment;
import com.ralmetix.medicalimaging.fragment.userlist.SchoolMateSearchFragment;

/**
 * Description 三个搜索入口汇总为一个Activity
 * 1.好友推荐搜索
 * 2.通讯录搜索
 * 3.同学搜索
 */
public class NewFriendSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 搜索类型 好友推荐
     */
    private boolean RECOMMEND_SEARCH;
    /**
     * 通讯录
     */
    private boolean CONTACT_SEARCH;
    /**
     * 同学搜索
     */
    private boolean SCHOOL_MATE;

    private FragmentManager mFragmentManager;


    /**
     * Writes "RECOMMEND_SEARCH", which getIntents matches exactly. The open animation here is
     * undone by the close animation in finish.
     */
    public static void launchRecommendSearchActivity(Activity activity) {
        Intent intent = new Intent(activity, NewFriendSearchActivity.class);
        intent.putExtra("search_type", "RECOMMEND_SEARCH");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
    }

    /**
     * Same as the other launchers, but the extra is "SCHOOL_MATE", which selects
     * SchoolMateSearchFragment.
     */
    public static void launchSchoolMateSearchActivity(Activity activity) {
        Intent intent = new Intent(activity, NewFriendSearchActivity.class);
        intent.putExtra("search_type", "SCHOOL_MATE");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
    }

    /**
     * Same as the other launchers, but the extra is "CONTACT_SEARCH", which selects
     * ContactSearchFragment.
     */
    public static void launchContactSearchActivity(Activity activity) {
        Intent intent = new Intent(activity, NewFriendSearchActivity.class);
        intent.putExtra("search_type", "CONTACT_SEARCH");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend_search);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // getIntents must run before initView because initView reads the flags it sets. Both run
        // after onCreate's setContentView, so the fragment container already exists.
        super.onPostCreate(savedInstanceState);
        getIntents();
        initView();
        dismissPd();
    }

    /**
     * TextUtils.equals accepts a null extra. A missing or unknown value sets no flag, so initView
     * adds no fragment and the container stays empty. At most one flag is set, because the checks
     * are an else-if chain.
     */
    private void getIntents() {
        String search_type = getIntent().getStringExtra("search_type");
        if (TextUtils.equals("RECOMMEND_SEARCH", search_type)) {
            RECOMMEND_SEARCH = true;
        } else if (TextUtils.equals("CONTACT_SEARCH", search_type)) {
            CONTACT_SEARCH = true;
        } else if (TextUtils.equals("SCHOOL_MATE", search_type)) {
            SCHOOL_MATE = true;
        }
    }

    /**
     * replace, rather than add, means a fragment restored into the container after recreation is
     * swapped for a new instance instead of a second one being stacked on top.
     */
    private void initView() {
        mFragmentManager = getSupportFragmentManager();
        if (RECOMMEND_SEARCH) {
            mFragmentManager.beginTransaction()
                    .replace(R.id.fl_fragment_container, RecommendSearchFragment.newInstance())
                    .commit();
        } else if (CONTACT_SEARCH) {
            mFragmentManager.beginTransaction()
                    .replace(R.id.fl_fragment_container, new ContactSearchFragment())
                    .commit();

        } else if (SCHOOL_MATE) {

            mFragmentManager.beginTransaction()
                    .replace(R.id.fl_fragment_container, SchoolMateSearchFragment.newInstance())
                    .commit();
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Reverses the launch animation: the previous screen stays in place while this one closes.
        overridePendingTransition(R.anim.medlithger_activity_stay, R.anim.ralmetix_photo_picker_activity_close);
    }
}
