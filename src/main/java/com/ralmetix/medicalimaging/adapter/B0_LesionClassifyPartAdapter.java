/*
 * Expandable-list adapter over Lesion groups. Each group is labelled by its type name, and its
 * disease list supplies the children, which show Chinese and English names. The list is kept by
 * reference, so caller changes appear after notifyDataSetChanged. A null list yields no groups.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.Disease;
import com.ralmetix.medicalimaging.bean.Lesion;

import java.util.List;

/**
 * 部位下的病种列表：组为分类（type_name），子项为病种（中文名、英文名）。
 */
public class B0_LesionClassifyPartAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	private List<Lesion> mLesions;

	public B0_LesionClassifyPartAdapter(Context context, List<Lesion> lesions) {
		mInflater = LayoutInflater.from(context);
		mLesions = lesions;
	}

	@Override
	public int getGroupCount() {
		// A null list reports 0 groups, so the list view asks for no group data.
		return mLesions == null ? 0 : mLesions.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with a null disease list reports 0 children, so getChild is never called for it.
		List<Disease> diseases = mLesions.get(groupPosition).getDisease_list();
		return diseases == null ? 0 : diseases.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// This is the only bounds-checked accessor; out-of-range positions return null. The other
		// methods index directly and rely on positions from the list view.
		if (mLesions == null || groupPosition < 0 || groupPosition >= mLesions.size()) {
			return null;
		}
		return mLesions.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mLesions.get(groupPosition).getDisease_list().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, which is consistent with hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Group and child views are recycled separately, so a non-null convertView already has the
		// group layout.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.b0_lesion_classify_group_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_group_item)).setText(mLesions.get(groupPosition).getType_name());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.b0_lesion_classify_children_item, parent, false);
		}
		// The cast holds because getChild returns an element of a Disease list.
		Disease disease = (Disease) getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.tv_children_item)).setText(disease.getCh_disease_name());
		((TextView) convertView.findViewById(R.id.tv_children_en_item)).setText(disease.getEn_disease_name());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child click listeners fire for every disease row.
		return true;
	}
}
