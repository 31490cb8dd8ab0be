/*
 * Shows the detail screen for one group chat and lets the user manage their part in it.
 * requestData sends the group-detail request and, at the same time, a group-info fetch that caches
 * the group's name and icon locally. A successful detail response becomes groupListParser and the
 * member list. fillData then builds or rebinds the header, footer, adapter and swipe menu from
 * them. setHeaderData derives mIsCreator and mIsGM, and these flags decide later actions. Child
 * screens opened with the request codes below trigger a reload when they return.
 */
package com.ralmetix.medicalimaging.activity.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.chat.GroupAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.GroupMemberInfo;
import com.ralmetix.medicalimaging.bean.chat.GroupCardMessage;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.GroupDetailListParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.ChatRequestParams;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.chat.GroupChatUtil;
import com.ralmetix.medicalimaging.utils.chat.RongYunUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.utils.data.GroupInfoDataUtil;
import com.ralmetix.medicalimaging.utils.data.GroupInfoMuteDataUtil;
import com.ralmetix.medicalimaging.utils.data.GroupinfoIconDataUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.swipeMenuListView.SwipeMenu;
import com.ralmetix.medicalimaging.widget.swipeMenuListView.SwipeMenuCreator;
import com.ralmetix.medicalimaging.widget.swipeMenuListView.SwipeMenuItem;
import com.ralmetix.medicalimaging.widget.swipeMenuListView.SwipeMenuListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 聊天信息界面
 */
public class ChatDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private TextView tv_back;
	private TextView tv_right;
	private TextView tv_title;
	
	private View mHeaderView;
	private View mFooterView;
	private SwipeMenuListView lv_group;



	private TextView tv_group_name;

	private CheckBox cb_disturb;			//免打扰
	private CheckBox cb_save_as_contacts;	//保存到通讯录
	private RelativeLayout ll_group_announce;		//群公告栏
	private TextView tv_group_announce;		//群公告内容
	private TextView tv_group_master_name;	//群主姓名
	private TextView tv_group_number;		//群号码
	
	RelativeLayout rl_group_all;
	TextView tv_group_all;
	
	private TextView tv_add_contacts;
	private Button btn_del;				//退出群聊
	
	private GroupDetailListParser groupListParser;
	/**
	 * Replaced by the parser's list on each successful load, not appended to. Swipe-menu positions
	 * index straight into it.
	 */
	private List<GroupMemberInfo> mGroupMemInfo = new ArrayList<GroupMemberInfo>();     //所有成员的信息
	private GroupAdapter mAdapter;
	private String mGroupID;
	private String mGroupName;
	private String mGroup_icon;
	private String mGHead_icon;
	private String mGboard;
	private long mGboard_utime;
	/**
	 * Both flags stay false until setHeaderData runs with a loaded parser. They gate the manage
	 * button, the swipe delete menu and which exit request exitGroup sends.
	 */
	private boolean mIsCreator = false;
	private boolean mIsGM = false;
	
	/**
	 * Request codes passed to startActivityForResult. onActivityResult matches each one to decide
	 * whether to reload, so the values must stay distinct.
	 */
	private final int UPDATE_GROUP_MANAGER = 0x0004;
	private final int ADD_GROUP_NEMBER = 0x0008;
	private final int DELETE_GROUP_NEMBER = 0x0010;
	private final int UPDATE_GROUP_ANNOUNCE = 0x0020;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_detail);
		initView();
		initData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reload rules differ per screen. Manager edits reload only when result data comes back.
		// Adding members and announcement edits reload whatever the result. Member deletion
		// reloads only on RESULT_OK.
		if(requestCode == UPDATE_GROUP_MANAGER && data != null) {
				requestData();
		}else if(requestCode == ADD_GROUP_NEMBER) {
			requestData();
		}else if(requestCode == DELETE_GROUP_NEMBER && resultCode == RESULT_OK) {
			requestData();
		}else if(requestCode == UPDATE_GROUP_ANNOUNCE) {
			requestData();
		}
	}
	private void initView() {
		// Clears any progress dialog before the views are bound. requestData shows it again once
		// loading starts.
		dismissPd();
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);	
		tv_title.setVisibility(View.VISIBLE);
		lv_group = (SwipeMenuListView) findViewById(R.id.lv_group);
		tv_title.setText(getString(R.string.group_chat_detail));
		tv_back.setOnClickListener(this);
		
		tv_right = (TextView) findViewById(R.id.tv_right);
		// Hidden until setHeaderData finds the user is the creator. It is then switched to
		// VISIBLE, or to GONE so it gives up its space.
		tv_right.setVisibility(View.INVISIBLE);
		tv_right.setText(getResources().getString(R.string.chat_manage));
		tv_right.setTextColor(getResources().getColor(R.color.color_text_red));
		tv_right.setOnClickListener(this);
	}
	private void initData() {
		Intent intent = getIntent();
		// mGroupID must be set before requestData, because both requests build their parameters
		// from it.
		mGroupID = intent.getStringExtra("groupID");
		mGroupName = intent.getStringExtra("groupName");
		L.e("mGroupID "+mGroupID);
		requestData();
	}

	/**
	 * 全部填充数据
	 */
	private void fillData() {
		// The header is added to the list only once. createHeaderView already binds data, so only
		// later reloads need setHeaderData here.
		if(mHeaderView == null){
			mHeaderView = createHeaderView();
			lv_group.addHeaderView(mHeaderView);
		}else{
			setHeaderData();
		}
		
		// The footer holds only the add and exit controls with fixed listeners, so it is built
		// once and never rebound.
		if(mFooterView == null){
			mFooterView = createFooterView();
			lv_group.addFooterView(mFooterView);
		}
		
		// refreshData swaps in a new list object on every load, so an existing adapter must be
		// handed it through setData before notifying.
		if(mAdapter == null){
			mAdapter = new GroupAdapter(mGroupMemInfo);
			lv_group.setAdapter(mAdapter);
		}else{
			mAdapter.setData(mGroupMemInfo);
			mAdapter.notifyDataSetChanged();
		}
		
		// Only the creator or a group manager gets the swipe-to-delete menu. Otherwise an empty
		// creator replaces it, so a user who lost the role on reload loses the menu.
		if(mIsCreator || mIsGM){				
			createMenuCreator();
		}else{
			lv_group.setMenuCreator(new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
				}
			});
		}
		
		// Set again on each fill, which just replaces the same listener.
		lv_group.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_add_contacts:		//添加发起群聊
			Intent intent = new Intent(v.getContext(), ChatForwardActivity.class);
			intent.putExtra("isSelected", true);
			intent.putExtra("isGroup", true);
			intent.putExtra("groupID", mGroupID);
			startActivityForResult(intent, ADD_GROUP_NEMBER);
			break;
		case R.id.btn_del:				//退出群聊
			createExitDialog();
			break;
		case R.id.ll_group_announcement:		//点击群公告查看详情
			// Only opens the detail screen when an announcement is loaded. The announcement text
			// and owner name are read back from the header views rather than from the parser.
			if(!"".equals(mGboard) && !TextUtils.isEmpty(mGboard)){
				Intent mIntent_groupDetail = new Intent(v.getContext(),GroupChatAnnounceDetailActivity.class);
				mIntent_groupDetail.putExtra("groupAnnounce", tv_group_announce.getText().toString());
				mIntent_groupDetail.putExtra("groupMaster", tv_group_master_name.getText().toString());
				mIntent_groupDetail.putExtra("gboard_utime", mGboard_utime);
				mIntent_groupDetail.putExtra("ghead_icon", mGHead_icon);
				mIntent_groupDetail.putExtra("groupID", mGroupID);
				startActivity(mIntent_groupDetail);
			}
			break;
		case R.id.rl_group_share://分享群名片
			// The group card is built from the displayed name, trimmed, and the icon cached by
			// setHeaderData. It is handed to the chat screen as the "message" extra.
			GroupCardMessage message = GroupCardMessage.obtain(mGroupID, tv_group_name.getText().toString().trim(), mGroup_icon);
			Intent postIntent = new Intent(ChatDetailActivity.this, PrivateAndGroupChatActivity.class);
			postIntent.putExtra("message", message);
			startActivity(postIntent);
			break;
		case R.id.tv_back://回退
			finish();
			break;
		case R.id.tv_right:	//群组管理
			// Only the creator can open management. The admin count is added only when a detail
			// response has been parsed, and returning from that screen reloads through
			// UPDATE_GROUP_MANAGER.
			if(mIsCreator){
				Intent mIntent_manage = new Intent(v.getContext(), GroupChatManageActivity.class);
				if (null != groupListParser) {
					mIntent_manage.putExtra("group_gm_count", groupListParser.getAdminTotal());
				}
				mIntent_manage.putExtra("group_icon", mGroup_icon);
				mIntent_manage.putExtra("group_name", tv_group_name.getText().toString());
				mIntent_manage.putExtra("group_board", mGboard);
				mIntent_manage.putExtra("groupID", mGroupID);
				startActivityForResult(mIntent_manage, UPDATE_GROUP_MANAGER);
			}
			break;

		default:
			break;
		}
	}
	
	private void requestData() {
		// Progress is shown once for both requests. Only the detail response dismisses it; the
		// group-info fetch does not.
		showProgress();
		requestDataByIds();
	}

	private void requestDataByIds(){
		// The detail response goes to refreshData first and only then dismisses progress, whatever
		// code came back.
		SimpleRequest request = new SimpleRequest("forum/imapi/ryim_group_detail", 
				ChatRequestParams.getGroupInfo(mGroupID), 
				new GroupDetailListParser(), new ICallBack() {

					@Override
					public void onRespose(BaseParser parser) {
						refreshData(parser);
						dismissPd();
					}
				});
		HttpUtil.addRequest(request);;
		
		// Runs independently of the detail request, so either response may arrive first. It only
		// updates the local name and icon caches keyed by group ID, and only on code "0".
		GroupChatUtil.getGroupInfoAsync(mGroupID, new ICallBack() {
			// 获取群信息并保存到本地
			@Override
			public void onRespose(BaseParser parser) {
				if (TextUtils.equals(parser.getCode(), "0")) {
					JSONObject jsonObject = parser.getJsonObject();
					if (jsonObject != null) {
						// optString gives an empty string when a key is absent, so a missing name
						// or icon is cached as empty.
						JSONObject resObj = jsonObject.optJSONObject("response");
						String gname = resObj.optString("gname");
						String gicon = resObj.optString("gicon");
						Log.e("---anno", resObj.toString());
						GroupInfoDataUtil.put(mGroupID, gname);
						GroupinfoIconDataUtil.put(mGroupID, gicon);
					}
				}
			}			
		});
	}

	/**
	 * 刷新群组信息
	 * @param parser
	 */
	private void refreshData(BaseParser parser) {
		L.e("group member "+parser.getString());
		// Three outcomes. Code "-3" shows the empty view. Any other code except "0" toasts the
		// server tip and leaves the current screen as is. Only "0" replaces the parser and member
		// list and refills the list. The cast holds because the request was built with a
		// GroupDetailListParser.
		if(TextUtils.equals(parser.getCode(), "-3")){		
			//数据为空
			initEmptyView(lv_group);
			showEmptyView();
			
		}else if (!TextUtils.equals(parser.getCode(), "0")) {
			new ToastView(parser.getTips()).showCenter();
			
		}else {
			groupListParser=(GroupDetailListParser) parser;
			mGroupMemInfo = groupListParser.getGroupMemberInfos();
			fillData();
			
		}
	}
	
	/**
	 * 创建头部
	 * @return
	 */
	private View createHeaderView() {
		// Inflated without a parent, since the list attaches it as a header. The view lookups must
		// finish before setHeaderData, which writes into them.
		mHeaderView = View.inflate(this, R.layout.activity_group_info_header, null);
		tv_group_name = (TextView) mHeaderView.findViewById(R.id.tv_group_name);
		cb_disturb = (CheckBox) mHeaderView.findViewById(R.id.cb_disturb);
		cb_save_as_contacts = (CheckBox) mHeaderView.findViewById(R.id.cb_save_as_contacts);
		ll_group_announce = (RelativeLayout) mHeaderView.findViewById(R.id.ll_group_announcement);
		tv_group_announce = (TextView) mHeaderView.findViewById(R.id.tv_group_announce_content);
		tv_group_master_name = (TextView) mHeaderView.findViewById(R.id.tv_group_master);
		tv_group_number = (TextView) mHeaderView.findViewById(R.id.tv_group_number);
		
		rl_group_all = (RelativeLayout) mHeaderView.findViewById(R.id.rl_group_all);
		tv_group_all = (TextView) mHeaderView.findViewById(R.id.tv_group_all);
		// The share row gets its listener once here. Every other header listener is reattached on
		// each setHeaderData call.
		mHeaderView.findViewById(R.id.rl_group_share).setOnClickListener(this);
		
		setHeaderData();
		
		return mHeaderView;
	}
	
	private void setHeaderData(){
		// The listeners are removed before setChecked so that filling in values does not fire the
		// mute or contact requests. They are attached again at the end.
		cb_disturb.setOnCheckedChangeListener(null);
		cb_save_as_contacts.setOnCheckedChangeListener(null);
		if(groupListParser != null){
			tv_group_name.setText(groupListParser.getGname());
			cb_disturb.setChecked(groupListParser.isMute());
			cb_save_as_contacts.setChecked(groupListParser.is_add());
			tv_group_number.setText(groupListParser.getGid());
			tv_group_all.setText("全部成员("+groupListParser.getMemNum()+")");
			
			mGboard = groupListParser.getGboard();
			// The announcement row's listener is attached only when there is text. Once attached
			// it stays, so onClick checks mGboard again before opening details.
			if(!"".equals(mGboard) && !TextUtils.isEmpty(mGboard)){
				tv_group_announce.setText(mGboard);
				ll_group_announce.setOnClickListener(this);
			}else{
				tv_group_announce.setText("群主未设置群公告");
			}
			mGboard_utime = groupListParser.getGboard_utime();
			mGHead_icon = groupListParser.getGahead_ico();
			mGroup_icon = groupListParser.getGicon();
			tv_group_master_name.setText(groupListParser.getGausername());
			// isAdmin sets the creator flag. The manager flag is true when getCurrentMlv() returns
			// "1".
			mIsCreator = groupListParser.isAdmin();
			mIsGM = groupListParser.getCurrentMlv().equals("1");
			
			if(mIsCreator){
				tv_right.setVisibility(View.VISIBLE);
			}else{
				tv_right.setVisibility(View.GONE);
			}
		}
		
		// The locally cached mute value overrides the server's isMute, and a missing entry
		// defaults to "0". For example, the server says muted but the cache holds "0": the box
		// ends up unchecked.
		if(TextUtils.equals((String) GroupInfoMuteDataUtil.get(mGroupID, "0"), "1")) {
			cb_disturb.setChecked(true);
		}else {
			cb_disturb.setChecked(false);
		}
		
		//免打扰监听
		cb_disturb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// With no group ID there is nothing to mute, so the toggle changes only the
				// checkbox.
				if(TextUtils.isEmpty(mGroupID)){
					return ;
				}
				L.e("onCheckedChanged "+isChecked);
				setDisturb(isChecked);
			}
		});
		
		//保存通讯录监听
		cb_save_as_contacts.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked){	//保存到通讯录 传1
							saveOrDelContact("1");
						}else {			//从通讯录删除 传99
							saveOrDelContact("99");
						}
					}
				});
		
		rl_group_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatDetailActivity.this, ChatGroupListActivity.class);
				intent.putExtra("groupId", mGroupID);				
				// Reads the name from the loaded parser. This listener exists only after a
				// successful load has filled the header.
				intent.putExtra("groupName", groupListParser.getGname());
				intent.putExtra("isCreator", mIsCreator);
				intent.putExtra("isGm", mIsGM);
				startActivityForResult(intent, DELETE_GROUP_NEMBER);
			}
		});
	}
	
	/**
	 * 保存或删除群聊好友
	 * @param type 1保存到通讯录 99删除
	 */
	private void saveOrDelContact(String type) {
		// Only failures are reported. The checkbox keeps its new state whether or not the server
		// accepted the change.
		showProgress();
		// GroupDetailListParser is used here only to read the response code.
		SimpleRequest request = new SimpleRequest("/forum/imapi/ryim_change_address_list", 
				ChatRequestParams.addToContact(mGroupID, type), 
				new GroupDetailListParser(), new ICallBack() {

					@Override
					public void onRespose(BaseParser parser) {
						dismissPd();
						if (!TextUtils.equals("0", parser.getCode())) {
							new ToastView("操作失败").showCenter();
						}
					}
				});
		HttpUtil.addRequest(request);;
	}

	/**
	 * 创建底部
	 * @return
	 */
	private View createFooterView() {
		mFooterView = View.inflate(this, R.layout.activity_group_info_footer, null);
		tv_add_contacts = (TextView) mFooterView.findViewById(R.id.tv_add_contacts);
		btn_del = (Button) mFooterView.findViewById(R.id.btn_del);
		btn_del.setOnClickListener(this);
		tv_add_contacts.setOnClickListener(this);
		return mFooterView;
	}
	
	/**
	 * 群免打扰
	 * @param isChecked true 免打扰 false 提示
	 */
	private void setDisturb(boolean isChecked){
		// Progress is shown before the IM login check, so the early return must dismiss it. If not
		// logged in, nothing is sent and the checkbox stays toggled.
		showProgress();
		if (!RongYunUtil.isIMLogin()){
			dismissPd();
			return;
		}
		if(isChecked){
			//设置免打扰
			RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, mGroupID,
					Conversation.ConversationNotificationStatus.DO_NOT_DISTURB,
					new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
						@Override
						public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
								GroupChatUtil.updateMuteInfo(mGroupID, 1, new ICallBack() {
									@Override
									public void onRespose(BaseParser parser) {
										L.e("updateMuteInfo "+parser.getString());
										GroupInfoMuteDataUtil.put(mGroupID, "1");
										dismissPd();
									}
								});
	
	
						}
	
						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
							dismissPd();
							new ToastView(errorCode.getMessage()).showCenter();
						}
					});
		}else {
			//取消免打扰
			RongIM.getInstance().getRongIMClient().setConversationNotificationStatus(Conversation.ConversationType.GROUP, mGroupID,
					Conversation.ConversationNotificationStatus.NOTIFY,
					new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
						@Override
						public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
	
							GroupChatUtil.updateMuteInfo(mGroupID, 0, new ICallBack() {
								@Override
								public void onRespose(BaseParser parser) {
									L.e("updateMuteInfo "+parser.getString());
									GroupInfoMuteDataUtil.put(mGroupID, "0");
									dismissPd();
								}
							});
	
	
						}
	
						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
							dismissPd();
							new ToastView(errorCode.getMessage()).showCenter();
						}
					});
		}
	}
	
	/**
	 * 更新群公告和群名称
	 */
	private void updateGroupInfo() {
		// The announcement text changes right away. The name, the caller's result intent and the
		// local name cache change only after the server returns code "0".
		tv_group_announce.setText(mGboard);
		GroupChatUtil.updateGroupName(mGroupID, mGroupName, new ICallBack() {
			// 更新群名称
			@Override
			public void onRespose(BaseParser parser) {
				if (TextUtils.equals(parser.getCode(), "0")) {
					tv_group_name.setText(mGroupName);
					Intent intent = new Intent();
					intent.putExtra("groupName", mGroupName);
					setResult(RESULT_OK, intent);
					GroupInfoDataUtil.put(mGroupID, mGroupName);
				}else{
					new ToastView(parser.getTips()).showCenter();
				}
	
			}
		});
	}
	
	/**
	 * 退出提示对话框
	 */
	@SuppressWarnings("deprecation")
	private void createExitDialog() {
		// Confirming shows progress before exitGroup, whose callbacks close it. Cancelling leaves
		// everything untouched.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("您确定要退出该群组吗？");
		alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showProgress();
				exitGroup();
				dialog.dismiss();
			}
		});
		alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
	
	/**
	 * 退出群聊
	 */
	private void exitGroup() {
		// The creator's exit dismisses the whole group; members and managers just quit. On code
		// "0" both paths do the same things in the same order. They toast, set result 3009 and
		// drop the local conversation. Then they send the exit-group local broadcast and finish.
		if(mIsCreator){	//群主
			GroupChatUtil.groupAdminDismiss(mGroupID, new ICallBack() {

				@Override
				public void onRespose(BaseParser parser) {
					dismissPd();
					if(TextUtils.equals(parser.getCode(), "0")){
						new ToastView(getResources().getString(R.string.group_exit_btn)).showCenter();
						setResult(3009);
						RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP,
								mGroupID, null);
						LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent("com.medicallighter.exit_group"));
						finish();
					}else{
						new ToastView(parser.getTips()).showCenter();
					}
				}
			});
		} else {	//群成员或群管理员
			GroupChatUtil.groupMemberQuit(mGroupID, new ICallBack() {
				@Override
				public void onRespose(BaseParser parser) {
					dismissPd();
					if (TextUtils.equals(parser.getCode(), "0")) {
						new ToastView(getResources().getString(R.string.group_exit_btn)).showCenter();
						setResult(3009);
						RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP,
								mGroupID, null);
						LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent("com.medicallighter.exit_group"));
						finish();
					} else {
						new ToastView(parser.getTips()).showCenter();
					}

				}
			});
		}
	}
	
	/**
	 * 创建删除组员菜单
	 */
	private void createMenuCreator() {
		// Each row gets one red delete item, 90 dp wide after conversion to pixels.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());

				// set background
				deleteItem.setBackground(new ColorDrawable(getResources()
						.getColor(R.color.color_red)));

				// set item title
				deleteItem.setTitle("删除");

				// set item title fontsize
				deleteItem.setTitleSize(16);

				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);

				// set item width
				deleteItem.setWidth(DensityUtil.dip2px(App.getContext(), 90));

				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		lv_group.setMenuCreator(creator);
		lv_group.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {

				// The role is checked again at click time, because the menu creator is swapped
				// only when fillData runs.
				if(!mIsCreator && !mIsGM){
					return false;
				}
				final GroupMemberInfo userInfo = mGroupMemInfo.get(position);
				// Users cannot remove themselves from here; the toast points them to the exit
				// button instead.
				if(TextUtils.equals(UserData.getUid(App.getContext()), userInfo.getId())){
					if(mIsCreator){
						new ToastView("群主请选择删除并退出").showCenter();
					}else if(mIsGM){
						new ToastView("退群请选择删除并退出").showCenter();
					}else{
						new ToastView("退群请选择删除并退出").showCenter();
					}
				}else {		
					showProgress();
					GroupChatUtil.removeByAdmin(mGroupID, userInfo.getId(), new ICallBack() {

						@Override
						public void onRespose(BaseParser parser) {
							dismissPd();
							if (TextUtils.equals(parser.getCode(), "0")) {
								// The row is removed locally for instant feedback, then the detail
								// is fetched again. requestDataByIds skips showProgress, so no
								// second dialog opens.
								mGroupMemInfo.remove(position);
								mAdapter.notifyDataSetChanged();
								requestDataByIds();
							}else{
								new ToastView(parser.getTips()).showCenter();
							}

						}
					});
				}
				// Returns false on every path, including after starting a removal.
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Items come from the list's own adapter. The null check makes clicks on positions without
		// a member item do nothing.
		GroupMemberInfo groupMemberInfo = (GroupMemberInfo) parent.getAdapter().getItem(position);
		if(groupMemberInfo != null){
			UserBusinessUtils.startOtherHomePage(this, groupMemberInfo.getId());
		}
	}
	
}
