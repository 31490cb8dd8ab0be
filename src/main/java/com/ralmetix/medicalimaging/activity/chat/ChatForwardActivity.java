/*
 * Hosts a FragmentFriendList for picking friends, configured entirely from Intent extras: the
 * message, selection mode, group id, create-group flag and forward type. The list header is hidden
 * on every start. The right-hand title button, labelled to confirm, is shown only in selection
 * mode. getCountView exposes that button publicly; this activity itself only sets its label and
 * visibility.
 */
package com.ralmetix.medicalimaging.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.fragment.chat.FragmentFriendList;
import com.ralmetix.medicalimaging.utils.Constants;

import io.rong.imlib.model.MessageContent;

/**
 * 转发页面
 */
public class ChatForwardActivity extends BaseActivity {

    private TextView tv_back;
    private TextView tv_count;
    private TextView tv_title;
    private String mGroupId;
    private boolean isSelected=false,isCreateGroup=false;
    private int forwordType;
    private MessageContent message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_forward);
        dismissPd();
        Intent intent = getIntent();
        if (intent != null) {
            isSelected = intent.getBooleanExtra("isSelected", false);
            isCreateGroup = intent.getBooleanExtra("isCreateGroup", false);
            mGroupId = intent.getStringExtra("groupID");
            message = intent.getParcelableExtra("message");
            // A missing extra leaves forwordType at 0.
            forwordType = intent.getIntExtra(Constants.FORWARD_TYPE, 0);
        }
        // A new fragment is added only on first creation. After recreation the fragment manager
        // restores the old one, so only its header flag is set again; this avoids stacking a
        // second list in ll_content.
        if (savedInstanceState == null) {
            FragmentFriendList friendList = FragmentFriendList.newInstance(message, isSelected, mGroupId, isCreateGroup, forwordType);
            friendList.setHeaderVisiable(false);
            getSupportFragmentManager().beginTransaction().add(R.id.ll_content, friendList).commitAllowingStateLoss();
        } else if (getSupportFragmentManager().findFragmentById(R.id.ll_content) instanceof FragmentFriendList) {
            ((FragmentFriendList) getSupportFragmentManager().findFragmentById(R.id.ll_content)).setHeaderVisiable(false);
        }

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_count = (TextView) findViewById(R.id.tv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);

        tv_title.setText("好友");
        tv_count.setText("确定");
        tv_back.setOnClickListener(this);
        // Both buttons route to onClick, but only tv_back has a case there. A tap on the confirm
        // button reaches only super.onClick.
        tv_count.setOnClickListener(this);
        if (isSelected) {
            tv_count.setVisibility(View.VISIBLE);
        } else {
            tv_count.setVisibility(View.GONE);
        }
    }

    public TextView getCountView(){
        return tv_count;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
