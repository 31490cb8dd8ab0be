/*
 * Lists a group's managers for the gid passed in the intent, and lets the user remove one by
 * swiping or add more through a footer button. requestData fetches the list, and refreshData
 * stores it in members, writes the count into the activity result and calls fillData to show it.
 * The adapter is given that members list, and the swipe callback removes from the same list before
 * calling notifyDataSetChanged. A RESULT_OK result for request code ADD_GROUP_GM reloads the list.
 */
package com.ralmetix.medicalimaging.activity.chat;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.chat.GroupSetGMAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.GroupMemberInfo;
import com.ralmetix.medicalimaging.parse.GroupListMemberParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.chat.GroupChatUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.swipeMenuListView.SwipeMenu;
import com.ralmetix.medicalimaging.widget.swipeMenuListView.SwipeMenuCreator;
import com.ralmetix.medicalimaging.widget.swipeMenuListView.SwipeMenuItem;
import com.ralmetix.medicalimaging.widget.swipeMenuListView.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：设置群管理员
 */
public class GroupChatSetGMActivity extends BaseActivity {

	/**
	 * Request code matched in onActivityResult; any other code or result is ignored.
	 */
	public static final int ADD_GROUP_GM = 8;
	private SwipeMenuListView lv_group;

	private TextView tv_back;
	private TextView tv_title;
	private TextView tv_gm_num;
	private TextView tv_add_gm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat_set_gm);
		initView();
		requestData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADD_GROUP_GM:

				requestData();
			
				break;

			default:
				break;
			}
		}
	}

	private void initView() {
		
		// Dismisses any progress dialog before setup; requestData shows its own right after.
		dismissPd();
		
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_gm_num = (TextView) findViewById(R.id.tv_gm_num);
		lv_group = (SwipeMenuListView) findViewById(R.id.lv_group_manage);
		tv_title.setText(getString(R.string.group_chat_detail));
		tv_back.setOnClickListener(this);
		// This overwrites the title set above, so set_group_manager is the text shown.
		tv_title.setText(getResources().getString(R.string.set_group_manager));
		// mGroupID must be set here, before requestData, which onCreate calls right after
		// initView.
		mGroupID = getIntent().getStringExtra("gid");
		L.e("GroupChatSetGMActivity",mGroupID);
		createMenuCreator();
	}

	private View mFooterView;
	private String mGroupID;
	private boolean mIsCreator = false;
	private GroupListMemberParser mGroupListMemberParser;
	
	private void requestData() {

		showProgress();
		// The response goes to refreshData without its code being checked.
		GroupChatUtil.getGroupMemList(mGroupID, 1, new ICallBack() {

			@Override
			public void onRespose(BaseParser response) {
				dismissPd();
				refreshData(response);
			}
		});
	}

	/**
	 * Replaced by each fetch; fillData and the swipe callback work on whichever list this field
	 * holds.
	 */
	private List<GroupMemberInfo> members = new ArrayList<>();

	private void refreshData(BaseParser response) {
		L.e("groupmanager" + response.getString());
		mGroupListMemberParser = (GroupListMemberParser) response;
		members = mGroupListMemberParser.getGroupMemberInfos();
		setResultData();
		fillData();
	}
	
	private void setResultData(){
		
		// The count goes back as a string extra, so 3 managers give "3". It is rewritten after
		// every fetch and removal, so the caller gets the latest value whenever this screen
		// closes.
		setResult(RESULT_OK,new Intent().putExtra("count",""+members.size()));
	}

	private void fillData() {
		tv_gm_num.setText(String.valueOf(members == null ? 0 : members.size()));
		// The footer is built and added only once, before the adapter is first set; later fetches
		// only pass new data to the existing adapter.
		if (mFooterView == null) {
			mFooterView = createFooterView();
			lv_group.addFooterView(mFooterView);
		}
		if (mAdapter == null) {
			mAdapter = new GroupSetGMAdapter(members);
			lv_group.setAdapter(mAdapter);
		} else {
			mAdapter.setData(members);
			mAdapter.notifyDataSetChanged();
		}
	}

	GroupSetGMAdapter mAdapter;

	private View createFooterView() {

		mFooterView = View.inflate(GroupChatSetGMActivity.this,
				R.layout.activity_group_set_gm_footer, null);
		tv_add_gm = (TextView) mFooterView.findViewById(R.id.tv_add_gm);
		tv_add_gm.setOnClickListener(this);
		return mFooterView;
	}

	private void createMenuCreator() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(getResources()
						.getColor(R.color.color_red)));
				deleteItem.setTitle(R.string.cancle_group_manager);
				deleteItem.setTitleSize(16);
				deleteItem.setTitleColor(Color.WHITE);
				// 90 dp is converted to pixels for the button width.
				deleteItem.setWidth(DensityUtil.dip2px(App.getContext(), 90));
				menu.addMenuItem(deleteItem);
			}
		};
		lv_group.setMenuCreator(creator);
		lv_group.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {

				showProgress();
				// position indexes members directly. The member itself is removed from the list
				// when the response arrives, as earlier removals may have moved it.
				final GroupMemberInfo mem = members.get(position);
				// Integer.valueOf throws NumberFormatException if the member id is not a numeric
				// string.
				GroupChatUtil.addGroupManager(mGroupID, Integer.valueOf(mem.getId()), 0, new ICallBack() {
					
					@Override
					public void onRespose(BaseParser response) {
						// The row is removed locally and the count and result extra are refreshed
						// only when the server returns code "0".
						dismissPd();
						if (!TextUtils.equals(response.getCode(), "0")) {
							new ToastView(response.getTips()).showCenter();
							return;
						}
						members.remove(mem);
						tv_gm_num.setText(String.valueOf(members == null ? 0 : members.size()));
						setResultData();
						mAdapter.notifyDataSetChanged();
					}
				});
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_add_gm:

			// Checked against the current list: with 10 managers the add screen is not opened,
			// while with 9 it is.
			if (members.size() >= 10) {

				new ToastView(
						GroupChatSetGMActivity.this, "最多只能添加10位管理员").showCenter();
				return;
			}
			JumpUtil.intentAddGMListFragment(GroupChatSetGMActivity.this,mGroupID);
			break;
		case R.id.tv_back:
			finish();
			break;
		}
	}
}
