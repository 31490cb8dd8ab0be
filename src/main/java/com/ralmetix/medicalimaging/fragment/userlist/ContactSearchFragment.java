/*
 * Searches the user's phone contacts by nickname or phone number without asking the server for
 * each search. On create, it fetches the contact list once through ContactFragment.requestData and
 * keeps it in mAllUsers. Only the keyboard's search action runs a search: it filters mAllUsers,
 * wraps the matches with ContactFragment.toObjectBeans into mResults and swaps them into the
 * adapter. The clear icon shows only while the box holds text, tapping a result opens that user's
 * center, and the back arrow finishes the host activity.
 */
package com.ralmetix.medicalimaging.fragment.userlist;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.usercenter.ContactAdapter;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.usercenter.ContactUser;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.ParseContact;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 在电话联系人中按昵称或手机号搜索：取一次通讯录好友，按提交的关键字在本地筛选。
 */
public class ContactSearchFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private EditText et_search;
	private ImageView ivDeleteText;
	private ContactAdapter mAdapter;
	/**
	 * Empty until the response arrives, so a search run before then finds nothing and shows the
	 * toast.
	 */
	private List<ContactUser> mAllUsers = new ArrayList<ContactUser>();
	/**
	 * The list shown by the adapter, and the one onItemClick indexes.
	 */
	private List<ObjectBean> mResults = new ArrayList<ObjectBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_invite, container, false);
		ListView listView = (ListView) view.findViewById(R.id.list_view);
		mAdapter = new ContactAdapter(getActivity());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		view.findViewById(R.id.iv_back_arrow).setOnClickListener(this);
		et_search = (EditText) view.findViewById(R.id.et_search);
		ivDeleteText = (ImageView) view.findViewById(R.id.ivDeleteText);
		ivDeleteText.setOnClickListener(this);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(et_search.getText().toString().trim());
				}
				// Returning true consumes every editor action, not only search.
				return true;
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This also fires when the clear icon sets the text to "", which hides the icon
				// again.
				ivDeleteText.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
			}
		});
		ContactFragment.requestData(this, new ICallBack() {
			@Override
			public void onRespose(BaseParser baseParser) {
				if (TextUtils.equals(baseParser.getCode(), "0")) {
					mAllUsers.clear();
					// On a failed response, mAllUsers keeps its previous contents, which are empty
					// on the first load.
					mAllUsers.addAll(((ParseContact) baseParser).getList());
				} else {
					new ToastView(baseParser.getTips()).showCenter();
				}
			}
		});
		return view;
	}

	private void search(String word) {
		List<ContactUser> matched = new ArrayList<ContactUser>();
		// An empty or blank word leaves matched empty, so the results are cleared and the toast is
		// shown.
		if (!TextUtils.isEmpty(word)) {
			for (ContactUser user : mAllUsers) {
				// A case-sensitive substring test on either field, skipping null ones. For
				// example, "138" matches a cellphone of "13800001111".
				if ((user.getUsername() != null && user.getUsername().contains(word))
						|| (user.getCellphone() != null && user.getCellphone().contains(word))) {
					matched.add(user);
				}
			}
		}
		mResults.clear();
		mResults.addAll(ContactFragment.toObjectBeans(matched));
		mAdapter.swapData(mResults);
		if (matched.isEmpty()) {
			new ToastView("没有找到相关联系人").showCenter();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < mResults.size()) {
			JumpUtil.startOtherUserCenterActivity(getActivity(), ((ContactUser) mResults.get(position).getObj()).getId());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_arrow:
			getActivity().finish();
			break;
		case R.id.ivDeleteText:
			// Clearing the text leaves the last results on screen until the next search.
			et_search.setText("");
			break;
		default:
			break;
		}
	}
}
