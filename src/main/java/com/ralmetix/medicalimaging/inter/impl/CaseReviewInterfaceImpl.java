/*
 * Turns results from picker and editor screens into state for a post-composing screen. Camera and
 * edited photos go into the shared App.mSelectedImgs list, and the given SelectPicAdapter is
 * refreshed. Friend, group and tag results are shown in a TextView label with a matching ImageView
 * icon. The friend and tag handlers also store the chosen ids as a String[] on the label's view
 * tag, where a null tag means nothing is chosen. The group handler appends its ids to a list owned
 * by the caller instead, and onActivityResult does nothing.
 */
package com.ralmetix.medicalimaging.inter.impl;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.forum.SelectPicAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.MyFriendsBean;
import com.ralmetix.medicalimaging.bean.forum.SearchTag;
import com.ralmetix.medicalimaging.inter.CaseReviewInterface;
import com.ralmetix.medicalimaging.utils.PhotoUtil;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class CaseReviewInterfaceImpl implements CaseReviewInterface {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {



    }

    @Override
    public void onActivityResultForCamera(SelectPicAdapter selectPicAdapter,Uri uri) {
        // A null uri leaves both the selection and the adapter untouched. Otherwise the photo is
        // appended at the end of the shared list, already marked selected, and the adapter is told
        // that its data changed.
        if (uri != null) {
            PhotoInfo camraPhoto = new PhotoInfo();
            camraPhoto.setPathAbsolute(uri.getPath());
            camraPhoto.setSelected(true);
            App.mSelectedImgs.add(camraPhoto);
            if (selectPicAdapter != null)
                selectPicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResultForDecor(SelectPicAdapter selectPicAdapter, Intent data, int index) {
        // data and its extras must be non-null. An empty or missing saveUri falls back to a fixed
        // file name under PhotoUtil.CROPIMAGE_SAVE_PATH.
        String savedPath = data.getExtras().getString("saveUri");
        if (TextUtils.isEmpty(savedPath))
            savedPath = PhotoUtil.CROPIMAGE_SAVE_PATH + "/croped_image.jpg";
        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.setPathAbsolute(savedPath);
        photoInfo.setSelected(true);
        // Replaces the photo at index in place. With 3 photos and index 1, entry 1 is removed and
        // the new one is inserted at 1, so the size stays 3. With index 3 nothing is removed and
        // the photo is appended. A negative index, or one above the size, makes remove or add
        // throw IndexOutOfBoundsException.
        if (App.mSelectedImgs.size() > 0 && index <= App.mSelectedImgs.size() - 1)
            App.mSelectedImgs.remove(index);
        App.mSelectedImgs.add(index, photoInfo);
        if (selectPicAdapter != null)
            selectPicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResultForFriend(Intent data, TextView tvInvite, ImageView ivInvite) {
        // A null intent clears the label text, drops any stored selection and restores the
        // unselected icon.
        if (data == null) {
            tvInvite.setText("");
            tvInvite.setTag(null);
            ivInvite.setImageResource(R.drawable.ic_at_normal);
        } else {
            @SuppressWarnings("unchecked")
            List<MyFriendsBean> list = (ArrayList<MyFriendsBean>) data
                    .getSerializableExtra("selectFriends");
            // 用户选择取消时，选择了空，则置灰
            if (list == null || list.size() == 0) {
                tvInvite.setText("");
                tvInvite.setTag(null);
                ivInvite.setImageResource(R.drawable.ic_at_normal);
            } else { // 不是空，则取其中的用户名作为提示信息标签，同时记录followingIds

                // friends is filled in list order with each entry's getFollowers() value, so its
                // positions line up with the names joined below.
                String[] friends = new String[list.size()];
                StringBuilder name = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    MyFriendsBean e = list.get(i);
                    // The separator follows every name, so A and B build "A、B、", and the trailing
                    // separator is cut below to show "A、B".
                    name.append(e.getUsername()).append("、");
                    friends[i] = e.getFollowers();
                }
                String showNames = name.toString();
                if (TextUtils.isEmpty(showNames)) {
                    tvInvite.setText("");
                    ivInvite.setImageResource(R.drawable.ic_at_normal);
                } else {
                    if (showNames.endsWith("、")) {
                        showNames = showNames.substring(0,
                                showNames.length() - 1);
                    }
                    tvInvite.setText(showNames);
                    ivInvite.setImageResource(R.drawable.ic_at_pressed);
                }
                // The id array becomes the label's tag whenever the list is non-empty, so callers
                // read the selection back from tvInvite.getTag().
                tvInvite.setTag(friends);
            }
        }
    }

    @Override
    public void onActivityResultForGroup(Intent data, List<String> groupList, TextView tvInvite, ImageView ivInvite) {
        // The label is reset first and is overwritten with the joined names only on a non-empty
        // selection. groupList is only appended to here and never cleared, so ids from earlier
        // calls stay unless the caller clears them.
        tvInvite.setText("");

        if (data == null) {
            tvInvite.setText("");
            ivInvite.setImageResource(R.drawable.icon_sync_group_n);
        } else {
            @SuppressWarnings("unchecked")
            List<String> tempList = data
                    .getStringArrayListExtra("selectedIds");
            // The ids go only into groupList and the names go only into the label; the two extras
            // are read and used independently.
            ArrayList<String> selectedName = data
                    .getStringArrayListExtra("selectedName");
            //如果用户取消了请选择组操作,则不对查看权限进行处理
            if (tempList.size() == 0) {
                tvInvite.setText("");
                ivInvite.setImageResource(R.drawable.icon_sync_group_n);
            } else {
                //取得需要传递的选中的分组数据
                for (String str : tempList) {
                    groupList.add(str);
                }
                ivInvite.setImageResource(R.drawable.icon_sync_group_p);
                StringBuilder sb = new StringBuilder();
                for (String str : selectedName) {
                    sb.append(str).append("、");
                }
                String showNames = sb.toString();
                if (showNames.endsWith("、")) {
                    showNames = showNames.substring(0, showNames.length() - 1);
                }
                tvInvite.setText(showNames);
            }
        }
    }

    @Override
    public void onActivityResultForTag(Intent data, TextView tvTag, ImageView ivTag) {
        // Follows the same pattern as the friend handler. Tag ids are stored as a String[] on
        // tvTag's view tag in list order, and names are joined with the separator, minus the
        // trailing one. A null intent, or a null or empty tags list, clears the text, the tag and
        // the icon.
        if (data == null) {
            tvTag.setText("");
            tvTag.setTag(null);
            ivTag.setImageResource(R.drawable.icon_addlabel_n);
        } else {
            // 获取到tag结果
            @SuppressWarnings("unchecked")
            List<SearchTag> list = (ArrayList<SearchTag>) data
                    .getSerializableExtra("tags");
            if (list != null && list.size() != 0) {
                String[] tags = new String[list.size()];
                StringBuilder name = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    SearchTag e = list.get(i);
                    name.append(e.getTagName()).append("、");
                    tags[i] = e.getId();
                }
                String showNames = name.toString();
                if (TextUtils.isEmpty(showNames)) {
                    tvTag.setText("");
                    ivTag.setImageResource(R.drawable.icon_addlabel_n);
                } else {
                    if (showNames.endsWith("、")) {
                        showNames = showNames
                                .substring(0, showNames.length() - 1);
                    }
                    tvTag.setText(showNames);
                    ivTag.setImageResource(R.drawable.icon_addlabel_p);
                }
                tvTag.setText(showNames);
                tvTag.setTag(tags);

            } else { // list.size()==0，这个时候把文本置空，并且把标签的返回结果置为null
                tvTag.setText("");
                tvTag.setTag(null);
                ivTag.setImageResource(R.drawable.icon_addlabel_n);
            }
        }
    }
}
