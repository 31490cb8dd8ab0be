/*
 * Screen for inviting people to a consultation on a post. It combines a tabbed ViewPager of invite
 * lists with a search box that swaps the pager area for a result list. Launch values (post id,
 * already-invited ids with matching thread ids, type, poster uid and expert flag) come from the
 * intent or from restored state and are passed to the pager adapter, and the invited ids seed
 * mIdMaps. A local "invite_action" broadcast adds to that map and marks the screen as changed, so
 * leaving it sends "forum_update_invite_friend". The left title button and the back key both clear
 * an active search first and leave only on a later press.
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
import com.ralmetix.medicalimaging.adapter.ELianTiForumDetailInviteFragmentAdapter;
import com.ralmetix.medicalimaging.adapter.ForumDetailSearchUserAdapter;
import com.ralmetix.medicalimaging.bean.usercenter.SearchUser;
import com.ralmetix.medicalimaging.net.response.SearchUserResponse;
import com.ralmetix.medicalimaging.parse.ParserAttention;
import com.ralmetix.medicalimaging.receiver.InviteBroadcastReceiver;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ELianTiForumDetailInviteActivity extends BaseInviteActivity implements View.OnClickListener{
	private TextView mTvRightCompleteBtn;
	private ListView mListView;
	private TextView mTvLeftCancleBtn;
	private RadioGroup mTabs;
	private ViewPager mViewPager;
	  
	private EditText mEditView;
	private ViewGroup mLayout;
	
	/**
	 * Launch values kept across recreation by onSaveInstanceState; mSelectedIds and
	 * mSelectedThreadIds are parallel arrays.
	 */
	private String mPostId;
	private String[] mSelectedIds;
	private String[] mSelectedThreadIds;
	private String mTypeId;
	private String mpUid;
	private boolean isExpertForum;
	
	/**
	 * Current search results; a successful non-empty search replaces this list, and item clicks
	 * resolve users through it.
	 */
	private List<SearchUser> mSearchList;
	
	private ForumDetailSearchUserAdapter mSearchAdapter;
	private ELianTiForumDetailInviteFragmentAdapter mAdapter;
	/**
	 * Set once any invite broadcast arrives; it decides whether leaving sends the update
	 * broadcast.
	 */
	private boolean isChange;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_layout_e);
		
		// A fresh launch reads the intent extras, while recreation reads the same keys from the
		// saved bundle.
		if(savedInstanceState == null){
			Bundle bundle = getIntent().getExtras();
			mPostId = bundle.getString("post_id");
			mSelectedIds = bundle.getStringArray("invite_ids");
			mSelectedThreadIds = bundle.getStringArray("invite_thread_ids");
			mTypeId = bundle.getString("type_id");
			mpUid = bundle.getString("p_uid");
			isExpertForum = bundle.getBoolean("is_expert_forum");
		}else{
			mPostId = savedInstanceState.getString("post_id");
			mSelectedIds = savedInstanceState.getStringArray("invite_ids");
			mSelectedThreadIds = savedInstanceState.getStringArray("invite_thread_ids");
			mTypeId = savedInstanceState.getString("type_id");
			mpUid = savedInstanceState.getString("p_uid");
			isExpertForum = savedInstanceState.getBoolean("is_expert_forum");
		}
		
		mSearchList = new ArrayList<SearchUser>();
		// mIdMaps is created before initView and filled after it; the pager adapter receives the
		// raw id array, not the map.
		mIdMaps = new HashMap<String, String>();
		initView();
		if(mSelectedIds != null && mSelectedIds.length > 0){
			// Ids are paired with thread ids by index, so invite_thread_ids must be at least as
			// long as invite_ids; for example, ids [a, b] with threads [t1, t2] give a->t1 and
			// b->t2.
			for(int i = 0; i < mSelectedIds.length; i++){
				mIdMaps.put(mSelectedIds[i], mSelectedThreadIds[i]);
			}
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("invite_action");
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the launch values are saved, so after recreation mIdMaps is rebuilt from invite_ids
		// alone and entries added by broadcasts are not carried over.
		outState.putString("post_id", mPostId);
		outState.putStringArray("invite_ids", mSelectedIds);
		outState.putStringArray("invite_thread_ids", mSelectedThreadIds);
		outState.putString("type_id", mTypeId);
		outState.putString("p_uid", mpUid);
		outState.putBoolean("is_expert_forum", isExpertForum);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
			// Releases the invite map and unregisters the receiver that onCreate registered.
			if(mIdMaps != null){
			mIdMaps.clear();
			mIdMaps = null;
			}
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	
	private void initView() {
		mTvRightCompleteBtn = (TextView) findViewById(R.id.tvTitleBtnRightButton);
		mTvRightCompleteBtn.setVisibility(View.GONE);
		mTvLeftCancleBtn =  (TextView) findViewById(R.id.tvTitleBtnLeftButton);
		mTvLeftCancleBtn.setOnClickListener(this);
		mTvLeftCancleBtn.setVisibility(View.VISIBLE);
		TextView mTvTitleArrowBtnLeft = (TextView) findViewById(R.id.tvTitleArrowBtnLeft);
		mTvTitleArrowBtnLeft.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.tvTitleName);
		title.setText("邀请会诊");
		
		// This is the same view as mTvRightCompleteBtn, hidden above and shown again here as the
		// button for people already invited.
		Button btn = (Button) findViewById(R.id.tvTitleBtnRightButton);
		btn.setVisibility(View.VISIBLE);
		btn.setText("已邀请的人");
		btn.setOnClickListener(this);
		mLayout = (ViewGroup) findViewById(R.id.ll_layout);
		mEditView = (EditText) findViewById(R.id.et_search);
		mEditView.addTextChangedListener(textWachter);
		mTabs = (RadioGroup) findViewById(R.id.match_rb_tab);
		mTabs.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mAdapter = new ELianTiForumDetailInviteFragmentAdapter(getSupportFragmentManager(), mPostId, mSelectedIds, mTypeId,mpUid, isExpertForum);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(onPageChangeListener);
		// Keeps up to three pages on each side of the current one alive, so switching tabs does
		// not rebuild them.
		mViewPager.setOffscreenPageLimit(3);
		
		mListView = (ListView) findViewById(R.id.list_view);
		mSearchAdapter = new ForumDetailSearchUserAdapter(this, mPostId);
		mListView.setAdapter(mSearchAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes mSearchList, which has to match the adapter's data; the response handler
				// and onTextChanged set the two together.
				String userId = mSearchList.get(position).getId();
				JumpUtil.startOtherUserCenterActivity(ELianTiForumDetailInviteActivity.this, userId);
			}
		});
		
		// Opens on page 1, the page that tab3 selects.
		mViewPager.setCurrentItem(1);
	}
	
	/**
	 * 按关键字搜索用户
	 * @param chars 搜索关键字
	 */
	private void getSearchData(CharSequence chars) {
		// Results are cleared at once, so the list shows empty until the response for this keyword
		// arrives.
		mSearchList.clear();
		final String keyword = chars.toString();
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("post_id", mPostId);
			jsonObject.put("keyword", chars.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		MedicalRequest mRequest = new MedicalRequest<>(ConstantsNew.BASE_URL+"ealliance/EAlliance/searchUser", 
				HttpParams.getRequestJsonString("ealliance/EAlliance/searchUser", jsonObject), new ParserAttention() , new ICallBack() {
			@Override
			public void onRespose(BaseParser obj) {
				dismissPd();
				// Drops replies for an older keyword: typing "ab" fires searches for "a" and "ab",
				// and a late "a" reply is ignored because the box now holds "ab".
				if(!TextUtils.equals(keyword, mEditView.getText().toString())){
					return;
				}
				if(TextUtils.equals(obj.getCode(), 0+"")){
					SearchUserResponse response = Json_U.json2Obj(obj.getString(), SearchUserResponse.class);
					if(response != null){
						List<SearchUser> list = response.getResponse();
						// An empty result leaves the cleared list in place, so the adapter goes on
						// showing nothing.
						if(list != null && list.size() > 0){
							mSearchList = list;
							mSearchAdapter.setData(mSearchList);
						}
					}
				}else{
					new ToastView(obj.getTips()).showCenter();
				}
			}
		});
		HttpUtil.addRequest(mRequest);
	}
	
	private void setInvited(){
		for (int i = 0; i < mSearchList.size(); i++) {
			SearchUser searchUser =  mSearchList.get(i);
			if(searchUser == null)
				continue;
			String id = searchUser.getId();
			if(mIdMaps.containsKey(id)){
				mSearchList.get(i).setInvited(true);
			}
		}
	}
	
	/**
	 * 搜索框监听
	 */
	private TextWatcher textWachter = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// An empty box brings back the pager area and hides results; any text starts a new
			// search for the whole current text.
			if(TextUtils.isEmpty(s)){
				mLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mSearchList.clear();
			}else{
				getSearchData(s);
				mLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
			// Runs on both branches so that the adapter reflects mSearchList right after each
			// edit.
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

	private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Tabs map to pages as tab1 -> 0, tab2 -> 2 and tab3 -> 1.
			switch (checkedId) {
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
	
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Checks the RadioGroup child whose index equals the page number, which relies on
			// every child of mTabs being a RadioButton.
			RadioButton radioButton = (RadioButton) mTabs.getChildAt(position);
			radioButton.setChecked(true);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tvTitleBtnLeftButton:
			// A press while the box has text clears the search and returns to the tabs; only a
			// press with an empty box leaves the screen.
			if(!TextUtils.isEmpty(mEditView.getText().toString())){
				mEditView.setText("");
				mLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mSearchList.clear();
			}else{
				if(isChange){
					Intent intent = new Intent();
					intent.setAction("forum_update_invite_friend");
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				}
				finish();
			}
			break;
		case R.id.tvTitleBtnRightButton:
			JumpUtil.allEYaoQing(ELianTiForumDetailInviteActivity.this, mPostId);
			break;
		default:
			break;
		}
	}
	
	private InviteBroadcastReceiver mBroadcastReceiver = new InviteBroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast records one invited id with the value of its "thread_name" extra, and
			// a repeated id overwrites its earlier value.
			if(intent.getAction().equals("invite_action")){
				isChange = true;
				String id = intent.getStringExtra("id");
				String threadId = intent.getStringExtra("thread_name");
				mIdMaps.put(id, threadId);
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Repeat events are ignored so that holding back takes one step; the handling mirrors the
		// left title button.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			if(!TextUtils.isEmpty(mEditView.getText())) {
				mEditView.setText("");
				mLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mSearchList.clear();
			} else {
				if(isChange){
					Intent intent = new Intent();
					intent.setAction("forum_update_invite_friend");
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				}
				finish();
			}
			// Returning true consumes the back key, so the default handling does not run as well.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
