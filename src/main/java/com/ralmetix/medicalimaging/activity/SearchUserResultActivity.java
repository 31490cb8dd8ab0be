/*
 * Lists users found by a search, one page at a time, and opens a user's profile when the row is
 * tapped. The keyword, thread and department arrive in the intent, and onSaveInstanceState keeps
 * them across recreation. getRequest builds each page request from those values and the footer
 * base class's mPage. Its callback appends the results, advances mPage and sets the footer's
 * load-more state. The callback also shows or hides the empty view. requestMoreData asks for the
 * next page with true, while the first load and reload pass false.
 */
package com.ralmetix.medicalimaging.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivityHasFooter;
import com.ralmetix.medicalimaging.adapter.forum.SearchResultAdapter;
import com.ralmetix.medicalimaging.bean.usercenter.SearchUser;
import com.ralmetix.medicalimaging.parse.ParseSearchUserMore;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找结果
 */

@SuppressWarnings("rawtypes")
public class SearchUserResultActivity extends BaseActivityHasFooter implements AdapterView.OnItemClickListener {


	/**
	 * Stays null until the first page with results arrives; the empty-view check in the callback
	 * depends on that.
	 */
	public SearchResultAdapter mAdapter;
	private List<SearchUser> mSearchList;
	private String keyword;
	private View mBackArrow;
	/**
	 * Sent to the server as gid.
	 */
	private String thread;
	/**
	 * Shown only as the screen title.
	 */
	private String department;
	private TextView mTitle;
	private MyPtrFrameLayout myPtrFrameLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_list);
		// On first launch the values come from the intent, and after recreation from the bundle
		// saved under the same keys.
		if (savedInstanceState == null) {
			keyword = getIntent().getStringExtra("s");
			thread = getIntent().getStringExtra("thread");
			department = getIntent().getStringExtra("department");
		} else {
			keyword = savedInstanceState.getString("s");
			thread = savedInstanceState.getString("thread");
			department = savedInstanceState.getString("department");
		}
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("s", keyword);
		outState.putString("thread", thread);
		outState.putString("department", department);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// The dialog is closed by dismissPd in the request callback.
		showProgress(R.string.hold_on, true);
		initUI();
		requestData(false);
	}
	
	@Override
	protected void clickToReload() {
		super.clickToReload();
		requestData(false);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected MedicalRequest getRequest() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("q", keyword);
			obj.put("gid", thread);
			// mPage grows only after a successful, non-empty page, so an empty or failed response
			// leaves the same page to be requested again.
			obj.put("page", mPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "search/more_user",
				HttpParams.getRequestJsonString("search/more_user", obj), new ParseSearchUserMore(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				dismissPd();
				 if (TextUtils.equals(parser.getCode(), "0")) {
					 myPtrFrameLayout.refreshComplete();
					 List<SearchUser> mSearchList = ((ParseSearchUserMore) parser).getList();
					 if (mSearchList == null) {
						 // A missing list and an empty list both set the footer to -3, and only
						 // the empty one shows the "all loaded" toast; a page with results sets 0
						 // and a server error sets -1.
						 setLoadMoreState(true,Integer.parseInt("-3"));
						 return;
					 }
					 if (mSearchList.size() == 0) {
						ToastView toastView = new ToastView("数据已加载完毕");
						toastView.showCenter();
						 setLoadMoreState(true,Integer.parseInt("-3"));
						 return;
					 }
					 setLoadMoreState(true, Integer.parseInt("0"));
					 // The first page with results creates and attaches the adapter, and later
					 // pages are appended with addList.
					 if (mAdapter == null) {
						 mAdapter = new SearchResultAdapter(SearchUserResultActivity.this, mSearchList);
						 mListView.setAdapter(mAdapter);
					 } else {
						 mAdapter.addList(mSearchList);
					 }
					 mPage++;
				 } else {
					 setLoadMoreState(true, Integer.parseInt("-1"));
					 ToastView toast = new ToastView(SearchUserResultActivity.this, parser.getTips());
					 toast.showCenter();
				 }
				 // The condition holds only when the adapter exists and has rows; when the first
				 // reply is empty or an error, the adapter is still null, so the empty view with
				 // its tip appears.
				 if (mAdapter != null && (mAdapter == null || !mAdapter.isEmpty())) {
					hideEmptyView();
				} else {
					initEmptyView(mListView);
					showEmptyView();
					setTipsText(R.string.empty_tip);
				}
			}
		});
		return medicalRequest;
	}

	protected void initUI() {
		mBackArrow = findViewById(R.id.ll_back);
		mTitle = (TextView) findViewById(R.id.tvTitleName);
		mTitle.setText(department);
		mBackArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		myPtrFrameLayout = (MyPtrFrameLayout) findViewById(R.id.community_ptr_frame);
		// Pull-to-refresh is disabled, so the list only grows through load-more.
		myPtrFrameLayout.setEnabled(false);
		mListView = (ListView) findViewById(R.id.list_view);
		// Universal Image Loader's listener pauses image loading during flings but not ordinary
		// scrolls, and passes scroll events on to mOnScrollListener.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
		mListView.setOnItemClickListener(this);

		mListView.addFooterView(onCreateFooterView(LayoutInflater.from(this)));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mAdapter != null) {
			SearchUser user = (SearchUser) mAdapter.getItem(position);
			// Rows whose user has an empty id are ignored instead of opening a profile.
			if (!TextUtils.isEmpty(user.getId())) {
				JumpUtil.startOtherUserCenterActivity(this, user.getId());
			}
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	public void requestMoreData() {
		requestData(true);
	}
}
