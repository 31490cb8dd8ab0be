/*
 * Drives a two-level expandable list and marks with a check the one entry whose id equals
 * threadId. replaceData swaps in the groups and threadId together and triggers a redraw. A group
 * with no children is drawn as a leaf that can carry the check itself. A group with children shows
 * an arrow that points up when expanded and down when collapsed. getChildView fetches its item
 * through getChild, so the count, the lookup and the drawing all read the same list.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.SpecialtyContentBean;
import com.ralmetix.medicalimaging.bean.usercenter.SpecialtyResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 *  科系修改 专科的 适配器
 */
public class SpecialDiseasesSwitchThreadAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Final and never reassigned; replaceData clears it and refills it.
     */
    private final List<SpecialtyResponseBean> mSpecialtyResponseBeans = new ArrayList<SpecialtyResponseBean>();
    /**
     * Id of the entry to mark; when it is null or empty, no row shows the check.
     */
    private  String threadId;

    public SpecialDiseasesSwitchThreadAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Clears the groups already held before adding the new ones, so a second call shows only its
     * own batch. A null list makes addAll throw. threadId picks the row that shows the check mark.
     */
    public void replaceData(List<SpecialtyResponseBean> specialtyResponseBeen,String threadId) {
        mSpecialtyResponseBeans.clear();
        mSpecialtyResponseBeans.addAll(specialtyResponseBeen);
        this.threadId = threadId;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mSpecialtyResponseBeans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose content is null counts as having no children.
        return mSpecialtyResponseBeans.get(groupPosition).getContent() != null ? mSpecialtyResponseBeans.get(groupPosition).getContent().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mSpecialtyResponseBeans.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Expects the group's content to be non-null; a group whose content is null reports zero
        // children in getChildrenCount.
        return mSpecialtyResponseBeans.get(groupPosition).getContent().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so child ids repeat across groups.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        // A view is inflated only when none is recycled; the holder kept as its tag avoids
        // repeated lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.d0_specialty_group_item, null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // Only the first group shows the top divider; the else branch clears it on recycled views.
        if (groupPosition == 0) {
            holder.lineTop.setVisibility(View.VISIBLE);
        } else {
            holder.lineTop.setVisibility(View.GONE);
        }
        SpecialtyResponseBean mSpecialtyResponseBean = mSpecialtyResponseBeans.get(groupPosition);
        holder.tvGroupContent.setText(mSpecialtyResponseBean.getName());
        // Arrow shown and check hidden as defaults, so a recycled view never keeps the state of
        // another group.
        holder.ivArrow.setVisibility(View.VISIBLE);
        holder.ivCheck.setVisibility(View.GONE);
        // Leaf group: the arrow is hidden, and the check appears when the group's own id equals
        // threadId.
        if (mSpecialtyResponseBean.getContent() == null || mSpecialtyResponseBean.getContent().size() == 0) {
            holder.ivArrow.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(threadId)){
                if(TextUtils.equals(mSpecialtyResponseBean.getId(),threadId)){
                    holder.ivCheck.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The arrow background follows isExpanded on every redraw, so it flips as the group
            // opens and closes.
            if (isExpanded) {
                holder.ivArrow.setBackgroundResource(R.drawable.arrow_up);
            } else {
                holder.ivArrow.setBackgroundResource(R.drawable.arrow_down);
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.d0_specialty_children_item, null);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        SpecialtyContentBean mSpecialtyContentBean = (SpecialtyContentBean) getChild(groupPosition, childPosition);
        holder.tvThread.setText(mSpecialtyContentBean.getThread_name());
        // Reset before the match test, for the same recycling reason as in the group view.
        holder.ivCheck.setVisibility(View.GONE);

        // TextUtils.equals treats two nulls as equal, so this empty check keeps a child with a
        // null id from matching a null threadId.
        if(!TextUtils.isEmpty(threadId)){
            if(TextUtils.equals(mSpecialtyContentBean.getId(),threadId)){
                holder.ivCheck.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be tapped.
        return true;
    }

    /**
     * Holds the views of d0_specialty_group_item.
     */
    class GroupHolder {
        private ImageView ivArrow;
        private ImageView ivCheck;
        private TextView tvGroupContent;
        private View lineTop;

        public GroupHolder(View view) {
            tvGroupContent = (TextView) view.findViewById(R.id.tv_group_item);
            ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
            ivCheck = (ImageView) view.findViewById(R.id.iv_checked);
            lineTop = view.findViewById(R.id.lineTop);
        }
    }

    /**
     * Holds the views of d0_specialty_children_item.
     */
    class ChildHolder {
        TextView tvThread;
        ImageView ivCheck;

        public ChildHolder(View view) {
            tvThread = (TextView) view.findViewById(R.id.tv_children_item);
            ivCheck = (ImageView) view.findViewById(R.id.iv_checked);
        }
    }

}
