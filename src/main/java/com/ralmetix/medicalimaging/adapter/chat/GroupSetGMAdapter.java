/*
 * Lists group members for choosing administrators, each row with round avatar, user name and a
 * hospital and title line. The list held may be the caller's own (the members constructor and
 * setData), a private copy (updateListView) or one grown page by page (updateAdapter). Every
 * method that changes it refreshes the view.
 */
package com.ralmetix.medicalimaging.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.GroupMemberInfo;
import com.ralmetix.medicalimaging.utils.AppUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * 群管理员设置：成员头像、昵称、医院与职称。
 */
public class GroupSetGMAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<GroupMemberInfo> mList = new ArrayList<GroupMemberInfo>();

    /**
     * Starts with an empty private list; getView inflates from the parent's context.
     */
    public GroupSetGMAdapter(Context context) {
        mContext = context;
    }

    public GroupSetGMAdapter(List<GroupMemberInfo> members) {
        setData(members);
    }


    /** Keeps the caller's list, which the caller edits and then notifies. */
    public void setData(List<GroupMemberInfo> list) {
        // null becomes an empty list, so getCount and getItem need no null check.
        mList = list != null ? list : new ArrayList<GroupMemberInfo>();
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties whatever list is held; after setData that is the caller's list itself, so it is
        // emptied too.
        mList.clear();
        notifyDataSetChanged();
    }

    /** 追加一页成员 */
    public void updateAdapter(List<GroupMemberInfo> list) {
        if (list != null) {
            // Appends to the held list, which after setData is the caller's, so that list grows as
            // well.
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** 换成搜索结果 */
    public void updateListView(List<GroupMemberInfo> list) {
        // A fresh list detaches the adapter from any list given to setData, so later clear or
        // updateAdapter calls no longer change the caller's list.
        mList = new ArrayList<GroupMemberInfo>();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public GroupMemberInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null || convertView.getTag() != GroupSetGMAdapter.class) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member, parent, false);
            convertView.setTag(GroupSetGMAdapter.class);
        }
        final GroupMemberInfo item = getItem(position);
        ImageLoader.getInstance().displayImage(item.getHead_ico(), image(convertView, R.id.iv_head), AppUtils.avatorCircleOptions);
        text(convertView, R.id.tv_name, item.getUsername());
        // Same joining as the member list: hospital "A" and title "B" give "A B", and a null part
        // is dropped.
        text(convertView, R.id.tv_desc, (item.getPractice_hospital() == null ? "" : item.getPractice_hospital() + " ")
                + (item.getPost_title() == null ? "" : item.getPost_title()));
        return convertView;
    }

    /** 按 id 取行内的 TextView 并设文字 */
    private static void text(View row, int id, CharSequence text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    private static ImageView image(View row, int id) {
        return (ImageView) row.findViewById(id);
    }
}
