/*
 * Shows group-chat search or recommendation results as rows of round group icon, group name and
 * description. setData replaces a private copy with the given results and cleanData empties it,
 * and both refresh the view.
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
import com.ralmetix.medicalimaging.bean.GroupChat;
import com.ralmetix.medicalimaging.utils.AppUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * 群聊搜索/推荐结果：群头像、群名、群介绍。
 */
public class GroupChatSearchAdapter extends BaseAdapter {
    protected Context mContext;
    /**
     * Owned copy: setData copies the caller's results in, so later edits to that list are not
     * shown.
     */
    protected List<GroupChat> mList = new ArrayList<GroupChat>();

    public GroupChatSearchAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<GroupChat> list) {
        mList.clear();
        // A null result list shows an empty list.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void cleanData() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public GroupChat getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The class object serves as the tag, so a recycled row from another layout is inflated
        // afresh rather than lacking group_icon.
        if (convertView == null || convertView.getTag() != GroupChatSearchAdapter.class) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_groupchat_list_item, parent, false);
            convertView.setTag(GroupChatSearchAdapter.class);
        }
        final GroupChat item = getItem(position);
        // Group icons use their own round display options, separate from the user avatars.
        ImageLoader.getInstance().displayImage(item.getGicon(), image(convertView, R.id.group_icon), AppUtils.avatorCircleGroupOptions);
        text(convertView, R.id.group_name, item.getGname());
        text(convertView, R.id.group_content, item.getGdesc());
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
