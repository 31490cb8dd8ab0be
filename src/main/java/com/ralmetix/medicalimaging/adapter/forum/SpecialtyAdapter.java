/*
 * Feeds an expandable list of specialties: each group is a SpecialtyResponseBean category and its
 * children are the SpecialtyContentBean entries of its getContent. Group rows show the name and an
 * arrow selected while expanded; child rows show the thread name and a tick when isSelected is
 * "1". The group list is the caller's, not a copy, so edits to it show after a refresh.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.SpecialtyContentBean;
import com.ralmetix.medicalimaging.bean.usercenter.SpecialtyResponseBean;

import java.util.List;

/**
 * 专业选择：组为大类，子项为具体专业；已选的专业打勾。
 */
public class SpecialtyAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	private List<SpecialtyResponseBean> mGroups;

	public SpecialtyAdapter(Context context, List<SpecialtyResponseBean> groups) {
		mInflater = LayoutInflater.from(context);
		mGroups = groups;
	}

	@Override
	public int getGroupCount() {
		return mGroups == null ? 0 : mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null content list counts as no children, and getChild is only asked for positions
		// within this count.
		List<SpecialtyContentBean> content = mGroups.get(groupPosition).getContent();
		return content == null ? 0 : content.size();
	}

	@Override
	public SpecialtyResponseBean getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public SpecialtyContentBean getChild(int groupPosition, int childPosition) {
		return mGroups.get(groupPosition).getContent().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions; with hasStableIds false the list does not rely on them across
		// data changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Recycled views are reused as they are, since the expandable list recycles group and
		// child views separately.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.d0_specialty_group_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_group_item)).setText(getGroup(groupPosition).getName());
		convertView.findViewById(R.id.iv_arrow).setSelected(isExpanded);
		// The group layout has a tick view too, kept hidden since only children are marked.
		convertView.findViewById(R.id.iv_checked).setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.d0_specialty_children_item, parent, false);
		}
		SpecialtyContentBean child = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.tv_children_item)).setText(child.getThread_name());
		// Only the string "1" shows the tick; null, "0" or any other value hides it, which also
		// clears a reused row's tick.
		convertView.findViewById(R.id.iv_checked).setVisibility(TextUtils.equals("1", child.getIsSelected()) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child reports itself selectable, so child clicks reach the list's listener.
		return true;
	}
}
