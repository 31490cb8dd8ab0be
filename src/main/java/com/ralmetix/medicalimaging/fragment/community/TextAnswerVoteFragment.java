/*
 * Hosts the answer form and the vote form in one container and switches between them with a radio
 * group. initView sets up the title bar's publish and cancel buttons and shows the answer form,
 * reusing one the fragment manager already holds. It also hides a vote form that was restored.
 * Each radio change hides the form shown last and shows the chosen one, creating it when needed.
 * checkedType tracks the active form, deciding which one publishes and what the exit dialog
 * receives, while mLastTabInfo routes activity results to the visible form.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.TabInfo;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.customerview.ObserableScrollView;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.KeyBoardUtil;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

/**
 * 描述：问答提问与投票提问的切换页面
 */
public class TextAnswerVoteFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, ActivityWithTitle.OnBackPressedListener {

    /**
     * 4 selects the answer form and 5 the vote form; switchType and the exit dialog both read this
     * value.
     */
    private byte checkedType = 4; //默认文字提问

    /*RadioGroup*/
    private RadioGroup rgSwitch;
    private TabInfo mInfoAnswer;//问答提问
    private TabInfo mInfoVote;//投票提问
    /**
     * The form currently shown: it is hidden on the next radio change and receives forwarded
     * activity results.
     */
    private TabInfo mLastTabInfo;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_text_answer_vote, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // Clears the shared Constants.showYaoQing flag each time this page's activity is created.
        Constants.showYaoQing = false;
    }

    /**初始化*/
    private void initView() {
        ActivityWithTitle activity = (ActivityWithTitle) getActivity();
        // When getActivity() returns null, the title bar buttons and back-press interception are
        // not set up.
        if (activity != null) {
            activity.setTitleRightText("发布");
            activity.setTitleRightTextColor(App.getContext().getResources().getColor(R.color.color_text_red));
            activity.getRightTextView().setOnClickListener(this);
            activity.setTitleLeftText("取消");
            activity.setTitleLeftTextColor(App.getContext().getResources().getColor(R.color.color_text_red));
            activity.getLeftTextView().setOnClickListener(this);
            activity.setBackPressedListener(this);
        }

        //问答咨询
        mInfoAnswer = new TabInfo(getActivity(), "answer", TextAnswerFragment.class, null);
        //投票提问
        mInfoVote = new TabInfo(getActivity(), "vote", TextVoteFragment.class, null);

        // The answer fragment is added up front, or reused if already restored, so that it is
        // visible before any radio change.
        // mLastTabInfo is set so that the first switch hides it.
        FragmentTransaction initTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Looking up by tag first lets a form the fragment manager has restored be reused, instead
        // of adding a second copy into fl_container.
        mInfoAnswer.fragment = (BaseFragment) getActivity().getSupportFragmentManager().findFragmentByTag(mInfoAnswer.tag);
        if (mInfoAnswer.fragment == null) {
            mInfoAnswer.fragment=TextAnswerFragment.newInstance();
            initTransaction.add(R.id.fl_container,mInfoAnswer.fragment,mInfoAnswer.tag);
        } else {
            initTransaction.show(mInfoAnswer.fragment);
        }
        mInfoVote.fragment = (BaseFragment) getActivity().getSupportFragmentManager().findFragmentByTag(mInfoVote.tag);
        if (mInfoVote.fragment != null) {
            initTransaction.hide(mInfoVote.fragment);
        }
        initTransaction.commitAllowingStateLoss();
        // Marking the answer form as last shown makes the first switch to vote hide it.
        mLastTabInfo = mInfoAnswer;

        rgSwitch = (RadioGroup) rootView.findViewById(R.id.rg_switch);
        rgSwitch.setOnCheckedChangeListener(this);

        // scrollview滑动时隐藏键盘
        ObserableScrollView sv_root = (ObserableScrollView)rootView.findViewById(R.id.sv_root);
        sv_root.setOnScrollYChangeLisener(new ObserableScrollView.OnScrollYChangeLisener() {
            @Override
            public void onScrollYChange(int y) {
                // A new EditText is passed because this page holds no input field of its own; any
                // vertical scroll closes the keyboard.
                KeyBoardUtil.closeKeybord(new EditText(getActivity()), getActivity());
            }
        });

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //隐藏上一个Fragment
        FragmentTransaction mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The previous form is hidden in the same transaction that shows the new one, so only one
        // form is visible after the commit.
        if (mLastTabInfo != null && mLastTabInfo.fragment != null) {
            mTransaction.hide(mLastTabInfo.fragment);
        }
        switch (checkedId) {
            case R.id.rb_answer://问答的提问标签
                checkedType = 4;
                // Forms are created only on first selection and kept afterwards, so text entered
                // in them survives switching back and forth.
                if (mInfoAnswer.fragment == null) {
                    mInfoAnswer.fragment = TextAnswerFragment.newInstance();
                    mTransaction.add(R.id.fl_container, mInfoAnswer.fragment, mInfoAnswer.tag);
                }
                mTransaction.show(mInfoAnswer.fragment);
                mLastTabInfo = mInfoAnswer;
                break;
            case R.id.rb_vote:
                checkedType = 5;
                if (mInfoVote.fragment == null) {
                    mInfoVote.fragment = TextVoteFragment.newInstance();
                    mTransaction.add(R.id.fl_container, mInfoVote.fragment, mInfoVote.tag);
                }
                mTransaction.show(mInfoVote.fragment);
                mLastTabInfo = mInfoVote;
                break;
        }
        mTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_left://取消填写跳转
                // The exit dialog receives checkedType, so it knows which form was active when
                // cancel was tapped.
                DialogUtil.textAnswerExitDialog(getActivity(),checkedType);
                break;
            case R.id.tv_title_right://选定type发布文本
                switchType();
                break;
        }
    }

    /**
     * 选定type发布文本
     */
    private void switchType() {
        // Publishing is delegated to the form that checkedType names, cast to its concrete class.
        switch (checkedType) {
            case 4:
                if(mInfoAnswer != null){
                    ((TextAnswerFragment)mInfoAnswer.fragment).publicData();
                }
                break;
            case 5:
                if(mInfoVote != null){
                    ((TextVoteFragment)mInfoVote.fragment).publicData();

                }
                break;
        }
    }

    /**
     * The tabs open the label picker from the activity, whose result comes here: hand it to the tab showing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mLastTabInfo is set in initView, so it is non-null here once the view has been
        // initialised.
        mLastTabInfo.fragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 拦截手机返回键，弹出取消填写对话框
     */
    @Override
    public void onBack() {

        // Uses the same dialog and type as the cancel button, so both ways out behave alike.
        DialogUtil.textAnswerExitDialog(getActivity(),checkedType);

    }
}
