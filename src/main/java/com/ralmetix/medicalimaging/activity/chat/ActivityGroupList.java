/*
 * Loads the groups the user belongs to and shows them in a list with one of two behaviours. In
 * select mode a tap toggles the selected flag on the GroupChat itself, and "确定" collects the
 * flagged groups into the result. Otherwise a tap opens a group chat through RongIM. The mGroups
 * list is shared: the request refills it and the adapter and click handlers read from it.
 */
package com.ralmetix.medicalimaging.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.GroupChat;
import com.ralmetix.medicalimaging.parse.GroupListParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.utils.chat.GroupChatUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;

/**
 * 我所在的群组列表（forum/imapi/ryim_group_user_in）。
 * isSelected 为 true 时可多选，“确定”后以 selectedIds / selectedName 交回；否则点击进入群聊。
 */
public class ActivityGroupList extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Chooses the mode, read once from the intent: it sets whether the checkboxes and the confirm
	 * button show and what a tap does.
	 */
	private boolean isSelected;
	private ListView lv_group;
	private GroupListAdapter mAdapter;
	/**
	 * Backing list for the adapter; onItemClick and the confirm button index into it.
	 */
	private List<GroupChat> mGroups = new ArrayList<GroupChat>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_list);
		isSelected = getIntent().getBooleanExtra("isSelected", false);
		findViewById(R.id.tv_back).setOnClickListener(this);
		TextView tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_sure.setVisibility(isSelected ? View.VISIBLE : View.GONE);
		tv_sure.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("我的群组");
		lv_group = (ListView) findViewById(R.id.lv_group);
		// Uses ll_root as the container for the empty and reload views.
		initEmptyView(findViewById(R.id.ll_root));
		mAdapter = new GroupListAdapter();
		lv_group.setAdapter(mAdapter);
		lv_group.setOnItemClickListener(this);
		requestData();
	}

	private void requestData() {
		GroupChatUtil.getMyGroupList(new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				// The progress dialog closes on every response, success or not.
				dismissPd();
				// A code of "0" means success; any other code only shows the server's tips.
				if (TextUtils.equals("0", parser.getCode())) {
					// Clears before adding so a reload replaces the groups instead of adding to
					// them.
					mGroups.clear();
					mGroups.addAll(((GroupListParser) parser).getGroupChatList());
					mAdapter.notifyDataSetChanged();
					// An empty success shows the "还没有加入任何群组" tip instead of a blank list.
					if (mGroups.isEmpty()) {
						setTipsText("还没有加入任何群组");
						showEmptyView();
					} else {
						hideEmptyView();
					}
				} else {
					// On failure, mGroups and the list keep whatever they last showed.
					new ToastView(ActivityGroupList.this, parser.getTips()).showCenter();
				}
			}
		});
	}

	@Override
	protected void clickToReload() {
		// Runs the same request as onCreate.
		requestData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_sure:
			// Walks mGroups in list order, so selectedIds and selectedName line up index by index;
			// with nothing selected, both lists are sent empty with RESULT_OK.
			ArrayList<String> selectedIds = new ArrayList<String>();
			ArrayList<String> selectedName = new ArrayList<String>();
			for (GroupChat group : mGroups) {
				if (group.isSelected()) {
					selectedIds.add(group.getGid());
					selectedName.add(group.getGname());
				}
			}
			Intent data = new Intent();
			data.putStringArrayListExtra("selectedIds", selectedIds);
			data.putStringArrayListExtra("selectedName", selectedName);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GroupChat group = mGroups.get(position);
		if (isSelected) {
			// The selection lives on the bean, so it survives view reuse and is read back by the
			// confirm handler.
			group.setSelected(!group.isSelected());
			mAdapter.notifyDataSetChanged();
		} else {
			// In browse mode, the group's id and name open its chat.
			RongIM.getInstance().startGroupChat(this, group.getGid(), group.getGname());
		}
	}

	private class GroupListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mGroups.size();
		}

		@Override
		public GroupChat getItem(int position) {
			return mGroups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every field, including checkbox visibility and state, is set on
			// each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(ActivityGroupList.this).inflate(R.layout.item_group_list, parent, false);
			}
			GroupChat group = getItem(position);
			ImageLoader.getInstance().displayImage(group.getGicon(), (ImageView) convertView.findViewById(R.id.iv_group_icon));
			((TextView) convertView.findViewById(R.id.tv_group_name)).setText(group.getGname());
			((TextView) convertView.findViewById(R.id.tv_group_num)).setText(group.getMem_num() + "人");
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_select);
			cb.setVisibility(isSelected ? View.VISIBLE : View.GONE);
			cb.setChecked(group.isSelected());
			return convertView;
		}
	}
}
