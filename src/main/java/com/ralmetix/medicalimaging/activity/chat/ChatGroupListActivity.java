/*
 * Lists a group's members and opens a member's profile on tap. For the group creator or an
 * administrator it also offers a swipe "delete" action that removes the member on the server. The
 * group id and both role flags come from Intent extras in onCreate; with no id, only the empty
 * view is shown. Member data flows from GroupChatUtil.getGroupMemList into refreshData. That
 * method builds the GroupAdapter the swipe menu later reads and edits. After every removal attempt
 * RESULT_OK is set on the activity.
 */
package com.ralmetix.medicalimaging.activity.chat;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.chat.GroupAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.GroupMemberInfo;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.GroupListMemberParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.chat.GroupChatUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.swipeMenuListView.SwipeMenu;
import com.ralmetix.medicalimaging.widget.swipeMenuListView.SwipeMenuCreator;
import com.ralmetix.medicalimaging.widget.swipeMenuListView.SwipeMenuItem;
import com.ralmetix.medicalimaging.widget.swipeMenuListView.SwipeMenuListView;

/**
 * 群成员列表
 */
public class ChatGroupListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	//展示的listview，包括其header
	private SwipeMenuListView mListView;
	private GroupAdapter mAdapter;
	private TextView tv_title;
	private TextView tv_back;
	private String groupId;
	private boolean isCreator; //是否是创建者
	private boolean isGm; //是否是管理员


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_group_list_activity);
		mListView = (SwipeMenuListView)findViewById(android.R.id.list);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_back = (TextView) findViewById(R.id.tv_back);

		groupId = getIntent().getStringExtra("groupId");
		isCreator = getIntent().getBooleanExtra("isCreator", false);
		isGm = getIntent().getBooleanExtra("isGm", false);
		mListView.setOnItemClickListener(this);
		initEmptyView(mListView);
		if(TextUtils.isEmpty(groupId)){
			showEmptyView();
		}else {
			tv_title.setText("群聊成员");
			// Only the creator or an administrator gets the swipe menu; ordinary members see a
			// plain list.
			if(isCreator || isGm){
				createMenuCreator();
			}
			requestData();
		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

    /**
     * 请求成员列表
     */
	private void requestData() {
		showProgress();
		GroupChatUtil.getGroupMemList(groupId, new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				dismissPd();
				refreshData(parser);
			}
		});
	}

	/**
	 * 刷新列表，改变listview内容
     */
	private void refreshData(BaseParser parser) {
		L.e("getGroupMemList " + parser.getString());
		if(TextUtils.equals(parser.getCode(), "0")) {
			// The cast relies on getGroupMemList delivering a GroupListMemberParser on success.
			GroupListMemberParser groupListMemberParser = (GroupListMemberParser) parser;
			// The placeholder header shifts list positions by one, so onItemClick asks the parent,
			// which accounts for headers, rather than the adapter.
			mListView.addHeaderView(View.inflate(this, R.layout.header_placeholder, null));
			// The adapter is built only once; later successful calls reuse it with its first
			// member list.
			if (mAdapter == null) {
				mAdapter = new GroupAdapter(groupListMemberParser.getGroupMemberInfos());
			}
			mListView.setAdapter(mAdapter);
		}else {
			showEmptyView();
			new ToastView(parser.getTips()).showCenter();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GroupMemberInfo groupMemberInfo = (GroupMemberInfo) parent.getItemAtPosition(position);
		// The placeholder header was added without data, so tapping it yields null and nothing
		// opens.
		if (groupMemberInfo == null) {
			return;
		}
		UserBusinessUtils.startOtherHomePage(this, groupMemberInfo.getId());
	}

    /**
     * 根据身份创建操作菜单
     */
	private void createMenuCreator() {
		// create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// A red delete button, 16 in title size and 90 dp wide, converted to pixels for
				// the current screen density.
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(16);
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setWidth(DensityUtil.dip2px(App.getContext(), 90));
				menu.addMenuItem(deleteItem);
			}
		};

		// set creator
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				L.e("onMenuItemClick " + position);
				final GroupMemberInfo groupMemberInfo = (GroupMemberInfo) mAdapter.getItem(position);
				// Users cannot remove their own row here; a toast points them to delete-and-exit
				// instead, with distinct wording for the creator.
				if(TextUtils.equals(UserData.getUid(App.getContext()), groupMemberInfo.getId())){ //不可以移除自己
					if(isCreator){ //群主
						new ToastView("群主请选择删除并退出").showCenter();
					}else if(isGm){ //管理员
						new ToastView("退群请选择删除并退出").showCenter();
					}else{ //普通成员
						new ToastView("退群请选择删除并退出").showCenter();
					}
					return false;
				}else {
					showProgress();
					GroupChatUtil.removeByAdmin(groupId, groupMemberInfo.getId(), new ICallBack() {
						@Override
						public void onRespose(BaseParser parser) {
							dismissPd();
							if (TextUtils.equals(parser.getCode(), "0")) {
								// The row at the swiped position leaves the adapter only when the
								// server answers "0"; other codes show the server's tip.
								mAdapter.remove(position);
							} else {
								new ToastView(parser.getTips()).showCenter();
							}
							// RESULT_OK is set after every removal response, whether it succeeded
							// or not.
							setResult(Activity.RESULT_OK);
						}
					});
					return false;
				}
			}
		});
	}
}
