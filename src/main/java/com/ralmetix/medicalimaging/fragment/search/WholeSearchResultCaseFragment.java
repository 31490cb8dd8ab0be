/*
 * Shows paged case-search results in a pull-to-refresh list, fetching each page from the
 * "/Isearch/caseSearch" endpoint and keeping the rows in step with local broadcasts that delete or
 * change posts. A query can come from the fragment arguments, a SEARCH_POST broadcast or
 * requestQuery. Each path goes through loadData to loadSearchData, whose callback builds or fills
 * the adapter and advances mPage. search_query, mPage and mAdapter are shared by every path, and
 * mPage must be reset to 1 before a new query so that the response replaces the list instead of
 * extending it. The receiver is registered in onCreate and unregistered in onDestroy.
 * onActivityResult refreshes the list or patches rows when screens opened from here return.
 */
package com.ralmetix.medicalimaging.fragment.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.SendThreadActivity;
import com.ralmetix.medicalimaging.adapter.forum.SearchPostResultAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.inter.ShowProgressListener;
import com.ralmetix.medicalimaging.parse.SearchPostParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.PhotoUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WholeSearchResultCaseFragment extends BaseFragmentHasFooter  implements AdapterView.OnItemClickListener{

	public static final String TAG = "WholeSearchResultCaseFragment";
	private View mView;

	private MyPtrFrameLayout myPtrFrameLayout;
	private ShowProgressListener progressListener;
	private String search_query;//用于传递搜索的信息
	/**
	 * Page number sent with the next request; it goes up by one after each successful response and
	 * is reset to 1 by refreshData, requestQuery and a new SEARCH_POST keyword.
	 */
	private int mPage = 1;
	/**
	 * Set only after onCreateView, so setUserVisibleHint, which can run earlier, does not start a
	 * load before mListView exists.
	 */
	private boolean isCreateView=false;

	public static WholeSearchResultCaseFragment newInstance() {
		return new WholeSearchResultCaseFragment();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// Without arguments, search_query, thread_name and typeId stay null and no load starts
		// from setUserVisibleHint.
		if(bundle != null){
			search_query = bundle.getString("search_query");
			thread_name = bundle.getString("thread_name");
			typeId = bundle.getString("type_id");
			mYinYong = bundle.getBoolean(ISearchUtil.ISSHOWYINYONG);
		}

		// When opened for a given thread name or type id, the keyboard is kept hidden.
		if(!TextUtils.isEmpty(thread_name) || !TextUtils.isEmpty(typeId)){
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("delete_forum_refresh");
		filter.addAction(Constants.SEARCH_POST);
		filter.addAction("com.medicallighter.postexchanged");
		filter.addAction("post_forum_refresh_reward");
		// Registered once per onCreate and unregistered in onDestroy.
		LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
		
		L.e("onCreate == begin");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_whole_search_case, container, false);

		initUI(inflater);
		isCreateView = true;
		// Needs mListView, so it must run after initUI.
		initEmptyView(mView,mListView);

		L.e("onCreateView == begin");
		return mView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);

		// Called here because isCreateView is now true, so a thread_name from the arguments gets
		// its first search at this point.
		setUserVisibleHint(true);
	    setLoadMoreState(false, -3);

		// Pulling down resets to page 1 through refreshData.
		myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				refreshData();
			}

		});
		myPtrFrameLayout.disableWhenHorizontalMove(true);


		L.e("onActivityCreated == begin");
	}


	@Override
	public void onResume() {
		super.onResume();
		UMUtil.onPageStart("communnity_search_patient_view");
	}

	@Override
	public void onPause() {
		super.onPause();
		UMUtil.onPageEnd("communnity_search_patient_view");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isCreateView){

			if(!TextUtils.isEmpty(thread_name) || !TextUtils.isEmpty(typeId)){

				// tempKey starts as "" and search_query may still be null, so the first pass goes
				// ahead; thread_name then becomes the query, and clearing thread_name and typeId
				// makes this a one-time load. mPage is not reset on this path.
				if (!TextUtils.equals(tempKey, search_query)) {
					search_query = thread_name;
					tempKey = search_query;
					thread_name = "";
					typeId = "";

					loadData();
				}
			}
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// A keyword equal to the current query is ignored; a different one restarts at page 1.
			if (TextUtils.equals(action, Constants.SEARCH_POST)) {
				String key = intent.getStringExtra("s");
				if (!key.equals(search_query)) {
					search_query = key;
					mPage = 1;
					loadData();
				}
			}else if(TextUtils.equals(action,"delete_forum_refresh")){
				int pos = intent.getIntExtra("pos", 0);
				String postId = intent.getStringExtra("post_id");
				// The row at pos is removed only if its id matches post_id, so a position that has
				// shifted does not remove the wrong post.
				if(mAdapter != null && pos >= 0){
					Object object = mAdapter.getItem(pos);
					if(object == null || !(object instanceof ThreadListResponse)){
						return;
					}
					ThreadListResponse responses = (ThreadListResponse) object;
					if( responses != null && TextUtils.equals(postId, responses.getId())){
						mAdapter.removeItem(pos);
						mAdapter.notifyDataSetChanged();
					}

				}
			}else if (TextUtils.equals(action, "com.medicallighter.postexchanged")) {
				// Removes the first row whose id and post_type_extend both match; the loop breaks
				// right after remove because later indexes shift and listSize is then out of date.
				ThreadListResponse threadListResponse = (ThreadListResponse) intent.getSerializableExtra("content");
				if (mAdapter != null && threadListResponse != null) {
					List<ThreadListResponse> mlist = mAdapter.getList();
					if (mlist == null) {
						return;
					}
					int listSize = mlist.size();
					for (int i = 0; i < listSize; i++) {
						ThreadListResponse bean = mlist.get(i);
						if (TextUtils.equals(threadListResponse.getId(), bean.getId()) && TextUtils.equals(threadListResponse.getPost_type_extend(), bean.getPost_type_extend())) {
							mlist.remove(i);
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}else if(TextUtils.equals(action,"post_forum_refresh_reward")){
				IntentReward reward = (IntentReward) intent.getSerializableExtra("key_content");
				if(reward != null){
					int position=reward.getPostion();
					// The position is checked against getCount and the row id against the reward's
					// post id before the reward type, amount and end time are copied onto that row
					// in place.
					if(mAdapter != null && position >= 0 && position < mAdapter.getCount()){

						List<ThreadListResponse> responsesList = mAdapter.getList();
						if(responsesList == null || !TextUtils.equals(responsesList.get(position).getId(), reward.getPostId())){
							return;
						}
						ThreadListResponse response = responsesList.get(position);
						response.setReward_type(reward.getReward_type());
						response.setReward_amount(reward.getReward_amount());
						response.setReward_endtime(reward.getReward_endtime());
						mAdapter.getList().set(position, response);
						mAdapter.notifyDataSetChanged();
					}
				}

			}

		}
	};


	protected void initUI(LayoutInflater inflater) {

		// Wraps the fragment's own showProgress and dismissPD in the listener interface.
		progressListener = new ShowProgressListener() {
            @Override
            public void showProgressBar() {
                showProgress();
            }
            @Override
            public void dismissProgess() {
                dismissPD();
            }
        };
		myPtrFrameLayout = (MyPtrFrameLayout) mView.findViewById(R.id.community_ptr_frame);
		// The pull-to-refresh frame starts disabled.
		myPtrFrameLayout.setEnabled(false);
		// 创建ListView数据源
		mListView = (ListView) mView.findViewById(android.R.id.list);
		mListView.setOnItemClickListener(this);
		// The footer is added before any adapter is set, which older Android versions require for
		// addFooterView.
		mListView.addFooterView(onCreateFooterView(inflater));

		// Image loading pauses only during a fling, not a normal scroll, and every scroll event is
		// passed on to mOnScrollListener.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
		
	}

	/**
	 * With an empty query no request is sent and any shown progress is dismissed.
	 */
	private void loadData() {
		if (!TextUtils.isEmpty(search_query)) {
			showProgress();
			loadSearchData(search_query);
		} else {
			dismissPD();
		}
	}

	/**
	 * Holds the page from the most recent successful response.
	 */
	List<ThreadListResponse> mSearchResultList;
	public SearchPostResultAdapter mAdapter;

	/**
	 * Sends {"keyword": searchWord, "page": mPage}, wrapped by HttpParams for this path, parses
	 * the reply with SearchPostParser, and queues it with HttpUtil so the callback runs later.
	 */
	private void loadSearchData(String searchWord) {
		JSONObject requestParam = new JSONObject();
		
		try {
			requestParam.put("keyword", searchWord);
			requestParam.put("page", mPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest request = new MedicalRequest<SearchPostParser>(ConstantsNew.getUrl("/Isearch/caseSearch"),
				HttpParams.getRequestJsonString("/Isearch/caseSearch", requestParam),
				new SearchPostParser(),
				new ICallBack<SearchPostParser>() {
					public void onRespose(SearchPostParser parser) {

					dismissPD();
					myPtrFrameLayout.refreshComplete();
					 // Any code other than "0" only shows the server tips; mPage is not advanced,
					 // so the next request asks for the same page again.
					 if(!TextUtils.equals(parser.getCode(), "0")){
						ToastView toast = new ToastView(App.getContext(), parser.getTips());
						toast.showCenter();

					}else{

						 mSearchResultList = parser.getListResponses();

							// If the fragment is no longer attached, the results are dropped and
							// mPage stays the same.
							if(getActivity()!=null){
								if(mAdapter == null){
									mAdapter = new SearchPostResultAdapter(getActivity(),WholeSearchResultCaseFragment.this,mSearchResultList);
									mListView.setAdapter(mAdapter);
								}else{
									// Page 1 empties the adapter before handing it the new list;
									// later pages give setList the new page and keep the current
									// scroll position.
									if (mPage == 1) {
										mAdapter.clear();
										mAdapter.setList(mSearchResultList);
										mAdapter.notifyDataSetInvalidated();
									} else {
										mAdapter.setList(mSearchResultList);
										mAdapter.notifyDataSetChanged();
									}
								}
								// For example, the first query sends page 1 and leaves mPage at 2,
								// so the next requestMoreData asks for page 2.
								mPage++;

								// The empty view and its search tip appear whenever the adapter
								// ends up with no rows.
								if(mAdapter != null && !mAdapter.isEmpty()){
									hideEmptyView();
								}else{
									showEmptyView();
									setTipsText(R.string.search_post_empty_tip);

								}
							}
							
						}
					}});

		HttpUtil.addRequest(request);
		
	}

	/**
	 * Restarts at page 1, shows a progress dialog, scrolls the list to the top and reloads the
	 * current query.
	 */
	public void refreshData(){
		mPage = 1;
		showProgress(R.string.hold_on, true);
		mListView.requestFocusFromTouch();
		mListView.setSelectionFromTop(0, 0);
		loadData();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A camera photo is added to the shared App.mSelectedImgs, marked as selected, before the
		// send-thread screen opens.
		if (requestCode == ConfigUtil.REQUEST_CODE_CAMERA
				&& resultCode == Activity.RESULT_OK) {
			// 从相机过来的照片
			PhotoInfo camraPhoto = new PhotoInfo();
			camraPhoto.setPathAbsolute(PhotoUtil.getCameraSaveFile()
					.getAbsolutePath());// 缩略图地址就用原图地址，因为没有压缩
			camraPhoto.setSelected(true);
			App.mSelectedImgs.add(camraPhoto);
			forwardToSendThreadAct();
		}
		if (requestCode == ConfigUtil.REQUEST_CODE_GALLERY
				&& resultCode == Activity.RESULT_OK) {
			
			forwardToSendThreadAct();
		}
		
		if(requestCode == ConfigUtil.REQUEST_CODE_THREADDETAIL && resultCode == Activity.RESULT_OK){
			//从帖子详情页返回时刷新数据
			refreshData();
		}
		
		if(requestCode == ConfigUtil.REQUEST_CODE_SENDTHREAD && resultCode == Activity.RESULT_OK){
			refreshData();
		}
		
		// Updates the favorite state of one row in place; a missing intent or a position left at
		// its default of -1 is ignored.
		if(requestCode == ConfigUtil.REQUEST_CODE_FAVORITE){
			if(data == null){
				return;
			}
			int position = data.getIntExtra("position", -1);
			String status = data.getStringExtra("status");
			String count = data.getStringExtra("count");
			if(position < 0){
				return;
			}
			ThreadListResponse itemResponse = mAdapter.getItem(position);
			itemResponse.setFavorite_status(status);
			itemResponse.setFavorite_count(count);
			mAdapter.notifyDataSetChanged();
		}
		if(requestCode == ConfigUtil.REQUEST_CODE_SEARCH_DETAIL){
			refreshFromBack();
		}
	}
	
	private void refreshFromBack(){
		
	}

	/**
	 * Started from the host activity, so the REQUEST_CODE_SENDTHREAD result arrives at that
	 * activity.
	 */
	private void forwardToSendThreadAct() {
		Intent intent = new Intent(getActivity(), SendThreadActivity.class);
		getActivity()
				.startActivityForResult(intent, ConfigUtil.REQUEST_CODE_SENDTHREAD);
	}

	/**
	 * Thread name and type id come from the arguments and are cleared once setUserVisibleHint has
	 * used them; tempKey remembers the query loaded that way.
	 */
	private String thread_name;
	private String typeId;
	private String tempKey = "";
	/**
	 * Passed on to the detail screen under ISearchUtil.ISSHOWYINYONG.
	 */
	private boolean mYinYong;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Users who are not logged in are stopped by checkLogin; users without real-name
		// verification are sent to the verification page instead of the post.
		if(mAdapter == null || getActivity() == null ){
			return;
		}
		if(!UserUtil.checkLogin(getActivity())){
			return;
		}
		if(!UserBusinessUtils.isVerifyedPost()){//验证是否已经实名
			//未实名
			JumpUtil.intentVerifyInfoFragment(getActivity());
		}else{
			// The detail screen gets the clicked position and row, and a RESULT_OK return with
			// REQUEST_CODE_THREADDETAIL refreshes the list.
			Intent intent = new Intent(getActivity(), ForumDetailActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("forum_item", mAdapter.getItem(position));
			intent.putExtra(ISearchUtil.ISSHOWYINYONG, mYinYong);
			getActivity().startActivityForResult(intent,ConfigUtil.REQUEST_CODE_THREADDETAIL);
		}
		
	}

	
	@Override
	public void requestMoreData() {
		// Puts the footer into its loading state and requests page mPage without a progress
		// dialog; nothing is sent when there is no query.
		setLoadMoreState(true, 0);
		if (!TextUtils.isEmpty(search_query)) {
			loadSearchData(search_query);
		}
	}
	
	
	/**
	 * 来自搜索框的新的搜索请求
	 */
	public void requestQuery(String query) {
		// A query equal to the current one does nothing; a new one scrolls to the top, empties the
		// adapter and restarts at page 1.
		if(!TextUtils.equals(query, search_query)){
			mListView.setSelection(0);
			if(mAdapter != null){
				mAdapter.clear();
			}
			showProgress();
			this.search_query = query;
			mPage = 1;
			loadData();
		}
	}

	public void clearQueryData() {
		// After this, any non-null query given to requestQuery counts as new, while loadData sends
		// nothing until a query is set.
		this.search_query = null;
	}

}
