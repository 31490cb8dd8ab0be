/*
 * Lets the user pick an expert to invite to the post whose id arrives as the "post_id" extra,
 * either from a fetched recommended list or from a live user search. onCreate binds views, wires
 * listeners and then requests the recommended experts. Typing switches the screen to search
 * results and fires one search request per text change. Both list click listeners share
 * mSelectedMap and mThreadIdList to enforce the selection rules. After each click they store the
 * current selection as the activity result under "id2name".
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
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

public class ExpertConsultToInviteExpertActivity extends BaseActivity {
	/** 返回按钮 */
	private LinearLayout ll_back;
	/** EditText输入框 */
	private EditText mEditView;
	/** 每个推荐的内容 */
	private ListView mListView;
	/** 每个搜索到的listview显示 */
	private ListView mSearchListView;
	/** 接收邀请专家传过来的postid */
	private String mPostId;
	/** 邀专请家的适配器 */
	private InviteExpertsAdapter mAdapter;
	/** 搜索结果的适配器 */
	private InviteSearchAdapter mSearchAdapter;
	/** 专家列表 */
	private List<ExpertBean> mExpertList;
	/** 搜索查询结果保存 */
	private List<SearchUser> mSearchList;
	/** 保存选中专家id和名字的集合 */
	private Map<String, String> mSelectedMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_expert);
		// getStringExtra yields null when the extra is absent, and that value is passed on
		// unchanged to the expert list request.
		mPostId = getIntent().getStringExtra("post_id");
		// initView must run before setListener, because setListener uses the views and lists that
		// initView assigns, including mIVClearinput.
		initView();
		setListener();
		requestData();
	}

	/**
	 * 初始化控件
	 */
	private void initView(){
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		mEditView = (EditText) findViewById(R.id.et_search);
		mListView = (ListView) findViewById(android.R.id.list);
		mSearchListView = (ListView) findViewById(R.id.lv_search);
		mExpertList = new ArrayList<ExpertBean>();
		mSearchList = new ArrayList<SearchUser>();
		mIVClearinput = (ImageView) findViewById(R.id.iv_clear_input);
		mTvTitleBarName = (TextView) findViewById(R.id.tvTitleName);
		mTvTitleBarName.setText("邀请专家");
	}
	
	/**
	 * 设置各个监听
	 */
	private void setListener(){
		// mAdapter is created here but only attached to mListView in refreshData, once the expert
		// list response arrives.
		mAdapter = new InviteExpertsAdapter(this, true);
		mSearchAdapter = new InviteSearchAdapter(this);
		mSearchListView.setAdapter(mSearchAdapter);
		// Passing this routes the back button to onClick below.
		ll_back.setOnClickListener(this);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mSearchListView.setOnItemClickListener(mSearchOnItemClickListener);
		mEditView.addTextChangedListener(textWachter);
		mIVClearinput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with empty input, which restores the
				// recommended list and hides this icon.
				mEditView.setText("");
			}
		});
	}


	@Override
	public void onClick(View v) {
		// The base class handles the click first; only the back button gets extra handling here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 对该文章进行在线会诊邀请专家请求数据
	 */
	private void requestData() {
		String url = ConstantsNew.BASE_URL + "forum/expert/expert_list";
		MedicalRequest<ParserExpert> request = new MedicalRequest<ParserExpert>(url,
				HttpParams.getVList(mPostId), 
				new ParserExpert(),  
				new ICallBack() {

					@Override
					public void onRespose(BaseParser obj) {
						dismissPd();
						// Only code "0" is treated as success; any other code shows the server's
						// tip text in a centred toast.
						if (TextUtils.equals(obj.getCode(), "0")) {
							ParserExpert parser = (ParserExpert) obj;
							refreshData(parser.getList());
						} else {
							ToastView toastView = new ToastView(obj.getTips());
							toastView.showCenter();
						}
					}
				});
		HttpUtil.addRequest(request);
	}
	
	private TextWatcher textWachter = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// On empty input the recommended list is shown again, stored results are cleared and
			// the clear icon is hidden.
			if (TextUtils.isEmpty(s)) {
				mListView.setVisibility(View.VISIBLE);
				mSearchListView.setVisibility(View.GONE);
				mSearchList.clear();
				mIVClearinput.setVisibility(View.GONE);
			} else {
				// Every non-empty edit sends its own request; responses for outdated text are
				// dropped in the callback.
				requestSearchData(s.toString());
				mListView.setVisibility(View.GONE);
				mSearchListView.setVisibility(View.VISIBLE);
				mIVClearinput.setVisibility(View.VISIBLE);
			}
			// Runs on both branches: for empty input it empties the search view, otherwise it
			// shows the previous results until the new response lands.
			mSearchAdapter.setData(mSearchList);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	private ImageView mIVClearinput;
	private TextView mTvTitleBarName;
	private void requestSearchData(final String key){
		String Url = ConstantsNew.BASE_URL + "search/queryuser";
		MedicalRequest<ParseSearchUser> request = new MedicalRequest<ParseSearchUser>(Url,
				HttpParams.searchVList(key), 
				new ParseSearchUser(),  
				new ICallBack() {
					
					@Override
					public void onRespose(BaseParser obj) {
						// Drops stale replies. Example: after typing "ab" then "abc", a late reply
						// for "ab" no longer matches the field and is ignored.
						if (!TextUtils.equals(key, mEditView.getText().toString())) {
							return;
						}
						if (TextUtils.equals(obj.getCode(), "0")) {
							ParseSearchUser parser = (ParseSearchUser) obj;
							// Replaces the list reference, so a later clear on empty input empties
							// this parsed list.
							mSearchList = parser.getList();
							// Must run before setData so the adapter sees the invited flags of
							// experts already chosen.
							setInvited();						
							mSearchAdapter.setData(mSearchList);
						} else {
							ToastView toastView = new ToastView(obj.getTips());
							toastView.showCenter();
						}
					}
				});
		HttpUtil.addRequest(request);
	}

	/**
	 * 刷新数据更新界面
	 */
	private void refreshData(List<ExpertBean> list){
		// The adapter is attached even when the list is empty, so the view still has an adapter
		// for later notifies.
		mListView.setAdapter(mAdapter);
		if (list.size() != 0) {
			mExpertList = list;
			mAdapter.setData(mExpertList);
		} else {
			ToastView toastView = new ToastView("数据为空，请重新加载");
			toastView.showCenter();
		}
	}
	
	/**
	 * 将搜索结果中已选中的专家标记为已邀请
	 */
	private void setInvited() {
		// Marks results whose id is already a key of mSelectedMap; it only sets the flag and never
		// clears it.
		for (int i = 0; i < mSearchList.size(); i++) {
			if (mSelectedMap.containsKey(mSearchList.get(i).getId())) {
				mSearchList.get(i).setInvited(true);
			}
		}
	}
	
	/**
	 * Holds the invite_thread value of each selected expert so that no two selections share a
	 * thread; remove drops one matching entry.
	 */
	private List<String> mThreadIdList = new ArrayList<String>();
	/**
	 * item点击监听，获取选中的id和name
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Only rows of view type 1 are selectable; other rows skip selection but still refresh
			// the list and reset the result.
			if (mAdapter.getItemViewType(position) == 1) {
				ExpertBean expertBean = (ExpertBean) mAdapter.getItem(position);
				// Fully booked experts are rejected before the checkbox is touched.
				if (expertBean.getIs_full() == 1) {
					new ToastView("对不起，该专家已约满").showCenter();
					return;
				}
				InviteExpertsAdapter.ExpertViewHolder holder = (InviteExpertsAdapter.ExpertViewHolder) view.getTag();
				// Both limits apply only when the box is unchecked, that is when selecting;
				// unchecking is always allowed.
				if (!holder.mCheckBox.isChecked() && mSelectedMap.size() >= 1) {
					new ToastView("最多只能选择一位专家").showCenter();
					return;
				} else if(!holder.mCheckBox.isChecked() && mThreadIdList.contains(expertBean.getInvite_thread())){
					new ToastView("每个科室最多只能选择一位专家").showCenter();
					return;
				}
				
				// The toggle comes first so the adapter's per-position map records the new checked
				// state for when rows are redrawn.
				holder.mCheckBox.toggle();
				mAdapter.getIsSelected().put(position, holder.mCheckBox.isChecked());
				if (holder.mCheckBox.isChecked()) {
					// Keys are expert ids, so an expert chosen through either list occupies the
					// same single entry.
					mSelectedMap.put(expertBean.getId(), expertBean.getTruename());
					mThreadIdList.add(expertBean.getInvite_thread());
				} else {
					mSelectedMap.remove(expertBean.getId());
					
					mThreadIdList.remove(expertBean.getInvite_thread());
				}
			}
			
			mAdapter.notifyDataSetChanged();
			
			// The result is rewritten after every click, so leaving with back returns the latest
			// selection, including empty strings when nothing is chosen.
			Intent intent = new Intent();
			intent.putExtra("id2name", getInviteIds2Names());
			setResult(RESULT_OK, intent);
		}
	};
	
	/**
	 * searchitem点击监听，获取选中的id和name
	 */
	private AdapterView.OnItemClickListener mSearchOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (mSearchAdapter.getItemViewType(position) == 1) {
				// Uses the same rules as the recommended list, with getThread supplying the thread
				// value.
				SearchUser expertBean = (SearchUser) mSearchAdapter.getItem(position);
				if (expertBean.getIs_full() == 1) {
					new ToastView("对不起，该专家已约满").showCenter();
					return;
				}
				InviteSearchAdapter.ExpertViewHolder holder = (InviteSearchAdapter.ExpertViewHolder) view.getTag();
				if (!holder.mCheckBox.isChecked() && mSelectedMap.size() >= 1) {
					new ToastView("最多只能选择一位专家").showCenter();
					return;
				} else if(!holder.mCheckBox.isChecked() && mThreadIdList.contains(expertBean.getThread())) {
					new ToastView("每个科室最多只能选择一位专家").showCenter();
					return;
				}
				
				
				holder.mCheckBox.toggle();
				// This state is keyed by position within the current search results, so a new
				// search response brings a different set of rows.
				mSearchAdapter.getIsSelected().put(position, holder.mCheckBox.isChecked());
				if (holder.mCheckBox.isChecked()) {
					mSelectedMap.put(expertBean.getId(), expertBean.getTruename());
					mThreadIdList.add(expertBean.getThread());
				} else {
					mSelectedMap.remove(expertBean.getId());
					
					mThreadIdList.remove(expertBean.getThread());
				}
			}
			
			mSearchAdapter.notifyDataSetChanged();
			
			Intent intent = new Intent();
			intent.putExtra("id2name", getInviteIds2Names());
			setResult(RESULT_OK, intent);
		}
	};
	
	
	/**
	 * 获取邀请的专家姓名和id
	 * @return 返回一个2的字符串数组{id用","隔开并以";"结尾, name用顿号隔开}
	 */
	private String[] getInviteIds2Names(){
		// Example: with id "12" and name "X" selected, idBuffer becomes "12," and then "12;", and
		// nameBuffer becomes "X、" and then "X". With no selection both strings are empty.
		StringBuffer nameBuffer = new StringBuffer();
		StringBuffer idBuffer = new StringBuffer();
		if (mSelectedMap.size() > 0) {
			//遍历map，获取键和值
			Iterator<Map.Entry<String, String>> iter = mSelectedMap.entrySet().iterator();
			// HashMap iteration order is unspecified, so with several entries the order of ids and
			// names can vary, but each pair stays aligned.
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				idBuffer.append(key).append(",");
				nameBuffer.append(val).append("、");
			}
			//删除最后一个","
			idBuffer.deleteCharAt(idBuffer.length() - 1).append(";");
			//删除最后一个"、"
			nameBuffer.deleteCharAt(nameBuffer.length() - 1);
		}
		return new String[] { idBuffer.toString(), nameBuffer.toString() };
	}
}
