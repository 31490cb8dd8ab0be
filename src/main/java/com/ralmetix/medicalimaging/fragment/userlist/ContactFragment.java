/*
 * Lists the current user's synced phone contacts. On create, requestData posts the user's uid to
 * addresslist/get_addresslist, and the callback wraps each returned ContactUser in a type-1
 * ObjectBean and swaps the list into ContactAdapter. Tapping a row opens that user's center by id,
 * and tapping the search box opens the contact search screen. requestData and toObjectBeans are
 * package-level static members, so ContactSearchFragment sends the same request and builds rows
 * the same way.
 */
package com.ralmetix.medicalimaging.fragment.userlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.NewFriendSearchActivity;
import com.ralmetix.medicalimaging.adapter.usercenter.ContactAdapter;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.usercenter.ContactUser;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.ParseContact;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话联系人：服务端同步过的通讯录中已注册的用户（addresslist/get_addresslist），点击进入其主页。
 */
public class ContactFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView mListView;
	private ContactAdapter mAdapter;
	/**
	 * The same list instance is passed to the adapter, so its indices match the rows onItemClick
	 * receives.
	 */
	private List<ObjectBean> mDatalist = new ArrayList<ObjectBean>();

	public static ContactFragment newInstance(String value) {
		ContactFragment fragment = new ContactFragment();
		Bundle bundle = new Bundle();
		bundle.putString("value", value);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_invite, container, false);
		mListView = (ListView) view.findViewById(R.id.list_view);
		mAdapter = new ContactAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		TextView tv_search = (TextView) view.findViewById(R.id.tv_search);
		tv_search.setText("搜索昵称/手机号");
		tv_search.setOnClickListener(this);
		// The request is sent each time the view is created. A code other than "0" shows the
		// server's tips in a toast and leaves the list as it was.
		requestData(this, new ICallBack() {
			@Override
			public void onRespose(BaseParser baseParser) {
				if (TextUtils.equals(baseParser.getCode(), "0")) {
					mDatalist.clear();
					mDatalist.addAll(toObjectBeans(((ParseContact) baseParser).getList()));
					mAdapter.swapData(mDatalist);
				} else {
					new ToastView(baseParser.getTips()).showCenter();
				}
			}
		});
		return view;
	}

	/** 读取通讯录好友；ContactSearchFragment 也用它 */
	static void requestData(BaseFragment fragment, ICallBack callBack) {
		JSONObject obj = new JSONObject();
		try {
			// If the put fails, the exception is only printed, and the request still goes out
			// without a uid.
			obj.put("uid", UserData.getUid(fragment.getActivity()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The path serves twice: appended to BASE_URL as the address, and passed to HttpParams as
		// the command of the JSON body.
		MedicalRequest<ParseContact> medicalRequest = new MedicalRequest<ParseContact>(ConstantsNew.BASE_URL + "addresslist/get_addresslist",
				HttpParams.getRequestJsonString("addresslist/get_addresslist", obj), new ParseContact(), callBack);
		HttpUtil.addRequest(medicalRequest);
	}

	/** 每个联系人包成 type 1 的 ObjectBean，供 ContactAdapter 显示 */
	static List<ObjectBean> toObjectBeans(List<ContactUser> users) {
		List<ObjectBean> beans = new ArrayList<ObjectBean>();
		// A null list from the parser gives an empty result rather than an exception.
		if (users != null) {
			for (ContactUser user : users) {
				ObjectBean bean = new ObjectBean();
				bean.setType(1);
				bean.setObj(user);
				beans.add(bean);
			}
		}
		return beans;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the list size are ignored. The cast holds because every entry comes
		// from toObjectBeans.
		if (position < mDatalist.size()) {
			ContactUser user = (ContactUser) mDatalist.get(position).getObj();
			JumpUtil.startOtherUserCenterActivity(getActivity(), user.getId());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_search) {
			NewFriendSearchActivity.launchContactSearchActivity(getActivity());
		}
	}
}
