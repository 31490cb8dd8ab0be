/*
 * Opens a RongIM conversation screen for one target id. It strips the "qyyx_" prefix from the id,
 * falls back to the numeric groupID for group chats with no target, and builds the conversation
 * URI that the hosted ConversationFragment reads.
 */
package com.ralmetix.medicalimaging.activity.chat;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

/**
 * 聊天界面：isGroup 为 true 时是 groupID 的群聊，否则是与 targetID（"qyyx_" + uid）的单聊。
 */
public class ChatActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		dismissPd();
		findViewById(R.id.tv_back).setOnClickListener(this);
		boolean isGroup = getIntent().getBooleanExtra("isGroup", false);
		String targetId = getIntent().getStringExtra("targetID");
		// Strips the prefix: "qyyx_123" becomes "123"; ids without it are used as they are.
		if (targetId != null && targetId.startsWith("qyyx_")) {
			targetId = targetId.substring("qyyx_".length());
		}
		if (isGroup && TextUtils.isEmpty(targetId)) {
			// A group chat with no targetID uses the long groupID extra; if that is missing too,
			// the id becomes "0".
			targetId = String.valueOf(getIntent().getLongExtra("groupID", 0));
		}
		Conversation.ConversationType type = isGroup ? Conversation.ConversationType.GROUP : Conversation.ConversationType.PRIVATE;
		((TextView) findViewById(R.id.tv_title)).setText(isGroup ? "群聊" : "私信");

		ConversationFragment fragment = new ConversationFragment();
		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation").appendPath(type.getName().toLowerCase())
				.appendQueryParameter("targetId", targetId).build();
		fragment.setUri(uri);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.rong_content, fragment);
		// Commits even if the state is already saved, so the fragment is still added.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_back) {
			finish();
		}
	}
}
