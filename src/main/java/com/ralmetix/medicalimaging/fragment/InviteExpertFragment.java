/*
 * Shows a checkable list of experts and broadcasts each selection so another component can collect
 * the people to invite. It takes no arguments. The list is fetched in lazyLoad instead of
 * onActivityCreated, so loading waits until BaseFragment triggers it. Tapping a row toggles its
 * checkbox, stores the state in the adapter's selection map, and sends an "invite_action"
 * broadcast with the expert's id and name. A local receiver listening to two actions feeds
 * check-state changes back into the adapter.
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
import com.ralmetix.medicalimaging.adapter.InviteExpertsAdapter;
import com.ralmetix.medicalimaging.bean.forum.ExpertBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.broadcast.InviteBroadcastReceiver;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.ParserExpert;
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

/***
 * 邀请专家列表
 */
public class InviteExpertFragment extends BaseFragment {

	private ListView mListView;
	private MedicalRequest mRequest;
	/** 接收到选中状态的广播并刷新列表状态 */
	private InviteBroadcastReceiver mBroadcastReceiver = new InviteBroadcastReceiver() {
		// Handles both "invite_expert_action" and "invite_common_action", reading the same id and
		// is_check extras. It requires mAdapter, which is set in onActivityCreated.
		@Override
		public void onReceive(Context context, Intent intent) {
			String id = intent.getStringExtra("id");
			boolean isCheck = intent.getBooleanExtra("is_check", false);
			mAdapter.setPositionCheck(id, isCheck);
		}
	};
	/** 选中列表条目发送广播通知更新列表条目状态 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The adapter uses two row layouts. View type 1 has an ExpertViewHolder and every
			// other type a UserViewHolder, so the tag is cast according to the type. Either way,
			// the toggled checkbox state is stored by position in getIsSelected().
			if (mAdapter.getItemViewType(position) == 1) {
				InviteExpertsAdapter.ExpertViewHolder holder = (InviteExpertsAdapter.ExpertViewHolder) view.getTag();
				holder.mCheckBox.toggle();
				mAdapter.getIsSelected().put(position, holder.mCheckBox.isChecked());
			} else {
				InviteExpertsAdapter.UserViewHolder holder = (InviteExpertsAdapter.UserViewHolder) view.getTag();
				holder.mCheckBox.toggle();
				mAdapter.getIsSelected().put(position, holder.mCheckBox.isChecked());
			}

			// Redraws the list so the stored selection state is applied to the rows.
			mAdapter.notifyDataSetChanged();

			// 发送选中的条目id和名称
			Intent intent = new Intent();
			intent.setAction("invite_action");
			// The broadcast carries the id and username taken from mExpertList at the same
			// position, plus a fixed "from" value of "expert" identifying the source list.
			intent.putExtra("id", mExpertList.get(position).getId());
			intent.putExtra("from", "expert");
			intent.putExtra("name", mExpertList.get(position).getUsername());
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		}
	};
	private InviteExpertsAdapter mAdapter;
	private List<ExpertBean> mExpertList;

	public static InviteExpertFragment newInstance() {
		InviteExpertFragment fragment = new InviteExpertFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mExpertList = new ArrayList<>();

		IntentFilter filter = new IntentFilter();
		filter.addAction("invite_expert_action");
		// Listening to the common action as well means selection changes broadcast under
		// "invite_common_action" also update this list.
		filter.addAction("invite_common_action");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, filter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_invite, container, false);
		mListView = (ListView) view.findViewById(R.id.list_view);
		mListView.setOnItemClickListener(mOnItemClickListener);

		return createView(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is created here without data. Rows appear only after lazyLoad's request
		// succeeds and calls setData.
		mAdapter = new InviteExpertsAdapter(getActivity(), false);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void lazyLoad() {
		// The request is issued here, so the progress dialog and network call happen when
		// BaseFragment triggers the lazy load, not when the view is built.
		super.lazyLoad();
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
	 * 创建请求对象
	 * 
	 * @return
	 */
	private MedicalRequest createRequest() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Both values come from the logged-in user's stored data, the thread id and the uid,
			// since this fragment receives no arguments.
			jsonObject.put("threads", UserData.getThreadId());
			jsonObject.put("p_uid", UserData.getUid(getActivity()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mRequest = new MedicalRequest(ConstantsNew.getUrl("verified/verifieds_threads"), HttpParams.getRequestJsonString("verified/verifieds_threads", jsonObject), new ParserExpert(),
				new ICallBack() {

					@Override
					public void onRespose(BaseParser parser) {
						// Success requires the code to be exactly "0"; any other value, including
						// null, shows the tips through refreshDataErr.
						if (TextUtils.equals(parser.getCode(), "0")) {
							refreshDataSuc(((ParserExpert) parser).getList());
						} else {
							refreshDataErr(parser.getTips());
						}
					}
				});
		return mRequest;
	}

	/**
	 * 请求数据成功,结果集对象
	 * 
	 * @param list
	 */
	private void refreshDataSuc(List<ExpertBean> list) {

		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// An empty result leaves the earlier list and adapter untouched and only shows a toast.
		// Unlike the post-detail lists, no ids are pre-checked after loading.
		if (list.size() != 0) {
			this.mExpertList = list;
			mAdapter.setData(mExpertList);
		} else {

			ToastView toastView = new ToastView(getActivity(), "数据为空，请重新加载");
			toastView.showCenter();

		}
	}

	/**
	 * 请求数据失败
	 * 
	 * @param errorString
	 */
	private void refreshDataErr(String errorString) {

		// The dialog from requestData is dismissed first, then the error text is shown in a
		// centered toast.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		ToastView toast = new ToastView(getActivity(), errorString);
		toast.showCenter();
	}
}
