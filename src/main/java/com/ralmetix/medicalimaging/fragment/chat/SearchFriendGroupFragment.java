/*
 * Lets the user search their friends and group chats in one list, with a footer that opens the
 * full search screen. Setup shows a progress indicator, loads the friend list over HTTP and then
 * loads the group list. Only after both have loaded is the combined mDataList handed to the
 * adapter. Each entry's sort letters label it as either a friend ("医友") or a group ("群聊"), and
 * filtering, clicks and the adapter all rely on that label. Typing or pressing the search key
 * filters mDataList, and the last query is kept in searchKey for the footer links.
 */
package com.ralmetix.medicalimaging.fragment.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.WholeSearchActivity;
import com.ralmetix.medicalimaging.adapter.chat.SearchFriendGroupAdapter;
import com.ralmetix.medicalimaging.bean.GroupChat;
import com.ralmetix.medicalimaging.bean.SortModel;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.GroupListParser;
import com.ralmetix.medicalimaging.parse.ParserAttention;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.PingYinUtil;
import com.ralmetix.medicalimaging.utils.chat.GroupChatUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendGroupFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	private EditText mClearEditText;
	private ImageView ivDeleteText;
	private ListView mListView;
	private SearchFriendGroupAdapter adapter;
	private View rootView;
	/**
	 * Last filter text. It stays null until filterData runs, which only happens after data has
	 * loaded.
	 */
	private String searchKey;
	/**
	 * Combined friend and group entries, friends first, in the order they were loaded.
	 */
	private List<SortModel> mDataList = new ArrayList<>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_search_friend_group, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initEmptyView(rootView, mListView);
		initListener();
	}

	private void initView() {
		mListView = (ListView) rootView.findViewById(android.R.id.list);
		mListView.setOnItemClickListener(this);
		mClearEditText = (EditText) rootView.findViewById(R.id.et_search);
		ivDeleteText = (ImageView) rootView.findViewById(R.id.ivDeleteText);
		rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		// The footer is added before setAdapter so that ListView wraps the adapter with footer
		// support; the footer then counts as a list position.
		mListView.addFooterView(createFooterView());
		adapter = new SearchFriendGroupAdapter(getActivity());
		mListView.setAdapter(adapter);
	}

	private View createFooterView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.footer_search_friend_group, null);
		view.findViewById(R.id.tv_friend).setOnClickListener(this);
		view.findViewById(R.id.tv_group).setOnClickListener(this);
		return view;
	}

	protected void initListener() {
		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Besides filtering, the search key hides the soft keyboard.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (mDataList != null && mDataList.size() > 0) {
						filterData(v.getText().toString().trim());
					}
					InputMethodManager imm = (InputMethodManager) mClearEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Returns true for every editor action, not just search, so all of them are
				// consumed here.
				return true;
			}
		});
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mDataList != null && mDataList.size() > 0) {
					filterData(s.toString().trim());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);
				}
			}
		});
		ivDeleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mClearEditText.setText("");
			}
		});
		showProgress();
		// Starts the chain friends → groups → adapter update; the list stays empty until the group
		// reply arrives.
		requestFriendData();
	}

	private void requestFriendData() {
		MedicalRequest request = new MedicalRequest<>(ConstantsNew.BASE_URL + "user/myfriend", HttpParams.getMyFriendList(), new ParserAttention(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				dismissPD();
				// A result code of "0" means success. On any other code only a toast is shown, and
				// the group request is never made.
				if (TextUtils.equals(parser.getCode(), "0")) {
					refreshFriendData(parser);

				} else {
					new ToastView(parser.getTips()).showCenter();
				}
			}
		});
		HttpUtil.addRequest(request);
	}

	private void refreshFriendData(BaseParser parser) {
		List<AttentionData> attentionList = ((ParserAttention) parser).getList();
		if (attentionList != null && attentionList.size() > 0) {
			for (int i = 0; i < attentionList.size(); i++) {
				SortModel model = new SortModel();
				model.setAttentionData(attentionList.get(i));
				// This label is what later code checks to treat the entry as a friend rather than
				// a group.
				model.setSortLetters("医友");
				mDataList.add(model);
			}
		}
		requestGroupData();
	}

	private void requestGroupData() {
		GroupChatUtil.getMyGroupList(new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				dismissPD();
				// The adapter is updated even when the group reply fails, so friends still show
				// with a toast for the error.
				refreshGroupData(parser);
				adapter.updateAdapter(mDataList);
			}
		});
	}

	private void refreshGroupData(BaseParser parser) {
		if (TextUtils.equals(parser.getCode(), "0")) {
			GroupListParser groupListParser = (GroupListParser) parser;
			List<GroupChat> dataList = groupListParser.getGroupChatList();
			if (dataList != null && dataList.size() > 0) {
				for (int i = 0; i < dataList.size(); i++) {
					SortModel model = new SortModel();
					model.setGroupData(dataList.get(i));
					model.setSortLetters("群聊");
					mDataList.add(model);
				}
			}
		} else {
			new ToastView(parser.getTips()).showCenter();
		}
	}

	//List数据过滤
	protected void filterData(String filterStr) {
		searchKey = filterStr;
		List<SortModel> filterDateList = new ArrayList<>();
		if (TextUtils.isEmpty(filterStr)) {
			// An empty query passes mDataList itself, restoring the full list.
			filterDateList = mDataList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : mDataList) {
				String letters = sortModel.getSortLetters();
				if (TextUtils.equals("医友", letters)) {
					AttentionData item = sortModel.getAttentionData();
					if (item != null) {
						String name;
						// Experts ("1") are matched by their real name and everyone else by
						// username.
						if (TextUtils.equals(item.getIs_expert(), "1")) {
							name = item.getTruename();
						} else {
							name = item.getUsername();
						}
						// Text can match anywhere in the name, but only at the start of the
						// PingYinUtil.getPingYin form. For example, typing "li" matches a name
						// whose converted form begins with "li", but not one where "li" only
						// appears later.
						if (name.indexOf(filterStr) != -1 || PingYinUtil.getPingYin(name).startsWith(filterStr)) {
							filterDateList.add(sortModel);
						}
					}
				} else {
					GroupChat chat = sortModel.getGroupData();
					if (chat != null && (chat.getGname().indexOf(filterStr) != -1 || PingYinUtil.getPingYin(chat.getGname()).startsWith(filterStr))) {
						filterDateList.add(sortModel);
					}
				}
			}
		}
		refreshListData(filterDateList);
	}

	private void refreshListData(List<SortModel> dataList) {
		if (adapter != null) {
			adapter.updateAdapter(dataList);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (getActivity() != null && adapter != null) {
			// Reads through parent's adapter because the footer makes ListView wrap the adapter.
			// The footer was added without data, so clicking it yields null, which the check below
			// ignores.
			SortModel sortModel = (SortModel) parent.getAdapter().getItem(position);
			if (sortModel != null) {
				if (TextUtils.equals(sortModel.getSortLetters(), "医友")) {
					AttentionData attentionData = sortModel.getAttentionData();
					if (attentionData != null) {
						JumpUtil.startOtherUserCenterActivity(getActivity(), attentionData.getId());
					}
				} else {
					GroupChat groupChat = sortModel.getGroupData();
					if (groupChat != null) {
						RongIM.getInstance().startGroupChat(getActivity(), groupChat.getGid(), groupChat.getGname());
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
				AppUtils.hideKeyboard(getActivity(), mClearEditText);
				getActivity().finish();
				// Plays custom animations when closing instead of the default transition.
				getActivity().overridePendingTransition(R.anim.medlithger_activity_stay, R.anim.ralmetix_photo_picker_activity_close);
				break;
			case R.id.tv_group:
				// Tab index 2 is for groups and 1 for friends, sent as "key_content" together with
				// the current searchKey.
				jumpToWholeSearch(2);
				break;
			case R.id.tv_friend:
				jumpToWholeSearch(1);
				break;
			default:
				break;
		}
	}

	private void jumpToWholeSearch(int indexTab) {
		getActivity().startActivity(new Intent(getActivity(), WholeSearchActivity.class).putExtra("search_key", searchKey).putExtra("key_content", indexTab));
	}
}
