/*
 * Binds group search results to list rows: a circular group icon, the name, the description, and a
 * divider reset to full width. Tapping a row the user already belongs to opens the RongIM group
 * chat, but only while RongYunUtil reports an IM login. Otherwise the tap opens
 * ChatJoinGroupActivity with the group id.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.ChatJoinGroupActivity;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.bean.isearch.GroupUserResponseVo;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.chat.RongYunUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

/**
 * 描        述: 群聊列表适配器
 */

public class ISearchGroupAdapter extends BaseListViewAdapter {

    public ISearchGroupAdapter(Context context, int viewId) {
        super(context, viewId);
    }

    @Override
    public void convert(BaseListViewHolder helper, Object item, int position) {
        // checkObject from the base adapter gates binding, so rows it rejects keep their previous
        // content.
        if (!checkObject(item)) return;

        final GroupUserResponseVo.ResponseBean.UserGroupsBean group = (GroupUserResponseVo.ResponseBean.UserGroupsBean) item;

        ImageView groupIcon = (ImageView) helper.getView(R.id.group_icon);
        TextView groupName = (TextView) helper.getView(R.id.group_name);
        TextView groupContent = (TextView) helper.getView(R.id.group_content);
        View viewDivider = helper.getView(R.id.view_divider);  //分割线
        // The cast needs the divider's parent to be a RelativeLayout. The left margin is reset to
        // 0 on every bind so the divider spans the whole row.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewDivider.getLayoutParams();
        layoutParams.leftMargin = 0;
        viewDivider.setLayoutParams(layoutParams);

        ImageLoader.getInstance().displayImage(group.getGahead_ico(), groupIcon, AppUtils.avatorCircleOptions);
        groupName.setText(group.getGname());
        groupContent.setText(group.getGdesc());

        helper.getView(R.id.rl_group_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.valueOf turns the numeric in_group value into text, so a value of 1
                // matches "1" and any other value goes to the join screen.
                if (TextUtils.equals(String.valueOf(group.getIn_group()), "1")) { //是否在群组中（0，不在1，在）
                    // When the IM session is not logged in, a member's tap does nothing.
                    if (RongYunUtil.isIMLogin()) {            //未登录融云时不进入群聊
                        RongIM.getInstance().startGroupChat(mContext, group.getGid(), group.getGname());
                    }
                } else { //加入群聊
                    // The group id travels in the "groupID" extra.
                    mContext.startActivity(new Intent(mContext, ChatJoinGroupActivity.class).putExtra("groupID", group.getGid()));
                }
            }
        });
    }
}
