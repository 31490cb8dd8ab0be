/*
 * Shows the user's level, the labels of the current and next level, a progress bar across the
 * current level's experience range and a tip with the experience still needed. onActivityCreated
 * runs initView, which finds the views and wires two clicks, and then requestData, whose callback
 * passes the parsed UserLevel to bindData. mContext comes from onAttach and is used by the help
 * click.
 */
package com.ralmetix.medicalimaging.fragment.center.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserLevel;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.UserCenterRequestParams;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

public class UserLevelFragment extends BaseFragment{

    private View rootView;

    /**
     * Set in onAttach; the level-help click passes it to JumpUtil.
     */
    private Context mContext;
    private TextView tvLevel;
    private TextView tvLevelNow;
    private TextView tvLevelNext;
    private TextView tvLevelTips;
    private ProgressBar pbLevel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_level, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        requestData();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    private void initView(){
        // Opens the contribution ranking for the current user's uid, with its tab title.
        rootView.findViewById(R.id.ll_gongxianbang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.jumpUserCenterContributeTabFragment(getActivity(), UserData.getUid(), "贡献榜");
            }
        });
        tvLevel = (TextView) rootView.findViewById(R.id.tv_level);
        tvLevelNow = (TextView) rootView.findViewById(R.id.tv_level_now);
        tvLevelNext = (TextView) rootView.findViewById(R.id.tv_level_next);
        tvLevelTips = (TextView) rootView.findViewById(R.id.tv_level_tips);
        pbLevel = (ProgressBar) rootView.findViewById(R.id.pb_level);
        // Opens the level explanation page in the common activity with a fixed title.
        rootView.findViewById(R.id.iv_level).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.startCommonActivity(mContext, "等级说明", "http://www.app-help.example/help/help_show/783");
            }
        });
    }

    private void requestData() {
        // Progress is dismissed on every response; success is decided by parser.isSuccess(), and a
        // failure only shows the server's tip as a toast.
        showProgress();
        UserCenterRequestParams.getUserLevel(new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    dismissPD();
                    if(parser.isSuccess()){
                        UserLevel level = (UserLevel) parser.getTargetObject();
                        bindData(level);
                    }else {
                        new ToastView(parser.getTips()).showCenter();
                    }
                }
            });
    }

    private void bindData(UserLevel level){
        // A null level leaves every view as it was.
        if(level != null){
            tvLevel.setText("" + level.getLevel());
            tvLevelNow.setText("LV." + level.getLevel() );
            tvLevelNext.setText("LV." + String.valueOf(level.getLevel() + 1));
            // The bar and the tip text are set only when both level bounds are present. level_pre,
            // level_nex and a non-empty exp must parse as integers here, otherwise Integer.valueOf
            // throws NumberFormatException. An empty exp counts as level_pre, where the bar starts.
            if(!TextUtils.isEmpty(level.getLevel_pre()) && !TextUtils.isEmpty(level.getLevel_nex())){
                // Example: level_pre 100, level_nex 300, exp 180 gives a bar maximum of 200,
                // progress 80 and 120 left to the next level.
                int totalExp = Integer.valueOf(level.getLevel_nex()) - Integer.valueOf(level.getLevel_pre());
                int nextExp = Integer.valueOf(level.getLevel_nex()) - Integer.valueOf(TextUtils.isEmpty(level.getExp()) ? level.getLevel_pre() : level.getExp());
                pbLevel.setMax(totalExp);
                // With an empty exp the bar's progress is not set, while the remaining amount is
                // the full range.
                if(!TextUtils.isEmpty(level.getExp())){
                    pbLevel.setProgress(Integer.valueOf(level.getExp()) - Integer.valueOf(level.getLevel_pre()));
                }
                // The tip gets the raw exp string and the remaining amount in the order the
                // level_exp_tips format expects.
                tvLevelTips.setText(String.format(getString(R.string.level_exp_tips), level.getExp(), "" + nextExp));
            }

        }
    }

}
