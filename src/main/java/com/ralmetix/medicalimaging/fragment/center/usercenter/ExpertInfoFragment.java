/*
 * Shows an expert's profile introduction. The UserInfoDetail passed in the fragment arguments
 * supplies three titled sections, which are written into fixed title and content text views. When
 * all three contents are the string "null", an empty-state view is shown instead. Arguments are
 * read in onCreate, views are looked up in initView, and the data is bound in initExpertJj;
 * onActivityCreated calls the last two in that order.
 */
package com.ralmetix.medicalimaging.fragment.center.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoDetail;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;

/**
 * 专家简介页
 */
public class ExpertInfoFragment extends BaseFragment implements View.OnClickListener{

    private View rootView;

    private UserInfoDetail mUserInfoDetail;

    private TextView mExpertJl;
    /**
     * 认证
     */
    private TextView mExpertRz;

    private TextView mExpertSc;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs arguments holding a serialized UserInfoDetail under key_content; without arguments
        // getArguments returns null here.
        mUserInfoDetail = (UserInfoDetail) getArguments().getSerializable("key_content");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.expert_intro_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, since initExpertJj writes into the views it looks up.
        initView();
        initExpertJj();
    }

    private View mExpertEmptyView;

    private View mIntroLayout;

    private TextView mExpertJlTitle;

    private TextView mExpertRzTitle;

    private TextView mExpertScTitle;

    /**
     * Assumes the host activity is an ActivityWithTitle; its left title button is routed to
     * onClick, which closes the screen.
     */
    private void initView() {
        ((ActivityWithTitle)getActivity()).getLeftView().setOnClickListener(this);
        mIntroLayout = rootView.findViewById(R.id.rl_intro);
        mExpertEmptyView = rootView.findViewById(R.id.empty_view);
        ((TextView)rootView.findViewById(R.id.tv_tips)).setText("还没有任何简介哦~");

        mExpertJlTitle = (TextView) rootView.findViewById(R.id.tv_jl_title);
        mExpertRzTitle = (TextView) rootView.findViewById(R.id.tv_rz_title);
        mExpertScTitle = (TextView) rootView.findViewById(R.id.tv_sc_title);

        mExpertJl = (TextView) rootView.findViewById(R.id.tv_jl);
        mExpertRz = (TextView) rootView.findViewById(R.id.tv_rz);
        mExpertSc = (TextView) rootView.findViewById(R.id.tv_sc);
    }

    private void initExpertJj() {
        // Rows are read by fixed index: row 0 fills the Sc views, row 1 the Jl views and row 2 the
        // Rz views. Column 0 is the title and column 1 the content, so the array needs at least
        // three rows of two. When it is null, no view is touched.
        String[][] expertInfo = mUserInfoDetail.getExpertInfoList();
        if (expertInfo != null) {
            mIntroLayout.setVisibility(View.VISIBLE);

            mExpertScTitle.setText(expertInfo[0][0]);
            mExpertJlTitle.setText(expertInfo[1][0]);
            mExpertRzTitle.setText(expertInfo[2][0]);
            // Compares against the literal text "null", not a null reference. For example,
            // contents {"null","abc","null"} still take the else branch and show all three, the
            // "null" text included.
            if (TextUtils.equals(
                    expertInfo[0][1], "null") &&
                    TextUtils.equals(expertInfo[1][1], "null") &&
                    TextUtils.equals(expertInfo[2][1], "null")) {
                mIntroLayout.setVisibility(View.GONE);
                mExpertEmptyView.setVisibility(View.VISIBLE);

            } else {
                mIntroLayout.setVisibility(View.VISIBLE);
                mExpertEmptyView.setVisibility(View.GONE);
                mExpertSc.setText(expertInfo[0][1]);
                mExpertJl.setText(expertInfo[1][1]);
                mExpertRz.setText(expertInfo[2][1]);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.medlithger_activity_stay, R.anim.ralmetix_photo_picker_activity_close);
                break;
            default:
                break;
        }
    }
}
