/*
 * Lets a user invite experts to a forum post, either by browsing pages in a ViewPager or by typing
 * a search that swaps the pages for a result list. The post id, already-invited ids and forum
 * flags come from the launch intent or from saved state. Invitations made inside the pages arrive
 * as local "invite_action" broadcasts and are merged into the inherited mIdMaps, which maps user
 * id to thread name. That map marks search results as invited and is saved across recreation. On
 * leaving, a "forum_update_invite_friend" broadcast is sent only if an invitation arrived.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.BaseInviteActivity;
import com.ralmetix.medicalimaging.adapter.ForumDetailExpertInviteFragmentAdapter;
import com.ralmetix.medicalimaging.adapter.ForumDetailInviteSearchAdapter;
import com.ralmetix.medicalimaging.bean.usercenter.SearchUser;
import com.ralmetix.medicalimaging.parse.ParseSearchUser;
import com.ralmetix.medicalimaging.receiver.InviteBroadcastReceiver;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpertForumDetailInviteActivity extends BaseInviteActivity implements View.OnClickListener {

	private String mPostId; // 帖子id
	private String[] mSelectedIds; // 已选择邀请id
	/**
	 * Parallel to mSelectedIds: entry i is the thread name for the user id at the same index.
	 */
	private String[] mSelectedThreadIds;
	private ViewPager mViewPager; // 滑动页面
	private ForumDetailExpertInviteFragmentAdapter mAdapter; // 滑动适配器
	private TextView mTvRightCompleteBtn;
	private TextView mTvLeftCancleBtn; // 取消
	private ListView mListView; // 搜索列表
	private ForumDetailInviteSearchAdapter mSearchAdapter;
	/**
	 * Container for the paged invite lists; shown while the search box is empty, hidden while
	 * results are listed.
	 */
	private ViewGroup mLayout;
	private EditText mEditView;
	private TextView mTvTitleBarName; // 标题栏名字
	private ImageView mIVClearinput;
	private String mTypeId;
	private String mpUid;
	private boolean isExpertForum;

	/**
	 * Current search results; replaced by each accepted response and read by position in the item
	 * click handler.
	 */
	private List<SearchUser> mSearchList;

	/**
	 * Records each invitation reported by the page fragments as an id to thread-name entry in
	 * mIdMaps and flags that something changed.
	 */
	private InviteBroadcastReceiver mBroadcastReceiver = new InviteBroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("invite_action")) {
				isChange = true;
				String id = intent.getStringExtra("id");
				String threadId = intent.getStringExtra("thread_name");
				mIdMaps.put(id, threadId);
			}
		}
	};
	/**
	 * True once any invite broadcast has arrived; kept in saved state so a recreated screen still
	 * notifies the post screen when it closes.
	 */
	private boolean isChange;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_invite_expert);

		// A null bundle means a fresh launch, so values come from the intent extras; otherwise
		// they come from onSaveInstanceState, which also carries is_change.
		if (arg0 == null) {
			Bundle b = getIntent().getExtras();
			mPostId = b.getString("post_id");
			mSelectedIds = b.getStringArray("invite_ids");
			mSelectedThreadIds = b.getStringArray("invite_thread_ids");
			mTypeId = b.getString("type_id");
			mpUid = b.getString("p_uid");
			isExpertForum = b.getBoolean("is_expert_forum");
		} else {
			mPostId = arg0.getString("post_id");
			mSelectedIds = arg0.getStringArray("invite_ids");
			mSelectedThreadIds = arg0.getStringArray("invite_thread_ids");
			mTypeId = arg0.getString("type_id");
			mpUid = arg0.getString("p_uid");
			isExpertForum = arg0.getBoolean("is_expert_forum");
			isChange = arg0.getBoolean("is_change");
		}

		mSearchList = new ArrayList<SearchUser>();

		initView();

		// The map is rebuilt from the two parallel arrays, which therefore must be of matching
		// length. The receiver is registered only after this, so onReceive never finds the map
		// null.
		mIdMaps = new HashMap<String, String>();
		if (mSelectedIds != null && mSelectedIds.length > 0) {
			for (int i = 0; i < mSelectedIds.length; i++) {
				mIdMaps.put(mSelectedIds[i], mSelectedThreadIds[i]);
			}
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("invite_action");
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("post_id", mPostId);
		// The map is flattened into two arrays in one key order so onCreate can zip them back; for
		// example {a→t1, b→t2} becomes ids [a, b] and threadIds [t1, t2].
		String[] ids = mIdMaps.keySet().toArray(new String[mIdMaps.size()]);
		String[] threadIds = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			threadIds[i] = mIdMaps.get(ids[i]);
		}
		outState.putStringArray("invite_ids", ids);
		outState.putStringArray("invite_thread_ids", threadIds);
		outState.putBoolean("is_change", isChange);
		outState.putString("type_id", mTypeId);
		outState.putString("p_uid", mpUid);
		outState.putBoolean("is_expert_forum", isExpertForum);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// The map is nulled here so search responses that arrive after destruction are dropped by
		// the null check in the callback.
		mIdMaps.clear();
		mIdMaps = null;
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	private void initView() {
		mTvRightCompleteBtn = (TextView) findViewById(R.id.tvTitleBtnRightButton);
		mTvRightCompleteBtn.setVisibility(View.GONE);
		mTvLeftCancleBtn = (TextView) findViewById(R.id.tvTitleBtnLeftButton);
		mTvLeftCancleBtn.setOnClickListener(this);
		mTvLeftCancleBtn.setVisibility(View.VISIBLE);
		TextView mTvTitleArrowBtnLeft = (TextView) findViewById(R.id.tvTitleArrowBtnLeft);
		mTvTitleArrowBtnLeft.setVisibility(View.GONE);

		((TextView) findViewById(R.id.tvTitleName)).setText(R.string.title_invite);

		mLayout = (ViewGroup) findViewById(R.id.ll_layout);

		mEditView = (EditText) findViewById(R.id.et_search);

		// This watcher drives the search; a second watcher added below only toggles the clear
		// button, and both fire on every edit.
		mEditView.addTextChangedListener(textWachter);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mTvTitleBarName = (TextView) findViewById(R.id.tvTitleName);
		// Same view as the resource title set above; this literal replaces that text.
		mTvTitleBarName.setText("邀请专家");

		mIVClearinput = (ImageView) findViewById(R.id.iv_clear_input);

		mAdapter = new ForumDetailExpertInviteFragmentAdapter(getSupportFragmentManager(),
				mPostId, mSelectedIds, mTypeId, mpUid, isExpertForum);
		mViewPager.setAdapter(mAdapter);

		mListView = (ListView) findViewById(R.id.list_view);
		mSearchAdapter = new ForumDetailInviteSearchAdapter(this, mPostId, isExpertForum);
		mListView.setAdapter(mSearchAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mSearchList, which is the same list last handed to
				// mSearchAdapter.
				String userId = mSearchList.get(position).getId();
				JumpUtil.startOtherUserCenterActivity(ExpertForumDetailInviteActivity.this, userId);
			}
		});

		/**
		 * 根据输入内容显示或隐藏清除按钮
		 */
		mEditView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s)) {
					mIVClearinput.setVisibility(View.GONE);
				} else {
					mIVClearinput.setVisibility(View.VISIBLE);
				}
			}
		});
		mIVClearinput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires textWachter, which restores the page layout and empties
				// the results.
				mEditView.setText("");
			}
		});
	}

	private TextWatcher textWachter = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Because getSearchData clears mSearchList first, the adapter shows an empty list
			// until the response for this text arrives.
			if (TextUtils.isEmpty(s)) {
				mLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mSearchList.clear();
			} else {
				// 进行搜索
				getSearchData(s);
				mLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
			mSearchAdapter.setData(mSearchList);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void getSearchData(CharSequence chars) {
		mSearchList.clear();
		final String query = chars.toString();
		String objStr;
		// The expert forum builds its request body with searchVAndFriendList; other forums use
		// searchList. Both go to the same queryuser endpoint.
		if (isExpertForum) {
			objStr = HttpParams.searchVAndFriendList(chars.toString());
		} else {
			objStr = HttpParams.searchList(chars.toString());
		}
		MedicalRequest<ParseSearchUser> request = new MedicalRequest<ParseSearchUser>(
				ConstantsNew.BASE_URL + "search/queryuser", objStr, new ParseSearchUser(),
				new ICallBack() {
					@Override
					public void onRespose(BaseParser result) {
						L.e("search_user: " + result.getString());
						// Responses are dropped once the screen is destroyed or when the box no
						// longer holds the query they were sent for; typing "li" then "lin"
						// discards the "li" reply.
						if (mIdMaps == null || !TextUtils.equals(query, mEditView.getText())) {
							return;
						}
						// Code "0" is treated as success; any other code shows the server's tip
						// text centred and leaves the list as it was.
						if (TextUtils.equals(result.getCode(), "0")) {
							mSearchList = ((ParseSearchUser) result).getList();
							setInvited();
							mSearchAdapter.setData(mSearchList);
						} else {
							ToastView toast = new ToastView(ExpertForumDetailInviteActivity.this,
									result.getTips());
							toast.showCenter();
						}
					}
				});
		HttpUtil.addRequest(request);
	}

	/**
	 * 匹配被邀请过的好友
	 */
	private void setInvited() {
		for (int j = 0; j < mSearchList.size(); j++) {
			if (mIdMaps.containsKey(mSearchList.get(j).getId()))
				mSearchList.get(j).setInvited(true);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// With a query in the box, the first press only leaves search mode; a second press on an
		// empty box closes the screen.
		case R.id.tvTitleBtnLeftButton:
			if (!TextUtils.isEmpty(mEditView.getText().toString())) {
				mEditView.setText("");
				mLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mSearchList.clear();
			} else {
				if (isChange) {
					Intent intent = new Intent();
					intent.setAction("forum_update_invite_friend");
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				}
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check means holding the key acts once. The branches are the same as the
		// cancel button, and returning true consumes the key, so the default back handling never
		// runs here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (!TextUtils.isEmpty(mEditView.getText().toString())) {
				mEditView.setText("");
				mLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mSearchList.clear();
			} else {
				if (isChange) {
					Intent intent = new Intent();
					intent.setAction("forum_update_invite_friend");
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				}
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
