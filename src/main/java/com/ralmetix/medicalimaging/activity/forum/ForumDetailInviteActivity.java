/*
 * Lets the user invite other users to a post through three tabbed candidate pages, plus a search
 * box that swaps the tabs for a list of matching users. Users already invited are tracked in
 * BaseInviteActivity's static mIdMaps, keyed by user id with a thread value. The map is seeded
 * from the parallel "invite_ids"/"invite_thread_ids" extras, merged with any saved map and grown
 * by "invite_action" local broadcasts. Search results are marked invited by looking them up in
 * this map. On leaving through cancel or back, a "forum_update_invite_friend" broadcast is sent
 * first if any invite broadcast arrived.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.BaseInviteActivity;
import com.ralmetix.medicalimaging.adapter.ForumDetailInviteFragmentAdapter;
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

/**
 * 帖子详情邀请显示的列表界面
 */
public class ForumDetailInviteActivity extends BaseInviteActivity implements
		View.OnClickListener {
	/** 取消按钮 */
	private TextView mTvLeftCancleBtn;
	private TextView mTvRightCompleteBtn;
	private ViewPager mViewPager;
	private ViewGroup mLayout;
	private ListView mListView;
	private EditText mEditView;
	private RadioGroup mTabs;

	private List<SearchUser> mSearchList;
	private ForumDetailInviteSearchAdapter mSearchAdapter;
	private ForumDetailInviteFragmentAdapter mAdapter;
	private String mPostId;
	private String mTypeId;
	/**
	 * Parallel to mSelectedThreadIds: entry i here is the user id whose thread value is entry i
	 * there.
	 */
	private String[] mSelectedIds;
	private String[] mSelectedThreadIds;
	private String mpUid;
	private boolean isExpertForum;
	/**
	 * Set by the broadcast receiver and kept across recreation; it decides whether leaving sends
	 * the update broadcast.
	 */
	private boolean isChange; // 判断是否有操作成功
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_layout);
		Bundle bundle = null;
		if (savedInstanceState == null) {
			// A fresh launch reads everything from the Intent extras; isChange then stays false.
			bundle = getIntent().getExtras();
			mPostId = bundle.getString("post_id");
			mSelectedIds = bundle.getStringArray("invite_ids");
			mSelectedThreadIds = bundle
					.getStringArray("invite_thread_ids");
			mTypeId = bundle.getString("type_id");
			mpUid = bundle.getString("p_uid");
			isExpertForum = bundle.getBoolean("is_expert_forum");
		} else {
			// restore
			mPostId = savedInstanceState
					.getString("post_id");
			mSelectedIds = savedInstanceState
					.getStringArray("invite_ids");
			mSelectedThreadIds = savedInstanceState
					.getStringArray("invite_thread_ids");
			mTypeId = savedInstanceState.getString("type_id");
			mpUid = savedInstanceState.getString("p_uid");
			isExpertForum = savedInstanceState
					.getBoolean("is_expert_forum");
			// isChange is restored only from saved state, so invites received before a recreation
			// are not forgotten.
			isChange = savedInstanceState.getBoolean("is_change");
		}
		mSearchList = new ArrayList<SearchUser>();
		// The static map is replaced with an empty one on every create and then refilled below.
		mIdMaps = new HashMap<String, String>();
		
		initView();
		
		if (mSelectedIds != null && mSelectedIds.length > 0) {
			for (int i = 0; i < mSelectedIds.length; i++) {
				// Requires mSelectedThreadIds to be at least as long as mSelectedIds, since both
				// are indexed by the same i.
				mIdMaps.put(mSelectedIds[i], mSelectedThreadIds[i]);
			}
		}
		// The saved map is merged after the arrays, so entries added by broadcasts before
		// recreation survive, and for an id present in both its saved value wins.
		if (savedInstanceState != null) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> savedMap = (HashMap<String, String>) savedInstanceState
					.getSerializable("invite_map");
			if (savedMap != null) {
				mIdMaps.putAll(savedMap);
			}
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("invite_action");
		// The receiver is registered in onCreate and removed in onDestroy, so invites arriving
		// while this screen is in the background still reach the map.
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// save
		outState.putString("post_id", mPostId);
		outState.putStringArray("invite_ids", mSelectedIds);
		outState.putStringArray("invite_thread_ids", mSelectedThreadIds);
		outState.putString("type_id", mTypeId);
		outState.putString("p_uid", mpUid);
		outState.putBoolean("is_expert_forum", isExpertForum);
		outState.putBoolean("is_change", isChange);
		// A HashMap is Serializable, which lets the whole invite map go into the Bundle.
		outState.putSerializable("invite_map", mIdMaps);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// After this the map is null; setInvited checks for null before using it.
		if (mIdMaps != null) {
			mIdMaps.clear();
			mIdMaps = null;
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
		
		super.onDestroy();
	}

	private void initView() {
		mTvRightCompleteBtn = (TextView) findViewById(R.id.tvTitleBtnRightButton);
		mTvRightCompleteBtn.setVisibility(View.GONE);
		// 取消按钮
		mTvLeftCancleBtn = (TextView) findViewById(R.id.tvTitleBtnLeftButton);
		mTvLeftCancleBtn.setOnClickListener(this);
		mTvLeftCancleBtn.setVisibility(View.VISIBLE);
		TextView mTvTitleArrowBtnLeft =(TextView)  findViewById(R.id.tvTitleArrowBtnLeft);
		mTvTitleArrowBtnLeft.setVisibility(View.GONE);
		// 标题栏
		TextView titleView = (TextView) findViewById(R.id.tvTitleName);
		titleView.setText(R.string.title_invite);
		// This is the same view as mTvRightCompleteBtn, which was hidden above; it ends up visible
		// as the "已邀请的人" button.
		Button inviteButton = (Button) findViewById(R.id.tvTitleBtnRightButton);
		inviteButton.setVisibility(View.VISIBLE);
		inviteButton.setText("已邀请的人");
		inviteButton.setOnClickListener(this);
		
		mLayout = (ViewGroup) findViewById(R.id.ll_layout);
		mEditView = (EditText) findViewById(R.id.et_search);
		mEditView.addTextChangedListener(textWachter);
		
		mTabs = (RadioGroup) findViewById(R.id.match_rb_tab);
		mTabs.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mAdapter = new ForumDetailInviteFragmentAdapter(getSupportFragmentManager(),
				mPostId, mSelectedIds, mTypeId, mpUid, isExpertForum);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(onPageChangeListener);
		// With only three pages, a limit of 3 keeps every page's fragment alive while swiping.
		mViewPager.setOffscreenPageLimit(3);
		
		mListView = (ListView) findViewById(R.id.list_view);
		mSearchAdapter = new ForumDetailInviteSearchAdapter(this, mPostId, isExpertForum);
		mListView.setAdapter(mSearchAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mSearchList, which is the same list most recently handed to
				// mSearchAdapter.
				String uid = mSearchList.get(position).getId();
				JumpUtil.startOtherUserCenterActivity(ForumDetailInviteActivity.this, uid);
			}
		});
		
		// The screen opens on the middle page; tab3 maps to page 1 and tab2 to page 2, and
		// onPageSelected checks the radio child at the page index, so the layout's child order
		// must match that mapping.
		mViewPager.setCurrentItem(1);
	}
	
	/**
	 * 获取搜索内容
	 */
	private void getSearchData(CharSequence chars) {
		// Old results are dropped before each request, so the list is empty until the reply
		// arrives.
		mSearchList.clear();
		// Kept so the reply can be matched against the box text when it arrives.
		final String query = chars.toString();
		String params;
		// Expert forums use the searchVAndFriendList parameters, other forums use searchList; both
		// go to the same "search/queryuser" URL.
		if (isExpertForum) {
			params = HttpParams.searchVAndFriendList(chars.toString());
		} else {
			params = HttpParams.searchList(chars.toString());
		}
		
		MedicalRequest<ParseSearchUser> request = new MedicalRequest<ParseSearchUser>(ConstantsNew.BASE_URL + "search/queryuser", params, 
				new ParseSearchUser(), new ICallBack() {
					
					@Override
					public void onRespose(BaseParser baseParser) {
						dismissPd();
						// Replies for outdated text are dropped; after typing "a" then "ab", a
						// late reply for "a" is ignored because the box now reads "ab".
						if (!TextUtils.equals(query, mEditView.getText().toString())) {
							return;
						}
						L.e("search_user: " + baseParser.getString());
						if (TextUtils.equals(baseParser.getCode(), "0")) {
							// The list is replaced by the parsed result, marked against the invite
							// map, then handed to the adapter, in that order so the adapter sees
							// the invited flags.
							mSearchList = ((ParseSearchUser)baseParser).getList();
							setInvited();
							mSearchAdapter.setData(mSearchList);
						} else {
							ToastView toast = new ToastView(ForumDetailInviteActivity.this, baseParser.getTips());
							toast.showCenter();
						}
					}
				});
		HttpUtil.addRequest(request);
	}
	
	/**
	 * 搜索监听器
	 */
	private TextWatcher textWachter = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Empty text restores the tab pages; any other change sends a new search request on
			// each keystroke.
			if (TextUtils.isEmpty(s)) {
				mLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mSearchList.clear();
			} else {
				getSearchData(s);
				mLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
			
			// Runs on both branches, so the adapter immediately shows the list just cleared and no
			// stale results remain.
			mSearchAdapter.setData(mSearchList);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	/** 设置已邀请的人 */
	private void setInvited() {
		if (mIdMaps == null) {
			return;
		}
		for (int i = 0; i < mSearchList.size(); i++) {
			SearchUser user = mSearchList.get(i);
			// Only sets the flag to true; users missing from the map keep whatever flag the parser
			// gave them.
			if (user != null && mIdMaps.containsKey(user.getId())) {
				mSearchList.get(i).setInvited(true);;
			}
		}
	}

	/**
	 * fragment切换监听事件
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			((RadioButton) (mTabs.getChildAt(position))).setChecked(true);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	/**
	 * tab触发的事件
	 */
	private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			// 当前面板的下标
			switch (arg1) {
			case R.id.tab1_btn_view:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.tab2_btn_view:
				mViewPager.setCurrentItem(2);
				break;
			case R.id.tab3_btn_view:
				mViewPager.setCurrentItem(1);
				break;
			}
		}
	};

	/**
	 * 接收广播接口
	 */
	private InviteBroadcastReceiver mBroadcastReceiver = new InviteBroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The user id comes from the "id" extra and the map value from the "thread_name"
			// extra; writing through the static field updates the map that setInvited reads.
			if (action.equals("invite_action")) {
				isChange = true;
				String uid = intent.getStringExtra("id");
				String id = intent.getStringExtra("thread_name");
				BaseInviteActivity.mIdMaps.put(uid, id);
			}
		}
		
	};

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tvTitleBtnLeftButton:
			// A first press with text in the box only clears the search and restores the tabs; a
			// press with an empty box leaves the screen.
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
		case R.id.tvTitleBtnRightButton:
			// 已邀请好友列表
			JumpUtil.startInvitedListActivity(ForumDetailInviteActivity.this, mPostId);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the cancel button; only the first event of a held key is
		// handled, and returning true stops the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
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
		
		// Any other key keeps its default handling.
		return super.onKeyDown(keyCode, event);
	}
}
