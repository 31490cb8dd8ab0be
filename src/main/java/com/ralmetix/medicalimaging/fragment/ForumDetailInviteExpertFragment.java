/*
 * Shows the experts that can be invited to a forum post and marks those already invited.
 * newInstance packs the post id, invited ids, type id, poster uid and expert-forum flag into
 * arguments. onCreate restores them and registers a local receiver for check-state broadcasts.
 * onActivityCreated builds the adapter and starts the load. The expert-forum flag selects one of
 * two endpoints. Both share one callback path: a response code of "0" fills the adapter and
 * re-checks the invited ids, and any other code shows the server tips in a toast.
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
import com.ralmetix.medicalimaging.activity.forum.OtherUsersInfoAct;
import com.ralmetix.medicalimaging.adapter.ForumDetailInviteExpertsAdapter;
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
import com.ralmetix.medicalimaging.utils.FlurryTypes;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 帖子详情里邀请专家列表
 */
public class ForumDetailInviteExpertFragment extends BaseFragment {

	private ListView mListView;
	private MedicalRequest mRequest;
	/** 接收到选中状态的广播并刷新列表状态 */
	private InviteBroadcastReceiver mBroadcastReceiver = new InviteBroadcastReceiver() {
		// Reads the expert id and new check state from an "invite_common_action" broadcast and
		// passes them to the adapter. This relies on mAdapter, which is only assigned in
		// onActivityCreated.
		@Override
		public void onReceive(Context context, Intent intent) {
			String id = intent.getStringExtra("id");
			boolean isCheck = intent.getBooleanExtra("is_check", false);
			mAdapter.setPositionCheck(id, isCheck);
		}
	};
	/** 邀请过的专家数组 */
	private String[] mIdmaps;
	/** 点击列表条目进入他人个人信息页面 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The row position indexes mExpertList. That list is replaced by the same list handed
			// to the adapter on each successful load, so rows and beans stay aligned.
			String userId = mExpertList.get(position).getId();
			Intent aIntent = new Intent(getActivity(), OtherUsersInfoAct.class);
			aIntent.putExtra("uid", userId);
			startActivity(aIntent);
			FlurryTypes.onEvent("community_author_click");

		}
	};
	private ForumDetailInviteExpertsAdapter mAdapter;
	private List<ExpertBean> mExpertList;
	private String mPostId;
	private String mTypeId;
	private String mPuid;
	private boolean isExpertForum;

	/**
	 * The bundle keys written here are the same keys that onSaveInstanceState writes. This lets
	 * onCreate read either source with identical code.
	 */
	public static ForumDetailInviteExpertFragment newInstance(String postId, String[] idmaps, String typeId, String puid, boolean isExpertForum) {
		ForumDetailInviteExpertFragment fragment = new ForumDetailInviteExpertFragment();
		Bundle bundle = new Bundle();
		bundle.putString("post_id", postId);
		bundle.putStringArray("invite_ids", idmaps);
		bundle.putString("type_id", typeId);
		bundle.putString("p_uid", puid);
		bundle.putBoolean("is_expert_forum", isExpertForum);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mExpertList = new ArrayList<>();

		// On first creation the values come from the arguments; after recreation they come from
		// the saved state. Both paths yield the same five fields.
		if (savedInstanceState == null) {

			Bundle bundle = getArguments();
			mPostId = bundle.getString("post_id");
			mIdmaps = bundle.getStringArray("invite_ids");
			mTypeId = bundle.getString("type_id");
			mPuid = bundle.getString("p_uid");
			isExpertForum=bundle.getBoolean("is_expert_forum");
		} else {

			mPostId = savedInstanceState.getString("post_id");
			mIdmaps = savedInstanceState.getStringArray("invite_ids");
			mTypeId = savedInstanceState.getString("type_id");
			mPuid = savedInstanceState.getString("p_uid");
			isExpertForum=savedInstanceState.getBoolean("is_expert_forum");
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("invite_common_action");
		// Registered with the LocalBroadcastManager, so only broadcasts sent inside this app reach
		// the receiver. It is unregistered in onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, filter);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("post_id", mPostId);
		outState.putStringArray("invite_ids", mIdmaps);
		outState.putString("type_id", mTypeId);
		outState.putString("p_uid", mPuid);
		outState.putBoolean("is_expert_forum",isExpertForum);
		super.onSaveInstanceState(outState);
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
		// The adapter must exist before requestData runs, because the response callbacks write
		// into it.
		mAdapter = new ForumDetailInviteExpertsAdapter(getActivity(), mPostId, isExpertForum);
		mListView.setAdapter(mAdapter);
		requestData();
	}

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	private void initData() {
		// True selects the post-based "forum/expert/expert_list" query. False selects
		// "verified/verifieds_threads", which takes a JSON body built from the type, post and
		// poster ids.
		if (isExpertForum) {
			HttpUtil.addRequest(requestExpertData());
		} else {
			HttpUtil.addRequest(createRequest());
		}
	}

	private void requestData() {
		showProgress(R.string.hold_on, true);
		initData();
	}

	/**
	 * 创建请求专家数据请求对象
	 * 
	 * @return
	 */
	private MedicalRequest requestExpertData() {
		// The parameters carry only the post id. The response is parsed by ParserExpert into
		// ExpertBean items.
		mRequest = new MedicalRequest(ConstantsNew.getUrl("forum/expert/expert_list"), HttpParams.getVList(mPostId), new ParserExpert(), new ICallBack() {

			@Override
			public void onRespose(BaseParser parser) {
				// TextUtils.equals handles a null code, which counts as failure here, so only the
				// exact string "0" is treated as success.
				if (TextUtils.equals(parser.getCode(), "0")) {
					refreshDataSuc(((ParserExpert)parser).getList());
				} else {
					refreshDataErr(parser.getTips());
				}
			}
		});

		return mRequest;
	}

	/**
	 * 创建请求对象
	 * 
	 * @return
	 */
	private MedicalRequest createRequest() {
		JSONObject jsonObject = new JSONObject();
		try {
			// An empty or null type id falls back to the thread id held in UserData. For example,
			// mTypeId "" sends UserData.getThreadId(), while mTypeId "5" sends "5".
			if (TextUtils.isEmpty(mTypeId)) {
				jsonObject.put("threads", UserData.getThreadId());
			} else {
				jsonObject.put("threads", mTypeId);
			}

			jsonObject.put("post_id", mPostId);
			jsonObject.put("p_uid", mPuid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		mRequest = new MedicalRequest(ConstantsNew.getUrl("verified/verifieds_threads"), HttpParams.getRequestJsonString("verified/verifieds_threads", jsonObject), new ParserExpert(), new ICallBack() {

			@Override
			public void onRespose(BaseParser parser) {
				
				System.out.println("专家列表"+parser.getString());
				if (TextUtils.equals(parser.getCode(), "0")) {
					refreshDataSuc(((ParserExpert)parser).getList());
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

		// An empty result keeps the previous list and adapter contents and only shows a toast. A
		// non-empty result replaces both and then marks every id in mIdmaps as checked.
		if (list.size() != 0) {
			this.mExpertList = list;
			mAdapter.setData(mExpertList);
			mAdapter.setPositionCheck(mIdmaps, true);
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

		// The progress dialog opened by requestData is closed on both the success and failure
		// paths, then the server's tip text is shown.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		ToastView toast = new ToastView(getActivity(), errorString);
		toast.showCenter();
	}
}
