/*
 * Callback contract for menu actions on a thread list item. Each method gets the item's position,
 * and the comment action also gets that comment's response.
 */
package com.ralmetix.medicalimaging.delegate;

import com.ralmetix.medicalimaging.bean.forum.CommentListResponse;

public interface ThreadListMenuListener {
    void onClickComment(int currPos, CommentListResponse comment);

    void onClickAddFavorite(int currPos);

    void onClickShare(int currPos);

    void onClickRemoveFavorite(int currPos);

    void onClickReport(int currPos);
}
