/*
 * Menu actions on a thread list item, each keyed by the item's list position; the comment action
 * also receives a CommentListResponse.
 */
package com.ralmetix.medicalimaging.inter;

import com.ralmetix.medicalimaging.bean.forum.CommentListResponse;

public interface ThreadListMenuListener {
    public void onClickAddFavorite(int position);

    public void onClickRemoveFavorite(int position);

    public void onClickShare(int position);

    public void onClickReport(int position);

    public void onClickComment(int position, CommentListResponse response);

}
