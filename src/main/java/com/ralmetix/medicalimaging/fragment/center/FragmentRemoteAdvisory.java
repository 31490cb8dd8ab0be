/*
 * Shows a remote-advisory screen with two buttons, each opening another activity, and reports page
 * start and end to UMUtil as the fragment's visibility changes. The layout is inflated in
 * onCreateView and kept in a field, and onActivityCreated attaches the click listeners to it, so
 * it must run after the view exists. The launch button opens AllExpertActivity with a page-type
 * extra of 202. The view button opens UserExpertsActivity with no extras.
 */
package com.ralmetix.medicalimaging.fragment.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.AllExpertActivity;
import com.ralmetix.medicalimaging.activity.usercenter.UserExpertsActivity;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.utils.UMUtil;

/**
 * 远程指导
 */
public class FragmentRemoteAdvisory extends BaseFragment implements View.OnClickListener {
    

    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's own root layout_* attributes are not resolved
        // against the container.
        view = inflater.inflate(R.layout.fragment_remote_advisory, null, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the view stored in onCreateView, which has run by this point in the fragment
        // lifecycle.
        view.findViewById(R.id.tv_launch).setOnClickListener(this);
        view.findViewById(R.id.tv_view).setOnClickListener(this);
    }

    @Override
    protected void loadWhenVisible() {
        super.loadWhenVisible();
        // Paired with onPageEnd below under the same key, so the two strings must stay identical.
        UMUtil.onPageStart("med_consult_view");
    }

    @Override
    protected void loadWhenInvisible() {
        super.loadWhenInvisible();
        UMUtil.onPageEnd("med_consult_view");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_launch:
                // A new Intent is built on each tap because only this branch carries the extra.
                Intent intent = new Intent(getActivity() , AllExpertActivity.class);
                intent.putExtra("all_expert_page_type", 202);
                startActivity(intent);
                break;
            case R.id.tv_view:
                startActivity(new Intent(getActivity() , UserExpertsActivity.class));
                break;
        }
    }
}
