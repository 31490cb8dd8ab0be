/*
 * Plugs ThreadListResponse items into OtherUserCenterRowsAdapter by overriding its texts and
 * images hooks.
 */
package com.ralmetix.medicalimaging.adapter.usercenter;

import android.content.Context;

import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;

import java.util.List;

/**
 * 用户主页的问答/投票列表：标题、正文摘要、时间、评论数、首图。
 */
public class OtherUserCenterAnswerVoteAdapter extends OtherUserCenterRowsAdapter<ThreadListResponse> {

	public OtherUserCenterAnswerVoteAdapter(Context context) {
		super(context);
	}

	@Override
	String[] texts(ThreadListResponse item) {
		// Array order is subject, message, add time, then comment count.
		return new String[]{item.getSubject(), item.getMessage(), item.getAddtime(), item.getComment_count()};
	}

	@Override
	List<String> images(ThreadListResponse item) {
		return item.getPost_imgs();
	}
}
