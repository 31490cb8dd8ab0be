/*
 * Plugs UserPostModel items into OtherUserCenterRowsAdapter by overriding its texts and images
 * hooks.
 */
package com.ralmetix.medicalimaging.adapter.usercenter;

import android.content.Context;

import com.ralmetix.medicalimaging.model.UserPostModel;

import java.util.List;

/**
 * 用户主页的帖子列表（也用于收藏的病例）：标题、正文摘要、时间、评论数、首图。
 */
public class OtherUserCenterPostAdapter extends OtherUserCenterRowsAdapter<UserPostModel> {

	public OtherUserCenterPostAdapter(Context context) {
		super(context);
	}

	@Override
	String[] texts(UserPostModel item) {
		// Array order is subject, message, add time, then comment count.
		return new String[]{item.getSubject(), item.getMessage(), item.getAddtime(), item.getComment_count()};
	}

	@Override
	List<String> images(UserPostModel item) {
		return item.getPost_imgs();
	}
}
