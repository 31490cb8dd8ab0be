/*
 * Shows a group's name, id and owner fetched from the server, and lets the user enter the group,
 * apply to join it or accept an invitation. onPostCreate runs initView before requestData, because
 * the request needs the gId read from the Intent. The shared chat field stays null until the
 * detail response arrives, and both the owner row and the main button check it. The button's
 * action depends on the verify status, the invitation flag and whether the user is already in the
 * group. When opened from a push, finishing also launches the main screen.
 */
package com.ralmetix.medicalimaging.activity.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.GroupChat;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.GroupChatAboutParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.ChatRequestParams;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

import io.rong.imkit.RongIM;

public class ChatJoinGroupActivity extends BaseActivity {
	private TextView tv_group_name, tv_group_number, tv_group_master;
	private Button addButton;
	private String gId;
	private String fromType;
	private GroupChat chat;
    /**
     * Set from the Intent, or forced true when opened from a recommendation card. When true, the
     * button accepts an invitation instead of applying.
     */
    private boolean mISInviteAddToGroup;//是否是邀请加入群

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_join_group);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		initView();
		requestData();
	}

	private void requestData() {
		SimpleRequest request = new SimpleRequest<>("forum/imapi/ryim_group_detail", ChatRequestParams.getGroupAbout(gId), new GroupChatAboutParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				// Every response goes to refreshData, which fills the views only when the parser
				// yields a group.
				refreshData(parser);
				dismissPd();
			}
		});
		HttpUtil.addRequest(request);
	}

	private void refreshData(BaseParser parser) {
		GroupChatAboutParser aboutParser = (GroupChatAboutParser) parser;
		chat = aboutParser.getGroupChat();
		if(chat != null) {
			tv_group_name.setText(chat.getGname());
			tv_group_number.setText(gId);
			tv_group_master.setText(chat.getGausername());
			// Being in the group only relabels the button; onClick makes the real choice, reading
			// chat again.
			if(TextUtils.equals(chat.getIn_group(), "1")){ //已在群内
				addButton.setText("进入群聊");
			}
		}
	}


	private void initView() {
		gId = getIntent().getStringExtra("groupID");
		fromType = getIntent().getStringExtra("fromType");
		mISInviteAddToGroup = getIntent().getBooleanExtra("IS_InviteAddToGroup", false);
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.title_join_group));

		tv_group_name = (TextView) findViewById(R.id.tv_group_name);
		tv_group_number = (TextView) findViewById(R.id.tv_group_number);
		tv_group_master = (TextView) findViewById(R.id.tv_group_master);

		findViewById(R.id.rl_master_name).setOnClickListener(this);
		findViewById(R.id.tv_back).setOnClickListener(this);

		addButton = (Button) findViewById(R.id.btn_add_group);
		if (mISInviteAddToGroup) {
			addButton.setText("同意加入群");
		}
		addButton.setOnClickListener(this);


		String from = getIntent().getStringExtra("From");
		// A "TuiJianCard" origin overrides the label and sets the invitation flag, so the button
		// calls agreeJoinGroup.
		if("TuiJianCard".equals(from)){
			addButton.setText("加入群聊");
			mISInviteAddToGroup = true;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
			case R.id.rl_master_name: //群主
				if (chat != null) {
					if(!TextUtils.isEmpty(chat.getGauid())) {
						JumpUtil.startOtherUserCenterActivity(this, chat.getGauid());
					}
				}
				break;
			case R.id.btn_add_group:
				//验证过程
				if(TextUtils.equals(UserData.getVerifyStatus(), "2")) {
					new ToastView("请在认证通过后使用聊天功能").showCenter();
					return;
				}
                // Invitations skip both the isVerifyed check and the in-group check.
                if(mISInviteAddToGroup){
					agreeJoinGroup();
					return;
				}

				//所有需要认证的操作
				if(!UserBusinessUtils.isVerifyed(UserData.getVerifyStatus())) {
					DialogUtil.showChatVerifyDialog(ChatJoinGroupActivity.this);
					return;
				}

				// If the details have not loaded yet, chat is null and the tap falls through to an
				// apply request.
				if(chat != null && TextUtils.equals(chat.getIn_group(), "1")){ //已经加过群，直接进入
					RongIM.getInstance().startGroupChat(this, chat.getGid(), chat.getGname());
				}else{ //申请加入群
					requestJoinGroup();
				}
				break;
			case R.id.tv_back:
				finish();
				break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs on every finish, including the back button. Screens opened from a push then start
		// the main screen with argument 1.
		if(TextUtils.equals(fromType, "push")){
			startActivity(JumpUtil.getIntentMain(this, 1));
		}
	}



	private void requestJoinGroup() {
		showProgress();
		SimpleRequest request = new SimpleRequest<>("forum/imapi/ryim_group_apply_for", ChatRequestParams.joinGroup(gId), new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				// The apply result only shows the server's tip, whatever the code, and the screen
				// stays open.
				ToastView toast = new ToastView(ChatJoinGroupActivity.this, parser.getTips());
				toast.showCenter();
				dismissPd();
			}
		});
		HttpUtil.addRequest(request);
	}

	private void agreeJoinGroup() {
		showProgress();
		SimpleRequest request = new SimpleRequest<>("forum/imapi/ryim_agree_join_group", ChatRequestParams.joinGroup(gId), new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				dismissPd();
				// Success opens the group chat only if the details have loaded and both id and
				// name are non-empty. A success before the details arrive changes nothing on
				// screen, while any failure shows the server's tip.
				if(TextUtils.equals("0", parser.getCode()) && chat != null){
					String gid = chat.getGid();
					String gname = chat.getGname();
					if(!TextUtils.isEmpty(gid) && !TextUtils.isEmpty(gname)){
						RongIM.getInstance().startGroupChat(ChatJoinGroupActivity.this, gid, gname);
					}
				}else if(!TextUtils.equals("0", parser.getCode())){
					new ToastView(ChatJoinGroupActivity.this, parser.getTips()).showCenter();
				}
			}
		});
		HttpUtil.addRequest(request);
	}
}
