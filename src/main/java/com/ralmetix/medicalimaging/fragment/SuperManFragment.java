/*
 * Fetches recommended users from the server when the fragment is lazily loaded and shows them as a
 * list split into sections. The response parser gives a department list and a local list, and the
 * callback flattens them into one row list of ObjectBean entries: type 0 for section titles and
 * type 1 for users. That list goes to the adapter, and the click listener reads the same list by
 * position, so the two must stay in step. Tapping a user row opens that user's profile, passing
 * the user's id.
 */
package com.ralmetix.medicalimaging.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.ContactDetailListActivity;
import com.ralmetix.medicalimaging.activity.forum.OtherUsersInfoAct;
import com.ralmetix.medicalimaging.adapter.usercenter.AttentionAdapter;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.bean.usercenter.TitleData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.DaRenThreadParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

public class SuperManFragment extends BaseFragment {
	private ListView mListView;
	private AttentionAdapter mAdapter;
	private MedicalRequest mRequest;
	/**
	 * Flattened rows shared by the adapter and the click listener; a list view position indexes
	 * straight into it.
	 */
	private List<ObjectBean> mContactDataList;

	public static SuperManFragment newInstance() {
		SuperManFragment fragment = new SuperManFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so the response callback clears and reuses this instance instead of
		// allocating a new one.
		mContactDataList = new ArrayList<ObjectBean>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.fragment_invite, container, false);
		mListView = (ListView) view.findViewById(R.id.list_view);
		mListView.setOnItemClickListener(mOnContactItemClickListener);
		return createView(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.setOnItemClickListener(mOnContactItemClickListener);
		// The adapter is built only once the activity exists, since it takes getActivity().
		mAdapter = new AttentionAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		// Each lazy load shows progress and issues a new request, and a successful response
		// replaces the list contents.
		requestData();
	}

	private void initData() {
		HttpUtil.addRequest(createRequest());
	}

	private void requestData() {
		// Progress is shown before the request is queued; the callback dismisses it first thing,
		// whichever branch then runs.
		showProgress(R.string.hold_on, true);
		initData();
	}


	/**
	 * Builds a fresh request on each call and also keeps it in mRequest; the JSON body is built
	 * from the endpoint name with null parameters.
	 */
	private MedicalRequest createRequest() {
		/**
		 * 接口名称： 达人推荐参数：无
		 */

		mRequest = new MedicalRequest(ConstantsNew.getUrl("daren/list_thread_city"), HttpParams.getRequestJsonString("daren/list_thread_city", null), new DaRenThreadParser(),
				new ICallBack() {

					@Override
					public void onRespose(BaseParser parser) {
						dismissPD();
						// Code "0" is success; any other code shows the server's tips in a centred
						// toast and leaves the current rows untouched.
						if (TextUtils.equals(parser.getCode(), "0")) {
							L.e("达人推荐：" + parser.getString());
							List<AttentionData> departmentList = ((DaRenThreadParser) parser).getDepartmentList();
							List<AttentionData> localList = ((DaRenThreadParser) parser).getLocalList();
							
							// Clearing first keeps a reload from appending duplicate rows after
							// the old ones.
							if (mContactDataList != null) {
								mContactDataList.clear();
							}else {
								mContactDataList = new ArrayList<ObjectBean>();
							}
							
							// A section, title row included, is added only when its list is
							// non-empty; with 2 department users and 0 local users the rows are
							// title, user, user.
							if (departmentList != null && departmentList.size() > 0) {
								TitleData item = new TitleData();
								item.setTitle("同科室的人");
								ObjectBean bean = new ObjectBean();
								bean.setType(0);
								bean.setObj(item);
								mContactDataList.add(bean);
								for (int i = 0; i < departmentList.size(); i++) {
									AttentionData attentionData = departmentList.get(i);
									ObjectBean objectBean = new ObjectBean();
									objectBean.setType(1);
									objectBean.setObj(attentionData);
									mContactDataList.add(objectBean);
								}
								
							}
							
							// Local rows always follow department rows; with 2 and 3 users,
							// positions are title 0, users 1–2, title 3, users 4–6.
							if (localList != null && localList.size() > 0) {
								TitleData item = new TitleData();
								item.setTitle("同地区的人");
								ObjectBean bean = new ObjectBean();
								bean.setType(0);
								bean.setObj(item);
								mContactDataList.add(bean);
								for (int i = 0; i < localList.size(); i++) {
									AttentionData attentionData = localList.get(i);
									ObjectBean objectBean = new ObjectBean();
									objectBean.setType(1);
									objectBean.setObj(attentionData);
									mContactDataList.add(objectBean);
								}
								
							}
							
							// The adapter receives the same list instance the click listener
							// indexes, so positions match.
							mAdapter.swapData(mContactDataList);

						} else {
							ToastView toastView = new ToastView(parser.getTips());
							toastView.showCenter();
						}
					}
				});
		return mRequest;
	}



	private AdapterView.OnItemClickListener mOnContactItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ObjectBean item = mContactDataList.get(position);
			switch (item.getType()) {
			// Title rows ignore taps.
			case 0:
				
				break;

			case 1:
				Intent intents = new Intent(getActivity(), OtherUsersInfoAct.class);
				// A type 1 row holds an AttentionData, whose id is sent as "uid".
				intents.putExtra("uid", ((AttentionData) item.getObj()).getId());
				getActivity().startActivity(intents);
				
				break;

			case 3:
				Intent intent = new Intent(getActivity(), ContactDetailListActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}

		}
	};
}
