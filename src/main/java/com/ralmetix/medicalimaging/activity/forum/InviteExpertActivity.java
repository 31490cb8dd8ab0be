/*
 * Lets the user pick an expert to invite for a forum post. On creation it loads the expert list
 * for the post id from the intent. Typing in the search box swaps in a second list, filled by a
 * user search request; clearing the box swaps the expert list back. Both lists' click handlers
 * share mSelectedMap and mThreadIdList, which allow only one chosen expert and one per invite
 * thread. After each click the activity result is set to the joined ids and names, so closing the
 * screen returns the current choice.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralmetix.medicalimaging.BaseActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.InviteExpertsAdapter;
import com.ralmetix.medicalimaging.adapter.InviteSearchAdapter;
import com.ralmetix.medicalimaging.bean.forum.ExpertBean;
import com.ralmetix.medicalimaging.bean.usercenter.SearchUser;
import com.ralmetix.medicalimaging.parse.ParseSearchUser;
import com.ralmetix.medicalimaging.parse.ParserExpert;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InviteExpertActivity extends BaseActivity {

	//邀请专家列表页面。
	
	private EditText mEditView;
	private LinearLayout ll_back;
	private String mPostId;

	private ListView mListView;
	private List<ExpertBean> mExpertList;
	private InviteExpertsAdapter mAdapter;
	
	private ListView mSearchListView;
	private List<SearchUser> mSearchList;
	private InviteSearchAdapter mSearchAdapter;
	/**
	 * Maps the chosen expert's id to their true name. Both lists share it, so a pick in one list
	 * counts in the other and drives setInvited.
	 */
	private Map<String, String> mSelectedMap = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_expert);
		mPostId=getIntent().getStringExtra("post_id");
		initView();
		setListener();
		requestData();
	}

	private void initView() {
		ll_back=(LinearLayout)findViewById(R.id.ll_back);
		mEditView = (EditText) findViewById(R.id.et_search);
		mEditView.addTextChangedListener(textWachter);
		mListView = (ListView) findViewById(android.R.id.list);
		mSearchListView = (ListView) findViewById(R.id.lv_search);
		
		mExpertList = new ArrayList<ExpertBean>();
		mSearchList = new ArrayList<SearchUser>();
	}

	private void setListener() {
		mAdapter = new InviteExpertsAdapter(this, true);
		mSearchAdapter = new InviteSearchAdapter(this);
		mSearchListView.setAdapter(mSearchAdapter);
		ll_back.setOnClickListener(this);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mSearchListView.setOnItemClickListener(mSearchOnItemClickListener);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void requestData() {
		// Sends the post id and fills the main list through refreshData.
		MedicalRequest request = new MedicalRequest(ConstantsNew.getUrl("forum/expert/expert_list"),
				HttpParams.getVList(mPostId), new ParserExpert(),
				new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						// The progress dialog is dismissed on every reply, before the code is
						// checked.
						dismissPd();
						// Code "0" means success; any other code shows the server's tip text
						// instead.
						if (TextUtils.equals(parser.getCode(), "0")) {
							refreshData(((ParserExpert) parser).getList());
						} else {
							new ToastView(parser.getTips()).showCenter();
						}
					}

				});
		HttpUtil.addRequest(request);
	}

	private void requestSearchData(final String keyword) {
		MedicalRequest request = new MedicalRequest(ConstantsNew.getUrl("search/queryuser"),
				HttpParams.searchVList(keyword), new ParseSearchUser(),
				new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						// Drops replies for a keyword the box no longer holds. Each keystroke
						// sends its own request, so typing "ab" then "abc" could let a late "ab"
						// reply replace the "abc" results.
						if (!TextUtils.equals(keyword, mEditView.getText().toString())) {
							return;
						}
						if (TextUtils.equals(parser.getCode(), "0")) {
							mSearchList = ((ParseSearchUser) parser).getList();
							// Marks users who are already chosen before the adapter shows the new
							// results.
							setInvited();
							mSearchAdapter.setData(mSearchList);
						} else {
							ToastView toast = new ToastView(parser.getTips());
							toast.showCenter();
						}
					}


				});
		HttpUtil.addRequest(request);
	}
	
	private TextWatcher textWachter = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Empty text shows the expert list again and empties the search results. The setData
			// call below then pushes either the cleared list or the current one to the adapter.
			if (TextUtils.isEmpty(s)) {
				mListView.setVisibility(View.VISIBLE);
				mSearchListView.setVisibility(View.GONE);
				mSearchList.clear();
			} else {
				// The search results arrive later in the callback; until then the adapter keeps
				// showing the previous results.
				requestSearchData(s.toString());
				mListView.setVisibility(View.GONE);
				mSearchListView.setVisibility(View.VISIBLE);
			}
			mSearchAdapter.setData(mSearchList);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};

	private void refreshData(List<ExpertBean> list) {
		// The adapter is attached to the expert list only once the first reply has come in.
		mListView.setAdapter(mAdapter);
		// An empty reply keeps the old mExpertList and adapter data and only shows a toast.
		if (list.size() != 0) {
			mExpertList = list;
			mAdapter.setData(mExpertList);
		} else {
			ToastView toastView = new ToastView("数据为空，请重新加载");
			toastView.showCenter();
		}
	}
	
	/**
	 * Only sets the flag for users whose id is in mSelectedMap; flags on other users are left as
	 * parsed.
	 */
	private void setInvited() {
		for (int i = 0; i < mSearchList.size(); i++) {
			if (mSelectedMap.containsKey(mSearchList.get(i).getId()))
				mSearchList.get(i).setInvited(true);
		}
	}
	
	/**
	 * Invite thread ids of the chosen experts, kept in step with mSelectedMap. List.remove(Object)
	 * takes out one occurrence when an expert is unchecked.
	 */
	private List<String> mThreadIdList = new ArrayList<String>();
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only rows of view type 1 are selectable. Clicks on other rows skip the toggle but
			// still refresh the adapter and reset the result below.
			if (mAdapter.getItemViewType(position) == 1) {
				ExpertBean expertBean = (ExpertBean) mAdapter.getItem(position);
				if (expertBean.getIs_full() == 1) {
					new ToastView("对不起，该专家已约满").showCenter();
					return;
				}
				InviteExpertsAdapter.ExpertViewHolder holder = (InviteExpertsAdapter.ExpertViewHolder) view.getTag();
				// Checking another expert is refused once any expert is chosen, so the map holds
				// at most one entry. Unchecking is always allowed.
				if (!holder.mCheckBox.isChecked() && mSelectedMap.size() >= 1) {
					new ToastView("最多只能选择一位专家").showCenter();
					return;
				}
				//每个科室只能选择一位专家。
				if(!holder.mCheckBox.isChecked() && mThreadIdList.contains(expertBean.getInvite_thread())) {
					new ToastView("每个科室最多只能选择一位专家").showCenter();
					return;
				}
				holder.mCheckBox.toggle();
				// The checked state is stored by position so the adapter can redraw it when rows
				// are reused.
				mAdapter.getIsSelected().put(position, holder.mCheckBox.isChecked());
				if (holder.mCheckBox.isChecked())
				{
					mSelectedMap.put(expertBean.getId(), expertBean.getTruename());
					mThreadIdList.add(expertBean.getInvite_thread());
				}
				else
				{
					mSelectedMap.remove(expertBean.getId());
					mThreadIdList.remove(expertBean.getInvite_thread());
				}
			} 
			mAdapter.notifyDataSetChanged();
			Intent intent = new Intent();
			// The result is replaced on every click, with RESULT_OK even when nothing is selected,
			// so whatever is chosen when the screen closes is what the caller receives.
			intent.putExtra("id2name", getInviteIds2Names());
			InviteExpertActivity.this.setResult(Activity.RESULT_OK, intent);
		}

	};
	
	private AdapterView.OnItemClickListener mSearchOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mSearchAdapter.getItemViewType(position) == 1) {
				// The same rules as the expert list, but SearchUser.getThread is the thread key.
				// Because the selection state is shared, a pick in either list blocks new picks in
				// the other.
				SearchUser expertBean = (SearchUser) mSearchAdapter.getItem(position);
				if (expertBean.getIs_full() == 1) {
					new ToastView("对不起，该专家已约满").showCenter();
					return;
				}
				InviteSearchAdapter.ExpertViewHolder holder = (InviteSearchAdapter.ExpertViewHolder) view.getTag();
				if (!holder.mCheckBox.isChecked() && mSelectedMap.size() >= 1) {
					new ToastView("最多只能选择一位专家").showCenter();
					return;
				}
				//每个科室只能选择一位专家。
				if(!holder.mCheckBox.isChecked() && mThreadIdList.contains(expertBean.getThread())) {
					new ToastView("每个科室最多只能选择一位专家").showCenter();
					return;
				}
				holder.mCheckBox.toggle();
				mSearchAdapter.getIsSelected().put(position, holder.mCheckBox.isChecked());
				if (holder.mCheckBox.isChecked())
				{
					mSelectedMap.put(expertBean.getId(), expertBean.getTruename());
					mThreadIdList.add(expertBean.getThread());
				}
				else
				{
					mSelectedMap.remove(expertBean.getId());
					mThreadIdList.remove(expertBean.getThread());
				}
			} 
			mSearchAdapter.notifyDataSetChanged();
			Intent intent = new Intent();
			intent.putExtra("id2name", getInviteIds2Names());
			InviteExpertActivity.this.setResult(Activity.RESULT_OK, intent);
		}
		
	};
	
	/**
	 * Joins the selection into two strings. For example, {"12"→"Li", "34"→"Wang"} gives ids
	 * "12,34;" and names "Li、Wang". The order follows HashMap iteration, not click order, and an
	 * empty map gives two empty strings.
	 */
	private String[] getInviteIds2Names() {
		StringBuffer nameBuffer = new StringBuffer();
		StringBuffer idBuffer = new StringBuffer();
		if (mSelectedMap.size() > 0) {
			Iterator<Map.Entry<String, String>> iter = mSelectedMap.entrySet().iterator();
			while(iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				Object key = entry.getKey();
				Object value = entry.getValue();
				idBuffer.append(key).append(",");
				nameBuffer.append(value).append("、");
			}
			// Drops the trailing separator; the id string then gets a closing ";".
			idBuffer.deleteCharAt(idBuffer.length() - 1).append(";");
			nameBuffer.deleteCharAt(nameBuffer.length() - 1);
		}
		return new String[] { idBuffer.toString(), nameBuffer.toString() };
	}
}
