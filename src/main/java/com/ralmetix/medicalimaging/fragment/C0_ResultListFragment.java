/*
 * Shows a paged list of either keyword search results or the threads of one type, inside a
 * pull-to-refresh fragment. A non-empty search_query picks the keyword path (doSearchQueryResult);
 * otherwise typeId drives doTypeIdResult. Before each request, a matching response handler is set
 * on the shared MLControlObject_Forum. Both handlers parse the reply, advance mPage, and either
 * build a new SearchUserResultAdapter or hand the new list to the existing one. Clicks map list
 * positions back to user rows, a "more users" row or posts, and open the matching screen; results
 * from those screens come back through onActivityResult.
 */
package com.ralmetix.medicalimaging.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.SearchUserResultActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.OtherUsersInfoAct;
import com.ralmetix.medicalimaging.activity.forum.SendThreadActivity;
import com.ralmetix.medicalimaging.activity.usercenter.UserInfoVerifyAct;
import com.ralmetix.medicalimaging.adapter.search.SearchUserResultAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.SearchQueryBean;
import com.ralmetix.medicalimaging.bean.usercenter.SearchResultList;
import com.ralmetix.medicalimaging.bean.usercenter.SearchUser;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.internet.control.MLControlObject_Forum;
import com.ralmetix.medicalimaging.net.MLApi_ResonpseHandler;
import com.ralmetix.medicalimaging.parse.ParsePostData;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.PhotoUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.widget.ClearEditText;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.PickImagePopupWindow;
import com.ralmetix.medicalimaging.widget.imagepicker.LocalPhotoActivity;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshFragment;

import java.util.ArrayList;
import java.util.List;

public class C0_ResultListFragment extends PullToRefreshFragment implements PickImagePopupWindow.TypeSelectedListener, AdapterView.OnItemClickListener {
	public static final String TAG = "C0_ResultFragment";
	private MLControlObject_Forum mlco;
	/**
	 * Holds the result list from the latest successful reply of either handler; the field is
	 * reassigned on each success.
	 */
	SearchResultList mSearchResultList;
	/**
	 * Next page to request, starting at 1. Refresh and a new search reset it to 1, and only a
	 * successful reply increments it: after page 1 loads it is 2, so loadMore asks for page 2.
	 */
	private int mPage = 1;
	private ImageView mBackArrow;
	private TextView mBackTitle, mTitle;
	private ClearEditText et_search;
	/**
	 * Filled from the fragment arguments; search_query is also overwritten by searches typed in
	 * the box, and its emptiness decides the mode in loadData and loadMore.
	 */
	private String search_query, thread_name, typeId;
	/**
	 * Stops setUserVisibleHint from loading before mView and the list exist, since the visibility
	 * hint can arrive before onCreateView.
	 */
	private boolean isCreateView = false; // 是否创建好view
	/**
	 * Null until the first successful reply, and set back to null by a handler after a refresh so
	 * the next page builds a fresh adapter; onItemClick ignores clicks while it is null.
	 */
	public SearchUserResultAdapter mAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// Runs in onAttach so mlco and its handler exist before any view callback can start a
		// request; it needs mActivity for the main looper.
		initData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			search_query = bundle.getString("search_query");
			thread_name = bundle.getString("thread_name");
			typeId = bundle.getString("type_id");
		}
		// When opened for a thread name or type, the list loads at once, so the keyboard is kept
		// hidden instead of waiting for a typed query.
		if (!TextUtils.isEmpty(thread_name) || !TextUtils.isEmpty(typeId)) {
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.c0_result_fragment, container, false);
		initUI();
		isCreateView = true;
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Forces a visible hint of true so the first load also happens when no pager ever sets the
		// hint.
		setUserVisibleHint(true);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isCreateView) {  
			// With only search_query in the arguments nothing loads here; the keyword path then
			// starts from the search box or a refresh.
			if (!TextUtils.isEmpty(thread_name) || !TextUtils.isEmpty(typeId)) {
				loadData();
			}
		}
	}

	// ======================
	// 初始化
	// ======================

	private void initData() {
		mlco = new MLControlObject_Forum();
		// Messages are handled on the main looper. Every message ends the pull-to-refresh; codes 1
		// and 2 also close the progress dialog, and 2 additionally shows a network failure toast.
		mlco.setHandler(new Handler(mActivity.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				onRefreshComplete();
				switch (msg.what) {
				case 1:
					dismissPD();
					break;
				case 2:
					dismissPD();
					ToastView toast = new ToastView("请求失败,请检查网络设置!");
					toast.showCenter();
					break;
				}
			}

		});

	}

	@Override
	protected void initUI() {
		super.initUI();
		mBackTitle = (TextView) mView.findViewById(R.id.tv_back_title);
		mBackArrow = (ImageView) mView.findViewById(R.id.iv_back_arrow);
		mTitle = (TextView) mView.findViewById(R.id.tv_title);
		et_search = (ClearEditText) mView.findViewById(R.id.et_search);
		
		mBackArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		mBackTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		// The footer is added as non-selectable, so it is never reported to onItemClick.
		mListView.addFooterView(mLoadingLayout, null, false);
		mListView.setOnItemClickListener(this);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action is handled, yet returning true consumes every editor
				// action. An empty query shows a toast and sends no request; otherwise the page
				// resets, old rows are cleared, and title, box and search_query all take the new
				// term.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String query = et_search.getText().toString().trim();
					if (TextUtils.isEmpty(query)) {
						new ToastView("搜索词为空").showCenter();
					} else {
						showProgress();
						mPage = 1;
						if(mAdapter != null) {
							mAdapter.clear();
						}
						search_query = query;
						initSearchQueryData(query);
						loadSearchData(query);
					}
				}
				return true;
			}
		});
	}
	
	@Override
	protected void loadMore() {
		super.loadMore();
		L.e("over loadMore");
		// Uses the same mode rule as loadData and requests the current mPage, which the handlers
		// have already advanced.
		if (!TextUtils.isEmpty(search_query)) { // search_query不为空
			loadSearchData(search_query);
		} else {
			loadTypeIdData();
		}
	}

	// ======================
	// 加载
	// ======================

	private void loadData() {
		// The progress shown here is closed by dismissPD in the Handler or in the search response
		// handler.
		showProgress();
		if (!TextUtils.isEmpty(search_query)) { // search_query不为空
			initSearchQueryData(search_query);
			loadSearchData(search_query);
		} else {
			initTypeIdData();
			loadTypeIdData();
		}
	}

	private void initSearchQueryData(String searchWord) {

		// Both title and box get the term, so the header shows the active search and the box keeps
		// it for further edits.
		mTitle.setText(searchWord);
		et_search.setText(searchWord);
		et_search.requestFocus();
	}

	private void loadSearchData(String searchWord) {
		// An empty word sends nothing. The response handler is reinstalled on every call because
		// mlco is shared with the type path.
		if(!TextUtils.isEmpty(searchWord)) {
		mlco.setResonpseHandler(getSearchQueryRequestHandler());
		mlco.doSearchQueryResult(et_search.getContext(), searchWord, UserData.getUid(App.getContext()), String.valueOf(mPage));
		}
	}

	private void initTypeIdData() {
		mTitle.setText(thread_name);
	}

	private void loadTypeIdData() {
		Context context = getActivity();
		mlco.setResonpseHandler(getTypeIdRequestHandler());
		// Sends typeId and the page number as strings, with no emptiness check on typeId.
		mlco.doTypeIdResult(context, typeId, String.valueOf(mPage));
	}

	/**
	 * Returns null when the adapter has no list, the post list is null, or pos is outside it; for
	 * 3 posts, pos 3 or -1 gives null.
	 */
	private ThreadListResponse getThreadResponse(int pos) {
		ThreadListResponse response = null;
		if (mAdapter.getList() != null) {
			List<ThreadListResponse> list = mAdapter.getList().getPostLists();
			if (list != null && pos >= 0 && pos < list.size()) {
				response = list.get(pos);
			}
		}
		return response;
	}
	/**
	 * Same bounds rule as getThreadResponse, applied to the user rows.
	 */
	private SearchUser getSearchUser(int pos) {
		SearchUser user = null;
		if (mAdapter.getList() != null) {
			List<SearchUser> list = mAdapter.getList().getUserLists();
			if (list != null && pos >= 0 && pos < list.size()) {
				user = list.get(pos);
			}
		}
		return user;
	}

	// ======================
	// implement
	// ======================
	@Override
	public void refresh() {
		super.refresh();
		// Resets paging and scrolls to the first row before reloading; with isRefresh set, the
		// handlers discard the adapter, so the first page is not shown on top of the old rows.
		mPage = 1;
		showProgress(R.string.hold_on, true);
		mListView.requestFocusFromTouch();// 获取焦点
		mListView.setSelectionFromTop(0, 0);// 定位到第一行
		loadData();
	}

	@Override
	public void typeSelected(PickImagePopupWindow.SelectType selectType) {
		// Callback of the image-source popup: the camera or the album picker, both ending in the
		// thread composer.
		switch (selectType) {
		case TAKE_PHOTO:
			takePhoto();
			break;
		case SELECT_FROM_ALBUM:
			doSelectPhoto();
			break;
		default:
			break;
		}
	}

	// 到图片选择界面
	private void doSelectPhoto() {
		Intent aIntent = new Intent(mActivity, LocalPhotoActivity.class);
		mActivity.startActivityForResult(aIntent, ConfigUtil.REQUEST_CODE_GALLERY);
		mActivity.overridePendingTransition(
				R.anim.ralmetix_photo_picker_activity_open,
				R.anim.medlithger_activity_stay);
	}

	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its image to the file from PhotoUtil.getCameraSaveFile, the same path
		// onActivityResult reads back.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(PhotoUtil.getCameraSaveFile()));
		mActivity.startActivityForResult(intent, ConfigUtil.REQUEST_CODE_CAMERA);
	}

	/**
	 * 处理其他activity传回来的数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A camera result adds the saved file, marked as selected, to the shared App.mSelectedImgs
		// before opening the composer.
		if (requestCode == ConfigUtil.REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
			PhotoInfo camraPhoto = new PhotoInfo();
			camraPhoto.setPathAbsolute(PhotoUtil.getCameraSaveFile()
					.getAbsolutePath());
			camraPhoto.setSelected(true);
			App.mSelectedImgs.add(camraPhoto);
			forwardToSendThreadAct();
		}
		if (requestCode == ConfigUtil.REQUEST_CODE_GALLERY && resultCode == Activity.RESULT_OK) {
			forwardToSendThreadAct();
		}
		// Returning OK from a thread detail or from a newly sent thread triggers a full refresh.
		if (requestCode == ConfigUtil.REQUEST_CODE_THREADDETAIL && resultCode == Activity.RESULT_OK) {
			refresh();
		}
		if (requestCode == ConfigUtil.REQUEST_CODE_SENDTHREAD && resultCode == Activity.RESULT_OK) {
			refresh();
		}
		// Checks no result code; a missing position arrives as -1 and is ignored. Otherwise the
		// favorite status and count are written onto that post and the list is redrawn.
		if (requestCode == ConfigUtil.REQUEST_CODE_FAVORITE && data != null ) {
			int position = data.getIntExtra("position", -1);
			String status = data.getStringExtra("status");
			String count = data.getStringExtra("count");
			if(position >=0) {
				ThreadListResponse itemResponse = getThreadResponse(position);
				itemResponse.setFavorite_status(status);
				itemResponse.setFavorite_count(count);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private void forwardToSendThreadAct() {
		Intent intent = new Intent(mActivity, SendThreadActivity.class);
		mActivity.startActivityForResult(intent, ConfigUtil.REQUEST_CODE_SENDTHREAD);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(mAdapter == null){
			return;
		}
		final int userCount = mAdapter.getList().getUserCount();
		int postCount = mAdapter.getList().getPostCount();
		SearchUser searchUser = null;
		ThreadListResponse response = null;
		// Row 0 is taken as the header. With more than 3 users, the row right after them is a
		// "more" row: for 5 users, position 6 gives 6 - 1 = 5, which equals userCount, so the full
		// user search opens with the title as "s".
		if(userCount > 3 && userCount == position - 1) {
			
			Intent intent = new Intent(getActivity(), SearchUserResultActivity.class);
			intent.putExtra("s", mTitle.getText().toString());
			getActivity().startActivity(intent);
			
		} else {
			if(userCount > 0) {
				// User rows start at position 1, so position 1 maps to user index 0; out-of-range
				// positions give null.
				searchUser = getSearchUser(position - 1);
			}
			if(postCount > 0) {
				// Posts follow the header, the user rows and, over 3 users, the "more" row. With 2
				// users, position 4 maps to post index 4 - 1 - 2 = 1.
				response = getThreadResponse(position -1 - userCount - (userCount > 3 ? 1 : 0)); //排除header
			}
			// Positions past the user rows are posts. With 2 users, position 3 satisfies 3 > 2 and
			// maps to post 3 - 1 - 2 = 0.
			if(userCount == 0 || position > userCount) {// 跳转forum详情需要判断 1）是否有认证 ；2）是否登录

				if (response != null ) {
					// Nothing opens unless checkLogin returns true. Verify status 2, 3 or 5 opens
					// the detail screen with the click position and the post; any other status
					// opens the verification screen.
					if (UserUtil.checkLogin()) {
						/** 校检认证信息 */
						String status = UserData.getVerifyStatus();
						if (TextUtils.equals(status, "2")
								|| TextUtils.equals(status, "3")
								|| TextUtils.equals(status, "5")) {

							Intent intent = new Intent(mActivity, ForumDetailActivity.class);
							intent.putExtra("position", position);
							intent.putExtra("forum_item", response);
							mActivity.startActivityForResult(intent, ConfigUtil.REQUEST_CODE_THREADDETAIL);
						} else {
							Intent aIntent = new Intent(mActivity, UserInfoVerifyAct.class);
							mActivity.startActivity(aIntent);
						}
					}
				}
			} else {
				// A user row opens that user's profile, but only when the row resolves to a user
				// with a non-empty id.
				if(searchUser != null &&  !TextUtils.isEmpty(searchUser.getId()))  {
					Intent aIntent = new Intent(mActivity, OtherUsersInfoAct.class);
					aIntent.putExtra("uid", searchUser.getId());
					mActivity.startActivity(aIntent);
				}
			}
		}
	}

	/**
	 * On any reply, closes the dialog, returns focus to the box and ends the refresh before
	 * parsing. A success advances mPage (page 1 gives 2) and stores the new list. A page with zero
	 * users plus posts, or a failure, stops load-more and shows the end text in the footer; a
	 * failure also toasts the server tip.
	 */
	private MLApi_ResonpseHandler getSearchQueryRequestHandler() {
		final Context context = getActivity();
		return new MLApi_ResonpseHandler() {

			@Override
			public void onResult(int statusCode, String responseString) {
				dismissPD();
				et_search.requestFocus();
				onRefreshComplete();
				SearchQueryBean bean = JSON.parseObject(responseString,
						SearchQueryBean.class);
				if (bean.isSuccess()) {
					if (isRefresh) {
						isRefresh = false;
						mAdapter = null;
					}
					mPage = mPage + 1;
					mSearchResultList = bean.getResultList();
					if (mAdapter == null) {
						mAdapter = new SearchUserResultAdapter(mActivity, C0_ResultListFragment.this, mlco, mSearchResultList);
						mListView.setAdapter(mAdapter);
					} else {
						mAdapter.setList(mSearchResultList);
						mAdapter.notifyDataSetChanged();
					}
					if (mSearchResultList == null || mSearchResultList.getPostCount() + mSearchResultList.getUserCount() == 0) {
						isCanLoadMore = false;
						mLoadingLayout.setEmpty("加载完毕");
					}
				} else {
					ToastView toast = new ToastView(context, bean.getResult()
							.getTips());
					toast.showCenter();
					isCanLoadMore = false;
					mLoadingLayout.setEmpty("加载完毕");

				}
			}

			// Only a toast is shown; mPage stays unchanged, so the next load requests the same
			// page again.
			@Override
			public void onError(int statusCode, String errorString) {
				dismissPD();
				ToastView toast = new ToastView(context, errorString);
				toast.showCenter();

			}
		};
	}
	
	
	/**
	 * An empty first page only toasts and builds no adapter. Later pages are wrapped in a new
	 * SearchResultList holding just the posts: with mPage 3 and an empty list, mPage becomes 4,
	 * the post count is 0, and load-more stops. Any parsing exception is printed and swallowed,
	 * leaving mPage and the adapter as they were.
	 */
	private MLApi_ResonpseHandler getTypeIdRequestHandler() {
		final Context context = getActivity();
		return new MLApi_ResonpseHandler() {

			@Override
			public void onResult(int statusCode, String responseString) {
				try {
					ArrayList<ThreadListResponse> postList = ParsePostData.parsePostData(responseString);
					if (mPage == 1 && (postList == null || postList.size() ==0)){
						ToastView toast = new ToastView("数据为空");
						toast.showCenter();
					} else {
						if(postList != null) {
							if (isRefresh) {
								isRefresh = false;
								mAdapter = null;
							}
							mPage = mPage + 1;
							mSearchResultList = new SearchResultList();
							mSearchResultList.setPostLists(postList);
							mSearchResultList.setPostCount(postList.size());
							if (mAdapter == null) {
								mAdapter = new SearchUserResultAdapter(mActivity, C0_ResultListFragment.this, mlco, mSearchResultList);
								mListView.setAdapter(mAdapter);
							} else {
								mAdapter.setList(mSearchResultList);
								mAdapter.notifyDataSetChanged();
							}
							if (mSearchResultList == null || mSearchResultList.getPostCount() + mSearchResultList.getUserCount() == 0) {
								isCanLoadMore = false;
								mLoadingLayout.setEmpty("加载完毕");
							}
						} else {
							isCanLoadMore = false;
							mLoadingLayout.setEmpty("加载完毕");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onError(int statusCode, String errorString) {
				ToastView toast = new ToastView(context, errorString);
				toast.showCenter();
			}
		};
	}

	@Override
	public void onBackPressed() {
		// Both the back arrow and the back title end up here and close the host activity.
		getActivity().finish();
	}
}
