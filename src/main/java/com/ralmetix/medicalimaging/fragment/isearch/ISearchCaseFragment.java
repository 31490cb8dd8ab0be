/*
 * Shows paginated case-search results in a list with pull-to-refresh. A query can come from the
 * fragment arguments (loaded once when the fragment becomes visible), from a SEARCH_POST local
 * broadcast, or from requestQuery. loadData and loadSearchData post the keyword and mPage to
 * "/Isearch/caseSearch", and the callback fills the adapter and advances mPage. Refreshes and new
 * queries reset mPage to 1. The same local broadcast receiver removes or patches rows in the
 * adapter's list when posts are deleted, exchanged or given a reward elsewhere in the app.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.SendThreadActivity;
import com.ralmetix.medicalimaging.adapter.forum.ISearchPostAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.inter.ShowProgressListener;
import com.ralmetix.medicalimaging.parse.SearchPostParser;
import com.ralmetix.medicalimaging.request.BaseParser;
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

/**
 * 综合搜索病例fragment
 */
public class ISearchCaseFragment extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener{
	public static final String TAG = "WholeSearchResultCaseFragment";
	private MyPtrFrameLayout myPtrFrameLayout;
	/**
	 * Read from the arguments and passed on to ForumDetailActivity under ISearchUtil.ISSHOWYINYONG
	 * on each item click.
	 */
	private boolean mYinYong;
	/**
	 * Page number to request next. It starts at 1, grows by one after each successful response,
	 * and is set back to 1 by refreshData, requestQuery and the SEARCH_POST broadcast.
	 */
	private int mPage = 1;
	private String search_query,thread_name,typeId;
	public ISearchPostAdapter mAdapter;
	private View mView;
	private LinearLayout mLlEmptLayout;
	private boolean isCreateView = false;
	/**
	 * The query last loaded from the arguments. setUserVisibleHint compares it with search_query
	 * before loading.
	 */
	private String tempKey = "";
	private ShowProgressListener progressListener;
	/**
	 * Holds only the most recent page parsed from the server, not the accumulated results.
	 */
	List<ThreadListResponse> mSearchResultList;
	/*-------------------------------------------------------------------------------------------------*/
	public static ISearchCaseFragment newInstance(){
		return new ISearchCaseFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle!=null){
			search_query = bundle.getString("search_query");
			thread_name = bundle.getString("thread_name");
			typeId = bundle.getString("type_id");
			mYinYong = bundle.getBoolean(ISearchUtil.ISSHOWYINYONG);
		}
		if(!TextUtils.isEmpty(thread_name) || !TextUtils.isEmpty(typeId))
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Four local actions are handled, each in its own branch of receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("delete_forum_refresh");
		filter.addAction(Constants.SEARCH_POST);
		filter.addAction("com.medicallighter.postexchanged");
		filter.addAction("post_forum_refresh_reward");
		// Unregistered in onDestroy.
		LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
		L.e("onCreate == begin");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_isearch_case, container, false);
		initUI(inflater);
		isCreateView = true;
		L.e("onCreateView == begin");
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Calling this after onCreateView has set isCreateView lets an argument-driven first
		// search start as soon as the activity exists.
		setUserVisibleHint(true);
		setLoadMoreState(false,-3);
		// Pulling down always reloads from page 1 with the current query.
		myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			public void onRefreshBegin(PtrFrameLayout frame) {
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
		// This runs only once the view exists and the arguments carried a thread_name or typeId.
		// Example: thread_name "A" with search_query null gives TextUtils.equals("", null) as
		// false, so "A" becomes the query and is loaded. Clearing thread_name and typeId stops any
		// later visibility change from loading again.
		if(isVisibleToUser&&isCreateView&&(!TextUtils.isEmpty(thread_name) || !TextUtils.isEmpty(typeId))){
			if(!TextUtils.equals(tempKey,search_query)){
				search_query = thread_name;
				tempKey = search_query;
				thread_name = "";
				typeId = "";
				loadData();
			}
		}
	}

	/*-------------------------------------------------------------------------------------------------*/
	protected void initUI(LayoutInflater inflater) {
		progressListener = new ShowProgressListener(){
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
		myPtrFrameLayout.setEnabled(false);
		mListView = (ListView) mView.findViewById(android.R.id.list);
		mListView.setOnItemClickListener(this);
		// The footer is added while no adapter is set; on older Android versions addFooterView
		// must be called before setAdapter.
		mListView.addFooterView(onCreateFooterView(inflater));
		// Image loading pauses during flings but not during normal scrolling, and every scroll
		// event is still passed on to the inherited mOnScrollListener.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true,
				mOnScrollListener));
		mLlEmptLayout = (LinearLayout) mView.findViewById(R.id.ll_empt_layout);
		mView.findViewById(R.id.tv_wanshan_citiao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ISearchUtil.requestFinishCiTiao(ISearchUtil.TCITIAO_YPE_BINGLI);
				JumpUtil.shangchuanBingLi(getActivity());
			}
		});
		TextView tv_notice = (TextView) mView.findViewById(R.id.tv_notice);
		ISearchUtil.initHighLightNotBg(tv_notice, "3轻银币", getResources().getString(R.string.binglijiangli));
	}

	/**
	 * When the query is empty no request is sent, and the progress and refresh are ended at once.
	 */
	private void loadData(){
	    	// Progress is shown first so that both paths end it: the empty-query path ends it
	    	// here, and the request path ends it in the response callback.
	    	showProgress();
	        if(!TextUtils.isEmpty(search_query))
	        	loadSearchData(search_query);
	        else {
	        	dismissPD();
	        	myPtrFrameLayout.refreshComplete();
	        }
	    }

	/**
	 * Builds the body from {"keyword": searchWord, "page": mPage}. For example, the second page
	 * sends page 2. The request is queued through HttpUtil and answered asynchronously.
	 */
	private void loadSearchData(String searchWord){
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("keyword", searchWord);
			requestParam.put("page",mPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest searchRequest = new MedicalRequest(ConstantsNew.getUrl("/Isearch/caseSearch"),
				HttpParams.getRequestJsonString("/Isearch/caseSearch",requestParam),new SearchPostParser(),new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {

				// Progress and the pull-to-refresh animation are ended before the code is checked,
				// so a failed request does not leave them running.
				dismissPD();
				 myPtrFrameLayout.refreshComplete();
	                // Any code other than "0" shows the server tips as a toast and leaves mPage
	                // unchanged, so the same page is requested again next time.
	                if (!TextUtils.equals(parser.getCode(), "0")) {
	                    ToastView toast = new ToastView(App.getContext(), parser.getTips());
	                    toast.showCenter();
	                } else {
						SearchPostParser postParser = (SearchPostParser) parser;
						mSearchResultList = postParser.getListResponses();
						// If the fragment has been detached when the response arrives, the list
						// and mPage are left as they were.
						if(getActivity()!=null){
		                    // The first response creates the adapter. A later page-1 response
		                    // clears it before setting the new list. Any other page hands setList
		                    // only that page's list.
		                    if (mAdapter == null) {
								mAdapter = new ISearchPostAdapter(getActivity(),ISearchCaseFragment.this,mSearchResultList);
		                        mListView.setAdapter(mAdapter);
		                    } else if (mPage == 1) {                        
		                        mAdapter.clear();                        
		                        mAdapter.setList(mSearchResultList);
		                        mAdapter.notifyDataSetInvalidated();                        
		                    } else {                        
		                        mAdapter.setList(mSearchResultList);
		                        mAdapter.notifyDataSetChanged();                        
		                    }		                    
		                    // After page 1 loads, mPage is 2, so the next requestMoreData asks for
		                    // page 2.
		                    mPage++;
		                    // The empty layout is shown only while the adapter has no rows.
		                    if (mAdapter != null && (mAdapter != null && !mAdapter.isEmpty())) {
		                        mLlEmptLayout.setVisibility(View.GONE);
		                    } else {
		                        mLlEmptLayout.setVisibility(View.VISIBLE);
		                    }
						}
	                }
			}
		});
		HttpUtil.addRequest(searchRequest);
	}

	/**
	 * Keeps the current query. It resets the page, scrolls to the top, then reloads.
	 */
	public void refreshData(){
		mPage=1;
		showProgress(R.string.hold_on,true);
		mListView.requestFocusFromTouch();
		mListView.setSelectionFromTop(0, 0);
		loadData();
	}

	/**
	 * Camera and gallery results lead to SendThreadActivity. Detail and send-thread results
	 * trigger a reload from page 1. Favorite results patch a single row in place.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 返回照片设定
		if (requestCode == ConfigUtil.REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
			PhotoInfo camraPhoto = new PhotoInfo();
			camraPhoto.setPathAbsolute(PhotoUtil.getCameraSaveFile().getAbsolutePath());
			camraPhoto.setSelected(true);
			// The camera picture is added to the app-wide selection before the send screen opens.
			App.mSelectedImgs.add(camraPhoto);
			forwardToSendThreadAct();
		}

		if(requestCode==ConfigUtil.REQUEST_CODE_GALLERY && resultCode == Activity.RESULT_OK){
			forwardToSendThreadAct();
		}
		
		if (requestCode == ConfigUtil.REQUEST_CODE_THREADDETAIL && resultCode == Activity.RESULT_OK) {
			refreshData();
		}
		
		if (requestCode == ConfigUtil.REQUEST_CODE_SENDTHREAD && resultCode == Activity.RESULT_OK) {
			refreshData();
		}
		
		if (requestCode == ConfigUtil.REQUEST_CODE_FAVORITE) {
			if (data == null) {
				return;
			}
			// The position indexes the adapter, the same index onItemClick puts into the detail
			// intent. A missing or negative position leaves the row unchanged.
			int position = data.getIntExtra("position", -1);
			String status = data.getStringExtra("status"); // 收藏
			String count = data.getStringExtra("count");
			if (position < 0) {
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

	/*-------------------------------------------------------------------------------------------------*/

	private void forwardToSendThreadAct() {
		// The result is delivered to the host activity's onActivityResult. This fragment receives
		// it only if the activity passes it on.
		Intent intent = new Intent(getActivity(), SendThreadActivity.class);
		getActivity().startActivityForResult(intent, ConfigUtil.REQUEST_CODE_SENDTHREAD);
	}

	/*-------------------------------------------------------------------------------------------------*/
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			 // A new query from the broadcast resets to page 1. The same query as the current one
			 // is ignored.
			 if (TextUtils.equals(action,Constants.SEARCH_POST)) {
	               String s = intent.getStringExtra("s");
	               if(!s.equals(search_query)){
	            	   search_query = s;
	                   mPage = 1;
	                   loadData();
	               }
	         }else if(TextUtils.equals(action,"delete_forum_refresh")){
				// The row is removed only if the item at pos has the same id as post_id, so a
				// stale position cannot remove a different post.
				int pos = intent.getIntExtra("pos", 0); // position
				String postId = intent.getStringExtra("post_id");
        	 	if(mAdapter!=null && pos>=0){
        	 		Object object = mAdapter.getItem(pos);
        	 		if(object instanceof ThreadListResponse){
	        	 		ThreadListResponse responses = (ThreadListResponse) object;
	        	 		if(responses!=null&&TextUtils.equals(postId,responses.getId())){
	        	 			mAdapter.removeItem(pos);
	        	 			mAdapter.notifyDataSetChanged();
	        	 		}
        	 		}
        	 	}
	         }else if(TextUtils.equals(action,"com.medicallighter.postexchanged")){
	        	 ThreadListResponse threadListResponse = (ThreadListResponse) intent.getSerializableExtra("content");
	        	 if(threadListResponse==null||mAdapter==null)
	        		 return;
	        	 List<ThreadListResponse> mObjects = mAdapter.getList();
	        	 if(mObjects!=null){
	        		 int size = mObjects.size();
					 // Only the first row matching both id and post_type_extend is removed. The
					 // break stops the loop before the shrunken list is indexed past its end.
					 for(int i=0;i<size;i++){
	        			 ThreadListResponse bean = mObjects.get(i);
		        		 if(TextUtils.equals(threadListResponse.getId(), bean.getId())
		        				 &&TextUtils.equals(threadListResponse.getPost_type_extend(), bean.getPost_type_extend())){
		        			 mObjects.remove(i);
		        			 mAdapter.notifyDataSetChanged();
		        			 break;
		        		 }
	        	 	}
	        	 }
	         }else if(TextUtils.equals(action,"post_forum_refresh_reward")){
				IntentReward reward = (IntentReward) intent.getSerializableExtra("key_content");
				if(reward !=null){
					int position = reward.getPostion();
					// The position is bounds-checked against the adapter count, and the row's id
					// must equal the reward's post id before its reward type, amount and end time
					// are overwritten.
					if(mAdapter != null&& position >= 0 && position< mAdapter.getCount()){
						List<ThreadListResponse> responsesList = mAdapter.getList();
						if(responsesList != null && TextUtils.equals(responsesList.get(position).getId(),reward.getPostId())){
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
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Nothing happens without an adapter, a host activity and a logged-in user. Users who are
		// logged in but not verified are sent to the verify screen instead of the post.
		if (mAdapter == null || getActivity() == null || !UserUtil.checkLogin(getActivity())) {
			return;
		}
		if (!UserBusinessUtils.isVerifyedPost()) {
			JumpUtil.intentVerifyInfoFragment(getActivity());
		} else {
			Intent intent = new Intent(getActivity(), ForumDetailActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("forum_item", mAdapter.getItem(position));
			intent.putExtra(ISearchUtil.ISSHOWYINYONG,mYinYong);
			// A RESULT_OK from the detail screen makes onActivityResult reload from page 1.
			getActivity().startActivityForResult(intent, ConfigUtil.REQUEST_CODE_THREADDETAIL);
		}
	}

	@Override
	public void requestMoreData() {
		// Asks for mPage as it now stands. With an empty query no request is sent.
		setLoadMoreState(true,0);
		if(!TextUtils.isEmpty(search_query)){
        	loadSearchData(search_query);
        }
	}

	public void requestQuery(String query){
		// Only a query that differs from the current one is searched. The list is cleared and
		// reset to page 1 first, so old rows do not stay visible while the request runs.
		if(!TextUtils.equals(query,search_query)){
			mListView.setSelection(0);
			if(mAdapter!=null)
				mAdapter.clear();
			showProgress();
	        search_query = query;
			mPage = 1;
			loadData();
		}
	 }

	public void clearQueryData(){
		// With search_query null, the next requestQuery with any non-null query counts as new and
		// reloads, and requestMoreData sends nothing until then.
		search_query = null;
	}
}
