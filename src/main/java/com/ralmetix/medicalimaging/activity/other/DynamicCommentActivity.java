/*
 * Screen for writing a comment or reply on a feed. onCreate hands the intent's feed id, reply
 * target and position to a DynamicComment built on this activity's decor view, and that object
 * reports a successful send through onWriteSuccess. Success returns RESULT_OK with the position
 * and the new comment list, while tapping the blank area finishes with no result.
 */
package com.ralmetix.medicalimaging.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.forum.DynamicComment;
import com.ralmetix.medicalimaging.bean.forum.DynamicFeed;

import java.io.Serializable;
import java.util.List;

/**
 * 动态评论/回复输入页：发送成功后把 position 和新的评论列表 comment_list 交回调用方。
 */
public class DynamicCommentActivity extends BaseActivity implements DynamicComment.OnDynamicListener {
	private DynamicComment mDynamicComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_comment);
		dismissPd();
		findViewById(R.id.view_blank).setOnClickListener(this);
		mDynamicComment = new DynamicComment(this, getWindow().getDecorView(), this);
		Intent intent = getIntent();
		// Missing string extras arrive as null, and a missing position arrives as -1.
		mDynamicComment.showPopMenu(intent.getStringExtra("feed_id"), intent.getStringExtra("reply_id"),
				intent.getStringExtra("reply_name"), intent.getIntExtra("position", -1));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.view_blank) {
			finish();
		}
	}

	@Override
	public void onWriteSuccess(int position, List<DynamicFeed.CommentInfo> list) {
		Intent data = new Intent();
		data.putExtra("position", position);
		// The cast throws if the list's class does not implement Serializable.
		data.putExtra("comment_list", (Serializable) list);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void finish() {
		// The blank-area tap and a successful send both finish through here, so the soft input is
		// dismissed before the screen closes.
		mDynamicComment.dismissSoftInput();
		super.finish();
	}
}
