/*
 * Lists the current user's friends as checkable rows and reports check changes to the rest of the
 * app through LocalBroadcastManager. onCreate registers a receiver for two invite actions.
 * onActivityCreated builds the adapter and starts the user/myfriend request, and the response
 * callback either fills the adapter or shows a toast. Tapping a row toggles its checkbox, records
 * the state in the adapter's position map and broadcasts the friend's id and name. Incoming
 * broadcasts set checks by id instead. The receiver stays registered from onCreate until
 * onDestroy.
 */
package com.ralmetix.medicalimaging.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.InviteFriendsAdapter;
import com.ralmetix.medicalimaging.bean.forum.MyFriendsBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.broadcast.InviteBroadcastReceiver;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.ParserMyFriend;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsFragment extends BaseFragment {

	/**
	 * Backs the row positions used in item clicks. It starts empty in onCreate and is replaced
	 * only by a non-empty server list, so after a successful load it is the same list the adapter
	 * holds.
	 */
	private List<MyFriendsBean> mMyFollows;
	private ListView mListView;
	private MedicalRequest mRequest;

	private InviteFriendsAdapter mAdapter;

	/**
	 * Applies check changes made elsewhere. Each broadcast carries an id and an is_check flag,
	 * which is false when absent, and the adapter finds the row by id rather than by position.
	 */
	private InviteBroadcastReceiver mBroadcastReceiver = new InviteBroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String id = intent.getStringExtra("id");
			boolean isCheck = intent.getBooleanExtra("is_check", false);
			//根据ID找到对应位置
			mAdapter.setPositionCheck(id, isCheck);
		}
	};
	/**
	 * The view's tag is cast to the holder that matches the adapter's view type: type 1 gets the
	 * expert holder and every other type gets the user holder.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			if (mAdapter.getItemViewType(position) == 1) {
				InviteFriendsAdapter.ExpertViewHolder holder = (InviteFriendsAdapter.ExpertViewHolder) view.getTag();
				holder.mCheckBox.toggle();
				// The position-keyed map keeps the checked state across view recycling, and
				// notifyDataSetChanged redraws rows from it; tapping an unchecked row at position
				// 3 stores 3 -> true.
				mAdapter.getIsSelected().put(position, holder.mCheckBox.isChecked());
				mAdapter.notifyDataSetChanged();
			} else {
				InviteFriendsAdapter.UserViewHolder holder = (InviteFriendsAdapter.UserViewHolder) view.getTag();
				holder.mCheckBox.toggle();
				mAdapter.getIsSelected().put(position, holder.mCheckBox.isChecked());
				mAdapter.notifyDataSetChanged();
			}

			// Sends the followers field as the id, tagged with from = friend. The new checked
			// state is not included.
			Intent intent = new Intent();
			intent.setAction("invite_action");
			intent.putExtra("id", mMyFollows.get(position).getFollowers());
			intent.putExtra("from", "friend");
			intent.putExtra("name", mMyFollows.get(position).getUsername());
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

		}
	};

	public static InviteFriendsFragment newInstance() {
		InviteFriendsFragment fragment = new InviteFriendsFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMyFollows = new ArrayList<MyFriendsBean>();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("invite_friend_action");
		intentFilter.addAction("invite_common_action");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_invite, container, false);
		mListView = (ListView) view.findViewById(R.id.list_view);
		mListView.setOnItemClickListener(mOnItemClickListener);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created before requestData, so the response callback has an adapter to fill.
		mAdapter = new InviteFriendsAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		requestData();
	}
	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	private void initData() {
		HttpUtil.addRequest(createRequest());
	}

	private void requestData() {
		showProgress(R.string.hold_on, true);
		initData();
	}

	/**
	 * Uses the current user id as both user_id and observer_id. A JSONException only prints a
	 * trace, and the request is still built with whatever fields were already put.
	 */
	private MedicalRequest createRequest() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", UserData.getUid(getActivity()));
			jsonObject.put("observer_id", UserData.getUid(getActivity()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mRequest = new MedicalRequest(ConstantsNew.getUrl("user/myfriend"), HttpParams.getRequestJsonString("user/myfriend", jsonObject), new ParserMyFriend(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				// Code "0" is success; any other code shows the server's tips text.
				if (TextUtils.equals(parser.getCode(), "0")) {
					refreshDataSuc(((ParserMyFriend) parser).getList());
				} else {
					refreshDataErr(parser.getTips());
				}
			}
		});
		return mRequest;
	}

	private void refreshDataSuc(List<MyFriendsBean> list) {
		
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// An empty list keeps the previous data and only shows a toast.
		if (list.size() != 0) {
			mMyFollows = list;
			mAdapter.setData(mMyFollows);
		} else {
			ToastView toastView = new ToastView(getActivity(), "数据为空，请重新加载");
			toastView.showCenter();
		}
	}

	private void refreshDataErr(String errorString) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		ToastView toast = new ToastView(getActivity(), errorString);
		toast.showCenter();
	}
	
}
